/*
 * RxJava consumer that casts each emitted value to a List and passes it to
 * StoreManager.downloadFiles, with null as the first argument.
 */
package com.jalralin.collagemaker.store;

import java.util.List;

import io.reactivex.functions.Consumer;

class StoreListConsumer implements Consumer {
  final StoreManager manager;

  StoreListConsumer(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void accept(Object object) {
    List filePaths = (List) object;
    manager.downloadFiles(null, filePaths);
  }
}
