/*
 * Rx consumer that opens the image editor when MainPresenter's load delivers the selected media
 * list.
 */
package com.jalralin.collagemaker.presenter;

import android.app.Activity;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

class MediaSelectConsumer implements Consumer {

    final MainPresenter presenter;

    final Activity activity;

    final int mode;

    MediaSelectConsumer(MainPresenter presenter, Activity activity, int mode) {
        this.presenter = presenter;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void accept(Object imgUris) {
        LogUtils.d("TesterLog-Select Media", "从分享入口进入图片编辑页面");
        AppState.isInitialized = true;
        // Existing items are cleared and the loading indicator hidden before the new paths are
        // opened.
        ItemUtils.clearAllItems();
        presenter.view.hideLoading();
        // The mode goes into the activity's Intent before openImageEditorForPaths runs. imgUris
        // must be an ArrayList, or the cast fails.
        activity.getIntent().putExtra("EXTRA_KEY_MODE", mode);
        presenter.openImageEditorForPaths(activity, (ArrayList) imgUris, mode);
    }
}
