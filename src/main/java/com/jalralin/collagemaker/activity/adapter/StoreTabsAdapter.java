/*
 * Four-tab pager adapter for the store, with tabs for stickers, filters, fonts and backgrounds in
 * that order. Each tab has a localized title, and the page fragments receive the Bundle given at
 * construction.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.FontStoreFragment;
import com.jalralin.collagemaker.store.StoreStickerFragment;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreTabsAdapter extends FragmentPagerAdapter {

    private Context context;
    private Bundle args;

    public StoreTabsAdapter(Context context, FragmentManager fm, Bundle args) {
        super(fm);
        this.context = context;
        this.args = args;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 return null. Because getCount is 4, the pager does not request
        // them.
        Fragment result = null;
        switch (position) {
            case 0:
                result = new StoreStickerFragment();
                break;
            case 1:
                result = new StoreFilterFragment();
                break;
            case 2:
                result = new FontStoreFragment();
                break;
            case 3:
                result = new StoreBgFragment();
                break;
        }
        // When args is null, the fragments are created without arguments.
        if (result != null && args != null) {
            result.setArguments(args);
        }

        return result;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem and getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return CollageUtils.getString(context, R.string.sticker_text);
            case 1:
                return CollageUtils.getString(context, R.string.filter);
            case 2:
                return CollageUtils.getString(context, R.string.font);
            case 3:
                String bgTitle = CollageUtils.getString(context, R.string.background);
                // When the localized text equals BACKGROUND in any letter case, it is shortened to
                // BG. Any other translation is used as is.
                if (bgTitle.equalsIgnoreCase("BACKGROUND")) {
                    bgTitle = "BG";
                }
                return bgTitle;
        }
        return null;
    }
}
