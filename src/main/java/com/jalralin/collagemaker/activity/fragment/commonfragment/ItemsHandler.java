/*
 * Handler on the given Looper that receives item lists for FileExplorerFragment and stores them in
 * the fragment's items field. When the fragment is ready it refreshes the toolbar subtitle and the
 * adapter, then stops any active pull-to-refresh spinner.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

class ItemsHandler extends Handler {
  final FileExplorerFragment fragment;

  ItemsHandler(FileExplorerFragment fileExplorerFragment, Looper looper) {
    super(looper);
    fragment = fileExplorerFragment;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void handleMessage(Message msg) {
    // Messages can arrive after the fragment is detached; they are then dropped without touching
    // its views.
    if (!fragment.isAdded()) {
      return;
    } else {
      super.handleMessage(msg);
      // A null obj leaves the current list and the refresh indicator as they are.
      if (msg.obj != null) {
        fragment.items = (List) msg.obj;
        // Before ready, the list is still stored, but the views are left untouched.
        if (fragment.ready) {
          fragment.toolbar.setSubtitle(fragment.currentPath);
          fragment.adapter.notifyDataSetChanged();
        }
        if (fragment.refreshLayout != null && fragment.refreshLayout.isRefreshing()) {
          fragment.refreshLayout.setRefreshing(false);
        }
      }
      return;
    }
  }
}
