/*
 * Page client for PolicyActivity's WebView. It shows the progress bar when a page starts and hides
 * it when the page finishes, calls onLoadingFinished at that point, and loads followed links in
 * the same view.
 */
package com.jalralin.collagemaker.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PolicyWebViewClient extends WebViewClient {
    final PolicyActivity activity;

  PolicyWebViewClient(PolicyActivity clz) {
        activity = clz;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
        activity.onLoadingFinished();
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The link is loaded into this same WebView before the base client's default decision is
        // returned.
        view.loadUrl(url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
