/*
 * Opens the Pro subscription screen from the sticker panel's Pro button.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

class ProButtonListener implements View.OnClickListener {
    final CloudStickerPanel panel;
    
    ProButtonListener(final CloudStickerPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onClick(final View view) {
        // The event is logged before the screen opens. PRO_FROM records which button opened the
        // screen.
        CollageUtils.logUserEvent(this.panel.context, "Sticker编辑页底部Pro点击");
        final Bundle bundle = new Bundle();
        bundle.putString("PRO_FROM", "Sticker编辑页底部Pro");
        // The screen is shown in the full_screen_fragment_for_pro container of the panel's
        // activity.
        android.support.design.a.b_2.showFragment(this.panel.activity, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true, true);
    }
}
