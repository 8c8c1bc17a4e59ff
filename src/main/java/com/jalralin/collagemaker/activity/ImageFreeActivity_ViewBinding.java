/*
 * Wires an ImageFreeActivity's view fields to views found in a given source hierarchy, and later
 * releases them. The constructor resolves each field by resource id and fails if a view is absent.
 * unbind nulls the same fields and may run at most once per binding.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.FreeBottomMenu;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageFreeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private ImageFreeActivity target;

  public ImageFreeActivity_ViewBinding(ImageFreeActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class ends construction with an
    // exception naming the field from the description string.
    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.free_back, "field 'mBtnBack'", ImageView.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.free_save, "field 'mBtnSave'", TextView.class);
    // These four menu buttons are kept as plain View, so no cast check is made for them.
    target.mCropLayout = Utils.findRequiredView(source, R.id.btn_menu_crop, "field 'mCropLayout'");
    target.mFilterLayout = Utils.findRequiredView(source, R.id.btn_menu_filter, "field 'mFilterLayout'");
    target.mFlipHLayout = Utils.findRequiredView(source, R.id.btn_flip_h, "field 'mFlipHLayout'");
    target.mFlipVLayout = Utils.findRequiredView(source, R.id.btn_flip_v, "field 'mFlipVLayout'");
    target.mFreeMenuLayout = Utils.findRequiredViewAsType(source, R.id.free_menu_layout, "field 'mFreeMenuLayout'", ViewGroup.class);
    target.mFreeMenu = Utils.findRequiredViewAsType(source, R.id.free_menu, "field 'mFreeMenu'", ViewGroup.class);
    target.mMenuMask = Utils.findRequiredView(source, R.id.free_menu_mask, "field 'mMenuMask'");
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edittext_input, "field 'mEditText'", EditText.class);
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'mBottomMenu'", FreeBottomMenu.class);
  }

  @Override
  public void unbind() {
    ImageFreeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above rejects any later call.
    this.target = null;

    target.mBtnBack = null;
    target.mBtnSave = null;
    target.mCropLayout = null;
    target.mFilterLayout = null;
    target.mFlipHLayout = null;
    target.mFlipVLayout = null;
    target.mFreeMenuLayout = null;
    target.mFreeMenu = null;
    target.mMenuMask = null;
    target.mEditText = null;
    target.mBottomMenu = null;
  }
}
