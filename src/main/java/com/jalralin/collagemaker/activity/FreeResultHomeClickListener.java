package com.jalralin.collagemaker.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click listener that forwards the clicked view to FreeResultActivity.onClick; the
 * FreeResultActivity_ViewBinding argument is not kept.
 */
class FreeResultHomeClickListener extends DebouncingOnClickListener {

    final FreeResultActivity activity;

    FreeResultHomeClickListener(FreeResultActivity_ViewBinding freeResultActivity_viewBinding, FreeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
