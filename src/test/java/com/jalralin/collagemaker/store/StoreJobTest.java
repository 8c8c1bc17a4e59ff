/*
 * Drives the store from a cold app start: the home banners, the store list, a pack download, the
 * layout of the to-top button, and handing a pack back to home so the editor opens on its
 * stickers. Further tests cover a background pack page with an added sample, the buy, restore and
 * Pro buttons with no purchase reported, and the rewarded-video unlock with its 24-hour expiry.
 * Each test builds MainActivity anew and relies on the class-wide server rule and the per-test
 * static reset for isolation.
 */
package com.jalralin.collagemaker.store;

import static com.jalralin.collagemaker.EditorTestSupport.row;
import static com.jalralin.collagemaker.TestSupport.grantStorage;
import static com.jalralin.collagemaker.TestSupport.openStore;
import static com.jalralin.collagemaker.TestSupport.tab;
import static com.jalralin.collagemaker.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.geometry.Size;
import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.CloudStickerPanel;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.catalog.SalePage;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The store jobs from the app's start, with the stand-in store server running before the app
 * starts (the start syncs the catalogs from it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreJobTest {
    /**
     * As a class rule the server is up before the first test builds MainActivity, so every app
     * start in this class can sync from it.
     */
    @ClassRule
    public static final ExternalResource STORE_SERVER = TestSupport.storeServer();

    /**
     * Read at each call, not held in a field, so a test gets whatever instance StoreManager holds
     * at that moment.
     */
    static StoreManager store() {
        return StoreManager.getInstance();
    }

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    @Test
    public void startSyncsTheCatalogsAndTheStoreListsThePacks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home banners are the synced packs marked for home, in their home order
        RecyclerView banners = main.findViewById(R.id.main_recycler_view);
        // Waits under the given label until the home list holds two banner rows, the count of
        // packs this server's catalogs mark for home.
        TestSupport.idleUntil("home banners", () -> banners.getAdapter().getItemCount() == 2);
        ImageView banner = row(banners, 0).findViewById(R.id.banner_image);
        // The banner loads asynchronously, so the colour check waits for a drawable. It then
        // compares pixel (2,2) of the drawn view, just inside the corner, with the top-left pixel
        // of the pack's banner file.
        TestSupport.idleUntil("banner image", () -> banner.getDrawable() != null);
        // the pack's banner fills it, corners too
        TestSupport.assertColour(BitmapFactory.decodeFile("stubs/store/collagemaker/sticker/sticker_dots/banner.png").getPixel(0, 0),
                TestSupport.drawn(banner).getPixel(2, 2));
        // Tapping the first banner opens the pack's detail fragment over home, and the back press
        // closes it before the store is opened.
        tap(row(banners, 0));
        assertTrue(b_2.findFragment(main, StickerDetailFragment.class).isAdded());
        main.onBackPressed();
        StoreActivity storeActivity = openStore(main);
        StoreManager store = store();
        RecyclerView list = storeActivity.findViewById(R.id.recycleView);
        // Four rows in the store's first list. Row 2 holds the download button whose pack writes
        // the sticker_dots directory, as the wait below checks.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Color.WHITE, ((TextView) row(list, 2).findViewById(R.id.store_title)).getCurrentTextColor());
        // Storage is granted just before the tap, since the download writes the pack to storage.
        grantStorage();
        tap(row(list, 2).findViewById(R.id.store_id_download));
        File dir = new File(StorePathHelper.getStickerDir("sticker_dots"));
        // A null status alone does not tell a finished download from one not yet under way, so the
        // wait also needs info.json in the pack's directory.
        TestSupport.idleUntil("sticker download", () -> store.getDownloadStatus("sticker_dots") == null && new File(dir, "info.json").exists());
        assertTrue(StoreManager.isItemValid(store.findItemById("sticker_dots")));
        // the to-top button, shown once the list scrolls, stays clear of the rows' action buttons
        list.scrollBy(0, 300);
        View toTop = storeActivity.findViewById(R.id.btn_to_top), use = row(list, 2).findViewById(R.id.store_id_use);
        assertTrue(toTop.isShown());
        int[] a = new int[2], b = new int[2];
        toTop.getLocationOnScreen(a);
        use.getLocationOnScreen(b);
        // The two buttons must not overlap horizontally. Either toTop ends at or before use's left
        // edge, or it starts at or after use's right edge. For example, toTop at x 900 and use at
        // x 700, width 150, passes since 900 ≥ 850.
        assertTrue(a[0] + toTop.getWidth() <= b[0] || a[0] >= b[0] + use.getWidth());
        list.scrollBy(0, 10000); // and at the end of the list the last row, title too, ends above it
        // Index 3 is the last of the four rows.
        View last = row(list, 3);
        last.getLocationOnScreen(b);
        toTop.getLocationOnScreen(a);
        // The row's bottom edge, its top y plus its height, must not pass the top of the to-top
        // button.
        assertTrue(b[1] + last.getHeight() <= a[1]);

        // use: the store hands the pack back to home, which opens the picker, then the editor
        tap(row(list, 2).findViewById(R.id.store_id_use));
        // Tapping use finishes the store with a result. Robolectric does not hand that result back
        // on its own, so the next line delivers the request intent, code and data to main by hand.
        assertTrue(storeActivity.isFinishing());
        shadowOf(main).receiveResult(storeActivity.getIntent(), shadowOf(storeActivity).getResultCode(), shadowOf(storeActivity).getResultIntent());
        // Main answers the result by starting the image picker; getNextStartedActivity returns
        // that intent.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker itself is not run. Its intent, extras kept by the copy constructor, is
        // retargeted to ImageEditActivity with one generated red and blue photo from the cache
        // directory as the chosen path.
        Intent edit = new Intent(picker).setClass(main, ImageEditActivity.class);
        edit.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", new ArrayList<>(Collections.singletonList(
                TestSupport.photo(main.getCacheDir(), "a.jpg", Color.RED, Color.BLUE).getPath())));
        ImageEditActivity editor = EditorTestSupport.startEditor(edit);
        // The editor opens StickerFragment without a tap, so the test only waits for it to appear.
        TestSupport.idleUntil("sticker panel", () -> b_2.findFragment(editor, StickerFragment.class) != null);
        Fragment stickers = b_2.findFragment(editor, StickerFragment.class);
        ViewPager pager = stickers.getView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem()); // the page after the emoji page
        AbsListView grid = null;
        // Scans the child fragments for the CloudStickerPanel; if there were several, the last
        // would win. If there is none, grid stays null and the count check fails with a
        // NullPointerException.
        for (Fragment panel : stickers.getChildFragmentManager().getFragments()) {
            if (panel instanceof CloudStickerPanel) {
                grid = panel.getView().findViewById(R.id.sticker_gridView);
            }
        }
        assertEquals(2, grid.getAdapter().getCount()); // the pack's two stickers
    }

    @Test
    public void aBackgroundPackPageShowsItsSecondSampleAfterTheDescription() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreActivity storeActivity = openStore(main);
        // the pack has a second, wide sample: the page lists sample 1, the description, sample 2
        SalePage sale = store().findItemById("bg_plain").sale;
        // The added sample reuses the first sample's image but is sized 200 by 100, twice as wide
        // as it is high.
        sale.sampleImages.add(new Pair<>(sale.sampleImages.get(0).first, new Size(200, 100)));
        // Row 2 of the fourth tab is the bg_plain pack, which opens StoreBgDetailFragment.
        tap(row(tab(storeActivity, 3), 2));
        RecyclerView page = b_2.findFragment(storeActivity, StoreBgDetailFragment.class).getView().findViewById(R.id.recycleView);
        assertEquals(3, page.getAdapter().getItemCount());
        // Row 2 must be half as tall as row 0, within one pixel for rounding. For example, a
        // 1000-pixel row 0 allows 499 to 501 for row 2.
        assertEquals(row(page, 0).getHeight() / 2f, row(page, 2).getHeight(), 1);
    }

    @Test
    public void buySubscribeAndRestoreLeaveThePaidPackLockedAndProOff() {
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreActivity storeActivity = openStore(main);
        // The row's buy button carries its StoreItem as the view tag. Checking the package id
        // first makes sure the test taps the intended pack.
        View buy = row(tab(storeActivity, 3), 3).findViewById(R.id.store_id_buy);
        assertEquals("bg_pastel", ((StoreItem) buy.getTag()).packageId);
        tap(buy);
        assertTrue(b_2.a(main, "bg_pastel"));
        // No purchase is reported here, so the buy tap leaves no download status for the pack.
        assertNull(StoreManager.getInstance().getDownloadStatus("bg_pastel"));

        tap(storeActivity.findViewById(R.id.btn_restore));
        // The restore reports success with a toast even when billing returns no purchases.
        assertEquals(main.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        assertTrue(b_2.a(main, "bg_pastel"));
        assertFalse(b_2.g(main));
        assertFalse(b_2.f(main));

        tap(main.findViewById(R.id.btn_pro));
        Fragment pro = b_2.findFragment(main, SubscribeProFragment.class);
        // Pressing buy inside the Pro fragment leaves the fragment shown.
        tap(pro.getView().findViewById(R.id.tv_buy));
        assertFalse(b_2.g(main));
        assertTrue(pro.isAdded());
    }

    @Test
    public void adUnlockPackUnlocksFor24HoursAfterTheRewardedVideoThenTheStickerPanelAsksForTheUnlock() throws Exception {
        EditorTestSupport.saveFolder();
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreActivity storeActivity = openStore(main);
        // Row 3 of the first tab is sticker_rings. Its unlock button, like the buy button, carries
        // the StoreItem as its tag.
        View unlock = row(tab(storeActivity, 0), 3).findViewById(R.id.store_id_unlock);
        assertEquals("sticker_rings", ((StoreItem) unlock.getTag()).packageId);
        assertTrue(b_2.a(main, "sticker_rings"));
        tap(unlock);
        Fragment dialog = b_2.findFragment(storeActivity, UnLockStickerFragment.class);
        // Tapping watch in the unlock dialog completes the rewarded video in this test run.
        tap(dialog.getView().findViewById(R.id.tv_watch));
        assertFalse(b_2.a(main, "sticker_rings"));
        // The unlock time is read back under the pack id followed by "Time"; a value above zero
        // shows it was written.
        long unlocked = b_2.c(RuntimeEnvironment.getApplication()).getLong("sticker_ringsTime", 0);
        assertTrue(unlocked > 0);
        // The unlock also starts the pack's download, which must finish before the editor can list
        // the pack.
        TestSupport.idleUntil("rings download", () -> StoreManager.isItemValid(store().findItemById("sticker_rings")));

        // 24 hours on, the store's unlock timer locks it again
        b_2.c(RuntimeEnvironment.getApplication()).edit().putLong("sticker_ringsTime", unlocked - 24 * 3600 * 1000L - 1).apply();
        // The stored time is moved back 86,400,000 ms, 24 hours, plus 1 ms, so the elapsed time
        // just passes the limit. The timer task is then run directly instead of waiting for its
        // schedule.
        new StoreUnlockTimerTask(store()).run();
        assertTrue(b_2.a(main, "sticker_rings"));

        // the editor's sticker panel for the downloaded pack shows the unlock button, no stickers
        ImageEditActivity editor = EditorTestSupport.openEditor(16, Color.RED, Color.RED, Color.BLUE, Color.BLUE);
        Fragment stickers = EditorTestSupport.openTool(editor, R.id.tool_sticker, StickerFragment.class);
        ((ViewPager) stickers.getView().findViewById(R.id.view_pager)).setCurrentItem(1); // the page after the emoji page
        // Idling the main looper lets the page change create the cloud panel's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The first CloudStickerPanel among the child fragments; get() throws if there is none.
        View rings = stickers.getChildFragmentManager().getFragments().stream()
                .filter(CloudStickerPanel.class::isInstance).findFirst().get().getView();
        TestSupport.idleUntil("the unlock button", () -> rings.findViewById(R.id.unlock_layout).isShown());
        assertEquals(editor.getString(R.string.unlock_for_free), ((TextView) rings.findViewById(R.id.store_text)).getText().toString());
        // A null adapter means the grid lists no stickers while the unlock layout is shown.
        assertNull(((AbsListView) rings.findViewById(R.id.sticker_gridView)).getAdapter());
        // The panel's own unlock button opens the same unlock dialog, this time in the editor.
        tap(rings.findViewById(R.id.store_id_unlock));
        assertTrue(b_2.findFragment(editor, UnLockStickerFragment.class).isAdded());
    }
}
