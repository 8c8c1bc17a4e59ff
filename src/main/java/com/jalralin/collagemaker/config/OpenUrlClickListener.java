/*
 * Click handler for the corrupted-file dialog that opens the owner's url with a VIEW intent, using
 * the owner's context to start it.
 */
package com.jalralin.collagemaker.config;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
    OpenUrlClickListener(FileCorruptedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // url is read at click time, so the owner must have set it before the dialog appeared.
        Uri uri = Uri.parse(owner.url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(268435456);
        owner.context.startActivity(intent);
    }

    final FileCorruptedDialog owner;
}
