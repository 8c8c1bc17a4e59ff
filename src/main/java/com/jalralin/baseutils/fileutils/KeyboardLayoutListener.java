/*
 * Global layout listener that infers whether the soft keyboard is showing from how much of the
 * root view lies outside the window's visible frame. It reports each change through the callback,
 * together with a keyboard height measured once. On every layout it records itself on the owner
 * and stores the gap below the visible frame in owner.keyboardHeight, which later serves as a
 * baseline.
 */
package com.jalralin.baseutils.fileutils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardHeightHelper.KeyboardListener callback;
    final KeyboardHeightHelper owner;
    final int threshold;
    final View view;
    private boolean keyboardOpen;
    private int keyboardHeight;
    private boolean keyboardShown;

    KeyboardLayoutListener(KeyboardHeightHelper keyboardHeightHelper, View view, int threshold, KeyboardHeightHelper.KeyboardListener keyboardListener) {
        this.owner = keyboardHeightHelper;
        this.view = view;
        this.threshold = threshold;
        this.callback = keyboardListener;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.layoutListener = this;
        Rect rect = new Rect();
        this.view.getWindowVisibleDisplayFrame(rect);
        int height = this.view.getRootView().getHeight();
        int quarterHeight = height / 4;
        // Example with root height 2000, so the quarter is 500. Keyboard down, frame 60..1900
        // gives a gap of 100 (the baseline) and covered 160. Keyboard up, frame 60..1100 gives a
        // gap of 900, so the baseline stays 100 and covered is 960. keyboardHeight becomes 960 -
        // 100 = 860, and with threshold 200 the callback gets (860, true). Keyboard down again,
        // covered 160 is at most 100 + 200, so the callback gets (860, false).
        if (height - rect.bottom < quarterHeight) {
            this.keyboardOpen = true;
            this.owner.keyboardHeight = height - rect.bottom;
        } else if (height - rect.bottom == 0) {
            this.owner.keyboardHeight = 0;
            this.keyboardOpen = false;
        }
        int coveredHeight = height - (rect.bottom - rect.top);
        // Measured only while still 0, so the first keyboard size seen is kept for all later
        // reports.
        if (this.keyboardHeight == 0 && coveredHeight > quarterHeight) {
            if (this.keyboardOpen) {
                this.keyboardHeight = coveredHeight - this.owner.keyboardHeight;
            } else {
                this.keyboardHeight = coveredHeight;
            }
        }
        if (this.keyboardOpen) {
            if (this.keyboardShown) {
                if (coveredHeight <= this.owner.keyboardHeight + this.threshold) {
                    this.keyboardShown = false;
                    this.callback.onSoftKeyboardChanged(this.keyboardHeight, this.keyboardShown);
                }
            } else if (coveredHeight > this.threshold && coveredHeight > quarterHeight) {
                this.keyboardShown = true;
                this.callback.onSoftKeyboardChanged(this.keyboardHeight, this.keyboardShown);
            }
        } else if (this.keyboardShown) {
            if (coveredHeight <= this.threshold) {
                this.keyboardShown = false;
                this.callback.onSoftKeyboardChanged(this.keyboardHeight, this.keyboardShown);
            }
        } else if (coveredHeight > this.threshold) {
            this.keyboardShown = true;
            this.callback.onSoftKeyboardChanged(this.keyboardHeight, this.keyboardShown);
        }
    }

}
