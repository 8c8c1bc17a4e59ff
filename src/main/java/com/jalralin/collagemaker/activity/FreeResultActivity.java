/*
 * Shows the result of saving a free-layout collage and offers sharing, preview and navigation. On
 * a fresh launch with nonzero layout and save sizes in the intent, onCreate starts a
 * FreeSaveManager save, bumps the saved count and shows a save hint while keeping preview, share
 * items and the home button off. When the screen is recreated with a saved image path, it only
 * checks that the file exists. Save progress and completion are posted to the UI thread through
 * runOnUiThread, and imagePath, the rate-popup flag and the home-button flag travel through the
 * instance state bundle.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.UiThread;
import com.jalralin.collagemaker.activity.adapter.ResultShareAdapter;
import com.jalralin.collagemaker.activity.adapter.ShareItemDecoration;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.view.ResultView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeSaveManager;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeResultActivity extends BaseResultActivity implements ResultView, ItemClickSupport.OnItemClickListener, FreeSaveManager.SaveCallback {
    /**
     * Path of the saved image, used for the preview, sharing and full-screen viewing; null while
     * no path is known.
     */
    String imagePath;
    FreeSaveManager itemProcessor;
    ResultShareAdapter shareAdapter;
    /**
     * Remembers that showHomeButton ran so the state survives recreation.
     */
    private boolean homeButtonEnabled = false;
    private boolean hasPopupRate = false;

    public FreeResultActivity() {
    }

    final void updatePreview() {
        UiThread.scheduleOnTimer(new HideProgressBarTask(this), 1000L);
        // The preview and the thumbnail are both requested at the same square size.
        int size = DimensionUtils.dpToPx(this, 70.0F);
        CollageUtils.loadImageAsync(this, this.mImagePreview, this.mImageThumbnail, imagePath, size, size);
    }

    public void onSaveComplete() {
        // Hands completion to SaveResultHandler on the UI thread, as onSaveProgress does for each
        // progress value.
        this.runOnUiThread(new SaveResultHandler(this));
    }

    public boolean handleBack() {
        return AppExitManager.exit(this);
    }

    public void onSaveProgress(int progress) {
        this.runOnUiThread(new SaveProgressUpdater(this, progress));
    }

    public void onBackPressed() {
        // With no fragments on the back stack, back goes to the exit flow; otherwise it pops the
        // top fragment as usual.
        if (android.support.design.a.b_2.getBackStackCount((AppCompatActivity) this) == 0){
            this.handleBack();
        } else {
            super.onBackPressed();
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (this.itemProcessor != null) {
                    // An unfinished save is cancelled before leaving; itemProcessor is null when
                    // this screen was rebuilt from a saved path.
                    this.itemProcessor.cancelSave();
                }

                this.handleBack();
                CollageUtils.logSelectContent(this, "Click_Result", "BtnBack");
                break;
            case R.id.btn_home:
                CollageUtils.logSelectContent(this, "Click_Result", "BtnHome");
                // Clears the free-layout items before returning to the main screen.
                FreeItemManager.reset();
                this.returnToMain();
                break;
            case R.id.results_page_preview:
                CollageUtils.logSelectContent(this, "Click_Result", "PreView");
                this.previewImage(this.imagePath);
        }

    }

    protected String getScreenName() {
        return "FreeResultActivity";
    }

    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("FreeResultActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        CollageUtils.capitalizeFirst(this.mSaveText, this);
        // Reading the path here, before the save decision, stops a recreated screen from saving
        // the collage a second time.
        this.imagePath = savedInstanceState != null ? savedInstanceState.getString("mSavedImagePath") : null;
        this.mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        ItemClickSupport.get(this.mShareRecyclerView).setOnItemClickListener(this);
        this.shareAdapter = new ResultShareAdapter(this);
        this.mShareRecyclerView.setAdapter(this.shareAdapter);
        this.mShareRecyclerView.addItemDecoration(new ShareItemDecoration());
        int layoutHeight = 0;
        int layoutWidth = 0;
        int saveWidth = 0;
        Intent intent = this.getIntent();
        if (intent != null) {
            layoutHeight = intent.getIntExtra("LAYOUT_HEIGHT", 0);
            layoutWidth = intent.getIntExtra("LAYOUT_WIDTH", 0);
            saveWidth = intent.getIntExtra("FREE_SAVE_WIDTH", 0);
        }

        // A save runs only with no saved path and all three sizes nonzero: a fresh launch with
        // 1080, 1080 and 1080 saves, while any missing extra reads as 0 and falls through to the
        // file check.
        boolean needSave = this.imagePath == null && layoutHeight != 0 && layoutWidth != 0 && saveWidth != 0;
        if (needSave) {
            this.itemProcessor = new FreeSaveManager(this, layoutHeight, layoutWidth, this);
            this.itemProcessor.setSaveWidth(saveWidth);
            this.itemProcessor.startSave();
            // Counts each started save, not each completed one.
            Preferences.setSavedCount(this, Preferences.getSavedCount(this) + 1);
        } else if (!PathUtils.fileExists(this.imagePath)) {
            this.returnToMain();
            return;
        }

        this.mSaveProgressBar.setIndeterminate(false);
        // While saving, the preview is hidden and the hint shown, and sharing and home are
        // disabled because no image exists yet.
        CollageUtils.setVisibleOrGone(this.mPreviewLayout, !needSave);
        CollageUtils.setVisibleOrGone(this.mSaveHintLayout, needSave);
        this.shareAdapter.setItemsEnabled(!needSave);
        this.mBtnHome.setEnabled(!needSave);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.hasPopupRate = SavedStateUtils.isPopupRateShown(savedInstanceState);
        this.homeButtonEnabled = SavedStateUtils.isHomeButtonEnabled(savedInstanceState);
        // Reads the path again after onCreate; Android passes a non-null bundle whenever it calls
        // this method.
        this.imagePath = savedInstanceState.getString("mSavedImagePath");
    }

    public void onResume() {
        super.onResume();
        // Passes the current flag in and keeps the returned value, so the rate popup state carries
        // across resumes.
        this.hasPopupRate = ResultNavigator.checkPopupRate(this.hasPopupRate, this);
        // Reloads the preview on every resume, including returns from a share target.
        this.updatePreview();
        LogUtils.log("FreeResultActivity", "onResume pid=" + android.os.Process.myPid());
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_HAS_POPUP_RATE", this.hasPopupRate);
        outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", this.homeButtonEnabled);
        // Saved under the key that both onCreate and onRestoreInstanceState read back.
        outState.putString("mSavedImagePath", this.imagePath);
    }

    public void showHomeButton() {
        // Stored so that onSaveInstanceState can carry the button state across recreation.
        this.homeButtonEnabled = true;
        CollageUtils.setVisibilityIfChanged(mBtnHome, View.VISIBLE);
    }

    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View view) {
        // The tapped share row chooses the target, and the current imagePath is what gets shared.
        ResultNavigator.shareImage(this, viewHolder, this.imagePath);
    }
}
