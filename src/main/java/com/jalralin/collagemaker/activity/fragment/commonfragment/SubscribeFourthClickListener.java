/*
 * Debounced click listener that passes each accepted click on its bound view straight to
 * SubscribeProFragment.onClick with that view.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

class SubscribeFourthClickListener extends butterknife.internal.DebouncingOnClickListener {
    final SubscribeProFragment fragment;

    SubscribeFourthClickListener(SubscribeProFragment_ViewBinding binding, SubscribeProFragment f) {
        this.fragment = f;
    }

    @Override
    public void doClick(View v) {
        fragment.onClick(v);
    }
}
