/*
 * Wires the layout's R.id.btn_apply view to ImageFilterFragment through a click listener.
 * findRequiredView fails if the view is absent. unbind clears the listener and both references,
 * and a second unbind throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageFilterFragment_ViewBinding implements Unbinder {
    private ImageFilterFragment target;
    private View applyButton;

    public ImageFilterFragment_ViewBinding(final ImageFilterFragment target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
        this.applyButton = view;
        view.setOnClickListener(new ImageFilterApplyClickListener(this, target));
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.applyButton.setOnClickListener(null);
        this.applyButton = null;
    }
}
