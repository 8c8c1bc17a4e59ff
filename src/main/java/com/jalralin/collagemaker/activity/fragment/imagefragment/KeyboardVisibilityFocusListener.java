package com.jalralin.collagemaker.activity.fragment.imagefragment;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

/**
 * Moves the text field's focus against the keyboard state: it clears focus while the keyboard
 * shows and asks for focus once it hides.
 */
class KeyboardVisibilityFocusListener implements KeyboardUtil.OnKeyboardShowingListener {
    final ImageTextFragment fragment;

    KeyboardVisibilityFocusListener(ImageTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboardShowing(boolean isVisibility) {
        if (isVisibility) {
            this.fragment.editText.clearFocus();
        } else {
            this.fragment.editText.requestFocus();
        }
    }
}
