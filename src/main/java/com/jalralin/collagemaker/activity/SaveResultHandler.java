/*
 * Handles the end of a save on FreeResultActivity: it re-enables the home button and branches on
 * the item processor's result code. Code "0" stores the saved path, asks the media scanner to
 * index it, and swaps the save hint for the preview with sharing enabled. Codes "2" and "3" show
 * an error dialog and log the cause. Any other code logs a generic failure and marks the main item
 * dirty.
 */
package com.jalralin.collagemaker.activity;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

class SaveResultHandler implements Runnable {

    final FreeResultActivity activity;

    SaveResultHandler(FreeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Re-enabled before the null check, so the button works even when the processor is missing
        // and the method returns early.
        activity.mBtnHome.setEnabled(true);
        String result;
        if (activity.itemProcessor == null) {
            LogUtils.log("FreeResultActivity", "onFinishSaved mSaveManager == null");
            // This early return also skips the imagePath default at the end.
            return;
        }
        result = activity.itemProcessor.getResultCode();
        switch (result) {
            // The same code is passed to the error dialog, e.g. "3" pairs the space hint with 3.
            case "3":
                android.support.design.a.b_2.showErrorDialog(activity,
                        activity.getString(R.string.sd_card_space_not_enough_hint),
                        3);
                CollageUtils.logSelectContent(activity, "Error_Save", "NoEnoughSpace");
                break;
            case "2":
                android.support.design.a.b_2.showErrorDialog(activity,
                        activity.getString(R.string.sd_card_not_mounted_hint),
                        2);
                CollageUtils.logSelectContent(activity, "Error_Save", "SDCardNotMounted");
                break;
            case "0":
                activity.imagePath = activity.itemProcessor.getSavedPath();
                AnimationUtils2.scanMediaFile(activity, activity.imagePath);
                activity.updatePreview();
                CollageUtils.setVisibleOrGone(activity.mPreviewLayout, true);
                CollageUtils.setVisibleOrGone(activity.mSaveHintLayout, false);
                activity.shareAdapter.setItemsEnabled(true);
                break;

            default:
                CollageUtils.logSelectContent(activity, "Error_Save", "FailedForOtherReason_1");
                ItemUtils.setMainItemDirty(true);
                break;
        }
        // After any handled result imagePath is non-null; e.g. a failed save with no earlier path
        // leaves "" rather than null.
        if (activity.imagePath == null) {
            activity.imagePath = "";
        }
    }
}
