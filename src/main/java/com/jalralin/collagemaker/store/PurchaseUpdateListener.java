/*
 * Receives purchase query results from BillingManager and passes each one to any purchaseListener
 * set on StoreManager before anything else. Only a successful query (code 0) is recorded. A
 * subscription result is handed to PurchaseStateSaver and nothing more. An in-app result is also
 * saved that way and then compared with every store item: the misc, background, font and filter
 * lists are merged so that each item with a packageId is checked against the same set of purchased
 * SKUs. Each of these items gets a boolean or a timestamp written under its shortName.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.store.billing.PurchaseStateSaver;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.ArrayList;
import java.util.List;

class PurchaseUpdateListener implements BillingManager.QueryCallback {
  final StoreManager manager;

  PurchaseUpdateListener(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void onQueryFinished(String type, int RespCode, List<Purchase> list) {
    // The outside listener sees every result, failed or not, before this method filters any of
    // them.
    if (manager.purchaseListener != null) {
      manager.purchaseListener.onQueryFinished(type, RespCode, list);
    }
    if (RespCode != 0) {
      return;
    }

    // Subscriptions return after saving, so the per-item values below are written only for other
    // query types.
    if (type.equals("subs")) {
      new PurchaseStateSaver(CollageMakerApplication.getContext(), type, list).run();
      return;
    }

    if (list == null) {
      return;
    }
    // Read before PurchaseStateSaver runs, so it holds the value from before this query;
    // removeAdNew is read afterwards and compared with it.
    boolean removeAdOld =
            android.support.design.a.b_2.f(CollageMakerApplication.getContext());
    new PurchaseStateSaver(CollageMakerApplication.getContext(), type, list).run();
    // The editor is applied in the finally block, so values put before an exception are still
    // written.
    SharedPreferences.Editor editor =
            android.support.design.a.b_2.c(CollageMakerApplication.getContext())
                    .edit();
    try {
      // Collects the SKU of each purchase, checked against each item's packageId.
      List<String> pkgList = new ArrayList<>();
      for (Purchase purchase : list) {
        pkgList.add(purchase.getSku());
      }
      // 100 is only the starting capacity; the list grows if there are more items.
      List<StoreItem> itemList = new ArrayList<>(100);
      itemList.addAll(manager.miscItems);
      itemList.addAll(manager.bgItems);
      itemList.addAll(manager.fontItems);
      itemList.addAll(manager.filterItems);

      long purchaseTime = System.currentTimeMillis();
      boolean removeAdNew =
              android.support.design.a.b_2.f(CollageMakerApplication.getContext());
      for (StoreItem item : itemList) {
        if (item.packageId == null) {
          continue;
        }
        // For activeType 2 the stored boolean is true when no purchased SKU equals the packageId;
        // for example, packageId x with purchases [x] stores false.
        if (item.activeType == 2) {
          editor.putBoolean(item.shortName, !pkgList.contains(item.packageId));
        } else if (item.activeType == 1) {
          if (removeAdNew) {
            editor.putBoolean(item.shortName, false);
          } else if (removeAdOld) {
            LogUtils.log("CloudStoreManager", "之前已经去广告，但是本次检查结果没有去广告");
            AppUtils.reportException(new IllegalStateException("之前已经去广告，但是本次检查结果没有去广告"));
            editor.putLong(item.shortName + "Time", purchaseTime);
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      AppUtils.reportException(e);
    } finally {
      editor.apply();
    }
  }
}
