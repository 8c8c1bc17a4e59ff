/*
 * Keeps shared sticker state in static fields: a bitmap cache, the recent sticker Uris loaded from
 * preferences, and a fixed list of emoji models. The static block runs before the field
 * initializers below it, so the cache and the recent list exist before recentModels and
 * emojiModels are built. Callers add recents with addRecentUri and read them back as models with
 * getRecentModels. getStickerWidth returns a pixel size for a category code. getStickerBitmap
 * loads images, checking the cache before it decodes and filling the cache afterwards.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StickerHandler {
    /**
     * Created once by getImageCache during class initialization and shared by getStickerBitmap and
     * clearImageCache.
     */
    private static ImageCache imageCache;
    /**
     * Newest first. When the list grows past 40, addRecentUri removes the entry at index 40.
     */
    private static final ArrayList<Uri> recentUris;

    static {
        recentUris = new ArrayList<>();
        // imageCache is still null at this point, so getImageCache builds it. The application
        // context must be available when the class first loads.
        imageCache = StickerHandler.getImageCache(CollageMakerApplication.getAppContext());
        // Loaded only once, at class initialization; later calls to addRecentUri change only the
        // in-memory list.
        recentUris.addAll(getRecentUris(CollageMakerApplication.getAppContext()));
    }

    /**
     * getRecentModels clears and refills this list on every call, so a list it returned earlier
     * changes as well.
     */
    private static final List<BaseStickerModel> recentModels = new ArrayList<>();

    /**
     * Built once from 111 ids, one emoji model for each, in the order they are added. The ids fall
     * into six named groups: 42 people, 13 emotion, then 14 each of celebration, nature, activity
     * and food.
     */
    private static final List<BaseStickerModel> emojiModels = new ArrayList<BaseStickerModel>() {
        {
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_000));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_001));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_002));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_003));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_004));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_005));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_006));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_007));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_008));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_009));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_010));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_011));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_012));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_013));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_014));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_015));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_016));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_017));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_018));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_019));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_020));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_021));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_022));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_023));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_024));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_025));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_026));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_027));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_028));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_029));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_030));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_031));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_032));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_033));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_034));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_035));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_036));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_036));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_038));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_039));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_040));
            add(StickerModelFactory.createEmojiModel(R.drawable.people_emoji_041));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_000));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_001));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_002));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_003));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_004));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_005));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_006));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_007));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_008));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_009));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_010));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_011));
            add(StickerModelFactory.createEmojiModel(R.drawable.emotion_emoji_012));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_000));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_001));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_002));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_003));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_004));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_005));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_006));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_007));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_008));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_009));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_010));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_011));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_012));
            add(StickerModelFactory.createEmojiModel(R.drawable.celebration_emoji_013));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_000));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_001));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_002));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_003));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_004));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_005));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_006));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_007));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_008));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_009));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_010));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_011));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_012));
            add(StickerModelFactory.createEmojiModel(R.drawable.nature_emoji_013));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_000));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_001));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_002));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_003));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_004));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_005));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_006));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_007));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_008));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_009));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_010));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_011));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_012));
            add(StickerModelFactory.createEmojiModel(R.drawable.activity_emoji_013));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_000));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_001));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_002));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_003));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_004));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_005));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_006));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_007));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_008));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_009));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_010));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_011));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_012));
            add(StickerModelFactory.createEmojiModel(R.drawable.food_emoji_013));
        }
    };

    /**
     * Reads the RecentSticker preference string, splits it with DimensionUtils.parseStringList and
     * parses each entry into a Uri. Non-file Uris are kept as they are. A local file is kept only
     * if it exists; a missing one goes to PathUtils.deleteFile instead of the result.
     */
    private static ArrayList<Uri> getRecentUris(Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        String uriString = Preferences.getPreferences(context).getString("RecentSticker", "");
        try {
            // An empty or unset preference returns an empty list without any parsing.
            if (!TextUtils.isEmpty(uriString)) {
                for (String string : (ArrayList<String>) DimensionUtils.parseStringList(uriString)) {
                    Uri uri = Uri.parse(string);
                    if (uri == null || !PathUtils.isLocalFilePath(uri.toString())) {
                        uris.add(uri);
                    } else if (PathUtils.isLocalFileExists(uri)) {
                        uris.add(uri);
                    } else {
                        PathUtils.deleteFile(PathUtils.getPathFromUri(uri));
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return uris;
    }

    /**
     * Returns the shared list itself, so a change made by one caller is seen by every later
     * caller.
     */
    public static List<BaseStickerModel> getEmojiModels() {
        return emojiModels;
    }

    /**
     * Converts each recent Uri to its string form and keeps the newest-first order.
     */
    public static ArrayList<String> getRecentUriStrings() {
        ArrayList<String> uriStrings = new ArrayList<>();
        for (Uri uri : recentUris) {
            uriStrings.add(uri.toString());
        }
        return uriStrings;
    }

    /**
     * Moves the Uri to the front, adding it first if it is new. For example, with [a, b, c],
     * adding b gives [b, a, c] and adding d gives [d, a, b, c].
     */
    public static void addRecentUri(Uri uri) {
        if (!recentUris.contains(uri)) {
            recentUris.add(0, uri);
        } else {
            // Removing the Uri before re-adding it keeps the list free of duplicates.
            recentUris.remove(uri);
            recentUris.add(0, uri);
        }

        // Removes a single entry, the one at index 40. When the list held 40 entries before the
        // add, that entry is the oldest.
        if (recentUris.size() > 40) {
            recentUris.remove(40);
        }
    }

    /**
     * Rebuilds recentModels from recentUris, one RecentStickerModel per Uri in the same order.
     * Local file Uris whose file is gone are removed from recentUris through the iterator, which
     * allows removal during the loop without a ConcurrentModificationException.
     */
    public static List<BaseStickerModel> getRecentModels() {
        recentModels.clear();
        Iterator<Uri> it = recentUris.iterator();
        while (it.hasNext()) {
            Uri uri = it.next();
            if (uri != null && PathUtils.isLocalFilePath(uri.toString())) {
                if (PathUtils.isLocalFileExists(uri)) {
                    recentModels.add(StickerModelFactory.createRecentModel(uri));
                } else {
                    it.remove();
                }
            } else {
                // Null and non-local Uris become models without any file check.
                recentModels.add(StickerModelFactory.createRecentModel(uri));
            }
        }
        return recentModels;
    }

    /**
     * Creates the cache on the first call only, and later calls ignore context. Its size is the
     * app's memory class divided by 24, with a floor of 1: a memory class of 256 gives 10, and one
     * of 16 gives 0, so 1 is used.
     */
    public static ImageCache getImageCache(Context context) {
        if (imageCache == null) {
            int cacheSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 24;
            imageCache = new ImageCache(cacheSize > 0 ? cacheSize : 1);
        }
        return imageCache;
    }

    /**
     * Returns a sticker cell width in pixels for a category code, and 0 for codes without a
     * branch. Codes 2, 9 and 11 take the display width, subtract side margins, divide by a column
     * count and subtract 10 dp per side. Codes 3 and 8 use a quarter of the screen width, and code
     * 1 uses a third.
     */
    public static int getStickerWidth(int category) {
        int width = 0;
        // Five columns, with integer division: if dpToPx gives 12 for 4 dp and 30 for 10 dp, a
        // width of 1080 gives (1080 - 24) / 5 - 60 = 211 - 60 = 151.
        if (category == 2) {
            Context context = CollageMakerApplication.getAppContext();
            width = (DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels
                    - 2 * DimensionUtils.dpToPx(context, 4)) / 5 - 2 * DimensionUtils.dpToPx(context, 10);
        } else if (category == 9) {
            Context context = CollageMakerApplication.getAppContext();
            width = (DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels
                    - 2 * DimensionUtils.dpToPx(context, 32)) / 3 - 2 * DimensionUtils.dpToPx(context, 10);
        } else if (category == 11) {
            Context context = CollageMakerApplication.getAppContext();
            width = (DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels
                    - 2 * DimensionUtils.dpToPx(context, 32)) / 3 - 2 * DimensionUtils.dpToPx(context, 10);
        } else if (category == 3 || category == 8) {
            width = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) / 4;
        } else if (category == 1) {
            width = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) / 3;
        }
        return width;
    }

    /**
     * Returns the bitmap for a Uri, keyed in the cache by the Uri's string. A cache miss, or a
     * cached bitmap that CollageUtils.isBitmapValid rejects, leads to
     * CollageUtils.decodeSampledBitmap with size as both width and height. A successful decode is
     * stored with putBitmap; a failed one is logged and null is returned.
     */
    public static Bitmap getStickerBitmap(Uri uri, int size) {
        Bitmap bitmap = null;
        // A null Uri, or a size of 0 or less, returns null without touching the cache.
        if (uri != null && size > 0) {
            String key = uri.toString();
            bitmap = imageCache.getBitmap(key);
            if (!CollageUtils.isBitmapValid(bitmap)) {
                bitmap = CollageUtils.decodeSampledBitmap(CollageMakerApplication.getAppContext(), size, size, uri);
                if (bitmap == null) {
                    Log.e("StickerHandler", "Get sticker bitmap is null");
                } else {
                    imageCache.putBitmap(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * Holds the cache's monitor while clearing it, and does nothing if the cache was never
     * created.
     */
    public static void clearImageCache() {
        if (imageCache != null) {
            synchronized (imageCache) {
                imageCache.clear();
            }
        }
    }
}
