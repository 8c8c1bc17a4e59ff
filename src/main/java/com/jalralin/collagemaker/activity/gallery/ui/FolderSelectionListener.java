/*
 * Callbacks a folder picker uses to report the chosen folder path and its closing.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

public interface FolderSelectionListener {
  void onFolderPicked(String dir);

  void onPickerClosed();
}
