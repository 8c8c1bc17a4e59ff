/*
 * Builds AlertDialog instances that always use the library's own alert dialog style from R.style,
 * given a Context.
 */
package com.dalrarix.lib.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import photocollage.photoeditor.photocollageeditor.R;

public class ThemedAlertDialog extends AlertDialog.Builder {
    public ThemedAlertDialog(Context context) {
        super(context, R.style.lib_v7_alert_dialog_theme);

    }

}
