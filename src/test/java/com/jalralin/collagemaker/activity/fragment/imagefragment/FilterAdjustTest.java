/*
 * Drives the image editor's filter panel through its UI on generated photos and checks the filter
 * state of each grid item, the compare button, the drawn pixels and the renderer's log lines. Each
 * test opens the editor with EditorTestSupport, taps a row of the filter list or drags a seek bar,
 * then polls with idleUntil, because the filter reaches the items only after later looper work.
 * The cells are read from ItemUtils.getMainItem(), which is static, so tearDown resets static
 * state between tests. The last test covers a locked store pack: the preview is applied, but apply
 * without Pro opens the Pro layout and back drops the preview.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.filter.FilterPresets;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The filter panel: a filter or an adjustment chosen for the photos, carried to the save; and the
 * pay gate of locked store filters.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterAdjustTest {

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    @Test
    public void filterChosenFromToolMenuIsAppliedAndPassedToTheRendererOnSave() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        EditorTestSupport.openTool(activity, R.id.tool_filter, ImageFilterFragment.class);

        // Child 2 is the third visible row, and the zero saturation checked below depends on that
        // row being that preset.
        EditorTestSupport.filterList(activity).getChildAt(2).performClick();
        List<GridImageItem> cells = ItemUtils.getMainItem().getGridImageItems();
        // The wait is on cell 1, so it shows the filter reached a cell past the first before cell
        // 0 is read.
        TestSupport.idleUntil("the filter on the cells", () -> !cells.get(1).getGpuFilter().isDefaultFilter());
        FilterProperty chosen = cells.get(0).getGpuFilter().getFilterProperty();
        // A delta of 0 demands exactly zero saturation, so a row with any other preset fails here.
        assertEquals(0.0f, chosen.getSaturation(), 0.0f); // preset 2, "Mono"
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageFilterFragment.class) == null);

        // Clearing the log first means only lines written during the save are counted.
        ShadowLog.clear();
        EditorTestSupport.save(activity);
        // Each cell's filter reaches gpuimage's offscreen renderer, which stops at EGL here.
        long rendered = ShadowLog.getLogsForTag("ISGPUFilter").stream()
                .filter(log -> log.msg.contains("EGL")).count();
        // Exactly two matching lines are expected, so any extra or missing render during the save
        // changes the count.
        assertEquals(2, rendered);
    }

    /**
     * With one photo the main item is locked: the filter is applied in place, FilterPipeline keeps
     * the source and filtered pixels (through the GPUImageNativeLibrary stand-in), and the compare
     * button shows.
     */
    @Test
    public void singlePhotoFilterIsAppliedInPlaceWithTheCompareButton() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(1, Color.RED, Color.BLUE);
        EditorTestSupport.openTool(activity, R.id.tool_filter, ImageFilterFragment.class);
        EditorTestSupport.filterList(activity).getChildAt(2).performClick();
        GridImageItem photo = ItemUtils.getMainItem().getGridImageItems().get(0);
        // The wait also needs isOperationEnabled to turn false, so the compare check runs only
        // once the editor reaches that state after filtering.
        TestSupport.idleUntil("the filter on the photo", () -> !photo.getGpuFilter().isDefaultFilter()
                && !activity.isOperationEnabled());
        assertTrue(activity.findViewById(R.id.compare_btn).isShown());

        // Once the panel closes, the blurred strips above and below the wider photo show again.
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageFilterFragment.class) == null);
        View frame = activity.findViewById(R.id.item_view);
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        // Samples a quarter of the way across the frame and four pixels below its top, in the
        // strip above the photo, from a drawing of the whole decor view.
        int strip = TestSupport.drawn(activity.getWindow().getDecorView()).getPixel(at[0] + frame.getWidth() / 4, at[1] + 4);
        // The hex of the pixel is the failure message; a red channel over 100 shows the strip
        // carries the photo's red, not an empty background.
        assertTrue(Integer.toHexString(strip), Color.red(strip) > 100);
    }

    @Test
    public void cellMenuFilterChangesOnlyTheTappedCell() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        List<GridImageItem> cells = ItemUtils.getMainItem().getGridImageItems();
        // The tap goes to item_view at the centre of getBounds2, so those bounds must be in
        // item_view's coordinates for cell 0 to be hit.
        RectF cell = cells.get(0).getBounds2();
        EditorTestSupport.drag(activity.findViewById(R.id.item_view), cell.centerX(), cell.centerY());
        assertTrue(activity.findViewById(R.id.collage_menu_layout).isShown());
        activity.findViewById(R.id.btn_menu_filter).performClick();
        TestSupport.idleUntil("the filter panel", () -> EditorTestSupport.fragment(activity, ImageFilterFragment.class) != null);

        EditorTestSupport.filterList(activity).getChildAt(3).performClick();
        TestSupport.idleUntil("the filter on the cell", () -> !cells.get(0).getGpuFilter().isDefaultFilter());
        // Cell 1 keeps the default filter, so the cell menu's change reached only the tapped cell.
        assertTrue(cells.get(1).getGpuFilter().isDefaultFilter());
    }

    @Test
    public void adjustToolOpensOnTheAdjustTabAndItsSeekBarChangesTheProperty() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        EditorTestSupport.openTool(activity, R.id.tool_adjust, ImageFilterFragment.class);
        // A second of looper time lets the panel settle on the adjust tab before the visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.filter_adjust_layout).isShown());
        assertFalse(activity.findViewById(R.id.filter_list_layout).isShown());

        // Lightness is the first tool; a drag to the right end of its bar raises it.
        SeekBar seekBar = (SeekBar) ((ViewGroup) activity.findViewById(R.id.adjust_seekbar)).getChildAt(0);
        int width = seekBar.getWidth();
        // The drag runs from the middle of the bar through three quarters to one pixel short of
        // its end; with a width of 400 that is x 200, 300 and 399.
        EditorTestSupport.drag(seekBar, width / 2f, 10, width * 0.75f, 10, width - 1, 10);
        List<GridImageItem> cells = ItemUtils.getMainItem().getGridImageItems();
        // Brightness must pass 0.5 on cell 1, so the drag's change reached a cell past the first.
        TestSupport.idleUntil("the lightness on the cells", () -> cells.get(1).getGpuFilter().getFilterProperty().getBrightness() > 0.5f);
        // The filter type must stay 0 while only an adjust property changes.
        assertEquals(0, cells.get(1).getGpuFilter().getFilterType());
    }

    @Test
    public void lockedPaidFilterWithoutProShowsTheProPanelAndIsNotApplied() throws Exception {
        // Runs before the editor opens, so the filter list is built with the locked pack in it.
        EditorTestSupport.lockedFilterPack();
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        EditorTestSupport.openTool(activity, R.id.tool_filter, ImageFilterFragment.class);
        RecyclerView list = EditorTestSupport.filterList(activity);
        // With 20 presets, for example, rows 0 to 19 are presets and row 20 is C1.
        int first = FilterPresets.presetThumbIds.size(); // the pack's first filter follows the presets
        assertEquals("C1", ((TextView) EditorTestSupport.row(list, first).findViewById(R.id.filter_name)).getText().toString());
        EditorTestSupport.row(list, first).performClick();
        List<GridImageItem> cells = ItemUtils.getMainItem().getGridImageItems();
        // The locked filter is still previewed on the cells before apply.
        TestSupport.idleUntil("the preview", () -> !cells.get(1).getGpuFilter().isDefaultFilter()
                && !activity.isOperationEnabled());
        // Without Pro, apply on a locked filter opens the Pro layout and leaves the panel open, as
        // the next two checks require.
        activity.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.editor_pro_layout).isShown());
        assertNotNull(EditorTestSupport.fragment(activity, ImageFilterFragment.class));
        // Back drops the preview: the cells keep no filter.
        activity.onBackPressed();
        // Both cells are checked because the preview had reached cell 1 as well as cell 0.
        TestSupport.idleUntil("the preview dropped", () -> cells.get(0).getGpuFilter().isDefaultFilter()
                && cells.get(1).getGpuFilter().isDefaultFilter());
        assertFalse(activity.findViewById(R.id.editor_pro_layout).isShown());
    }
}
