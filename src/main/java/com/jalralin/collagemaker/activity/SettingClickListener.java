/*
 * Forwards clicks on the settings button to MainActivity.onViewClicked; the debouncing base class
 * ignores clicks arriving in quick succession.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SettingClickListener extends DebouncingOnClickListener {
    final MainActivity activity;

    SettingClickListener(MainActivity_ViewBinding binding, MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
