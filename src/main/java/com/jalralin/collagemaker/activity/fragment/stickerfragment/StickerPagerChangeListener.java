/*
 * Watches the sticker ViewPager. On each page selection it records the sticker URL for that
 * position with the fragment, and it stores the index under the preference key
 * "DefaultStickerPager". Scroll events are ignored.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v4.view.ViewPager;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Preferences;

class StickerPagerChangeListener implements ViewPager.OnPageChangeListener {
    final StickerFragment fragment;

    StickerPagerChangeListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 当前显示item
        fragment.recordTab(BaseStickerPanel.getStickerUrl(position));

        // apply() writes the preference in the background without blocking the page change.
        Preferences.getPreferences(CollageMakerApplication.getContext()).edit().putInt("DefaultStickerPager", position).apply();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
