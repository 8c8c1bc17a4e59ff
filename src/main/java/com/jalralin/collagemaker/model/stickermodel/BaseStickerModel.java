/*
 * Abstract Parcelable base for sticker entries: subclasses supply the path, the Uri and a size
 * through the three abstract methods. This class holds the shared id, category code, order, path,
 * scale and selection flag. Its writeToParcel fixes the layout stickerId, category, path, scale
 * that the Creator classes read back.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseStickerModel implements Parcelable {
    protected Uri uri;
    protected int stickerId;
    protected int category = 9;
    protected int order;
    protected String path = "";
    protected float scale = 0.13f;
    protected boolean selected;

    public abstract String resolvePath(Context context);

    public abstract int getCategory();

    public abstract Uri resolveUri(Context context);

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrder() {
        return order;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Any two models, even of different subclasses, are equal when their stickerIds match.
     */
    public boolean equals(Object o) {
        return o instanceof BaseStickerModel && this.stickerId == ((BaseStickerModel) o).stickerId;
    }

    public int hashCode() {
        return path.hashCode();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * order, selected and uri are left out, so a copy rebuilt from this layout has default values
     * for them.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(stickerId);
        out.writeInt(category);
        out.writeString(path);
        out.writeFloat(scale);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() { return scale; }
}
