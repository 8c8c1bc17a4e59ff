/*
 * Passes debounced clicks on to ImageBackgroundFragment.onClick with the clicked view. Clicks that
 * come before the previous one's posted re-enable has run are dropped.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageBackgroundCancelClickListener extends DebouncingOnClickListener {
    final ImageBackgroundFragment fragment;

    ImageBackgroundCancelClickListener(ImageBackgroundFragment_ViewBinding binding, ImageBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick(view);
    }
}
