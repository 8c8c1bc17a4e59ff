/*
 * Binds ImageTextFragment's views from its inflated layout. Six buttons get debounced click
 * listeners. Five of those buttons, three layouts and a space are written into the fragment's
 * fields. Each clickable view is also kept in a private field here, because unbind must later
 * detach its listener. A binding can be released only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageTextFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private ImageTextFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, so the
   * layout must contain every id used here.
   */
  public ImageTextFragment_ViewBinding(ImageTextFragment target, View source) {
    this.target = target;

    // Reused for each clickable view so its listener can be attached after the cast.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onClick'");
    // The apply button is only type-checked; the fragment keeps no field for it.
    Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageView.class);
    // Kept so unbind can remove this listener later.
    btnApplyView = view;
    // Each listener is built from this binding and the target fragment.
    view.setOnClickListener(new ImageTextApplyClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_keyboard, "field 'mBtnKeyboard' and method 'onClick'");
    target.mBtnKeyboard =
        Utils.castView(view, R.id.btn_keyboard, "field 'mBtnKeyboard'",
            AppCompatImageView.class);
    btnKeyboardView = view;
    view.setOnClickListener(new ImageTextKeyboardClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_font_color, "field 'mBtnFontColor' and method 'onClick'");
    target.mBtnFontColor =
        Utils.castView(view, R.id.btn_font_color, "field 'mBtnFontColor'",
            AppCompatImageView.class);
    btnFontColorView = view;
    view.setOnClickListener(new ImageTextFontColorClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_font, "field 'mBtnFont' and method 'onClick'");
    target.mBtnFont = Utils.castView(view, R.id.btn_font, "field 'mBtnFont'", AppCompatImageView.class);
    btnFontView = view;
    view.setOnClickListener(new ImageTextFontClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_snap, "field 'mBtnSnap' and method 'onClick'");
    target.mBtnSnap = Utils.castView(view, R.id.btn_snap, "field 'mBtnSnap'", AppCompatImageView.class);
    btnSnapView = view;
    view.setOnClickListener(new ImageTextSnapClickListener(this, target));
    // Layouts and the space are only looked up and stored; they get no listener and no private
    // copy.
    target.mTextLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'mTextLayout'", ViewGroup.class);
    target.mTextTabLayout = Utils.findRequiredViewAsType(source, R.id.text_tab_layout, "field 'mTextTabLayout'", ViewGroup.class);
    target.mBottomChildLayout = Utils.findRequiredViewAsType(source, R.id.bottom_child_layout, "field 'mBottomChildLayout'", KPSwitchFSPanelFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_background, "field 'mBtnBackground' and method 'onClick'");
    target.mBtnBackground = Utils.castView(view, R.id.btn_background, "field 'mBtnBackground'", AppCompatImageView.class);
    btnBackgroundView = view;
    view.setOnClickListener(new ImageTextBackgroundClickListener(this, target));
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);
  }

  @Override
  public void unbind() {
    ImageTextFragment target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as released from this point even though
    // cleanup continues.
    this.target = null;

    // Drops the fragment's references to every bound view, including those without listeners.
    target.mBtnKeyboard = null;
    target.mBtnFontColor = null;
    target.mBtnFont = null;
    target.mBtnSnap = null;
    target.mTextLayout = null;
    target.mTextTabLayout = null;
    target.mBottomChildLayout = null;
    target.mBtnBackground = null;
    target.mSpace = null;

    // Each listener was built with the fragment; detaching it and nulling the view ends this
    // binding's hold on both.
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
    btnKeyboardView.setOnClickListener(null);
    btnKeyboardView = null;
    btnFontColorView.setOnClickListener(null);
    btnFontColorView = null;
    btnFontView.setOnClickListener(null);
    btnFontView = null;
    btnSnapView.setOnClickListener(null);
    btnSnapView = null;
    btnBackgroundView.setOnClickListener(null);
    btnBackgroundView = null;
  }

  /**
   * Views that carry a listener from the constructor; set only there and cleared in unbind.
   */
  private View btnApplyView;

  private View btnKeyboardView;

  private View btnFontColorView;

  private View btnFontView;

  private View btnSnapView;

  private View btnBackgroundView;
}
