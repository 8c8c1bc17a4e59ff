/*
 * Exercises StoreManager directly to pin down its rules. Purchases count only while billing's test
 * purchases report them, an ad unlock expires after 24 hours unless remove-ads is reported, a
 * failed download can be retried, and catalogs are re-fetched only after the interval or when a
 * kept copy is older. Tests set billing results and preference times by hand, run the unlock timer
 * task directly, and wait on the store's executors through drain().
 */
package com.jalralin.collagemaker.store;

import static com.jalralin.collagemaker.EditorTestSupport.row;
import static com.jalralin.collagemaker.TestSupport.grantStorage;
import static com.jalralin.collagemaker.TestSupport.openStore;
import static com.jalralin.collagemaker.TestSupport.purchase;
import static com.jalralin.collagemaker.TestSupport.tab;
import static com.jalralin.collagemaker.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.a.b_2;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalralin.baseutils.cache.ImageExecutors;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The rules the store jobs rest on: purchases count only as billing reports them, the 24-hour
 * ad unlock, a failed download, and when the sync fetches again.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    /**
     * Starts the store server once for the class, before any test's app start syncs the catalogs.
     */
    @ClassRule
    public static final ExternalResource STORE_SERVER = TestSupport.storeServer();

    @After
    public void tearDown() {
        // Both purchase lists are cleared after every test so a reported purchase cannot carry
        // into the next test's restore.
        BillingClient.setTestPurchases("inapp", null);
        BillingClient.setTestPurchases("subs", null);
        TestSupport.resetStaticState();
    }

    /** The app started and synced, with home open. */
    static MainActivity synced() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreManager store = StoreManager.getInstance();
        // Synced means both catalogs are loaded: two items in getOtherItems and two in getBgItems.
        TestSupport.idleUntil("catalogs", () -> store.getOtherItems().size() == 2 && store.getBgItems().size() == 2);
        return main;
    }

    @Test
    public void aPaidPackUnlocksOnlyWhileBillingReportsItsPurchase() throws Exception {
        MainActivity main = synced();
        Context app = RuntimeEnvironment.getApplication();
        StoreManager store = StoreManager.getInstance();
        // The purchase is reported before buyProduct, so the buy flow finds it.
        BillingClient.setTestPurchases("inapp", Collections.singletonList(purchase("bg_pastel")));
        store.buyProduct(main, "bg_pastel");
        // Checked right after the call, before the pack's download is waited on.
        assertFalse(b_2.a(app, "bg_pastel"));
        TestSupport.idleUntil("bought pack", () -> StoreManager.isItemValid(store.findItemById("bg_pastel")));

        // refunded: the next restore locks it again
        BillingClient.setTestPurchases("inapp", null);
        // With no purchase reported any more, the restore is expected to change the pack's state
        // back; the wait below watches for that.
        store.restorePurchaseState();
        TestSupport.idleUntil("restore", () -> b_2.a(app, "bg_pastel"));

        // A yearly subscription reported under "subs" is the Pro purchase.
        BillingClient.setTestPurchases("subs", Collections.singletonList(
                purchase("photocollage.photoeditor.photocollageeditor.vip.yearly")));
        store.restorePurchaseState();
        TestSupport.idleUntil("pro", () -> b_2.g(app));
        assertFalse(b_2.a(app)); // no ads for Pro
    }

    @Test
    public void adUnlockLastsTwentyFourHoursUnlessAdsAreRemoved() throws Exception {
        synced();
        Context app = RuntimeEnvironment.getApplication();
        StoreManager store = StoreManager.getInstance();
        SharedPreferences state = b_2.c(app);
        StoreItem rings = store.findItemById("sticker_rings");
        // The pack is downloaded first so the timer task has a downloaded ad-unlock pack to
        // expire.
        store.downloadItem(rings, true);
        long now = System.currentTimeMillis();
        // Twenty-three hours is 82,800,000 ms, inside the 24-hour window, so the first run must
        // keep the pack open. The bg_pastel entry gives a paid pack for the expiry to leave alone.
        state.edit().putLong("sticker_ringsTime", now - 23 * 3600 * 1000L).putBoolean("bg_pastel", false).apply();
        new StoreUnlockTimerTask(store).run();
        assertFalse(b_2.a(app, "sticker_rings"));
        // Twenty-five hours, 90,000,000 ms, is past the window, so the second run expires the
        // unlock.
        state.edit().putLong("sticker_ringsTime", now - 25 * 3600 * 1000L).apply();
        new StoreUnlockTimerTask(store).run();
        assertTrue(b_2.a(app, "sticker_rings"));
        assertFalse(b_2.a(app, "bg_pastel")); // only ad-unlocked packs expire

        // remove-ads bought: the restore opens the ad-unlocked packs for good
        BillingClient.setTestPurchases("inapp", Collections.singletonList(
                purchase("photocollage.photoeditor.photocollageeditor.removeads")));
        // With remove-ads reported, the restore sets the state the next wait checks.
        store.restorePurchaseState();
        TestSupport.idleUntil("remove-ads", () -> b_2.f(app));
        assertFalse(b_2.a(app, "sticker_rings"));
    }

    @Test
    public void aMissingPackFileFailsTheDownloadAndTheRowOffersRetry() {
        grantStorage();
        MainActivity main = synced();
        StoreActivity storeActivity = openStore(main);
        StoreManager store = StoreManager.getInstance();
        StoreItem dots = store.findItemById("sticker_dots");
        // The real URL is kept so the retry can put it back.
        String url = dots.packageUrl;
        // Every ".zip" in the URL becomes "_missing.zip", naming a file the server lacks. For
        // example, packs/dots.zip becomes packs/dots_missing.zip.
        dots.packageUrl = url.replace(".zip", "_missing.zip");
        tap(row(tab(storeActivity, 0), 2).findViewById(R.id.store_id_download));
        // Integer.valueOf(-1).equals keeps the check false while the status is still null, instead
        // of unboxing null.
        TestSupport.idleUntil("failure", () -> Integer.valueOf(-1).equals(store.getDownloadStatus("sticker_dots")));
        // The row is looked up again because the list may have rebound its views after the
        // failure.
        TextView retry = row(tab(storeActivity, 0), 2).findViewById(R.id.store_id_download);
        assertEquals(main.getString(R.string.retry), retry.getText().toString());

        dots.packageUrl = url;
        tap(retry);
        // Tapping the same button again retries with the restored URL.
        TestSupport.idleUntil("download", () -> store.getDownloadStatus("sticker_dots") == null);
        assertTrue(StoreManager.isItemValid(dots));
    }

    @Test
    public void theConfigIsFetchedAfterTwelveHoursAndACatalogWhenTheServerHasANewerOne() throws Exception {
        synced();
        Context app = RuntimeEnvironment.getApplication();
        StoreManager store = StoreManager.getInstance();
        // getFileStreamPath resolves names in the app's private files directory, where the config
        // and catalog files are kept.
        File config = app.getFileStreamPath("update_config.json");
        File stickers = app.getFileStreamPath("sticker.json");
        File backgrounds = app.getFileStreamPath("bg.json");
        TestSupport.idleUntil("catalog files", () -> stickers.exists() && backgrounds.exists());
        // The startup fetches must finish before the timestamps are marked, or a late write would
        // overwrite the mark.
        drain();
        for (File file : new File[] {config, stickers, backgrounds}) {
            // A modification time of 1000 ms serves as a mark: any later fetch that rewrites a
            // file changes it. setLastModified returns false when it fails, hence the assertion.
            assertTrue(file.setLastModified(1000));
        }
        store.restorePurchases(); // within 12 hours: nothing is fetched
        drain();
        assertEquals(1000, config.lastModified());

        // Setting the last config time 13 hours back, 46,800,000 ms, puts it past the 12-hour
        // limit.
        Preferences.getPreferences(app).edit().putLong("lastUpdateConfigTime", System.currentTimeMillis() - 13 * 3600 * 1000L).apply();
        store.restorePurchases(); // the config again, but the catalogs have the server's versions
        drain();
        assertTrue(config.lastModified() != 1000);
        // The catalogs stay marked because the server's versions are no newer than the kept ones.
        assertEquals(1000, stickers.lastModified());

        // the sticker catalog kept here is older than the server's
        String json = new String(Files.readAllBytes(stickers.toPath()), StandardCharsets.UTF_8);
        // The regex matches "version": with any spaces and then 1, so "version": 1 becomes
        // "version": 0 and the kept sticker catalog is older than the server's.
        Files.write(stickers.toPath(), json.replaceFirst("\"version\": *1", "\"version\": 0").getBytes(StandardCharsets.UTF_8));
        assertTrue(stickers.setLastModified(1000));
        store.restorePurchases();
        drain();
        assertTrue(stickers.lastModified() != 1000);
        // Only the outdated sticker catalog is fetched; the background catalog keeps its mark.
        assertEquals(1000, backgrounds.lastModified());
    }

    /** Waits for the store's reload and download threads to finish what they hold, and for the main looper. */
    private static void drain() throws Exception {
        // Two rounds, because work finishing on one executor can queue more on the other; the
        // second round catches what the first left queued.
        for (int round = 0; round < 2; round++) {
            TestSupport.drain(ImageExecutors.ioExecutor, 1);
            TestSupport.drain(ImageExecutors.downloadExecutor, 3);
        }
    }
}
