/*
 * Pairs a string resource id and a drawable resource id for one adjust-tool entry; the constructor
 * takes the name first, then the icon.
 */
package com.jalralin.collagemaker.filter.adapter;

public class ToolItem {

    private int nameRes;

    private int iconRes;

    public ToolItem(int name, int icon) {
        nameRes = name;
        iconRes = icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
