/*
 * Button handler whose onClick does nothing; its manager argument is neither stored nor used.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(BillingManager manager) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
