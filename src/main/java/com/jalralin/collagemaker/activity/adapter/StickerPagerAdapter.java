/*
 * Pager adapter that builds one sticker panel fragment per page through BaseStickerPanel. It
 * passes the page index, the name returned for that index and the category fixed at construction.
 * The page count is whatever BaseStickerPanel.showTintLayout returns.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.BaseStickerPanel;
import com.jalralin.collagemaker.activity.widget.TabSelectionCallback;

public class StickerPagerAdapter extends FragmentStatePagerAdapter
        implements TabSelectionCallback {

    private int category = 1;

    public StickerPagerAdapter(FragmentManager fm, int category) {
        super(fm);
        this.category = category;
    }

    @Override
    public Fragment getItem(int position) {
        return BaseStickerPanel.newStickerPanel(position,
                BaseStickerPanel.getStickerName(position), category);
    }

    @Override
    public int getCount() {
        return BaseStickerPanel.showTintLayout();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every tab gets an empty title.
        return "";
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        //Catch the NullPointerException here
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes each notifyDataSetChanged destroy and recreate every page,
        // so the panels reflect a changed count or changed content.
        return POSITION_NONE;
    }
}
