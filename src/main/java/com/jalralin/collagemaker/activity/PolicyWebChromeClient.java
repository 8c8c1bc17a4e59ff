/*
 * Chrome client that mirrors WebView load progress onto PolicyActivity's progress bar and tells
 * the activity once loading completes.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PolicyWebChromeClient extends WebChromeClient {
    final PolicyActivity activity;

  PolicyWebChromeClient(PolicyActivity clz) {
        activity = clz;
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden and onLoadingFinished runs. Any lower value, such as 40, shows
        // the bar and sets it to 40.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
            activity.onLoadingFinished();
            return;
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(newProgress);
    }
}
