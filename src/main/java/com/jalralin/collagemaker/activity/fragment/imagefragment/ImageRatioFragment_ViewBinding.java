/*
 * Binds the ratio list and title into ImageRatioFragment fields, and attaches listeners to the
 * apply and cancel buttons; their lookup descriptions name onClickBtnApply and onClickBtnCancel.
 * Every lookup is required. unbind clears the fields and listeners once and throws if it is called
 * again.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageRatioFragment_ViewBinding implements Unbinder {
    private ImageRatioFragment target;
    /**
     * The button views are kept only so unbind can remove their listeners.
     */
    private View viewApply;
    private View viewCancel;

    public ImageRatioFragment_ViewBinding(ImageRatioFragment target, View source) {
        this.target = target;
        target.mRatioRecyclerView = Utils.findRequiredViewAsType(source, R.id.ratio_recyclerView, "field 'mRatioRecyclerView'", RecyclerView.class);
        target.mRatioTitle = Utils.findRequiredViewAsType(source, R.id.ratio_title, "field 'mRatioTitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
        this.viewApply = view;
        view.setOnClickListener(new ImageRatioApplyClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickBtnCancel'");
        this.viewCancel = view;
        view.setOnClickListener(new ImageRatioCancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        ImageRatioFragment target = this.target;
        if (target != null) {
            // Clearing target first makes a repeated unbind fall through to the exception.
            this.target = null;
            target.mRatioRecyclerView = null;
            target.mRatioTitle = null;
            this.viewApply.setOnClickListener(null);
            this.viewApply = null;
            this.viewCancel.setOnClickListener(null);
            this.viewCancel = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
