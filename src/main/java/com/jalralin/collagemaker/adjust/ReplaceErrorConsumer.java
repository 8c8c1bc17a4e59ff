/*
 * Handles a failed replacement on the main thread: the value is the Throwable from the task, and
 * the presenter is told to resetAndRefresh with false.
 */
package com.jalralin.collagemaker.adjust;

import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;

import io.reactivex.functions.Consumer;

class ReplaceErrorConsumer implements Consumer<Object> {
  final ItemReplaceHelper helper;

  ReplaceErrorConsumer(ItemReplaceHelper helper) {
    this.helper = helper;
  }

  @Override
  public void accept(Object value) {
    Throwable error = (Throwable) value;
    ((ImageGalleryPresenter) this.helper.callback).resetAndRefresh(false);
  }
}
