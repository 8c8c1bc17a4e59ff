/*
 * Builds a frame-kind store entry from one catalog JSON object and also records the package file
 * name, which is the last path segment of the resolved package URL. parse fills fileName eagerly.
 * getFileName derives it lazily when it is still null, so either path gives the same value.
 */
package com.jalralin.collagemaker.store.catalog;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Locale;

import org.json.JSONObject;

public class ResourceItem extends StoreItem {
    public String fileName;

    public static ResourceItem parse(JSONObject jItem) {
        if (jItem == null) {
            return null;
        }

        ResourceItem item = new ResourceItem();
        item.json = jItem.toString();
        item.kind = ITEM_KIND_FRAME;
        item.startVersion = jItem.optInt("startVersion");
        item.activeType = jItem.optInt("activeType");

        item.order = jItem.optInt("order");
        // Tab order reuses the "order" key, and showInTab is never read, so it keeps its default
        // of false.
        item.orderInTab = jItem.optInt("order");
        item.showInHome = jItem.optBoolean("showInHome");
        item.orderInHome = jItem.optInt("orderInHome");

        item.noSuffix = jItem.optBoolean("noSuffix");
        item.iconUrl = resolveUrl(jItem.optString("iconURL"));
        item.unlockIconUrl = resolveUrl(jItem.optString("unlockIconUrl"));
        item.packageId = jItem.optString("packageID");
        if (item.packageId != null){
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            int index = item.packageId.lastIndexOf(".");
            item.shortName = index >= 0 ? item.packageId.substring(index + 1) : item.packageId;
        }
        if (item.activeType == 0){
            android.support.design.a.b_2.a(CollageMakerApplication.getAppContext(), item.shortName, false);
        }
        item.packageUrl = resolveUrl(jItem.optString("packageURL"));
        if(item.packageUrl != null) {
            // A resolved URL ending in "/packs/frame01.zip" yields "frame01.zip"; with no "/"
            // lastIndexOf is -1 and the whole URL is kept.
            int index = item.packageUrl.lastIndexOf("/");
            item.fileName = item.packageUrl.substring(index + 1);
        }
        item.sale = SalePage.parse(jItem.optJSONObject("salePage"));

        return item;
    }

    /**
     * Caches the derived name in fileName; it stays null while packageUrl is null, so later calls
     * repeat the derivation.
     */
    public String getFileName() {
        if(fileName == null) {
            if(packageUrl == null) {
                fileName = null;
            } else {
                fileName = packageUrl.substring(packageUrl.lastIndexOf("/") + 1);
            }
        }
        return fileName;
    }
}
