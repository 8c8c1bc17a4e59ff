/*
 * Binds FreeResultActivity's views by id and attaches click listeners, acting as a ButterKnife
 * Unbinder. The constructor fetches each required view from source, casts it to the expected type,
 * stores it in the target's fields, and sets listener objects on the back, home and preview views.
 * unbind reverses this: it clears the target reference and every bound field, removes the three
 * listeners, and throws if it is called a second time.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeResultActivity_ViewBinding implements Unbinder {
    private FreeResultActivity target;
    /**
     * These views are kept so unbind can detach the listeners set on them.
     */
    private View backView;
    private View homeView;
    private View previewView;

    public FreeResultActivity_ViewBinding(FreeResultActivity target, View source) {
        this.target = target;
        // findRequiredView throws an exception naming the field and method when the id is missing
        // from the layout.
        View view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        // castView checks the view's type; this view reaches the activity only through its click
        // listener.
        AppCompatImageView btnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
        this.backView = view;
        view.setOnClickListener(new FreeResultBackClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_home, "field 'mBtnHome' and method 'onClick'");
        target.mBtnHome = Utils.castView(view, R.id.btn_home, "field 'mBtnHome'", AppCompatImageView.class);
        this.homeView = view;
        view.setOnClickListener(new FreeResultHomeClickListener(this, target));
        target.mSaveText = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSaveText'", TextView.class);
        target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_recycler_view, "field 'mShareRecyclerView'", RecyclerView.class);
        target.mPreViewProgressbar = Utils.findRequiredViewAsType(source, R.id.results_page_save_progressbar, "field 'mPreViewProgressbar'", ProgressBar.class);
        target.mImageThumbnail = Utils.findRequiredViewAsType(source, R.id.results_page_thumbnail, "field 'mImageThumbnail'", ImageView.class);
        target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'mPreviewLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.results_page_preview, "field 'mImagePreview' and method 'onClick'");
        target.mImagePreview = Utils.castView(view, R.id.results_page_preview, "field 'mImagePreview'", AppCompatImageView.class);
        this.previewView = view;
        view.setOnClickListener(new FreeResultPreviewClickListener(this, target));
        // Checked for presence and type only; it is not assigned to the target.
        FrameLayout imagePreviewLayout = Utils.findRequiredViewAsType(source, R.id.results_page_preview_layout, "field 'mImagePreviewLayout'", FrameLayout.class);
        target.mSaveHintLayout = Utils.findRequiredViewAsType(source, R.id.save_hint_layout, "field 'mSaveHintLayout'", LinearLayout.class);
        target.mSaveProgressBar = Utils.findRequiredViewAsType(source, R.id.save_progressbar, "field 'mSaveProgressBar'", CircularProgressView.class);
        target.mSaveCompleteTV = Utils.findRequiredViewAsType(source, R.id.results_page_save_complete, "field 'mSaveCompleteTV'", TextView.class);
    }

    @Override
    public void unbind() {
        FreeResultActivity target = this.target;
        if (target == null) {
            // The first call nulls target, so a second unbind ends here.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mBtnHome = null;
            target.mSaveText = null;
            target.mShareRecyclerView = null;
            target.mPreViewProgressbar = null;
            target.mImageThumbnail = null;
            target.mPreviewLayout = null;
            target.mImagePreview = null;
            target.mSaveHintLayout = null;
            target.mSaveProgressBar = null;
            target.mSaveCompleteTV = null;
            // Removing the listeners drops the views' references to the activity that each
            // listener holds.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.homeView.setOnClickListener(null);
            this.homeView = null;
            this.previewView.setOnClickListener(null);
            this.previewView = null;
        }
    }
}
