/*
 * Turns on adjustViewBounds for each ImageView added directly to the watched ViewGroup so it keeps
 * the drawable's aspect ratio. The constructor argument is ignored, and removals do nothing.
 */
package com.obrobex.admob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 调整图片view的宽高比例
 */
class ImageViewAdjustListener implements ViewGroup.OnHierarchyChangeListener {
    ImageViewAdjustListener(AdmobInterstitial admobNativeCard) {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ((ImageView) child).setAdjustViewBounds(true);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }
}
