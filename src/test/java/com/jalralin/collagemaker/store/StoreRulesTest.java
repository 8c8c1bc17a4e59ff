package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.a.b_2;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.store.catalog.StoreItem;
import com.jalralin.collagemaker.stubs.StoreServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The rules the store jobs rest on: purchases count only as billing reports them, the 24-hour
 * ad unlock, and a failed download.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    private static StoreServer server;

    @BeforeClass
    public static void startStore() throws Exception {
        server = TestSupport.startStore();
    }

    @AfterClass
    public static void stopStore() {
        server.stop();
        AppConstants.setStoreBaseUrl(System.getProperty("store_base_url"));
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchases("inapp", null);
        BillingClient.setTestPurchases("subs", null);
        TestSupport.resetStaticState();
    }

    static Purchase purchase(String sku) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\"}", "");
    }

    /** The app started and synced, with home open. */
    static MainActivity synced() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreManager store = StoreManager.getInstance();
        TestSupport.idleUntil("catalogs", () -> store.getOtherItems().size() == 2 && store.getBgItems().size() == 2);
        return main;
    }

    @Test
    public void aPaidPackUnlocksOnlyWhileBillingReportsItsPurchase() throws Exception {
        MainActivity main = synced();
        Context app = RuntimeEnvironment.getApplication();
        StoreManager store = StoreManager.getInstance();
        BillingClient.setTestPurchases("inapp", Collections.singletonList(purchase("bg_pastel")));
        store.buyProduct(main, "bg_pastel");
        assertFalse(b_2.a(app, "bg_pastel"));
        TestSupport.idleUntil("bought pack", () -> StoreManager.isItemValid(store.findItemById("bg_pastel")));

        // refunded: the next restore locks it again
        BillingClient.setTestPurchases("inapp", null);
        store.restorePurchaseState();
        TestSupport.idleUntil("restore", () -> b_2.a(app, "bg_pastel"));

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
        store.downloadItem(rings, true);
        long now = System.currentTimeMillis();
        state.edit().putLong("sticker_ringsTime", now - 23 * 3600 * 1000L).putBoolean("bg_pastel", false).apply();
        new StoreUnlockTimerTask(store).run();
        assertFalse(b_2.a(app, "sticker_rings"));
        state.edit().putLong("sticker_ringsTime", now - 25 * 3600 * 1000L).apply();
        new StoreUnlockTimerTask(store).run();
        assertTrue(b_2.a(app, "sticker_rings"));
        assertFalse(b_2.a(app, "bg_pastel")); // only ad-unlocked packs expire

        // remove-ads bought: the restore opens the ad-unlocked packs for good
        BillingClient.setTestPurchases("inapp", Collections.singletonList(
                purchase("photocollage.photoeditor.photocollageeditor.removeads")));
        store.restorePurchaseState();
        TestSupport.idleUntil("remove-ads", () -> b_2.f(app));
        assertFalse(b_2.a(app, "sticker_rings"));
    }

    @Test
    public void aMissingPackFileFailsTheDownloadAndTheRowOffersRetry() {
        StoreJobTest.grantStorage();
        MainActivity main = synced();
        StoreActivity storeActivity = StoreJobTest.openStore(main);
        StoreManager store = StoreManager.getInstance();
        StoreItem dots = store.findItemById("sticker_dots");
        String url = dots.packageUrl;
        dots.packageUrl = url.replace(".zip", "_missing.zip");
        StoreJobTest.tap(StoreJobTest.row(StoreJobTest.tab(storeActivity, 0), 2).findViewById(R.id.store_id_download));
        TestSupport.idleUntil("failure", () -> Integer.valueOf(-1).equals(store.getDownloadStatus("sticker_dots")));
        TextView retry = StoreJobTest.row(StoreJobTest.tab(storeActivity, 0), 2).findViewById(R.id.store_id_download);
        assertEquals(main.getString(R.string.retry), retry.getText().toString());

        dots.packageUrl = url;
        StoreJobTest.tap(retry);
        TestSupport.idleUntil("download", () -> store.getDownloadStatus("sticker_dots") == null);
        assertTrue(StoreManager.isItemValid(dots));
    }
}
