package com.jalralin.collagemaker.adjust;

import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;

/**
 * Any replace failure is reported to the presenter as an unsuccessful result.
 */
class ReplaceErrorConsumer implements d.b.d.b_2 {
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
