package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePanelsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    private ImageEditActivity openEditor(int mode, int... colours) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            paths.add(TestSupport.photo(tmp.getRoot(), "p" + i + ".jpg", colours[i], colours[i]).getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)
                .putExtra("EXTRA_KEY_MODE", mode)
                .putExtra("EXTRA_KEY_FAST_COLLAGE", true);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        TestSupport.idleUntil("grid loaded", () -> ItemUtils.getMainItem() != null
                && ItemUtils.getMainItem().getItemCount() == colours.length && !com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager.getInstance(editor).isLoading());
        return editor;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void explore() throws Exception {
        ImageEditActivity editor = openEditor(16, Color.RED, Color.GREEN, Color.BLUE);
        View itemView = editor.findViewById(R.id.item_view);
        System.out.println("ITEMVIEW " + itemView.getWidth() + "x" + itemView.getHeight());
        GridContainerItem grid = ItemUtils.getMainItem();
        for (int i = 0; i < 3; i++) System.out.println("CELL " + i + " " + grid.getItem(i).getBounds2());
        tap(itemView, 40, 100);
        System.out.println("MENU " + editor.findViewById(R.id.collage_menu_layout).getVisibility() + " sel=" + grid.getSelectedItem());
        editor.findViewById(R.id.btn_flip_h).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("FLIPPED " + grid.hasFlippedItem());
        editor.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.idleUntil("reload", () -> !com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager.getInstance(editor).isLoading());
        System.out.println("PATHS " + ItemUtils.getMainItemPaths());
    }
}
