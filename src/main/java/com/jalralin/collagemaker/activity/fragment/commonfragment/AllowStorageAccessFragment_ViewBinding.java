/*
 * Binds the storage-access fragment's OK and close views into its fields and clears them again on
 * unbind; the constructor must run first, and unbind may run only once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class AllowStorageAccessFragment_ViewBinding implements Unbinder {
    private AllowStorageAccessFragment target;

    public AllowStorageAccessFragment_ViewBinding(AllowStorageAccessFragment target, View source) {
        this.target = target;

        // findRequiredView fails when the layout has no view with this id, and names the field in
        // its message.
        target.mBtnOK = Utils.findRequiredView(source, R.id.btn_allow_storage_access, "field 'mBtnOK'");
        target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        AllowStorageAccessFragment target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnOK = null;
        target.mBtnClose = null;
    }
}
