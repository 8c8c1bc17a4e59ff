/*
 * Builds a sticker store entry from one catalog JSON object, choosing the animated or static kind
 * from stickerType and adding layout fields such as the default scale and items per row. Relative
 * URLs are resolved through StoreItem.resolveUrl, and shortName is taken from the lowercased
 * package ID.
 */
package com.jalralin.collagemaker.store.catalog;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 代表表情包商店项
 */
public class StickerItem extends StoreItem {
    public float defaultScale;
    public int index;
    public int itemsPerRow;
    public int stickerType;
    public int stickerSubType;
    public boolean needMultiply;
    /**
     * index starts at -1, and parse leaves it there.
     */
    public StickerItem() {
        this.index = -1;
    }

    public static StickerItem parse(JSONObject jItem) {
        if (jItem == null) {
            return null;
        }

        StickerItem item = new StickerItem();
        item.json = jItem.toString();
        item.type = jItem.optInt("type");
        item.activeType = jItem.optInt("activeType");
        // A missing stickerType counts as 1, so only an explicit 2 yields ITEM_KIND_ANIM; every
        // other value gives a static sticker.
        item.stickerType = jItem.optInt("stickerType", 1);
        item.kind = item.stickerType == 2 ? ITEM_KIND_ANIM : ITEM_KIND_STICKER;
        item.stickerSubType = jItem.optInt("stickerSubType");
        item.needMultiply = jItem.optBoolean("needMultiply", false);
        // The JSON key is the singular "itemPerRow"; a missing key gives 0.
        item.itemsPerRow = jItem.optInt("itemPerRow");

        item.startVersion = jItem.optInt("startVersion");
        item.order = jItem.optInt("order");

        item.showInTab = jItem.optBoolean("showInTab");
        item.orderInTab = jItem.optInt("orderInTab");

        item.showInHome = jItem.optBoolean("showInHome");
        item.orderInHome = jItem.optInt("orderInHome");

        item.noSuffix = jItem.optBoolean("noSuffix");
        // optDouble returns NaN for a missing or non-numeric value, and the cast keeps it as float
        // NaN.
        item.defaultScale = (float) jItem.optDouble("defaultScale");
        item.count = jItem.optInt("count");
        item.iconUrl = resolveUrl(jItem.optString("iconURL"));
        item.unlockIconUrl = resolveUrl(jItem.optString("unlockIconUrl"));
        item.packageId = jItem.optString("packageID");
        if (item.packageId != null) {
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            int j = item.packageId.lastIndexOf(".");
            item.shortName = j >= 0 ? item.packageId.substring(j + 1) : item.packageId;
        }
        item.packageUrl = resolveUrl(jItem.optString("packageURL"));
        item.sale = SalePage.parse(jItem.optJSONObject("salePage"));
        // Unlike the other item kinds, activeType -1 also triggers this call; it runs last, after
        // shortName is set.
        if (item.activeType == 0 || item.activeType == -1) {
            android.support.design.a.b_2.a(CollageMakerApplication.getAppContext(), item.shortName, false);
        }

        return item;
    }
}
