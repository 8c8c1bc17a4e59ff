package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.appdata.Preferences;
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
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridCollageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File saveDir;

    @Before
    public void setUp() throws Exception {
        // under external storage, where the FileProvider shares from
        saveDir = new File(Environment.getExternalStorageDirectory(), "Collages");
        saveDir.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Preferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("savePath", saveDir.getAbsolutePath()).commit();
    }

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    private Intent editorIntent(int mode, File... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : photos) {
            paths.add(f.getAbsolutePath());
        }
        return new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)
                .putExtra("EXTRA_KEY_MODE", mode)
                .putExtra("EXTRA_KEY_FAST_COLLAGE", true);
    }

    static void assertColour(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), d < 24);
    }

    @Test
    public void makesAndSavesATwoPhotoCollage() throws Exception {
        File a = TestSupport.photo(tmp.getRoot(), "a.jpg", Color.RED, Color.RED);
        File b = TestSupport.photo(tmp.getRoot(), "b.jpg", Color.BLUE, Color.BLUE);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, editorIntent(16, a, b)).setup().get();
        TestSupport.idleUntil("grid loaded", () -> ItemUtils.getMainItem() != null && ItemUtils.getMainItem().getItemCount() == 2);
        editor.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), next.getComponent().getClassName());

        ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class, next).setup().get();
        TestSupport.idleUntil("collage saved", () -> saveDir.list().length > 0);
        File[] saved = saveDir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("PhotoCollage_"));
        assertEquals(1, Preferences.getSavedCount(result));
        Bitmap bmp = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(bmp);
        assertColour(Color.RED, bmp.getPixel(bmp.getWidth() / 4, bmp.getHeight() / 2));
        assertColour(Color.BLUE, bmp.getPixel(bmp.getWidth() * 3 / 4, bmp.getHeight() / 2));
        assertColour(Color.WHITE, bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2)); // the border between
        RecyclerView share = result.findViewById(R.id.share_recycler_view);
        share.getChildAt(0).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        System.out.println("URI " + uri);
    }
}
