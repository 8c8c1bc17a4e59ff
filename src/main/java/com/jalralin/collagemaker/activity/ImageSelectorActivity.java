/*
 * Picks photos for one editor mode and hands them on. The mode comes from the starting intent and
 * is written back to AppState. The gallery loads only once storage permission is granted. Until
 * then the storage prompt stands in for it, and a refusal is recorded in Preferences. Each change
 * in the gallery's selection comes back through the ListCallback methods into refreshSelection,
 * which redraws the horizontal strip of picked photos. A removal from the strip goes back to the
 * gallery through onItemRemove. A camera capture is tracked by mCameraUri from takePhoto until
 * onActivityResult, where it becomes either a pick or a direct open of the editor.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PermissionUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.activity.adapter.SelectedImagesAdapter;
import com.jalralin.collagemaker.activity.callback.ListCallback;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.FileProvider;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.presenter.MainPresenter;

import java.io.File;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The photo picker. In grid mode (16) up to 18 photos are picked, in free style (2) up to 15, less
 * the photos the free-style editor already holds (FREE_COUNT); single-photo edit (1) and mirror
 * (32) open the editor on the first photo tapped. "Next" opens the editor for the mode, or, when
 * started from free style (FROM_FREE), answers with result code 4097 and ADD_PATHS.
 */
public class ImageSelectorActivity extends BaseActivity implements ListCallback,
        SelectedImagesAdapter.OnRemoveListener, View.OnClickListener {

    static final int RESULT_ADD_PATHS = 4097;
    /**
     * Lets onActivityResult tell the camera's answer apart from any other result.
     */
    private static final int REQUEST_TAKE_PHOTO = 4;

    GalleryMultiSelectGroupView mSelectorController;
    private SelectedImagesAdapter mSelectedAdapter;
    private AnimCircleView mCircleView;
    private MainPresenter mPresenter;
    private int mMode;
    private boolean mFromFree;
    /**
     * Plain file URI of the capture in progress. It is set in takePhoto and cleared on the first
     * camera result, so a second or stale result finds null and is ignored.
     */
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // An explicit EXTRA_KEY_MODE wins; without one the picker keeps AppState's current mode.
        mMode = getIntent().getIntExtra("EXTRA_KEY_MODE", AppState.getCurrentMode());
        mFromFree = getIntent().getBooleanExtra("FROM_FREE", false);
        // FROM_FREE forces free style (2) whatever mode was passed, so the cap below becomes 15.
        if (mFromFree) {
            mMode = 2;
        }
        // Written back so that AppState.isEditOrMirrorMode, checked after a camera capture, sees
        // this picker's mode.
        AppState.setCurrentMode(mMode);
        mPresenter = new MainPresenter();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        mCircleView = findViewById(R.id.circle_view);

        mSelectorController = findViewById(R.id.gallery_view);
        mSelectorController.setGroupListener(this);
        // Only mode 2 gets 15; every other mode, the single-photo ones included, gets 18.
        mSelectorController.setMaxSelectCount(mMode == 2 ? 15 : 18);
        // FREE_COUNT defaults to 0, so a picker not started from free style reserves nothing.
        mSelectorController.setReservedCount(getIntent().getIntExtra("FREE_COUNT", 0));
        mSelectorController.setEnabled(false);

        RecyclerView selectedView = findViewById(R.id.recycler_view);
        selectedView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // This activity is passed as the strip's remove listener, so a tap on a strip item arrives
        // in onItemRemove.
        mSelectedAdapter = new SelectedImagesAdapter(this, mSelectorController.getFolderAdapter(), this);
        selectedView.setAdapter(mSelectedAdapter);

        if (PermissionUtils.hasStoragePermission(this)) {
            // post runs the starter on a later pass of the main looper, after onCreate has
            // returned.
            mSelectorController.post(new ImageSelectorStarter(this));
        } else {
            showStorageAccess();
        }
    }

    void startSelector() {
        mSelectorController.loadImages();
    }

    /**
     * Instead of the photos, the storage prompt asks for the permission.
     */
    void showStorageAccess() {
        AllowStorageAccessFragment fragment = android.support.design.a.b_2.showStorageAccessPrompt(this);
        // No fragment may come back, and then no listener is attached.
        if (fragment != null) {
            fragment.setStorageAccessListener(new SelectorStorageAccessListener(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.allGranted(grantResults)) {
            mSelectorController.post(new ImageSelectorStarter(this));
        } else {
            // The denial is stored in Preferences, where SettingActivity checks it before sending
            // the user to the system settings.
            Preferences.setHasDeniedStorageAccess(this, true);
            showStorageAccess();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSelectorController != null) {
            mSelectorController.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_apply:
                // An empty selection reaches openEditor, which then does nothing.
                openEditor(mSelectorController.getSelectedPaths());
                break;
        }
    }

    private void openEditor(ArrayList<String> paths) {
        // With no photos there is nothing to open, so both apply with no picks and a null list are
        // no-ops.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        LogUtils.log("ImageSelectorActivity", "selected paths=" + paths + ", mode=" + mMode);
        if (mFromFree) {
            Intent data = new Intent();
            // setResult comes before finish so the free-style caller receives ADD_PATHS with code
            // 4097.
            data.putStringArrayListExtra("ADD_PATHS", paths);
            setResult(RESULT_ADD_PATHS, data);
            finish();
            return;
        }
        mPresenter.openImageEditorForPaths(this, paths, mMode);
    }

    private void refreshSelection(ArrayList<String> paths) {
        mSelectedAdapter.setSelectedPaths(paths);
        mSelectedAdapter.notifyDataSetChanged();
        // The first pick of the first use points at the apply button once.
        if (paths.size() == 1 && Preferences.getPreferences(this).getBoolean("enabledShowSelectorAnimCircle", true)) {
            // The flag is cleared before the circle is shown, so even a repeated first pick never
            // shows it twice. For example, the first single pick sees true and shows the circle;
            // the next single pick sees false and skips it.
            Preferences.getPreferences(this).edit().putBoolean("enabledShowSelectorAnimCircle", false).apply();
            mCircleView.setVisibility(View.VISIBLE);
            // Started by post so the circle begins after the view has become visible.
            mCircleView.post(new AnimCircleStarter(this, mCircleView));
        }
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public int getCount() {
        return -1;
    }

    /**
     * Called after a pick was taken back.
     */
    @Override
    public void addItems(ArrayList<String> paths, String path) {
        refreshSelection(paths);
    }

    /**
     * Called after a photo was picked.
     */
    @Override
    public void removeItems(ArrayList<String> paths, String path) {
        refreshSelection(paths);
    }

    @Override
    public void onItemSelected(String path) {
    }

    /**
     * Single-photo modes report the tapped photo here instead of picking it.
     */
    @Override
    public void onItemRemoved(String path) {
        // A single tapped or captured path is wrapped in a list of one, so openEditor handles it
        // like a multi-photo selection.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        openEditor(paths);
    }

    @Override
    public void onIndexChanged(int index) {
        // The index is not used; any call here starts the camera.
        takePhoto();
    }

    @Override
    public void onNameChanged(String name) {
    }

    @Override
    public void setFlag(boolean flag) {
    }

    @Override
    public void onItemRemove(String path, int position) {
        // The strip passes both path and position so the gallery can drop that pick.
        mSelectorController.onItemAction(path, position);
    }

    /**
     * The camera app writes into a new hidden file of the save folder.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app to answer the intent, nothing happens.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        File photoFile;
        try {
            // If the target file cannot be created, the camera is not started.
            photoFile = AppUtils.createCameraTempFile(this, ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Two URIs are used for one file: the plain one is kept to read the path later, while the
        // camera gets the FileProvider URI plus a write grant.
        mCameraUri = Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getFileUri(this, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and camera results with no capture pending, are ignored.
        if (requestCode != REQUEST_TAKE_PHOTO || mCameraUri == null) {
            return;
        }
        File photoFile = new File(mCameraUri.getPath());
        // Cleared before any check, so each capture is handled exactly once.
        mCameraUri = null;
        // A cancel deletes the file silently. An OK result with an empty file also deletes it, but
        // shows the failure toast.
        if (resultCode != RESULT_OK || photoFile.length() == 0) {
            photoFile.delete();
            if (resultCode == RESULT_OK) {
                AppUtils.showToast(getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
            }
            return;
        }
        String path = photoFile.getAbsolutePath();
        AnimationUtils2.sendScanBroadcast(this, path);
        // In edit and mirror modes the photo opens the editor at once, as a tap would. Other modes
        // add it to the selection and redraw the strip.
        if (AppState.isEditOrMirrorMode()) {
            onItemRemoved(path);
            return;
        }
        mSelectorController.addSelectedPath(path);
        refreshSelection(mSelectorController.getSelectedPaths());
    }
}
