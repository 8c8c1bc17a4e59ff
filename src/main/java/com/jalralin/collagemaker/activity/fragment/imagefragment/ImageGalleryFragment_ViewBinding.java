/*
 * Binds the gallery fragment's views: the cancel, apply and folder buttons get click listeners
 * that carry the fragment, and the folder label, arrow icon and gallery view are written into the
 * fragment's fields. findRequiredView throws when an id is missing, and castView throws when the
 * cancel or apply view is not an AppCompatImageView, so the layout must match. unbind reverses
 * every assignment.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageGalleryFragment_ViewBinding implements Unbinder {
    private ImageGalleryFragment target;
    private View chooseFolderButton;
    private View cancelButton;
    private View applyButton;

    public ImageGalleryFragment_ViewBinding(ImageGalleryFragment view, View source) {
        this.target = view;
        View nullViewBtnCancel;
        View nullViewBtnApply;
        View nullViewBtnFolder;
        
        // Cancel and apply are type-checked as image views, but only the plain View references are
        // kept.
        nullViewBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClickBtnCancel'");
        AppCompatImageView cancelImageView = Utils.castView(nullViewBtnCancel, R.id.btn_cancel, "field 'mBtnCancel'", AppCompatImageView.class);
        this.cancelButton = nullViewBtnCancel;
        nullViewBtnCancel.setOnClickListener(new GalleryCancelClickListener(this, view));

        nullViewBtnApply = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onClickBtnApply'");
        this.applyButton = nullViewBtnApply;
        AppCompatImageView applyImageView = Utils.castView(nullViewBtnApply, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageView.class);
        nullViewBtnApply.setOnClickListener(new GalleryApplyClickListener(this, view));
        // These three views are written straight into the fragment's fields, so those fields must
        // not be private.
        view.mBtnSelectedFolder = Utils.findRequiredViewAsType(source, R.id.photo_folder, "field 'mBtnSelectedFolder'", TextView.class);
        view.mSignMoreLessView = Utils.findRequiredViewAsType(source, R.id.sign_more_less_view, "field 'mSignMoreLessView'", AppCompatImageView.class);
        view.mGalleryGroupView = Utils.findRequiredViewAsType(source, R.id.gallery_view, "field 'mGalleryGroupView'", GalleryMultiSelectGroupView.class);

        nullViewBtnFolder = Utils.findRequiredView(source, R.id.btn_choose_folder, "method 'onClickBtnFolder'");
        this.chooseFolderButton = nullViewBtnFolder;
        nullViewBtnFolder.setOnClickListener(new GalleryFolderClickListener(this, view));
    }

    @Override
    public void unbind() {
        ImageGalleryFragment view = this.target;
        // Unbinding twice throws.
        if (view == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Fields are nulled and listeners removed, so neither the destroyed views nor the
            // fragment stay referenced.
            view.mBtnSelectedFolder = null;
            view.mSignMoreLessView = null;
            view.mGalleryGroupView = null;
            this.cancelButton.setOnClickListener(null);
            this.cancelButton = null;

            this.applyButton.setOnClickListener(null);
            this.applyButton = null;

            this.chooseFolderButton.setOnClickListener(null);
            this.chooseFolderButton = null;
            
        }
    }
}
