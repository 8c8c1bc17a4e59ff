package com.jalralin.collagemaker.activity.fragment.imagefragment;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

/**
 * Moves the text field's focus with the panel switch: it clears focus when the panel replaces the
 * keyboard and asks for focus when the keyboard comes back.
 */
class KeyboardVisibilityFocusListener implements KPSwitchConflictUtil.SwitchClickListener {
    final ImageTextFragment fragment;

    KeyboardVisibilityFocusListener(ImageTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickSwitch(boolean switchToPanel) {
        if (switchToPanel) {
            this.fragment.editText.clearFocus();
        } else {
            this.fragment.editText.requestFocus();
        }
    }
}
