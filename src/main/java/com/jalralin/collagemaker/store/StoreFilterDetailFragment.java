/*
 * Filter detail screen that, when its item is used, logs the click and hands the item to its host
 * activity. StoreActivity takes the item as its result; any other host first has this detail
 * screen and StoreFilterFragment removed, then MainActivity opens the item, or a visible filter
 * panel in either editor selects the filter by short name. restoreState rebuilds a missing item
 * from the JSON saved under mStoreBean.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFilterDetailFragment extends BaseStoreDetailFragment {
    @Override
    void hideTintLayout() {
        CollageUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Use", "FilterDetail");
        if(getActivity() instanceof StoreActivity) {
            ((StoreActivity)getActivity()).setResultItem(storeItem);
        } else {
            // Removal comes before the host type check, so in a host other than the three named
            // activities the fragments close and nothing else happens.
            android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), StoreFilterDetailFragment.class);
            android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), StoreFilterFragment.class);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openStoreItem(storeItem);
            } else if (getActivity() instanceof ImageEditActivity) {
                ImageFilterFragment imageFilterFragment = (ImageFilterFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), ImageFilterFragment.class);
                // A hidden or absent filter panel means no filter is selected, even though the
                // store fragments have already been removed.
                if (imageFilterFragment != null && imageFilterFragment.isVisible())
                    imageFilterFragment.selectFilterByName(storeItem.shortName);
            } else if (getActivity() instanceof ImageFreeActivity) {
                FreeFilterFragment freeFilterFragment = (FreeFilterFragment) android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), FreeFilterFragment.class);
                if (freeFilterFragment != null && freeFilterFragment.isVisible())
                    freeFilterFragment.selectFilterByName(storeItem.shortName);
            }
        }
    }

    @Override
    void restoreState(Bundle savedInstanceState) {
        try {
            // Runs only when the bundle exists and no item is set yet; an empty saved string
            // leaves the item null.
            if(savedInstanceState != null && storeItem == null) {
                String itemJsonStr = savedInstanceState.getString("mStoreBean");
                if(!TextUtils.isEmpty(itemJsonStr)) {
                    LogUtils.logInfo("StoreFilterDetailFragment", "restore storeFilterBean from bundle");
                    storeItem = BackgroundItem.parse(new JSONObject(itemJsonStr));
                }
            }
        } catch (JSONException e) {
            // A JSON error is printed and logged rather than thrown, and the item stays null.
            e.printStackTrace();
            LogUtils.logInfo("StoreFilterDetailFragment", "restore storeFilterBean occur exception");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds nothing to the base class's onViewCreated.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getLogTag() {
        return "StoreFilterDetailFragment";
    }

    @Override
    int showTintLayout() {
        // Returns 1 to the base class; font detail returns 2 and background detail returns 3.
        return 1;
    }
}
