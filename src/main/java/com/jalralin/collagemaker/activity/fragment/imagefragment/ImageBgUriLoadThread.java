/*
 * Resolves a picked image Uri to a file path off the UI thread. It sets that file as the collage
 * background in mode 2 and records "Custom" in preferences. It then posts ImageBgSelectTask to the
 * UI thread for the list and panel updates.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

class ImageBgUriLoadThread extends Thread {
  final ImageBgListFragment fragment;
  private final Uri uri;

  ImageBgUriLoadThread(ImageBgListFragment fragment, Uri uri) {
    this.fragment = fragment;
    this.uri = uri;
  }

  @Override
  public void run() {
    try {
      String uri = AppUtils.resolveImagePath(fragment.appContext, this.uri);
      // An empty or null path drops the pick: nothing is stored and no UI task is posted.
      if (!TextUtils.isEmpty(uri)) {
        Uri fileUri = PathUtils.toUri(uri);
        fragment.gridContainerItem.setBackgroundUri(fileUri);
        fragment.gridContainerItem.setBackgroundMode(2);
        Preferences.setBackgroundId(fragment.activity, "Custom",
            ItemUtils.isMainItemLocked());
        fragment.activity.runOnUiThread(new ImageBgSelectTask(this));
      }
    } catch (OutOfMemoryError e) {
      // Running out of memory ends the thread with no UI task posted. A collection is requested
      // before the trace is printed.
      System.gc();
      e.printStackTrace();
    }
  }
}
