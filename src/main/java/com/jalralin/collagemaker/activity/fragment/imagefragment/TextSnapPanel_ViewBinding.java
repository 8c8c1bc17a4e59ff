/*
 * Binds TextSnapPanel's mTvTextSnap and mSwitchSnap to the tv_text_snap and switch_snap views
 * inside the given source view, and clears both fields on unbind.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class TextSnapPanel_ViewBinding implements Unbinder {
    private TextSnapPanel target;

    public TextSnapPanel_ViewBinding(TextSnapPanel target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException, naming the field in its message,
        // when the view is missing or has the wrong type.
        target.mTvTextSnap = Utils.findRequiredViewAsType(source, R.id.tv_text_snap, "field 'mTvTextSnap'", TextView.class);
        target.mSwitchSnap = Utils.findRequiredViewAsType(source, R.id.switch_snap, "field 'mSwitchSnap'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        TextSnapPanel target = this.target;
        // target is set to null on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTvTextSnap = null;
        target.mSwitchSnap = null;
    }
}
