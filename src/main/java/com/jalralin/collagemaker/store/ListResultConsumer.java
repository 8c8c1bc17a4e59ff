/*
 * Forwards each emitted list of icon entries to StoreManager.downloadFiles as a raw List, with
 * null as the first argument.
 */
package com.jalralin.collagemaker.store;

import java.util.List;

import io.reactivex.functions.Consumer;

class ListResultConsumer implements Consumer<List<StoreIconEntry>> {
  final StoreManager store;

  ListResultConsumer(StoreManager store) {
    this.store = store;
  }

  @Override
  public void accept(List<StoreIconEntry> list) {
    this.store.downloadFiles(null, (List) list);
  }
}
