/*
 * Binds FreeRatioFragment's views in the ButterKnife way: the constructor looks up the recycler
 * view, title and title bar by id, stores them in the fragment's fields, then hooks the apply and
 * cancel buttons to debounced listeners. unbind reverses this, clearing the fields and detaching
 * both click listeners, and may only be called once.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeRatioFragment_ViewBinding implements Unbinder {
    private FreeRatioFragment target;
    private View applyButton;
    private View cancelButton;

    public FreeRatioFragment_ViewBinding(FreeRatioFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException when the id is missing from the
        // layout; the string names the field in that message.
        target.mRatioRecyclerView = Utils.findRequiredViewAsType(source, R.id.ratio_recyclerView, "field 'mRatioRecyclerView'", RecyclerView.class);
        target.mRatioTitle = Utils.findRequiredViewAsType(source, R.id.ratio_title, "field 'mRatioTitle'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.adjust_inner_border_layout, "field 'mTitleBar'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
        this.applyButton = view;
        view.setOnClickListener(new FreeRatioApplyClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickBtnCancel'");
        this.cancelButton = view;
        view.setOnClickListener(new FreeRatioCancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        FreeRatioFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, so a second unbind hits the exception above instead of
            // failing on the already nulled buttons.
            this.target = null;
            target.mRatioRecyclerView = null;
            target.mRatioTitle = null;
            target.mTitleBar = null;
            this.applyButton.setOnClickListener(null);
            this.applyButton = null;
            this.cancelButton.setOnClickListener(null);
            this.cancelButton = null;
        }
    }
}
