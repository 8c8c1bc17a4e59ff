/*
 * Generated ButterKnife binding for ErrGeneralFragment: it fills the message view and routes the
 * OK button through ErrGeneralClickListener. unbind reverses both and may be called only once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Binds the message text and sends a click on OK to dismissDialog.
 */
public class ErrGeneralFragment_ViewBinding implements Unbinder {
  private ErrGeneralFragment target;
  private View okView;

  public ErrGeneralFragment_ViewBinding(ErrGeneralFragment target, View source) {
    this.target = target;

    // A required lookup: if the layout lacks tv_desc, or it is not a TextView, binding fails with
    // an exception naming the field.
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'dismissDialog'");
    okView = view;
    view.setOnClickListener(new ErrGeneralClickListener(this, target));
  }

  @Override
  public void unbind() {
    ErrGeneralFragment target = this.target;
    // The target is cleared first, so a second unbind throws rather than acting on stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMessage = null;

    // Removing the listener drops its reference to the fragment.
    okView.setOnClickListener(null);
    okView = null;
  }
}
