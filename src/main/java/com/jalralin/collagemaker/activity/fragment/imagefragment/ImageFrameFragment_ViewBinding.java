/*
 * Wires the frame panel's apply and cancel buttons to click listeners that carry the fragment, and
 * detaches them again on unbind. Utils.findRequiredView throws when an id is missing from the
 * layout, so both buttons must exist.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageFrameFragment_ViewBinding implements Unbinder {
    private ImageFrameFragment target;
    private View cancelButton;
    private View applyButton;

    public ImageFrameFragment_ViewBinding(ImageFrameFragment view, View source) {
        this.target = view;
        View nullViewApply = Utils.findRequiredView(source, R.id.btn_apply, "method 'onBtnClick'");
        this.applyButton = nullViewApply;
        nullViewApply.setOnClickListener(new ImageFrameApplyClickListener(this, view));

        View nullViewCancel = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnClick'");
        this.cancelButton = nullViewCancel;
        nullViewCancel.setOnClickListener(new ImageFrameCancelClickListener(this, view));
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of touching listeners that are already cleared.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the target and both buttons drops the references to the fragment and its
            // views.
            this.target = null;
            this.applyButton.setOnClickListener(null);
            this.applyButton = null;

            this.cancelButton.setOnClickListener(null);
            this.cancelButton = null;
        }
    }
}
