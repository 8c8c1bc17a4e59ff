/*
 * Button handler that only dismisses its dialog; the manager passed to the constructor is ignored.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(BillingManager manager) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
