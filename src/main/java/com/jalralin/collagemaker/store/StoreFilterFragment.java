/*
 * Store list of filter items from StoreManager, laid out like the background list, with banner
 * items, a 15 dp header and 20 dp margins. onCreate sets the loaded items, or calls
 * restorePurchases when none are loaded. Using an item removes this fragment, then either returns
 * the item as the StoreActivity result or selects it by short name in a visible filter panel of
 * the collage or free-layout editor.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreFilterFragment extends BaseStoreFragment {
    @Override
    protected List<StoreItem> loadItems() {
        return StoreManager.getInstance().getFilterItems();
    }

    @Override
    protected BaseStoreDetailFragment createDetailFragment() {
        return new StoreFilterDetailFragment();
    }

    @Override
    protected int getItemMargin() {
        return DimensionUtils.dpToPx(getContext(), 20f);
    }

    @Override
    protected void useItem(StoreItem storeItem) {
        // Removed first in every host; in StoreActivity, setResultItem then also finishes the
        // activity.
        android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), StoreFilterFragment.class);

        if(getActivity() instanceof StoreActivity) {
            ((StoreActivity)getActivity()).setResultItem(storeItem);
        } else if(getActivity() instanceof ImageEditActivity) {
            ImageFilterFragment imageFilterFragment = (ImageFilterFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), ImageFilterFragment.class);
            // The panel has to be both found and visible; otherwise the filter is not selected,
            // although this list has already closed.
            if (imageFilterFragment != null && imageFilterFragment.isVisible())
                imageFilterFragment.selectFilterByName(storeItem.shortName);
        } else if(getActivity() instanceof ImageFreeActivity) {
            FreeFilterFragment freeFilterFragment = (FreeFilterFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), FreeFilterFragment.class);
            if (freeFilterFragment != null && freeFilterFragment.isVisible())
                freeFilterFragment.selectFilterByName(storeItem.shortName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<StoreItem> filterItems = loadItems();
        // Calls either restorePurchases or setItems, never both; with an empty list, setItems is
        // skipped.
        if(filterItems.isEmpty()) {
            StoreManager.getInstance().restorePurchases();
        } else {
            setItems(filterItems);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back title is set to the filter string and then passed to
        // CollageUtils.capitalizeFirst.
        backTextView.setText(R.string.filter);
        CollageUtils.capitalizeFirst(backTextView, getContext());
    }

    @Override
    protected int getItemLayoutRes(int viewType) {
        return R.layout.item_store_banner;
    }

    @Override
    protected int getHeaderHeight() {
        // 15 dp, which is 30 px at density 2.
        return DimensionUtils.dpToPx(getContext(), 15f);
    }

    @Override
    protected void bindItemCount(TextView textView, int size) {
        CollageUtils.setVisibleOrGone(textView, true);
        // The count view is made visible, then given filter_count_desc formatted with size.
        CollageUtils.setTextIfNotEmpty(textView, getString(R.string.filter_count_desc, size));
    }

    @Override
    protected int getItemCount() {
        // A fixed 2, whatever the number of loaded items.
        return 2;
    }

    @Override
    protected String getScreenName() {
        return "StoreFilterFragment";
    }
}
