/*
 * Decodes one image Uri into a Bitmap in doInBackground and passes it to the listener in
 * onPostExecute. The sampleSize given to the constructor picks the decode path. A positive value
 * decodes at that fixed downsampling through CollageUtils.decodeBitmapWithRetry. Zero or less
 * calls CollageUtils.decodeSampledBitmap with the target dimensions. Any failure reaches the
 * listener as a null bitmap.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.collagemaker.config.CollageUtils;

public class BitmapLoadTask extends BackgroundTask {

    private BitmapLoadListener listener;
    private Context context;
    private int sampleSize;
    private int targetWidth;
    private int targetHeight;

    public BitmapLoadTask(Context context, int ss, BitmapLoadListener l) {
        listener = l;
        this.context = context;
        sampleSize = ss;
        // Both target dimensions start at -1 and nothing here changes them, so the size-based
        // decode path always receives -1 for width and height.
        targetWidth = targetHeight= -1;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be a Uri array, and only element 0 is read; a null first element skips
        // decoding and returns null.
        final Uri uri = ((Uri[]) params)[0];
        Bitmap clip = null;
        if (null != uri) {
            // A positive sample size is used as-is, e.g. 4 decodes at a quarter of each side, a
            // sixteenth of the pixels.
            if (0 < sampleSize) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    clip = CollageUtils.decodeBitmapWithRetry(context, ((Uri[]) params)[0], options, 2);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                clip = CollageUtils.decodeSampledBitmap(context, targetWidth, targetHeight, ((Uri[]) params)[0]);
            }
        }
        return clip;
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bm = (Bitmap) result;
        // A missing listener simply drops the result.
        if (null != listener) {
            listener.onBitmapLoaded(bm);
        }
    }

    public interface BitmapLoadListener {
        public void onBitmapLoaded(Bitmap bitmap);
    }

}
