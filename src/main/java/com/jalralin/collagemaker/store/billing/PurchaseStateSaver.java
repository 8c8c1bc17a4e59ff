/*
 * Turns one purchases query result into stored boolean flags, one per known SKU, written through
 * the editor from b_2.c(context). A subs result sets the three VIP flags plus SubscribePro, which
 * is true when any of them is. An inapp result sets only the remove-ads flag. Flags are rewritten
 * from the list alone, so a SKU missing from it is stored as false, and an empty list clears that
 * type's flags.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.Context;
import android.support.design.a.b_2;

import com.android.billingclient.api.Purchase;
import com.jalralin.baseutils.fileutils.LogUtils;

import lib.common.util.collection.Indexing;

import java.util.List;
import java.util.Map;

public class PurchaseStateSaver implements Runnable {
    private Context context;
    private String type;
    /**
     * A null list makes run return before writing anything; type must be non-null because run
     * calls equals on it.
     */
    private List<Purchase> purchases;

    public PurchaseStateSaver(Context context, String type, List<Purchase> purchases) {
        this.context = context;
        this.type = type;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        List<Purchase> purchases = this.purchases;
        if (purchases == null) {
            return;
        }

        Map purchasesBySku = Indexing.byKey(purchases, new PurchaseSkuFunction());

        // Example: a subs list holding only the monthly SKU stores permanent false, monthly true,
        // yearly false and SubscribePro true.
        if (this.type.equals("subs")) {
            boolean isBuySubsPermanent = purchasesBySku.get("photocollage.photoeditor.photocollageeditor.vip.permanent") != null ? true : false;
            boolean isBuySubscribeMonth = purchasesBySku.get("photocollage.photoeditor.photocollageeditor.vip.monthly") != null ? true : false;
            boolean isBuySubscribeYear = purchasesBySku.get("photocollage.photoeditor.photocollageeditor.vip.yearly") != null ? true : false;

            b_2.c(this.context)
                    .edit()
                    .putBoolean("photocollage.photoeditor.photocollageeditor.vip.permanent", isBuySubsPermanent)
                    .putBoolean("photocollage.photoeditor.photocollageeditor.vip.monthly", isBuySubscribeMonth)
                    .putBoolean("photocollage.photoeditor.photocollageeditor.vip.yearly", isBuySubscribeYear)
                    .putBoolean("SubscribePro", isBuySubsPermanent || isBuySubscribeMonth || isBuySubscribeYear)
                    .apply();

        } else if (this.type.equals("inapp")) {
            boolean buyInAppRemoveAds = purchasesBySku.get("photocollage.photoeditor.photocollageeditor.removeads") != null ? true : false;

            b_2.c(this.context)
                    .edit()
                    .putBoolean("photocollage.photoeditor.photocollageeditor.removeads", buyInAppRemoveAds)
                    .apply();
        }

        // Reads the flags back from b_2.c(context) with false as default, plus the result of
        // b_2.f(context), after the writes.
        LogUtils.warn(PurchaseStateSaver.class.getSimpleName(), "isBuySubsPermanent="
                + b_2.c(this.context).getBoolean("photocollage.photoeditor.photocollageeditor.vip.permanent", false)
                + "\n, isBuySubscribeMonth="
                + b_2.c(this.context).getBoolean("photocollage.photoeditor.photocollageeditor.vip.monthly", false)
                + "\n, isBuySubscribeYear="
                + b_2.c(this.context).getBoolean("photocollage.photoeditor.photocollageeditor.vip.yearly", false)
                + "\n, BuyInAppRemoveAds="
                + b_2.f(this.context));
    }
}
