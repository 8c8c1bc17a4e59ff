/*
 * Sends one image shared in from another app to the editor, or explains why it can't be opened.
 * onCreate accepts only ACTION_SEND intents, checks the EXTRA_STREAM uri with
 * DimensionUtils.checkUri, then either forwards the uri to DummyActivity and finishes, or stays
 * open behind a ReportDialog. The dialog's buttons and listeners reach back into the activity,
 * where sendReport mails the failure at most once per activity instance and then closes the
 * activity unless told to keep it open.
 */
package com.jalralin.collagemaker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Entry point for a single image shared in from another app: it opens the photo in the
 * single-photo editor (mode 1) through DummyActivity. An image that can't be opened shows a
 * dialog that offers to report the failure by e-mail.
 */
public class ShareEntryEditActivity extends AppCompatActivity {

    /**
     * Set by the first sendReport call, so repeated taps or a cancel after a report never send a
     * second e-mail.
     */
    private boolean reportSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("ShareEntryEditActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        Intent intent = getIntent();
        // Any other action, or no intent, finishes at once without showing anything.
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            finish();
            return;
        }
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A missing uri gets -1 without calling checkUri, so it takes the failure path; the dialog
        // text then ends with "uri=null, code=-1".
        int check = uri != null ? DimensionUtils.checkUri(this, uri) : -1;
        if (check != 0) {
            // Returning without finish keeps the activity alive as the dialog's context; closing
            // it is left to sendReport.
            new ReportDialog(this, getString(R.string.file_not_support) + " uri=" + uri + ", code=" + check).show();
            return;
        }
        CollageUtils.logSelectContent(this, "Share_Entry", "Edit");
        ArrayList<String> list = new ArrayList<>();
        // The editor takes a list of paths; a share carries one uri, so the list has exactly one
        // entry.
        list.add(uri.toString());
        Intent editIntent = new Intent(this, DummyActivity.class);
        // If DummyActivity is already in the task, the activities above it are cleared and that
        // instance receives the intent.
        editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        editIntent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
        editIntent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", list);
        editIntent.putExtra("EXTRA_KEY_URI_SUPPORTED", true);
        editIntent.putExtra("EXTRA_KEY_REPORT_MSG", "");
        editIntent.putExtra("EXTRA_KEY_SUBJECT_MSG", "");
        editIntent.putExtra("EXTRA_KEY_MODE", 1);
        startActivity(editIntent);
        // Finishing removes this screen, so back from the editor doesn't return to it.
        finish();
    }

    /**
     * Mails the failure once, with the report text under the message, then closes unless keepOpen.
     */
    void sendReport(String message, boolean keepOpen, String report, String subject) {
        if (!reportSent) {
            reportSent = true;
            AppUtils.sendFeedbackEmail(this, TextUtils.isEmpty(report) ? message : message + "\n" + report, subject);
        }
        if (!keepOpen) {
            finish();
        }
    }

    /**
     * The failure dialog; error is what went wrong, and the extras hold the report text and the
     * mail subject.
     */
    static class ReportDialog {
        final ShareEntryEditActivity activity;
        final Object error;
        private final Bundle extras = new Bundle();

        ReportDialog(ShareEntryEditActivity activity, Object error) {
            this.activity = activity;
            this.error = error;
            // This reads the incoming share intent, so the report text is whatever that intent
            // carries under this key, possibly null.
            extras.putString("report", activity.getIntent().getStringExtra("EXTRA_KEY_REPORT_MSG"));
            extras.putString("subject", activity.getString(R.string.feedback_subject));
        }

        String getExtra(String key) {
            return extras.getString(key);
        }

        void show() {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = DimensionUtils.dpToPx(activity, 16);
            layout.setPadding(padding, padding, padding, padding);
            TextView messageView = new TextView(activity);
            messageView.setText(R.string.open_image_failed_hint);
            layout.addView(messageView);
            Button reportButton = new Button(activity);
            reportButton.setText(R.string.setting_feedback_title);
            reportButton.setOnClickListener(new ShareClickListener(this));
            layout.addView(reportButton);
            Button okButton = new Button(activity);
            okButton.setText(R.string.ok);
            okButton.setOnClickListener(new ShareReportClickListener(this));
            layout.addView(okButton);
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(layout);
            dialog.setOnCancelListener(new ShareCancelListener(this));
            dialog.setOnDismissListener(new ShareDismissListener(this));
            dialog.show();
        }
    }
}
