package com.jalralin.collagemaker.activity;

import android.view.View;

/**
 * Same forwarding as ImageResultBackClickListener: debounced clicks go to the activity, and the binding
 * argument is ignored.
 */
class ImageResultHomeClickListener extends butterknife.internal.DebouncingOnClickListener {
    final ImageResultActivity activity;

    ImageResultHomeClickListener(ImageResultActivity_ViewBinding binding, ImageResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The debouncing base class drops a fast second tap, so only one click reaches the
        // activity's onClick.
        this.activity.onClick(view);
    }
}
