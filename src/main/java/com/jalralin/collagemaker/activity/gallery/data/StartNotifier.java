package com.jalralin.collagemaker.activity.gallery.data;

/**
 * Runnable posted by MediaBrowseThread before browsing, which calls the callback's onStart on the
 * main looper.
 */
class StartNotifier implements Runnable {

    final MediaBrowseThread browser;

    StartNotifier(MediaBrowseThread browser) {
        this.browser = browser;
    }

    public void run() {
        browser.listener.onStart();
    }
}
