package com.jalralin.collagemaker.adjust;

import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;

/**
 * Forwards the replace task's result to the gallery presenter; the callback must be an
 * ImageGalleryPresenter.
 */
class ReplaceLoadingConsumer implements d.b.d.b_2 {
  final ItemReplaceHelper helper;

  ReplaceLoadingConsumer(ItemReplaceHelper helper) {
    this.helper = helper;
  }

  @Override
  public void accept(Object value) {
    Boolean success = (Boolean) value;
    ((ImageGalleryPresenter) this.helper.callback).resetAndRefresh(success.booleanValue());
  }
}
