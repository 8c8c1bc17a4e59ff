/*
 * Runnable that pushes index into the fragment's edit layout view as loading progress, and only
 * when the fragment reports being in the image edit activity and that view is non-null.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import com.jalralin.collagemaker.activity.widget.EditLayoutView;

class EditLayoutUpdateTask implements Runnable {

  final BaseAttachFragment fragment;
  final int index;

  EditLayoutUpdateTask(BaseAttachFragment fragment, int index) {
    this.fragment = fragment;
    this.index = index;
  }

  @Override
  public void run() {
    if (fragment.isImageEditActivity()) {
      EditLayoutView view = fragment.editLayoutView;
      if (view != null) {
        view.setLoadingProgress(index);
      }
    }
  }
}
