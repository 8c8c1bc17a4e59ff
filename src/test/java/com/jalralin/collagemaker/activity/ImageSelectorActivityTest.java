/*
 * Tests the photo picker, ImageSelectorActivity. setUp writes three one-colour JPEGs under DCIM
 * and registers them in the media store with falling modification times, so the list of paths in
 * photos matches the order the picker is expected to show. Tests open the picker from a
 * MainActivity home button, tap cells through tap, and read the intent the picker starts or the
 * result it sets. cameraApp registers a camera for ACTION_IMAGE_CAPTURE and answerCamera plays it,
 * writing a photo where the capture intent asked. Other tests cover the pick limits, picks across
 * folders, an unreadable photo and the storage permission prompt.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Pick photos: the home button opens the picker, which lists the media store's photos and hands
 * the picked ones to the editor for the mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest {

    private Application app;
    /**
     * The three photo paths in the order written, red, green then blue.
     */
    private final List<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.mediaStore();
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            File photo = TestSupport.photo(dir, "p" + i + ".jpg", colours[i], Color.WHITE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
            // Times 1000, 999 and 998, one per photo in the order written.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 - i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            photos.add(photo.getAbsolutePath());
        }
    }

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    private ImageSelectorActivity openPicker(int homeButton) {
        // The picker is reached as the user reaches it, from a home button; Robolectric does not
        // launch the started activity, so it is built here from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(homeButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
    }

    private static GridView grid(ImageSelectorActivity picker) {
        GalleryMultiSelectGroupView gallery = picker.findViewById(R.id.gallery_view);
        // The grid is used only once the folder adapter exists and the grid's adapter lists more
        // than 4 entries.
        TestSupport.idleUntil("the photo list", () -> gallery.getFolderAdapter() != null
                && ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount() > 4);
        return gallery.findViewById(R.id.gridView);
    }

    private static android.content.pm.ResolveInfo cameraApp() {
        // A package and class name are enough for the package manager to resolve the capture
        // intent to this entry.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        return camera;
    }

    /**
     * Plays the camera app the activity started for a photo: writes the photo's bytes where it was
     * asked to and returns RESULT_OK; hands back the capture intent.
     */
    private Intent answerCamera(android.app.Activity activity, File photo) throws java.io.IOException {
        // The capture intent the activity started for a result; its EXTRA_OUTPUT names where the
        // photo must go.
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        android.net.Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's FileProvider.
        assertEquals(app.getPackageName() + ".fileprovider", output.getAuthority());
        // Writes the photo's bytes through the content resolver to that URI.
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(photo.toPath()));
        }
        // RESULT_OK comes with no data intent, so the activity must take the photo from the URI it
        // chose.
        shadowOf(activity).receiveResult(capture.intent, android.app.Activity.RESULT_OK, null);
        return capture.intent;
    }

    /** Taps the photo at index (0 is the camera cell) of the shown folder. */
    private static void tap(GridView grid, int index) {
        // Headers take full rows of numColumns positions before the cells: one header in 4 columns
        // puts index 1 at position 5.
        int position = ((HeaderGridView) grid).getHeaderViewCount() * grid.getNumColumns() + index;
        grid.performItemClick(null, position, position);
    }

    @Test
    public void picksThreePhotosAndOpensTheGridEditor() {
        TestSupport.grantStorage();
        ImageSelectorActivity picker = openPicker(R.id.home_collage);
        GridView grid = grid(picker);
        // Cells 1 to 3 are the three photos after the camera cell.
        for (int i = 1; i <= 3; i++) {
            tap(grid, i);
        }
        picker.findViewById(R.id.btn_apply).performClick();

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(16, editor.getIntExtra("EXTRA_KEY_MODE", 0));
        // The paths arrive in tap order, which here is the photos' order.
        assertEquals(photos, editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        // The intent also sets EXTRA_KEY_FAST_COLLAGE.
        assertTrue(editor.getBooleanExtra("EXTRA_KEY_FAST_COLLAGE", false));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void keepsThePickLimitsOfGridAndFreeStyle() {
        TestSupport.grantStorage();
        ImageSelectorActivity grid = openPicker(R.id.home_collage);
        GridView photosView = grid(grid);
        for (int i = 0; i < 18; i++) {
            // 18 taps cycling over the three photos: the same photo can be picked more than once.
            tap(photosView, 1 + i % 3);
        }
        GalleryMultiSelectGroupView gallery = grid.findViewById(R.id.gallery_view);
        assertEquals(18, gallery.getSelectedCount());
        // The 19th tap is refused and the count stays at 18.
        tap(photosView, 1);
        assertEquals(18, gallery.getSelectedCount());
        assertEquals(app.getString(R.string.collage_select_photo_limit_hint, "18"), ShadowToast.getTextOfLatestToast());

        // Free style opened from its editor's add button: 15 less the photos the editor holds.
        Intent add = new Intent(app, ImageSelectorActivity.class).putExtra("FROM_FREE", true).putExtra("FREE_COUNT", 13);
        ImageSelectorActivity free = Robolectric.buildActivity(ImageSelectorActivity.class, add).setup().get();
        photosView = grid(free);
        tap(photosView, 1);
        tap(photosView, 2);
        // The third tap passes the limit, so it is refused with the hint naming 15.
        tap(photosView, 3);
        assertEquals(app.getString(R.string.collage_select_photo_limit_hint, "15"), ShadowToast.getTextOfLatestToast());
        free.findViewById(R.id.btn_apply).performClick();
        // Opened from the editor, the picker ends with a result holding the added paths under
        // ADD_PATHS instead of starting an editor.
        assertEquals(4097, shadowOf(free).getResultCode());
        // Only the first two taps made it into the picks.
        assertEquals(photos.subList(0, 2), shadowOf(free).getResultIntent().getStringArrayListExtra("ADD_PATHS"));
    }

    /** Picks made in "Recent" show in their own folder and the other way round. */
    @Test
    public void picksFollowTheUserAcrossFolders() throws Exception {
        File other = TestSupport.photo(new File(app.getExternalFilesDir(null), "Pictures"), "q.jpg", Color.GRAY, Color.WHITE);
        // A fourth photo in another folder, so picks can be made in two folders.
        TestSupport.addToMediaStore(other);
        TestSupport.grantStorage();
        ImageSelectorActivity picker = openPicker(R.id.home_collage);
        GridView photosView = grid(picker);
        tap(photosView, 1);
        // Two taps on one cell pick that photo twice.
        tap(photosView, 1);

        openFolder(picker, photos.get(0));
        // In the first photo's own folder its badge shows both picks made in Recent.
        assertEquals("2", badge(photosView, 1));
        openFolder(picker, other.getAbsolutePath());
        tap(photosView, 1);
        openFolder(picker, "/Recent");
        assertEquals("2", badge(photosView, 1));
        // Back in Recent, the first photo's cell still shows 2 and cell 4 shows the pick made in
        // the other folder.
        assertEquals("1", badge(photosView, 4));

        picker.findViewById(R.id.btn_apply).performClick();
        List<String> picked = java.util.Arrays.asList(photos.get(0), photos.get(0), other.getAbsolutePath());
        // The picks reach the editor in the order made, across folders.
        assertEquals(picked, shadowOf(picker).getNextStartedActivity().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    }

    /** Opens the folder list from the header and picks the folder of the path. */
    private static void openFolder(ImageSelectorActivity picker, String path) {
        picker.findViewById(R.id.gallery_header).performClick();
        android.widget.ListView folders = picker.findViewById(R.id.folders_list_view);
        // "/Recent" is matched as given; any other path is matched by its parent folder.
        String folder = path.startsWith("/Recent") ? path : new File(path).getParent();
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (folder.equals(((com.jalralin.collagemaker.activity.gallery.data.MediaClassifyAdapter) folders.getAdapter()).getPathAt(i))) {
                folders.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no row holds the folder.
        throw new AssertionError("no folder " + folder);
    }

    /** The pick count the cell at index shows, or "" when it shows none. */
    private static String badge(GridView grid, int index) {
        int position = ((HeaderGridView) grid).getHeaderViewCount() * grid.getNumColumns() + index;
        // Builds the cell's view fresh from the adapter, so the badge is read even when the cell
        // is not shown.
        android.widget.TextView count = grid.getAdapter().getView(position, null, grid).findViewById(R.id.gallery_count);
        return count.getVisibility() == android.view.View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void mirrorOpensTheEditorOnTheTappedPhotoAndRefusesAnUnreadableOne() throws Exception {
        File broken = new File(app.getExternalFilesDir(null), "DCIM/broken.jpg");
        // Text bytes under a .jpg name give a media-store entry that cannot be decoded.
        java.nio.file.Files.write(broken.toPath(), "not a photo".getBytes());
        TestSupport.addToMediaStore(broken);
        TestSupport.grantStorage();
        ImageSelectorActivity picker = openPicker(R.id.home_mirror);
        GridView photosView = grid(picker);

        // Cell 4, the unreadable file, gives the failure toast and starts nothing.
        tap(photosView, 4);
        assertEquals(app.getString(R.string.open_image_failed_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());

        // Cell 2 is the green photo; a single tap here opens the editor at once with just that
        // photo.
        tap(photosView, 2);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(32, editor.getIntExtra("EXTRA_KEY_MODE", 0));
        assertEquals(photos.subList(1, 2), editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    }

    /**
     * Without storage access the prompt shows instead of the photos; closing it leaves the
     * picker, allowing loads them.
     */
    @Test
    public void asksForStorageAccessBeforeShowingPhotos() {
        // Storage is not granted yet, so this picker shows the prompt; its close button ends the
        // picker.
        ImageSelectorActivity closed = openPicker(R.id.home_pin_board);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        closed.findViewById(R.id.btn_close).performClick();
        assertTrue(closed.isFinishing());

        ImageSelectorActivity picker = openPicker(R.id.home_pin_board);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(picker.getSupportFragmentManager().findFragmentByTag(
                com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment.class.getName()));
        picker.findViewById(R.id.btn_allow_storage_access).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        // The prompt's allow button asks for WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // -1 is PERMISSION_DENIED; the picker records the denial in preferences.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(com.jalralin.collagemaker.appdata.Preferences.getPreferences(picker).getBoolean("HasDeniedStorageAccess", false));

        TestSupport.grantStorage();
        // 0 is PERMISSION_GRANTED; with the grant in place the photos load and can be tapped.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        tap(grid(picker), 1);
        picker.findViewById(R.id.btn_apply).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        // The pin-board home button leads to the free-style editor.
        assertEquals(ImageFreeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photos.subList(0, 1), editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    }

    /** The camera cell asks a camera app to write a new file, which joins the picks. */
    @Test
    public void addsACameraPhotoToThePicks() throws Exception {
        TestSupport.grantStorage();
        // Without a resolvable camera app, a tap on the camera cell has nothing to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp());
        ImageSelectorActivity picker = openPicker(R.id.home_collage);
        // Cell 0 is the camera cell.
        tap(grid(picker), 0);

        File shot = TestSupport.photo(app.getCacheDir(), "shot.jpg", Color.BLACK, Color.YELLOW);
        Intent capture = answerCamera(picker, shot);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        picker.findViewById(R.id.btn_apply).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        ArrayList<String> paths = editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        assertEquals(1, paths.size());
        // The one path holds a file as long as the shot, so the camera's bytes were kept in the
        // picks.
        assertEquals(shot.length(), new File(paths.get(0)).length());
    }

    /** From the editor: its gallery's camera cell adds the new photo to the collage. */
    @Test
    public void editorGalleryAddsACameraPhoto() throws Exception {
        TestSupport.grantStorage();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp());
        ImageEditActivity editor = EditorTestSupport.singlePhotoEditor();
        // The editor's gallery tool shows the same photo grid, camera cell included.
        editor.findViewById(R.id.tool_gallery).performClick();
        TestSupport.idleUntil("the gallery", () -> editor.findViewById(R.id.gridView) != null
                && ((GridView) editor.findViewById(R.id.gridView)).getAdapter().getCount() > 4);
        tap(editor.findViewById(R.id.gridView), 0);

        answerCamera(editor, new File(photos.get(0)));
        // The new photo joins the single photo already in the editor, giving two paths.
        TestSupport.idleUntil("the collage of two", () -> ItemUtils.getMainItemPaths() != null
                && ItemUtils.getMainItemPaths().size() == 2);
        // The added file has the written photo's length, so the camera's bytes reached the
        // collage.
        assertEquals(new File(photos.get(0)).length(), new File(ItemUtils.getMainItemPaths().get(1)).length());
    }
}
