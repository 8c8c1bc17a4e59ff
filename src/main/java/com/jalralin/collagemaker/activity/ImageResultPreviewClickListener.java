/*
 * A Butterknife click listener that passes each click accepted by its debouncing base class to the
 * result activity's onClick; the binding argument is not kept.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageResultPreviewClickListener extends DebouncingOnClickListener {
    final ImageResultActivity activity;

    ImageResultPreviewClickListener(ImageResultActivity_ViewBinding binding, ImageResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
