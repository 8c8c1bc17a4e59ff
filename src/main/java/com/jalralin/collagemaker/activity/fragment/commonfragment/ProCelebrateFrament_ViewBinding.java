/*
 * Butter Knife style binding that finds the required OK button in the inflated layout and attaches
 * a debounced listener that acts for the fragment. It detaches that listener again on unbind.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ProCelebrateFrament_ViewBinding implements Unbinder {
  private ProCelebrateFrament target;

  private View okButtonView;

  public ProCelebrateFrament_ViewBinding(final ProCelebrateFrament target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    okButtonView = view;
    view.setOnClickListener(new ProCelebrateClickListener(this, target));
  }

  @Override
  public void unbind() {
    // target is cleared by the first unbind, so a second call fails fast instead of touching a
    // released view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
