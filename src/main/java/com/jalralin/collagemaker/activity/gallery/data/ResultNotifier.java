package com.jalralin.collagemaker.activity.gallery.data;

import com.jalralin.baseutils.fileutils.LogUtils;

import java.util.TreeMap;

/**
 * Carries the browse result to the main thread; an interrupted browse posts none.
 */
class ResultNotifier implements Runnable {

    final MediaBrowseThread browser;
    final TreeMap result;

    ResultNotifier(MediaBrowseThread browser, TreeMap result) {
        this.browser = browser;
        this.result = result;
    }

    /**
     * Runs on the main looper, so the listener may touch views directly.
     */
    public void run() {
        LogUtils.log("BrowseMediaLibraryThread", "Send browse media library result to main thread");
        browser.listener.onResult(result);
    }
}
