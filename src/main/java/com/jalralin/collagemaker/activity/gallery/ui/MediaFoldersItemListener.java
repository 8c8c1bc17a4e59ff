/*
 * Closes the folder list on a row tap, reports that row's path through onFolderPicked, then calls
 * onPickerClosed.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.view.View;
import android.widget.AdapterView;

class MediaFoldersItemListener implements AdapterView.OnItemClickListener {
  final MediaFoldersView owner;

  MediaFoldersItemListener(MediaFoldersView foldersView) {
    owner = foldersView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Hidden first, so the list is gone before either callback runs.
    owner.setVisibility(View.GONE);
    if (owner.folderListener != null) {
      String path = owner.folderAdapter.getPathAt(position);
      owner.folderListener.onFolderPicked(path);
    }
    if (owner.folderListener != null) {
      owner.folderListener.onPickerClosed();
    }
  }
}
