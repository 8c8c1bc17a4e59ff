/*
 * Connects FreeBackgroundFragment to its layout: it finds each required view by id, stores it in
 * the fragment's fields, and attaches the cancel and apply click listeners, which are given both
 * this binding and the fragment. unbind sets those fields back to null and removes the listeners.
 * Calling unbind a second time throws IllegalStateException, because target has already been
 * cleared.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBackgroundFragment_ViewBinding implements Unbinder {
    private FreeBackgroundFragment target;

    private View applyView;
    private View cancelView;

    public FreeBackgroundFragment_ViewBinding(final FreeBackgroundFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if an id is missing or the view has the wrong
        // type, so the fragment can use these fields without checking for null.
        target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source, R.id.blur_lever_seekBar, "field 'mBlurLeverSeekBar'", SeekBar.class);
        target.mThumbnailRv = Utils.findRequiredViewAsType(source, R.id.recyclerView_gallery_thumbnail, "field 'mThumbnailRv'", RecyclerView.class);
        target.filterSelected = Utils.findRequiredViewAsType(source, R.id.filter_selected, "field 'filterSelected'", LinearLayout.class);
        target.colorBarView = Utils.findRequiredViewAsType(source, R.id.color_bar_view, "field 'colorBarView'", RelativeLayout.class);
        target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'", RecyclerView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        cancelView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        cancelView.setOnClickListener(new FreeBgCancelClickListener(this, target));

        applyView = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
        applyView.setOnClickListener(new FreeBgApplyClickListener(this, target));
    }

    @Override
    public void unbind() {
        FreeBackgroundFragment target = this.target;
        // Clearing target first is what makes a second unbind call fail instead of silently
        // repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBlurLeverSeekBar = null;
        target.mThumbnailRv = null;
        target.filterSelected = null;
        target.colorBarView = null;
        target.mColorSelectorRv = null;
        target.mTitle = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        applyView.setOnClickListener(null);
        applyView = null;
    }
}
