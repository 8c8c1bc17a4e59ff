/*
 * Binds the six views of TextBackgroundPanel from its inflated layout into the panel's
 * package-private fields, and clears them again. The constructor looks each id up with
 * Butterknife's required lookup, which throws if a view is missing or has the wrong type. unbind
 * drops the target first, so a second call throws instead of clearing again.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class TextBackgroundPanel_ViewBinding implements Unbinder {

    private TextBackgroundPanel target;

    public TextBackgroundPanel_ViewBinding(TextBackgroundPanel target, View source) {
        this.target = target;

        target.mColorLayout = Utils.findRequiredViewAsType(source, R.id.text_bg_color, "field 'mColorLayout'", LinearLayout.class);
        target.mGradientLayout = Utils.findRequiredViewAsType(source, R.id.text_bg_gradient, "field 'mGradientLayout'", LinearLayout.class);
        target.mOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.opacity_seekbar, "field 'mOpacitySeekbar'", SeekBar.class);
        target.mTvOpacity = Utils.findRequiredViewAsType(source, R.id.text_opacity, "field 'mTvOpacity'", TextView.class);
        target.mTvTextOpacity = Utils.findRequiredViewAsType(source, R.id.tv_opacity, "field 'mTvTextOpacity'", TextView.class);
        target.mTvTextBg = Utils.findRequiredViewAsType(source, R.id.tv_background, "field 'mTvTextBg'", TextView.class);
    }


    @Override
    public void unbind() {
        TextBackgroundPanel target = this.target;
        // A null target means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the panel's view fields are null, which refreshOpacity checks for before
        // touching the seek bar.
        target.mColorLayout = null;
        target.mGradientLayout = null;
        target.mOpacitySeekbar = null;
        target.mTvOpacity = null;
        target.mTvTextOpacity = null;
        target.mTvTextBg = null;
    }
}
