/*
 * Checks under Robolectric, with native graphics so real JPEGs decode, that MediaThumbnailLoader
 * shows only a view's latest request. It also checks that after the photo is deleted the thumbnail
 * still comes from memory, and from the disk copy for a fresh loader, and that nothing is found
 * once the cache is cleared.
 */
package com.jalralin.baseutils.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.gallery.data.MediaThumbnailLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The image cache under the gallery's folder thumbnails: memory, then disk, then the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    /**
     * Samples the pixel at (5, 5) and accepts it when red and blue each lie within 15 of the
     * colour, which tolerates JPEG loss; green is not compared. A view without a bitmap drawable
     * never matches.
     */
    static boolean shows(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 16 && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16;
    }

    @Test
    public void aThumbnailComesFromMemoryThenDiskAndIsGoneAfterClearing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File red = TestSupport.photo(app.getCacheDir(), "red.jpg", Color.RED, Color.RED);
        File blue = TestSupport.photo(app.getCacheDir(), "blue.jpg", Color.BLUE, Color.BLUE);
        MediaThumbnailLoader loader = new MediaThumbnailLoader(app, false, 0);
        ImageView view = new ImageView(app);
        // a view shows only its latest request
        loader.load(red.getPath(), view, 50, 40);
        loader.load(blue.getPath(), view, 50, 40);
        TestSupport.idleUntil("thumbnail", () -> view.getDrawable() instanceof BitmapDrawable);
        assertTrue(shows(view, Color.BLUE));

        // with the photo gone, memory and then the disk folder still have it
        assertTrue(blue.delete());
        ImageView again = new ImageView(app);
        loader.load(blue.getPath(), again, 50, 40);
        // There is no wait here, so the same loader must answer at once from memory.
        assertTrue(shows(again, Color.BLUE));
        ImageView fromDisk = new ImageView(app);
        // A fresh loader is used so the answer has to come from the disk folder, read in the
        // background until idleUntil sees it.
        new MediaThumbnailLoader(app, false, 0).load(blue.getPath(), fromDisk, 50, 40);
        TestSupport.idleUntil("disk thumbnail", () -> shows(fromDisk, Color.BLUE));

        loader.clearCache();
        ImageView cleared = new ImageView(app);
        new MediaThumbnailLoader(app, false, 0).load(blue.getPath(), cleared, 50, 40);
        // Waits for two tasks queued on the image executor, then runs the main looper. With
        // memory, disk and file all gone, no bitmap may arrive.
        TestSupport.drain(ImageExecutors.executor, 2);
        assertFalse(cleared.getDrawable() instanceof BitmapDrawable);
    }
}
