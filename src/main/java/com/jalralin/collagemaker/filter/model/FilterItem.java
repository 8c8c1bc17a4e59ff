package com.jalralin.collagemaker.filter.model;

import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

/**
 * One entry of the filter list: a built-in preset, or filter number index of a downloaded store
 * filter pack (whose lookup table and thumbnail are files of that pack).
 */
public class FilterItem {
    private String name;
    /**
     * "preset" for built-in filters, otherwise the pack's packageId. getImagePath finds the folder
     * by it.
     */
    private String prefix;
    /**
     * The position in the preset list, or the 1-based number within a store pack.
     */
    private int index;
    private int backgroundColor;
    private FilterProperty property;
    private BackgroundItem storeItem;

    public FilterItem(String name, String prefix, int index, int backgroundColor, FilterProperty property,
                      BackgroundItem storeItem) {
        this.name = name;
        this.prefix = prefix;
        this.index = index;
        this.backgroundColor = backgroundColor;
        this.property = property;
        this.storeItem = storeItem;
    }

    public String getName() {
        return name;
    }

    /**
     * The store pack's short name; a preset has none.
     */
    public String getPackageName() {
        return storeItem != null ? storeItem.shortName : null;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getIndex() {
        return index;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public FilterProperty getProperty() {
        return property;
    }

    public BackgroundItem getStoreItem() {
        return storeItem;
    }

    /**
     * True when the effect is held in the app (a preset); a store filter is its lookup table file.
     */
    public boolean hasEffect() {
        return storeItem == null;
    }

    /**
     * A store filter that is not free: it needs Pro, a purchase or an unlock while its pack is
     * locked.
     */
    public boolean isPaid() {
        // A nonzero activeType marks a paid pack.
        return storeItem != null && storeItem.activeType != 0;
    }

    /**
     * The thumbnail file the filter list stores for a store filter.
     */
    public String getImagePath() {
        if (storeItem == null) {
            return null;
        }
        // Example: filter 3 gives .../thumb3.jpg, or .../thumb3 when the pack has noSuffix.
        return StorePathHelper.getDirPath(prefix) + "/thumb" + index + (storeItem.noSuffix ? "" : ".jpg");
    }
}
