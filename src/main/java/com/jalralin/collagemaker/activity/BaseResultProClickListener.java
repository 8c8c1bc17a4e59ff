/*
 * Click handler for BaseResultActivity that reacts only to the Pro card. It records a user event,
 * builds a bundle that marks the source as Result, and asks a helper to show SubscribeProFragment
 * in the full-screen Pro container.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

class BaseResultProClickListener implements View.OnClickListener {
    final BaseResultActivity activity;

     BaseResultProClickListener(BaseResultActivity baseResultActivity) {
          activity = baseResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Clicks on any other view id fall through and do nothing.
        if (view.getId() == R.id.card_pro) {
            CollageUtils.logUserEvent(activity, "结果页Pro Banner点击");
            Bundle bundle = new Bundle();
            bundle.putString("PRO_FROM", "Result");
            android.support.design.a.b_2.showFragment(activity, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true, true);
        }
    }
}
