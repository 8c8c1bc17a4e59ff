/*
 * Adds text, emoji, a body sticker and doodle strokes through the editor's tool panels, then
 * checks the items held by ItemHolder, the item selected in ItemUtils and the pixels of the saved
 * bitmap. Each test opens the editor through EditorTestSupport, works a panel with clicks and
 * drags, applies it and waits with idleUntil for its fragment to go before saving, so the state
 * checked is the applied one. addText is the shared path to a new, still selected TextItem.
 * tearDown resets static state, so holders, selections and preferences do not carry from one test
 * to the next.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.TestSupport.count;
import static com.jalralin.collagemaker.TestSupport.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The items the editor's tools add over the collage (text, emoji, body sticker, doodle), each
 * checked in the saved JPEG's pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerDoodleTest {

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    @Test
    public void typedTextWithAFontAndColourIsAddedAndSaved() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        TextItem text = addText(activity, "Hi");
        String font = text.getFontName();
        activity.findViewById(R.id.btn_font).performClick();
        // Row 2 of the font list; the check only needs it to be a different font from the one the
        // new text started with.
        EditorTestSupport.tapRow(activity, R.id.font_recyclerView, 2);
        assertNotEquals(font, text.getFontName());
        // The chosen font is also stored under KEY_TEXT_FONT, so that preference must match the
        // item's font.
        assertEquals(text.getFontName(), Preferences.getPreferences(activity).getString("KEY_TEXT_FONT", null));
        activity.findViewById(R.id.btn_font_color).performClick();
        EditorTestSupport.tapRow(activity, R.id.color_selector_recyclerview, 7);
        // Palette entry 7 matches row 7 of the colour list tapped above, and the same int is
        // counted in the saved pixels.
        int colour = Color.parseColor(AppConstants.colorPalette[7]);
        assertEquals(colour, text.getTextColor());
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageTextFragment.class) == null);
        // Index 1, because one item is already held before any text is added, as
        // emptyTextAppliedAddsNothing shows.
        assertEquals("Hi", ((TextItem) ItemHolder.getInstance().items.get(1)).getText());

        Bitmap saved = EditorTestSupport.save(activity);
        // More than 500 pixels near the chosen colour in the saved bitmap show the coloured text
        // was drawn into it.
        assertTrue(count(saved, colour, 2, 40) > 500);
    }

    @Test
    public void outlinedShadowedTextLooksTheSameOnScreenAfterASave() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        TextItem text = addText(activity, "Hi");
        activity.findViewById(R.id.btn_font_color).performClick();
        // Idling lets the colour panel finish building, so the outline and shadow switches can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        ((CompoundButton) activity.findViewById(R.id.switch_outline)).setChecked(true);
        ((CompoundButton) activity.findViewById(R.id.switch_shadow)).setChecked(true);
        assertTrue(text.isOutlineEnabled() && text.isShadowEnabled());
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageTextFragment.class) == null);
        View items = activity.findViewById(R.id.item_view);
        // A bitmap the size of item_view, so the text draws at the coordinates it has on screen.
        Bitmap before = Bitmap.createBitmap(items.getWidth(), items.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(before));

        EditorTestSupport.save(activity);
        // The save draws the shadow with the outline; on screen the shadow stays a layer of its own.
        Bitmap after = Bitmap.createBitmap(items.getWidth(), items.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(after));
        // sameAs compares every pixel, so any change the save leaves in the item's own drawing
        // fails here.
        assertTrue(before.sameAs(after));
    }

    @Test
    public void emptyTextAppliedAddsNothing() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        EditorTestSupport.openTool(activity, R.id.tool_text, ImageTextFragment.class);
        // The text tool selects a text item as soon as it opens, before any words are typed.
        assertNotNull(ItemUtils.getSelectedTextItem());
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageTextFragment.class) == null);
        // Only the item present from the start remains, so the empty text was not kept.
        assertEquals(1, ItemHolder.getInstance().items.size());
    }

    @Test
    public void snapSwitchTakesTheFirstTapAfterAnotherTextIsSelected() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        TextItem first = addText(activity, "The first, longer text");
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageTextFragment.class) == null);
        View items = activity.findViewById(R.id.item_view);
        // The tap off the text leaves the first text unselected before the second is added.
        EditorTestSupport.drag(items, 5, 5); // a tap off the text
        // A second, shorter text over the first, then the snap panel.
        addText(activity, "Two");
        activity.findViewById(R.id.btn_snap).performClick();
        TestSupport.idleUntil("the snap switch", () -> activity.findViewById(R.id.switch_snap) != null);
        // A tap on the first text's left end, which the second does not cover, selects it.
        RectF bounds = first.getBounds();
        EditorTestSupport.drag(items, bounds.left + 5, bounds.centerY());
        assertEquals(first, ItemUtils.getSelectedTextItem());
        // The state is read before the tap, so the check holds whichever way the switch starts.
        boolean snapped = first.isFixedWidth();
        activity.findViewById(R.id.switch_snap).performClick();
        // The first tap after the selection change must flip fixed width on the newly selected
        // first text.
        assertNotEquals(snapped, first.isFixedWidth());
    }

    @Test
    public void tappedEmojiIsAddedAndSaved() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        EditorTestSupport.openTool(activity, R.id.tool_sticker, StickerFragment.class);
        // The emoji grid fills in later, so the wait polls until a first emoji view exists.
        TestSupport.idleUntil("the emojis", () -> EditorTestSupport.firstEmoji(activity) != null);
        EditorTestSupport.firstEmoji(activity).performClick();
        // The tap adds an EmojiItem2 right after the item present from the start.
        assertTrue(ItemHolder.getInstance().items.get(1) instanceof EmojiItem2);
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, StickerFragment.class) == null);

        // The emoji placeholder is a square of this colour.
        assertTrue(count(EditorTestSupport.save(activity), Color.rgb(183, 162, 45), 2, 40) > 1000);
    }

    @Test
    public void bodyStickerIsPlacedErasedWithUndoAndDrawnIntoThePhoto() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(1, Color.RED, Color.BLUE);
        EditorTestSupport.openTool(activity, R.id.tool_tattoo, TattooFragment.class);
        // Row 0 of the tattoo list places a sticker and selects it, which the next line reads.
        EditorTestSupport.tapRow(activity, R.id.recycler_view, 0);
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        assertNotNull(sticker);
        activity.findViewById(R.id.btn_apply).performClick();
        // Waits for the fragment's view as well, since the eraser button is found in that view.
        TestSupport.idleUntil("the edit panel", () -> EditorTestSupport.fragment(activity, ImageTattooFragment.class) != null
                && EditorTestSupport.fragment(activity, ImageTattooFragment.class).getView() != null);

        // The eraser: a stroke across the sticker, then undo takes it back.
        activity.findViewById(R.id.btn_tattoo_eraser).performClick();
        RectF bounds = sticker.getBounds();
        // Three points along the sticker's middle, five pixels in from each side, so the whole
        // stroke stays on the sticker.
        EditorTestSupport.drag(activity.findViewById(R.id.item_view), bounds.left + 5, bounds.centerY(),
                bounds.centerX(), bounds.centerY(), bounds.right - 5, bounds.centerY());
        assertNotNull(sticker.getLastStroke());
        activity.findViewById(R.id.doodle_undo).performClick();
        // One undo takes back the single eraser stroke, leaving none.
        assertNull(sticker.getLastStroke());

        // Apply draws the sticker into the photo, which then comes from .tattooTemp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_tattoo_apply).performClick();
        TestSupport.idleUntil("the edit panel closed", () -> EditorTestSupport.fragment(activity, ImageTattooFragment.class) == null);
        assertTrue(sticker.isLocked2());
        // The photo's source now points to a file under .tattooTemp whose name starts with
        // Tattoo_.
        assertTrue(ItemUtils.getMainItem().getItem(0).getOriginalUri().getPath().contains("/.tattooTemp/Tattoo_"));
        // The sticker placeholder (180, 45, 183), placed at a random x, multiplied into the red
        // and blue halves of the photo.
        Bitmap saved = EditorTestSupport.save(activity);
        // Multiplying (180, 45, 183) into pure red leaves (180, 0, 0) and into pure blue leaves
        // (0, 0, 183); which half it lands on depends on the random x, so the two counts are
        // summed.
        assertTrue(count(saved, Color.rgb(180, 0, 0), 2, 40) + count(saved, Color.rgb(0, 0, 183), 2, 40) > 1000);
        // No bands: the strips above and below the photo keep its blurred background, and the
        // photo keeps its place and size (its red|blue split stays in the middle).
        int w = saved.getWidth();
        int h = saved.getHeight();
        // Rows two pixels from the top, four fifths down and three pixels from the bottom span the
        // top strip, the lower photo and the bottom strip.
        for (int y : new int[] {2, h * 4 / 5, h - 3}) {
            // Columns at 47 and 53 percent sit either side of the middle, e.g. 470 and 530 in a
            // 1000 pixel wide image, so they stay red and blue only if the split stayed centred.
            assertTrue(near(saved.getPixel(w * 47 / 100, y), Color.RED, 40));
            assertTrue(near(saved.getPixel(w * 53 / 100, y), Color.BLUE, 40));
        }
    }

    @Test
    public void doodleStrokeIsDrawnOnSaveWhereItWasDrawnAndUndoRemovesTheLastOne() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(16, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        EditorTestSupport.openTool(activity, R.id.tool_doodle, ImageDoodleFragment.class);
        // The collage as the screen shows it: the main item, drawn from item_view's top left,
        // which sits in the middle of the editor's middle layout.
        View items = activity.findViewById(R.id.item_view);
        View middle = activity.findViewById(R.id.middle_layout);
        // The main item's layout size, which must equal item_view's size to within a pixel.
        float w = ItemUtils.getMainItem().getLayoutWidth();
        float h = ItemUtils.getMainItem().getLayoutHeight();
        assertEquals(w, items.getWidth(), 1);
        assertEquals(h, items.getHeight(), 1);
        int[] collage = new int[2];
        int[] page = new int[2];
        int[] doodleAt = new int[2];
        items.getLocationOnScreen(collage);
        middle.getLocationOnScreen(page);
        // The collage's centre on screen must equal the middle layout's centre, so item_view is
        // centred in it.
        assertEquals(page[0] + middle.getWidth() / 2f, collage[0] + w / 2, 1);
        assertEquals(page[1] + middle.getHeight() / 2f, collage[1] + h / 2, 1);
        View canvas = activity.findViewById(R.id.doodle_view);
        canvas.getLocationOnScreen(doodleAt);
        View undoBar = activity.findViewById(R.id.doodle_undo_layout);
        int[] barAt = new int[2];
        undoBar.getLocationOnScreen(barAt);
        assertTrue(barAt[1] + undoBar.getHeight() <= collage[1]); // the undo bar leaves the collage whole
        // The collage's offset inside doodle_view; adding fractions of w and h to it turns collage
        // points into doodle_view touch points.
        float x = collage[0] - doodleAt[0];
        float y = collage[1] - doodleAt[1];

        View widest = activity.findViewById(R.id.width_icon5);
        View widths = (View) widest.getParent();
        assertTrue(widest.getRight() <= widths.getWidth() - widths.getPaddingRight()); // the widest brush shows whole
        widest.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife takes the next click after this
        activity.findViewById(R.id.paint_color).performClick();
        EditorTestSupport.tapRow(activity, R.id.color_selector_recyclerview, 4); // #000000
        // A black stroke across 30 percent of the collage height, from 10 to 90 percent of its
        // width.
        EditorTestSupport.drag(canvas, x + w * 0.1f, y + h * 0.3f, x + w * 0.5f, y + h * 0.3f, x + w * 0.9f, y + h * 0.3f);
        DoodleItem doodle = ItemUtils.getAuxItem();
        Object black = doodle.getLastStroke();
        assertNotNull(black);
        // A second, grey stroke at 70 percent height, which the undo below takes back.
        EditorTestSupport.tapRow(activity, R.id.color_selector_recyclerview, 1); // #bbbbbb
        EditorTestSupport.drag(canvas, x + w * 0.1f, y + h * 0.7f, x + w * 0.5f, y + h * 0.7f, x + w * 0.9f, y + h * 0.7f);
        assertNotEquals(black, doodle.getLastStroke());
        activity.findViewById(R.id.doodle_undo).performClick();
        // Undo removed only the grey stroke, so the black one is the last stroke again.
        assertEquals(black, doodle.getLastStroke());
        activity.findViewById(R.id.btn_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageDoodleFragment.class) == null);

        Bitmap saved = EditorTestSupport.save(activity);
        int sw = saved.getWidth();
        int sh = saved.getHeight();
        // The stroke lands at the same points of the saved collage, and only there (the path
        // ends half way between its last two points); the undone one is not drawn.
        for (float fx : new float[] {0.15f, 0.4f, 0.65f}) {
            int px = (int) (sw * fx);
            assertTrue(near(saved.getPixel(px, (int) (sh * 0.3f)), Color.BLACK, 40));
            assertFalse(near(saved.getPixel(px, (int) (sh * 0.2f)), Color.BLACK, 40));
            assertFalse(near(saved.getPixel(px, (int) (sh * 0.4f)), Color.BLACK, 40));
            assertFalse(near(saved.getPixel(px, (int) (sh * 0.7f)), Color.rgb(0xbb, 0xbb, 0xbb), 40));
        }
        // Points at 50 and 90 percent put the path's end at 70 percent, so 85 percent stays
        // unpainted; 2 percent lies before the start at 10 percent.
        assertFalse(near(saved.getPixel(sw / 50, (int) (sh * 0.3f)), Color.BLACK, 40));
        assertFalse(near(saved.getPixel(sw * 85 / 100, (int) (sh * 0.3f)), Color.BLACK, 40));
    }

    /** Opens the text panel and applies the typed words as a new text item, which stays selected. */
    private static TextItem addText(ImageEditActivity activity, String words) {
        EditorTestSupport.openTool(activity, R.id.tool_text, ImageTextFragment.class);
        ((EditText) activity.findViewById(R.id.edittext_input)).setText(words);
        // btn_apply_edit confirms the typed words while the panel stays open, so callers can still
        // set font and colour and click btn_apply themselves.
        activity.findViewById(R.id.btn_apply_edit).performClick();
        // The selected text item is the one just added, returned for the caller to check or
        // change.
        return ItemUtils.getSelectedTextItem();
    }
}
