package com.jalralin.baseutils.fileutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes and how tall it is, by watching the
 * layout passes of the activity's window.
 */
public class KeyboardHeightHelper {
    int keyboardHeight;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void register(Activity activity, KeyboardListener listener) {
        View decorView = activity.getWindow().getDecorView();
        // 100 dp, converted to pixels for this screen, is passed to KeyboardLayoutListener
        // together with the decor view.
        layoutListener = new KeyboardLayoutListener(this, decorView, DimensionUtils.dpToPx(activity, 100), listener);
        // The listener runs on every layout pass of the window until unregister is called.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unregister(Activity activity) {
        if (layoutListener != null) {
            // Must use the same activity as register. Only the last registered listener is kept
            // for removal.
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    public interface KeyboardListener {
        void onSoftKeyboardChanged(int height, boolean isOpen);
    }
}
