/*
 * Robolectric end-to-end tests of the free-style editor, run with native graphics so drawn and
 * saved bitmaps hold real pixels. One test walks from the picker to the editor, then the result
 * page, then the editor again. Along the way it checks item dragging, where an added photo lands,
 * the stored background, the saved JPEG's width and colours, and that the static item list
 * survives the round trip. The others check the result page's storage error dialogs, its exit when
 * no size is given, and that a full board ignores cancelled or empty add replies. Helpers drive
 * the main looper, drawing and touches.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.StoreItemInfo;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Free style (pin board): photos placed freely, dragged, added, put on a colour, saved to a JPEG
 * by the result page, and opened again from there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleJobTest {
    /**
     * Colour expected for entry 1 of the colour picker: it must end up as the stored FreeBgColor
     * and appear in the saved JPEG as the background.
     */
    private static final int GREY = 0xff4e4e4e;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // ItemUtils.getFreeItems() outlives an activity, as the reopen check shows; resetting
        // after each test keeps one test's items out of the next.
        TestSupport.resetStaticState();
    }

    @Test
    public void pinBoardPlacesDragsAddsPaintsSavesAndOpensAgain() throws Exception {
        File dir = tmp.newFolder("photos");
        // The picker is started with EXTRA_KEY_MODE 2, and paths are added through its controller
        // rather than by tapping thumbnails.
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class,
                new Intent().putExtra("EXTRA_KEY_MODE", 2)).setup().get();
        picker.mSelectorController.addSelectedPath(TestSupport.photo(dir, "a.jpg", Color.RED, Color.RED).getPath());
        picker.mSelectorController.addSelectedPath(TestSupport.photo(dir, "b.jpg", Color.GREEN, Color.GREEN).getPath());
        picker.mSelectorController.addSelectedPath(TestSupport.photo(dir, "c.jpg", Color.BLUE, Color.BLUE).getPath());
        picker.findViewById(R.id.btn_apply).performClick();
        // The editor is built from the intent that btn_apply actually started, so it reads the
        // extras the picker wrote.
        ActivityController<ImageFreeActivity> controller =
                Robolectric.buildActivity(ImageFreeActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        ImageFreeActivity activity = controller.get();
        waitForItems(activity, 3);

        draw(activity);
        // Kept so the end of the test can check that the reopened editor shows this same object.
        FreeItem item = ItemUtils.getFreeItems().get(2);
        RectF hit = item.getHitRect();
        float x = item.translateX, y = item.translateY;
        // Dragging from the hit rect's centre by (40, 20) must move translateX and translateY by
        // exactly those amounts, within 0.01.
        drag(activity.getItemView(), hit.centerX(), hit.centerY(), 40, 20);
        assertEquals(x + 40, item.translateX, 0.01f);
        assertEquals(y + 20, item.translateY, 0.01f);

        idle(1);
        activity.findViewById(R.id.btn_add).performClick();
        // btn_add opens the picker for a result, flagged FROM_FREE and given the current count of
        // 3.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("FROM_FREE", false));
        assertEquals(3, pick.intent.getIntExtra("FREE_COUNT", 0));
        ArrayList<String> added = new ArrayList<>();
        added.add(TestSupport.photo(dir, "d.jpg", Color.YELLOW, Color.YELLOW).getPath());
        // 4097 is the result code the editor accepts for added paths; the third test shows that a
        // cancelled reply carrying paths adds nothing.
        shadowOf(activity).receiveResult(pick.intent, 4097, new Intent().putStringArrayListExtra("ADD_PATHS", added));
        waitForItems(activity, 4);
        draw(activity);
        RectF addedHit = ItemUtils.getFreeItems().get(3).getHitRect();
        int w = activity.getItemView().getWidth(), h = activity.getItemView().getHeight();
        // The new item's centre must fall in the middle half of the view; for a 320×400 view that
        // is the box from (80, 100) to (240, 300).
        assertTrue(addedHit.toString(), new RectF(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f)
                .contains(addedHit.centerX(), addedHit.centerY()));

        idle(1);
        activity.findViewById(R.id.btn_bg).performClick();
        idle(1);
        // Background flow: open the panel, find the Color group, pick colour entry 1, confirm
        // inside free_full_bg_fragment, then commit with free_apply; FreeBgMode and FreeBgColor
        // are checked only after both applies.
        tapRow(activity.findViewById(R.id.bg_recycleView), "Color");
        EditorTestSupport.tapRow(activity, R.id.color_selector_recyclerview, 1);
        activity.findViewById(R.id.free_full_bg_fragment).findViewById(R.id.btn_apply).performClick();
        idle(2);
        activity.findViewById(R.id.free_apply).performClick();
        idle(2);
        assertEquals(1, Preferences.getPreferences(activity).getInt("FreeBgMode", 0));
        assertEquals(GREY, Preferences.getPreferences(activity).getInt("FreeBgColor", 0));

        // Read before saving so the JPEG's folder can be compared with it.
        File out = EditorTestSupport.saveFolder();
        activity.findViewById(R.id.free_save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeResultActivity.class.getName(), next.getComponent().getClassName());
        // The save intent carries a fixed output width of 720 and the editor view's layout width.
        assertEquals(720, next.getIntExtra("FREE_SAVE_WIDTH", 0));
        assertEquals(activity.getItemView().getLayoutParams().width, next.getIntExtra("LAYOUT_WIDTH", 0));
        // The editor is torn down before the result page is built, so the result page must work
        // with the editor destroyed.
        controller.pause().stop().destroy();
        ActivityController<FreeResultActivity> resultController =
                Robolectric.buildActivity(FreeResultActivity.class, next).setup();
        FreeResultActivity result = resultController.get();
        // The saved count is already 1 right after setup, before the JPEG exists.
        assertEquals(1, Preferences.getSavedCount(result));
        // imagePath stays null while saving runs; on success it holds the file path, on failure an
        // empty string, as assertSaveRefused checks.
        TestSupport.idleUntil("the saved JPEG", () -> result.imagePath != null);
        assertEquals(out, new File(result.imagePath).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(result.imagePath);
        assertEquals(720, saved.getWidth());
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, GREY};
        for (int colour : colours) {
            // Each of the four photo colours and the grey background must score above 100 in
            // TestSupport.count, so none is lost from the render.
            assertTrue(Integer.toHexString(colour), count(saved, colour, 4, 24) > 100);
        }

        result.findViewById(R.id.btn_back).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        // Back from the result page starts the editor again, flagged as coming from the result
        // page.
        assertTrue(again.getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false));
        resultController.pause().stop().destroy();
        ImageFreeActivity edit = Robolectric.buildActivity(ImageFreeActivity.class, again).setup().get();
        waitForItems(edit, 4);
        // The reopened editor reuses the same FreeItem object, keeps its dragged position and
        // holds a live, unrecycled bitmap.
        assertSame(item, ItemUtils.getFreeItems().get(2));
        assertEquals(x + 40, item.translateX, 0.01f);
        assertTrue(item.getBitmap() != null && !item.getBitmap().isRecycled());
    }

    @Test
    public void resultPageReportsStorageErrorsAndLeavesWithoutASize() throws Exception {
        File out = tmp.newFolder("out");
        Preferences.setSavePath(RuntimeEnvironment.getApplication(), out.getPath());
        Intent save = new Intent().putExtra("LAYOUT_WIDTH", 320).putExtra("LAYOUT_HEIGHT", 400)
                .putExtra("FREE_SAVE_WIDTH", 720);

        // Each storage failure goes through assertSaveRefused with its own hint string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertSaveRefused(save, R.string.sd_card_not_mounted_hint);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Preferences.setSavePath(RuntimeEnvironment.getApplication(), "/proc"); // no free space
        assertSaveRefused(save, R.string.sd_card_space_not_enough_hint);
        // Neither refused save leaves a file in the configured folder.
        assertEquals(0, out.list().length);

        // With no LAYOUT extras the result page finishes at once and starts MainActivity.
        FreeResultActivity noSize = Robolectric.buildActivity(FreeResultActivity.class, new Intent()).setup().get();
        assertTrue(noSize.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(noSize).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fifteenPhotosFillTheBoardAndStrayRepliesAddNothing() throws Exception {
        File dir = tmp.newFolder("photos");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            paths.add(TestSupport.photo(dir, i + ".jpg", Color.RED, Color.BLUE).getPath());
        }
        // Sixteen paths go in, the last naming a file that was never written; the board still ends
        // with 15 items and btn_add disabled.
        paths.add(new File(dir, "gone.jpg").getPath());
        ImageFreeActivity activity = Robolectric.buildActivity(ImageFreeActivity.class, new Intent()
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)).setup().get();
        waitForItems(activity, 15);
        assertFalse(activity.findViewById(R.id.btn_add).isEnabled());

        // Request code 0x1000 (4096): a cancelled reply carrying a path and an accepted 4097 reply
        // carrying none must both leave the count at 15.
        activity.onActivityResult(0x1000, Activity.RESULT_CANCELED,
                new Intent().putStringArrayListExtra("ADD_PATHS", new ArrayList<>(paths.subList(0, 1))));
        activity.onActivityResult(0x1000, 4097, new Intent().putStringArrayListExtra("ADD_PATHS", new ArrayList<>()));
        idle(1);
        assertEquals(15, ItemUtils.getFreeItems().size());

        // A status code from the loader (here its out-of-memory code) leaves back working.
        activity.getItemManager().sendStatus(181);
        idle(1);
        // After the status, back must still show a dialog.
        activity.onBackPressed();
        Dialog saveDialog = ShadowDialog.getLatestDialog();
        assertTrue(saveDialog != null && saveDialog.isShowing());
    }

    private static void assertSaveRefused(Intent save, int hint) {
        FreeResultActivity result = Robolectric.buildActivity(FreeResultActivity.class, new Intent(save)).setup().get();
        TestSupport.idleUntil("the save result", () -> result.imagePath != null);
        // An empty imagePath marks the failed save, as opposed to null while it is still running.
        assertEquals("", result.imagePath);
        TestSupport.idleUntil("the error", () -> result.getSupportFragmentManager().findFragmentByTag("ErrGeneralFragment") != null);
        DialogFragment error = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("ErrGeneralFragment");
        // The ErrGeneralFragment dialog's tv_desc must show the expected hint, and the home button
        // must stay enabled.
        assertEquals(result.getString(hint), ((TextView) error.getDialog().findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(result.mBtnHome.isEnabled());
        error.dismiss();
    }

    private static void waitForItems(ImageFreeActivity activity, int count) {
        // Waits until the static list holds exactly count items and the editor is no longer busy.
        TestSupport.idleUntil(count + " free items", () -> ItemUtils.getFreeItems().size() == count && !activity.isBusy());
    }

    /** Draws the canvas once, which places the items' corners where a touch finds them. */
    private static void draw(ImageFreeActivity activity) {
        View view = activity.getItemView();
        // A throwaway ARGB_8888 bitmap the size of the view serves as the canvas.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A finger put down at (x, y) and moved by (dx, dy) in two steps. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // The finger passes the midpoint on the way: from (100, 100) by (40, 20) it goes to (120,
        // 110), then (140, 120).
        EditorTestSupport.drag(view, x, y, x + dx / 2, y + dy / 2, x + dx, y + dy);
    }

    /** Taps the background group with this name, scrolling the list half a screen to reach it. */
    private static void tapRow(RecyclerView list, String name) {
        // Scrolls half the list width and idles so new rows are laid out; only rows attached after
        // that are searched, so a group further away fails with "no row".
        list.scrollBy(list.getWidth() / 2, 0);
        idle(1);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof StoreItemInfo && name.equals(((StoreItemInfo) tag).name)) {
                EditorTestSupport.tapRow(list, list.getChildAdapterPosition(list.getChildAt(i)));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
