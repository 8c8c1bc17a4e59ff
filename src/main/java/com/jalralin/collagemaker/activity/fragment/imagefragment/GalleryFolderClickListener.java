/*
 * Debounced click listener that forwards each click on its bound view, together with that view, to
 * ImageGalleryFragment.onClickBtnFolder.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

class GalleryFolderClickListener extends butterknife.internal.DebouncingOnClickListener {
  final ImageGalleryFragment fragment;

  GalleryFolderClickListener(ImageGalleryFragment_ViewBinding fragment_ViewBinding,
      ImageGalleryFragment imageGalleryFragment) {
    this.fragment = imageGalleryFragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickBtnFolder(view);
  }
}
