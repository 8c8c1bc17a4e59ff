/*
 * Works on the text item currently selected in ItemHolder and does nothing when the selection is
 * not a text item. A solid color or gradient background on a fixed-width item also stores text
 * style 2 in preferences. It then switches the item to layout mode 2, rebuilds its layouts and
 * refreshes the opacity control. Alpha only sets the background progress.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.a.b_2;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.GradientBackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.mvp.view.ITextBackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePanelPresenter;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Applies background color, gradient and alpha to the selected text item.
 */
public class TextBackgroundPresenter extends BasePanelPresenter<ITextBackgroundView> {

    public void applyColor(int color) {
        LogUtils.debug("TextBackgroundPanelPresenter", "onSelectedColorChanged : " + color);
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.setBackgroundColor(color);
            // Fixed-width items switch to layout mode 2 after the color is set; the panel is reset
            // in either case.
            if (textItem.isFixedWidth()) {
                Preferences.setTextStyle(context, 2);
                textItem.setLayoutMode(2);
                textItem.rebuildLayouts();
                view.refreshOpacity();
            }
            view.resetPanel();
        }
    }

    public void applyGradient(int gradientPosition) {
        LogUtils.debug("TextBackgroundPanelPresenter", "onSelectedGradientChanged : " + gradientPosition);

        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            GradientBackgroundItem model = PatternManager.getGradient(gradientPosition);
            // A position with no gradient model ends the call after the selection check, before
            // the item is touched.
            if (model == null) {
                LogUtils.debug("TextBackgroundPanelPresenter", "onSelectedGradientChanged failed: model == null");
                return;
            }
            Drawable drawable;
            // The pattern_gradient_14 entry is always drawn left to right, whatever orientation
            // its model holds.
            if (model.getResourceId() == R.drawable.pattern_gradient_14) {
                drawable = b_2.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, model.getColors());
            } else {
                drawable = b_2.createGradientDrawable(model.getOrientation(), model.getColors());
            }
            if (drawable == null) {
                LogUtils.debug("TextBackgroundPanelPresenter", "onSelectedGradientChanged failed: drawable == null");
                return;
            }
            // The layout switch happens only once both model and drawable are valid, and before
            // the drawable is set.
            if (textItem.isFixedWidth()) {
                Preferences.setTextStyle(context, 2);
                textItem.setLayoutMode(2);
                textItem.rebuildLayouts();
                view.refreshOpacity();
            }
            textItem.setBackgroundDrawable(drawable);
            // The gradient position is what gets stored through setBackgroundResId.
            textItem.setBackgroundResId(gradientPosition);
            view.resetPanel();
        }
    }

    public void applyAlpha(int alpha) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            // The alpha value is passed to the item as is, with no range check here.
            textItem.setBackgroundProgress(alpha);
            view.resetPanel();
        }
    }
}
