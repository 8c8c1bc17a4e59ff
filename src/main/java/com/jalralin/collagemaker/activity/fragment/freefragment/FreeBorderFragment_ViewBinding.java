/*
 * Links a FreeBorderFragment to its layout. The constructor looks up six views by id and stores
 * them in the fragment's fields, and unbind clears them again. findRequiredViewAsType fails when
 * an id is missing or its view has another type, so the layout must provide all six views.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBorderFragment_ViewBinding implements Unbinder {
    private FreeBorderFragment target;

    public FreeBorderFragment_ViewBinding(FreeBorderFragment target, View source) {
        this.target = target;

        target.mBorderLevel = Utils.findRequiredViewAsType(source, R.id.border_text_level, "field 'mBorderLevel'", TextView.class);
        target.mBorderSeekbar = Utils.findRequiredViewAsType(source, R.id.border_seekbar, "field 'mBorderSeekbar'", SeekBar.class);
        target.mSpaceLevel = Utils.findRequiredViewAsType(source, R.id.space_text_level, "field 'mSpaceLevel'", TextView.class);
        target.mSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.space_seekbar, "field 'mSpaceSeekbar'", SeekBar.class);
        target.mBorderLayout = Utils.findRequiredViewAsType(source, R.id.border_layout, "field 'mBorderLayout'", LinearLayout.class);
        target.mSpaceIcon = Utils.findRequiredViewAsType(source, R.id.space_icon, "field 'mSpaceIcon'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        FreeBorderFragment target = this.target;
        // target is nulled by the first unbind, so a second call throws. Nulling the fields stops
        // the fragment from holding views after they are gone.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mBorderLevel = null;
            target.mBorderSeekbar = null;
            target.mSpaceLevel = null;
            target.mSpaceSeekbar = null;
            target.mBorderLayout = null;
            target.mSpaceIcon = null;
        }
    }
}
