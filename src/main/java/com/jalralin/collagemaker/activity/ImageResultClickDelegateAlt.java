package com.jalralin.collagemaker.activity;

import android.view.View;

/**
 * Same forwarding as the other delegate: debounced clicks go to the activity, and the binding
 * argument is ignored.
 */
class ImageResultClickDelegateAlt extends butterknife.internal.DebouncingOnClickListener {
    final ImageResultActivity activity;

    ImageResultClickDelegateAlt(ImageResultActivity_ViewBinding binding, ImageResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
