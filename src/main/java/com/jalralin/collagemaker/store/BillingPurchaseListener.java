/*
 * Turns Play Billing purchase updates into local unlock flags and package downloads for the store.
 * It reads and changes the shared StoreManager: buyingProductId is the product being bought,
 * activityRef holds the activity used to start a purchase flow, and billingHelper drives billing.
 * A successful update writes preference flags for each SKU, then walks every catalog item to
 * download the bought package or reset ad-gated items. An already-owned result restores the
 * pending product locally and queries purchases again.
 */
package com.jalralin.collagemaker.store;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BillingPurchaseListener implements PurchasesUpdatedListener {
  final StoreManager store;

  BillingPurchaseListener(StoreManager store) {
    this.store = store;
  }

  @Override
  public void onPurchasesUpdated(int code, List<Purchase> purchases) {
    LogUtils.i("CloudStoreManager", "code = " + code + ", purchases = " + purchases);
    // Code 0 is the billing library's OK response, 1 is user-cancelled and 7 is
    // item-already-owned; any other code is ignored.
    if (code != 0) {
      if (code == 1) {
        // The purchase flow is started again only when a product id is pending and the activity
        // behind the weak reference is still alive.
        if (!TextUtils.isEmpty(this.store.buyingProductId) && this.store.activityRef != null && this.store.activityRef.get() != null) {
          this.store.billingHelper.launchPurchaseFlow((Activity) this.store.activityRef.get(), this.store.buyingProductId, android.support.design.a.b_2.a(this.store.buyingProductId));
        }
      } else if (code == 7) {
        // product is already owned: restore it locally
        if (this.store.buyingProductId != null) {
          String productId = this.store.buyingProductId;
          int kind = -1;
          // The hash test only narrows the match and equals decides. The yearly VIP id gives kind
          // 0, the remove-ads id gives kind 1, and any other id keeps -1 and takes the per-package
          // branch.
          int hashCode = productId.hashCode();
          if (hashCode != 209037608) {
            if (hashCode == 1925461375 && productId.equals("photocollage.photoeditor.photocollageeditor.vip.yearly")) {
              kind = 0;
            }
          } else if (productId.equals("photocollage.photoeditor.photocollageeditor.removeads")) {
            kind = 1;
          }
          if (kind == 0) {
            android.support.design.a.b_2.c(CollageMakerApplication.getContext()).edit().putBoolean("SubscribePro", true).apply();
          } else if (kind == 1) {
            android.support.design.a.b_2.c(CollageMakerApplication.getContext()).edit().putBoolean("photocollage.photoeditor.photocollageeditor.removeads", true).apply();
          } else {
            // For other products, a non-empty string derived from the product id is passed to
            // b_2.a and also used as the id of the store item to download again.
            String prefKey = android.support.design.a.b_2.h(this.store.buyingProductId);
            if (!TextUtils.isEmpty(prefKey)) {
              android.support.design.a.b_2.a(CollageMakerApplication.getContext(), prefKey, false);
              StoreItem item = this.store.findItemById(prefKey);
              if (item != null) {
                this.store.downloadItem(item, true);
              }
            }
          }
        }
        if (this.store.activityRef != null) {
          this.store.billingHelper.queryPurchases();
        }
      }
    } else if (purchases != null) {
      // Dropping the activity reference here means later cancel or already-owned results no longer
      // relaunch the flow or query purchases.
      if (this.store.activityRef != null) {
        this.store.activityRef.clear();
        this.store.activityRef = null;
      }
      List<String> purchasedIds = new ArrayList<>();
      SharedPreferences.Editor editor = android.support.design.a.b_2.c(CollageMakerApplication.getContext()).edit();
      try {
        boolean removeAdsPurchased = false;
        for (Purchase purchase : purchases) {
          if (purchase.getSku().equals("photocollage.photoeditor.photocollageeditor.removeads")) {
            editor.putBoolean("photocollage.photoeditor.photocollageeditor.removeads", true);
            removeAdsPurchased = true;
          } else if (purchase.getSku().equals("photocollage.photoeditor.photocollageeditor.vip.yearly")) {
            editor.putBoolean("photocollage.photoeditor.photocollageeditor.vip.yearly", true);
            editor.putBoolean("SubscribePro", true);
          }
          purchasedIds.add(purchase.getSku());
          editor.putBoolean(android.support.design.a.b_2.h(purchase.getSku()), false);
        }
        // Items from all four catalog lists are checked, and those without a packageId are
        // skipped. Type 2 items download only when their package is in this update and is the one
        // being bought. Type 1 items have their flag and time reset once remove-ads appears in
        // this update.
        ArrayList allItems = new ArrayList(150);
        allItems.addAll(this.store.miscItems);
        allItems.addAll(this.store.bgItems);
        allItems.addAll(this.store.fontItems);
        allItems.addAll(this.store.filterItems);
        Iterator it = allItems.iterator();
        while (it.hasNext()) {
          StoreItem item = (StoreItem) it.next();
          if (item.packageId != null) {
            if (item.activeType == 2) {
              if (purchasedIds.contains(item.packageId) && TextUtils.equals(this.store.buyingProductId, item.packageId)) {
                this.store.downloadItem(item, true);
              }
            } else if (item.activeType == 1 && removeAdsPurchased) {
              editor.putBoolean(item.shortName, false);
              editor.putLong(item.shortName + "Time", 0L);
            }
          }
        }
      } catch (Throwable th) {
        th.printStackTrace();
        AppUtils.reportException(th);
      } finally {
        // Applying in finally still commits the flags written before an exception.
        editor.apply();
      }
    }
  }
}
