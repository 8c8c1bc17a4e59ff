package com.jalralin.collagemaker.mvp.presenter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes what is typed in the text editor's input box on to the text presenter.
 */
class TextInputWatcher implements TextWatcher {
    private final ImageTextPresenter presenter;

    TextInputWatcher(ImageTextPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the finished text is passed on, once per change. The before and during callbacks do
        // nothing.
        presenter.onTextChanged(s.toString());
    }
}
