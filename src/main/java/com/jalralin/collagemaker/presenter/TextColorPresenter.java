/*
 * Applies text color, text opacity, outline and shadow to the text item selected in ItemHolder.
 * Each method returns silently when the selection is not a text item and otherwise resets the
 * panel after the change.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.mvp.view.ITextColorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePanelPresenter;

public class TextColorPresenter extends BasePanelPresenter<ITextColorView> {

    public void applyTextColor(int color) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.setTextColor(color);
            view.resetPanel();
        }
    }

    public void applyTextOpacity(int opacityProgress) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            // The opacity progress is passed to the item as is, with no range check here.
            textItem.setTextOpacityProgress(opacityProgress);
            view.resetPanel();
        }
    }

    public void setOutlineEnabled(boolean enabled) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.setOutlineEnabled(enabled);
            view.resetPanel();
        }
    }

    /**
     * Shadow follows the same pattern as outline: one flag on the selected text item, then a panel
     * reset.
     */
    public void setShadowEnabled(boolean enabled) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (ItemUtils.isTextItem(textItem)) {
            textItem.setShadowEnabled(enabled);
            view.resetPanel();
        }
    }
}
