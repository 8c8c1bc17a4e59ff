/*
 * Sticker model whose path is set from outside and used as is: resolvePath returns it and
 * resolveUri converts it with PathUtils.toUri. Its size comes from the screen and a column count.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public class CloudIAPStickerModel extends BaseStickerModel {
    /**
     * Not parceled, so a copy rebuilt by CloudIAPStickerModelCreator goes back to 4 columns.
     */
    private int columnCount;

    {
        columnCount = 4;
        category = 12;
    }

    public String resolvePath(Context context) {
        return path;
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    public int getCategory() {
        // shorter screen side split into columnCount parts
        DisplayMetrics displayMetrics = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics();
        // With 1080x2340 pixels and 4 columns this gives 1080 / 4 = 270. A count of 0 gives
        // Integer.MAX_VALUE, because Math.round turns Infinity into that value.
        return Math.round((float) Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / columnCount);
    }

    public Uri resolveUri(Context context) {
        return PathUtils.toUri(this.path);
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(stickerId);
        out.writeInt(category);
        out.writeString(path);
        out.writeFloat(scale);
    }

    public static final Parcelable.Creator<CloudIAPStickerModel> CREATOR = new CloudIAPStickerModelCreator();
}
