/*
 * Touch listener that dims text and images to 20% opacity while a finger is down and restores full
 * opacity on release or cancel. It applies this to the touched view and every descendant. It
 * returns false so the event still reaches the view's own handling, such as clicks.
 */
package com.jalralin.baseutils.fileutils;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class TouchDimListener implements View.OnTouchListener {
    private void applyTouchDim(View view, MotionEvent motionEvent) {

        // Children are handled first, recursively, so a whole nested layout dims together.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTouchDim(((ViewGroup) view).getChildAt(i), motionEvent);
            }
        }

        int actionMasked = motionEvent.getActionMasked();
        // Masked action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Other actions,
        // such as moves, change nothing.
        if (actionMasked != 0) {
            if (actionMasked == 1 || actionMasked == 3) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    int currentTextColor = textView.getCurrentTextColor();
                    // Keeps the RGB of the current text colour and only sets alpha back to 255.
                    // The 51 used on press is 20% of 255.
                    textView.setTextColor(Color.argb(255, Color.red(currentTextColor), Color.green(currentTextColor), Color.blue(currentTextColor)));
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(255);
                }

            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            int currentTextColor = textView.getCurrentTextColor();
            textView.setTextColor(Color.argb(51, Color.red(currentTextColor), Color.green(currentTextColor), Color.blue(currentTextColor)));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setAlpha(51);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        applyTouchDim(view, motionEvent);
        return false;
    }
}
