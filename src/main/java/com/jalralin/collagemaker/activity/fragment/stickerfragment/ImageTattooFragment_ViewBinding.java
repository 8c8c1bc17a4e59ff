package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Binds ImageTattooFragment's seek bar and its eraser, opacity and add buttons from the inflated
 * source by id, and clears those four fields on unbind.
 */
public class ImageTattooFragment_ViewBinding implements Unbinder {
    private ImageTattooFragment target;

    public ImageTattooFragment_ViewBinding(ImageTattooFragment target, View source) {
        this.target = target;
        
        // Each lookup is required, so a missing id or a view of another type fails during binding,
        // which lets the fragment use these fields without null checks.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.tattoo_opacity_seekbar, "field 'mSeekBar'", SeekBarWithTextView.class);
        target.mBtnEraser = Utils.findRequiredViewAsType(source, R.id.btn_tattoo_eraser, "field 'mBtnEraser'", LinearLayout.class);
        target.mBtnOpacity = Utils.findRequiredViewAsType(source, R.id.btn_tattoo_opacity, "field 'mBtnOpacity'", LinearLayout.class);
        target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add_tattoo, "field 'mBtnAdd'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        ImageTattooFragment target = this.target;
        // A second unbind throws, because the first one cleared target; that also drops this
        // binding's hold on the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mSeekBar = null;
        target.mBtnEraser = null;
        target.mBtnOpacity = null;
        target.mBtnAdd = null;
    }
}
