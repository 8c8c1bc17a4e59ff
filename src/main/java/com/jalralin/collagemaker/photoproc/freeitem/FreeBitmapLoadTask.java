/*
 * Decodes the image at the first given Uri off the main thread, bounded by the screen width in
 * both dimensions, and applies its EXIF rotation. The result goes to the listener in
 * onPostExecute; a null Uri, a recycled decode or an OutOfMemoryError makes the result null.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;

public class FreeBitmapLoadTask extends BackgroundTask
{
    private BitmapLoadListener listener;

    public interface BitmapLoadListener
    {
        public void onBitmapLoaded(Bitmap b);
    }

    private Context context;

    public FreeBitmapLoadTask(Context context, int type, BitmapLoadListener listener)
    {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] uris)
    {
        Uri uri = ((Uri[]) uris)[0];
        Bitmap bitmap = null;

        if (uri != null)
        {
            String tempPath = PathUtils.getPathFromUri(((Uri[]) uris)[0]);

            // Screen width bounds both dimensions, so on a 1080-pixel-wide screen the decode
            // targets at most about 1080x1080.
            int maxSize = context.getResources().getDisplayMetrics().widthPixels;

            try
            {
                Bitmap decoded = CollageUtils.decodeSampledBitmap(context, maxSize, maxSize, PathUtils.toUri(tempPath));

                if (decoded != null)
                {
                    int degree = 0;

                    // 获取EXIF信息
                    try
                    {
                        // A bitmap already recycled by the time it arrives here yields null rather
                        // than being rotated.
                        if (decoded.isRecycled())
                        {
                            return bitmap;
                        }

                        // An empty path from getPathFromUri skips the EXIF lookup, so the image
                        // keeps rotation 0.
                        if (tempPath.length() > 0)
                        {
                            degree = CollageUtils.getExifRotation(tempPath);
                        }

                        // A rotated copy is returned directly; only an unrotated decode falls
                        // through to the assignment below.
                        if (degree > 0)
                        {
                            return CollageUtils.rotateBitmap(decoded, degree);
                        }
                    }
                    catch (VerifyError e)
                    {
                        e.printStackTrace();
                    }

                    bitmap = decoded;
                }
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Object b)
    {
        // The listener also receives null when decoding failed, so it must handle a null bitmap.
        if (listener != null)
        {
            listener.onBitmapLoaded((Bitmap) b);
        }
    }
}
