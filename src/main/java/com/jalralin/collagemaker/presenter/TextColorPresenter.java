package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.mvp.view.ITextColorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePanelPresenter;

/**
 * Sets text styling on the selected text item; each method does nothing when no text item is
 * selected.
 */
public class TextColorPresenter extends BasePanelPresenter<ITextColorView> {

    /**
     * The argument is passed to setTextColor, not to a stroke setter.
     */
    public void applyStrokeWidth(int strokeWidth) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.setTextColor(strokeWidth);
            view.refreshAllLayouts();
        }
    }

    /**
     * The argument is passed to setTextOpacityProgress.
     */
    public void applyShadowSize(int shadowSize) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.setTextOpacityProgress(shadowSize);
            view.refreshAllLayouts();
        }
    }

    /**
     * The flag turns the outline on or off, not bold.
     */
    public void applyBold(boolean bold) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.setOutlineEnabled(bold);
            view.refreshAllLayouts();
        }
    }

    /**
     * The flag turns the shadow on or off, not italic.
     */
    public void applyItalic(boolean italic) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.setShadowEnabled(italic);
            view.refreshAllLayouts();
        }
    }
}
