/*
 * Runs the in-editor photo picker: a multi-select gallery view sits under the collage, and picking
 * photos rebuilds the collage through the presenter. The gallery mode comes from the fragment
 * arguments and decides whether a picked photo is added or replaces the selected one. While the
 * picker is open the middle layout gets a fixed height and dragging is enabled. View destruction
 * undoes both and clears the shared items. Loading callbacks hide the item, background and doodle
 * views until loading ends, and the single-mode flag and camera Uri survive state saving.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.UiThread;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.activity.callback.ListCallback;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;
import com.jalralin.collagemaker.mvp.view.ImageGalleryView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageGalleryFragment extends BaseAttachFragment<ImageGalleryView, ImageGalleryPresenter> implements ImageGalleryView, ListCallback, PhotoGridManager.LoadCallback {

    /**
     * The view binding sets these three fields and nulls them again on unbind.
     */
    GalleryMultiSelectGroupView mGalleryGroupView;

    AppCompatImageView mSignMoreLessView;

    TextView mBtnSelectedFolder;
    /**
     * Starts as the main item's locked state and is cleared when a two-path selection first
     * arrives in removeItems.
     */
    private boolean isSingleMode;
    /**
     * Uri returned by presenter.takePhoto, kept for onActivityResult and written to saved state.
     */
    private Uri cameraImageUri;

    /**
     * Returns 6 both when there are no arguments and when the key is absent.
     */
    private int getGalleryMode() {
        if (getArguments() != null) {
            return getArguments().getInt("Key.Gallery.Mode", 6);
        }
        return 6;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_layout;
    }

    @Override
    protected ImageGalleryPresenter createPresenter() {
        // The presenter learns only once, at creation, whether the mode is a replace-photo mode.
        return new ImageGalleryPresenter(android.support.design.a.b_2.isReplacePhotoMode(getGalleryMode()));
    }

    @Override
    protected String getLogTag() {
        return "ImageGalleryFragment";
    }

    protected void setGalleryExpanded(boolean isExpanded) {
        // Does nothing until both layouts exist.
        if (this.middleLayout != null && this.editLayoutView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.middleLayout.getLayoutParams();
            this.editLayoutView.setDragEnabled(isExpanded);
            // Expanded: the middle layout gets a fixed height of screen height minus
            // updateDisplaySize, its weight is cleared so that height holds, and the drag content
            // height is the screen minus 50 dp. For example, a 1920 px screen with 50 dp = 150 px
            // and a 600 px header offset gives 1170 px. Collapsed: height 0 with weight 1 lets it
            // fill the remaining space again, and the content height drops to 0.
            int maxHeight = DimensionUtils.getScreenHeight(this.appContext) - DimensionUtils.dpToPx(this.appContext, 50.0f);
            int middleLayoutOffsetHeight = this.mGalleryGroupView.getHeaderOffset(this.appContext) - DimensionUtils.dpToPx(this.appContext, 25.0f);
            if (isExpanded) {
                layoutParams.height = DimensionUtils.getScreenHeight(this.appContext) - updateDisplaySize();
                layoutParams.weight = 0.0f;
                LogUtils.debug("ImageGalleryFragment", new StringBuilder().append("layoutParams.height: ").append(layoutParams.height).toString());
                this.editLayoutView.setContentHeight(maxHeight, middleLayoutOffsetHeight);
            } else {
                layoutParams.height = 0;
                layoutParams.weight = 1.0f;
                layoutParams.gravity = 17;
                this.editLayoutView.setContentHeight(0, middleLayoutOffsetHeight);
            }
            this.middleLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setFlag(boolean isSelected) {
        ImageView flag = this.mSignMoreLessView;
        int resId = isSelected ? R.drawable.ic_icon_arrow_up : R.drawable.ic_icon_arrow_down;
        if (flag != null) {
            flag.setImageResource(resId);
        }
    }

    @Override
    public boolean isLoaded() {
        // Always reports loaded.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableItemView();
        // Read before any selection can change it.
        this.isSingleMode = ItemUtils.isMainItemLocked();
        CollageUtils.setAvenirBlackTypeface2(this.appContext, this.mBtnSelectedFolder);
        this.mGalleryGroupView.setBottomMargin(0);
        this.mGalleryGroupView.setGroupListener(this);
        this.mGalleryGroupView.setEditMode(true);
        this.mGalleryGroupView.setCurrentPosition(getGalleryMode());
        this.editLayoutView.releaseViews();
        // 18 is the same cap that onImageSelected and onLoadStart check.
        this.mGalleryGroupView.setMaxSelectCount(18);
        setGalleryExpanded(true);
        // The refresh runs 100 ms later on the UI thread, after the expanded layout has been set.
        UiThread.postDelayed(new GalleryRefreshRunnable(this), 100L);
    }

    @Override
    public void removeItems(ArrayList<String> paths, String uri) {
        // Rebuilds the collage from paths; nothing happens before the edit is ready or for a null
        // or empty list.
        if (isImageEditReady() && paths != null && paths.size() > 0) {
            LogUtils.debug("TesterLog-Collage", new StringBuilder().append("本次拼图选图，张数：").append(paths.size()).toString());
            // The first two-path selection in single mode ends it: background id and mode are
            // copied from the preferences read with true to those written with false, plus the
            // pattern Uri when the mode is 16.
            if (this.isSingleMode && paths.size() == 2) {
                this.isSingleMode = false;
                Preferences.setBackgroundId(this.appContext, Preferences.getBackgroundId(this.appContext, true), false);
                int mode = Preferences.getBackgroundMode(this.appContext, true);
                Preferences.setBackgroundMode(this.appContext, mode, false);
                if (mode == 16) {
                    Preferences.setBgPatternUri(this.appContext, Preferences.getBgPatternUri(this.appContext, true), false);
                }
            }
            // The template resets to 0 and the default for this photo count is stored; three
            // paths, for example, store LayoutUtils.getDefaultTemplateDrawableId(3) under count 3.
            this.gridContainerItem.setSelectedTemplate(0);
            Preferences.setTemplateDrawableId(this.appContext, paths.size(), LayoutUtils.getDefaultTemplateDrawableId(paths.size()));
            // A fresh Rect is filled from maxDisplayRect, so changes the presenter makes to it
            // leave maxDisplayRect as it was.
            Rect showDisplayRect = new Rect();
            showDisplayRect.set(this.maxDisplayRect);
            this.presenter.processCropResult(paths, showDisplayRect, null, null);
            // Items are cleared only after the presenter has been handed the paths.
            ItemUtils.clearItemsAndHolder();
        }
    }

    @Override
    public void onItemRemoved(String uri) {
    }

    @Override
    public void onItemSelected(String uri) {
        this.presenter.replaceSelectedItem(uri);
    }

    @Override
    public void addItems(ArrayList<String> paths, String uri) {
        // Marks the item for uri as selected before the collage is rebuilt.
        this.gridContainerItem.selectItemByPath(uri);
        removeItems(paths, uri);
    }

    public void onClickBtnApply(View view) {
        android.support.design.a.b_2.removeFragment(this.activity, ImageGalleryFragment.class);
    }

    @Override
    public int getCount() {
        // Returns the main grid item's selected index, or -1 when ItemUtils.isMainItem rejects it.
        GridContainerItem gridItem = ItemUtils.getMainItem();
        if (ItemUtils.isMainItem(gridItem)) {
            return gridItem.getSelectedIndex();
        }
        return -1;
    }

    public void onClickBtnCancel(View view) {
        android.support.design.a.b_2.removeFragment(this.activity, ImageGalleryFragment.class);
    }

    @Override
    public void onLoadProgress(int progress) {
        setCurrentIndex(progress);
    }

    @Override
    public void onIndexChanged(int currentIndex) {
        // Keeps the Uri from takePhoto, given the current selection count, so the activity result
        // and saved state can find the photo.
        this.cameraImageUri = this.presenter.takePhoto(this, this.mGalleryGroupView.getSelectedCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mGalleryGroupView.release();
        setGalleryExpanded(false);
        disableItemView();
        ItemUtils.clearItemsAndHolder();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The gallery view is reset here on pause and reloaded in onResume.
        this.mGalleryGroupView.resetAndRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The single-mode flag and the camera Uri, an empty string when there is none, go into
        // saved state for onViewStateRestored.
        if (outState != null) {
            outState.putBoolean("mIsSingle", this.isSingleMode);
        }

        final String imageUri = this.cameraImageUri != null ? this.cameraImageUri.toString() : "";

        outState.putString("IMAGE_PATH_FROM_CAMERA", imageUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mGalleryGroupView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.presenter.processActivityResult(this.activity, requestCode, resultCode, data, this.cameraImageUri);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mGalleryGroupView.collapseFolders();
    }

    @Override
    protected Rect createDisplayRect(int canvasWidth, int canvasHeight) {
        // Display height is the canvas minus 50 dp and one gallery item height from
        // GalleryMultiSelectGroupView.
        return new Rect(0, 0, canvasWidth, (canvasHeight - DimensionUtils.dpToPx(this.appContext, 50.0f)) - GalleryMultiSelectGroupView.computeItemHeight(this.appContext));
    }

    protected int updateDisplaySize() {
        // Height taken below the collage when expanded: 50 dp plus the gallery header offset.
        return DimensionUtils.dpToPx(this.appContext, 50.0f) + this.mGalleryGroupView.getHeaderOffset(this.appContext);
    }

    @Override
    public void onLoadStart(int totalCount) {
        // Item, background and doodle views hide while loading; operations are enabled only for a
        // single photo, and animation stays on below 18 photos.
        CollageUtils.setVisibilityIfChanged(this.itemView, View.GONE);
        CollageUtils.setVisibilityIfChanged(this.backgroundView, View.GONE);
        CollageUtils.setVisibilityIfChanged(this.doodleView, View.GONE);
        enableTouch();
        setOperationEnabled(totalCount == 1);
        setAnimating(totalCount < 18);
    }

    @Override
    public void onLoadFinished(boolean success) {
        // Restores the three views, hides the hint and refreshes the menu whatever the success
        // flag is.
        CollageUtils.setVisibilityIfChanged(this.itemView, View.VISIBLE);
        CollageUtils.setVisibilityIfChanged(this.backgroundView, View.VISIBLE);
        CollageUtils.setVisibilityIfChanged(this.doodleView, View.VISIBLE);
        hideHint();
        updateMenu();
    }

    @Override
    public void onNameChanged(String nameFolder) {
        // Empty names are ignored; the label shows the path's file name, swapped for the recent
        // string resource when that name equals Recent in any case.
        if (!TextUtils.isEmpty(nameFolder)) {
            String showFolderName = PathUtils.getFileName(nameFolder);
            this.mBtnSelectedFolder.setText(showFolderName);
            if (showFolderName.equalsIgnoreCase("Recent")) {
                this.mBtnSelectedFolder.setText(R.string.recent);
            }
        }
    }

    @Override
    public void onImageSelected(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            // In add mode with fewer than 18 selected, the new path joins the selection and the
            // collage is rebuilt from it; in replace mode it replaces the selected path. In both
            // cases the gallery then moves to the photo's group, scans the file into media and
            // sets the recent folder preference before reloading.
            ArrayList<String> paths = this.mGalleryGroupView.getSelectedPaths();
            if (android.support.design.a.b_2.isAddPhotosMode(getGalleryMode()) && paths.size() < 18) {
                paths.add(imagePath);
                this.mGalleryGroupView.addSelectedPath(imagePath);
                this.mGalleryGroupView.restoreSelection(paths);
                removeItems(this.mGalleryGroupView.getSelectedPaths(), imagePath);
            }
            if (android.support.design.a.b_2.isReplacePhotoMode(getGalleryMode())) {
                this.mGalleryGroupView.replaceSelectedPath(imagePath);
            }
            this.mGalleryGroupView.setCurrentGroup(imagePath);
            AnimationUtils2.scanMediaFile(this.activity, imagePath);
            Preferences.setRecentPhotoFolder(this.appContext, "/Recent");
            this.mGalleryGroupView.reload();
        }
    }

    @Override
    public void onSingleImageMode(boolean singleMode) {
        // The menu is disabled whatever singleMode is.
        setOperationEnabled(singleMode);
        setMenuEnabled(false);
    }

    public void updateFolderName() {
        // Scrolls the gallery to the main photo's folder, but only when that item is a
        // GridImageItem.
        ImageItem item = ItemUtils.getMainImageItem();
        if (item instanceof GridImageItem) {
            String groupName = PathUtils.getPathFromUri(item.getOriginalUri());
            this.mGalleryGroupView.scrollToGroup(groupName);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the selection from the container's paths, then the camera Uri and, when saved
        // state exists, the single-mode flag.
        if (this.gridContainerItem != null) {
            this.mGalleryGroupView.restoreSelection(this.gridContainerItem.getFilePaths());
        }

        this.cameraImageUri = SavedStateUtils.getCameraImageUri(savedInstanceState);

        if (savedInstanceState != null) {
            this.isSingleMode = savedInstanceState.getBoolean("mIsSingle");
        }
    }

    public void onClickBtnFolder(View view) {
        // The folder button opens or closes the folder list.
        this.mGalleryGroupView.toggleFolders();
    }
}
