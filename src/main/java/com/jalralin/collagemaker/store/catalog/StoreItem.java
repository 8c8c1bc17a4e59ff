package com.jalralin.collagemaker.store.catalog;

import com.jalralin.collagemaker.appdata.AppConstants;

/**
 * Shared fields for every catalog entry; kind holds one of the ITEM_KIND constants.
 */
public abstract class StoreItem {
    public static final int ITEM_KIND_STICKER = 0;
    public static final int ITEM_KIND_ANIM    = 1;
    public static final int ITEM_KIND_BG      = 2;
    public static final int ITEM_KIND_FRAME   = 3;
    public static final int ITEM_KIND_FONT    = 4;
    // json内容
    public String json;
    public String iconUrl;
    public String unlockIconUrl;
    public String packageId;
    public String packageUrl;
    public int type;
    public int startVersion;
    public int activeType;
    // 排序
    public int order;
    public String shortName;
    public boolean noSuffix;
    public int count;
    public int kind;
    public boolean showInTab;
    // 排序
    public int orderInTab;
    public boolean showInHome;
    // 排序
    public int orderInHome;

    public SalePage sale;
    // Items that ship with the app and need no download; catalog entries are never built in.
    public boolean isBuiltIn;
    // End of an item's sale; the catalog carries none, so all items sort alike.
    public int endTime;

    /**
     * Relative paths get the store base URL prepended; null, empty and strings starting with
     * "http" are returned unchanged. For example, "a/b.png" becomes storeBaseUrl + "a/b.png".
     */
    static String resolveUrl(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http")) {
            return url;
        } else {
            return AppConstants.storeBaseUrl + url;
        }
    }

    public boolean isActive(){
        return activeType == 1;
    }
}
