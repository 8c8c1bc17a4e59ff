/*
 * Button handler whose onClick does nothing; its manager argument is neither stored nor used.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

    OkClickListener(BillingManager manager) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
