/*
 * Binds ImageResultActivity's fields to views in a source hierarchy and routes clicks on the back,
 * home and preview views to listener objects. Those three views are also kept here, because unbind
 * must detach their listeners after clearing the target's fields. A second unbind throws.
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

public class ImageResultActivity_ViewBinding implements Unbinder {
  private ImageResultActivity target;

  /**
   * Held only so unbind can remove the click listener; the activity gets no reference to the back
   * button.
   */
  private View viewBtnBack;

  private View viewBtnHome;

  private View viewImagePreview;

  public ImageResultActivity_ViewBinding(final ImageResultActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
    // The cast result is discarded: this only checks that btn_back is an AppCompatImageView.
    Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
    viewBtnBack = view;
    // The listener receives both this binding and the activity.
    view.setOnClickListener(new ImageResultBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_home, "field 'mBtnHome' and method 'onClick'");
    target.mBtnHome = Utils.castView(view, R.id.btn_home, "field 'mBtnHome'", AppCompatImageView.class);
    viewBtnHome = view;
    view.setOnClickListener(new ImageResultHomeClickListener(this, target));
    target.mSaveText = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSaveText'", TextView.class);
    target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_recycler_view, "field 'mShareRecyclerView'", RecyclerView.class);
    target.mPreViewProgressbar = Utils.findRequiredViewAsType(source, R.id.results_page_save_progressbar, "field 'mPreViewProgressbar'", ProgressBar.class);
    target.mImageThumbnail = Utils.findRequiredViewAsType(source, R.id.results_page_thumbnail, "field 'mImageThumbnail'", ImageView.class);
    target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'mPreviewLayout'", LinearLayout.class);
    // The preview image is both a bound field and a click source, like the home button.
    view = Utils.findRequiredView(source, R.id.results_page_preview, "field 'mImagePreview' and method 'onClick'");
    target.mImagePreview = Utils.castView(view, R.id.results_page_preview, "field 'mImagePreview'", AppCompatImageView.class);
    viewImagePreview = view;
    view.setOnClickListener(new ImageResultPreviewClickListener(this, target));
    // Only checked for presence and type; nothing on the activity receives this view.
    Utils.findRequiredViewAsType(source, R.id.results_page_preview_layout, "field 'mImagePreviewLayout'", FrameLayout.class);
    target.mSaveHintLayout = Utils.findRequiredViewAsType(source, R.id.save_hint_layout, "field 'mSaveHintLayout'", LinearLayout.class);
    target.mSaveProgressBar = Utils.findRequiredViewAsType(source, R.id.save_progressbar, "field 'mSaveProgressBar'", CircularProgressView.class);
    target.mSaveCompleteTV = Utils.findRequiredViewAsType(source, R.id.results_page_save_complete, "field 'mSaveCompleteTV'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so a repeated call fails at the guard above.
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

    // Listeners are removed after the fields, using the views held here, since the back button has
    // no activity field.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnHome.setOnClickListener(null);
    viewBtnHome = null;
    viewImagePreview.setOnClickListener(null);
    viewImagePreview = null;
  }
}
