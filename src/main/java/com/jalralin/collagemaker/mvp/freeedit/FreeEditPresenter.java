/*
 * Presenter for the free-layout editing panel: it reacts to taps, presses, double taps, mirror and
 * delete actions from the canvas and keeps three records of the photos in step: FreeItemManager's
 * path and state lists, the activity's item list, and the items held by ItemHolder. Adding images
 * appends new states after the existing ones, while deleting a photo removes its state, path and
 * menu bitmap, then re-picks the blur background if that photo supplied it. Text items are handled
 * specially: entering one locks it and moves the panel, and leaving one discards it if its text
 * was never changed.
 */
package com.jalralin.collagemaker.mvp.freeedit;

import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.view.FreeEditView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemState;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.Iterator;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeEditPresenter extends FreeBasePresenter<FreeEditView> {
    private static final String TAG = "FreeEditPresenter";

    public FreeEditPresenter(final ImageFreeActivity activity) {
        super(activity);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    /**
     * Flips the selected free item horizontally; with nothing selected it returns without
     * requesting a redraw.
     */
    final void toggleFlipHorizontal() {
        GraphicItem item = ItemUtils.getSelectedFreeItem();
        if (item != null) {
            item.setHFlip(!item.isHFlip());
            view.refreshEditor();
        }
    }

    final void toggleFlipVertical() {
        GraphicItem item = ItemUtils.getSelectedFreeItem();
        if (item != null) {
            item.setVFlip(!item.isVFlip());
            view.refreshEditor();
        }
    }

    /**
     * Each call builds a new listener bound to this presenter.
     */
    public View.OnClickListener getClickListener() {
        return new FreeMenuClickListener(this);
    }

    /**
     * Registers the picked paths with FreeItemManager, then rebuilds the full state list as the
     * existing items followed by one new state per path; with two existing items and paths [a, b],
     * the manager and activity get four states while setImagePaths receives only the two new ones.
     */
    public void addImages(ArrayList<String> filePaths) {
        LogUtils.debug(TAG, "addImage filePaths.size = " + filePaths.toString());

        FreeItemManager manager = FreeItemManager.getInstance();
        manager.addFilePaths(filePaths);

        ArrayList<FreeItemState> allStates = new ArrayList<>();
        ArrayList<FreeItemState> newStates = new ArrayList<>();

        // A null list from the activity is treated as no existing items.
        ArrayList<FreeItemState> states = activity.getItems();
        if (states != null) {
            allStates.addAll(states);
        }

        for (String path : filePaths) {
            FreeItemState state = new FreeItemState(path);
            newStates.add(state);
            allStates.add(state);
        }

        manager.setItemStates(allStates);

        activity.setItems(allStates);
        activity.setImagePaths(newStates);
    }

    /**
     * A null path list closes the editor unless restoring; with restore true and a null list,
     * nothing further is done.
     */
    public void setFromResult(boolean restore) {

        ArrayList<String> filePaths = FreeItemManager.getInstance().getFilePaths();
        if (filePaths == null && !restore) {
            LogUtils.debug(TAG, "onResume filePaths = null");
            view.clearItems();
            return;
        }

        if (filePaths == null) {
            return;
        }
        // Sizes before and after the existence check show whether any file has vanished: three
        // paths with one deleted go from 3 to 2, and the view is told with the remaining list.
        int preSize = filePaths.size();

        PathUtils.filterExistingPaths(filePaths);

        int postSize = filePaths.size();
        if (postSize < preSize) {
            view.onImagesRemoved(filePaths);
        }
    }

    /**
     * Only sticker (EmojiItem2) items are mirrored here; other item types are ignored, and the
     * container is marked changed as well as the item.
     */
    public void onMirrorClick(View view, GraphicItem item) {
        if (item instanceof EmojiItem2) {
            item.setHFlip(!item.isHFlip());
            graphicsItem.setChanged(true);
            this.view.refreshEditor();
        }
    }

    public void onEditClick(View view, GraphicItem item) {

    }

    /**
     * A tap on a photo shows loading and a tap on another movable item calls clearItemsAndHolder;
     * a tap on text also shows the empty panel and deselects every item.
     */
    public void onItemTapConfirmed(View view, GraphicItem item) {
        if (item instanceof FreeItem) {
            this.view.setLoading(true);
        } else if (ItemUtils.isMovableItem(item)) {
            ItemUtils.clearItemsAndHolder();
        }
        if (ItemUtils.isTextItem(item)) {
            this.view.showEmpty();
            ItemHolder.getInstance().deselectAll();
        }
    }

    /**
     * Leaving a photo for a non-photo turns loading off; otherwise leaving text for a non-text
     * item shows the empty panel, while moving from text to null leaves the panel as it is.
     * Pressing a sticker closes the sticker fragment.
     */
    public void onItemPressed(View view, GraphicItem prev, GraphicItem current) {
        if (prev instanceof FreeItem && !(current instanceof FreeItem)) {
            this.view.setLoading(false);
        } else {
            if (ItemUtils.isTextItem(prev)) {
                if (current != null && !ItemUtils.isTextItem(current)) {
                    this.view.showEmpty();
                }
            }
        }

        if (current instanceof EmojiItem2) {
            this.view.removeFragment(StickerFragment.class);
        }
    }

    /**
     * A photo click refreshes the view, and a click on anything else, including null, turns
     * loading off.
     */
    public void onItemClick(View view, GraphicItem prev, GraphicItem current) {
        if (current instanceof FreeItem) {
            this.view.refresh();
        } else {
            this.view.setLoading(false);
        }

        // Moving from a non-text item onto text locks the text item and switches the view to
        // position 4.
        if (!ItemUtils.isTextItem(prev)) {
            if (ItemUtils.isTextItem(current)) {
                current.setLocked(true);
                this.view.setPosition(4);
            }
        }

        // Leaving text for something else: the selected text item is dropped if its text is
        // unchanged, and deselection happens only when a selected text item existed.
        if (prev != current) {
            if (ItemUtils.isTextItem(prev) && !ItemUtils.isTextItem(current)) {
                TextItem textItem = ItemUtils.getSelectedTextItem();
                if (!ItemUtils.isTextChanged(context, textItem)) {
                    ItemUtils.removeItem(textItem);
                }
                if (textItem != null) {
                    ItemHolder.getInstance().deselectAll();
                }
                this.view.showEmpty();
                LogUtils.debug("TesterLog-Text", "单击预览界面取消Text编辑");
            }
        }
        // After a sticker click, the current item, if any, is flagged changed.
        GraphicItem item = ItemUtils.getCurrentItemOrNull();
        if (current instanceof EmojiItem2 && item != null) {
            item.setChanged(true);
        }
    }

    /**
     * Only border items and photos can be deleted; for any other item nothing changes and no
     * redraw happens.
     */
    public void onDeleteClick(View view, GraphicItem item) {
        boolean isEnable = false;
        if (ItemUtils.isBorderItem(item) || item instanceof FreeItem) {
            isEnable = true;
        }

        if (isEnable) {
            if (item instanceof FreeItem) {
                FreeItemState state = ((FreeItem) item).getState();
                ArrayList<FreeItemState> states = activity.getItems();

                // Photo bookkeeping only runs when the activity still holds states; the state is
                // matched by identity, and only its first occurrence is removed.
                if (states != null && states.size() > 0) {
                    Iterator<FreeItemState> iter = states.iterator();
                    while (iter.hasNext()) {
                        if (iter.next() == state) {
                            iter.remove();
                            break;
                        }
                    }
                    // Frees the menu's bitmap for this state only when ensureMenu reports a menu.
                    if (ensureMenu()) {
                        freeMenu.releaseBitmapFor(state);
                    }

                    // Both manager lists are updated so later setFromResult and addImages calls no
                    // longer see the deleted photo.
                    FreeItemManager.getInstance().removeFilePath(state.getName());
                    FreeItemManager.getInstance().setItemStates(states);

                    this.view.setLoading(true);
                }
            }

            ItemUtils.removeItem(item);
            ItemUtils.clearItemsAndHolder();

            // In blur mode with no background image, the blur comes from the selected photo; if
            // that photo was just deleted, the first remaining photo takes over, or with none left
            // the background switches to mode 16 with the default pattern and the background
            // fragment is closed.
            if (freeItem.isBlurMode()) {
                if (freeItem.getBackgroundPath() == null) {
                    if (freeItem.getSelectedItem() == item) {
                        if (ItemUtils.getFreeItems().size() > 0) {
                            freeItem.setFreeItem(ItemUtils.getFreeItems().get(0));
                        } else {
                            // no image left to use as background: fall back to the default pattern
                            freeItem.setBackgroundMode(16);
                            freeItem.setPatternBitmap(DimensionUtils.loadResourceBitmap(context, R.drawable.pattern_h1_08));
                            this.view.removeFragment(FreeBackgroundFragment.class);
                        }
                        // The background is rebuilt and the menu's background refreshed in both
                        // cases.
                        freeItem.updateBackground();
                        if (ensureMenu()) {
                            freeMenu.invalidateBackground();
                        }
                    }
                }
            }

            // Runs for every allowed delete, photo or border item, after the removal.
            this.view.showEmpty();
            this.view.refreshEditor();
        }
    }

    /**
     * Double tapping a text item shows the view's error state; other items are ignored.
     */
    public void onItemDoubleTap(View view, GraphicItem prev, GraphicItem current) {
        if (ItemUtils.isTextItem(current)) {
            LogUtils.debug(TAG, "对Text双击");
            this.view.showError();
        }
    }


}
