/*
 * Stand-in for the modified build's GPUImageNativeLibrary, which replaces the gpuimage AAR's class
 * of the same name. The AAR's three natives stay declared as they were (no native library is
 * loaded here; the app calls none of them). The extra natives the app calls are Java:
 * - decrypt, decryptWithKey and aesDecrypt decode nothing: they hand back the stored bytes of the
 *   file or asset, which this build keeps as plain files;
 * - copyBitmapData, replaceBitmapData and releaseBitmapData keep a copy of a bitmap's pixels under
 *   a handle and write it back into a bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GPUImageNativeLibrary {
    private static final Map<Long, ByteBuffer> sPixelStore = new HashMap<>();
    private static long sNextHandle = 1;

    /**
     * No library is loaded, so calling any of these three natives throws UnsatisfiedLinkError.
     */
    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

    public static native void adjustBitmap(Bitmap srcBitmap);

    public static byte[] decrypt(Context context, String path) {
        return readFile(path);
    }

    public static byte[] decryptWithKey(String path, String key) {
        return readFile(path);
    }

    public static byte[] aesDecrypt(Context context, AssetManager assets, String name) {
        try {
            return readAll(assets.open(name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies byteCount bytes of the bitmap's pixels and returns the handle of the copy.
     */
    public static synchronized long copyBitmapData(Bitmap bitmap, int byteCount) {
        ByteBuffer buffer = ByteBuffer.allocate(byteCount);
        bitmap.copyPixelsToBuffer(buffer);
        long handle = sNextHandle++;
        sPixelStore.put(handle, buffer);
        return handle;
    }

    /**
     * Writes the pixels kept under handle back into the (mutable) bitmap.
     */
    public static synchronized void replaceBitmapData(Bitmap bitmap, long handle, int byteCount) {
        ByteBuffer buffer = sPixelStore.get(handle);
        if (buffer == null || buffer.capacity() < byteCount) {
            return;
        }
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }

    public static synchronized void releaseBitmapData(long handle) {
        sPixelStore.remove(handle);
    }

    private static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
