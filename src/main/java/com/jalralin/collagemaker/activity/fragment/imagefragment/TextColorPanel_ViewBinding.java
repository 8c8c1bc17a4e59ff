/*
 * Binds the nine views that TextColorPanel uses from its inflated layout into the panel's fields,
 * and clears them on unbind. Each lookup is a required Butterknife lookup, so the layout must
 * contain every id with the stated type or construction throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class TextColorPanel_ViewBinding implements Unbinder {
    private TextColorPanel target;

    public TextColorPanel_ViewBinding(TextColorPanel target, View source) {
        this.target = target;

        // The color list, opacity seek bar and opacity value label. The panel drives the last two
        // together, showing 100 - progress percent.
        target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'",RecyclerView.class);
        target.mOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.opacity_seekbar, "field 'mOpacitySeekbar'", SeekBar.class);
        target.mTvOpacity = Utils.findRequiredViewAsType(source, R.id.text_opacity, "field 'mTvOpacity'", TextView.class);
        // Label views that the panel upper-cases and sets in the medium font.
        target.mTvTextOpacity = Utils.findRequiredViewAsType(source, R.id.tv_text_opacity, "field 'mTvTextOpacity'", TextView.class);
        target.mTvTextColor = Utils.findRequiredViewAsType(source, R.id.tv_text_color, "field 'mTvTextColor'", TextView.class);
        target.mTvShadow = Utils.findRequiredViewAsType(source, R.id.text_shadow, "field 'mTvShadow'", TextView.class);
        target.mTvOutline = Utils.findRequiredViewAsType(source, R.id.text_outline, "field 'mTvOutline'", TextView.class);
        // Shadow and outline switches, which get listeners only when a text item is selected at
        // view creation.
        target.mSwitchShadow = Utils.findRequiredViewAsType(source, R.id.switch_shadow, "field 'mSwitchShadow'", SwitchCompat.class);
        target.mSwitchOutline = Utils.findRequiredViewAsType(source, R.id.switch_outline, "field 'mSwitchOutline'", SwitchCompat.class);
    }


    @Override
    public void unbind() {
        TextColorPanel target = this.target;
        // Throws when unbind has already run, since the first call drops the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every bound field is nulled, so the panel holds none of these views after unbinding.
        target.mColorSelectorRv = null;
        target.mOpacitySeekbar = null;
        target.mTvOpacity = null;
        target.mTvTextOpacity = null;
        target.mTvTextColor = null;
        target.mTvShadow = null;
        target.mTvOutline = null;
        target.mSwitchShadow = null;
        target.mSwitchOutline = null;
    }
}
