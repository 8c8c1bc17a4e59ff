package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.mvp.view.TattooView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageSaver;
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
        // Other panels cannot be opened while this one is active.
        return false;
    }

    /**
     * In eraser mode the sticker hides its handles, and ItemView's touches then draw erase strokes
     * on it.
     */
    public void setEraserEnabled(boolean enabled) {
        // With no sticker selected every action here does nothing, and the panel is not refreshed.
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        if (sticker != null) {
            sticker.setHandlesHidden(enabled);
            view.resetPanel();
        }
    }

    public void setEraserSize(float size) {
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        if (sticker != null) {
            // Only the stroke used for later erasing changes, so the photo is not marked dirty.
            sticker.setStrokeWidth(size);
        }
    }

    public void setOpacity(float alpha) {
        EmojiItem sticker = ItemUtils.getSelectedSticker();
        if (sticker != null) {
            sticker.setAlpha(alpha);
            // A change in opacity shows in the photo itself, so it must be redrawn.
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
     * Keeps the stickers being edited: ImageSaver draws them into the photo, saved under
     * .tattooTemp in the save folder, which the photo then shows; TattooSaveListener closes the
     * edit panel when that is done.
     */
    public void applyTattoo() {
        // The toolbar stays disabled until onTattooSaved runs, which stops a second Apply from
        // overlapping the save.
        view.setToolBarClickable(false);
        TattooSaveListener listener = new TattooSaveListener(this, Preferences.getSavePath(context) + "/.tattooTemp");
        // The same listener takes both callbacks that savePhotoGrid asks for.
        ImageSaver.getInstance(context).savePhotoGrid(listener, listener);
    }

    void onTattooSaved(int result) {
        // The photo now shows the stickers drawn into it, so it must be redrawn before the panel
        // closes.
        ItemUtils.setMainItemDirty(true);
        view.setToolBarClickable(true);
        view.removeFragment(ImageTattooFragment.class);
        view.resetPanel();
    }

    /**
     * Drops the stickers being edited and closes the edit panel.
     */
    public void cancelTattoo() {
        // Unfinished stickers are removed before deselecting, so none stays selected once the
        // panel is gone.
        ItemUtils.removeUnfinishedStickers();
        ItemHolder.getInstance().deselectAll();
        view.removeFragment(ImageTattooFragment.class);
        view.resetPanel();
    }

    /**
     * Keeps the stickers being edited, still open, and opens the body sticker list to place
     * another one; Apply draws them all into the photo.
     */
    public void addTattoo() {
        // Marked dirty before the edit fragment goes, so the stickers kept open still appear while
        // the list is shown.
        ItemUtils.setMainItemDirty(true);
        view.removeFragment(ImageTattooFragment.class);
        view.pushFragmentWithArgs(TattooFragment.class, null, true, true, true);
    }
}
