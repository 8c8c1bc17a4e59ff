package com.jalralin.collagemaker.appdata;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A resource entry; the copy constructor and copyFrom carry over every field.
 */
public class ResourceItem implements Serializable {

    private String name;              //resource name, also compared in equals
    private String thumbPath;
    private String iconUrl;
    private String category;
    private String tag;
    private String localPath;
    private String key;               //also compared in equals when not null
    private String extra;

    private long timestamp;
    private long fileSize;
    private long createdTime;

    private boolean favorite;
    private int index;             //default value is -1
    private int type;

    private boolean selected;
    private int progress;          //never below 0
    private int version;           //default value is -1

    public ResourceItem(String name, int type) {
        this.name = name;
        this.type = type;
        this.index = -1;
        this.createdTime = -1;
        this.localPath = null;
        this.fileSize = -1;
        this.progress = 0;
        this.version = -1;
    }

    /**
     * Starts from Java defaults, then copyFrom overwrites every field, so the -1 defaults from the
     * other constructors are not applied here.
     */
    public ResourceItem(ResourceItem item) {
        copyFrom(item);
    }

    public ResourceItem() {
        this.index = -1;
        this.createdTime = -1;
        this.localPath = null;
        this.fileSize = -1;
        this.progress = 0;
        this.version = -1;
    }

    public void copyFrom(ResourceItem backup) {
        this.name = backup.name;
        this.thumbPath = backup.thumbPath;
        this.iconUrl = backup.iconUrl;
        this.index = backup.index;
        this.type = backup.type;
        this.createdTime = backup.createdTime;
        this.timestamp = backup.timestamp;
        this.localPath = backup.localPath;
        this.tag = backup.tag;
        this.category = backup.category;
        this.fileSize = backup.fileSize;
        this.favorite = backup.favorite;
        this.key = backup.key;
        this.extra = backup.extra;
        this.selected = backup.selected;
        this.progress = backup.progress;
        this.version = backup.version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Negative values are stored as 0, so hasProgress stays false for them.
     */
    public void setProgress(int progress) {
        this.progress = progress < 0 ? 0 : progress;
    }

    /**
     * Only types 3 and 4 count as animated.
     */
    public boolean isAnimatedType() {
        return type == 3 || type == 4;
    }

    /**
     * Two items are equal if their names match, which includes both names being null, or if the
     * key is non-null and matches. key has no setter and copyFrom only copies it, so it stays null
     * and equal items have equal names; hashCode is derived from the name, so they hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ResourceItem) {
            ResourceItem tempItem = (ResourceItem) obj;
            if (TextUtils.equals(tempItem.name, name)) {
                return true;
            }

            if (key != null && TextUtils.equals(tempItem.key, key)) {
                return true;
            }
        }
        // Falls back to identity comparison.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public boolean hasProgress() {
        return progress > 0;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        // Never returns null, so the result is safe to use as a display label.
        return name == null ? "" : name;
    }
}
