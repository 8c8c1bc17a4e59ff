/*
 * Font detail screen that, when its item is used, logs the click and delivers the font.
 * StoreActivity takes the item as its result; any other host handles only a ResourceItem, removing
 * this detail screen and FontStoreFragment and then selecting the font's file path in the text
 * font panel of a visible ImageTextFragment. restoreState rebuilds a missing item from the JSON
 * saved under mStoreBean.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.catalog.ResourceItem;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFontDetailFragment extends BaseStoreDetailFragment {
    @Override
    void hideTintLayout() {
        CollageUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Click_Use", "FontDetail");
        if(getActivity() instanceof StoreActivity) {
            ((StoreActivity)getActivity()).setResultItem(storeItem);
        } else if(storeItem instanceof ResourceItem) {
            // Reached only for a ResourceItem outside StoreActivity; any other item in such a host
            // is ignored, with no fragment removed.
            android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), StoreFontDetailFragment.class);
            android.support.design.a.b_2.removeFragment((AppCompatActivity) getActivity(), FontStoreFragment.class);
            Fragment fragment = android.support.design.a.b_2.findFragment((AppCompatActivity) getActivity(), ImageTextFragment.class);
            // The font panel is looked up by its class name tag among the children of
            // ImageTextFragment; if that fragment is hidden or absent, no font is selected, but
            // the store fragments are still removed.
            if(fragment != null && fragment.isVisible()) {
                ImageTextFragment imageTextFragment = (ImageTextFragment) fragment;
                fragment = imageTextFragment.getChildFragmentManager().findFragmentByTag(TextFontPanel.class.getName());
                TextFontPanel textFontPanel = fragment == null ? null : (TextFontPanel) fragment;
                // The panel gets the value from getFontFilePath for the resource item, not the
                // short name the other detail screens pass on.
                if (textFontPanel != null)
                    textFontPanel.selectFontAtPosition(android.support.design.a.b_2.getFontFilePath((ResourceItem) storeItem));
            }
        }
    }

    @Override
    void restoreState(Bundle savedInstanceState) {
        try {
            // Fills only a missing item; a JSON error is printed and logged rather than thrown,
            // and leaves the item null.
            if(savedInstanceState != null && storeItem == null) {
                String itemJsonStr = savedInstanceState.getString("mStoreBean");
                if(!TextUtils.isEmpty(itemJsonStr)) {
                    LogUtils.logInfo("StoreFontDetailFragment", "restore storeFontBean from bundle");
                    storeItem = ResourceItem.parse(new JSONObject(itemJsonStr));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logInfo("StoreFontDetailFragment", "restore storeFontBean occur exception");
        }
    }

    @Override
    protected String getLogTag() {
        return "StoreFontDetailFragment";
    }

    @Override
    int showTintLayout() {
        // Returns 2 to the base class, between filter's 1 and background's 3.
        return 2;
    }
}
