/*
 * Opens the font store with SHOW_IMPORT set to true. It replaces the full-screen store container
 * using bottom-in and bottom-out animations for both entering and popping, and it adds the change
 * to the back stack so Back closes the store.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalralin.collagemaker.store.FontStoreFragment;

import photocollage.photoeditor.photocollageeditor.R;

class TextStoreClickListener implements View.OnClickListener {
  private final TextFontPanel panel;

  TextStoreClickListener(TextFontPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View view) {
    // The click is skipped when there is no activity, the activity is finishing, or the panel is
    // not added, because then there is no usable fragment manager to run the transaction.
    if (panel.getActivity() != null && !panel.getActivity().isFinishing()
        && panel.isAdded()) {
      Fragment fragment = new FontStoreFragment();
      Bundle bundle = new Bundle();
      bundle.putBoolean("SHOW_IMPORT", true);
      fragment.setArguments(bundle);
      // commitAllowingStateLoss lets the change go through even after the activity state has been
      // saved, but the change is lost if that saved state is later restored.
      panel.getActivity().getSupportFragmentManager()
          .beginTransaction()
          .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in,
              R.anim.bottom_out)
          .replace(R.id.full_screen_fragment_for_store,
              fragment,
              FontStoreFragment.class.getName())
          .addToBackStack(null)
          .commitAllowingStateLoss();
    }
  }
}
