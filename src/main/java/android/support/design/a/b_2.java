package android.support.design.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.jalralin.baseutils.AppContextHolder;
import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.NetworkUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.geometry.Line;
import com.jalralin.baseutils.geometry.Vector;
import com.jalralin.collagemaker.activity.base.BaseDialogFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrGeneralFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrInfoCodeFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.gesture.detector.GestureCallback;
import com.jalralin.collagemaker.gesture.detector.GestureDetector2;
import com.jalralin.collagemaker.gesture.detector.ScaleGestureDetector3;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.catalog.ResourceItem;
import com.jalralin.collagemaker.store.catalog.SaleText;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The app's shared static helpers: fragment transactions, the store state, touch geometry, bitmap
 * decoding, storage and network checks and the gallery modes.
 */
public class b_2 {
    /**
     * Every log line of these helpers carries this tag, so they can be filtered together.
     */
    private static final String TAG = "Utils";
    private static final Random sRandom = new Random();
    /**
     * Set by the first call to initThumbnailCache, so the low-RAM check runs once per process.
     */
    private static boolean sThumbnailCacheReady;

    // ---- Fragments of an activity; each is tagged with its class name.

    public static Fragment findFragment(AppCompatActivity activity, Class<?> cls) {
        if (activity == null || cls == null) {
            return null;
        }
        // The tag is the class name, the same tag add() gives, so this finds only fragments added
        // through these helpers or with that tag. Null when none is present.
        return activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    public static boolean isFragmentShown(AppCompatActivity activity, Class<?> cls) {
        Fragment fragment = findFragment(activity, cls);
        // A fragment that is still attached but being popped counts as closed.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving();
    }

    public static void removeFragment(AppCompatActivity activity, Class<?> cls) {
        if (activity == null || cls == null) {
            return;
        }
        AnimationUtils2.removeFragment(activity, cls);
    }

    public static void popFragment(AppCompatActivity activity, Class<?> cls) {
        AnimationUtils2.popFragment(activity, cls);
    }

    public static int getBackStackCount(AppCompatActivity activity) {
        // Only fragments added with addToBackStack set are counted; a full screen fragment added
        // without it leaves this unchanged.
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Closes every fragment on the back stack.
     */
    public static void popAllFragments(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. When the immediate pop
            // throws IllegalStateException, the queued pop below runs the same request later
            // instead.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Adds a new instance of cls with args into the container on top of the back stack, so back
     * and the close helpers above take it off again.
     */
    public static void showFragment(AppCompatActivity activity, Class<?> cls, Bundle args, int containerId, boolean allowStateLoss, boolean animate) {
        // Always added to the back stack, unlike showFullScreenFragment, where the caller decides.
        add(activity, cls, args, containerId, allowStateLoss, true, animate);
    }

    /**
     * Same as above into the activity's full screen container, which lies under its store and Pro
     * containers.
     */
    public static void showFullScreenFragment(AppCompatActivity activity, Class<?> cls, Bundle args, boolean allowStateLoss, boolean addToBackStack, boolean animate) {
        add(activity, cls, args, R.id.full_screen_fragment_container, allowStateLoss, addToBackStack, animate);
    }

    private static void add(AppCompatActivity activity, Class<?> cls, Bundle args, int containerId, boolean allowStateLoss, boolean addToBackStack, boolean animate) {
        if (activity == null || cls == null) {
            return;
        }
        // Fragment.instantiate needs a public no-argument constructor on cls; args become the
        // fragment's arguments.
        Fragment fragment = Fragment.instantiate(activity, cls.getName(), args);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            // The pop animations match the enter and exit ones, so back slides the fragment out
            // the way it came in.
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out);
        }
        transaction.add(containerId, fragment, cls.getName());
        if (addToBackStack) {
            // The back stack entry is named after the class as well.
            transaction.addToBackStack(cls.getName());
        }
        if (allowStateLoss) {
            // Allows committing after the activity saved its state, where commit() would throw;
            // the transaction may then be lost on restore.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * Opens the app's page in the system settings, where a permission denied for good can be
     * granted.
     */
    public static void openAppSettings(AppCompatActivity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        // Settings starts in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A device without this settings screen throws here; the failure is only logged.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error dialog with one OK button for a failure with a known cause (no space, no card).
     */
    public static void showErrorDialog(AppCompatActivity activity, String message, int type) {
        showError(activity, message, type, ErrGeneralFragment.class);
    }

    /**
     * Error dialog that shows the code and offers to report the failure; callers pass no listener.
     */
    public static void showErrorReportDialog(AppCompatActivity activity, String message, int type, DialogInterface.OnClickListener listener) {
        showError(activity, message, type, ErrInfoCodeFragment.class);
    }

    private static void showError(AppCompatActivity activity, String message, int type, Class<?> dialog) {
        // No dialog is shown on an activity that is already going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogUtils.log(TAG, "error dialog type=" + type + ", message=" + message);
        Bundle args = new Bundle();
        // Both dialog classes receive the message and the type under these two keys.
        args.putString("Key.Error.Message", message);
        args.putInt("Key.Error.Code", type);
        ((BaseDialogFragment) Fragment.instantiate(activity, dialog.getName(), args)).show(activity.getSupportFragmentManager());
    }

    /**
     * The file behind a camera or content uri; content that has no file of its own is copied to
     * the cache folder first.
     */
    public static File getFileFromUri(AppCompatActivity activity, Uri uri) {
        // Null when the uri has no file of its own.
        String path = PathUtils.getRealPathFromUri(activity, uri);
        if (path != null) {
            return new File(path);
        }
        // A timestamped name in the cache folder, which the system may clear.
        File file = new File(activity.getCacheDir(), PathUtils.generateTimestampFileName("IMG_", ".jpg"));
        if (!PathUtils.copyUriToFile(activity, uri, file.getAbsolutePath())) {
            return null;
        }
        return file;
    }

    // ---- Child fragments of a fragment.

    public static boolean isChildFragmentShown(FragmentManager fragmentManager, Class<?> cls) {
        Fragment fragment = fragmentManager.findFragmentByTag(cls.getName());
        // Child fragments are toggled with show and hide rather than removed, so hidden means not
        // shown here.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    public static void setChildFragmentShown(FragmentManager fragmentManager, Class<?> cls, boolean show) {
        Fragment fragment = fragmentManager.findFragmentByTag(cls.getName());
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        // The commit is asynchronous, so isChildFragmentShown called right after can still report
        // the old state.
        transaction.commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, Class<?> cls, int containerId) {
        addFragment(fragmentManager, fragment, cls, containerId, false);
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, Class<?> cls, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag comes from cls, not from the fragment, so later lookups only work when cls is
        // the fragment's own class.
        transaction.add(containerId, fragment, cls.getName());
        if (addToBackStack) {
            transaction.addToBackStack(cls.getName());
        }
        transaction.commitAllowingStateLoss();
    }

    public static void removeChildFragment(FragmentManager fragmentManager, Class<?> cls) {
        Fragment fragment = fragmentManager.findFragmentByTag(cls.getName());
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    // ---- Store state. The purchase listeners write these keys; every reader keeps its check.

    public static SharedPreferences c(Context context) {
        // All store keys live in the one preferences file Preferences returns.
        return Preferences.getPreferences(context);
    }

    public static void a(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The preferences keep listeners only by weak reference, so the caller must hold its own
        // reference and unregister with b().
        c(AppContextHolder.getContext()).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void b(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        c(AppContextHolder.getContext()).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * True while the item is locked. An item is locked until the code unlocks it (a free item in
     * the catalog parse, a purchase, an unlock).
     */
    public static boolean a(Context context, String key) {
        // A key never written reads as locked.
        return c(context).getBoolean(key, true);
    }

    public static void a(Context context, String key, boolean locked) {
        // apply() changes the value in memory at once and writes to disk in the background.
        c(context).edit().putBoolean(key, locked).apply();
    }

    public static boolean g(Context context) {
        return c(context).getBoolean("SubscribePro", false);
    }

    public static boolean f(Context context) {
        // This key is the full product id, not the short key h() would give.
        return c(context).getBoolean("photocollage.photoeditor.photocollageeditor.removeads", false);
    }

    /**
     * Ads are shown unless Pro or remove-ads was bought.
     */
    public static boolean a(Context context) {
        return !f(context) && !g(context);
    }

    /**
     * The key of a product: the part of its id after the last dot.
     */
    public static String h(String productId) {
        if (productId == null) {
            return null;
        }
        int index = productId.lastIndexOf('.');
        // For example "x.y.fonts" gives "fonts"; an id without a dot is returned whole, and one
        // ending in a dot gives "".
        return index >= 0 ? productId.substring(index + 1) : productId;
    }

    /**
     * Monthly and yearly Pro are subscriptions; every other product is a one-time purchase.
     */
    public static String a(String productId) {
        // Only the two Pro ids match, e.g. "x.vip.yearly"; null is an in-app product.
        if (productId != null && (productId.endsWith(".vip.monthly") || productId.endsWith(".vip.yearly"))) {
            return "subs";
        }
        return "inapp";
    }

    public static String a(Context context, String sku, String defaultPrice) {
        // A price is kept under the sku plus "Price", e.g. "proPrice"; defaultPrice is returned
        // until b() stores one.
        return c(context).getString(sku + "Price", defaultPrice);
    }

    public static void b(Context context, String sku, String price) {
        c(context).edit().putString(sku + "Price", price).apply();
    }

    // ---- Geometry and touch.

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Distance of (px, py) from the line through the first two points.
     */
    public static double distanceToLine(float x1, float y1, float x2, float y2, float px, float py) {
        return distanceToLine(new PointF(x1, y1), new PointF(x2, y2), new PointF(px, py));
    }

    public static double distanceToLine(PointF p1, PointF p2, PointF p) {
        return new Line(p1, p2).distanceTo(p);
    }

    public static float vectorLength(PointF v) {
        return (float) Math.hypot(v.x, v.y);
    }

    /**
     * Screen angle in degrees of the vector from p2 to p1.
     */
    public static float vectorAngle(PointF p1, PointF p2) {
        // The result is from -180 to 180. Screen y grows downwards, so p1 = (0, 1) with p2 = (0,
        // 0) gives 90, which is straight down on screen.
        return (float) Math.toDegrees(Math.atan2(p1.y - p2.y, p1.x - p2.x));
    }

    /**
     * Angle in degrees of p around center, counted counter-clockwise as on paper.
     */
    public static float angleAroundCenter(PointF p, PointF center) {
        // center.y - p.y flips the screen's downward y, so a point straight above the center gives
        // 90.
        return (float) Math.toDegrees(Math.atan2(center.y - p.y, p.x - center.x));
    }

    /**
     * Angle in degrees of the line from the first to the second pointer, counted like angleAroundCenter(PointF,
     * PointF).
     */
    public static float pointerAngle(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        // Fewer than two pointers give 0, the same as a real horizontal line.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(1) - event.getX(0)));
    }

    public static float pointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        // Fewer than two pointers give 0.
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * v turned by 90 degrees.
     */
    public static Vector perpendicular(Vector v) {
        // Built from the origin to (-dy, dx), e.g. (3, 4) becomes (-4, 3).
        return new Vector(new PointF(0f, 0f), new PointF(-v.dy, v.dx));
    }

    public static float crossProduct(Vector u, Vector v) {
        // Zero when u and v are parallel; the sign tells on which side of u the vector v lies.
        return u.dx * v.dy - u.dy * v.dx;
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // max must not be below min, or nextInt gets a bound of zero or less and throws.
        // randomInt(2, 5) gives 2, 3, 4 or 5.
        return min + sRandom.nextInt(max - min + 1);
    }

    // ---- Bitmaps and memory.

    public static Bitmap decodeBytes(byte[] data, BitmapFactory.Options options) {
        // No data gives no bitmap.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        return CollageUtils.decodeUriToBitmap(context, uri, options);
    }

    public static Bitmap decodeAsset(Context context, String assetPath, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // Null when the asset is not a decodable image, and always null when options ask for
            // bounds only.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The asset stream is closed on every path.
            close(in);
        }
    }

    /**
     * On OutOfMemoryError the sample size doubles and the decode is tried again, up to retries
     * more times.
     */
    public static Bitmap decodeAssetWithRetries(Context context, String assetPath, BitmapFactory.Options options, int retries) {
        // options is changed in place, so the caller sees the sample size the last attempt used.
        Bitmap bitmap = null;
        do {
            try {
                bitmap = decodeAsset(context, assetPath, options);
                if (bitmap == null) {
                    // A null decode is not retried; only OutOfMemoryError is.
                    return null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                // A sample size of 0 counts as 1. With retries 2 and sample size 1 the attempts
                // use 1, 2 and 4; a third failure ends the loop with null.
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
                retries--;
            }
        } while (bitmap == null && retries >= 0);
        return bitmap;
    }

    /**
     * Decodes a path or uri sampled down by powers of two until it fits width x height.
     */
    public static Bitmap decodeSampledBitmap(Context context, Object pathOrUri, int width, int height) {
        String source = String.valueOf(pathOrUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        decodeSource(context, source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The size doubles while either side would still reach its target at twice the sample. For
        // example 4000x3000 into 1000x1000 gives 4, a 1000x750 bitmap. A width or height of 0 or
        // less is not checked.
        while ((width > 0 && options.outWidth / (sampleSize * 2) >= width)
                || (height > 0 && options.outHeight / (sampleSize * 2) >= height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return decodeSource(context, source, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decodeSource(Context context, String source, BitmapFactory.Options options) {
        // These schemes are decoded as uris; any other string is taken as a file path.
        if (source.startsWith("content://") || source.startsWith("android.resource://") || source.startsWith("file://")) {
            return decodeUri(context, Uri.parse(source), options);
        }
        return BitmapFactory.decodeFile(source, options);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        CollageUtils.recycleBitmap(bitmap);
    }

    /**
     * From KitKat a bitmap can be reused for any decode that fits its allocation.
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Logs the heap when an OutOfMemoryError was caught.
     */
    public static void logOutOfMemory(String tag) {
        Runtime runtime = Runtime.getRuntime();
        // Integer division rounds each figure down to whole MB.
        LogUtils.log(tag, "OutOfMemoryError: max=" + runtime.maxMemory() / 1024 / 1024
                + "M, total=" + runtime.totalMemory() / 1024 / 1024
                + "M, free=" + runtime.freeMemory() / 1024 / 1024 + "M");
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, int[] colors) {
        return new GradientDrawable(orientation, colors);
    }

    /**
     * Item views draw on a hardware layer only where the window is hardware accelerated.
     */
    public static boolean isHardwareAccelerated(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            // Only an activity's window can be checked; any other context gives false.
            return (flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0;
        }
        return false;
    }

    /**
     * Decides once whether the thumbnail caches may keep bitmaps in memory: not on a low-RAM
     * device.
     */
    public static void initThumbnailCache(Context context) {
        // Later calls return here even with a different context.
        if (sThumbnailCacheReady) {
            return;
        }
        sThumbnailCacheReady = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This static flag applies to every image cache. Without an activity manager the caches
        // stay enabled.
        ImageCache.ImageCacheParams.enabled = activityManager == null || !activityManager.isLowRamDevice();
    }

    /**
     * Device memory in MB.
     */
    public static long getTotalMemoryMb(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes to MB rounded down, e.g. 3,000,000,000 bytes gives 2861.
        return memoryInfo.totalMem / 1024 / 1024;
    }

    // ---- Storage, files and text.

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasFreeSpaceMb(String path, long minFreeMb) {
        // Free space is rounded down to whole MB first, so 1.9 MB free fails a minimum of 2.
        return getFreeSpace(path) / 1024 / 1024 >= minFreeMb;
    }

    /**
     * Free bytes on the volume of path; a folder not made yet counts its nearest existing parent.
     */
    public static long getFreeSpace(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // For example a folder not made yet under an existing one is measured on that existing
        // folder's volume. Null, or no existing ancestor, gives 0.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }

    public static long getAvailableBlocks(StatFs statFs) {
        // The long variants avoid int overflow on large volumes; they need API 18.
        return statFs.getAvailableBlocksLong();
    }

    public static long getBlockSize(StatFs statFs) {
        return statFs.getBlockSizeLong();
    }

    /**
     * The whole file as text, or null when it cannot be read.
     */
    public static String readFileText(File file, String charset) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unknown charset throws an IOException here too, so the result is null.
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Unpacks the zip into destDir; entries that would land outside it are refused.
     */
    public static boolean unzip(File zipFile, File destDir) {
        ZipInputStream in = null;
        try {
            // The trailing separator keeps a sibling such as "destX" from passing the prefix check
            // for "dest".
            String destPath = destDir.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // Canonical paths resolve ".." and links. One refused entry ends the unzip with
                // false, and files written before it stay.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // The zip stream reads only the current entry, returning -1 at its end.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Each output file is closed even when a write fails.
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * A font file's name without folder and extension, as shown in the font list.
     */
    public static String getFontName(String fontFile) {
        if (fontFile == null) {
            return null;
        }
        String name = new File(fontFile).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name such as ".hidden" whole; "a.b.ttf" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * MD5 of s in hex, a name safe for files.
     */
    public static String md5Hex(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            // Sign 1 keeps the number positive, and %032x pads leading zeros so the result is
            // always 32 hex digits.
            return String.format(Locale.US, "%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is still fixed for a given string, but not unique between strings.
            return "tmp" + Integer.toHexString(s.hashCode());
        }
    }

    /**
     * The material name of a sticker uri or font: its folder and file name without extension.
     */
    public static String getMaterialName(String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        // Percent escapes are decoded first, so "%20" becomes a space in the name.
        String path = Uri.decode(uriOrPath);
        File file = new File(path);
        String name = getFontName(path);
        File parent = file.getParentFile();
        // For example ".../emoji/smile.png" gives "emoji/smile"; a path without a named parent
        // gives the name alone.
        return parent != null && parent.getName().length() > 0 ? parent.getName() + "/" + name : name;
    }

    /**
     * The text with its first letter in upper case.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        // Uses the device locale, so on a Turkish device "i" becomes a dotted capital I.
        return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    // ---- Network.

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    // ---- Gallery modes: 6 adds photos to the collage, 8 replaces the selected one.

    public static boolean isAddPhotosMode(int galleryMode) {
        return galleryMode == 6;
    }

    public static boolean isReplacePhotoMode(int galleryMode) {
        return galleryMode == 8;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // A failed close is only logged.
                e.printStackTrace();
            }
        }
    }

    // ---- Store prompts, texts and files; the gesture detector of the editing views.

    /**
     * Shows the "allow storage access" prompt over the whole content; the caller sets its listener.
     */
    public static AllowStorageAccessFragment showStorageAccessPrompt(AppCompatActivity activity) {
        if (activity == null) {
            return null;
        }
        AllowStorageAccessFragment fragment = new AllowStorageAccessFragment();
        // On top of the whole content, on the back stack so back closes it.
        addFragment(activity.getSupportFragmentManager(), fragment, AllowStorageAccessFragment.class, android.R.id.content, true);
        return fragment;
    }

    /**
     * Opens the unlock dialog (watch a video) for an item.
     */
    public static void a(AppCompatActivity activity, StoreItem item) {
        if (activity == null || item == null) {
            return;
        }
        UnLockStickerFragment fragment = new UnLockStickerFragment();
        // The item is set before the transaction is committed.
        fragment.setStoreBean(item);
        addFragment(activity.getSupportFragmentManager(), fragment, UnLockStickerFragment.class, android.R.id.content, true);
    }

    /**
     * The item's texts in the device language, else in English, else the first ones given.
     */
    public static SaleText a(StoreItem item) {
        if (item == null || item.sale == null || item.sale.textMap == null) {
            return null;
        }
        Map<String, SaleText> textMap = item.sale.textMap;
        // Only the language is matched, e.g. "de"; the region is ignored.
        SaleText text = textMap.get(Locale.getDefault().getLanguage());
        if (text == null) {
            text = textMap.get("en");
        }
        if (text == null && !textMap.isEmpty()) {
            // Which text counts as first depends on the map's iteration order.
            text = textMap.values().iterator().next();
        }
        return text;
    }

    /**
     * Path of a font pack's downloaded file.
     */
    public static String getFontFilePath(ResourceItem item) {
        // The folder comes from getFilterDir for the item's packageId, followed by "/" and the
        // item's file name.
        return StorePathHelper.getFilterDir(item.packageId) + "/" + item.getFileName();
    }

    public static GestureDetector2 createGestureDetector(Context context, GestureCallback callback, ScaleGestureDetector3.ScaleGestureCallback listener) {
        return new GestureDetector2(context, callback, listener);
    }
}
