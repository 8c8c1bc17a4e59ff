/*
 * Opens the sticker store from the tattoo screen. It logs the click under "Click_Tattoo", passes
 * "TattooFragment" to the new StoreStickerFragment and slides it into the full-screen store
 * container. Adding it to the back stack lets Back close it, and commitAllowingStateLoss lets the
 * commit run even after state was saved.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;

import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.StoreStickerFragment;

import photocollage.photoeditor.photocollageeditor.R;

class TattooStoreClickListener implements View.OnClickListener {
    final TattooFragment fragment;

    TattooStoreClickListener(TattooFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        CollageUtils.logSelectContent(this.fragment.appContext, "Click_Tattoo", "Store");
        StoreStickerFragment storeStickerFragment = new StoreStickerFragment();
        storeStickerFragment.updateProgress("TattooFragment");
        this.fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                .replace(R.id.full_screen_fragment_for_store, storeStickerFragment, StoreStickerFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
    }
}
