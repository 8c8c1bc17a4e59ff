/*
 * Static helpers for the collage editor. They cover view state, font setup, sizing of the preview
 * areas on screen, analytics logging, and decoding, rotating, scaling and blurring bitmaps.
 * Decoding reads the image bounds first, picks a power-of-two sample in computeInSampleSize, then
 * decodes pixels through decodeBitmapWithRetry. rotateBitmap and scaleBitmapToFit both pass their
 * work to transformBitmap, which allocates memory through createBitmapSafe. Several bitmap helpers
 * recycle their input when they return a different bitmap, so callers must stop using the source
 * after such a call. The class has no fields; shared state lives in Preferences (the last
 * user-flow step logged) and AppState (mode flags and a value written to threadIndex when a decode
 * fails).
 */
package com.jalralin.collagemaker.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.TypefaceCache;
import com.jalralin.baseutils.geometry.Size;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.AnalyticsEvent;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.ToolbarAction;
import com.jalralin.stackblur.StackBlurManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrarix.lib.RateManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import photocollage.photoeditor.photocollageeditor.R;

public class CollageUtils {

    /**
     * Builds a RateManager with a fixed tracking id, then asks it to show its rating prompt over
     * the given activity. A RateListener bound to the same activity is passed along.
     */
    public static void initRateUs(BaseActivity baseActivity) {
        RateManager rateManager = new RateManager("UA-XXXXXXXX-X");
        rateManager.showRate(baseActivity, new RateListener(baseActivity));
    }

    /**
     * File uris go straight to PathUtils. Any other uri is looked up through the content
     * resolver's _data column. Returns null for a null uri, or when the query fails or the column
     * is missing. A cursor that was opened is always closed in the finally block.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.toString().startsWith("file:///")) {
            return PathUtils.getPathFromUri(uri);
        }
        Cursor query = null;
        try {
            // A null cursor, a missing column or an empty result all throw inside the try. The
            // generic catch turns each of these into a null return instead of an exception
            // reaching the caller.
            query = context.getContentResolver().query(uri, new String[]{"_data", "_id", "title", "_display_name"}, null, null, null);
            int columnIndex = query.getColumnIndexOrThrow("_data");
            query.moveToFirst();
            return query.getString(columnIndex);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Selects the child that equals view and clears all the others. If view is not a child,
     * indexOfChild returns -1 and every child ends up unselected.
     */
    public static void setSelectedChild(ViewGroup viewGroup, View view) {
        if (viewGroup == null) {
            return;
        }
        int indexOfChild = viewGroup.indexOfChild(view);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setSelected(i == indexOfChild);
        }
    }

    /**
     * The height is the full display height, with the status bar not removed, minus three fixed
     * bands of 60, 50 and 70 dp (180 dp in total). For example, a 1920 px tall screen at density 3
     * loses 540 px, leaving 1380.
     */
    public static Rect getPageDisplayRect(Context context) {
        Rect displaySize = getDisplaySize(context, true);
        int height = displaySize.height() - DimensionUtils.dp2px(context, 60.0f) - DimensionUtils.dp2px(context, 50.0f)
                - DimensionUtils.dp2px(context, 70.0f);
        StringBuilder stringBuilder = new StringBuilder("displaySize-[width, height]=[");
        stringBuilder.append(displaySize.width());
        stringBuilder.append(", ");
        stringBuilder.append(height);
        stringBuilder.append("]");
        LogUtils.debug("UIUtils", stringBuilder.toString());
        return new Rect(0, 0, displaySize.width(), height);
    }

    /**
     * Null or empty text leaves the view's current text alone, instead of clearing it.
     */
    public static void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Writes visibility only when it differs from the current value. A null view is ignored.
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Maps the flag to VISIBLE or GONE (never INVISIBLE), and writes it only when it changes.
     */
    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * isShown also requires every ancestor to be visible and the view to be attached. So a VISIBLE
     * view inside a GONE parent counts as not shown.
     */
    public static boolean isViewShown(View view) {
        return view != null && view.isShown();
    }

    /**
     * Converts heightDp to pixels and stores it in the view's existing layout params. A view whose
     * params are still null is left unchanged.
     */
    public static void setLayoutHeight(Context context, View view, float heightDp) {
        if (view != null && context != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            layoutParams.height = DimensionUtils.dp2px(context, heightDp);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds a lowercase #rrggbb string and drops the alpha channel. For example, 0xFF2ACBEA gives
     * #2acbea.
     */
    public static String colorToHex(int color) {
        StringBuilder stringBuilder = new StringBuilder("#");
        stringBuilder.append(toHexByte(Color.red(color)));
        stringBuilder.append(toHexByte(Color.green(color)));
        stringBuilder.append(toHexByte(Color.blue(color)));
        return stringBuilder.toString();
    }

    /**
     * Rewrites the text as one capital letter followed by lower case, using the default locale.
     * For example, "hELLO World" becomes "Hello world". Null or empty text returns early without
     * touching the view.
     */
    public static void capitalizeFirst(TextView textView, Context context) {
        if (textView != null && context != null) {
            if (textView.getText() == null) {
                return;
            }
            String text = textView.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // If case conversion throws, the original string is kept, and setText below still runs
            // with it.
            try {
                text = text.substring(0, 1).toUpperCase() + text.substring(1, text.length()).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView.setText(text);
        }
    }

    /**
     * Masks to the low 8 bits and formats the result as two lowercase hex digits. For example, 10
     * gives "0a", and 300 (0x12C) gives "2c".
     */
    public static String toHexByte(int value) {
        return String.format("%02x", new Object[]{Integer.valueOf(value & 255)});
    }

    /**
     * If the params carry no margins, the cast throws ClassCastException; null params throw a
     * NullPointerException on access. The catch absorbs both cases and leaves the view unchanged.
     */
    public static void setBottomMargin(Context context, View view, float marginDp) {
        if (view != null && context != null) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.bottomMargin = DimensionUtils.dp2px(context, marginDp);
                view.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when this call did the recycling. A null bitmap or one that is already
     * recycled gives false.
     */
    public static boolean recycleBitmap(Bitmap bitmap) {
        boolean recycled = false;
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                if (bitmap.isRecycled()) {
                    recycled = true;
                }
            }
        }
        return recycled;
    }

    /**
     * Removes the view only when its parent is a ViewGroup. A detached view, or one under a
     * non-ViewGroup parent, is left alone.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Spins the view forever around its own center. Pivot type 1 is RELATIVE_TO_SELF, at 0.5 on
     * both axes. It makes one turn every 2000 ms at constant speed, repeats without end (count
     * -1), and starts after a 10 ms offset.
     */
    public static void startRotateAnimation(View view) {
        if (view != null) {
            Animation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
            view.startAnimation(rotateAnimation);
        }
    }

    public static void startAnimationSafe(View view, Animation animation) {
        if (view != null) {
            if (animation != null) {
                view.startAnimation(animation);
            }
        }
    }

    /**
     * Tints each ImageView child with selectedColor if it is the given view, and with normalColor
     * otherwise. Children that are not images are skipped but still count in the index. A null
     * view, or one that is not a child, tints every image with normalColor.
     */
    public static void setTabColorFilter(ViewGroup viewGroup, View view, int selectedColor, int normalColor) {
        if (viewGroup == null) {
            return;
        }
        int indexOfChild = viewGroup.indexOfChild(view);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            boolean selected = i == indexOfChild;
            if (childAt instanceof ImageView) {
                ((ImageView) childAt).setColorFilter(selected ? selectedColor : normalColor);
            }
        }
    }

    /**
     * Takes the full display height without removing the status bar, then subtracts a fixed 252.5
     * dp. At density 2 that removes 505 px. The width is the display width from getDisplaySize.
     */
    public static Rect getTattooDisplayRect(Context context) {
        Rect displaySize = getDisplaySize(context, true);
        int height = displaySize.height() - DimensionUtils.dp2px(context, 252.5f);
        StringBuilder stringBuilder = new StringBuilder("getTattooDisplayRect-[width, height]=[");
        stringBuilder.append(displaySize.width());
        stringBuilder.append(", ");
        stringBuilder.append(height);
        stringBuilder.append("]");
        LogUtils.debug("UIUtils", stringBuilder.toString());
        return new Rect(0, 0, displaySize.width(), height);
    }

    /**
     * Each font setter fetches the face from TypefaceCache by its asset file name. If the lookup
     * returns null, the view keeps its current typeface.
     */
    public static void setRobotoMediumFont(Context context, TextView textView) {
        if (context != null && textView != null) {
            Typeface typeface = TypefaceCache.getTypeface(context, "Roboto-Medium.ttf");
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    public static void setAvenirBlackTypeface(Context context, TextView textView) {
        if (context != null && textView != null) {
            Typeface typeface = TypefaceCache.getTypeface(context, "AvenirLTStd-Black.otf");
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * Applies the face from getAvenirHeavyTypeface, not the AvenirLTStd-Black file used by
     * setAvenirBlackTypeface.
     */
    public static void setAvenirBlackTypeface2(Context context, TextView textView) {
        if (context != null && textView != null) {
            Typeface typeface = getAvenirHeavyTypeface(context);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    public static Typeface getAvenirHeavyTypeface(Context context) {
        return TypefaceCache.getTypeface(context, "Avenir Heavy.otf");
    }

    public static Typeface getRobotoMediumTypeface(Context context) {
        return TypefaceCache.getTypeface(context, "Roboto-Medium.ttf");
    }

    public static void setRobotoRegularFont(Context context, TextView textView) {
        if (context != null && textView != null) {
            Typeface typeface = TypefaceCache.getTypeface(context, "Roboto-Regular.ttf");
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * Upper-cases using the locale from the resources configuration rather than the default
     * locale, so locale-specific case rules follow the app's configuration.
     */
    public static void toUpperCaseText(TextView textView, Context context) {
        if (textView != null && context != null) {
            textView.setText(textView.getText().toString().toUpperCase(context.getResources().getConfiguration().locale));
        }
    }

    /**
     * Returns text unchanged when either text or context is null.
     */
    public static String toUpperCaseLocale(String text, Context context) {
        if (text != null && context != null) {
            return text.toUpperCase(context.getResources().getConfiguration().locale);
        }
        return text;
    }

    /**
     * Sends the constant's name as an analytics event with no parameters. With a null context the
     * debug log still runs, but logEventWithParams sends nothing.
     */
    public static void logEnumEvent(Context context, AnalyticsEvent analyticsEvent) {
        LogUtils.debug("FbAnalyticsUtils", analyticsEvent.name());
        logEventWithParams(context, analyticsEvent.name(), null, null);
    }

    /**
     * Records ToolbarAction steps along a funnel that only moves forward. An event is sent only
     * when the action's ordinal is greater than the one stored under UserFlowState, which starts
     * at -1. Afterwards that ordinal is stored. For example, once ordinal 3 has been logged,
     * ordinals 0 to 3 are ignored and 4 is still sent.
     */
    public static void logUserFlow(Context context, ToolbarAction toolbarAction) {
        if (context != null) {
            if (Preferences.getPreferences(context).getInt("UserFlowState", -1) < toolbarAction.ordinal()) {
                String mode = "";
                if (toolbarAction != ToolbarAction.HOME) {
                    // The suffix comes from the first AppState check that matches, in the order
                    // Edit, Grid, Free, Mirror. HOME, or no match, leaves it empty. So content
                    // reads HOME, or the action name plus -Grid when grid mode is active.
                    mode = AppState.isEditMode() ? "Edit" : AppState.isGridMode() ? "Grid" : AppState.isFreeMode() ? "Free" : AppState.isMirrorMode() ? "Mirror" : mode;
                }
                String content = toolbarAction.name() + (!TextUtils.isEmpty(mode) ? "-" + mode : "");
                // When the stored OpenTime value is exactly 1 and AppUtils.isNewUserVersion holds,
                // the same text is sent with a NewUser: prefix.
                if (Preferences.getPreferences(context).getInt("OpenTime", 0) == 1 && AppUtils.isNewUserVersion(context)) {
                    content = "NewUser:" + toolbarAction.name() + (!TextUtils.isEmpty(mode) ? "-" + mode : "");
                }
                LogUtils.debug("FbAnalyticsUtils", "UserFlow/" + content);
                if (!TextUtils.isEmpty(toolbarAction.name())) {
                    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    bundle.putString("Content", content);
                    instance.logEvent("UserFlow", bundle);
                    Preferences.getPreferences(context).edit().putInt("UserFlowState", toolbarAction.ordinal()).apply();
                }
            }
        }
    }

    /**
     * The debug line is written even for empty content, but the UserEvent is sent only when
     * content is non-empty, under the Content key.
     */
    public static void logUserEvent(Context context, String content) {
        if (context != null) {
            StringBuilder stringBuilder = new StringBuilder("UserEvent/");
            stringBuilder.append(content);
            LogUtils.debug("FbAnalyticsUtils", stringBuilder.toString());
            if (!TextUtils.isEmpty(content)) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString("Content", content);
                instance.logEvent("UserEvent", bundle);
            }
        }
    }

    /**
     * Packs parallel key and value arrays into the bundle by type. String, Long and Integer values
     * are stored; any other value, including null, is skipped. The event is sent even when both
     * arrays are null, with an empty bundle.
     */
    private static void logEventWithParams(Context context, String event, String[] keys, Object[] values) {
        if (context != null) {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            if (!(keys == null || values == null)) {
                try {
                    // The loop runs over keys.length. If values is shorter, the index error is
                    // caught, and the pairs already added stay in the bundle that is then sent.
                    for (int i = 0; i < keys.length; i++) {
                        if (values[i] instanceof String) {
                            bundle.putString(keys[i], (String) values[i]);
                        } else if (values[i] instanceof Long) {
                            bundle.putLong(keys[i], ((Long) values[i]).longValue());
                        } else if (values[i] instanceof Integer) {
                            bundle.putInt(keys[i], ((Integer) values[i]).intValue());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            instance.logEvent(event, bundle);
        }
    }

    /**
     * Reports select_content using the standard content-type and item-id parameter names. itemId
     * reaches the bundle only if it is a String, Long or Integer; otherwise only the content type
     * is sent. An empty contentType sends nothing.
     */
    public static void logSelectContent(Context context, String contentType, Object itemId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(contentType);
        stringBuilder.append("/");
        stringBuilder.append(itemId);
        LogUtils.debug("FbAnalyticsUtils", stringBuilder.toString());
        if (!TextUtils.isEmpty(contentType)) {
            logEventWithParams(context, "select_content", new String[]{FirebaseAnalytics.Param.CONTENT_TYPE, FirebaseAnalytics.Param.ITEM_ID}, new Object[]{contentType, itemId});
        }
    }

    /**
     * Doubles the sample size until both full dimensions fit inside the requested bounds. For
     * example, 4000x3000 into 1000x1000 gives 4, since 4000/4 = 1000 and 3000/4 = 750. A requested
     * size of zero or less returns 1.
     */
    public static int computeSampleSizeForBounds(int reqWidth, int reqHeight, int width, int height) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        if (height > reqHeight || width > reqWidth) {
            while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads the platform's status_bar_height dimension by name. If it is missing, falls back to 24
     * dp on API 23 and up, or 25 dp below that.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int defaultHeightDp = Build.VERSION.SDK_INT >= 23 ? 24 : 25;
        try {
            int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                return resources.getDimensionPixelSize(identifier);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return DimensionUtils.dp2px(context, (float) defaultHeightDp);
    }

    /**
     * In portrait, width is the shorter display side and height is the longer side. In landscape,
     * the raw width and height are kept. Unless ignoreStatusBar is set, the height also loses the
     * status bar. For example, a 1080x1920 portrait display with a 72 px status bar gives
     * 1080x1848.
     */
    public static Rect getDisplaySize(Context context, boolean ignoreStatusBar) {
        int width = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        int height = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).heightPixels;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[displayWidth, displayHeight]=[");
        stringBuilder.append(width);
        stringBuilder.append(", ");
        stringBuilder.append(height);
        stringBuilder.append("]");
        LogUtils.debug("UIUtils", stringBuilder.toString());
        // aspectHeight starts from the longer side, and the landscape branch below replaces it
        // with the raw height.
        int min = Math.min(width, height);
        int aspectHeight = Math.max(width, height) - (ignoreStatusBar ? 0 : getStatusBarHeight(context));
        if (DimensionUtils.isLandscape(context)) {
            aspectHeight = height - (ignoreStatusBar ? 0 : getStatusBarHeight(context));
        } else {
            width = min;
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("[aspectWidth, aspectHeight]=[");
        stringBuilder2.append(width);
        stringBuilder2.append(", ");
        stringBuilder2.append(aspectHeight);
        stringBuilder2.append("]");
        LogUtils.debug("UIUtils", stringBuilder2.toString());
        return new Rect(0, 0, width, aspectHeight);
    }

    /**
     * For a single image, removes the same 180 dp as getPageDisplayRect; otherwise removes 124.5
     * dp. Both start from the full height without removing the status bar, and the width is always
     * the display width.
     */
    public static Rect getPreviewRect(Context context, boolean singleImage) {
        Rect displaySize = getDisplaySize(context, true);
        int height;
        if (singleImage) {
            height = displaySize.height() - DimensionUtils.dp2px(context, 60.0f) - DimensionUtils.dp2px(context, 50.0f)
                    - DimensionUtils.dp2px(context, 70.0f);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\u5355\u56fe\u9884\u89c8\u533a\u57df\u9ad8\u5ea6\uff08\u4e3b\u7f16\u8f91\u754c\u9762\u9ad8\u5ea6\uff09=");
            stringBuilder.append(height);
            LogUtils.debug("UIUtils", stringBuilder.toString());
        } else {
            height = displaySize.height() - DimensionUtils.dp2px(context, 124.5f);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\u591a\u56fe\u9884\u89c8\u533a\u57df\u9ad8\u5ea6\uff08\u62fc\u56feLayout\u754c\u9762\u9ad8\u5ea6\uff09=");
            stringBuilder.append(height);
            LogUtils.debug("UIUtils", stringBuilder.toString());
        }
        StringBuilder stringBuilder2 = new StringBuilder("displaySize-[width, height]=[");
        stringBuilder2.append(displaySize.width());
        stringBuilder2.append(", ");
        stringBuilder2.append(height);
        stringBuilder2.append("]");
        LogUtils.debug("UIUtils", stringBuilder2.toString());
        return new Rect(0, 0, displaySize.width(), height);
    }

    public static void setRippleProgress(RippleImageView rippleImageView, int progress) {
        if (rippleImageView != null) {
            rippleImageView.setForegroundResource(progress);
        }
    }

    /**
     * fitCount is the whole number of items that fit in the width after padding, plus 0.5. If
     * itemCount is below that, items keep itemWidth. Otherwise they shrink so that fitCount items
     * span the width.
     */
    public static int calcImageWidth(Context context, int itemWidth, int padding, int itemCount) {
        int availableWidth = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels - padding;
        // Worked example: a 1080 px screen with padding 40 and itemWidth 200 gives 1040/200 = 5,
        // so fitCount is 5.5. With 8 items, each becomes 1040/5.5 = 189 px.
        float fitCount = availableWidth / itemWidth + 0.5f;
        if (((float) itemCount) < fitCount) {
            return itemWidth;
        }
        return (int) (((float) availableWidth) / fitCount);
    }

    public static View findViewByIdSafe(View view, int id) {
        return view != null ? view.findViewById(id) : null;
    }

    /**
     * Starts a new thread for each call, running ImageLoadRunnable with the path, target size,
     * activity and both views. Nothing starts without an activity, a non-empty path and a
     * targetView.
     */
    public static void loadImageAsync(Activity activity, ImageView imageView, ImageView targetView, String path, int width, int height) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (targetView != null) {
            new Thread(new ImageLoadRunnable(path, width, height, activity, targetView, imageView)).start();
        }
    }

    /**
     * Walks the view tree depth-first and sets the typeface on every TextView, including
     * subclasses. Capitalizing runs before upper-casing, so with both flags set the text ends
     * fully upper case.
     */
    public static void applyTypefaceRecursive(Context context, ViewGroup viewGroup, Typeface typeface, boolean capitalize, boolean upperCase) {
        if (context != null && viewGroup != null && typeface != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof ViewGroup) {
                    applyTypefaceRecursive(context, (ViewGroup) childAt, typeface, capitalize, upperCase);
                }
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    textView.setTypeface(typeface);
                    if (capitalize) {
                        capitalizeFirst(textView, context);
                    }
                    if (upperCase) {
                        toUpperCaseText(textView, context);
                    }
                    // On displays 480 px wide or narrower, every TextView reached is forced to 11
                    // sp, whatever size it had.
                    if (DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels <= 480) {
                        textView.setTextSize(11.0f);
                    }
                }
            }
        }
    }

    /**
     * Gives every child the same reduced width when the visible children do not fit the screen.
     * The budget is 62 dp per visible item plus 24 dp in total. Hidden children are not counted in
     * the budget but still get the new width.
     */
    public static void adjustChildWidths(Context context, ViewGroup viewGroup) {
        if (viewGroup != null && context != null) {
            ViewGroup measuredGroup;
            // If the first child is itself a ViewGroup, its children are measured and resized
            // instead of the outer group's.
            if (viewGroup.getChildAt(0) instanceof ViewGroup) {
                measuredGroup = (ViewGroup) viewGroup.getChildAt(0);
            } else {
                measuredGroup = viewGroup;
            }
            int screenWidth = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
            int childCount = measuredGroup.getChildCount();
            int shownCount = 0;
            for (int i = 0; i < childCount; i++) {
                if (isViewShown(measuredGroup.getChildAt(i))) {
                    shownCount++;
                }
            }
            if (screenWidth < DimensionUtils.dp2px(context, (float) ((shownCount * 62) + 24))) {
                // Shrink the items so that a partial item stays visible as a scroll hint
                float fitCount = (screenWidth - DimensionUtils.dp2px(context, 24.0f)) * 1.0f / DimensionUtils.dp2px(context, 62.0f);
                // Worked example: a 1080 px screen at density 3 gives (1080 - 72)/186 = 5.42.
                // Subtracting 0.3 and truncating gives 5, so each item becomes 1008/5.5 = 183 px.
                int itemWidth = (int) ((screenWidth - DimensionUtils.dp2px(context, 24.0f)) / ((int) (fitCount - 0.3) + 0.5));
                for (int i = 0; i < childCount; i++) {
                    View childAt = measuredGroup.getChildAt(i);
                    ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                    layoutParams.width = itemWidth;
                    childAt.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * A bitmap counts as usable only when it is non-null, not recycled, and has positive width and
     * height.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) ? false : true;
    }

    /**
     * Tints the button for the given alignment with the accent color, and every other image child
     * with -1, which is opaque white as a color int. A null alignment tints all buttons with
     * #767473 instead. ALIGN_NORMAL maps to the left button and ALIGN_OPPOSITE to the right.
     */
    public static void updateAlignmentButtons(ViewGroup viewGroup, Layout.Alignment alignment) {
        int parseColor = Color.parseColor("#2ACBEA");
        if (alignment == null) {
            setTabColorFilter(viewGroup, null, parseColor, Color.parseColor("#767473"));
        } else {
            switch (alignment) {
                case ALIGN_CENTER:
                    setTabColorFilter(viewGroup, viewGroup.findViewById(R.id.btn_align_middle), parseColor, -1);
                    break;
                case ALIGN_NORMAL:
                    setTabColorFilter(viewGroup, viewGroup.findViewById(R.id.btn_align_left), parseColor, -1);
                    break;
                case ALIGN_OPPOSITE:
                    setTabColorFilter(viewGroup, viewGroup.findViewById(R.id.btn_align_right), parseColor, -1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses reflection to reach the TabLayout's private slidingTabIndicator strip and each tab's
     * private textView field. If either field is missing, the exception is logged and tabs already
     * handled keep their changes.
     */
    public static void setTabStripPadding(TabLayout tabLayout, int margin, int minWidth) {
        try {
            Field declaredField = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
            declaredField.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) declaredField.get(tabLayout);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View childAt = tabStrip.getChildAt(i);
                Field textViewField = childAt.getClass().getDeclaredField("textView");
                textViewField.setAccessible(true);
                TextView textView = (TextView) textViewField.get(childAt);
                childAt.setPadding(0, 0, 0, 0);
                int width = textView.getWidth();
                // A width of zero means the text has not been laid out yet, so it is measured with
                // unspecified specs to get its natural width. minWidth is then applied as a floor,
                // and margin goes on both sides.
                if (width == 0) {
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }
                if (width < minWidth) {
                    width = minWidth;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                layoutParams.width = width;
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                childAt.setLayoutParams(layoutParams);
                childAt.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Decodes only the file header (inJustDecodeBounds) to read the size without allocating
     * pixels. A missing file, or content the decoder cannot read (shown by -1 sizes or no mime
     * type), returns null. For example, a 4000x3000 photo tagged as rotated 90 degrees reports
     * 3000x4000.
     */
    public static Size getImageSize(String path) {
        if (!PathUtils.fileExists(path)) {
            return null;
        }
        int rotation = getExifRotation(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        if (outHeight != -1 && outWidth != -1 && options.outMimeType != null) {
            // Swap the sides when the image is stored rotated by 90 or 270 degrees
            if (rotation % 180 == 0) {
                return new Size(outWidth, outHeight);
            }
            return new Size(outHeight, outWidth);
        }
        return null;
    }

    /**
     * Opens the uri through the content resolver and decodes with the caller's options. When
     * inJustDecodeBounds is set, the bitmap is null and only the out fields of options are filled.
     * Open, read, null and permission failures return null after setting AppState.threadIndex.
     * OutOfMemoryError is not caught here, so it reaches decodeBitmapWithRetry.
     */
    public static Bitmap decodeUriToBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            LogUtils.debug("ImageUtils", DimensionUtils.getStackTraceString(e));
            AppState.threadIndex.set(768);
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            AppState.threadIndex.set(768);
            LogUtils.debug("ImageUtils", DimensionUtils.getStackTraceString(e));
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            AppState.threadIndex.set(770);
            LogUtils.debug("ImageUtils", DimensionUtils.getStackTraceString(e));
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            AppState.threadIndex.set(771);
            LogUtils.debug("ImageUtils", DimensionUtils.getStackTraceString(e));
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.debug("ImageUtils", DimensionUtils.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes in two passes. The first reads the bounds. The larger of width and height is then
     * used as a square bound to pick the sample size, and the second pass decodes pixels with
     * retries. Negative bounds from the first pass return null.
     */
    public static Bitmap decodeSampledBitmap(Context context, int width, int height, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeUriToBitmap(context, uri, options);
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            if (outWidth >= 0 && outHeight >= 0) {
                int maxSize = Math.round(Math.max(width, height));
                options.inSampleSize = computeInSampleSize(maxSize, maxSize, outWidth, outHeight);
                options.inJustDecodeBounds = false;
                // Passing 2 allows up to three decode attempts, with the sample size doubling
                // after each OutOfMemoryError.
                Bitmap bitmap = decodeBitmapWithRetry(context, uri, options, 2);
                if (bitmap == null) {
                    return null;
                }
                return bitmap;
            }
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stops once half of each dimension, divided by the sample, is within the request. So the
     * decoded image can be up to twice the bound. For example, 4000x3000 at 1000x1000 yields 2 and
     * decodes to 2000x1500, whereas computeSampleSizeForBounds gives 4.
     */
    public static int computeInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while (halfHeight / inSampleSize > reqHeight || halfWidth / inSampleSize > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }
        return 1;
    }

    /**
     * Uses the same two-pass decode as decodeSampledBitmap, carries the preferred config into the
     * pixel pass, and then applies the EXIF rotation.
     */
    public static Bitmap decodeSampledBitmapWithConfig(Context context, int width, int height, Uri uri, Bitmap.Config config) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = config;
            decodeUriToBitmap(context, uri, options);
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            if (outWidth >= 0 && outHeight >= 0) {
                int maxSize = Math.round(Math.max(width, height));
                options.inSampleSize = computeInSampleSize(maxSize, maxSize, outWidth, outHeight);
                options.inJustDecodeBounds = false;
                Bitmap decodedBitmap = decodeBitmapWithRetry(context, uri, options, 2);
                if (decodedBitmap == null) {
                    return null;
                }
                // Rotation is read from the uri's file path through PathUtils. If no readable EXIF
                // is found, getExifRotation returns 0 and the bitmap stays as decoded.
                int rotation = getExifRotation(PathUtils.getPathFromUri(uri));
                if (rotation != 0) {
                    Bitmap rotatedBitmap = rotateBitmap(decodedBitmap, rotation);
                    // rotateBitmap hands back the same instance when the transform fails. The
                    // decoded bitmap is recycled only when a separate rotated bitmap exists.
                    if (rotatedBitmap != null && rotatedBitmap != decodedBitmap) {
                        decodedBitmap.recycle();
                        decodedBitmap = rotatedBitmap;
                    }
                }
                return decodedBitmap;
            }
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Retries only on OutOfMemoryError, doubling inSampleSize in the caller's options each time.
     * With retryCount 2 there are at most three attempts, at 1x, 2x and 4x the starting sample. A
     * null decode or any other exception returns null at once. Afterwards the options object holds
     * the last sample size tried.
     */
    public static Bitmap decodeBitmapWithRetry(Context context, Uri uri, BitmapFactory.Options options, int retryCount) {
        Bitmap decodedBitmap = null;
        do {
            try {
                decodedBitmap = decodeUriToBitmap(context, uri, options);
                if (decodedBitmap == null) {
                    return null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                options.inSampleSize *= 2;
                retryCount--;
            } catch (NullPointerException e2) {
                e2.printStackTrace();
                return null;
            } catch (SecurityException e3) {
                e3.printStackTrace();
                return null;
            } catch (Exception e4) {
                e4.printStackTrace();
                return null;
            }
        } while (decodedBitmap == null && retryCount >= 0);
        return decodedBitmap;
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Catches Throwable, including OutOfMemoryError, and returns null instead.
     */
    public static Bitmap decodeResourceSafe(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees clockwise. Normal and mirrored
     * orientations, a missing tag, and any read error (including a null path) all give 0.
     */
    public static int getExifRotation(String path) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error("ImageUtils", "get image exit degree occur exception", e);
            return 0;
        }
        switch (orientation) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * File uris are read through EXIF on the decoded path. Other uris ask the content resolver for
     * the orientation column. Anything thrown, including a null cursor, returns 0.
     */
    public static int getImageRotation(Context context, Uri uri) {
        try {
            if (uri.toString().startsWith("file:///")) {
                return getExifRotation(Uri.decode(uri.getEncodedPath()));
            }
            Cursor query = context.getContentResolver().query(uri, new String[]{"orientation"}, null, null, null);
            try {
                // A result that is not exactly one row returns -1, which callers can tell apart
                // from a real 0 rotation.
                if (query.getCount() != 1) {
                    return -1;
                }
                query.moveToFirst();
                return query.getInt(0);
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Accepts only multiples of 90 degrees, negatives included. Any other angle, or a null bitmap,
     * returns null. For 90 and 270 degrees the output width and height are swapped.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap != null) {
            if (degrees % 90 == 0) {
                int width;
                int height;
                if (degrees % 180 != 0) {
                    width = bitmap.getHeight();
                    height = bitmap.getWidth();
                } else {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
                // The matrix moves the source center to the origin, rotates, then moves it to the
                // output center. For example, a 400x300 bitmap at 90 degrees is shifted by (-200,
                // -150), rotated, then shifted by (150, 200), landing in a 300x400 frame.
                Matrix matrix = new Matrix();
                matrix.postTranslate(((float) (-bitmap.getWidth())) / 2.0f, ((float) (-bitmap.getHeight())) / 2.0f);
                matrix.postRotate((float) degrees);
                matrix.postTranslate(((float) width) / 2.0f, ((float) height) / 2.0f);
                try {
                    return transformBitmap(bitmap, matrix);
                } catch (Exception e) {
                    StringBuilder stringBuilder = new StringBuilder("createBitmap with dress error : ");
                    stringBuilder.append(e);
                    LogUtils.debug("ImageUtils", stringBuilder.toString());
                    e.printStackTrace();
                    // If the transform throws, the untouched source comes back, so compare the
                    // result with the input before recycling either one.
                    return bitmap;
                }
            }
        }
        return null;
    }

    /**
     * Draws the source into a new bitmap through matrix, and recycles the source whenever a
     * different bitmap is returned. If no bitmap can be allocated, the source itself is returned.
     * The output uses the source's config, or ARGB_8888 when that config is null.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, Matrix matrix) {
        Bitmap createBitmapSafe;
        int i = 0;
        int width = bitmap.getWidth() + 0;
        int height = bitmap.getHeight() + 0;
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(0.0f, 0.0f, (float) width, (float) height);
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        // With no matrix, or an identity matrix, this is a plain copy, tried again at ARGB_4444 if
        // the first allocation fails.
        if (matrix == null || matrix.isIdentity()) {
            createBitmapSafe = createBitmapSafe(width, height, config);
            if (createBitmapSafe == null) {
                createBitmapSafe = createBitmapSafe(width, height, Bitmap.Config.ARGB_4444);
            }
            if (createBitmapSafe == null) {
                return bitmap;
            }
            new Canvas(createBitmapSafe).drawBitmap(bitmap, rect, rectF, null);
        } else {
            createBitmapSafe = null;
            RectF mappedRect = new RectF();
            // Halve the target size up to three times when allocation fails
            while (i < 3) {
                // Each pass maps the source bounds through the current matrix, so the size halves
                // after each postScale. The translate cancels the mapped rect's offset so the
                // result starts at (0,0). The caller's matrix object is changed by these postScale
                // calls.
                matrix.mapRect(mappedRect, rectF);
                createBitmapSafe = createBitmapSafe(Math.round(mappedRect.width()), Math.round(mappedRect.height()), config);
                if (createBitmapSafe != null) {
                    Canvas canvas = new Canvas(createBitmapSafe);
                    canvas.translate(-mappedRect.left, -mappedRect.top);
                    canvas.concat(matrix);
                    // Paint flags 3 combine anti-aliasing and bitmap filtering, which smooths
                    // rotated and scaled edges.
                    canvas.drawBitmap(bitmap, rect, rectF, new Paint(3));
                    break;
                } else {
                    matrix.postScale(0.5f, 0.5f);
                    i++;
                }
            }
        }
        // After three failed allocations createBitmapSafe is null, so the unchanged source is
        // returned and is not recycled.
        if (createBitmapSafe == null || createBitmapSafe == bitmap) {
            return bitmap;
        }
        recycleBitmap(bitmap);
        return createBitmapSafe;
    }

    /**
     * Makes up to three createBitmap attempts, each retry preceded by two System.gc requests.
     * Catching Throwable covers both OutOfMemoryError and invalid sizes such as zero dimensions.
     * Returns null only when all three attempts throw.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        boolean failed = true;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
            failed = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Retry twice after asking the VM to free memory
        if (bitmap == null || failed) {
            System.gc();
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
                failed = false;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null || failed) {
            System.gc();
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Measures with unspecified specs (mode 0) so the view reports its natural size. Returns
     * {width, height}, or {0, 0} for a null view.
     */
    public static int[] measureView(View view) {
        int[] iArr = new int[2];
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            iArr[0] = view.getMeasuredWidth();
            iArr[1] = view.getMeasuredHeight();
        }
        return iArr;
    }

    /**
     * Scales the bitmap through matrix so that its longer side matches the longer target side,
     * then renders it with transformBitmap. When the matrix is identity and the size already
     * matches, the source is returned as is.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, Matrix matrix, int targetWidth, int targetHeight) {
        if (matrix.isIdentity() && bitmap.getWidth() == targetWidth && bitmap.getHeight() == targetHeight) {
            return bitmap;
        }
        Matrix scaleMatrix = new Matrix(matrix);
        float[] fArr = new float[9];
        scaleMatrix.getValues(fArr);
        // The length of the matrix's first column (values 0 and 3) gives the uniform scale, even
        // when a rotation is mixed in.
        float scale = (float) Math.sqrt((float) Math.pow(fArr[0], 2.0) + (float) Math.pow(fArr[3], 2.0));
        float width = ((float) bitmap.getWidth()) * scale;
        float height = ((float) bitmap.getHeight()) * scale;
        // Worked example: a 2000x1000 bitmap with an identity matrix and a 500x500 target gives
        // fitScale = 500/2000 = 0.25, so the output is 500x250.
        float fitScale = Math.max(targetWidth, targetHeight) / Math.max(width, height);
        scaleMatrix.postScale(fitScale, fitScale);
        int sampleFactor = 1;
        Bitmap result;
        // Each OutOfMemoryError or other exception doubles sampleFactor and post-scales by its
        // inverse. The scales compound, so two retries shrink the output to 1/2 × 1/4 = 1/8.
        while (true) {
            try {
                result = transformBitmap(bitmap, scaleMatrix);
                if (result == null && sampleFactor < 4) {
                    sampleFactor *= 2;
                    float downScale = 1.0f / ((float) sampleFactor);
                    scaleMatrix.postScale(downScale, downScale);
                    continue;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                sampleFactor *= 2;
                float downScale = 1.0f / ((float) sampleFactor);
                scaleMatrix.postScale(downScale, downScale);
                continue;
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
                result = null;
            } catch (Exception e3) {
                e3.printStackTrace();
                sampleFactor *= 2;
                float downScale = 1.0f / ((float) sampleFactor);
                scaleMatrix.postScale(downScale, downScale);
                continue;
            }
            break;
        }
        // The source is recycled whenever the result is a different object, including a null
        // result from the IllegalArgumentException branch.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Width divided by height, or 1.0 for a null size or a height of zero or less. For example,
     * 1600x900 gives about 1.78.
     */
    public static float getAspectRatio(Size size) {
        return (size == null || size.getHeight() <= 0) ? 1.0f : ((float) size.getWidth()) / ((float) size.getHeight());
    }

    /**
     * Returns the largest rect at the origin with the given ratio that fits inside rect; the
     * input's offsets are dropped. A wider ratio keeps the width and cuts the height; otherwise
     * the height is kept and the width is cut. For example, 1080x1500 at ratio 1.0 has base ratio
     * 0.72, so the height becomes 1080.
     */
    public static Rect fitRectToRatio(Rect rect, float ratio) {
        StringBuilder stringBuilder = new StringBuilder("baseSize=");
        stringBuilder.append(rect);
        stringBuilder.append(", dst ratio=");
        stringBuilder.append(ratio);
        LogUtils.debug("UIUtils", stringBuilder.toString());
        Rect fittedRect = new Rect();
        float baseRatio = ((float) rect.width()) / ((float) rect.height());
        int width = rect.width();
        int height = rect.height();
        if (ratio > baseRatio) {
            height = (int) (((float) rect.width()) / ratio);
        } else {
            width = (int) (((float) rect.height()) * ratio);
        }
        fittedRect.set(0, 0, width, height);
        StringBuilder stringBuilder2 = new StringBuilder("really displaySize-[width, height]=[");
        stringBuilder2.append(fittedRect.width());
        stringBuilder2.append(", ");
        stringBuilder2.append(fittedRect.height());
        stringBuilder2.append("]");
        stringBuilder2.append("current ratio=");
        stringBuilder2.append(((float) width) / ((float) height));
        LogUtils.debug("UIUtils", stringBuilder2.toString());
        return fittedRect;
    }

    /**
     * When the first fit uses the full height (ratio at or below the base ratio), bottomOffset
     * pixels are taken off the base and the fit is redone, leaving that strip free. Wider ratios
     * already leave vertical room and come from the first fit.
     */
    public static Rect fitRectToRatioWithBottomOffset(Rect rect, float ratio, int bottomOffset) {
        Rect baseRect = new Rect(rect);
        rect = fitRectToRatio(baseRect, ratio);
        if (rect.height() >= baseRect.height()) {
            baseRect.bottom -= bottomOffset;
            rect = fitRectToRatio(baseRect, ratio);
        }
        return rect;
    }

    /**
     * Scales to cover the thumbnail box: the axis needing the larger factor fixes its side, so the
     * other side may exceed the box. For example, a 100x100 box and a 400x200 bitmap give 200x100.
     * The source is recycled when a new bitmap is made.
     */
    public static Bitmap createFilterThumbnail(Context context, Bitmap bitmap) {
        int thumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_width);
        int thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_height);
        if (((float) thumbnailWidth) / ((float) bitmap.getWidth()) > ((float) thumbnailHeight) / ((float) bitmap.getHeight())) {
            thumbnailHeight = Math.round((((float) thumbnailWidth) * ((float) bitmap.getHeight())) / ((float) bitmap.getWidth()));
        } else {
            thumbnailWidth = Math.round((((float) thumbnailHeight) * ((float) bitmap.getWidth())) / ((float) bitmap.getHeight()));
        }
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, true);
        if (createScaledBitmap != bitmap) {
            recycleBitmap(bitmap);
        }
        return createScaledBitmap;
    }

    /**
     * Draws bitmap through matrix into a small canvas cropped to ratio, then applies StackBlur to
     * it. A blurLevel of -1, or an invalid bitmap, returns null.
     */
    public static Bitmap createBlurredBitmap(Bitmap bitmap, int blurLevel, int rotation, Matrix matrix, float ratio, boolean recycleSource) {
        if (blurLevel != -1) {
            if (isBitmapValid(bitmap)) {
                StringBuilder stringBuilder = new StringBuilder("ratio=");
                stringBuilder.append(ratio);
                LogUtils.debug("ImageUtils", stringBuilder.toString());
                float targetSize = 32.0f;
                int radius = 25;
                // Each level sets the short side and blur radius. Level 1 gives 256 px, radius 4;
                // level 2 gives 64, 4; level 3 gives 32, 12; level 4 gives 32, 25; any other level
                // gives 64, 25. Level 0 keeps full size and skips the blur.
                switch (blurLevel) {
                    case 1:
                        targetSize = 256.0f;
                        radius = 4;
                        break;
                    case 2:
                        targetSize = 64.0f;
                        radius = 4;
                        break;
                    case 3:
                        radius = 12;
                        break;
                    case 4:
                        break;
                    default:
                        targetSize = 64.0f;
                        break;
                }
                float width = (float) bitmap.getWidth();
                float height = (float) bitmap.getHeight();
                // A rotation of 90 or 270 swaps the axes, so the crop is computed on the image as
                // displayed.
                if (rotation % 180 != 0) {
                    width = (float) bitmap.getHeight();
                    height = (float) bitmap.getWidth();
                }
                float scale = 1.0f;
                // Cuts the longer side to match ratio. For example, 4000x3000 at ratio 1 becomes
                // 3000x3000; level 2 then scales it by 64/3000 to a 64x64 canvas.
                if (width / height > ratio) {
                    width = height * ratio;
                } else {
                    height = width / ratio;
                }
                if (blurLevel != 0) {
                    scale = targetSize / Math.min(width, height);
                }
                int scaledWidth = Math.round(width * scale);
                int scaledHeight = Math.round(scale * height);
                Bitmap createBitmapSafe = createBitmapSafe(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                float minSide;
                float sourceMinSide;
                if (createBitmapSafe != null) {
                    minSide = (float) Math.min(scaledWidth, scaledHeight);
                    sourceMinSide = Math.min(width, height);
                } else {
                    // If the full-size allocation fails, one more attempt is made at half size.
                    // drawScale comes from whichever canvas was actually created.
                    int halfWidth = scaledWidth / 2;
                    int halfHeight = scaledHeight / 2;
                    createBitmapSafe = createBitmapSafe(halfWidth, halfHeight, Bitmap.Config.ARGB_8888);
                    minSide = (float) Math.min(halfWidth, halfHeight);
                    sourceMinSide = Math.min(width, height);
                }
                float drawScale = minSide / sourceMinSide;
                if (createBitmapSafe == null) {
                    return null;
                }
                Canvas canvas = new Canvas(createBitmapSafe);
                Matrix drawMatrix = new Matrix(matrix);
                // preTranslate centers the source before the caller's matrix applies. Then the
                // scale and the shift to the canvas center run, so the crop is taken around the
                // middle of the transformed image.
                drawMatrix.preTranslate(((float) (-bitmap.getWidth())) / 2.0f, ((float) (-bitmap.getHeight())) / 2.0f);
                drawMatrix.postScale(drawScale, drawScale);
                drawMatrix.postTranslate(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
                canvas.drawBitmap(bitmap, drawMatrix, null);
                if (blurLevel != 0) {
                    StackBlurManager blurManager = new StackBlurManager(createBitmapSafe);
                    try {
                        // If blurring throws, the unblurred canvas bitmap is kept and returned.
                        createBitmapSafe = blurManager.process(radius);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // The source is recycled only when recycleSource is set and the source is not the
                // bitmap being returned.
                if (recycleSource && bitmap != createBitmapSafe) {
                    bitmap.recycle();
                }
                // If the source must survive but would be returned itself, a copy is returned. On
                // OutOfMemoryError the copy falls back to RGB_565, then to a half-size scaled
                // copy.
                if (!recycleSource && bitmap == createBitmapSafe) {
                    try {
                        LogUtils.debug("ImageUtils", "copy bitmap use ARGB_8888");
                        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        LogUtils.debug("ImageUtils", "copy bitmap occur OOM: use ARGB_565");
                        try {
                            return bitmap.copy(Bitmap.Config.RGB_565, false);
                        } catch (OutOfMemoryError e2) {
                            e2.printStackTrace();
                            LogUtils.debug("ImageUtils", "copy bitmap use ARGB_565 also occur OOM");
                            return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                        }
                    }
                }
                return createBitmapSafe;
            }
        }
        return null;
    }
}
