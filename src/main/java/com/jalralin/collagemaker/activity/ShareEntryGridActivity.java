/*
 * Entry activity for several images shared at once, and it accepts only ACTION_SEND_MULTIPLE. It
 * filters the streamed URIs through isSupportedUri and starts DummyActivity with the remaining
 * paths and mode 2, then closes. Any other action or a missing stream closes it without a toast.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ShareEntryGridActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("ShareEntryGridActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        Intent intent = getIntent();
        // A launch without an action closes immediately, before any parsing.
        if (intent == null || intent.getAction() == null) {
            finish();
            return;
        }
        boolean success = true;
        ArrayList<String> list = new ArrayList<String>();
        // A single-image ACTION_SEND falls to the else branch and closes without a toast.
        if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            LogUtils.log("ShareEntryGridActivity", "ACTION_SEND_MULTIPLE");
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                ArrayList paths = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                // A stream key that holds no list closes at once, before the analytics event.
                if (null == paths) {
                    success = false;
                    finish();
                    return;
                }
                // Unsupported URIs are dropped silently. A share in which none pass still logs the
                // Grid event, then shows a message and closes without launching anything.
                for (Object u : paths) {
                    if (isSupportedUri((Uri) u))
                        list.add(u.toString());
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        if (success) {
            CollageUtils.logSelectContent(this, "Share_Entry", "Grid");
            // With an empty list the activity shows a message and finishes without launching
            // anything.
            if (list.size() > 0) {
                try {
                    // The extras match those of the free share entry, apart from the mode value.
                    Intent launchIntent = new Intent(this, DummyActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
                    launchIntent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", list);
                    launchIntent.putExtra("EXTRA_KEY_URI_SUPPORTED", true);
                    launchIntent.putExtra("EXTRA_KEY_REPORT_MSG", "");
                    launchIntent.putExtra("EXTRA_KEY_SUBJECT_MSG", "");
                    // Mode 2 is what separates this launch from the free entry's mode 16.
                    launchIntent.putExtra("EXTRA_KEY_MODE", 2);
                    startActivity(launchIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, R.string.file_not_support, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns true only for a non-null URI for which DimensionUtils.checkUri returns 0.
     */
    private boolean isSupportedUri(Uri uri) {
        if (uri == null) {
            String fileToShareNotSupport = getString(R.string.file_not_support);
            return false;
        } else if (0 != DimensionUtils.checkUri(this, uri)) {
            // a non-zero result means the uri cannot be used
            String fileToShareNotSupport = getString(R.string.file_not_support);
            return false;
        }
        return true;
    }
}
