package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.CloudStickerPanel;
import android.graphics.Color;
import android.support.design.a.b_2;
import android.support.v4.view.ViewPager;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Collections;
import org.robolectric.annotation.GraphicsMode;
import android.view.View;
import android.os.Looper;
import java.io.File;
import com.jalralin.collagemaker.storage.StorePathHelper;
import org.robolectric.RuntimeEnvironment;
import android.support.v7.widget.RecyclerView;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.stubs.StoreServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photocollage.photoeditor.photocollageeditor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreJobTest {
    private static StoreServer server;

    @BeforeClass
    public static void startStore() throws Exception {
        server = TestSupport.startStore();
    }

    @AfterClass
    public static void stopStore() {
        server.stop();
    }

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    /** Scrolls the list to the row and hands back its view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap after a pause, as the store's buttons take one tap per 250 ms. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSyncsTheCatalogsAndTheStoreListsThePacks() throws Exception {
        StoreManager store = StoreManager.getInstance();
        TestSupport.idleUntil("catalogs", () -> store.getStickerPackages() != null && store.getOtherItems().size() == 2
                && store.getBgItems().size() == 2 && store.getFontItems().size() == 2 && store.getFilterItems().size() == 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_material).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
        StoreActivity storeActivity = Robolectric.buildActivity(StoreActivity.class, next).setup().get();
        RecyclerView list = storeActivity.findViewById(R.id.recycleView);
        assertEquals(4, list.getAdapter().getItemCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View row = row(list, 2);
        row.findViewById(R.id.store_id_download).performClick();
        File dir = new File(StorePathHelper.getStickerDir("sticker_dots"));
        TestSupport.idleUntil("sticker download", () -> store.getDownloadStatus("sticker_dots") == null && new File(dir, "info.json").exists());
        assertTrue(StoreManager.isItemValid(store.findItemById("sticker_dots")));

        // use: the store hands the pack back to home, which opens the picker, then the editor
        tap(row(list, 2).findViewById(R.id.store_id_use));
        assertTrue(storeActivity.isFinishing());
        shadowOf(main).receiveResult(next, shadowOf(storeActivity).getResultCode(), shadowOf(storeActivity).getResultIntent());
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        Intent edit = new Intent(picker).setClass(main, ImageEditActivity.class);
        edit.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", new ArrayList<>(Collections.singletonList(
                TestSupport.photo(main.getCacheDir(), "a.jpg", Color.RED, Color.BLUE).getPath())));
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        TestSupport.idleUntil("sticker panel", () -> b_2.a(editor, StickerFragment.class) != null);
        Fragment stickers = b_2.a(editor, StickerFragment.class);
        ViewPager pager = stickers.getView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem()); // the page after the emoji page
        AbsListView grid = null;
        for (Fragment panel : stickers.getChildFragmentManager().getFragments()) {
            if (panel instanceof CloudStickerPanel) {
                grid = panel.getView().findViewById(R.id.sticker_gridView);
            }
        }
        assertEquals(2, grid.getAdapter().getCount()); // the pack's two stickers
    }
}
