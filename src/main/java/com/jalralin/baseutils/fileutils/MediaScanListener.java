/*
 * Handles a MediaScannerConnection result: when the scanner reports no URI or an empty path, it
 * falls back to AnimationUtils2.sendScanBroadcast and logs that.
 */
package com.jalralin.baseutils.fileutils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final Context context;
    final String filePath;

    MediaScanListener(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri == null || TextUtils.isEmpty(path)) {
            // Uses the stored path because the reported one may be empty.
            AnimationUtils2.sendScanBroadcast(context, this.filePath);
            LogUtils.log("MediaLibraryUtils", "scannerFile failed: use send broadcast scan file");
        }
    }
}
