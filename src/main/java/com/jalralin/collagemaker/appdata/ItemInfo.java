/*
 * Plain data holder for an item's name, path, position (-1 until set) and state flags.
 */
package com.jalralin.collagemaker.appdata;

public class ItemInfo {
    public String itemName;

    public String itemPath;

    public int positionX = -1;

    public int positionY = -1;

    public boolean isDownloaded;

    public boolean isLocked;

    public boolean isChecked;
}
