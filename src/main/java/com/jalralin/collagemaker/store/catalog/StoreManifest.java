/*
 * Parses the store manifest JSON text into its own version, a single sale page and a list of
 * sticker items, keeping only entries whose startVersion is at most the caller's version. Each
 * element of "items" is dispatched on its "type" key: 0 goes to a SalePageItem, 1 goes to
 * StickerItem.parse, and other types are not stored.
 */
package com.jalralin.collagemaker.store.catalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表商店清单
 */
public class StoreManifest {
    public int version;
    public SalePageItem salePage;
    public List<StickerItem> items;

    /**
     * Malformed text or a missing "version" or "items" key throws JSONException; null text returns
     * null. The version argument filters entries and is separate from the manifest's own
     * "version".
     */
    public static StoreManifest parse(String manifestString, int version) throws JSONException {
        if (manifestString == null) {
            return null;
        }

        StoreManifest manifest = new StoreManifest();
        JSONObject root = new JSONObject(manifestString);

        manifest.version = root.getInt("version");

        JSONArray itemArray = root.getJSONArray("items");
        manifest.items = new ArrayList<>(itemArray.length());
        StoreItem storeItem;
        for (int i = 0, N = itemArray.length(); i < N; i++) {
            JSONObject jItem = itemArray.optJSONObject(i);
            // Elements of the array that are not objects are skipped.
            if (jItem == null) {
                continue;
            }

            // A missing type becomes -1, which no case matches, so the entry is dropped.
            int itemType = jItem.optInt("type", -1);
            switch (itemType) {
                case 0: { // 活动
                    SalePageItem item = new SalePageItem();
                    item.type = jItem.optInt("type");
                    item.startVersion = jItem.optInt("startVersion");
                    item.sale = SalePage.parse(jItem.optJSONObject("salePage"));

                    // With several eligible type-0 entries the last one wins; with version 5, an
                    // entry with startVersion 6 is ignored.
                    if (item != null && version >= item.startVersion) {
                        manifest.salePage = item;
                    }
                    break;
                }
                case 1: { // 贴纸
                    storeItem = StickerItem.parse(jItem);
                    if (version >= storeItem.startVersion) {
                        manifest.items.add((StickerItem) storeItem);
                    }
                    break;
                }
                case 2: {
                    storeItem = new UnknownItem();
                    storeItem.type = jItem.optInt("type");
                    storeItem.startVersion = jItem.optInt("startVersion");
                    jItem.optString("mainPageIcon");
                    jItem.optInt("mainPageIconWidth", 0);
                    jItem.optInt("mainPageIconHeight", 0);

                    if (storeItem != null) {
                        int startVersion = storeItem.startVersion;
                    }
                    break;
                }
            }
        }

        return manifest;
    }
}
