/*
 * Builds a font store entry from one catalog JSON object, copying the shared StoreItem fields and
 * a letter, and resolving relative URLs through StoreItem.resolveUrl.
 */
package com.jalralin.collagemaker.store.catalog;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import org.json.JSONObject;

public class FontItem extends StoreItem {
    public String letter;

    /**
     * Returns null for a null object; absent keys fall back to the org.json defaults.
     */
    public static FontItem parse(JSONObject jItem) {
        if (jItem == null) {
            return null;
        }

        FontItem item = new FontItem();
        item.json = jItem.toString();
        item.kind = ITEM_KIND_FONT;
        item.startVersion = jItem.optInt("startVersion");
        item.activeType = jItem.optInt("activeType");

        item.order = jItem.optInt("order");
        item.showInTab = jItem.optBoolean("showInTab");
        item.orderInTab = jItem.optInt("orderInTab");
        item.showInHome = jItem.optBoolean("showInHome");
        item.orderInHome = jItem.optInt("orderInHome");

        item.noSuffix = jItem.optBoolean("noSuffix");
        item.count = jItem.optInt("count");
        item.letter = jItem.optString("letter");

        item.iconUrl = resolveUrl(jItem.optString("iconURL"));
        item.unlockIconUrl = resolveUrl(jItem.optString("unlockIconUrl"));
        item.packageId = jItem.optString("packageID");
        if (item.packageId != null){
            // Unlike the other item kinds, the package ID keeps its case here, and shortName comes
            // from b_2.h.
            item.shortName = android.support.design.a.b_2.h(item.packageId);
        }
        // Placed after shortName is computed because shortName is an argument; called only when
        // activeType is 0.
        if (item.activeType == 0){
            android.support.design.a.b_2.a(CollageMakerApplication.getAppContext(), item.shortName, false);
        }
        item.packageUrl = resolveUrl(jItem.optString("packageURL"));
        item.sale = SalePage.parse(jItem.optJSONObject("salePage"));

        return item;
    }
}
