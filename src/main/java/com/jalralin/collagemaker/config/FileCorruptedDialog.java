/*
 * Shows an alert saying a file is corrupted, whose OK button opens the app's store page through
 * OpenUrlClickListener. The listener reads url and context from this object when clicked, so those
 * fields must be set before the dialog is shown. If the dialog cannot be shown, the note is shown
 * as a toast on the application context instead.
 */
package com.jalralin.collagemaker.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.widget.CustomToast;

import photocollage.photoeditor.photocollageeditor.R;

public class FileCorruptedDialog {
    Context context;
    String title = "";
    String message = "";
    String buttonText = "";
    String url = "";

    public FileCorruptedDialog(Context context) {
        this.context = context;
    }

    public void showFileCorruptedDialog() {
        try {
            // Assigned here rather than when the object is built; OpenUrlClickListener reads it
            // only at click time.
            url = "http://market.android.com/details?id=" + "photocollage.photoeditor.photocollageeditor";

            title = context.getString(R.string.file_corrupted_title);
            message = context.getString(R.string.file_corrupted_note);
            buttonText = "OK";

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(title);
            builder.setMessage(message);

            // The listener keeps this object and reads url and context from it when clicked.
            builder.setPositiveButton(buttonText, new OpenUrlClickListener(this));

            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            try {
                // A BadTokenException means the context has no usable window for a dialog, so the
                // toast uses the application context, which needs none.
                CustomToast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        } catch (Exception e) {
            try {
                // Any other failure falls back to the same toast.
                CustomToast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        }
    }
}
