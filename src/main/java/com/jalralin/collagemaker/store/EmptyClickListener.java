/*
 * A dialog click listener that takes a FontStoreFragment but ignores it, and does nothing when
 * clicked.
 */
package com.jalralin.collagemaker.store;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

    EmptyClickListener(FontStoreFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
