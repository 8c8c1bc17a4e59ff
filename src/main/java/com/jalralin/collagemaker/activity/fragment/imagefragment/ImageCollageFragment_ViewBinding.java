/*
 * Binds the collage fragment's three tab TextViews (layout, border, background) and its three
 * selection-indicator views from an inflated layout. It gives each tab a click listener built with
 * this binding and the fragment. unbind reverses this: it nulls the six fragment fields and
 * detaches the three listeners. It can run only once, after the constructor has finished.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageCollageFragment_ViewBinding implements Unbinder {
  private ImageCollageFragment target;

  /**
   * Each of the three View fields holds a view that was given a click listener, so unbind can
   * detach it; the constructor sets them and unbind nulls them.
   */
  private View view2131296475;

  private View view2131296468;

  private View view2131296460;

  public ImageCollageFragment_ViewBinding(final ImageCollageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not found under source; the message names the field
    // and handler to report in that failure.
    view = Utils.findRequiredView(source, R.id.grid_layout, "field 'mBtnLayout' and method 'onClickView'");
    target.mBtnLayout = Utils.castView(view, R.id.grid_layout, "field 'mBtnLayout'", TextView.class);
    view2131296475 = view;
    view.setOnClickListener(new ImageCollageGridLayoutClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.grid_border, "field 'mBtnBorder' and method 'onClickView'");
    target.mBtnBorder = Utils.castView(view, R.id.grid_border, "field 'mBtnBorder'", TextView.class);
    view2131296468 = view;
    view.setOnClickListener(new ImageCollageGridBorderClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.grid_background, "field 'mBtnBackground' and method 'onClickView'");
    target.mBtnBackground = Utils.castView(view, R.id.grid_background, "field 'mBtnBackground'", TextView.class);
    view2131296460 = view;
    view.setOnClickListener(new ImageCollageGridBackgroundClickListener(this, target));
    // The selected_* indicators are bound as plain Views with no listener, so unbind only has to
    // null them.
    target.mSelectedLayout = Utils.findRequiredView(source, R.id.selected_layout, "field 'mSelectedLayout'");
    target.mSelectedBorder = Utils.findRequiredView(source, R.id.selected_border, "field 'mSelectedBorder'");
    target.mSelectedBackground = Utils.findRequiredView(source, R.id.selected_background, "field 'mSelectedBackground'");
  }

  @Override
  public void unbind() {
    ImageCollageFragment target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnLayout = null;
    target.mBtnBorder = null;
    target.mBtnBackground = null;
    target.mSelectedLayout = null;
    target.mSelectedBorder = null;
    target.mSelectedBackground = null;

    // The tab views are held in this binding's own fields, so their listeners can still be
    // detached after the fragment fields are nulled; each listener was built with this binding and
    // the fragment.
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
    view2131296460.setOnClickListener(null);
    view2131296460 = null;
  }
}
