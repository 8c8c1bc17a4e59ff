/*
 * Presents the photo-picking panel. It starts the camera into a temporary file, turns a gallery or
 * camera result into a file path for the view, and swaps the selected collage cell's image through
 * ItemReplaceHelper. takePhoto creates the file, launches the capture with request code 4 and
 * returns the file's Uri. processActivityResult then checks that result and, for code 4, resolves
 * the Uri to a path and hands it to view.onImageSelected. The selected cell index crosses a
 * restart through onSaveState and onRestoreState, and onActivityCreate uses the restored index to
 * reselect the cell.
 */
package com.jalralin.collagemaker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.adjust.ItemReplaceHelper;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.ImageGalleryView;

import java.io.File;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageGalleryPresenter
        extends BaseImagePresenter<ImageGalleryView>
        implements ItemReplaceHelper.ReplaceCallback {

    /**
     * Cell index restored by onRestoreState. It stays -1 until then and is read only by
     * onActivityCreate to reselect that cell.
     */
    private int selectedIndex = -1;
    /**
     * Performs the actual swap of a cell's image for replaceSelectedItem, reporting back to this
     * presenter as its ReplaceCallback.
     */
    private ItemReplaceHelper itemReplacer = ItemReplaceHelper.create(context, this);

    /**
     * When true, takePhoto skips the 18-photo cap.
     */
    private boolean limitPhotos;

    /**
     * 构造函数
     */
    public ImageGalleryPresenter(boolean limitPhotos) {
        this.limitPhotos = limitPhotos;
    }

    @Override
    public boolean onActivityCreate(Intent activityIntent, Bundle arguments,
                                    Bundle savedInstanceState) {
        super.onActivityCreate(activityIntent, arguments, savedInstanceState);
        // With no restored state the index is -1. The instanceof check also rejects a null result,
        // so the item and tab are set only when an item exists at that index.
        GridImageItem selectedItem = ItemUtils.getMainImageItemAt(selectedIndex);
        if (selectedItem instanceof GridImageItem) {
            ItemUtils.setSelectedItem(selectedItem);
            view.setSelectedTab(1);
        }
        return true;
    }

    /**
     * 保存状态
     */
    @Override
    public void onSaveState(Bundle params) {
        LogUtils.d("ImageGalleryPresenter", "onSaveInstanceState");
        GridContainerItem mainItem = ItemUtils.getMainItem();
        // Stores -1 when ItemUtils does not treat the current item as the main one, so a later
        // restore has no cell to reselect.
        params.putInt("mPreviousSelectedIndex",
                !ItemUtils.isMainItem(mainItem) ? -1 : mainItem.getSelectedIndex());
    }

    public void clearSelection() {
        view.hideHint();
        view.setSelectedTab(1);
    }

    /**
     * 处理来自gallery或者相机的返回
     */
    public boolean processActivityResult(final AppCompatActivity activity, int requestCode,
                                         int resultCode, Intent data, Uri uri) {

        LogUtils.d("ImageGalleryPresenter", "processActivityResult start");
        AnalyticsTracker.logEvent("ImageSelector:onActivityResult:" + requestCode
                + ", resultCode=" + resultCode + ", Intent=" + data + ", uri=" + uri);

        // Failures are checked in order: no activity, then a cancelled or failed result, then a
        // missing Intent. The last two also delete the file behind uri, so an unused capture file
        // is not left behind.
        if (activity == null) {
            LogUtils.d("ImageGalleryPresenter", "processActivityResult failed: activity == null");
            return false;
        } else if (resultCode != Activity.RESULT_OK) {
            PathUtils.deleteFile(PathUtils.getPathFromUri(uri));
            LogUtils.d("ImageGalleryPresenter", "processActivityResult failed: resultCode != Activity.RESULT_OK");
            return false;
        } else if (data == null && requestCode != 4) {
            PathUtils.deleteFile(PathUtils.getPathFromUri(uri));
            AppUtils.showToast(activity.getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
            return false;
        }
        // Only camera results are turned into a path here. A result with any other code that
        // passed the checks above falls through to return false with nothing done.
        if (requestCode == 4) {
            Uri resultUri = null;
            if (requestCode != 4) {
                LogUtils.d("ImageGalleryPresenter", "processTakePhotoResult failed: requestCode != MessageDef.TAKE_PHOTO_REQUEST_CODE");
            } else if (uri == null) {
                LogUtils.d("ImageGalleryPresenter", "processTakePhotoResult failed: uri == null");
            } else {
                try {
                    // Grants read access to the package first, then resolves uri to a file. Any
                    // failure deletes the file and leaves resultUri null, which leads to the
                    // failure toast below.
                    activity.grantUriPermission("photocollage.photoeditor.photocollageeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    LogUtils.d("ImageGalleryPresenter", "Take photo filePath=" + uri);
                    String filePath = android.support.design.a.b_2.getFileFromUri(activity, uri).getAbsolutePath();
                    resultUri = PathUtils.toUri(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    PathUtils.deleteFile(PathUtils.getPathFromUri(uri));
                }
            }
            if (resultUri != null) {
                String path = PathUtils.getPathFromUri(resultUri);
                view.onImageSelected(path);
            } else {
                LogUtils.d("ImageGalleryPresenter", "postProcessActivityResult failed: uri == null");
                AppUtils.showToast(context.getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
            }
        }
        // Returns false on every path, so success reaches the view only through onImageSelected,
        // not through this value.
        return false;
    }

    /**
     * The restore flag is not read: every call clears the selection and returns to tab 1.
     */
    public void resetAndRefresh(boolean restore) {
        view.clearSelection();
        view.setSelectedTab(1);
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    @Override
    public String getTag() {
        return "ImageGalleryPresenter";
    }

    @Override
    public void onRestoreState(Bundle params) {
        LogUtils.d(getTag(), "onRestoreInstanceState");
        // Defaults to 0, not the -1 that onSaveState writes, when the key is missing, so a Bundle
        // without it makes onActivityCreate look up cell 0.
        selectedIndex = params.getInt("mPreviousSelectedIndex", 0);
    }

    /**
     * Returns the temp file's Uri, which processActivityResult later receives as uri for code 4.
     * Returns null when there is no fragment activity, the photo cap is reached, no camera app
     * exists or the file cannot be created.
     */
    public Uri takePhoto(Fragment fragment, int imageCount) {
        Uri photoUri = null;
        if (fragment == null || fragment.getActivity() == null) {
            LogUtils.d("ImageGalleryPresenter", "processStartUpCamera failed: fragment == null || fragment.getActivity() == null");
            return null;
        }
        Activity activity;

        if (fragment.getActivity() instanceof AppCompatActivity) {
            activity = (BaseActivity) (fragment.getActivity());
        } else {
            LogUtils.d("ImageGalleryPresenter", "processStartUpCamera failed: activity not a AppCompatActivity instance");
            return null;
        }
        // Example: in unlimited mode with imageCount 18, the limit hint is shown with "18" and
        // null is returned, while 17 proceeds.
        if (!limitPhotos && imageCount >= 18) {
            String content = activity.getString(R.string.collage_select_photo_limit_hint, String.valueOf(18));
            AppUtils.showToast(content, Toast.LENGTH_SHORT);
            return null;
        }
        // Start the camera app, letting it write the photo into a new temporary file
        File photoFile;
        if (fragment.getActivity() == null) {
            LogUtils.d("CameraUtils", "takePhoto failed, fragment == null || fragment.getActivity() == null");
            photoFile = null;
        } else {
            AnalyticsTracker.logEvent("CameraUtils:takePhoto-Fragment");
            Activity hostActivity = fragment.getActivity();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // Without an app that handles image capture, no file is created and null is returned.
            if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
                try {
                    photoFile = AppUtils.createCameraTempFile(hostActivity, ".jpg");
                } catch (Exception e) {
                    LogUtils.e("CameraUtils", "take photo create file failed!", e);
                    e.printStackTrace();
                    photoFile = null;
                }
                // The capture starts only when a file exists, and request code 4 is what
                // processActivityResult treats as a camera result.
                if (photoFile != null) {
                    if (Build.VERSION.SDK_INT > 23) {
                        // Newer Android versions need a content URI from the FileProvider
                        Uri uriForFile = FileProvider.getUriForFile(hostActivity,
                                AppUtils.getPackageName2() + AppUtils.fileProviderSuffix, photoFile);
                        LogUtils.d("CameraUtils", "getUriForFile uri=" + uriForFile);
                        intent.putExtra("output", uriForFile);
                        intent.setFlags(536870912);
                        intent.putExtra("android.intent.extra.videoQuality", 1);
                    } else {
                        // Older versions pass a plain file Uri as the output target.
                        intent.putExtra("output", Uri.fromFile(photoFile));
                        intent.setFlags(536870912);
                        intent.putExtra("android.intent.extra.videoQuality", 1);
                    }
                    fragment.startActivityForResult(intent, 4);
                }
            } else {
                photoFile = null;
            }
        }
        // photoUri is never assigned, so a launch that produced no file returns null.
        return photoFile != null ? PathUtils.toUri(photoFile.getAbsolutePath()) : photoUri;
    }

    /**
     * Returns false when there is no main image item. Otherwise itemReplacer's result is returned.
     */
    public boolean replaceSelectedItem(String path) {
        GridImageItem selectedItem = ItemUtils.getMainImageItem();
        if (!(selectedItem instanceof GridImageItem)) {
            LogUtils.d("ImageGalleryPresenter", "processReplaceItem failed: selectedItem not a ImageItem");
            return false;
        } else {
            return itemReplacer.processReplaceItem(selectedItem, path);
        }
    }
}
