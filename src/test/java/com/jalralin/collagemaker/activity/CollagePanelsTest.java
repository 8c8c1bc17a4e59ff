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

    private static android.support.v4.app.Fragment child(ImageEditActivity editor, Class<?> cls) {
        android.support.v4.app.Fragment parent = editor.getSupportFragmentManager()
                .findFragmentByTag(com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment.class.getName());
        return parent.getChildFragmentManager().findFragmentByTag(cls.getName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void explore2() throws Exception {
        ImageEditActivity editor = openEditor(16, Color.RED, Color.GREEN, Color.BLUE);
        GridContainerItem grid = ItemUtils.getMainItem();
        editor.findViewById(R.id.tool_layout).performClick();
        idle();
        System.out.println("FRAGS " + editor.getSupportFragmentManager().getFragments());
        com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment lf =
                (com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment) child(editor, com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment.class);
        android.support.v7.widget.RecyclerView rv = lf.getView().findViewById(R.id.templates_recyclerView);
        System.out.println("RV " + rv + " children=" + (rv == null ? -1 : rv.getChildCount()));
        rv.getChildAt(1).performClick();
        TestSupport.idleUntil("relayout", () -> !com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager.getInstance(editor).isLoading());
        idle();
        for (int i = 0; i < 3; i++) System.out.println("CELL " + i + " " + grid.getItem(i).getBounds2());
        System.out.println("PREF " + Preferences.getTemplateDrawableId(editor, 3) + " " + R.drawable.icon_3grids_2);
        ((com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment.class.getName())).getView().findViewById(R.id.grid_border).performClick();
        idle();
        android.support.v4.app.Fragment bf = child(editor, com.jalralin.collagemaker.activity.fragment.imagefragment.BorderFragment.class);
        System.out.println("BORDER " + bf);
        ((android.widget.SeekBar) bf.getView().findViewById(R.id.space_seekbar)).setProgress(50);
        ((android.widget.SeekBar) bf.getView().findViewById(R.id.border_seekbar)).setProgress(40);
        idle();
        for (int i = 0; i < 3; i++) System.out.println("CELL " + i + " " + grid.getItem(i).getBounds2());
        System.out.println("RADIUS " + grid.getCollageRadiusPercentage());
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
