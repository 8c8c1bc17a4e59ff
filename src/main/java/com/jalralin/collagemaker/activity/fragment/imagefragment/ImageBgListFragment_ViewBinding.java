/*
 * Binds ImageBgListFragment's list, title layout and title text from the inflated view, and routes
 * Cancel and Apply clicks to it through listener objects that hold this binding and the fragment.
 * Each lookup is required, so a missing id fails binding. unbind clears those fields and both
 * listeners, and may run only once; a second call throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageBgListFragment_ViewBinding implements Unbinder {
  private ImageBgListFragment target;

  private View cancelView;

  private View applyView;

  /**
   * Each button view is kept so that unbind can detach its listener.
   */
  public ImageBgListFragment_ViewBinding(final ImageBgListFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.background_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.background_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new ImageBgListCancelClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
    applyView = view;
    view.setOnClickListener(new ImageBgListApplyClickListener(this, target));
  }

  @Override
  public void unbind() {
    ImageBgListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleLayout = null;
    target.mTvTitle = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
