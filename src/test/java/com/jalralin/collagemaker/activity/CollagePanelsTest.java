/*
 * Drives the collage editor from the first photos to the saved JPEG. Each test opens
 * ImageEditActivity with generated coloured photos and works one panel or cell menu through
 * clicks, taps, drags and seek bars. It checks the resulting state in ItemUtils, Preferences or
 * the fragments, then saves from the result page and samples JPEG pixels. The helpers share the
 * lookups: tab finds a collage-panel tab, awaitLayout waits until the grid manager stops loading,
 * tapCell taps a cell's centre, and drag and slide build finger paths.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.EditorTestSupport.idle;
import static com.jalralin.collagemaker.EditorTestSupport.openEditor;
import static com.jalralin.collagemaker.EditorTestSupport.saveOnResultPage;
import static com.jalralin.collagemaker.EditorTestSupport.savedJpeg;
import static com.jalralin.collagemaker.EditorTestSupport.tapRow;
import static com.jalralin.collagemaker.TestSupport.assertColour;
import static com.jalralin.collagemaker.TestSupport.photos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.crop.CropImageView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The collage editor's panels, from the tool menu, the ratio and background buttons and
 * a tap on a cell, through to what the saved JPEG shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePanelsTest {
    /**
     * A new folder for each test holds the generated photos and is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        EditorTestSupport.saveFolder();
    }

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    /** A tab's fragment inside the collage panel. */
    private static Fragment tab(ImageEditActivity editor, Class<?> type) {
        // The collage panel is registered with the activity under its class name, and its tabs
        // with the panel's child manager under theirs. A lookup at the wrong level returns null.
        Fragment panel = editor.getSupportFragmentManager().findFragmentByTag(ImageCollageFragment.class.getName());
        return panel.getChildFragmentManager().findFragmentByTag(type.getName());
    }

    private static void awaitLayout(ImageEditActivity editor) {
        // Cell bounds read while isLoading is still true may belong to the old layout.
        TestSupport.idleUntil("layout", () -> !PhotoGridManager.getInstance(editor).isLoading());
    }

    @Test
    public void layoutPanelSwitchesTheTemplate() throws Exception {
        ImageEditActivity editor = openEditor(16, photos(tmp.getRoot(), Color.RED, Color.GREEN, Color.BLUE));
        GridContainerItem grid = ItemUtils.getMainItem();
        // Copied, so the comparison below still holds the old bounds even if getBounds2 hands out
        // the live rectangle.
        RectF before = new RectF(grid.getItem(0).getBounds2());
        editor.findViewById(R.id.tool_layout).performClick();
        idle();
        RecyclerView templates = tab(editor, LayoutFragment.class).getView().findViewById(R.id.templates_recyclerView);
        templates.getChildAt(1).performClick(); // "R1,2": one wide cell above two
        awaitLayout(editor);
        // The chosen template is stored per photo count, so with three photos key 3 must now hold
        // the second three-cell icon.
        assertEquals(R.drawable.icon_3grids_2, Preferences.getTemplateDrawableId(editor, 3));
        RectF first = grid.getItem(0).getBounds2();
        assertNotEquals(before, first);
        // The top cell is wide: its width must be at least about twice its height, with 10 pixels
        // of slack for spacing.
        assertTrue(first.width() > 2 * first.height() - 10);

        editor.findViewById(R.id.grid_apply).performClick();
        idle();
        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        // Red was the first photo, so it fills the wide top cell; green and blue take the bottom
        // left and bottom right. Sampling at quarter points keeps clear of the spacing.
        assertColour(Color.RED, jpeg.getPixel(jpeg.getWidth() * 3 / 4, jpeg.getHeight() / 4));
        assertColour(Color.GREEN, jpeg.getPixel(jpeg.getWidth() / 4, jpeg.getHeight() * 3 / 4));
        assertColour(Color.BLUE, jpeg.getPixel(jpeg.getWidth() * 3 / 4, jpeg.getHeight() * 3 / 4));
    }

    @Test
    public void borderPanelWidensTheSpacingAndRoundsTheCorners() throws Exception {
        ImageEditActivity editor = openEditor(16, photos(tmp.getRoot(), Color.RED, Color.BLUE));
        editor.findViewById(R.id.tool_border).performClick();
        idle();
        Fragment border = tab(editor, BorderFragment.class);
        ((SeekBar) border.getView().findViewById(R.id.space_seekbar)).setProgress(50);
        ((SeekBar) border.getView().findViewById(R.id.border_seekbar)).setProgress(40);
        // Border progress 40 gives a radius percentage of 0.4, which is progress divided by 100.
        assertEquals(0.4f, ItemUtils.getMainItem().getCollageRadiusPercentage(), 0.01f);
        editor.findViewById(R.id.grid_apply).performClick();
        idle();

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        int h = jpeg.getHeight();
        // The first cell's left edge as a share of the layout width; the check assumes the JPEG
        // keeps the same share.
        float inset = ItemUtils.getMainItem().getItem(0).getBounds2().left / ItemUtils.getMainItem().getLayoutWidth();
        assertTrue("border " + inset, inset > 0.04f);
        // At 0.8 of the inset the pixel falls in the white spacing, and at 1.2 inside the red
        // photo. For example, inset 0.05 on a 1000-pixel-wide JPEG samples x = 40 and x = 60.
        assertColour(Color.WHITE, jpeg.getPixel((int) (jpeg.getWidth() * inset * 0.8f), h / 2));
        assertColour(Color.RED, jpeg.getPixel((int) (jpeg.getWidth() * inset * 1.2f), h / 2));
        int corner = (int) (jpeg.getWidth() * inset) + 4; // just inside the rounded corner of the first cell
        // A square corner would be red at this point; white shows the radius has cut the corner.
        assertColour(Color.WHITE, jpeg.getPixel(corner, corner));
    }

    @Test
    public void ratioPanelChangesTheCollageAspect() throws Exception {
        ImageEditActivity editor = openEditor(16, photos(tmp.getRoot(), Color.RED, Color.BLUE));
        editor.findViewById(R.id.tool_ratio).performClick();
        idle();
        // The ratio panel is not a collage tab, so it is found through EditorTestSupport.fragment
        // instead of tab.
        Fragment ratio = EditorTestSupport.fragment(editor, ImageRatioFragment.class);
        ((RecyclerView) ratio.getView().findViewById(R.id.ratio_recyclerView)).getChildAt(2).performClick(); // 5:4
        ratio.getView().findViewById(R.id.btn_apply).performClick();
        idle();
        // 5:4 is stored as width over height, 1.25.
        assertEquals(1.25f, ItemUtils.loadTemplateRatio(editor, false), 0.001f);

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        // The saved image keeps that ratio; a 1250 x 1000 JPEG, for instance, gives 1.25.
        assertEquals(1.25f, jpeg.getWidth() / (float) jpeg.getHeight(), 0.01f);
    }

    @Test
    public void backgroundColourIsStoredAndDrawnBehindTheCells() throws Exception {
        ImageEditActivity editor = openEditor(16, photos(tmp.getRoot(), Color.RED, Color.BLUE));
        editor.findViewById(R.id.tool_background).performClick();
        idle();
        tapRow(tab(editor, ImageBgListFragment.class).getView().findViewById(R.id.bg_recycleView), 4); // "Color"
        Fragment colours = EditorTestSupport.fragment(editor, ImageBackgroundFragment.class);
        tapRow(colours.getView().findViewById(R.id.color_selector_recyclerview), 3);
        // -1 is the fallback when the tap stored nothing under ImageBGColor.
        int colour = Preferences.getPreferences(editor).getInt("ImageBGColor", -1);
        assertNotEquals(-1, colour);
        assertEquals(1, ItemUtils.getMainItem().getBackgroundMode()); // colour
        colours.getView().findViewById(R.id.btn_apply).performClick();
        idle();
        editor.findViewById(R.id.grid_apply).performClick();
        idle();

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        // The colour is read back from the preferences rather than assumed, so this works
        // whichever swatch sits at row 3.
        assertColour(colour, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2)); // between the cells
        assertColour(Color.RED, jpeg.getPixel(jpeg.getWidth() / 4, jpeg.getHeight() / 2));
    }

    /** Taps the middle of a cell (the item view is the collage's size). */
    private static void tapCell(ImageEditActivity editor, int index) throws InterruptedException {
        // getBounds2 is in the item view's coordinates, since that view spans the collage, so its
        // centre can serve directly as the touch point.
        RectF cell = ItemUtils.getMainItem().getItem(index).getBounds2();
        Thread.sleep(250); // the item view counts two taps within 200 ms of wall time as a double tap
        EditorTestSupport.drag(editor.findViewById(R.id.item_view), cell.centerX(), cell.centerY());
    }

    @Test
    public void cellMenuFlipsFitsAndDeletesPhotos() throws Exception {
        // The two-tone photo is red on the left and blue on the right, so a horizontal flip shows
        // up as a swapped order.
        File twoTone = TestSupport.photo(tmp.getRoot(), "twoTone.jpg", Color.RED, Color.BLUE);
        File[] photos = photos(tmp.getRoot(), Color.GREEN, Color.GREEN, Color.YELLOW);
        // Only the first cell gets the two-tone photo; the others stay single-coloured so their
        // pixels are easy to sample.
        photos[0] = twoTone;
        ImageEditActivity editor = openEditor(16, photos);
        // A tap on a cell opens the cell menu, whose visibility is checked next.
        tapCell(editor, 0);
        assertTrue(editor.findViewById(R.id.collage_menu_layout).isShown());
        editor.findViewById(R.id.btn_flip_h).performClick();
        assertTrue(ItemUtils.getMainItem().hasFlippedItem());

        tapCell(editor, 1);
        editor.findViewById(R.id.btn_delete).performClick();
        awaitLayout(editor);
        // Deleting the second photo keeps the other two in their order: the two-tone photo, then
        // yellow.
        assertEquals(Arrays.asList(twoTone.getPath(), photos[2].getPath()), ItemUtils.getMainItemPaths());
        tapCell(editor, 1);
        editor.findViewById(R.id.btn_inside).performClick(); // the whole photo inside its cell
        // After the deletion, cell 1 holds the yellow photo, and the inside button must set its
        // position mode to 1.
        assertEquals(1, ItemUtils.getMainItem().getItem(1).getPositionMode());

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        assertColour(Color.BLUE, jpeg.getPixel(w * 15 / 100, h / 2)); // the red-blue photo, mirrored
        // The left half holds the mirrored photo, so red sits at 35% and the yellow photo fills
        // the right half.
        assertColour(Color.RED, jpeg.getPixel(w * 35 / 100, h / 2));
        assertColour(Color.YELLOW, jpeg.getPixel(w * 3 / 4, h / 2));
        assertColour(Color.WHITE, jpeg.getPixel(w * 3 / 4, h / 10)); // above the wide photo
    }

    @Test
    public void cellMenuReplacesAPhotoFromTheGallery() throws Exception {
        TestSupport.mediaStore();
        File blue = TestSupport.photo(tmp.getRoot(), "blue.jpg", Color.BLUE, Color.BLUE);
        File broken = tmp.newFile("broken.jpg"); // not a picture
        // The clicks below assume the broken file lands at the first photo position and blue at
        // the next.
        for (File photo : new File[] {broken, blue}) {
            TestSupport.addToMediaStore(photo);
        }
        // The gallery reads the media store only with the storage permission granted.
        TestSupport.grantStorage();
        File[] photos = photos(tmp.getRoot(), Color.RED, Color.GREEN);
        ImageEditActivity editor = openEditor(16, photos);
        tapCell(editor, 1);
        editor.findViewById(R.id.btn_gallery).performClick();
        idle();
        Fragment gallery = EditorTestSupport.fragment(editor, ImageGalleryFragment.class);
        GridView grid = gallery.getView().findViewById(R.id.gridView);
        // For example, one header row in a 3-column grid gives first = 1 * 3 + 1 = 4.
        int first = ((HeaderGridView) grid).getHeaderViewCount() * grid.getNumColumns() + 1; // after the camera cell
        // the header row's cells count too, so the wait is for both photos' cells
        TestSupport.idleUntil("the photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > first + 1);
        // The position is passed again as the id; no item view is needed to reach the click
        // listener.
        grid.performItemClick(null, first, first);
        String refused = editor.getString(R.string.open_image_failed_hint);
        TestSupport.idleUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The refused file leaves both cells unchanged.
        assertEquals(Arrays.asList(photos[0].getPath(), photos[1].getPath()), ItemUtils.getMainItemPaths());
        grid.performItemClick(null, first + 1, first + 1);
        // Cell 1 was the tapped cell, so only the second path changes and the first photo stays
        // red.
        TestSupport.idleUntil("the new photo", () -> blue.getPath().equals(ItemUtils.getMainItemPaths().get(1)));
        assertEquals(photos[0].getPath(), ItemUtils.getMainItemPaths().get(0));
        gallery.getView().findViewById(R.id.btn_apply).performClick();
        idle();

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        assertColour(Color.RED, jpeg.getPixel(jpeg.getWidth() / 4, jpeg.getHeight() / 2));
        // After the replacement, red fills the left half and blue the right.
        assertColour(Color.BLUE, jpeg.getPixel(jpeg.getWidth() * 3 / 4, jpeg.getHeight() / 2));
    }

    @Test
    public void cellMenuRotatesAndSwapsPhotos() throws Exception {
        File twoTone = TestSupport.photo(tmp.getRoot(), "twoTone.jpg", Color.RED, Color.BLUE);
        // other.jpg is green then yellow; it ends up in the first cell after the swap.
        ImageEditActivity editor = openEditor(16, twoTone, TestSupport.photo(tmp.getRoot(), "other.jpg", Color.GREEN, Color.YELLOW));
        tapCell(editor, 0);
        editor.findViewById(R.id.btn_rotate).performClick();
        idle();
        Fragment rotate = EditorTestSupport.fragment(editor, ImageRotateFragment.class);
        rotate.getView().findViewById(R.id.btn_rotate90).performClick();
        // A single press of rotate90 turns the tapped photo by a full 90 degrees.
        assertEquals(90f, ItemUtils.getMainItem().getItem(0).getDegree(), 0.1f);
        rotate.getView().findViewById(R.id.btn_apply).performClick();
        idle();

        tapCell(editor, 0);
        // Swap waits for a second cell; the tap on cell 1 completes it and exchanges the two
        // photos.
        editor.findViewById(R.id.btn_swap).performClick();
        tapCell(editor, 1);
        assertEquals(twoTone.getPath(), ItemUtils.getMainItemPaths().get(1));

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        assertColour(Color.GREEN, jpeg.getPixel(w / 4 - w / 16, h / 2)); // each photo centred in its new cell
        assertColour(Color.YELLOW, jpeg.getPixel(w / 4 + w / 16, h / 2));
        assertColour(Color.RED, jpeg.getPixel(w * 55 / 100, h / 4)); // left and right turned to top and bottom
        assertColour(Color.BLUE, jpeg.getPixel(w * 95 / 100, h * 3 / 4));
    }

    @Test
    public void cropScreenReturnsTheCropToTheEditor() throws Exception {
        File twoTone = TestSupport.photo(tmp.getRoot(), "twoTone.jpg", Color.RED, Color.BLUE);
        ImageEditActivity editor = openEditor(1, twoTone);
        tapCell(editor, 0);
        editor.findViewById(R.id.btn_menu_crop).performClick();
        // Cropping runs as its own activity, and the editor finishes, so the result has to come
        // back as a new editor start.
        Intent toCrop = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), toCrop.getComponent().getClassName());
        assertTrue(editor.isFinishing());

        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, toCrop).setup().get();
        CropImageView cropView = crop.findViewById(R.id.crop_image_view);
        // highlights fills only once the crop view has loaded the photo; until then there is no
        // region to drag.
        TestSupport.idleUntil("crop region", () -> !cropView.highlights.isEmpty());
        Rect region = cropView.highlights.get(0).cropRect;
        // the region grows about its centre: narrow it to half, then move it to the left
        drag(cropView, region.right, region.centerY(), region.right - region.width() / 4f, region.centerY());
        // Dragging from the region's centre moves the region rather than resizing it, pushing it
        // towards x = 0.
        drag(cropView, region.centerX(), region.centerY(), 0, region.centerY());
        crop.findViewById(R.id.btn_apply).performClick();
        Intent back = shadowOf(crop).getNextStartedActivity();
        // The crop answers by starting the editor again with FROM_CROP and a CROP_FILTER extra,
        // not through setResult.
        assertTrue(back.getBooleanExtra("FROM_CROP", false));
        assertNotNull(back.getParcelableExtra("CROP_FILTER"));

        // The first editor has finished, so the returned intent opens a new one.
        editor = EditorTestSupport.startEditor(back);
        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        assertColour(Color.RED, jpeg.getPixel(w / 2, h / 2));
        for (int x = 0; x < w; x += 4) { // the blue half is cut away, from the photo and its blur
            // Blue below 60 at every fourth pixel of the middle row shows that none of the right
            // half is left.
            assertTrue(Color.blue(jpeg.getPixel(x, h / 2)) < 60);
        }
    }

    /** A finger moved from one point to another in five steps. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Six points, start and end included, for i = 0 to 5; two floats each makes 12.
        float[] xy = new float[12];
        for (int i = 0; i <= 5; i++) {
            // For example, from x = 100 to 200, i = 2 gives 100 + 100 * 2 / 5 = 140.
            xy[2 * i] = fromX + (toX - fromX) * i / 5;
            xy[2 * i + 1] = fromY + (toY - fromY) * i / 5;
        }
        EditorTestSupport.drag(view, xy);
    }

    /** Slides a seek bar the way a finger does, so the change comes "from the user". */
    private static void slide(SeekBar bar, int progress) {
        // x is the left padding plus the track width times progress over max. With padding 10 on
        // both sides, width 220, max 10 and progress 3, x = 10 + 200 * 3 / 10 = 70.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        // A touch at that x, halfway down the bar's height.
        EditorTestSupport.drag(bar, x, bar.getHeight() / 2f);
    }

    @Test
    public void singlePhotoBlurLevelIsStoredAndDrawnBehindThePhoto() throws Exception {
        ImageEditActivity editor = openEditor(1, TestSupport.photo(tmp.getRoot(), "twoTone.jpg", Color.RED, Color.BLUE));
        editor.findViewById(R.id.btn_background).performClick();
        idle();
        Fragment groups = EditorTestSupport.fragment(editor, ImageBgListFragment.class);
        tapRow(groups.getView().findViewById(R.id.bg_recycleView), 2); // "Blur"
        Fragment blur = EditorTestSupport.fragment(editor, ImageBackgroundFragment.class);
        slide(blur.getView().findViewById(R.id.blur_lever_seekBar), 3);
        // The slide stores the blur level under imageBgBlurLevel; -1 would mean nothing was
        // stored.
        assertEquals(3, Preferences.getPreferences(editor).getInt("imageBgBlurLevel", -1));
        blur.getView().findViewById(R.id.btn_apply).performClick();
        idle();

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        assertColour(Color.RED, jpeg.getPixel(w / 2 - 4, h / 2)); // the photo, sharp at its middle
        assertColour(Color.BLUE, jpeg.getPixel(w / 2 + 4, h / 2));
        int band = jpeg.getPixel(w / 2, 4); // the wider photo leaves bands above and below: its blur
        // Red and blue both above 50 show the band mixes the two halves of the photo, as a blur
        // does.
        assertTrue(Integer.toHexString(band), Color.red(band) > 50 && Color.blue(band) > 50);
    }

    @Test
    public void framePanelSetsThePhotosFrame() throws Exception {
        ImageEditActivity editor = openEditor(1, photos(tmp.getRoot(), Color.GREEN));
        editor.findViewById(R.id.tool_frame).performClick();
        idle();
        Fragment frames = EditorTestSupport.fragment(editor, ImageFrameFragment.class);
        ((ViewGroup) frames.getView().findViewById(R.id.frame_list_layout)).getChildAt(3).performClick();
        idle();
        // The chosen frame's index becomes the main item's mask shape index.
        assertEquals(3, ItemUtils.getMainItem().getMaskShapeIndex());
        frames.getView().findViewById(R.id.btn_apply).performClick();
        idle();

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        assertColour(Color.GREEN, jpeg.getPixel(w / 2, h / 2));
        assertColour(Color.WHITE, jpeg.getPixel(w / 20, h / 20)); // the photo sits inside the frame
        assertColour(Color.WHITE, jpeg.getPixel(w / 2, h * 19 / 20));
    }

    @Test
    public void originalToolGivesTheSinglePhotoItsOwnAspect() throws Exception {
        ImageEditActivity editor = openEditor(1, photos(tmp.getRoot(), Color.GREEN)); // 200 x 160
        editor.findViewById(R.id.tool_original).performClick();
        awaitLayout(editor);
        // The original tool turns crop mode on and hides the ratio and background bar.
        assertTrue(ItemUtils.isCropMode());
        assertTrue(!editor.findViewById(R.id.ratio_and_bg_layout).isShown());

        saveOnResultPage(editor);
        Bitmap jpeg = savedJpeg();
        // 200 / 160 = 1.25, the test photo's own aspect.
        assertEquals(1.25f, jpeg.getWidth() / (float) jpeg.getHeight(), 0.01f);
        assertColour(Color.GREEN, jpeg.getPixel(2, 2)); // no background around the photo
    }
}
