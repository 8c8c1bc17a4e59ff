/*
 * Assembles one flat list of FilterItem. First comes one entry per built-in preset, numbered from
 * 0, with its adjustments from FilterPresets. Then, for each store pack, comes one entry per
 * numbered part, whose FilterProperty points at a lookup-table file in the pack's folder. All
 * items of a pack share the pack's label colour, parsed from its colour string, and the list is
 * rebuilt on each call.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

/**
 * Builds the filter list: the built-in presets, then every filter of each store filter pack the
 * store lists, in the store's order.
 */
public class FilterManager {

    public static List<FilterItem> loadFilters(Context context) {
        List<FilterItem> items = new ArrayList<>();
        for (int i = 0; i < FilterPresets.presetThumbIds.size(); i++) {
            items.add(new FilterItem(FilterPresets.presetNames[i], "preset", i, FilterPresets.presetColors[i],
                    FilterPresets.createProperty(i), null));
        }
        // Copying the store list first lets the loop run over a snapshot, so changes the store
        // makes to its own list meanwhile do not reach it.
        List<BackgroundItem> packages = new ArrayList<>(StoreManager.getInstance().getFilterPackages());
        for (BackgroundItem pack : packages) {
            int color = parseColor(pack.color);
            for (int i = 1; i <= pack.count; i++) {
                // The pack's parts are its lookup tables, downloaded as packageId + index.
                FilterProperty property = new FilterProperty();
                property.setLutPath(StorePathHelper.getBgDir(pack.packageId) + "/" + pack.packageId + i
                        + (pack.noSuffix ? "" : ".png"));
                // The item's index is the part number, starting at 1 where presets start at 0; a
                // pack with count 0 adds nothing, and a count of 2 for package p gives p1.png and
                // p2.png unless noSuffix is set.
                items.add(new FilterItem(pack.letter + i, pack.packageId, i, color, property, pack));
            }
        }
        return items;
    }

    /**
     * Accepts colours with or without a leading #, so ff0000 and #ff0000 both parse; a null or
     * empty string, or one Color.parseColor rejects, falls back to the translucent black of the
     * Original preset.
     */
    private static int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException e) {
                // the default label colour below
            }
        }
        return 0xb2000000;
    }
}
