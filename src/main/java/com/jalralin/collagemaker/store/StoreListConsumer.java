package com.jalralin.collagemaker.store;

import java.util.List;

class StoreListConsumer implements d.b.d.b_2 {
  final StoreManager manager;

  StoreListConsumer(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void accept(Object object) {
    // The emitted object is taken to be a list of file paths; the null first argument goes to
    // downloadFiles unchanged.
    List filePaths = (List) object;
    manager.downloadFiles(null, filePaths);
  }
}
