/*
 * Checks the store's failure and retry path. A server is started and stopped before any app start,
 * so the catalog sync made by MainActivity gets no answer. The test then starts a server again and
 * taps reload. The store URL is reset once the class ends.
 */
package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.TestSupport;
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

/**
 * The store with its server stopped before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreOfflineTest {

    @BeforeClass
    public static void stopStore() throws Exception {
        StoreServer server = TestSupport.startStore();
        // The stop comes before any test builds an activity, so the first sync already finds no
        // server.
        server.stop();
    }

    @AfterClass
    public static void resetStoreUrl() {
        TestSupport.resetStoreUrl();
    }

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    @Test
    public void withTheServerStoppedTheStoreShowsItsRetryState() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_material).performClick();
        // The store is built from the intent main started, since Robolectric records that start
        // but does not run the activity.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        View retry = store.findViewById(R.id.store_load_failed_layout);
        TestSupport.idleUntil("retry state", () -> retry.getVisibility() == View.VISIBLE);

        // with the server back, the retry lists the packs
        StoreServer server = TestSupport.startStore();
        // The finally block stops the second server even when a wait or assertion fails.
        try {
            TestSupport.tap(store.findViewById(R.id.store_reload));
            RecyclerView list = store.findViewById(R.id.recycleView);
            // The reload fetches the catalogs afresh, filling the list with the four rows it shows
            // when online.
            TestSupport.idleUntil("packs", () -> list.getAdapter().getItemCount() == 4);
            assertEquals(View.GONE, retry.getVisibility());
        } finally {
            server.stop();
        }
    }
}
