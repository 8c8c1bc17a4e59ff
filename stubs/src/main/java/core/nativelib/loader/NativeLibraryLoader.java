/*
 * Stand-in for the app's native-library loader. The JPEG encoder library it loads is not part of
 * this build, so it loads nothing and answers false: TurboJpegEngine then writes JPEGs through
 * Bitmap.compress, and SelfieFileCompressor's natives stay unbound.
 */
package core.nativelib.loader;

public class NativeLibraryLoader {
    public static boolean load() {
        return false;
    }
}
