/*
 * Thread that, when started, loads only the StoreManager's sticker packages.
 */
package com.jalralin.collagemaker.store;

class LoadThread extends Thread {

  final StoreManager manager;

  LoadThread(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void run() {
    manager.loadStickerPackages();
  }
}
