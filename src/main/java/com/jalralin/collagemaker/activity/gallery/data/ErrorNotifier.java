/*
 * Runnable that MediaBrowseThread.notifyError posts to the main looper so the stored error code
 * reaches the browse callback's onError.
 */
package com.jalralin.collagemaker.activity.gallery.data;

class ErrorNotifier implements Runnable {

    final MediaBrowseThread browser;
    final int errorCode;

    ErrorNotifier(MediaBrowseThread browser, int errorCode) {
        this.browser = browser;
        this.errorCode = errorCode;
    }

    public void run() {
        browser.listener.onError(errorCode);
    }
}
