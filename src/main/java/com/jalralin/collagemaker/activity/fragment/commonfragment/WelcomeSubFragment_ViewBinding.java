/*
 * ButterKnife-style binding for WelcomeSubFragment. The constructor finds the back, buy and keep
 * views in the inflated layout and attaches debounced listeners that all route to the fragment's
 * onClick. It keeps the views so that unbind can detach them later.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class WelcomeSubFragment_ViewBinding implements Unbinder {
  private WelcomeSubFragment target;

  private View backView;

  private View buyView;

  private View keepView;

  public WelcomeSubFragment_ViewBinding(final WelcomeSubFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the onClick method in
    // its message.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new BackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_buy, "method 'onClick'");
    buyView = view;
    view.setOnClickListener(new BuyClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_keep, "method 'onClick'");
    keepView = view;
    view.setOnClickListener(new KeepClickListener(this, target));
  }

  @Override
  public void unbind() {
    // unbind may run only once; a second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners and references lets the fragment and its views be released after the
    // view is destroyed.
    backView.setOnClickListener(null);
    backView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    keepView.setOnClickListener(null);
    keepView = null;
  }
}
