/*
 * Entry activity for images shared from other apps or from this app itself. It reads one URI from
 * ACTION_SEND or a list from ACTION_SEND_MULTIPLE and keeps only the URIs that isSupportedUri
 * accepts. If any remain, it starts DummyActivity with the paths and mode 16, then closes. A
 * missing action, a missing stream or an unknown action closes it without a toast, and a valid
 * read that yields no usable URI shows a not-supported toast.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ShareEntryFreeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("ShareEntryFreeActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        Intent intent = getIntent();
        // A launch without an action has nothing to import, so the activity closes before any
        // work.
        if (intent == null || intent.getAction() == null) {
            finish();
            return;
        }
        // success records whether the intent carried readable input, and list collects the URI
        // strings to forward.
        boolean success = true;
        ArrayList<String> list = new ArrayList<String>();
        String path = null;
        if (intent.getAction().equals(Intent.ACTION_SEND)) {
            LogUtils.log("ShareEntryFreeActivity", "ACTION_SEND");

            // A self-share carries a file path extra instead of a content stream, and PathUtils
            // turns that path into a URI string.
            boolean shareSelf = intent.getBooleanExtra("EXTRA_KEY_SHARE_SELF", false);
            if (shareSelf) {
                String extraKeyFilePath = intent.getStringExtra("EXTRA_KEY_IMAGE_FILE_PATH");
                // A self-share without a path counts as failure and closes without a toast.
                if (null != extraKeyFilePath) {
                    path = PathUtils.toUri(extraKeyFilePath).toString();
                } else {
                    success = false;
                }
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                    Object parcelObj = bundle.getParcelable(Intent.EXTRA_STREAM);
                    Uri u = (Uri) parcelObj;
                    // An unsupported single URI closes at once, skipping both the analytics event
                    // and the toast.
                    if (isSupportedUri(u)) {
                        path = u.toString();
                    } else {
                        finish();
                        return;
                    }
                } else {
                    success = false;
                }
            }

            // path is null only on the branches that set success to false, so nothing is added in
            // those cases.
            if (null != path)
                list.add(path);
        } else if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            LogUtils.log("ShareEntryFreeActivity", "ACTION_SEND_MULTIPLE");
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                ArrayList paths = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                if (null == paths) {
                    success = false;
                    finish();
                    return;
                }
                // Each URI is checked on its own and unsupported ones are dropped, so three shared
                // images with one rejected forward two paths.
                for (Object u : paths) {
                    if (isSupportedUri((Uri) u)) {
                        list.add(u.toString());

                    }
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        if (success) {
            CollageUtils.logSelectContent(this, "Share_Entry", "Free");
            // With an empty list the activity shows a message and finishes without launching
            // anything.
            if (list.size() > 0) {

                try {
                    Intent launchIntent = new Intent(this, DummyActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                    // DummyActivity in the task before this intent is delivered.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
                    launchIntent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", list);
                    launchIntent.putExtra("EXTRA_KEY_URI_SUPPORTED", true);
                    launchIntent.putExtra("EXTRA_KEY_REPORT_MSG", "");
                    launchIntent.putExtra("EXTRA_KEY_SUBJECT_MSG", "");
                    // Mode 16 is this entry's value; the grid entry sends 2 with otherwise
                    // identical extras.
                    launchIntent.putExtra("EXTRA_KEY_MODE", 16);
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
     * Returns true only when the URI is non-null and DimensionUtils.checkUri returns 0 for it.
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
