package com.jalralin.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.collagemaker.ads.BannerAdManager;
import com.jalralin.collagemaker.ads.VideoAdManager;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.activity.AppExitManager;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.BaseStoreFragment;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.stubs.StoreServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * What the app's tests share: the reset of the editor's static state between tests, waiting for
 * background work, photo files to feed the app and their pixels, the media store and storage
 * access, and the stand-in store server with the store's screen.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears the static editor and store state a test leaves behind (call it from @After). */
    public static void resetStaticState() {
        // Each field is cleared by name through reflection. A renamed or missing field makes
        // teardown fail with an AssertionError.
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
            // The field must be static and hold a non-null Map, which is emptied in place rather
            // than replaced.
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
            // This works on static fields only. The null receiver fails for instance fields, and a
            // static final field cannot be set.
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The limit is twenty seconds of wall-clock time, not looper time. The 20 ms sleeps give
        // worker threads real time to run.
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
        // One more looper run does the work posted by whatever made the condition true, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until each of the executor's threads has finished what it held (it holds a barrier
     * with them), then runs the main looper.
     */
    public static void drain(Executor executor, int threads) throws Exception {
        // One task per thread, plus this thread, meet at the barrier. This proves the executor
        // drained only if it has exactly that many threads and runs tasks in order. With too few
        // threads the wait ends in a TimeoutException after 20 seconds.
        CyclicBarrier barrier = new CyclicBarrier(threads + 1);
        for (int i = 0; i < threads; i++) {
            executor.execute(() -> {
                try {
                    barrier.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        barrier.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a JPEG whose left half has one colour and right half another (needs NATIVE graphics).
     */
    public static File photo(File dir, String name, int left, int right) throws IOException {
        // The bitmap is 200 by 160 pixels, split at x 100. JPEG at quality 95 shifts colours
        // slightly, which is why the colour checks use tolerances.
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

    /** One plain photo file per colour. */
    public static File[] photos(File dir, int... colours) throws IOException {
        File[] files = new File[colours.length];
        for (int i = 0; i < colours.length; i++) {
            // Files are named p0.jpg, p1.jpg and so on, so a second call in the same folder
            // overwrites them.
            files[i] = photo(dir, "p" + i + ".jpg", colours[i], colours[i]);
        }
        return files;
    }

    /** Whether the two colours differ by less than the tolerance in each channel. */
    public static boolean near(int colour, int other, int tolerance) {
        // The difference must be strictly less than the tolerance in each of red, green and blue;
        // alpha is not compared.
        return Math.abs(Color.red(colour) - Color.red(other)) < tolerance
                && Math.abs(Color.green(colour) - Color.green(other)) < tolerance
                && Math.abs(Color.blue(colour) - Color.blue(other)) < tolerance;
    }

    /** Pixels of the bitmap near the colour within the tolerance, on a grid of that step. */
    public static int count(Bitmap bitmap, int colour, int step, int tolerance) {
        // step must be above 0. A 200 by 160 bitmap with step 10 tests 20 times 16 = 320 pixels.
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                if (near(bitmap.getPixel(x, y), colour, tolerance)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The view as it draws itself, in a bitmap of its size. */
    public static Bitmap drawn(View view) {
        // The view must be laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Asserts the colour is the expected one: its channels differ by less than 30 in all. */
    public static void assertColour(int expected, int actual) {
        // The limit is on the sum of the three differences: 10, 10 and 9 pass, while 10, 10 and 10
        // fail.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), d < 30);
    }

    /** The user's storage access, granted. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Points the app back at the tests' store address. */
    public static void resetStoreUrl() {
        // The tests' address comes from the store_base_url system property.
        AppConstants.setStoreBaseUrl(System.getProperty("store_base_url"));
    }

    /** Stops the stand-in store server and points the app back at the tests' store address. */
    public static void stopStore(StoreServer server) {
        server.stop();
        resetStoreUrl();
    }

    /** Starts the stand-in store server on a free port and points the app at it. */
    public static StoreServer startStore() throws IOException {
        // Port 0 lets the system choose a free port, and the server's folder is stubs/store.
        StoreServer server = StoreServer.start(new File("stubs/store"), 0);
        AppConstants.setStoreBaseUrl(server.getBaseUrl());
        return server;
    }

    /** The stand-in store server, running around all the tests of a class (its @ClassRule). */
    public static ExternalResource storeServer() {
        return new ExternalResource() {
            private StoreServer server;

            @Override
            protected void before() throws IOException {
                server = startStore();
            }

            @Override
            protected void after() {
                stopStore(server);
            }
        };
    }

    /** A purchase of the product as billing reports it. */
    public static Purchase purchase(String sku) throws Exception {
        // The billing JSON carries only the product id, and the signature is empty.
        return new Purchase("{\"productId\":\"" + sku + "\"}", "");
    }

    /** Waits for the start's catalog sync, then opens the store from home's material button. */
    public static StoreActivity openStore(MainActivity main) {
        StoreManager store = StoreManager.getInstance();
        // Each catalog is expected to list exactly two items, as the store server's data under
        // stubs/store gives.
        idleUntil("catalogs", () -> store.getOtherItems().size() == 2 && store.getBgItems().size() == 2
                && store.getFontItems().size() == 2 && store.getFilterItems().size() == 2);
        main.findViewById(R.id.home_material).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StoreActivity.class, next).setup().get();
    }

    /** Swipes the store to a tab (0 sticker, 1 filter, 2 font, 3 background) and hands back its list. */
    public static RecyclerView tab(StoreActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.store_viewpager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Only the pager's current page is marked visible, so it is the page at that position.
            if (page.getUserVisibleHint() && page instanceof BaseStoreFragment) {
                return page.getView().findViewById(R.id.recycleView);
            }
        }
        throw new AssertionError("no store page " + position);
    }

    /** A tap after a pause, as the store's buttons take one tap per 250 ms. */
    public static void tap(View view) {
        // 300 ms of looper time is more than the 250 ms gap the buttons require between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a media store for the test: rows inserted through the ContentResolver under a
     * MediaStore URI come back, in insertion order, from queries of the same URI.
     */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** Lists the file among the media store's images. */
    public static void addToMediaStore(File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * Rows are kept per exact URI, and a query ignores selection, arguments and order. The _ID
     * column is the 1-based insertion index, matching the id insert returns, and columns never
     * inserted come back null.
     */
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
            // The id is the new row count, so the first row of a URI is 1.
            return ContentUris.withAppendedId(uri, rows.get(uri).size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed or changed.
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
