/*
 * Wires MainActivity's view fields and click handlers to the layout under source, and undoes that
 * wiring in unbind. The constructor looks up each view by id and stores typed views straight into
 * the activity's fields. For the seven clickable views it also keeps the raw View in a private
 * field and attaches a listener object. unbind may run once after construction: it nulls the
 * activity fields, detaches every listener and drops the stored views.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnProView;

  private View btnSettingView;

  private View homeCollageView;

  private View homePinBoardView;

  private View homeEditView;

  private View homeMirrorView;

  private View homeMaterialView;

  /**
   * source must already contain every id looked up here, because each lookup is required and fails
   * instead of returning null.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error raised when the id is missing or the view has a
    // different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvCollage = Utils.findRequiredViewAsType(source, R.id.tv_collage, "field 'mTvCollage'", TextView.class);
    target.mTvPinBoard = Utils.findRequiredViewAsType(source, R.id.tv_pin_board, "field 'mTvPinBoard'", TextView.class);
    target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    target.mTvMirror = Utils.findRequiredViewAsType(source, R.id.tv_mirror, "field 'mTvMirror'", TextView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressView'", FrameLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", FrameLayout.class);
    // btn_pro is found once as a plain View so the same instance backs both the typed mBtnPro
    // field and the click listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.btn_pro, "field 'mBtnPro' and method 'onViewClicked'");
    target.mBtnPro = Utils.castView(view, R.id.btn_pro, "field 'mBtnPro'", AppCompatImageView.class);
    // Kept so that unbind can detach the listener even after the activity's mBtnPro field has been
    // nulled.
    btnProView = view;
    view.setOnClickListener(new ProClickListener(this, target));
    target.mNewMark = Utils.findRequiredViewAsType(source, R.id.new_mark, "field 'mNewMark'", TextView.class);
    // The settings and home views get no activity field, only a listener, so this class's private
    // fields are the only references to them.
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onViewClicked'");
    btnSettingView = view;
    view.setOnClickListener(new SettingClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.home_collage, "method 'onViewClicked'");
    homeCollageView = view;
    view.setOnClickListener(new MainHomeCollageClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.home_pin_board, "method 'onViewClicked'");
    homePinBoardView = view;
    view.setOnClickListener(new MainHomePinBoardClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.home_edit, "method 'onViewClicked'");
    homeEditView = view;
    view.setOnClickListener(new MainHomeEditClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.home_mirror, "method 'onViewClicked'");
    homeMirrorView = view;
    view.setOnClickListener(new MainHomeMirrorClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.home_material, "method 'onViewClicked'");
    homeMaterialView = view;
    view.setOnClickListener(new MainHomeMaterialClickListener(this, target));
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here instead of dereferencing view fields that were already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any repeat call stops at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mTvCollage = null;
    target.mTvPinBoard = null;
    target.mTvEdit = null;
    target.mTvMirror = null;
    target.mProgressView = null;
    target.mMainLayout = null;
    target.mBtnPro = null;
    target.mNewMark = null;

    // Detaching listeners drops the listener objects that hold the activity, so views that outlive
    // this binding no longer keep it reachable.
    btnProView.setOnClickListener(null);
    btnProView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    homeCollageView.setOnClickListener(null);
    homeCollageView = null;
    homePinBoardView.setOnClickListener(null);
    homePinBoardView = null;
    homeEditView.setOnClickListener(null);
    homeEditView = null;
    homeMirrorView.setOnClickListener(null);
    homeMirrorView = null;
    homeMaterialView.setOnClickListener(null);
    homeMaterialView = null;
  }
}
