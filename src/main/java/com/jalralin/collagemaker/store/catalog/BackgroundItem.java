/*
 * Builds a background store entry from one catalog JSON object, filling the shared StoreItem
 * fields plus a thumbnail URL, two encryption flags, a color and a letter. Relative URLs are made
 * absolute through StoreItem.resolveUrl. The package ID is lowercased to derive shortName before
 * the inactive-item call uses it.
 */
package com.jalralin.collagemaker.store.catalog;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Locale;

import org.json.JSONObject;

public class BackgroundItem extends StoreItem {
    public String thumbUrl;
    public boolean encrypted;
    public boolean encryptedAlt;
    public String color;
    public String letter;

    /**
     * Returns null for a null object; missing keys fall back to the org.json defaults of 0, false
     * or an empty string.
     */
    public static BackgroundItem parse(JSONObject jItem) {
        if (jItem == null) {
            return null;
        }

        BackgroundItem item = new BackgroundItem();
        item.json = jItem.toString();
        item.kind = ITEM_KIND_BG;
        item.startVersion = jItem.optInt("startVersion");
        item.activeType = jItem.optInt("activeType");

        item.order = jItem.optInt("order");
        item.showInTab = jItem.optBoolean("showInTab");
        item.orderInTab = jItem.optInt("orderInTab");
        item.showInHome = jItem.optBoolean("showInHome");
        item.orderInHome = jItem.optInt("orderInHome");

        item.encrypted = jItem.optBoolean("encrypted");
        item.encryptedAlt = jItem.optBoolean("encrypted2");
        item.noSuffix = jItem.optBoolean("noSuffix");
        item.iconUrl = resolveUrl(jItem.optString("iconURL"));
        item.unlockIconUrl = resolveUrl(jItem.optString("unlockIconUrl"));
        item.thumbUrl = resolveUrl(jItem.optString("thumbUrl"));
        item.packageId = jItem.optString("packageID");
        if (item.packageId != null){
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            // shortName is the text after the last dot, so "Com.Pack.Beach" becomes "beach"; with
            // no dot the whole lowercased ID is used.
            int index = item.packageId.lastIndexOf(".");
            item.shortName = index >= 0 ? item.packageId.substring(index + 1) : item.packageId;
        }
        // Runs after shortName is set, since shortName is passed to it; only activeType 0 triggers
        // it.
        if (item.activeType == 0){
            android.support.design.a.b_2.a(CollageMakerApplication.getAppContext(), item.shortName, false);
        }
        item.color = jItem.optString("color");
        item.count = jItem.optInt("count");
        item.letter = jItem.optString("letter");
        item.packageUrl = resolveUrl(jItem.optString("packageURL"));
        item.sale = SalePage.parse(jItem.optJSONObject("salePage"));

        return item;
    }
}
