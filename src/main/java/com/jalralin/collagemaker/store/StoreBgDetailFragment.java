/*
 * Background detail screen that, when its item is used, logs the click and delivers the item to
 * whichever activity hosts it. In StoreActivity the item becomes the activity result; any other
 * host first has this detail screen and StoreBgFragment removed, then MainActivity opens the item
 * or an editor's background list selects it by short name. restoreState rebuilds the item from a
 * JSON string saved under mStoreBean, but only when no item is set yet.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.catalog.FontItem;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBgDetailFragment extends BaseStoreDetailFragment {
    @Override
    void hideTintLayout() {
        CollageUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Use", "BgDetail");
        if(getActivity() instanceof StoreActivity) {
            ((StoreActivity)getActivity()).setResultItem(storeItem);
        } else {
            // Both store fragments are removed before the host type is checked, so in a host other
            // than the three named activities they close and nothing else happens.
            android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), StoreBgDetailFragment.class);
            android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), StoreBgFragment.class);
            Fragment fragment;
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openStoreItem(storeItem);
            } else if (getActivity() instanceof ImageEditActivity) {
                // In the collage editor, the background list is looked up by its class name tag
                // among the children of a visible ImageCollageFragment; if that fragment is hidden
                // or absent, the list is looked up in the activity instead.
                fragment = android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), ImageCollageFragment.class);
                if (fragment != null && fragment.isVisible()) {
                    ImageCollageFragment imageCollageFragment = (ImageCollageFragment) fragment;
                    fragment = imageCollageFragment.getChildFragmentManager().findFragmentByTag(ImageBgListFragment.class.getName());
                    // If no child list is found, no item is selected, although the store fragments
                    // are already gone.
                    ImageBgListFragment imageBgListFragment = fragment == null ? null : (ImageBgListFragment) fragment;
                    if (imageBgListFragment != null)
                        imageBgListFragment.selectStoreItem(storeItem.shortName);
                } else {
                    ImageBgListFragment imageBgListFragment = (ImageBgListFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), ImageBgListFragment.class);
                    if (imageBgListFragment != null)
                        imageBgListFragment.selectStoreItem(storeItem.shortName);
                }
            } else if (getActivity() instanceof ImageFreeActivity) {
                // In the free-layout editor the list sits under FreeBgRatioBorderFragment; here,
                // unlike StoreBgFragment.useItem, that fragment's visibility is not checked before
                // showBgByKey gets the short name.
                FreeBgRatioBorderFragment freeBgRatioBorderFragment = (FreeBgRatioBorderFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), FreeBgRatioBorderFragment.class);
                if (freeBgRatioBorderFragment != null) {
                    fragment = freeBgRatioBorderFragment.getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName());
                    FreeBgListFragment freeBgListFragment = fragment == null ? null : (FreeBgListFragment) fragment;
                    if (freeBgListFragment != null)
                        freeBgListFragment.showBgByKey(storeItem.shortName);
                }
            }
        }
    }

    @Override
    void restoreState(Bundle savedInstanceState) {
        try {
            // Only fills in a missing item: an item that is already set is kept, and a null bundle
            // or an empty saved string leaves it null.
            if(savedInstanceState != null && storeItem == null) {
                String itemJsonStr = savedInstanceState.getString("mStoreBean");
                if(!TextUtils.isEmpty(itemJsonStr)) {
                    LogUtils.logInfo("StoreBgDetailFragment", "restore storeBgBean from bundle");
                    storeItem = FontItem.parse(new JSONObject(itemJsonStr));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and logged rather than thrown, and the item stays null.
            e.printStackTrace();
            LogUtils.logInfo("StoreBgDetailFragment", "restore storeBgBean occur exception");
        }
    }

    @Override
    protected String getLogTag() {
        return "StoreBgDetailFragment";
    }

    @Override
    int showTintLayout() {
        // Returns 3 to the base class; the filter and font detail screens return 1 and 2.
        return 3;
    }
}
