/*
 * Shows the outcome of saving a collage and then offers preview and share actions. onCreate
 * chooses between starting a new save and reusing a path restored from state. When it saves, it
 * follows progress and the result through PhotoGridManager callbacks. onSaveFinished then records
 * the path, swaps the save hint for the preview and enables sharing and home. savedImagePath,
 * hasPopupRate and showHomeButton are written in onSaveInstanceState and read back in
 * onRestoreInstanceState, so a recreated activity keeps them.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.UiThread;
import com.jalralin.collagemaker.activity.adapter.ResultShareAdapter;
import com.jalralin.collagemaker.activity.adapter.ShareItemDecoration;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.view.ResultView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageResultActivity extends BaseResultActivity implements ResultView,
    ItemClickSupport.OnItemClickListener, PhotoGridManager.SaveCallback,
    PhotoGridManager.SaveSource {

  /**
   * Set by showHomeButton() and preserved across recreation in the saved state.
   */
  private boolean showHomeButton = false;
  /**
   * Guards onResume so the rate prompt is checked only once per activity, including after
   * recreation.
   */
  private boolean hasPopupRate = false;
  private ResultShareAdapter shareAdapter;

  /**
   * Null before any save, an empty string after a failed save, and the written file's path after
   * success.
   */
  private String savedImagePath;

  @Override
  protected String getScreenName() {
    return "ImageResultPageActivity";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_result;
  }

  @Override
  public boolean isCollageMode() {
    return AppState.isGridMode();
  }

  /**
   * Cancels pending PhotoGridManager work before leaving, then returns whatever
   * AppExitManager.exit reports.
   */
  public boolean exitWithCleanup() {
    PhotoGridManager.getInstance(this).cancelTasks();
    return AppExitManager.exit(this);
  }

  @Override
  public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder holder, int position,
      View v) {
    // Every share row passes the same saved path, along with its holder, to ResultNavigator.
    ResultNavigator.shareImage(this, holder, savedImagePath);
  }

  private void refreshPreview() {
    // Schedules HideProgressBarTask one second from now and loads the saved image into both preview
    // views at 70dp square.
    UiThread.scheduleOnTimer(new HideProgressBarTask(this), 1000L);
    int previewSize = DimensionUtils.dpToPx(this, 70.0F);
    CollageUtils.loadImageAsync(this, mImagePreview, mImageThumbnail, savedImagePath, previewSize,
        previewSize);
  }

  @Override
  public void onSaveProgress(int percent) {
    // Posted through runOnUiThread so the view update happens on the main thread, whatever thread
    // reports progress.
    runOnUiThread(new SaveProgressUpdater(this, percent));
  }

  @Override
  public void onSaveEnabled(boolean enabled) {
  }

  @Override
  public String getHeight() {
    return "PhotoCollage_";
  }

  @Override
  public String getWidth() {
    // Returns the save-folder preference for PhotoGridManager's SaveSource.
    return Preferences.getSavePath(this);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    hasPopupRate = SavedStateUtils.isPopupRateShown(savedInstanceState);
    showHomeButton = SavedStateUtils.isHomeButtonEnabled(savedInstanceState);
    savedImagePath = savedInstanceState.getString("mSavedImagePath");
  }

  @Override
  public void onBackPressed() {
    // An open image preview is closed first and consumes the back press.
    if (android.support.design.a.b_2.isFragmentShown(this, ImagePreviewFragment.class)) {
      ((ImagePreviewFragment) android.support.design.a.b_2.findFragment(this, ImagePreviewFragment.class))
          .finishPreview();
      return;
    }

    // With nothing on the fragment back stack, back leaves the result screen through the same
    // cleanup path as the back button.
    if (android.support.design.a.b_2.getBackStackCount((AppCompatActivity) this) == 0) {
      exitWithCleanup();
      return;
    }

    super.onBackPressed();
  }

  public void showHomeButton() {
    showHomeButton = true;
    CollageUtils.setVisibilityIfChanged(mBtnHome, View.VISIBLE);
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back: {
        exitWithCleanup();
        String type = "BtnBack";
        CollageUtils.logSelectContent(this, "Click_Result", type);
        break;
      }
      case R.id.btn_home: {
        CollageUtils.logSelectContent(this, "Click_Result", "BtnHome");
        // Starts an asynchronous scan of the hidden .tattooTemp folder under the save path before
        // returning to the main screen.
        PathUtils.scanFilesAsync(this, Preferences.getSavePath(this) + "/.tattooTemp", null, true);
        returnToMain();
        break;
      }
      case R.id.results_page_preview:
        CollageUtils.logSelectContent(this, "Click_Result", "PreView");
        previewImage(savedImagePath);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.debug("ImageResultPageActivity",
        "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
    LogUtils.debug("ImageResultPageActivity",
        "isGridContainerItemValid=" + ItemUtils.isImageSelected());
    // When restored is true, none of the setup below runs, including the share list and the save.
    if (restored) {
      return;
    }

    // On a fresh start savedInstanceState is null, so the path is null and a new save is
    // considered.
    savedImagePath =
        savedInstanceState != null ? savedInstanceState.getString("mSavedImagePath") : null;

    mShareRecyclerView.setLayoutManager(
        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    shareAdapter = new ResultShareAdapter(this);
    ItemClickSupport.get(mShareRecyclerView).setOnItemClickListener(this);
    mShareRecyclerView.setAdapter(shareAdapter);
    mShareRecyclerView.addItemDecoration(new ShareItemDecoration());

    // No saved path yet: the collage still has to be written out
    boolean justNowSaved = savedImagePath == null && ItemUtils.isImageSelected();
    // Example: a first arrival with an image selected gives a null path and true, so the save
    // starts and the saved count goes from n to n+1. A restored path whose file was deleted
    // instead sends the user back to main.
    if (justNowSaved) {
      PhotoGridManager photoGridManager = PhotoGridManager.getInstance(this);
      photoGridManager.setSavedImagePath(this.savedImagePath);
      // The activity acts as both save source and callback, so results come back through
      // onSaveProgress and onSaveFinished.
      photoGridManager.savePhotoGrid(this, this);

      int saveCount = Preferences.getSavedCount(this);
      Preferences.setSavedCount(this, 1 + saveCount);
    } else if (!PathUtils.fileExists(this.savedImagePath)) {
      returnToMain();
      return;
    }

    CollageUtils.capitalizeFirst(mSaveText, this);
    mSaveProgressBar.setSpinning(true);
    // While a save runs, the completion text and hint are shown and the preview is hidden. The
    // share items and home stay disabled until onSaveFinished.
    CollageUtils.setVisibleOrGone(mSaveCompleteTV, justNowSaved);
    CollageUtils.setVisibleOrGone(mPreviewLayout, !justNowSaved);
    CollageUtils.setVisibleOrGone(mSaveHintLayout, justNowSaved);
    shareAdapter.setItemsEnabled(!justNowSaved);
    mBtnHome.setEnabled(!justNowSaved);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshed on every resume so the preview reflects the current savedImagePath.
    refreshPreview();

    // Log pid
    LogUtils.debug("ImageResultPageActivity", "onResume pid=" + Process.myPid());

    // Only prompt once
    if (!hasPopupRate) {
      ResultNavigator.checkPopupRate(false, this);
      hasPopupRate = true;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The path key matches the getString calls in onCreate and onRestoreInstanceState.
    outState.putBoolean("KEY_HAS_POPUP_RATE", this.hasPopupRate);
    outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", this.showHomeButton);
    outState.putString("mSavedImagePath", this.savedImagePath);
  }

  @Override
  public void onSaveFinished(int resultCode, String savePath) {
    // Home is enabled for every result, and the path is reset so that only success leaves a real
    // file path in it.
    mBtnHome.setEnabled(true);
    savedImagePath = "";
    CollageUtils.setVisibleOrGone(mSaveCompleteTV, false);
    // Codes: 0 is success, 256 an unmounted SD card, 257 too little space and 261 out of memory.
    // Any other code is logged with its number, for example FailedForOtherReason_300 for code 300.
    switch (resultCode) {
      case 257:
        CollageUtils.logSelectContent(this, "Error_Save", "NoEnoughSpace");
        android.support.design.a.b_2.showErrorDialog(this, getString(R.string.sd_card_space_not_enough_hint),
            resultCode);
        break;
      case 256:
        android.support.design.a.b_2.showErrorDialog(this, getString(R.string.sd_card_not_mounted_hint),
            resultCode);
        CollageUtils.logSelectContent(this, "Error_Save", "SDCardNotMounted");
        break;
      case 0:
        savedImagePath = savePath;
        refreshPreview();
        CollageUtils.setVisibleOrGone(mPreviewLayout, true);
        CollageUtils.setVisibleOrGone(mSaveHintLayout, false);
        // Only the success branch stops the spinner and enables the share items.
        mSaveProgressBar.stopSpinning();
        shareAdapter.setItemsEnabled(true);
        ItemUtils.setMainItemDirty(false);
        AnimationUtils2.scanMediaFile(this, savePath);
        LogUtils.debug("TesterLog-Save", "图片保存成功");
        break;
      case 261:
        CollageUtils.logSelectContent(this, "Error_Save", "OOM");
        android.support.design.a.b_2.showErrorReportDialog(this, this.getString(R.string.oom_tip), resultCode,
            null);
        break;
      default:
        String reason = "FailedForOtherReason_" + resultCode;
        CollageUtils.logSelectContent(this, "Error_Save", reason);
        android.support.design.a.b_2.showErrorReportDialog(this, getString(R.string.save_image_failed_hint),
            resultCode, null);
        // A generic failure marks the main item dirty again.
        ItemUtils.setMainItemDirty(true);
        break;
    }
  }
}
