/*
 * Decodes an image file into a Bitmap scaled down by a power of two. It first reads only the size,
 * then doubles the sample size while the halved image would still cover the requested width and
 * height. It returns null for an unreadable file or when memory runs out.
 */
package com.jalralin.baseutils.utils.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file sampled down by powers of two while it stays at least width x height.
 */
public class ThumbnailDecoder {
    public static Bitmap decodeThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Example: a 4000x3000 image for 500x500 goes to 2 (2000x1500), then to 4 (1000x750), and
        // stops, because 3000 / 8 = 375 is below 500.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
