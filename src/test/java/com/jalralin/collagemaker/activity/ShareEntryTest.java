/*
 * Tests simulate another app sharing images into the three share entry activities. Content URIs
 * are backed by byte streams registered on the shadow ContentResolver, and file URIs point at
 * photos made in the app's folders. throughDummy runs an entry, checks that it finished and
 * started DummyActivity, then runs DummyActivity until it finishes and returns the editor intent
 * it started. The tests check the editor class and mode each entry picks, that content URIs are
 * copied while file URIs pass through as paths, the labels shown in other apps' choosers, and what
 * happens to shares with no pictures or with unreadable content.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.jalralin.collagemaker.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Share-in: another app shares images; the entry hands them through DummyActivity, which
 * copies them and opens the editor in the entry's mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    /** A content URI of another app that serves the bytes of a photo made here (copied in). */
    private Uri shared(String name, int colour) throws Exception {
        // The photo is drawn into the cache folder and its bytes are kept, so a later copy can be
        // compared with it byte for byte.
        byte[] bytes = Files.readAllBytes(TestSupport.photo(app.getCacheDir(), name, colour, Color.WHITE).toPath());
        Uri uri = Uri.parse("content://other.gallery/images/" + name);
        // The supplier returns a new stream on each open, so the URI can be read more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** Runs the entry with the intent, then DummyActivity with what the entry started. */
    private Intent throughDummy(Class<? extends Activity> entryClass, Intent share) {
        Activity entry = Robolectric.buildActivity(entryClass, share).setup().get();
        // The entry hands on the images and finishes itself.
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), next.getComponent().getClassName());
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, next).setup().get();
        // DummyActivity finishes only after it has started the editor, so the looper is idled
        // until then.
        TestSupport.idleUntil("the editor", () -> dummy.isFinishing());
        return shadowOf(dummy).getNextStartedActivity();
    }

    @Test
    public void sharedImagesOpenTheFreeStyleEditor() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(shared("a.jpg", Color.RED));
        uris.add(Uri.fromFile(TestSupport.photo(app.getExternalFilesDir(null), "b.jpg", Color.BLUE, Color.WHITE)));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        Intent editor = throughDummy(ShareEntryGridActivity.class, share);
        assertEquals(ImageFreeActivity.class.getName(), editor.getComponent().getClassName());
        ArrayList<String> paths = editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        assertEquals(2, paths.size());
        // The content URI was copied: the first path is a local file holding the same bytes as the
        // source photo.
        assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "a.jpg").toPath()),
                Files.readAllBytes(new File(paths.get(0)).toPath()));
        // The file URI is passed on as its own path, without a copy.
        assertEquals(uris.get(1).getPath(), paths.get(1));
    }

    @Test
    public void eachEntryOpensItsModeAndSkipsWhatItCannotUse() throws Exception {
        // The "free" entry opens the grid editor, as the code has it.
        Intent single = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, shared("a.jpg", Color.RED));
        Intent editor = throughDummy(ShareEntryFreeActivity.class, single);
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(16, editor.getIntExtra("EXTRA_KEY_MODE", 0));

        editor = throughDummy(ShareEntryEditActivity.class, single);
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        // The two entries open the same editor and differ only in the mode extra, 16 against 1.
        assertEquals(1, editor.getIntExtra("EXTRA_KEY_MODE", 0));

        // In another app's chooser each entry's label names the editor it opens.
        android.content.pm.PackageManager pm = app.getPackageManager();
        // Labels are read through PackageManager, so they are the ones other apps' choosers show.
        assertEquals("Pin board", pm.getActivityInfo(new ComponentName(app, ShareEntryGridActivity.class), 0).loadLabel(pm).toString());
        assertEquals("Grid collage", pm.getActivityInfo(new ComponentName(app, ShareEntryFreeActivity.class), 0).loadLabel(pm).toString());
        assertEquals("Edit photo", pm.getActivityInfo(new ComponentName(app, ShareEntryEditActivity.class), 0).loadLabel(pm).toString());

        // The grid entry takes only several images.
        Activity grid = Robolectric.buildActivity(ShareEntryGridActivity.class, single).setup().get();
        assertTrue(grid.isFinishing());
        // Given a single image, the grid entry finishes without starting anything.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    /** Several shared files of which none is a picture: each entry says so and closes. */
    @Test
    public void aShareOfNoPicturesClosesWithAMessage() {
        Uri text = Uri.parse("content://other.gallery/notes/1");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(text, () -> new ByteArrayInputStream("text".getBytes()));
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(text);
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The grid and free entries are checked here; the edit entry instead shows a dialog, which
        // is covered in the next test.
        for (Class<? extends Activity> entryClass : java.util.Arrays.asList(ShareEntryGridActivity.class, ShareEntryFreeActivity.class)) {
            // Toasts are reset so the message checked comes from this entry.
            ShadowToast.reset();
            Activity entry = Robolectric.buildActivity(entryClass, share).setup().get();
            assertTrue(entry.isFinishing());
            assertNull(shadowOf(entry).getNextStartedActivity());
            assertEquals(app.getString(R.string.file_not_support), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anUnreadableShareIsReportedNotOpened() throws Exception {
        Uri text = Uri.parse("content://other.gallery/notes/1");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(text, () -> new ByteArrayInputStream("text".getBytes()));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, text);
        ShareEntryEditActivity entry = Robolectric.buildActivity(ShareEntryEditActivity.class, share).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the dialog finishes the entry and starts a report mail whose text begins with
        // the not-supported message.
        dialog.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        Intent mail = shadowOf(entry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.file_not_support)));

        // A URI that passed the entry but can no longer be read ends in the open-failed hint.
        ArrayList<String> gone = new ArrayList<>();
        // gone.jpg is never created, so the URI can't be read when DummyActivity gets it directly.
        gone.add(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")).toString());
        Intent dummyIntent = new Intent(app, DummyActivity.class).putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", gone);
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, dummyIntent).setup().get();
        TestSupport.idleUntil("the hint", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.open_image_failed_hint), ShadowToast.getTextOfLatestToast());
        // DummyActivity shows the open-failed hint and starts no editor.
        assertNull(shadowOf(dummy).getNextStartedActivity());
    }
}
