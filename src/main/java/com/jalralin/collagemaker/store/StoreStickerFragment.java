/*
 * Shows the store's sticker items as a banner list and lets the user open or use one. onCreate
 * loads the items from StoreManager and filters them by the `from` value: stickerType 1,
 * stickerType 2, or every active item. `from` comes from updateProgress or from saved state, so
 * updateProgress must run before onCreate for its filter to shape the list built there. After the
 * view exists, the item named by the STORE_AUTOSHOW_NAME argument is opened in a detail fragment,
 * and onUnlockChanged can retry this. Using an item either hands it to StoreActivity or passes its
 * shortName to the sticker and tattoo panels.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.store.catalog.StickerItem;
import com.jalralin.collagemaker.store.catalog.StoreItem;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreStickerFragment extends BaseStoreFragment {
    /**
     * setItems calls equals on this value, so it must not be null; the empty default keeps every
     * active item.
     */
    private String from = "";
    /**
     * Read from the fragment arguments in onViewCreated and compared without regard to case
     * against each item's shortName.
     */
    private String autoShowName;

    @Override
    protected int getItemLayoutRes(int viewType) {
        return R.layout.item_store_banner;
    }

    @Override
    protected int getItemMargin() {
        return DimensionUtils.dp2px(getContext(), 20.0F);
    }

    @Override
    protected int getHeaderHeight() {
        return DimensionUtils.dp2px(getContext(), 15.0F);
    }

    @Override
    protected void bindItemCount(TextView tvItemCount, int count) {
        CollageUtils.setVisibleOrGone(tvItemCount, true);
        // Fills the count label from a formatted string resource, with count as its argument.
        CollageUtils.setTextIfNotEmpty(tvItemCount, getString(R.string.sticker_count_desc, count));
    }

    @Override
    protected List<StoreItem> loadItems() {
        return StoreManager.getInstance().getOtherItems();
    }

    @Override
    protected BaseStoreDetailFragment createDetailFragment() {
        return new StickerDetailFragment();
    }

    @Override
    protected void useItem(StoreItem item) {
        // Inside StoreActivity the chosen item becomes the activity's result; any other host gets
        // it delivered to its editor panels.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).setResultItem(item);
        } else {
            StickerFragment stickerFragment = (StickerFragment) android.support.design.a.b_2.findFragment(
                    (AppCompatActivity) getActivity(), StickerFragment.class);
            // Either panel may be absent, so each one is checked on its own, and both receive the
            // same shortName.
            if (stickerFragment != null) {
                stickerFragment.selectPanel(item.shortName);
            }
            TattooFragment tattooFragment = (TattooFragment) android.support.design.a.b_2.findFragment(
                    (AppCompatActivity) getActivity(), TattooFragment.class);
            if (tattooFragment != null) {
                tattooFragment.selectPanel(item.shortName);
            }
            android.support.design.a.b_2
                    .removeFragment(
                            (AppCompatActivity) getActivity(),
                            StoreStickerFragment.class);
        }
    }

    @Override
    protected void setItems(List<StoreItem> items) {
        this.items.clear();
        for (StoreItem item : items) {
            // Items whose activeType is -1 are always left out, whatever the filter.
            if (item.activeType != -1) {
                if (from.equals("StickerFragment")) {
                    // Every item must be a StickerItem when a panel name is set, or the cast
                    // fails. For example, with from "TattooFragment" and types 1, 2, 2, two items
                    // are kept.
                    if (((StickerItem) item).stickerType == 1) {
                        this.items.add(item);
                    }
                } else if (from.equals("TattooFragment")) {
                    if (((StickerItem) item).stickerType == 2) {
                        this.items.add(item);
                    }
                } else {
                    this.items.add(item);
                }
            }
        }
    }

    @Override
    protected int getItemCount() {
        return 2;
    }

    @Override
    public void onUnlockChanged(int position, boolean changed) {
        super.onUnlockChanged(position, changed);
        // The auto-show item is retried only when position 0 reports a real change and a list
        // exists.
        if (position == 0 && changed && items != null) openAutoShowItem();
    }

    @Override
    protected String getScreenName() {
        return "StoreStickerFragment";
    }

    public void updateProgress(final String from) {
        this.from = from;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mFrom")) {
                from = savedInstanceState.getString("mFrom", "");
            }
        }
        List<StoreItem> list = loadItems();
        // On an empty list purchases are restored and setItems is skipped, so the current items
        // stay as they are.
        if (list.isEmpty()) {
            StoreManager.getInstance().restorePurchases();
        } else {
            setItems(list);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one read back in onCreate, so the filter survives recreation.
        outState.putString("mFrom", from);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            autoShowName = args.getString("STORE_AUTOSHOW_NAME");
        }
        // With no list, the title and the auto-show are skipped.
        if (this.items == null) {
            return;
        }
        backTextView.setText(R.string.sticker_text);
        CollageUtils.capitalizeFirst(backTextView, getContext());
        openAutoShowItem();
    }

    // Opens the detail page of the item named by STORE_AUTOSHOW_NAME, only once.
    private void openAutoShowItem() {
        // The activity is needed because the transaction goes through its support fragment
        // manager.
        if (autoShowName != null && items != null && getActivity() != null) {
            for (StoreItem item : items) {
                if (item.shortName.equalsIgnoreCase(autoShowName)) {
                    // Cleared before the transaction is built, so a later retry from
                    // onUnlockChanged finds nothing to open.
                    autoShowName = null;
                    if (getArguments() != null) {
                        getArguments().remove("STORE_FROM");
                    }
                    BaseStoreDetailFragment detailFragment = new StickerDetailFragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out,
                                    R.anim.bottom_in, R.anim.bottom_out);
                    detailFragment.setStoreItem(item, false, false, MainActivity.class.getSimpleName());
                    // The detail is added over the full-screen container and put on the back
                    // stack, so Back returns to this list. Allowing state loss lets the commit run
                    // even after the state has been saved.
                    ft.add(R.id.full_screen_fragment_for_store,
                            detailFragment, StickerDetailFragment.class.getName())
                            .addToBackStack(null).commitAllowingStateLoss();
                    // Only the first matching item is opened.
                    break;
                }
            }
        }
    }

}
