/*
 * Handles store messages on the Looper it is given, dispatching on msg.what. Category-loaded
 * messages (17 misc, 81 filter, 65 font, 49 background) collect the packageIds of activeType-2
 * items whose price is not yet in priceTexts, request SKU details for them, and call notifyUnlock
 * with category 0, 1, 2 or 3 and true. The matching failure codes 19, 83, 67 and 51 call it with
 * false. Loads chain while online: sticker packages (18) start a background reload, and filter
 * items (81) start a sticker reload. Codes 225 to 228 go to the download callback, 112 delivers
 * item lists and 209 compares package versions.
 */
package com.jalralin.collagemaker.store;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalralin.baseutils.fileutils.NetworkUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.store.catalog.StoreItem;
import com.jalralin.collagemaker.store.catalog.StoreManifest;
import com.obrobex.baseadlib.config.PromoterPrefs;
import com.obrobex.baseadlib.service.DownloadService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

class StoreMessageHandler extends Handler {
  final StoreManager manager;

  StoreMessageHandler(StoreManager tmp, Looper mainLooper) {
    super(mainLooper);
    manager = tmp;
  }

  @Override
  public void handleMessage(Message msg) {
    // One list is created for every message and sized to the misc items; only the price-query
    // cases fill it.
    List<String> pkgList = new ArrayList<>(manager.miscItems.size());
    switch (msg.what) {
      case 1:
        manager.startUnlockTimer();
        manager.billingHelper.queryPurchases();
        break;
      case 49:
        // The scan holds the list's monitor, and the SKU query is issued only after the lock is
        // released.
        synchronized (manager.bgItems) {
          for (StoreItem item : manager.bgItems) {
            if (item.packageId == null || item.activeType != 2) {
              continue;
            }
            // Only packageIds without a known price are queried; for example, with items A and B
            // and a price cached for A, only B is sent.
            if (!manager.priceTexts.containsKey(item.packageId)) {
              pkgList.add(item.packageId);
            }
          }
        }
        // No query is sent when every paid background already has a price, but listeners are
        // notified either way.
        if (!pkgList.isEmpty()) {
          manager.billingHelper.querySkuDetailsAsync("inapp", pkgList, manager.billingClient);
        }
        manager.notifyUnlock(3, true);
        break;
      case 51:
        manager.notifyUnlock(3, false);
        break;
      case 81:
        synchronized (manager.filterItems) {
          for (StoreItem item : manager.filterItems) {
            if (item.packageId == null || item.activeType != 2) {
              continue;
            }
            if (!manager.priceTexts.containsKey(item.packageId)) {
              pkgList.add(item.packageId);
            }
          }
        }
        if (!pkgList.isEmpty()) {
          manager.billingHelper.querySkuDetailsAsync("inapp", pkgList, manager.billingClient);
        }
        manager.notifyUnlock(1, true);
        // The sticker reload follows the filter load only when a network is available; offline the
        // chain stops here.
        if (NetworkUtils.isNetworkAvailable(CollageMakerApplication.getContext())) {
          manager.reloadStickersAsync();
        }
        break;
      case 83:
        manager.notifyUnlock(1, false);
        break;
      case 67:
        manager.notifyUnlock(2, false);
        break;
      case 65:
        synchronized (manager.fontItems) {
          for (StoreItem item : manager.fontItems) {
            if (item.packageId == null || item.activeType != 2) {
              continue;
            }
            if (!manager.priceTexts.containsKey(item.packageId)) {
              pkgList.add(item.packageId);
            }
          }
        }
        if (!pkgList.isEmpty()) {
          manager.billingHelper.querySkuDetailsAsync("inapp", pkgList, manager.billingClient);
        }
        manager.notifyUnlock(2, true);
        break;
      case 17:
        if (msg.obj != null) {
          StoreManifest manifest = (StoreManifest) msg.obj;
          manager.defaultItem = manifest.salePage;
          Collection<? extends StoreItem> allUnlockItems = manifest.items;
          // An empty item list keeps the previous miscItems and skips notifyUnlock, though
          // defaultItem has already been replaced by the manifest's salePage.
          if (allUnlockItems.isEmpty()) {
            break;
          }
          manager.miscItems.clear();
          manager.miscItems.addAll(allUnlockItems);
          if (!manager.miscItems.isEmpty()) {
            // The misc items are sorted with EndTimeComparator before the price scan, and the sort
            // runs outside the miscItems lock.
            Collections.sort(manager.miscItems, new EndTimeComparator(this));
            synchronized (manager.miscItems) {
              for (StoreItem item : manager.miscItems) {
                if (item.packageId == null || item.activeType != 2) {
                  continue;
                }
                if (!manager.priceTexts.containsKey(item.packageId)) {
                  pkgList.add(item.packageId);
                }
              }
            }
            // The removeads SKU is added every time, so this query is sent even when every misc
            // item's price is already known.
            pkgList.add("photocollage.photoeditor.photocollageeditor.removeads");
            manager.billingHelper.querySkuDetailsAsync("inapp", pkgList, manager.billingClient);
          }
          manager.notifyUnlock(0, true);
        }
        break;
      case 19:
        manager.notifyUnlock(0, false);
        break;
      case 240:
        // 240 notifies with category -1, separate from the four store categories.
        manager.notifyUnlock(-1, true);
        break;
      case 112:
        // The list is delivered only for an ArrayList payload with a registered list listener;
        // otherwise the message is dropped.
        if (msg.obj instanceof ArrayList && manager.listListener != null) {
          manager.listListener.onItemsLoaded((ArrayList) msg.obj);
        }
        break;
      case 18:
        // A null payload leaves the sticker packages as they were and skips the background reload.
        if (msg.obj != null) {
          manager.stickerPackages.clear();
          manager.stickerPackages.addAll((Collection) msg.obj);
          if (NetworkUtils.isNetworkAvailable(CollageMakerApplication.getContext())) {
            manager.reloadBgAsync();
          }
        }
        break;
      case 225: {
        // Download messages carry the URL in obj, and 226 also carries the progress in arg1;
        // downloadCallback has to be set before any of them arrives.
        String url = (String) msg.obj;
        manager.downloadCallback.onStart2(url);
        break;
      }
      case 226: {
        String url = (String) msg.obj;
        int progress = msg.arg1;
        manager.downloadCallback.onProgress(url, progress);
        break;
      }
      case 227: {
        String url = (String) msg.obj;
        manager.downloadCallback.onComplete(url);
        break;
      }
      case 228: {
        String url = (String) msg.obj;
        manager.downloadCallback.onError(url);
        break;
      }
      case 209:
        // server package versions newer than the local ones trigger a refresh
        if (msg.obj instanceof JSONObject) {
          JSONObject object = (JSONObject) msg.obj;

          try {
            // optInt gives 0 for a missing key and the stored default is 0, so a category absent
            // from the JSON never triggers an update; for example, sticker 5 against a stored 3
            // calls updateStickerStore.
            if (object.optInt("sticker") > Preferences.getPreferences(CollageMakerApplication.getContext())
                    .getInt("LocalStickerPackageVersion", 0)) {
              manager.updateStickerStore();
            }

            if (object.optInt("filter") > Preferences.getPreferences(CollageMakerApplication.getContext())
                    .getInt("LocalFilterPackageVersion", 0)) {
              manager.updateServerStoreFilter();
            }

            if (object.optInt("font") > Preferences.getPreferences(CollageMakerApplication.getContext())
                    .getInt("LocalFontPackageVersion", 0)) {
              manager.updateServerStoreFont();
            }

            if (object.optInt("bg") > Preferences.getPreferences(CollageMakerApplication.getContext())
                    .getInt("LocalBgPackageVersion", 0)) {
              manager.updateServerStoreBg();
            }

            // The promoter version is compared with a separate preference store, and a newer one
            // starts DownloadService.
            if (object.optInt("promoter") > PromoterPrefs.getPreferences(CollageMakerApplication.getContext()).getInt("version", 0)) {
              CollageMakerApplication.getContext()
                      .startService(new Intent(CollageMakerApplication.getContext(), DownloadService.class));
            }
          } catch (Throwable e) {
            e.printStackTrace();
            AppUtils.reportException(e);
          }
        }
        break;
    }
  }
}
