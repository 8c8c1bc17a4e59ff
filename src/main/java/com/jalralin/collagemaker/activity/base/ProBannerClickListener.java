/*
 * Opens the Pro subscription screen from an editor's Pro banner, and logs the click first.
 */
package com.jalralin.collagemaker.activity.base;

import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

class ProBannerClickListener implements View.OnClickListener {
    final BaseFragment editor;
    final String source;

    ProBannerClickListener(BaseFragment editor, String str) {
        this.editor = editor;
        this.source = str;
    }

    @Override
    public void onClick(View view) {
        // The event name and the PRO_FROM bundle value both start with the source string given to
        // the constructor, which tells apart the editor screen the tap came from.
        CollageUtils.logUserEvent(this.editor.appContext, this.source + "编辑页Pro点击");
        Bundle bundle = new Bundle();
        bundle.putString("PRO_FROM", this.source + "编辑页Pro");
        // SubscribeProFragment goes into the full_screen_fragment_for_pro container of the
        // editor's activity, with the bundle as its arguments.
        android.support.design.a.b_2.showFragment(this.editor.activity, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true, true);
    }
}
