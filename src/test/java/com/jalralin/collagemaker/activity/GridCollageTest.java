/*
 * Covers the grid editor, ImageEditActivity, from photo files to a saved JPEG. openEditor opens
 * the editor on photos in a temporary folder, saveOnResultPage and savedJpeg carry the collage to
 * the result page and decode the written file, and the pixel checks read cells and borders from
 * it. Other tests cover a save left while drawing, an empty path list, the single-photo mode, the
 * cell geometry of every template, and saves that fail. For the failures, failingSave waits for
 * and dismisses the error dialog and backToEditor reopens the editor from the result page, so each
 * failure starts from a fresh save.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.EditorTestSupport.idle;
import static com.jalralin.collagemaker.EditorTestSupport.openEditor;
import static com.jalralin.collagemaker.EditorTestSupport.saveOnResultPage;
import static com.jalralin.collagemaker.EditorTestSupport.savedJpeg;
import static com.jalralin.collagemaker.TestSupport.assertColour;
import static com.jalralin.collagemaker.TestSupport.photos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.appdata.AbnormityLayouts;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * A grid collage from photo files to a saved JPEG and the result page; single-photo edit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridCollageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The folder saves write into, set before every test; file counts are checked here.
     */
    private File saveDir;

    @Before
    public void setUp() {
        saveDir = EditorTestSupport.saveFolder();
    }

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    @Test
    public void makesSavesAndSharesATwoPhotoCollage() throws Exception {
        ImageEditActivity editor = openEditor(16, photos(tmp.getRoot(), Color.RED, Color.BLUE));
        assertEquals(2, ItemUtils.getMainItem().getGridImageItems().size());

        ImageResultActivity result = saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        // The two photos sit side by side: the left quarter shows the first cell, the right
        // quarter the second.
        assertColour(Color.RED, jpeg.getPixel(w / 4, h / 2));
        assertColour(Color.BLUE, jpeg.getPixel(w * 3 / 4, h / 2));
        assertColour(Color.WHITE, jpeg.getPixel(w / 2, h / 2)); // the border between the cells
        // The page counts the save in preferences; one save gives 1.
        assertEquals(1, Preferences.getSavedCount(result));

        RecyclerView share = result.findViewById(R.id.share_recycler_view);
        // The first share entry; its click starts a chooser rather than a specific app.
        share.getChildAt(0).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is a content URI from the app's
        // FileProvider naming the saved file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("photocollage.photoeditor.photocollageeditor.fileprovider", uri.getAuthority());
        // Only one file is in the save folder, so index 0 is the saved collage.
        assertTrue(uri.getPath().endsWith(saveDir.listFiles()[0].getName()));

        result.findViewById(R.id.results_page_preview).performClick();
        idle();
        // The preview opens as a fragment tagged with its class name.
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag(ImagePreviewFragment.class.getName()));
        result.onBackPressed(); // closes the preview
        idle();
        result.findViewById(R.id.btn_home).performClick();
        // Home starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSaveLeftWhileDrawingWritesNoFile() throws Exception {
        ImageEditActivity editor = openEditor(16, photos(tmp.getRoot(), Color.RED, Color.BLUE));
        // Lets the editor settle before the result page starts its save.
        idle();
        // The save draws each item under this lock, so it waits at its first item while the page
        // is left.
        synchronized (PhotoGridManager.class) {
            ImageResultActivity result = EditorTestSupport.resultPage(editor).get();
            // Waits until a thread running drawItems is blocked on the lock this test holds.
            TestSupport.idleUntil("the save drawing", () -> saveThread(true));
            // Leaves the result page while the save is still stuck drawing.
            result.findViewById(R.id.btn_back).performClick();
        }
        // Leaving the block frees the lock; the test waits until no thread still runs
        // saveImageToPath.
        TestSupport.idleUntil("the save ended", () -> !saveThread(false));
        // No PhotoCollage_ file means the left save wrote nothing.
        assertEquals(0, saveDir.list((dir, name) -> name.startsWith("PhotoCollage_")).length);
    }

    /** Whether a thread runs the save, or (blocked) waits for the lock at an item. */
    private static boolean saveThread(boolean blocked) {
        // Scans the stacks of all live threads, since the save runs off the test thread and is
        // found only by the methods on its stack.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // Blocked mode looks for drawItems, the other mode for saveImageToPath.
                if (frame.getMethodName().equals(blocked ? "drawItems" : "saveImageToPath")) {
                    // The first thread whose stack holds the frame decides: in blocked mode it
                    // must also be BLOCKED, otherwise its presence alone gives true; no other
                    // thread is checked after it.
                    return !blocked || thread.getKey().getState() == Thread.State.BLOCKED;
                }
            }
        }
        return false;
    }

    @Test
    public void anEmptyPathListShowsTheNoImagesHintAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", new ArrayList<String>())
                .putExtra("EXTRA_KEY_MODE", 16);
        // The current mode is set to match the intent's mode extra before the activity is built.
        AppState.setCurrentMode(16);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // With no paths the editor finishes at once, shows the hint toast and starts the picker
        // again with the same mode.
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.no_images_hint), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(16, next.getIntExtra("EXTRA_KEY_MODE", 0));
    }

    @Test
    public void singlePhotoEditLocksThePhotoAndOffersRatioAndBackground() throws Exception {
        ImageEditActivity editor = openEditor(1, photos(tmp.getRoot(), Color.GREEN));
        // One photo locks the main item.
        assertTrue(ItemUtils.isMainItemLocked());
        assertTrue(editor.findViewById(R.id.ratio_and_bg_layout).isShown());
        assertTrue(editor.findViewById(R.id.btn_ratio).isShown());
        assertTrue(editor.findViewById(R.id.btn_background).isShown());

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        // The centre of the saved single photo keeps its green.
        assertColour(Color.GREEN, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
    }

    @Test
    public void everyTemplateHasOneCellPerPhotoAndThePlainOnesTileTheCanvas() {
        // Templates are listed by photo count in layoutIdsByCount, checked here for counts 1 to
        // 18.
        for (int count = 1; count <= 18; count++) {
            for (int id : LayoutUtils.layoutIdsByCount[count]) {
                PointF[][] cells = LayoutUtils.getLayoutPoints(id);
                // Each template of a count must give exactly that many cells.
                assertEquals("cells of template " + id, count, cells.length);
                if (AbnormityLayouts.hasLayoutPoints(id)) {
                    continue; // the irregular ones end each cell with a mask key
                }
                // Summed over the cells, the areas must give the whole canvas, 100 × 100 percent,
                // within 1; a cell wound the other way would count negative. For the square (0,0)
                // (100,0) (100,100) (0,100) the terms are 0, 5000, 5000 and 0, so 10000.
                double area = 0;
                for (PointF[] cell : cells) {
                    for (int i = 0; i < cell.length; i++) { // shoelace area, in percent squared
                        PointF a = cell[i], b = cell[(i + 1) % cell.length];
                        area += (a.x * b.y - b.x * a.y) / 2;
                    }
                }
                assertEquals("area of template " + id, 10000, area, 1);
            }
        }
    }

    /** Saves and waits for the result page's error dialog; returns the page. */
    private static ActivityController<ImageResultActivity> failingSave(ImageEditActivity editor, int hint) {
        idle();
        ActivityController<ImageResultActivity> page = EditorTestSupport.resultPage(editor);
        ImageResultActivity result = page.get();
        // The wait matches the dialog by the start of its text, since the dialog can also carry an
        // error code.
        TestSupport.idleUntil("save error dialog", () -> errorDialog(result, result.getString(hint)) != null);
        // The dialog is dismissed so the next failing save can show its own.
        errorDialog(result, result.getString(hint)).dismiss();
        return page;
    }

    /** The shown save-error dialog with this message (ErrInfoCodeFragment adds the code to it). */
    private static DialogFragment errorDialog(ImageResultActivity page, String message) {
        // Either dialog tag may hold the error, so both are tried in turn.
        for (String tag : new String[]{"ErrGeneralFragment", "ErrInfoCodeFragment"}) {
            DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
            // A missing fragment or a fragment without a shown dialog gives null and is skipped.
            TextView text = dialog != null && dialog.getDialog() != null ? (TextView) dialog.getDialog().findViewById(R.id.tv_desc) : null;
            // startsWith, not equals, since ErrInfoCodeFragment appends the code after the
            // message.
            if (text != null && text.getText().toString().startsWith(message)) {
                return dialog;
            }
        }
        return null;
    }

    /** The result page's back button: the editor again, on the same photos. */
    private static ImageEditActivity backToEditor(ActivityController<ImageResultActivity> page) {
        page.get().findViewById(R.id.btn_back).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        // The editor is restarted with EXTRA_KEY_FROM_RESULT_PAGE set, as the result page's back
        // button sends it.
        assertTrue(next.getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false));
        page.pause().stop().destroy(); // the exit is over once the page is gone
        return EditorTestSupport.startEditor(next);
    }

    @Test
    public void aFailedSaveShowsWhyAndWritesNoFile() throws Exception {
        ImageEditActivity editor = openEditor(16, photos(tmp.getRoot(), Color.RED, Color.BLUE));
        // Storage reported as removed gives the first failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ActivityController<ImageResultActivity> page = failingSave(editor, R.string.sd_card_not_mounted_hint); // 256

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Preferences.getPreferences(editor).edit().putString("savePath", "/proc").commit(); // no free space
        page = failingSave(backToEditor(page), R.string.sd_card_space_not_enough_hint); // 257

        // A plain file as the save path gives the last failure.
        File notAFolder = tmp.newFile("file");
        Preferences.getPreferences(editor).edit().putString("savePath", notAFolder.getPath()).commit();
        failingSave(backToEditor(page), R.string.oom_tip); // 261: every size failed to write
        // None of the three failed saves left a file in the save folder.
        assertEquals(0, saveDir.list().length);
    }
}
