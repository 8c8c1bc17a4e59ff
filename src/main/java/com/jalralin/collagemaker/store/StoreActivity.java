/*
 * Hosts the store as a tab layout over a view pager whose pages come from StoreTabsAdapter, and
 * hands a chosen item back to its caller as the activity result. onCreate passes the launch extras
 * on as the tab arguments, turns the top bar flag off, and opens the tab named by
 * EXTRA_KEY_STORE_TAB. The restore button gives the StoreManager singleton a RestoreResultListener
 * holding a progress dialog, then starts the restore. A visible SubscribeProFragment gets back
 * presses before the activity does.
 */
package com.jalralin.collagemaker.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.adapter.StoreTabsAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.widget.CustomTabLayout;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.catalog.StickerItem;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Sets RESULT_OK with this item's auto-show extras and finishes, so the caller receives the
     * extras in its activity result.
     */
    public void setResultItem(StoreItem storeItem) {
        setResult(RESULT_OK, autoShowExtras(storeItem));
        finish();
    }

    /**
     * The extras that open an item's panel in the editor.
     */
    public static Intent autoShowExtras(StoreItem storeItem) {
        Intent intent = new Intent();
        intent.putExtra("STORE_AUTOSHOW_TYPE", storeItem.kind);
        intent.putExtra("STORE_AUTOSHOW_NAME", storeItem.shortName);
        // Only a sticker with stickerType 2 gets the sub-type extra; every other item carries just
        // its kind and short name.
        if (storeItem instanceof StickerItem) {
            StickerItem stickerItem = (StickerItem) storeItem;
            if (stickerItem.stickerType == 2)
                intent.putExtra("STICKER_SUB_TYPE", stickerItem.stickerSubType);
        }
        return intent;
    }

    @Override
    protected String getScreenName() {
        return "StoreActivity";
    }

    @Override
    public void onBackPressed() {
        // A visible subscription fragment handles the back press itself; otherwise the standard
        // back handling runs, which pops the fragment back stack or finishes the activity.
        SubscribeProFragment subscribeProFragment =
                (SubscribeProFragment) android.support.design.a.b_2.findFragment(this, SubscribeProFragment.class);
        if (subscribeProFragment != null && subscribeProFragment.isVisible()) {
            subscribeProFragment.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);

        Bundle args = new Bundle();
        int currentItem = 0;
        // Without extras the arguments start as an empty bundle and tab 0 opens; with extras, the
        // extras bundle becomes the arguments and also receives the top bar flag below.
        if(getIntent() != null && getIntent().getExtras() != null) {
            args = getIntent().getExtras();
            currentItem = getIntent().getIntExtra("EXTRA_KEY_STORE_TAB", 0);
        }
        args.putBoolean("STORE_SHOW_TOPBAR", false);

        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.store_tablayout);
        ViewPager viewPager = (ViewPager)findViewById(R.id.store_viewpager);
        StoreTabsAdapter adapter = new StoreTabsAdapter(this, getSupportFragmentManager(), args);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.setCurrentItem(currentItem);

        findViewById(R.id.icon_back).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.icon_back) {
            finish();
        } else if(viewId == R.id.btn_restore) {
            CollageUtils.logSelectContent(this, "Click_Store", "ReStore");
            ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.loading_progress_title));
            dialog.setCancelable(true);
            // The listener, holding this activity and the dialog, is registered before
            // restorePurchaseState starts; the dialog is cancelable, so the user can close it
            // while waiting.
            StoreManager.getInstance().setListener(new RestoreResultListener(this, dialog));
            StoreManager.getInstance().restorePurchaseState();
        }
    }
}
