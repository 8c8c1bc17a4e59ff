package com.jalralin.collagemaker.activity.gallery.data;

/**
 * One row of the folder list: the folder path (its key in the browse result), the thumbnail path,
 * the item count and whether the folder holds picked photos.
 */
public class FolderItem {

    /**
     * Must equal a browse result key exactly, such as a parent folder's absolute path or
     * "/Recent", or the lookup finds no group.
     */
    private String path;
    private String thumbnailPath;
    private int itemCount;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
