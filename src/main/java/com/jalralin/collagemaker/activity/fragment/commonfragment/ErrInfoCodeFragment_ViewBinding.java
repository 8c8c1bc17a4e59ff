/*
 * Generated ButterKnife binding for ErrInfoCodeFragment: it fills the message view and routes the
 * OK and report buttons through their own click listeners. unbind clears the field and both
 * listeners and may be called only once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Binds the message text and sends clicks on OK and report to onClick.
 */
public class ErrInfoCodeFragment_ViewBinding implements Unbinder {
  private ErrInfoCodeFragment target;
  private View okView;
  private View reportView;

  public ErrInfoCodeFragment_ViewBinding(ErrInfoCodeFragment target, View source) {
    this.target = target;

    // Lookup fails with an exception if tv_desc is missing or is not a TextView.
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    okView = view;
    // Each button has its own listener object, but both hold this binding and the fragment.
    view.setOnClickListener(new ErrInfoOkClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_report, "method 'onClick'");
    reportView = view;
    view.setOnClickListener(new ErrInfoReportClickListener(this, target));
  }

  @Override
  public void unbind() {
    ErrInfoCodeFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMessage = null;

    // Both listeners are removed, so neither button keeps the fragment reachable after unbind.
    okView.setOnClickListener(null);
    okView = null;
    reportView.setOnClickListener(null);
    reportView = null;
  }
}
