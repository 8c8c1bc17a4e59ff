package base.app.basic.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.obrobex.baseadlib.ads.AdError;
import com.obrobex.baseadlib.ads.adapter.AdAdapter;
import com.obrobex.baseadlib.log.AdLogger;

/**
 * The short sequences the rest of the app shares: string builders, writes to the app's
 * "collagemaker" preferences, value logs and two pieces of line math. Each keeps the name its
 * callers use.
 */
public class AbTestPrefs {

    /**
     * The same preferences file the store state in b_2 reads and writes.
     */
    private static SharedPreferences getPreferences(Context context) {
        return Preferences.getPreferences(context);
    }

    /**
     * The same builder as the four below; callers append further parts and call toString().
     */
    public static StringBuilder a(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder buildMessage(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder buildLog(String s) {
        return new StringBuilder().append(s);
    }

    /**
     * For example ("page", 3) gives "page3".
     */
    public static String concat(String s, int i) {
        return s + i;
    }

    /**
     * No separator is added, so dir must end with one.
     */
    public static String appendPath(String dir, String name) {
        return dir + name;
    }

    /**
     * No second part gives no path.
     */
    public static String join(String prefix, String name) {
        return name == null ? null : prefix + name;
    }

    public static String joinPath(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static void a(Context context, String key, boolean value) {
        // apply() writes in the background; the new value reads back at once.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        a(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        a(context, key, value);
    }

    public static void putPreferenceBoolean(Context context, String key, boolean value) {
        a(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void reportException(String msg, Context context, String tag) {
        // The context is appended in its toString() form.
        LogUtils.error(tag, msg + context);
    }

    public static void logValue(String msg, Object value, String tag) {
        LogUtils.log(tag, msg + value);
    }

    public static void log(String msg, Object value, String tag) {
        LogUtils.log(tag, msg + value);
    }

    public static void debugValue(String msg, Object value, String tag) {
        LogUtils.debug(tag, msg + value);
    }

    public static void logRetry(String msg, Object value, String tag) {
        LogUtils.log(tag, msg + value);
    }

    public static void logList(String msg, Object value, String tag) {
        LogUtils.log(tag, msg + value);
    }

    public static void logBitmap(String msg, Object value, String tag) {
        LogUtils.log(tag, msg + value);
    }

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * (c - a * b) / d: the intercept of a line through two points, or one unknown of a 2x2 system
     * by Cramer's rule.
     */
    public static float intercept(float a, float b, float c, float d) {
        // For y = m * x + c with m = 2, point (3, 10) and d = 1 the result is 4. A d of 0 gives
        // infinity or NaN, not an exception.
        return (c - a * b) / d;
    }

    /**
     * b / db - a / da: the offset that centres a length a inside a length b.
     */
    public static float centeredOffset(float a, float da, float b, float db) {
        // With a = 100, b = 300 and both divisors 2 the result is 100: the gap on each side.
        return b / db - a / da;
    }

    /**
     * Logs an ad load failure and hands it to the listener.
     */
    public static void notifyLoadFailed(String msg, AdAdapter.AdAdapterListener listener, Activity activity) {
        // The failure is logged before the listener runs, so it is kept even when the listener
        // throws.
        AdLogger.getInstance().log(activity, msg);
        listener.onAdLoadFailed(activity, new AdError(msg));
    }
}
