/*
 * Opens the sticker store when its button is tapped. It logs the click, creates a
 * StoreStickerFragment told that it came from "StickerFragment", and places it in the full-screen
 * store container with slide animations. Back pops it off the back stack.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;

import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.StoreStickerFragment;

import photocollage.photoeditor.photocollageeditor.R;

class StickerStoreClickListener implements View.OnClickListener {
    final StickerFragment fragment;

    StickerStoreClickListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CollageUtils.logSelectContent(fragment.context, "Click_Sticker", "Store");
        StoreStickerFragment storeStickerFragment = new StoreStickerFragment();
        storeStickerFragment.updateProgress("StickerFragment");
        // The transaction is skipped when the fragment is no longer attached to an activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                            .replace(R.id.full_screen_fragment_for_store, storeStickerFragment, StoreStickerFragment.class.getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }
}
