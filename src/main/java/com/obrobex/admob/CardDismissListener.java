package com.obrobex.admob;

import android.content.DialogInterface;

/**
 * Reports the full-screen native card closed when its dialog goes away.
 */
class CardDismissListener implements DialogInterface.OnDismissListener {
    final AdmobInterstitial card;

    CardDismissListener(AdmobInterstitial card) {
        this.card = card;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cleared first, so a later destroy does not dismiss a dialog that is already gone.
        card.dialog = null;
        if (card.listener != null) {
            card.listener.onAdClosed(card.activity);
        }
    }
}
