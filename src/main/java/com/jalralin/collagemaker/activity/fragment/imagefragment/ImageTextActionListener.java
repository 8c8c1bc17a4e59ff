/*
 * Handles the cancel and apply buttons of the text editing screen and ignores any other view id.
 * Cancel has the presenter drop the edit, then removes ImageTextFragment from the activity. Apply
 * commits the edit through the presenter and shows the ad layout, top bar and text layout again.
 * It also hides the edit and bottom child layouts and clears the tab selection.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

class ImageTextActionListener implements View.OnClickListener {
  private final ImageTextFragment fragment;

  ImageTextActionListener(ImageTextFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_cancel_edit:
        fragment.presenter.cancelEdit();
        android.support.design.a.b_2.removeFragment(fragment.activity, ImageTextFragment.class);
        break;
      case R.id.btn_apply_edit:
        fragment.mEnableRemove = false;
        fragment.initAlignButtons();
        // The 60 dp margin is converted for the screen density, for example 180 px at density 3.
        fragment.setAlignLayoutBottomMargin(DimensionUtils.dp2px(fragment.appContext, 60.0f));
        fragment.presenter.applyEdit();
        fragment.setAdLayoutVisible(true);
        fragment.setTopBarVisible(true);
        fragment.setFragmentViewsVisible(true);
        CollageUtils.setSelectedChild(fragment.mTextTabLayout, (View) null);
        CollageUtils.setVisibilityIfChanged(fragment.mTextLayout, View.VISIBLE);
        CollageUtils.setVisibilityIfChanged(fragment.editTextLayout, View.GONE);
        CollageUtils.setVisibilityIfChanged(fragment.mBottomChildLayout, View.GONE);
        CollageUtils.setVisibleOrGone(fragment.mSpace, true);
        // A pending auto-show name is consumed only once. It is cleared from both the field and
        // the fragment arguments, so a later apply or a recreated fragment does not reopen the
        // font panel.
        if (fragment.mAutoShowName != null) {
          fragment.mAutoShowName = null;
          fragment.getArguments().remove("STORE_AUTOSHOW_NAME");
          fragment.showFontPanel();
        }
        break;
    }
  }
}
