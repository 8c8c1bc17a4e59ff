/*
 * Starts the app under Robolectric with native graphics and checks the Application class and the
 * StoreManager singleton. It then builds MainActivity through its full lifecycle. Each home button
 * is clicked in turn, and the intent it starts is checked against the expected target and mode.
 * Finally the whole window is drawn into a bitmap.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.store.StoreManager;

import com.jalralin.collagemaker.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The start: the manifest's Application, then the launcher activity with its home buttons. Also
 * the README's start command, which writes target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the reset still happens when an assertion
        // throws.
        TestSupport.resetStaticState();
    }

    @Test
    public void startsToHomeScreenAndRoutesTheHomeButtons() throws Exception {
        // The runner creates the Application from the manifest before the test body runs, so this
        // checks which class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CollageMakerApplication);
        assertNotNull(StoreManager.getInstance());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, Preferences.getOpenTime(activity));

        // buttons and modes are parallel arrays: buttons[i] must start the selector with modes[i].
        // For example, index 1, the pin board, expects 2.
        int[] buttons = {R.id.home_collage, R.id.home_pin_board, R.id.home_edit, R.id.home_mirror};
        int[] modes = {16, 2, 1, 32};
        for (int i = 0; i < buttons.length; i++) {
            View button = activity.findViewById(buttons[i]);
            assertTrue(button.isShown());
            button.performClick();
            // getNextStartedActivity removes the intent from the queue, so each loop round sees
            // only the start caused by its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageSelectorActivity.class.getName(), next.getComponent().getClassName());
            // 0 is the fallback for a missing extra, and no expected mode is 0, so a missing extra
            // fails the assertion.
            assertEquals(modes[i], next.getIntExtra("EXTRA_KEY_MODE", 0));
            shadowOf(Looper.getMainLooper()).idle(); // the debounced buttons take the next click after this
        }

        Bitmap bitmap = TestSupport.drawn(activity.getWindow().getDecorView());
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
