/*
 * Checks the ads of the editor and result screens with and without a remove-ads purchase, and the
 * particle ad screen. openEditor goes through the home activity and starts the editor on one
 * two-colour photo; resultPage then saves to reach the result screen, whose ad_layout and
 * preferences are read. Purchases are set through BillingClient.setTestPurchases and cleared in
 * tearDown along with static state, so a purchase cannot carry into the next test.
 */
package com.jalralin.collagemaker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.a.b_2;
import com.android.billingclient.api.BillingClient;
import org.robolectric.shadows.ShadowLog;
import java.time.Duration;
import android.graphics.Color;
import android.view.ViewGroup;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.FunnyAdActivity;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageResultActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The ads of the editor and the result page, through the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsJobTest {

    @After
    public void tearDown() {
        BillingClient.setTestPurchases("inapp", null);
        TestSupport.resetStaticState();
    }

    /** Home, then the editor on one photo, as the picker opens it. */
    static ImageEditActivity openEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent edit = new Intent(main, ImageEditActivity.class).putExtra("EXTRA_KEY_MODE", 1);
        // The single path is a JPEG written to the cache dir, so the editor has a real file to
        // load.
        edit.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", new ArrayList<>(Collections.singletonList(
                TestSupport.photo(main.getCacheDir(), "a.jpg", Color.RED, Color.BLUE).getPath())));
        return EditorTestSupport.startEditor(edit);
    }

    @Test
    public void editorBannerSaveInterstitialAndResultCard() throws Exception {
        ImageEditActivity editor = openEditor();
        ViewGroup banner = editor.findViewById(R.id.ad_layout);
        // The banner arrives later, so the wait polls until ad_layout holds one child.
        TestSupport.idleUntil("banner", () -> banner.getChildCount() == 1);

        ImageResultActivity result = EditorTestSupport.resultPage(editor).get();
        // the preloaded interstitial showed as the save began
        assertTrue(Preferences.getPreferences(result).getBoolean("isFirstPhotoInterstitialFinished", false));
        ViewGroup card = result.findViewById(R.id.ad_layout);
        // One child in the result page's ad_layout is the card shown on that page.
        assertEquals(1, card.getChildCount());
    }

    @Test
    public void removeAdsKeepsTheBannerCardAndInterstitialAway() throws Exception {
        // the test's own purchase, which the app's start reads back from billing
        BillingClient.setTestPurchases("inapp", Collections.singletonList(
                TestSupport.purchase("photocollage.photoeditor.photocollageeditor.removeads")));
        ImageEditActivity editor = openEditor();
        // Waits until the purchase has been read back before any ads check.
        TestSupport.idleUntil("remove-ads", () -> b_2.f(editor));
        // The cast selects the overload of b_2.a declared for Context.
        assertFalse(b_2.a((Context) editor));
        ViewGroup banner = editor.findViewById(R.id.ad_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // past the banner's retry time
        assertEquals(0, banner.getChildCount());

        ImageResultActivity result = EditorTestSupport.resultPage(editor).get();
        assertEquals(0, ((ViewGroup) result.findViewById(R.id.ad_layout)).getChildCount());
        // The interstitial flag stays false, so no interstitial was recorded during the save.
        assertFalse(Preferences.getPreferences(result).getBoolean("isFirstPhotoInterstitialFinished", false));
        // No ad_log line may show a banner or native card load, and the line itself is the failure
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ad_log")) {
            assertFalse(item.msg, item.msg.contains("Banner:load") || item.msg.contains("NativeCard:load"));
        }
    }

    /** The particle ad: effects play, the stand-in interstitial shows, close ends the screen. */
    @Test
    public void particleAdShowsAnAdThenCloses() {
        FunnyAdActivity funny = Robolectric.buildActivity(FunnyAdActivity.class).setup().get();
        ViewGroup container = funny.findViewById(R.id.funny_ad_container);
        // Two children, with the close button the test taps at index 1.
        assertEquals(2, container.getChildCount());
        android.view.View close = container.getChildAt(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the close button shows once the stand-in ad has been shown
        assertEquals(android.view.View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(funny.isFinishing());
        // Any log line under ParticleAdController fails the test, with that line as the message.
        ShadowLog.getLogsForTag("ParticleAdController").forEach(item -> assertFalse(item.msg, true));
    }
}
