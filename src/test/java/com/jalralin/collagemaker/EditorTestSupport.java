package com.jalralin.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.cache.ImageExecutors;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageResultActivity;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.StoreManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The editor as the picker opens it, and its save through the result page, for the editor's tool
 * tests.
 */
public final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /**
     * Opens ImageEditActivity with the intent BasePresenter.openImageEditorForPaths builds for
     * photos with the given left and right colours (pairs), and waits until the cells are loaded.
     */
    public static ImageEditActivity openEditor(int mode, int... colours) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colours.length; i += 2) {
            paths.add(TestSupport.photo(dir, "p" + i + ".jpg", colours[i], colours[i + 1]).getPath());
        }
        saveFolder();
        AppState.setCurrentMode(mode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        intent.putExtra("EXTRA_KEY_FAST_COLLAGE", true);
        intent.putExtra("EXTRA_KEY_MODE", mode);
        intent.putExtra("STORE_AUTOSHOW_TYPE", -1);
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        TestSupport.idleUntil("the cells", () -> ItemUtils.getMainItem() != null
                && !PhotoGridManager.getInstance(activity).isLoading());
        return activity;
    }

    /** The save folder (pref savePath), on mounted storage with room. */
    public static File saveFolder() {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved");
        folder.mkdirs();
        Preferences.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("savePath", folder.getPath()).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(folder, 100000, 50000, 50000);
        return folder;
    }

    /** The fragment of that class the activity shows, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Clicks an editor tool and waits for its panel. */
    public static <T extends Fragment> T openTool(FragmentActivity activity, int toolId, Class<T> panel) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(toolId).performClick();
        TestSupport.idleUntil(panel.getSimpleName(), () -> fragment(activity, panel) != null
                && fragment(activity, panel).getView() != null);
        return fragment(activity, panel);
    }

    /** A finger put down at (x, y), moved through the points that follow, and lifted. */
    public static void drag(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the row at that adapter position of the activity's list, once it is laid out. */
    public static void tapRow(Activity activity, int listId, int position) {
        TestSupport.idleUntil("list " + position, () -> activity.findViewById(listId) != null);
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        TestSupport.idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.getWidth() > 0);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        drag(list, (row.getLeft() + row.getRight()) / 2f, (row.getTop() + row.getBottom()) / 2f);
    }

    /**
     * Clicks btn_save, builds the result page it starts and waits for the saved JPEG in the save
     * folder; returns it decoded.
     */
    public static Bitmap save(ImageEditActivity activity) {
        File out = new File(Preferences.getSavePath(activity));
        // A user's next click comes later than the click throttle's 250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), next.getComponent().getClassName());
        ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class, next).setup().get();
        // The home button is enabled again when the save has finished.
        TestSupport.idleUntil("the saved collage", () -> result.findViewById(R.id.btn_home).isEnabled());
        Bitmap bitmap = BitmapFactory.decodeFile(saved(out).getPath());
        assertNotNull(bitmap);
        return bitmap;
    }

    private static File saved(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith("PhotoCollage_") && name.endsWith(".jpg"));
        return files != null && files.length > 0 && files[0].length() > 0 ? files[0] : null;
    }

    /**
     * The paid pack filter_cool, downloaded and listed while the user was Pro; Pro has ended
     * since, so the pack is locked.
     */
    public static void lockedFilterPack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveFolder();
        Files.copy(new File("stubs/store/collagemaker/filter.json").toPath(), context.getFileStreamPath("filter.json").toPath());
        File packDir = new File(StorePathHelper.getBgDir("filter_cool"));
        packDir.mkdirs();
        for (String part : new String[]{"filter_cool1.png", "filter_cool2.png"}) {
            Files.copy(new File("stubs/store/collagemaker/filter/filter_cool", part).toPath(), new File(packDir, part).toPath());
        }
        b_2.c(context).edit().putBoolean("SubscribePro", true).commit();
        StoreManager.getInstance().syncStoreStates();
        // The store loads its lists on this one thread; a task queued behind them waits for them.
        ImageExecutors.ioExecutor.submit(() -> { }).get();
        assertFalse(StoreManager.getInstance().getFilterPackages().isEmpty());
        b_2.c(context).edit().putBoolean("SubscribePro", false).commit();
        assertTrue(b_2.a(context, "filter_cool"));
    }
}
