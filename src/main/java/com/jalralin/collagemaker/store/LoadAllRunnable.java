/*
 * Loads sticker, background, font and filter packages through the given StoreManager, one after
 * another in that order.
 */
package com.jalralin.collagemaker.store;

class LoadAllRunnable implements Runnable {
  final StoreManager manager;

  LoadAllRunnable(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void run() {
    manager.loadStickerPackages();
    manager.loadBgPackages();
    manager.loadFontPackages();
    manager.loadFilterPackages();
  }
}
