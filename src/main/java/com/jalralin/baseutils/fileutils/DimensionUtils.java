/*
 * Stateless static helpers around a Context: unit conversion and screen facts from the resources,
 * package and build queries, store links, uri and resource lookups, and parsers for text written
 * elsewhere. Each method reads what it needs from the context on every call, so results follow
 * configuration changes and nothing is cached. Failed package or resource lookups are printed and
 * turned into 0, false, an empty string or null instead of being thrown.
 */
package com.jalralin.baseutils.fileutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.a.b_2;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.jalralin.collagemaker.config.CollageUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 is 26.25, plus 0.5 is 26.75, giving 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Gives the same result as dpToPx, as does dipToPx below.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Uses the current orientation, so width and height swap on rotation.
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with orientation, so a device counts as a tablet
        // in both; 600 dp is the usual tablet threshold.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhoneLayout(Context context) {
        return !isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE both pass.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static String getLanguage(Context context) {
        // Returns the language code only, such as "en", without the country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * An activity that is finishing or destroyed is no longer a valid context for views.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Contexts that are not activities, such as the application, always count as valid.
        return true;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A debuggable package is a development build; everything else counts as release.
     */
    public static boolean isReleaseBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isCrashReportEnabled(Context context) {
        // Gives the same answer as isReleaseBuild: on for builds that are not debuggable.
        return isReleaseBuild(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A missing package shows up as NameNotFoundException, which maps to false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page of the package, falling back to the web page when no store app takes
     * the market link.
     */
    public static void openAppInMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such
            // as the application.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This is the second attempt, with the web page; if no app takes that either, the
            // failure is only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Internal storage is used when external storage is not mounted.
     */
    public static boolean useInternalCache(Context context) {
        return !b_2.isExternalStorageMounted();
    }

    /**
     * 0 when the uri can be opened and decodes as an image; 1 when it cannot be opened; 2 when
     * it is not an image.
     */
    public static int checkUri(Activity activity, Uri uri) {
        // try-with-resources closes the stream on every return path.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 1;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header into outWidth and outHeight without
            // allocating pixels, so data that cannot be decoded leaves them non-positive.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return options.outWidth > 0 && options.outHeight > 0 ? 0 : 2;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing file or a denied permission from openInputStream,
            // counts as cannot open.
            return 1;
        }
    }

    public static int compareValues(int lhs, int rhs) {
        // Integer.compare returns a negative, zero or positive value and, unlike lhs - rhs, cannot
        // overflow when the values are far apart.
        return Integer.compare(lhs, rhs);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static void logCallStack() {
        // The Throwable is never thrown; it only captures the current stack so it can be logged at
        // DEBUG.
        LogUtils.log("DimensionUtils", Log.getStackTraceString(new Throwable("call stack")));
    }

    /**
     * Reads back the text of Arrays.toString(float[]), e.g. "[1.0, 0.0]".
     */
    public static float[] parseFloatArray(String text) {
        if (text == null) {
            return null;
        }
        // Each bracket is optional and stripped once, so "[]" or blank text gives an empty array
        // instead of failing on Float.parseFloat("").
        String body = text.trim();
        if (body.startsWith("[")) {
            body = body.substring(1);
        }
        if (body.endsWith("]")) {
            body = body.substring(0, body.length() - 1);
        }
        if (body.trim().isEmpty()) {
            return new float[0];
        }
        // Trimming each part accepts the ", " separator: "[1.0, 0.5]" gives {1.0f, 0.5f}, and a
        // part that is not a number throws NumberFormatException.
        String[] parts = body.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    /**
     * Reads back a list that SerializeUtils.serialize wrote.
     */
    @SuppressWarnings("unchecked")
    public static List<String> parseStringList(String text) throws IOException, ClassNotFoundException {
        // Bad Base64 throws IllegalArgumentException; the cast is unchecked, so an object that is
        // not a list fails here, but a list of other types fails only when an element is read.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            return (List<String>) in.readObject();
        } finally {
            in.close();
        }
    }

    public static int getResourceId(Context context, String name) {
        // Only drawables are searched, and 0 comes back when no name matches.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String getResourceName(Context context, int resId) {
        try {
            return context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * android.resource://package/type/name, so the entry name can be read back from the path.
     */
    public static Uri getResourceUri(Context context, int resId) {
        Resources res = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(resId)
                + '/' + res.getResourceTypeName(resId) + '/' + res.getResourceEntryName(resId));
    }

    public static String getResourcePath(Context context, int resId) {
        return getResourceUri(context, resId).toString();
    }

    public static Bitmap loadResourceBitmap(Context context, int resId) {
        return CollageUtils.decodeResourceSafe(context.getResources(), resId);
    }
}
