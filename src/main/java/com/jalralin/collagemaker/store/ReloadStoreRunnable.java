/*
 * Reloads each store category only when its cached data is empty. It then sends the sorted
 * stickers, posts message 1 to the manager's handler, and finally loads and downloads the update
 * config.
 */
package com.jalralin.collagemaker.store;

class ReloadStoreRunnable implements Runnable {
  final StoreManager manager;

  ReloadStoreRunnable(StoreManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    boolean emptySticker = manager.stickerPackages.isEmpty();
    boolean emptyItems = manager.miscItems.isEmpty();
    // Stickers reload when either the sticker package list or the misc item list is empty.
    if (emptySticker || emptyItems) {
      manager.loadStickerPackages();
    }
    if (manager.bgPackages.isEmpty() || manager.bgItems.isEmpty()) {
      manager.loadBgPackages();
    }
    if (manager.fontItems.isEmpty()) {
      manager.loadFontPackages();
    }
    if (manager.filterItems.isEmpty()) {
      manager.loadFilterPackages();
    }
    manager.sendSortedStickers();
    manager.handler.obtainMessage(1).sendToTarget();
    manager.loadUpdateConfig();
    manager.downloadUpdateConfig();
  }
}
