/*
 * Native calls that write a Bitmap to, or fill one from, a file path passed as bytes; their
 * library loads on class initialisation.
 */
package torsavia.photoeditor.selfiefile;

import android.graphics.Bitmap;

import core.nativelib.loader.NativeLibraryLoader;

public class SelfieFileCompressor {
    public static native boolean compress(Bitmap bit, int quality, byte[] bytePath);
    public static native boolean decompress(Bitmap bit, byte[] bytePath);

    static {
        NativeLibraryLoader.load(); // load the native library
    }
}
