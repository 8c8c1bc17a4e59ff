package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.mvp.view.TattooView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

/**
 * Body sticker presenter: erases (with undo and redo) and fades the placed sticker, and finishes
 * or drops the stickers that are still being edited.
 */
public class TattooPresenter extends BaseImagePresenter<TattooView> {

    @Override
    public String getTag() {
        return "TattooPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    public void setEraserEnabled(boolean enabled) {
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        if (sticker != null) {
            sticker.setEraseMode(enabled);
            view.resetPanel();
        }
    }

    public void setEraserSize(float size) {
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        if (sticker != null) {
            sticker.setStrokeWidth(size);
        }
    }

    public void setOpacity(float alpha) {
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        if (sticker != null) {
            sticker.setAlpha(alpha);
            ItemUtils.setMainItemDirty(true);
            view.resetPanel();
        }
    }

    public void undoTattoo() {
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        if (sticker != null) {
            sticker.undo();
            view.resetPanel();
        }
    }

    public void redoTattoo() {
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        if (sticker != null) {
            sticker.redo();
            view.resetPanel();
        }
    }

    /**
     * Keeps the stickers being edited and closes the edit panel.
     */
    public void applyTattoo() {
        finishStickers();
        ItemUtils.setMainItemDirty(true);
        view.pushFragment(ImageTattooFragment.class);
        view.resetPanel();
    }

    /**
     * Drops the stickers being edited and closes the edit panel.
     */
    public void cancelTattoo() {
        ItemUtils.removeUnfinishedStickers();
        ItemHolder.getInstance().deselectAll();
        view.pushFragment(ImageTattooFragment.class);
        view.resetPanel();
    }

    /**
     * Keeps the stickers being edited and opens the body sticker list to place another one.
     */
    public void addTattoo() {
        finishStickers();
        ItemUtils.setMainItemDirty(true);
        view.pushFragment(ImageTattooFragment.class);
        view.pushFragmentWithArgs(TattooFragment.class, null, true, true, true);
    }

    private void finishStickers() {
        for (GraphicItem item : ItemHolder.getInstance().items) {
            if (item instanceof EmojiItem && !((EmojiItem) item).isLocked2()) {
                EmojiItem sticker = (EmojiItem) item;
                sticker.setEraseMode(false);
                sticker.setDrawMode(false);
                sticker.setLocked2(true);
            }
        }
    }
}
