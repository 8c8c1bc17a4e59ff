/*
 * Writes five views from the inflated layout into LayoutFragment's fields by id and type, and
 * unbind nulls them again. No listeners are attached here; LayoutFragment sets up the list and the
 * ratio button click itself.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class LayoutFragment_ViewBinding implements Unbinder {
  private LayoutFragment target;

  /**
   * Any missing id or wrong view type throws, so the layout must define all five.
   */
  public LayoutFragment_ViewBinding(LayoutFragment target, View source) {
    this.target = target;

    target.mTemplatesRecyclerView = Utils.findRequiredViewAsType(source, R.id.templates_recyclerView, "field 'mTemplatesRecyclerView'", RecyclerView.class);
    target.mBtnRatio = Utils.findRequiredViewAsType(source, R.id.layout_ratio, "field 'mBtnRatio'", RelativeLayout.class);
    target.mTvRatio = Utils.findRequiredViewAsType(source, R.id.layout_ratio_tv, "field 'mTvRatio'", TextView.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.templates_line, "field 'mViewLine'");
    target.mIvShadow = Utils.findRequiredViewAsType(source, R.id.templates_shadow, "field 'mIvShadow'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    LayoutFragment target = this.target;
    // Only the first unbind succeeds; the target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemplatesRecyclerView = null;
    target.mBtnRatio = null;
    target.mTvRatio = null;
    target.mViewLine = null;
    target.mIvShadow = null;
  }
}
