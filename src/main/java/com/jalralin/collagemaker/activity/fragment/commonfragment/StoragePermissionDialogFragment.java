/*
 * Dialog fragment explaining how to grant storage permission by hand. It shows three instruction
 * lines and a positive button whose ConfirmClickListener receives this fragment. openAppSettings
 * opens the system details screen for this app.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import photocollage.photoeditor.photocollageeditor.R;

public class StoragePermissionDialogFragment extends DialogFragment {
    final void openAppSettings() {
        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI names this app, so the settings intent opens this app's own details
        // page.
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        i.setData(uri);
        startActivity(i);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Joins the three instruction strings with newlines so each step shows on its own line.
        String storagePermission = String.format("%s\n%s\n%s", getString(R.string.open_settings_0), getString(R.string.tap_permissions), getString(R.string.turn_on_storage));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.request_storage_rationale));
        builder.setPositiveButton(getString(R.string.open_settings_1), new ConfirmClickListener(this));
        builder.setMessage(storagePermission);
        return builder.create();
    }
}
