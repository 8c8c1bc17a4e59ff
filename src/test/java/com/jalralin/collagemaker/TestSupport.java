package com.jalralin.collagemaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.collagemaker.ads.BannerAdManager;
import com.jalralin.collagemaker.ads.VideoAdManager;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.activity.AppExitManager;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.stubs.StoreServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * What the app's tests share: the reset of the editor's static state between tests, waiting for
 * background work, photo files to feed the app, and the stand-in store server.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears the static editor and store state a test leaves behind (call it from @After). */
    public static void resetStaticState() {
        clear(ItemHolder.class, "instance");
        clear(PhotoGridManager.class, "instance");
        clear(StoreManager.class, "instance");
        InterstitialAdManager.release();
        clear(BannerAdManager.class, "instance");
        clear(VideoAdManager.class, "instance");
        clear(CardAdManager.class, "instance");
        clear(AppExitManager.class, "exitingActivity");
        set(DebouncingOnClickListener.class, "enabled", true); // a click's re-enable may still be queued
        FreeItemManager.reset();
        ItemUtils.dirty = false;
        AppState.isLoaded = false;
        AppState.isInitialized = false;
        AppState.isAppForeground = false;
        AppState.mainActivity = null;
        AppState.currentActivity = null;
        AppState.setCurrentMode(0);
        // The click gate keeps times of the looper clock, which starts again in each test, and
        // FileProvider keeps the folders of this test's storage.
        clearMap(ThrottleGate.class, "lastRunTimes");
        clearMap(android.support.v4.content.FileProvider.class, "sCache");
    }

    private static void clearMap(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear(Class<?> type, String field) {
        set(type, field, null);
    }

    private static void set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a JPEG whose left half has one colour and right half another (needs NATIVE graphics).
     */
    public static File photo(File dir, String name, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, 100, 160, paint);
        paint.setColor(right);
        canvas.drawRect(100, 0, 200, 160, paint);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // A first decode on the test's thread sets up the native graphics' class references; left
        // to the app's worker threads decoding at once, that set-up can abort the test JVM.
        BitmapFactory.decodeFile(file.getPath());
        return file;
    }

    /** Stops the stand-in store server and points the app back at the tests' store address. */
    public static void stopStore(StoreServer server) {
        server.stop();
        AppConstants.setStoreBaseUrl(System.getProperty("store_base_url"));
    }

    /** Starts the stand-in store server on a free port and points the app at it. */
    public static StoreServer startStore() throws IOException {
        StoreServer server = StoreServer.start(new File("stubs/store"), 0);
        AppConstants.setStoreBaseUrl(server.getBaseUrl());
        return server;
    }

    /** The single-photo editor (mode 1) on a photo made here, started as the picker starts it. */
    public static ImageEditActivity singlePhotoEditor() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(app.getExternalFilesDir(null), "edit.jpg", Color.RED, Color.BLUE).getAbsolutePath());
        AppState.setCurrentMode(1);
        Intent intent = new Intent(app, ImageEditActivity.class).putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)
                .putExtra("EXTRA_KEY_FAST_COLLAGE", true).putExtra("EXTRA_KEY_MODE", 1);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        idleUntil("the editor", () -> editor.findViewById(R.id.btn_save).isShown());
        return editor;
    }

    /**
     * Registers a media store for the test: rows inserted through the ContentResolver under a
     * MediaStore URI come back, in insertion order, from queries of the same URI.
     */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    public static class MediaRows extends ContentProvider {
        private final Map<Uri, List<ContentValues>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> list = rows.get(uri);
            for (int i = 0; list != null && i < list.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = MediaStore.MediaColumns._ID.equals(projection[c]) ? i + 1 : list.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!rows.containsKey(uri)) {
                rows.put(uri, new ArrayList<ContentValues>());
            }
            rows.get(uri).add(values);
            return ContentUris.withAppendedId(uri, rows.get(uri).size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
