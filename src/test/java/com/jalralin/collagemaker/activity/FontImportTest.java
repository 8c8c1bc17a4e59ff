/*
 * Tests importing a font through the editor's text panel and FileSelectorActivity. A store server
 * is running, and a copy of a bundled Roboto font is placed as fonts/Mine.ttf under the app's
 * external files folder and registered in the media store. fontStoreInEditor walks the editor from
 * the text tool to the open font store; two tests continue from there, one with the selector's
 * real result and one with a path to a missing file. Two further tests drive the selector alone:
 * browsing down to the font, and backing out of a folder outside external storage.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.a.b_2;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.adapter.FontAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.FileExplorerFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.stubs.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Font import: the text panel's font store opens the file selector, and the picked font is
 * copied into the fonts' Custom folder and listed in the panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontImportTest {

    /**
     * The Robolectric application, used for files, assets, preferences and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private StoreServer server;
    private File font;

    @Before
    public void setUp() throws Exception {
        // Granted before any selector or explorer reads storage.
        TestSupport.grantStorage();
        server = TestSupport.startStore();
        // The font lies in a folder named fonts, which browsesFoldersToAFont enters by that name.
        font = new File(app.getExternalFilesDir(null), "fonts/Mine.ttf");
        font.getParentFile().mkdirs();
        // A genuine font from the assets, so the copy check compares real font bytes.
        try (InputStream in = app.getAssets().open("Roboto-Regular.ttf")) {
            Files.copy(in, font.toPath());
        }
        TestSupport.mediaStore();
        // The row gives the file's path and size, so a media-store query over files can list it.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, font.getAbsolutePath());
        row.put(MediaStore.Files.FileColumns.SIZE, font.length());
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    @After
    public void tearDown() {
        TestSupport.stopStore(server);
        TestSupport.resetStaticState();
    }

    /** The single-photo editor with its font store open from the text panel. */
    private ImageEditActivity fontStoreInEditor() throws Exception {
        ImageEditActivity editor = EditorTestSupport.singlePhotoEditor();
        editor.findViewById(R.id.tool_text).performClick();
        TestSupport.idleUntil("the text box", () -> editor.findViewById(R.id.edittext_input).isShown());
        ((android.widget.EditText) editor.findViewById(R.id.edittext_input)).setText("Hello");
        // Applying non-empty text creates the text item that the text panel, and later the font
        // check, work on.
        editor.findViewById(R.id.btn_apply_edit).performClick();
        TestSupport.idleUntil("the text panel", () -> editor.findViewById(R.id.btn_font).isShown());
        editor.findViewById(R.id.btn_font).performClick();
        TestSupport.idleUntil("the font panel", () -> editor.findViewById(R.id.btn_store) != null
                && editor.findViewById(R.id.btn_store).isShown());
        editor.findViewById(R.id.btn_store).performClick();
        // Waits until the import banner, tagged ImportFonts, appears anywhere in the window.
        TestSupport.idleUntil("the import banner", () -> banner(editor) != null);
        return editor;
    }

    private static View banner(Activity activity) {
        // findViewWithTag searches the whole tree under the decor view and returns null when no
        // view has the tag.
        return activity.getWindow().getDecorView().findViewWithTag("ImportFonts");
    }

    @Test
    public void importsAFontFromTheDeviceIntoTheTextPanel() throws Exception {
        ImageEditActivity editor = fontStoreInEditor();
        // The store lies over the text panel, so a tap on the banner's place reaches the banner.
        View banner = banner(editor);
        // getLocationInWindow gives the banner's top-left corner in window coordinates; half its
        // size is added to hit its centre.
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        EditorTestSupport.drag(editor.getWindow().getDecorView(), at[0] + banner.getWidth() / 2f, at[1] + banner.getHeight() / 2f);
        // The banner starts the selector for a result, and the request is kept so it can be
        // answered below.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FileSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, pick.intent).setup().get();
        RecyclerView list = selector.findViewById(R.id.recycler_view);
        // Rows bind after the media-store query; position 0 is the only font that was registered.
        TestSupport.idleUntil("the font list", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a font sets RESULT_OK and remembers its folder under ImportFontDirPath for the
        // next import.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(font.getParent(), Preferences.getPreferences(app).getString("ImportFontDirPath", null));

        // Hands the selector's result intent back to the editor as if the selector had closed.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        File copy = new File(StorePathHelper.getFontPath("Custom"), "Mine.ttf");
        // The Custom folder must receive a byte-for-byte copy.
        assertArrayEquals(Files.readAllBytes(font.toPath()), Files.readAllBytes(copy.toPath()));
        // The imported copy comes first in FontAdapter and is applied to the selected text item.
        assertEquals(copy.getAbsolutePath(), FontAdapter.getFont(0).second);
        assertEquals(copy.getAbsolutePath(), ItemUtils.getSelectedTextItem().getFontName());
    }

    @Test
    public void refusesAFontFileThatIsGone() throws Exception {
        ImageEditActivity editor = fontStoreInEditor();
        banner(editor).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // FONT_PATH is the extra the selector returns, as browsesFoldersToAFont shows; here it
        // names a file that was never written.
        Intent gone = new Intent().putExtra("FONT_PATH", new File(font.getParent(), "Gone.ttf").getPath());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, gone);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.font_import_failed), shadowOf(dialog).getMessage().toString());
        // A missing source leaves no file behind in the Custom folder.
        assertEquals(false, new File(StorePathHelper.getFontPath("Custom"), "Gone.ttf").exists());
    }

    /** The folder browser starts where the last import was and goes down to a font file. */
    @Test
    public void browsesFoldersToAFont() {
        // The remembered folder is the parent of fonts, so the explorer opens one level above the
        // font.
        Preferences.getPreferences(app).edit().putString("ImportFontDirPath", font.getParentFile().getParent()).apply();
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class).setup().get();
        selector.findViewById(R.id.btn_dir).performClick();
        TestSupport.idleUntil("the folder list", () -> row(selector, "fonts") != null);
        row(selector, "fonts").performClick();
        TestSupport.idleUntil("the font file", () -> row(selector, "Mine.ttf") != null);
        row(selector, "Mine.ttf").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The result carries the font's absolute path under FONT_PATH.
        assertEquals(font.getAbsolutePath(), shadowOf(selector).getResultIntent().getStringExtra("FONT_PATH"));
    }

    @Test
    public void backFromAFolderOutsideTheStorageClosesTheExplorerAtTheRoot() {
        // getCacheDir is the app's internal cache, which lies outside external storage.
        Preferences.getPreferences(app).edit().putString("ImportFontDirPath", app.getCacheDir().getAbsolutePath()).apply();
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class).setup().get();
        selector.findViewById(R.id.btn_dir).performClick();
        EditorTestSupport.idle();
        // Presses back until no FileExplorerFragment is found, at most 30 times, so the test ends
        // even if the explorer never closes.
        for (int i = 0; i < 30 && b_2.findFragment(selector, FileExplorerFragment.class) != null; i++) {
            selector.onBackPressed();
            EditorTestSupport.idle();
        }
        assertNull(b_2.findFragment(selector, FileExplorerFragment.class));
    }

    /** The row of the explorer list that shows the name. */
    private static View row(FileSelectorActivity selector, String name) {
        View explorer = selector.findViewById(R.id.fragment_file_explorer);
        // Returns null while the explorer is not shown, which lets callers poll with idleUntil.
        RecyclerView list = explorer == null ? null : explorer.findViewById(R.id.recycler_view);
        // Only the attached child views are searched, so a name scrolled out of view is not found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            android.widget.TextView label = list.getChildAt(i).findViewById(R.id.name);
            // contentEquals compares directly with the label's CharSequence.
            if (name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
