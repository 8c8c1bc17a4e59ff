/*
 * Debounced click handler that passes each click on a bound view to ImageResultActivity.onClick;
 * the binding argument is not kept.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

class ImageResultBackClickListener extends butterknife.internal.DebouncingOnClickListener {
    final ImageResultActivity activity;

    ImageResultBackClickListener(ImageResultActivity_ViewBinding binding, ImageResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
