/*
 * Binds the unlock prompt's views to the fragment's fields by id. It also wires the watch,
 * join-pro and cancel views to listeners that each call the fragment's onClick. The constructor
 * does the lookups, which throw when a required view is missing, and unbind undoes them once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

import photocollage.photoeditor.photocollageeditor.R;

public class UnLockStickerFragment_ViewBinding implements Unbinder {
    private UnLockStickerFragment fragment;
    /**
     * Clickable views kept only so that unbind can remove their listeners.
     */
    private View watchView;
    private View joinProView;
    private View cancelView;

    public UnLockStickerFragment_ViewBinding(UnLockStickerFragment fragment, View source) {
        this.fragment = fragment;
        fragment.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextTitle'", TextView.class);
        fragment.mTextDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTextDesc'", TextView.class);
        fragment.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", AppCompatImageView.class);
        fragment.mProgress = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mProgress'", CircularProgressView.class);
        fragment.mIvRetry = Utils.findRequiredViewAsType(source, R.id.iv_reload, "field 'mIvRetry'", ImageView.class);

        View view;
        // The watch and join-pro views are looked up once and serve both as fragment fields and as
        // click targets.
        view = Utils.findRequiredView(source, R.id.tv_watch, "field 'mBtnWatch' and method 'onClick'");
        fragment.mBtnWatch = Utils.castView(view, R.id.tv_watch, "field 'mBtnWatch'", TextView.class);
        watchView = view;
        view.setOnClickListener(new UnlockClickListener(this, fragment));
        view = Utils.findRequiredView(source, R.id.tv_joinpro, "field 'mBtnJoinPro' and method 'onClick'");
        fragment.mBtnJoinPro = Utils.castView(view, R.id.tv_joinpro, "field 'mBtnJoinPro'", TextView.class);
        joinProView = view;
        view.setOnClickListener(new JoinProClickListener(this, fragment));
        // The cancel view only gets a listener; the fragment keeps no field for it.
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new CancelClickListener(this, fragment));
    }

    @Override
    public void unbind() {
        // A second call throws, because the first clears the fragment reference.
        UnLockStickerFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        // Nulling the fields is why the fragment checks mIvIcon for null. Removing the listeners
        // below stops the views from reaching the fragment through them.
        fragment.mTextTitle = null;
        fragment.mTextDesc = null;
        fragment.mIvIcon = null;
        fragment.mProgress = null;
        fragment.mIvRetry = null;
        fragment.mBtnWatch = null;
        fragment.mBtnJoinPro = null;

        // Clean onClick binding
        watchView.setOnClickListener(null);
        watchView = null;
        joinProView.setOnClickListener(null);
        joinProView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
