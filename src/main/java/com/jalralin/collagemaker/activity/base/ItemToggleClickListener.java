/*
 * Applies a tapped color circle as a tint. In adjustMode 0 it sets the shadows tint color from
 * shadowColors; in any other mode it sets the highlights tint color from highlightColors. The tint
 * seek bar and tint buttons are then refreshed, and onRelease is called.
 */
package com.jalralin.collagemaker.activity.base;

import android.view.View;

import com.jalralin.collagemaker.activity.widget.ColorCircleView2;

class ItemToggleClickListener implements View.OnClickListener {
    final BaseFragment editor;

    ItemToggleClickListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // The cast requires that this listener is only attached to ColorCircleView2 views.
        ColorCircleView2 colorView = (ColorCircleView2) v;
        // The view's tag holds the index of its color
        if (this.editor.adjustMode == 0) {
            this.editor.imageAdjuster.setShadowsTintColor(this.editor.shadowColors[(Integer) colorView.getTag()]);
            // The color is read back from the adjuster. A nonzero color gets a starting tint
            // amount of 0.5, while a color of 0 sets the amount to 0.0.
            if (this.editor.imageAdjuster.getShadowsTintColor() != 0) {
                this.editor.imageAdjuster.setShadowsTint(0.5f);
            } else {
                this.editor.imageAdjuster.setShadowsTint(0.0f);
            }
            this.editor.refreshTintSeekBar();
        } else {
            this.editor.imageAdjuster.setHighlightsTintColor(this.editor.highlightColors[(Integer) colorView.getTag()]);
            if (this.editor.imageAdjuster.getHighlightsTintColor() != 0) {
                this.editor.imageAdjuster.setHighlightTint(0.5f);
            } else {
                this.editor.imageAdjuster.setHighlightTint(0.0f);
            }
            this.editor.refreshTintSeekBar();
        }
        // A color tap passes true here, whereas a mode tab change passes false.
        this.editor.updateTintButtons(true);
        this.editor.onRelease();
    }
}
