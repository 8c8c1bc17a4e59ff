/*
 * Robolectric tests drive the rating prompt through the save count kept in Preferences. They check
 * that showing the Give5RateFragment dialog depends on that count and on the rated flag. The first
 * test saves from the editor and taps the rate button, then checks the store intent and the rated
 * flag. The second calls ResultNavigator.checkPopupRate directly on the home activity and walks
 * through two declines. The count and the flag are read and written through Preferences, so each
 * step sets the count the next check will see.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.fragment.commonfragment.Give5RateFragment;
import com.jalralin.collagemaker.appdata.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Rate prompt: the result page asks for a rating from the third save on, until the user rated or
 * declined twice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatePromptTest {

    /**
     * Taken from RuntimeEnvironment so preferences can be set before any activity exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Static state is cleared after each test, so one test's stored values can't carry into
        // the next.
        TestSupport.resetStaticState();
    }

    private static DialogFragment prompt(android.support.v7.app.AppCompatActivity activity) {
        // Showing the dialog goes through the main looper, so it is idled first; the lookup then
        // returns null when no prompt was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Give5RateFragment");
    }

    @Test
    public void thirdSaveAsksForARatingThatOpensTheStore() throws Exception {
        TestSupport.grantStorage();
        // Starting from 2, the save made on the way to the result page is the third, the first
        // that asks.
        Preferences.setSavedCount(app, 2);
        ImageEditActivity editor = EditorTestSupport.singlePhotoEditor();
        ImageResultActivity page = EditorTestSupport.resultPage(editor).get();
        // Opening the result page after the save raised the count from 2 to 3.
        assertEquals(3, Preferences.getSavedCount(page));
        DialogFragment prompt = prompt(page);
        assertNotNull(prompt);
        prompt.getDialog().findViewById(R.id.give5rate_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Rating starts a view intent on the store's details URI for this package, and marks the
        // app rated.
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(Preferences.isRated(page));
    }

    @Test
    public void twoDeclinesEndThePrompts() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        Preferences.setSavedCount(host, 2);
        // At a count of 2 the check answers false and no dialog fragment is added.
        assertFalse(ResultNavigator.checkPopupRate(false, host));
        assertNull(prompt(host));

        Preferences.setSavedCount(host, 3);
        assertTrue(ResultNavigator.checkPopupRate(false, host));
        prompt(host).getDialog().findViewById(R.id.reject_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A decline sets the count to -2, so five more saves (-1, 0, 1, 2, 3) are needed before
        // the count is 3 again.
        assertEquals(-2, Preferences.getSavedCount(host));
        assertFalse(Preferences.isRated(host));

        // Five more saves bring the second prompt; closing it without a choice declines again.
        Preferences.setSavedCount(host, 3);
        assertTrue(ResultNavigator.checkPopupRate(false, host));
        // Dismissing without pressing a button counts as the second decline.
        prompt(host).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After two declines the rated flag is set, and that flag stops further prompts even at a
        // count of 3.
        assertTrue(Preferences.isRated(host));
        assertFalse(ResultNavigator.checkPopupRate(false, host));
    }
}
