/*
 * Seasonal sticker model whose image file is found through its storage code and url, while
 * resolvePath returns the stored path unchanged. Its width is a third of the screen, and its
 * default scale is 0.35.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.storage.StorePathHelper;

import java.io.File;

public class StickerSeasonalModel extends CloudStickerModel {
    {
        category = 1;
        scale = 0.35f;
    }

    public String resolvePath(Context context) {
        return path;
    }

    public int getCategory() {
        return StickerHandler.getStickerWidth(category);
    }

    public Uri resolveUri(Context context) {
        // storage 5: file at path; storage 4: file named after the url inside the seasonal directory
        if (storage == 5 && PathUtils.fileExists(path)) {
            return PathUtils.toUri(path);
        }

        if (storage == 4) {
            // The name is the text after the last slash, so "a/b/snow.png" gives "snow.png". With
            // no slash, lastIndexOf returns -1 and the whole url is used.
            String fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
            File file = new File(StorePathHelper.getDirectory("seasonal") + "/" + fileName);
            if (PathUtils.fileExists(file.getAbsolutePath())) {
                return PathUtils.toUri(file.getAbsolutePath());
            }
        }
        // Also reached for storage 5 with a missing file, and for any other code such as the
        // default 7.
        return null;
    }

    /**
     * Writes stickerId, category, storage and path, the order StickerSeasonalModelCreator reads.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(stickerId);
        out.writeInt(category);
        out.writeInt(storage);
        out.writeString(path);
    }

    public static final Parcelable.Creator<StickerSeasonalModel> CREATOR = new StickerSeasonalModelCreator();
}
