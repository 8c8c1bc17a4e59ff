/*
 * Saves a Bitmap as JPEG, first through a native encoder and then, if that is unavailable or
 * fails, through Bitmap.compress at quality 100. The native encoder is handed ARGB_8888 pixels
 * only: a bitmap in any other config is drawn into a temporary copy, which is recycled afterwards.
 */
package torsavia.photoeditor.turbojpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import core.nativelib.loader.NativeLibraryLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TurboJpegEngine {
    /**
     * Quality passed to the native encoder; the fallback passes 100 directly.
     */
    private static int jpegQuality = 100;

    private static boolean compressToFile(Bitmap bitmap, int quality, String outputFile, boolean optimize) {
        // The path is passed as bytes in the platform default charset.
        return compressBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), quality, outputFile.getBytes(), optimize);
    }

    private static native boolean compressBitmap(Bitmap bitmap, int width, int height, int quality, byte[] outputFile, boolean optimize);

    public static boolean saveAsJpeg(Bitmap bitmap, String path, boolean optimize) {
        boolean success = false;
        // When load() returns false, native encoding is skipped and success stays false, so the
        // fallback runs.
        if (NativeLibraryLoader.load()) {
            int quality = jpegQuality;
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                // convert to an ARGB_8888 copy before native compression
                Bitmap argbBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(argbBitmap)
                        .drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                success = compressToFile(argbBitmap, quality, path, optimize);
                // Only the temporary copy is recycled; the caller's bitmap is not.
                argbBitmap.recycle();
            } else {
                success = compressToFile(bitmap, quality, path, optimize);
            }

        }

        if (!success) {
            Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
            if (path != null && bitmap != null) {
                File file = new File(path);
                // Any existing file is deleted first, so the stream writes a fresh file.
                if (file.exists()) {
                    file.delete();
                }

                try {
                    FileOutputStream stream = new FileOutputStream(file);
                    success = bitmap.compress(jpeg, 100, stream);
                    stream.close();
                    return success;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            return false;
        } else {
            return success;
        }
    }
}
