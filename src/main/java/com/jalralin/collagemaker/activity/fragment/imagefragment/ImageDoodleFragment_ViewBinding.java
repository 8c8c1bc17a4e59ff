/*
 * Binds the doodle fragment's views from an inflated layout. Twelve fragment fields are assigned,
 * and ten views get click listeners built with this binding and the fragment. btn_cancel is looked
 * up only to attach its listener. unbind nulls the twelve fields and detaches all ten listeners;
 * it can run only once, after the constructor has finished.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageDoodleFragment_ViewBinding implements Unbinder {
  private ImageDoodleFragment target;

  /**
   * Each of the ten View fields holds a view that was given a listener, so unbind can detach it
   * after the fragment fields are gone.
   */
  private View view2131296274;

  private View view2131296482;

  private View view2131296629;

  private View viewPaintColor;

  private View view2131296522;

  private View view2131296523;

  private View view2131296524;

  private View view2131296525;

  private View view2131296526;

  private View view2131296269;

  public ImageDoodleFragment_ViewBinding(final ImageDoodleFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not found under source; the message names the field
    // and handler to report in that failure.
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onViewClick'");
    // Only checks the view type; the fragment keeps no field for it.
    Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageView.class);
    view2131296274 = view;
    view.setOnClickListener(new ImageDoodleApplyClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.paint_width, "field 'mPaintWidth' and method 'onViewClick'");
    target.mPaintWidth = Utils.castView(view, R.id.paint_width, "field 'mPaintWidth'", AppCompatImageView.class);
    view2131296482 = view;
    view.setOnClickListener(new ImageDoodlePaintWidthClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.doodle_icon, "field 'mIcon' and method 'onViewClick'");
    target.mIcon = Utils.castView(view, R.id.doodle_icon, "field 'mIcon'", AppCompatImageView.class);
    view2131296629 = view;
    view.setOnClickListener(new ImageDoodleDoodleIconClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.paint_color, "field 'mBtnColor' and method 'onViewClick'");
    target.mBtnColor = Utils.castView(view, R.id.paint_color, "field 'mBtnColor'", ImageView.class);
    // Kept like the numbered fields so unbind detaches this listener too.
    viewPaintColor = view;
    view.setOnClickListener(new ImageDoodlePaintColorClickListener(this, target));
    // Only checks the view type; the fragment keeps no field for it.
    Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImage'", ImageView.class);
    // findRequiredViewAsType looks up and casts in one call; it is used for views that need no
    // listener.
    target.mColorSelected = Utils.findRequiredViewAsType(source, R.id.color_selected, "field 'mColorSelected'", LinearLayout.class);
    target.mColorBarView = Utils.findRequiredViewAsType(source, R.id.color_bar_view, "field 'mColorBarView'", RelativeLayout.class);
    // Each width icon gets its own listener instance built with this binding and the fragment.
    view = Utils.findRequiredView(source, R.id.width_icon1, "field 'mWidthIcon1' and method 'onViewClick'");
    target.mWidthIcon1 = Utils.castView(view, R.id.width_icon1, "field 'mWidthIcon1'", AppCompatImageView.class);
    view2131296522 = view;
    view.setOnClickListener(new ImageDoodleWidthIcon1ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.width_icon2, "field 'mWidthIcon2' and method 'onViewClick'");
    target.mWidthIcon2 = Utils.castView(view, R.id.width_icon2, "field 'mWidthIcon2'", AppCompatImageView.class);
    view2131296523 = view;
    view.setOnClickListener(new ImageDoodleWidthIcon2ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.width_icon3, "field 'mWidthIcon3' and method 'onViewClick'");
    target.mWidthIcon3 = Utils.castView(view, R.id.width_icon3, "field 'mWidthIcon3'", AppCompatImageView.class);
    view2131296524 = view;
    view.setOnClickListener(new ImageDoodleWidthIcon3ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.width_icon4, "field 'mWidthIcon4' and method 'onViewClick'");
    target.mWidthIcon4 = Utils.castView(view, R.id.width_icon4, "field 'mWidthIcon4'", AppCompatImageView.class);
    view2131296525 = view;
    view.setOnClickListener(new ImageDoodleWidthIcon4ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.width_icon5, "field 'mWidthIcon5' and method 'onViewClick'");
    target.mWidthIcon5 = Utils.castView(view, R.id.width_icon5, "field 'mWidthIcon5'", AppCompatImageView.class);
    view2131296526 = view;
    view.setOnClickListener(new ImageDoodleWidthIcon5ClickListener(this, target));
    target.mTvBrush = Utils.findRequiredViewAsType(source, R.id.tv_brush, "field 'mTvBrush'", TextView.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'",
        RecyclerView.class);
    // btn_cancel gets a listener but no fragment field, so unbind only detaches its listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClick'");
    view2131296269 = view;
    view.setOnClickListener(new ImageDoodleCancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    ImageDoodleFragment target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaintWidth = null;
    target.mIcon = null;
    target.mBtnColor = null;
    target.mColorSelected = null;
    target.mColorBarView = null;
    target.mWidthIcon1 = null;
    target.mWidthIcon2 = null;
    target.mWidthIcon3 = null;
    target.mWidthIcon4 = null;
    target.mWidthIcon5 = null;
    target.mTvBrush = null;
    target.mColorSelectorRv = null;

    // The views are held in this binding's own fields, so listeners can still be detached after
    // the fragment fields are nulled.
    view2131296274.setOnClickListener(null);
    view2131296274 = null;
    view2131296482.setOnClickListener(null);
    view2131296482 = null;
    view2131296629.setOnClickListener(null);
    view2131296629 = null;
    viewPaintColor.setOnClickListener(null);
    viewPaintColor = null;
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296523.setOnClickListener(null);
    view2131296523 = null;
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
    view2131296525.setOnClickListener(null);
    view2131296525 = null;
    view2131296526.setOnClickListener(null);
    view2131296526 = null;
    view2131296269.setOnClickListener(null);
    view2131296269 = null;
  }
}
