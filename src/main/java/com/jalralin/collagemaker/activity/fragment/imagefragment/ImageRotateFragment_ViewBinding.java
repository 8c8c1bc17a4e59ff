/*
 * Connects the views of an inflated layout to an ImageRotateFragment and gives nine of its buttons
 * click listeners, then undoes all of it in unbind. The constructor looks up each view by id in
 * source. Four views go into the fragment's fields, and the nine clickable ones are also kept here
 * so that unbind can detach their listeners. unbind works once per binding; any later call throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.RotateScaleBar;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageRotateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses null as the sign that the bindings are already cleared.
   */
  private ImageRotateFragment target;

  /**
   * Each of the nine view fields is kept only so unbind can remove that view's click listener.
   */
  private View viewZoomIn;

  private View viewZoomOut;

  private View viewRotate90;

  private View viewUp;

  private View viewDown;

  private View viewLeft;

  private View viewRight;

  private View viewReset;

  private View viewApply;

  public ImageRotateFragment_ViewBinding(final ImageRotateFragment target, View source) {
    this.target = target;

    View view;
    // The ButterKnife Utils lookups throw if the id is not found in source, and the description
    // string names the field or method in that error.
    target.mRotateScaleBar = Utils.findRequiredViewAsType(source, R.id.rotate_scalebar, "field 'mRotateScaleBar'", RotateScaleBar.class);
    // One lookup serves both the fragment field and the listener; castView checks that the view is
    // an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.btn_zoomin, "field 'mBtnZoomIn' and method 'onBtnClick'");
    target.mBtnZoomIn = Utils.castView(view, R.id.btn_zoomin, "field 'mBtnZoomIn'", AppCompatImageView.class);
    viewZoomIn = view;
    view.setOnClickListener(new ImageRotateZoomInClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_zoomout, "field 'mBtnZoomOut' and method 'onBtnClick'");
    target.mBtnZoomOut = Utils.castView(view, R.id.btn_zoomout, "field 'mBtnZoomOut'", AppCompatImageView.class);
    viewZoomOut = view;
    view.setOnClickListener(new ImageRotateZoomOutClickListener(this, target));
    // The TextView only gets stored and has no listener; the clickable rotate view is looked up
    // under its own id next.
    target.mTvRotate90 = Utils.findRequiredViewAsType(source, R.id.tv_rotate90, "field 'mTvRotate90'", TextView.class);
    // This id and the ones after it only get listeners, and the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.btn_rotate90, "method 'onBtnClick'");
    viewRotate90 = view;
    view.setOnClickListener(new ImageRotateRotate90ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_up, "method 'onBtnClick'");
    viewUp = view;
    view.setOnClickListener(new ImageRotateUpClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'onBtnClick'");
    viewDown = view;
    view.setOnClickListener(new ImageRotateDownClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onBtnClick'");
    viewLeft = view;
    view.setOnClickListener(new ImageRotateLeftClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onBtnClick'");
    viewRight = view;
    view.setOnClickListener(new ImageRotateRightClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onBtnClick'");
    viewReset = view;
    view.setOnClickListener(new ImageRotateResetClickListener(this, target));
    // Apply has its own listener class, and its description names onClickBtnApply rather than
    // onBtnClick.
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
    viewApply = view;
    view.setOnClickListener(new ImageRotateApplyListener(this, target));
  }

  @Override
  public void unbind() {
    final ImageRotateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated call fail at the check above.
    this.target = null;

    target.mRotateScaleBar = null;
    target.mBtnZoomIn = null;
    target.mBtnZoomOut = null;
    target.mTvRotate90 = null;

    // Each listener was built with this binding and the fragment, so its view's listener is
    // removed and then the reference to the view is dropped.
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewRotate90.setOnClickListener(null);
    viewRotate90 = null;
    viewUp.setOnClickListener(null);
    viewUp = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
