/*
 * Holds display data for one selectable item: one constructor fills name, size and package from
 * plain values and leaves fromStore false, while the other copies fields from a FontItem and marks
 * the entry as coming from the store.
 */
package com.jalralin.collagemaker.backgrounds.pattern;

import com.jalralin.collagemaker.store.catalog.FontItem;
import com.jalralin.collagemaker.store.catalog.SaleText;

public class StoreItemInfo {
    public FontItem storeItem;
    public int width;
    public int height;
    public boolean fromStore;
    public String imageUrl;
    public String name;
    public String typeName;
    public String packageName;

    public StoreItemInfo(String path, String key, int width, int height) {
        name = key;
        this.width = width;
        this.height = height;
        packageName = path;
    }

    public StoreItemInfo(FontItem item) {
        SaleText text = android.support.design.a.b_2.a(item);
        // typeName stays null when the lookup returns null, so callers must expect an absent type
        // name for store items.
        if (text != null) {
            typeName = text.title;
        }
        name = item.shortName;
        imageUrl = item.iconUrl;
        packageName = item.letter;
        fromStore = true;
        storeItem = item;
    }
}
