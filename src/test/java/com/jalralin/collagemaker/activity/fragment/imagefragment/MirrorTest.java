/*
 * Opens the image editor in mirror mode through EditorTestSupport, drives the mirror tabs by
 * clicking tiles, then saves and checks pixels of the output bitmap. openMirror waits for the
 * panel and checks that background_view is hidden. apply clicks mirror_apply and waits for
 * ImageMirrorFragment to leave. Static state is reset after each test.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.TestSupport.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The mirror editor (mode 32) on a photo whose left half is red and right half blue: its panel
 * opens by itself, a 2D mirror is saved with mirrored halves, and a 3D template lays its mask over
 * the mirrored photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest {

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    private static ImageEditActivity openMirror() throws Exception {
        ImageEditActivity activity = EditorTestSupport.openEditor(32, Color.RED, Color.BLUE);
        // The editor opens the panel itself; the test only waits for mirror_apply to appear.
        TestSupport.idleUntil("the mirror panel", () -> activity.findViewById(R.id.mirror_apply) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.background_view).getVisibility());
        return activity;
    }

    private static void apply(ImageEditActivity activity) {
        activity.findViewById(R.id.mirror_apply).performClick();
        TestSupport.idleUntil("the panel closed", () -> EditorTestSupport.fragment(activity, ImageMirrorFragment.class) == null);
    }

    @Test
    public void twoDMirrorIsSavedWithMirroredHalves() throws Exception {
        ImageEditActivity activity = openMirror();
        // Waits until iv_2d_m14 exists before clicking it.
        TestSupport.idleUntil("the 2D tab", () -> activity.findViewById(R.id.iv_2d_m14) != null);
        activity.findViewById(R.id.iv_2d_m14).performClick(); // four-way: mirrored left to right and top to bottom
        apply(activity);

        Bitmap saved = EditorTestSupport.save(activity);
        int w = saved.getWidth();
        // Rows start at h/16 and step by h/8; for h = 800 that is eight rows: 50, 150, and so on
        // up to 750.
        for (int y = saved.getHeight() / 16; y < saved.getHeight(); y += saved.getHeight() / 8) { // no row left black
            // The left edge stays red and the column just left of the centre stays blue, within a
            // tolerance of 40.
            assertTrue(near(Color.RED, saved.getPixel(5, y), 40));
            assertTrue(near(Color.BLUE, saved.getPixel(w / 2 - 5, y), 40));
            for (int x = 5; x < w / 2; x += w / 20) {
                // Column x must match its mirror column w - 1 - x, within 40.
                assertTrue("column " + x, near(saved.getPixel(x, y), saved.getPixel(w - 1 - x, y), 40));
            }
        }
    }

    @Test
    public void threeDTemplateChangesTheMirrorItemAndLaysItsMaskOverTheSave() throws Exception {
        ImageEditActivity activity = openMirror();
        activity.findViewById(R.id.mirror_3d_layout).performClick();
        TestSupport.idleUntil("the 3D templates", () -> activity.findViewById(R.id.iv_3d_m1) != null
                && activity.findViewById(R.id.iv_3d_m23) != null);
        // The 2D selection marker is hidden on the 3D tab.
        assertEquals(View.GONE, activity.findViewById(R.id.selected_mirror_2d).getVisibility());
        activity.findViewById(R.id.iv_3d_m3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tile iv_3d_m3 is index 2 in buttonViews, so the main item's 3D mode is 2.
        assertEquals(2, ItemUtils.getMainItem().getMirror3DMode());
        apply(activity);

        // Template 3 mirrors the photo and lays mask_3d_2, a band across the bottom, over it.
        Bitmap saved = EditorTestSupport.save(activity);
        int w = saved.getWidth();
        int h = saved.getHeight();
        assertTrue(near(Color.RED, saved.getPixel(5, h / 2), 40));
        // The red left half reaches the right edge too, showing the photo is mirrored under the
        // mask.
        assertTrue(near(Color.RED, saved.getPixel(w - 6, h / 2), 40));
        assertTrue(near(Color.rgb(240, 150, 40), saved.getPixel(w / 2, h - 6), 40));
    }
}
