/*
 * Shows the privacy policy page from AppConstants.policyUrl, titled from the optional "title"
 * extra. The page's loading is reported to this activity through its WebView client and chrome
 * client, and onLoadingFinished hides the progress bar.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalralin.collagemaker.appdata.AppConstants;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Shows the privacy policy page in a WebView, with a progress bar while it loads.
 */
public class PolicyActivity extends BaseActivity {

    ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        progressBar = findViewById(R.id.progress_Bar);
        // A range of 0 to 100 lets the bar take the page progress as a percentage.
        progressBar.setMax(100);
        findViewById(R.id.btn_close).setOnClickListener(new PolicyCloseListener(this));
        webView = findViewById(R.id.web_view);
        // Both clients are attached before loadUrl, so the first load is already reported.
        webView.setWebViewClient(new PolicyWebViewClient(this));
        webView.setWebChromeClient(new PolicyWebChromeClient(this));
        webView.loadUrl(AppConstants.policyUrl);
    }

    void onLoadingFinished() {
        progressBar.setVisibility(View.GONE);
    }
}
