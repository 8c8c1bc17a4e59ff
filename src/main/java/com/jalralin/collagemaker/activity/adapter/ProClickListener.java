/*
 * Click handler for the Pro row's buy button. It forwards to the owning adapter's listener, so
 * setListener must have been called first.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.view.View;

class ProClickListener implements View.OnClickListener {
    final SettingAdapter owner;

    ProClickListener(SettingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.listener.onProClick();
    }
}
