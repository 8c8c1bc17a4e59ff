/*
 * Attaches a click listener to the apply button of a FreeFilterFragment and removes it again on
 * unbind. The button must exist in the layout.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeFilterFragment_ViewBinding implements Unbinder {
    private FreeFilterFragment target;

    private View applyButtonView;

    public FreeFilterFragment_ViewBinding(final FreeFilterFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
        applyButtonView = view;
        view.setOnClickListener(new FreeFilterApplyClickListener(this, target));
    }

    @Override
    public void unbind() {
        // target is nulled by the first unbind, so a second call throws. Clearing the listener and
        // view releases the button.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            applyButtonView.setOnClickListener(null);
            applyButtonView = null;
        }
    }
}
