package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageTextBindingClick4 extends DebouncingOnClickListener {
  final ImageTextFragment fragment;

  ImageTextBindingClick4(ImageTextFragment_ViewBinding binding, ImageTextFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClick(view);
  }
}
