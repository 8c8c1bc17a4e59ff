/*
 * Drives the free-style editor under Robolectric with native graphics. Each test builds plain
 * one-colour JPEGs, opens ImageFreeActivity on their paths through openFree, works one tool panel
 * by clicks and drags, then checks the items' state or the JPEG that save gets back from the
 * result page. Most steps click and then idle the main looper until a condition holds, because
 * loading, filtering and saving finish only as the looper and the editor's own work run, which the
 * tests watch through isBusy. The items are read through static accessors (ItemUtils,
 * ItemHolder.getInstance), so tearDown resets static state after every test.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.filter.FilterPresets;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The free-style editor's effect tools: filter (bottom menu and item menu, with the pay gate),
 * text and sticker, and the ratio and border panels, each seen in the saved JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleToolsTest {

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    @Test
    public void filterFromTheBottomMenuGoesToEveryPhotoAndFromTheItemMenuToOne() throws Exception {
        // Three photos, so the first and last items can be checked apart from the middle one.
        ImageFreeActivity activity = openFree(Color.RED, Color.GREEN, Color.BLUE);
        List<FreeItem> items = ItemUtils.getFreeItems();
        // Row 2 of the list opened from the bottom bar; the bottom menu is expected to filter all
        // photos, not just one.
        filterList(activity, R.id.btn_filter).getChildAt(2).performClick();
        // The wait needs both end items off the default filter, so the filter has reached more
        // than a single photo before the middle one is checked.
        TestSupport.idleUntil("the filter on every photo", () -> !activity.isBusy()
                && !items.get(0).getGpuFilter().isDefaultFilter() && !items.get(2).getGpuFilter().isDefaultFilter());
        // Zero saturation on the middle photo, which nobody tapped, completes the proof that every
        // photo got the preset.
        assertEquals(0.0f, items.get(1).getGpuFilter().getFilterProperty().getSaturation(), 0.0f); // preset 2, "Mono"
        closeFilter(activity);

        // A tap on a photo opens its menu, whose filter button filters that photo only.
        View view = activity.getItemView();
        // Draws the item view once into a throwaway bitmap before its hit rects are read, so the
        // items have been through a draw pass.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF hit = items.get(2).getHitRect();
        // A drag that starts and ends at the third photo's centre acts as a tap on that photo.
        EditorTestSupport.drag(view, hit.centerX(), hit.centerY());
        assertTrue(activity.findViewById(R.id.free_menu_layout).isShown());
        // Row 3 from the item menu's own filter button, so the third photo should end on a
        // different filter from the others.
        filterList(activity, R.id.btn_menu_filter).getChildAt(3).performClick();
        TestSupport.idleUntil("the filter on the photo", () -> !activity.isBusy()
                && items.get(2).getGpuFilter().getFilterType() == 3);
        // The middle photo still carries type 2 from the bottom menu, so the item menu's filter
        // reached only the tapped photo.
        assertEquals(2, items.get(1).getGpuFilter().getFilterType());
        closeFilter(activity);

        // The save renders each photo's filter offscreen, which stops at EGL here.
        ShadowLog.clear();
        save(activity);
        // Three EGL messages for three photos show the save tried to render each photo's filter.
        assertEquals(3, ShadowLog.getLogsForTag("ISGPUFilter").stream().filter(log -> log.msg.contains("EGL")).count());
    }

    @Test
    public void lockedPaidFilterWithoutProShowsTheProPanelAndIsNotApplied() throws Exception {
        EditorTestSupport.lockedFilterPack();
        ImageFreeActivity activity = openFree(Color.RED, Color.GREEN);
        RecyclerView list = filterList(activity, R.id.btn_filter);
        // The index is the number of presets, so with presets at rows 0 to n-1 the pack's first
        // filter sits at row n.
        int first = FilterPresets.presetThumbIds.size(); // the pack's first filter follows the presets
        EditorTestSupport.row(list, first).performClick();
        FreeItem item = ItemUtils.getFreeItems().get(0);
        // The wait needs item 0 off the default filter, so a locked filter is still previewed
        // before anything is paid for.
        TestSupport.idleUntil("the preview", () -> !activity.isBusy() && !item.getGpuFilter().isDefaultFilter());

        // Neither Apply nor save gets past the pro panel.
        activity.findViewById(R.id.btn_apply).performClick();
        // Gives the Apply click a second of looper time before the panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.editor_pro_layout).isShown());
        // The filter panel is still attached, so Apply did not close it.
        assertNotNull(EditorTestSupport.fragment(activity, FreeFilterFragment.class));
        activity.findViewById(R.id.free_save).performClick();
        // No started activity means the save button did not reach the result page either.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Back drops the preview: the photos keep no filter.
        activity.onBackPressed();
        // Both photos must be back on the default filter, not just the first one that showed the
        // preview.
        TestSupport.idleUntil("the preview dropped", () -> !activity.isBusy() && item.getGpuFilter().isDefaultFilter()
                && ItemUtils.getFreeItems().get(1).getGpuFilter().isDefaultFilter());
        assertFalse(activity.findViewById(R.id.editor_pro_layout).isShown());
    }

    @Test
    public void emptyTextAddsNothingAndTypedTextAndAStickerAreSaved() throws Exception {
        ImageFreeActivity activity = openFree(Color.RED, Color.GREEN, Color.BLUE);
        EditorTestSupport.openTool(activity, R.id.btn_text, ImageTextFragment.class);
        // Apply with nothing typed; the assertion below shows no TextItem was added for the empty
        // text.
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageTextFragment.class) == null);
        assertFalse(ItemHolder.getInstance().items.stream().anyMatch(item -> item instanceof TextItem));

        EditorTestSupport.openTool(activity, R.id.btn_text, ImageTextFragment.class);
        ((EditText) activity.findViewById(R.id.edittext_input)).setText("Hi");
        activity.findViewById(R.id.btn_apply_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife takes the next click after this
        activity.findViewById(R.id.btn_font_color).performClick();
        // Taps palette row 7; the expected colour is parsed from the same palette entry the row
        // shows.
        EditorTestSupport.tapRow(activity, R.id.color_selector_recyclerview, 7);
        int colour = Color.parseColor(AppConstants.colorPalette[7]);
        assertEquals(colour, ItemUtils.getSelectedTextItem().getTextColor());
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageTextFragment.class) == null);

        EditorTestSupport.openTool(activity, R.id.btn_sticker, StickerFragment.class);
        // The sticker panel fills its emoji list after it opens, so the first emoji is awaited
        // before the click.
        TestSupport.idleUntil("the emojis", () -> EditorTestSupport.firstEmoji(activity) != null);
        EditorTestSupport.firstEmoji(activity).performClick();
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, StickerFragment.class) == null);
        assertTrue(ItemHolder.getInstance().items.stream().anyMatch(item -> item instanceof EmojiItem2));

        Bitmap saved = save(activity);
        // More than 100 pixels of the chosen text colour show the typed text was drawn into the
        // JPEG.
        assertTrue(count(saved, colour, 2, 40) > 100);
        assertTrue(count(saved, Color.rgb(183, 162, 45), 2, 40) > 1000); // the emoji placeholder's colour
    }

    @Test
    public void ratioAndBorderChangeTheSavedJpeg() throws Exception {
        ImageFreeActivity activity = openFree(Color.RED, Color.GREEN, Color.BLUE);
        // Before any ratio is picked the canvas is not square, so the later equality shows the
        // ratio change.
        assertTrue(activity.getItemView().getLayoutParams().height != activity.getItemView().getLayoutParams().width);
        EditorTestSupport.openTool(activity, R.id.btn_bg, FreeBgRatioBorderFragment.class);
        activity.findViewById(R.id.free_ratio).performClick();
        EditorTestSupport.tapRow(activity, R.id.ratio_recyclerView, 1); // 1:1, after the full-screen entry
        // The wait also needs all three items back, so the photos have been placed again on the
        // new canvas.
        TestSupport.idleUntil("the square canvas", () -> !activity.isBusy() && ItemUtils.getFreeItems().size() == 3);
        assertEquals(activity.getItemView().getLayoutParams().width, activity.getItemView().getLayoutParams().height);

        activity.findViewById(R.id.free_border).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeekBar space = activity.findViewById(R.id.space_seekbar);
        int width = space.getWidth();
        // Drags from the middle through three quarters to the last pixel, which carries the seek
        // bar to its top.
        EditorTestSupport.drag(space, width / 2f, 10, width * 0.75f, 10, width - 1, 10);
        // The border seek bar's position is kept in preferences; 100 means the drag reached the
        // end.
        assertEquals(100, Preferences.getPreferences(activity).getInt("FreeBorderProgress", 0));
        activity.findViewById(R.id.free_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, FreeBgRatioBorderFragment.class) == null);

        Bitmap saved = save(activity);
        // 720 by 720: the saved JPEG keeps the square ratio picked above.
        assertEquals(720, saved.getWidth());
        assertEquals(720, saved.getHeight());
        // The white frames, ten times the 2 dp they start at, take a good part of the picture.
        assertTrue(count(saved, Color.WHITE, 2, 40) > 10000);
    }

    /** The free editor as the picker opens it, on one plain photo per colour. */
    private static ImageFreeActivity openFree(int... colours) throws Exception {
        // Each photo is written to the cache folder as f0.jpg, f1.jpg and so on, so the path list
        // keeps the order of the colours given.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            paths.add(TestSupport.photo(dir, "f" + i + ".jpg", colours[i], colours[i]).getPath());
        }
        EditorTestSupport.saveFolder();
        // The intent carries only the path list under EXTRA_KEY_LIST_PATHS, the form in which the
        // picker opens the editor.
        ImageFreeActivity activity = Robolectric.buildActivity(ImageFreeActivity.class, new Intent()
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)).setup().get();
        // Returns only once there is one item per colour and the editor is no longer busy, so
        // tests start on a fully loaded canvas.
        TestSupport.idleUntil("the photos", () -> ItemUtils.getFreeItems().size() == colours.length && !activity.isBusy());
        return activity;
    }

    private static RecyclerView filterList(ImageFreeActivity activity, int button) {
        // A second of looper time lets earlier clicks settle before the filter button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The button chooses the list: btn_filter from the bottom bar, btn_menu_filter from a
        // photo's menu.
        activity.findViewById(button).performClick();
        TestSupport.idleUntil("the filter panel", () -> EditorTestSupport.fragment(activity, FreeFilterFragment.class) != null);
        return EditorTestSupport.filterList(activity);
    }

    private static void closeFilter(ImageFreeActivity activity) {
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, FreeFilterFragment.class) == null);
        // The extra idle lets the closed panel's remaining work run before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks free_save and builds the result page it starts; returns the saved JPEG decoded. */
    private static Bitmap save(ImageFreeActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.free_save).performClick();
        // Robolectric does not launch started activities, so the intent free_save sent is read
        // back and the result page is built from it here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        FreeResultActivity result = Robolectric.buildActivity(FreeResultActivity.class, next).setup().get();
        // The result page sets imagePath once the JPEG is written; the wait ends only then, so
        // decodeFile reads a finished file.
        TestSupport.idleUntil("the saved JPEG", () -> result.imagePath != null);
        return BitmapFactory.decodeFile(result.imagePath);
    }
}
