package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalralin.collagemaker.presenter.MainPresenter;

import java.util.ArrayList;

/**
 * Internal trampoline of the share entries: it shows a spinner while MainPresenter turns the
 * shared URIs into local files, and the presenter then opens the editor in the entry's mode.
 */
public class DummyActivity extends BaseActivity implements MainPresenter.MainView {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        progressBar = new ProgressBar(this);
        layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The layout is built in code, so it does not go through bindContent.
        setContentView(layout);
        ArrayList<String> uris = getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        // With nothing to open, the trampoline closes at once instead of showing a spinner
        // forever.
        if (uris == null || uris.isEmpty()) {
            finish();
            return;
        }
        MainPresenter presenter = new MainPresenter();
        presenter.setView(this);
        // The presenter does the copying and opens the editor; this screen only shows and hides
        // the spinner.
        presenter.openSharedImages(this, uris, getIntent().getIntExtra("EXTRA_KEY_MODE", 16));
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
