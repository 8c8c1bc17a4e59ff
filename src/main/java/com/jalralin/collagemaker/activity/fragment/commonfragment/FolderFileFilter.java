package com.jalralin.collagemaker.activity.fragment.commonfragment;

import com.jalralin.baseutils.fileutils.PathUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets the folder scan list only visible folders and font files.
 */
class FolderFileFilter implements FileFilter {
  FolderFileFilter(FolderScanTask task) {
  }

  @Override
  public boolean accept(File file) {
    // Hidden entries are dropped first, so hidden folders are skipped as well as hidden fonts.
    if (file.getName().startsWith(".")) {
      return false;
    }
    return file.isDirectory() || PathUtils.isFontFile(file.getName());
  }
}
