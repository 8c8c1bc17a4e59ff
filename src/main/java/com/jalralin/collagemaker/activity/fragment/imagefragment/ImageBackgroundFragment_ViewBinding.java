/*
 * Connects the fragment to its layout. The constructor finds each view in the source view, stores
 * it in the fragment's fields, and attaches listeners to the cancel and apply buttons. unbind
 * reverses this by nulling those fields and detaching the listeners. Fragment code may use the
 * bound fields only between the two calls.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageBackgroundFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the fragment's fields; it is null once unbound.
   */
  private ImageBackgroundFragment target;

  /**
   * Kept so that unbind can detach the cancel button's listener.
   */
  private View viewBtnCancel;

  private View viewBtnApply;

  /**
   * Each findRequired call throws if the view is missing from the layout, so the layout must
   * contain every id listed here.
   */
  public ImageBackgroundFragment_ViewBinding(final ImageBackgroundFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup also checks the widget's class, so an id bound to a different widget type fails
    // here rather than later.
    target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source, R.id.blur_lever_seekBar, "field 'mBlurLeverSeekBar'", SeekBar.class);
    target.mThumbnailRv = Utils.findRequiredViewAsType(source, R.id.recyclerView_gallery_thumbnail, "field 'mThumbnailRv'", RecyclerView.class);
    target.filterSelected = Utils.findRequiredViewAsType(source, R.id.filter_selected, "field 'filterSelected'", LinearLayout.class);
    target.colorBarView = Utils.findRequiredViewAsType(source, R.id.color_bar_view, "field 'colorBarView'", RelativeLayout.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    viewBtnCancel = view;
    // btn_cancel and btn_apply are the same ids the fragment's onClick switches on.
    view.setOnClickListener(new ImageBackgroundCancelClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
    viewBtnApply = view;
    view.setOnClickListener(new ImageBackgroundApplyClickListener(this, target));
  }

  @Override
  public void unbind() {
    ImageBackgroundFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments any use of these fields throws NullPointerException, so teardown
    // code must not touch them.
    target.mBlurLeverSeekBar = null;
    target.mThumbnailRv = null;
    target.filterSelected = null;
    target.colorBarView = null;
    target.mColorSelectorRv = null;
    target.mTvTitle = null;

    // The click listeners are removed so the buttons no longer reach the fragment after unbinding.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnApply.setOnClickListener(null);
    viewBtnApply = null;
  }
}
