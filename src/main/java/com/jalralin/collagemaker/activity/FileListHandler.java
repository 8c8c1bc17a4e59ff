/*
 * Receives scan results on the given looper and installs them as the file selector's folder list.
 * It then refreshes the adapter and stops the pull-to-refresh spinner.
 */
package com.jalralin.collagemaker.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class FileListHandler extends Handler {

    final FileSelectorActivity activity;

    FileListHandler(FileSelectorActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Drops results once the activity is finishing, so a late scan never touches a closing
        // screen's views.
        if (activity.isFinishing()) {
            return;
        }
        super.handleMessage(message);
        // A message without obj leaves the list, adapter and spinner as they are. The raw cast
        // expects obj to be an ArrayList, which is what FontFileScanTask sends.
        if (message.obj != null) {
            activity.folders = (ArrayList) message.obj;
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            if (activity.swipeRefreshLayout != null && activity.swipeRefreshLayout.isRefreshing()) {
                activity.swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
