/*
 * Receives the replace task's Boolean on the main thread and passes it to the presenter's
 * resetAndRefresh; the shown task emits only true, so this path always reports success.
 */
package com.jalralin.collagemaker.adjust;

import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;

import io.reactivex.functions.Consumer;

class ReplaceLoadingConsumer implements Consumer<Object> {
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
