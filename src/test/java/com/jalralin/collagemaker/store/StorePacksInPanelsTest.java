/*
 * Downloads free packs from rows of the store's tabs through a shared helper, then opens the
 * editor and uses each pack in its panel. It covers a background pattern drawn between the cells
 * of the saved image, a font set on a text item, and a filter's lookup table set on the cells. A
 * paid background pack is bought, then restored without a purchase, and its pattern's Apply is
 * checked to bring up the Pro layout. Each test waits on asynchronous work through TestSupport and
 * resets static state afterwards.
 */
package com.jalralin.collagemaker.store;

import static com.jalralin.collagemaker.EditorTestSupport.row;
import static com.jalralin.collagemaker.TestSupport.assertColour;
import static com.jalralin.collagemaker.TestSupport.openStore;
import static com.jalralin.collagemaker.TestSupport.tab;
import static com.jalralin.collagemaker.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.filter.FilterPresets;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.storage.StorePathHelper;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Free packs downloaded from the store's pages, then used in the editor's panels; the locked
 * background pack asks for Pro there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorePacksInPanelsTest {
    /**
     * Starts the store server once for the class, before each test's app start syncs from it.
     */
    @ClassRule
    public static final ExternalResource STORE_SERVER = TestSupport.storeServer();

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    /** The app started and its store open, with the free pack downloaded from its page's row. */
    static StoreActivity downloaded(int storeTab, int row, String id) {
        // The save folder and storage grant are set up before the app starts, since the download
        // and the editor's save write files.
        EditorTestSupport.saveFolder();
        TestSupport.grantStorage();
        StoreActivity storeActivity = openStore(Robolectric.buildActivity(MainActivity.class).setup().get());
        StoreManager store = StoreManager.getInstance();
        // The tab and row select the pack's row, whose download button starts the download.
        tap(row(tab(storeActivity, storeTab), row).findViewById(R.id.store_id_download));
        // The wait needs both a cleared status and a valid item, so it cannot pass before the
        // download has begun.
        TestSupport.idleUntil(id, () -> store.getDownloadStatus(id) == null && StoreManager.isItemValid(store.findItemById(id)));
        return storeActivity;
    }

    /** Taps the row of the activity's list at that position and hands back the fragment shown then. */
    static <T extends Fragment> T open(ImageEditActivity editor, int listId, int position, Class<T> panel) {
        EditorTestSupport.tapRow(editor, listId, position);
        // The panel is added asynchronously after the row tap, so the helper waits for it before
        // returning it.
        TestSupport.idleUntil(panel.getSimpleName(), () -> EditorTestSupport.fragment(editor, panel) != null);
        return EditorTestSupport.fragment(editor, panel);
    }

    @Test
    public void backgroundPacksAreListedTheLockedOneAsksForProTheFreeOneIsDrawnBehindTheCells() throws Exception {
        // Tab 3, row 2 is bg_plain.
        StoreActivity storeActivity = downloaded(3, 2, "bg_plain");
        // the paid pack, bought and downloaded, then refunded: the restore locks it again
        BillingClient.setTestPurchases("inapp", Collections.singletonList(TestSupport.purchase("bg_pastel")));
        // With a test purchase reported for bg_pastel, the buy in tab 3, row 3 leads to a download
        // of the pack.
        tap(row(tab(storeActivity, 3), 3).findViewById(R.id.store_id_buy));
        TestSupport.idleUntil("bg_pastel", () -> StoreManager.isItemValid(StoreManager.getInstance().findItemById("bg_pastel")));
        // Clearing the test purchases stands for the refund, so the following restore finds no
        // purchase.
        BillingClient.setTestPurchases("inapp", null);
        tap(storeActivity.findViewById(R.id.btn_restore));
        assertTrue(b_2.a(storeActivity, "bg_pastel"));

        ImageEditActivity editor = EditorTestSupport.openEditor(16, Color.RED, Color.RED, Color.BLUE, Color.BLUE);
        // One second of main-looper time lets the editor finish opening before the background tool
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.tool_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = editor.findViewById(R.id.bg_recycleView);
        // Rows 18 and 19 come after the built-in groups: bg_plain first, then bg_pastel.
        assertEquals(20, groups.getAdapter().getItemCount()); // the 18 built-in groups, then the packs
        assertFalse(row(groups, 18).findViewById(R.id.icon_pro).isShown());
        assertTrue(row(groups, 19).findViewById(R.id.icon_pro).isShown());

        // the locked pack's pattern is previewed, but Apply offers the purchase and Cancel drops it
        GridContainerItem grid = ItemUtils.getMainItem();
        // The current background mode is kept so the cancel below can be checked against it.
        int mode = grid.getBackgroundMode();
        ImageBackgroundFragment patterns = open(editor, R.id.bg_recycleView, 19, ImageBackgroundFragment.class);
        EditorTestSupport.tapRow(editor, R.id.color_selector_recyclerview, 0);
        // The first colour row previews the locked pack's pattern 1.png on the grid before
        // anything is applied.
        assertTrue(grid.getBackgroundImageUri().getPath().endsWith("bg_pastel/1.png"));
        tap(patterns.getView().findViewById(R.id.btn_apply));
        assertTrue(editor.findViewById(R.id.editor_pro_layout).isShown());
        // The panel stays open while the Pro layout is shown.
        assertTrue(patterns.isAdded());
        tap(patterns.getView().findViewById(R.id.btn_cancel));
        assertEquals(mode, grid.getBackgroundMode());
        // the panel's reveal animation never ends under Robolectric's native graphics: its end's removal
        AnimationUtils2.removeFragment(editor, ImageBackgroundFragment.class);

        // Row 18 is bg_plain. Colour row 1 picks its second pattern, since row 0 gave pattern
        // 1.png above.
        patterns = open(editor, R.id.bg_recycleView, 18, ImageBackgroundFragment.class);
        EditorTestSupport.tapRow(editor, R.id.color_selector_recyclerview, 1);
        tap(patterns.getView().findViewById(R.id.btn_apply));
        tap(editor.findViewById(R.id.grid_apply));
        Bitmap jpeg = EditorTestSupport.save(editor);
        // The expected colour is the top-left pixel of 2.png in the directory
        // StorePathHelper.getFontDir gives for bg_plain.
        int pattern = BitmapFactory.decodeFile(StorePathHelper.getFontDir("bg_plain") + "/2.png").getPixel(0, 0);
        // The centre of the saved image lies between the cells, where only the background shows.
        int between = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2); // between the cells
        assertColour(pattern, between);
    }

    @Test
    public void fontPackIsListedInTheTextPanelAndSetsTheTextsFont() throws Exception {
        // Tab 2, row 2 is the font_plainsans pack.
        downloaded(2, 2, "font_plainsans");
        ImageEditActivity editor = EditorTestSupport.openEditor(16, Color.RED, Color.RED, Color.BLUE, Color.BLUE);
        EditorTestSupport.openTool(editor, R.id.tool_text, ImageTextFragment.class);
        ((EditText) editor.findViewById(R.id.edittext_input)).setText("Hi");
        // Applying the typed text creates the text item that the font choice is set on.
        editor.findViewById(R.id.btn_apply_edit).performClick();
        editor.findViewById(R.id.btn_font).performClick();
        // The font list is created only after the font button is handled, so the test waits for
        // the view to exist.
        TestSupport.idleUntil("the font list", () -> editor.findViewById(R.id.font_recyclerView) != null);
        RecyclerView fonts = editor.findViewById(R.id.font_recyclerView);
        assertEquals(19, fonts.getAdapter().getItemCount()); // the 18 built-in fonts, then the pack
        TextView row = (TextView) row(fonts, 18);
        assertEquals("Plain Sans", row.getText().toString());
        assertTrue(row.isShown()); // its typeface loaded from the pack's file
        EditorTestSupport.tapRow(editor, R.id.font_recyclerView, 18);
        // The selected text item records the pack font's file path, under the directory
        // StorePathHelper.getFilterDir gives for the pack.
        assertEquals(StorePathHelper.getFilterDir("font_plainsans") + "/PlainSans.ttf", ItemUtils.getSelectedTextItem().getFontName());
    }

    @Test
    public void filterPackIsListedAfterThePresetsAndSetsTheCellsLookupTable() throws Exception {
        // Tab 1, row 2 is the filter_warm pack.
        downloaded(1, 2, "filter_warm");
        ImageEditActivity editor = EditorTestSupport.openEditor(16, Color.RED, Color.RED, Color.BLUE, Color.BLUE);
        EditorTestSupport.openTool(editor, R.id.tool_filter, ImageFilterFragment.class);
        RecyclerView filters = EditorTestSupport.filterList(editor);
        // The presets fill rows 0 to N−1, so with N presets row N is the pack's first filter.
        int first = FilterPresets.presetThumbIds.size();
        row(filters, first).performClick(); // the pack's first filter follows the presets
        List<GridImageItem> cells = ItemUtils.getMainItem().getGridImageItems();
        // The wait watches cell 1 and the assertion reads cell 0, so the filter must have reached
        // both cells.
        TestSupport.idleUntil("the filter on the cells", () -> !cells.get(1).getGpuFilter().isDefaultFilter());
        // the offscreen render of the lookup table stops at EGL here: the property is what is checked
        assertEquals(StorePathHelper.getBgDir("filter_warm") + "/filter_warm1.png",
                cells.get(0).getGpuFilter().getFilterProperty().getLutPath());
    }
}
