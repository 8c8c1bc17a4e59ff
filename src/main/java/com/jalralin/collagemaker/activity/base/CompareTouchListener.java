package com.jalralin.collagemaker.activity.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the original image while the compare button is held down, and the edited one again on
 * release.
 */
class CompareTouchListener implements View.OnTouchListener {
    final BaseFragment editor;

    CompareTouchListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                this.editor.onTintVisibilityChanged(true);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL also restores the edited image, so a gesture taken over by a parent never
            // leaves the original showing.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                this.editor.onTintVisibilityChanged(false);
                break;
        }
        // Returning true consumes every event. So UP and CANCEL arrive here, and the view's own
        // click handling never runs.
        return true;
    }
}
