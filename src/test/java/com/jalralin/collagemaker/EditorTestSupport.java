package com.jalralin.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The editor as the picker opens it, touches on it and on its lists, and its save through the
 * result page, for the editor's tool tests.
 */
public final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /**
     * Opens ImageEditActivity with the intent BasePresenter.openImageEditorForPaths builds for
     * photos with the given left and right colours (pairs), and waits until the cells are loaded.
     */
    public static ImageEditActivity openEditor(int mode, int... colours) throws Exception {
        // Colours come in pairs, and an odd count fails at colours[i + 1]. Files are named by the
        // even index, so four colours give p0.jpg and p2.jpg.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        File[] photos = new File[colours.length / 2];
        for (int i = 0; i < colours.length; i += 2) {
            photos[i / 2] = TestSupport.photo(dir, "p" + i + ".jpg", colours[i], colours[i + 1]);
        }
        // The save path and storage are set before the activity starts and reads them.
        saveFolder();
        AppState.setCurrentMode(mode);
        Intent intent = editorIntent(mode, photos).putExtra("STORE_AUTOSHOW_TYPE", -1);
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // Not startEditor's wait: the mirror editor (mode 32) counts no cells.
        TestSupport.idleUntil("the cells", () -> ItemUtils.getMainItem() != null
                && !PhotoGridManager.getInstance(activity).isLoading());
        return activity;
    }

    /** The editor as the picker starts it on the photo files, once the cells are laid out. */
    public static ImageEditActivity openEditor(int mode, File... photos) {
        AppState.setCurrentMode(mode); // as the picker's next does
        return startEditor(editorIntent(mode, photos));
    }

    /** The single-photo editor (mode 1) on a photo made here, started as the picker starts it. */
    public static ImageEditActivity singlePhotoEditor() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ImageEditActivity editor = openEditor(1, TestSupport.photo(app.getExternalFilesDir(null), "edit.jpg", Color.RED, Color.BLUE));
        TestSupport.idleUntil("the editor", () -> editor.findViewById(R.id.btn_save).isShown());
        return editor;
    }

    /** The picker's intent for the editor on the photo files. */
    private static Intent editorIntent(int mode, File... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) {
            paths.add(photo.getAbsolutePath());
        }
        return new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)
                .putExtra("EXTRA_KEY_FAST_COLLAGE", true)
                .putExtra("EXTRA_KEY_MODE", mode);
    }

    /** Starts the editor with the intent and waits until its cells are laid out. */
    public static ImageEditActivity startEditor(Intent intent) {
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        TestSupport.idleUntil("cells laid out", () -> ItemUtils.getMainItem() != null
                && ItemUtils.getItemCount() > 0 && !PhotoGridManager.getInstance(editor).isLoading());
        return editor;
    }

    /** The save folder (pref savePath), on mounted storage with room. */
    public static File saveFolder() {
        // commit is used rather than apply, so the path is stored before the caller goes on. The
        // mounted state and the StatFs figures give the folder storage with free blocks.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved");
        folder.mkdirs();
        Preferences.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("savePath", folder.getPath()).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(folder, 100000, 50000, 50000);
        return folder;
    }

    /** The fragment of that class the activity shows, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Fragments are looked up with their class name as tag. When none is found, null is cast
        // and returned.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Clicks an editor tool and waits for its panel. */
    public static <T extends Fragment> T openTool(FragmentActivity activity, int toolId, Class<T> panel) {
        // This idles a second of looper time first, as save does, so the click throttle does not
        // drop the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(toolId).performClick();
        TestSupport.idleUntil(panel.getSimpleName(), () -> fragment(activity, panel) != null
                && fragment(activity, panel).getView() != null);
        return fragment(activity, panel);
    }

    /** A finger put down at (x, y), moved through the points that follow, and lifted. */
    public static void drag(View view, float... xy) {
        // xy holds x, y pairs: the first is the down point and the last is the up point. drag(v,
        // 10, 20, 30, 40) moves to (30, 40) 20 ms after down and lifts there at 40 ms. A single
        // pair gives a tap in place.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        // 600 ms of looper time lets whatever the touch posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The row at that adapter position of the list, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A width above 0 means the row has been laid out, not just bound.
        TestSupport.idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.getWidth() > 0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at that adapter position of the list, once it is laid out. */
    public static void tapRow(RecyclerView list, int position) {
        View row = row(list, position);
        // These are the row's centre in the list's own frame, so the touch goes to the list.
        drag(list, (row.getLeft() + row.getRight()) / 2f, (row.getTop() + row.getBottom()) / 2f);
    }

    /** Taps the row at that adapter position of the activity's list, once it is laid out. */
    public static void tapRow(Activity activity, int listId, int position) {
        TestSupport.idleUntil("list " + position, () -> activity.findViewById(listId) != null);
        tapRow((RecyclerView) activity.findViewById(listId), position);
    }

    /** The filter panel's list, once its first filter thumbnails are shown. */
    public static RecyclerView filterList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.filter_list);
        // More than three children is taken to mean the first thumbnails are showing.
        TestSupport.idleUntil("the filter thumbnails", () -> list.getAdapter() != null && list.getChildCount() > 3);
        return list;
    }

    /** The first emoji of the sticker panel's emoji list whose picture has loaded (the recent row is empty). */
    public static View firstEmoji(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.emoji_list_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View emoji = list.getChildAt(i).findViewById(R.id.emoji_img_view_0);
            // An Integer tag marks an emoji whose picture has loaded. The method gives null when
            // the list is missing or no such emoji is there.
            if (emoji != null && emoji.getTag() instanceof Integer) {
                return emoji;
            }
        }
        return null;
    }

    /** Runs the main looper through half a second of its clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Clicks btn_save and builds the result page it starts. */
    public static ActivityController<ImageResultActivity> resultPage(ImageEditActivity editor) {
        editor.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ImageResultActivity.class, next).setup();
    }

    /**
     * Clicks btn_save, builds the result page it starts and waits for the saved JPEG in the save
     * folder; returns it decoded.
     */
    public static Bitmap save(ImageEditActivity activity) {
        // The folder is read from the preference before the click, because the save writes its
        // JPEG into it.
        File out = new File(Preferences.getSavePath(activity));
        // A user's next click comes later than the click throttle's 250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageResultActivity result = resultPage(activity).get();
        // The home button is enabled again when the save has finished.
        TestSupport.idleUntil("the saved collage", () -> result.findViewById(R.id.btn_home).isEnabled());
        // saved finds the first non-empty PhotoCollage_ JPEG in the folder.
        Bitmap bitmap = BitmapFactory.decodeFile(saved(out).getPath());
        assertNotNull(bitmap);
        return bitmap;
    }

    /** Clicks save and runs the result page until the JPEG is written; returns the page. */
    public static ImageResultActivity saveOnResultPage(ImageEditActivity editor) {
        idle();
        ImageResultActivity result = resultPage(editor).get();
        // The save hint being hidden marks the end of the save.
        TestSupport.idleUntil("collage saved", () -> result.findViewById(R.id.save_hint_layout).getVisibility() != View.VISIBLE);
        return result;
    }

    /** The one file in the save folder (besides hidden ones), a saved collage; decoded. */
    public static Bitmap savedJpeg() {
        File folder = new File(Preferences.getSavePath(RuntimeEnvironment.getApplication()));
        File[] saved = folder.listFiles((dir, name) -> !name.startsWith(".")); // the gallery's .diskCache lives here too
        // There must be exactly one visible file, and it must be named PhotoCollage_*.jpg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("PhotoCollage_") && saved[0].getName().endsWith(".jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(bitmap);
        return bitmap;
    }

    private static File saved(File dir) {
        // listFiles gives no order, so with several matches any one may come back. An empty file
        // counts as not yet written.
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
        // Files.copy fails when the target already exists, so this expects storage with no
        // filter.json yet.
        Files.copy(new File("stubs/store/collagemaker/filter.json").toPath(), context.getFileStreamPath("filter.json").toPath());
        File packDir = new File(StorePathHelper.getBgDir("filter_cool"));
        packDir.mkdirs();
        for (String part : new String[]{"filter_cool1.png", "filter_cool2.png"}) {
            Files.copy(new File("stubs/store/collagemaker/filter/filter_cool", part).toPath(), new File(packDir, part).toPath());
        }
        // Pro is on while the store syncs, so the pack is listed as it would be for a subscriber.
        // Pro is turned off only after the list has been checked.
        b_2.c(context).edit().putBoolean("SubscribePro", true).commit();
        StoreManager.getInstance().syncStoreStates();
        // The store loads its lists on this one thread.
        TestSupport.drain(ImageExecutors.ioExecutor, 1);
        assertFalse(StoreManager.getInstance().getFilterPackages().isEmpty());
        b_2.c(context).edit().putBoolean("SubscribePro", false).commit();
        assertTrue(b_2.a(context, "filter_cool"));
    }
}
