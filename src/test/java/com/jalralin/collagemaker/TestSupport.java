package com.jalralin.collagemaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.stubs.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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
        FreeItemManager.reset();
        clearMap(ThrottleGate.class, "lastRunTimes");
        ItemUtils.dirty = false;
        AppState.isLoaded = false;
        AppState.isInitialized = false;
        AppState.isAppForeground = false;
        AppState.mainActivity = null;
        AppState.currentActivity = null;
        AppState.setCurrentMode(0);
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Each test's clock starts again, so the click throttle's times of an earlier test block it.
    private static void clearMap(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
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
        return file;
    }

    /** Starts the stand-in store server on a free port and points the app at it. */
    public static StoreServer startStore() throws IOException {
        StoreServer server = StoreServer.start(new File("stubs/store"), 0);
        AppConstants.setStoreBaseUrl(server.getBaseUrl());
        return server;
    }
}
