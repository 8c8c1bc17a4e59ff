/*
 * Store list of background items, taken from StoreManager and shown in the banner item layout.
 * onCreate hands the loaded items to setItems, or asks StoreManager to restore purchases when none
 * are loaded. Using an item removes this fragment, then passes the item on: as the result in
 * StoreActivity, or by short name to the background list of the collage editor or the free-layout
 * editor. Items open StoreBgDetailFragment as their detail screen.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreBgFragment extends BaseStoreFragment {
    @Override
    protected List<StoreItem> loadItems() {
        return StoreManager.getInstance().getBgItems();
    }

    @Override
    protected BaseStoreDetailFragment createDetailFragment() {
        return new StoreBgDetailFragment();
    }

    @Override
    protected int getItemMargin() {
        // Margins and header height are given in dp and converted for the screen density; at
        // density 2, these 20 dp become 40 px.
        return DimensionUtils.dpToPx(getContext(), 20f);
    }

    @Override
    protected void useItem(StoreItem storeItem) {
        // Removed first in every host, including StoreActivity, where setResultItem then also
        // finishes the activity.
        android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), StoreBgFragment.class);
        if(getActivity() instanceof StoreActivity) {
            ((StoreActivity)getActivity()).setResultItem(storeItem);
        } else if(getActivity() instanceof ImageEditActivity) {
            // With a visible ImageCollageFragment, the background list is looked up by its class
            // name tag among that fragment's children; otherwise it is looked up in the activity.
            ImageCollageFragment imageCollageFragment = (ImageCollageFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), ImageCollageFragment.class);
            if (imageCollageFragment != null && imageCollageFragment.isVisible()) {
                Fragment fragment = imageCollageFragment.getChildFragmentManager().findFragmentByTag(ImageBgListFragment.class.getName());
                ImageBgListFragment imageBgListFragment = fragment == null ? null : (ImageBgListFragment) fragment;
                if (imageBgListFragment != null)
                    imageBgListFragment.selectStoreItem(storeItem.shortName);
            } else {
                ImageBgListFragment imageBgListFragment = (ImageBgListFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), ImageBgListFragment.class);
                if (imageBgListFragment != null)
                    imageBgListFragment.selectStoreItem(storeItem.shortName);
            }
        } else if(getActivity() instanceof ImageFreeActivity) {
            FreeBgRatioBorderFragment freeBgRatioBorderFragment = (FreeBgRatioBorderFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), FreeBgRatioBorderFragment.class);
            // Here the border fragment has to be found and visible; if it is hidden, or its child
            // list is missing, the background is not shown.
            if (freeBgRatioBorderFragment != null && freeBgRatioBorderFragment.isVisible()) {
                Fragment fragment = freeBgRatioBorderFragment.getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName());
                FreeBgListFragment freeBgListFragment = fragment == null ? null : (FreeBgListFragment) fragment;
                if (freeBgListFragment != null)
                    freeBgListFragment.showBgByKey(storeItem.shortName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<StoreItem> bgItems = loadItems();
        // Calls either restorePurchases or setItems, never both; with an empty list, setItems is
        // skipped.
        if(bgItems.isEmpty()) {
            StoreManager.getInstance().restorePurchases();
        } else {
            setItems(bgItems);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backTextView.setText(R.string.background);
        CollageUtils.capitalizeFirst(backTextView, getContext());
    }

    @Override
    protected int getItemLayoutRes(int viewType) {
        return R.layout.item_store_banner;
    }

    @Override
    protected int getHeaderHeight() {
        return DimensionUtils.dpToPx(getContext(), 15f);
    }

    @Override
    protected void bindItemCount(TextView textView, int size) {
        CollageUtils.setVisibleOrGone(textView, true);
        // The count view is made visible first, then given bg_count_desc formatted with size.
        CollageUtils.setTextIfNotEmpty(textView, getString(R.string.bg_count_desc, size));
    }

    @Override
    protected int getItemCount() {
        // A fixed 2, whatever the number of loaded items.
        return 2;
    }

    @Override
    protected String getScreenName() {
        return "StoreBgFragment";
    }
}
