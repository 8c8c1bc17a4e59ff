/*
 * Turns touch gestures on collage items and choices from the edit tools menu into calls on the
 * EditView. Selection and lock state come from the static helpers in ItemUtils, the ItemHolder
 * singleton and AppState, and several gesture handlers both read and change that state. Work on
 * the inherited imageGraphics is guarded by isGraphicsReady. On the main image item, the double
 * tap and the inside button share one rule that moves the position mode between 1 and 2. A numeric
 * menu mode picks which fragment to push, with some fragments reused under different bundle
 * arguments.
 */
package com.jalralin.collagemaker.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalralin.baseutils.fileutils.BundleBuilder;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageDoodleFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageMirrorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.EditTextMode;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.EditView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.ArrayList;
import java.util.List;

public class ImageEditPresenter extends BaseImagePresenter<EditView> {

    @Override
    public String getTag() {
        return "ImageEditPresenter";
    }

    /**
     * On a single tap, selecting the main item opens the collage menu, unless the previous
     * selection was an EmojiItem, in which case selections are cleared instead. Tapping any other
     * item hides the bottom bar. Moving from a non-text item to a text item posts event 4 to the
     * view.
     */
    public void handleSingleTap(View callingView, GraphicItem oldItem, GraphicItem newItem) {
        /**
         * main item
         */
        if (ItemUtils.isMainItem(newItem)) {
            if (!(oldItem instanceof EmojiItem)) {
                view.showCollageMenu(true);
            } else {
                ItemUtils.clearItemsAndHolder();
            }
        } else {
            view.setBottomBarVisible(false);
        }
        if (!ItemUtils.isTextItem(oldItem) && ItemUtils.isTextItem(newItem)) {
            view.postItemEvent(4);
        }
        // Cleanup runs only when the selection really changes from a text item to something that
        // is not text. A tap on the same text item keeps it.
        if (oldItem != newItem) {
            if (ItemUtils.isTextItem(oldItem) && !ItemUtils.isTextItem(newItem)) {
                // 离开文字编辑：未修改的文字直接移除
                TextItem textItem = ItemUtils.getSelectedTextItem();
                // A text item whose content was never changed is removed rather than kept.
                // Deselection still runs after a removal, and it is skipped only when no text item
                // was selected.
                if (!ItemUtils.isTextChanged(context, textItem)) {
                    ItemUtils.removeItem(textItem);
                }
                if (textItem != null) {
                    ItemHolder.getInstance().deselectAll();
                }
                view.updateMenu();
                view.refreshTextFragment();
                LogUtils.log("TesterLog-Text", "单击预览界面取消Text编辑");
            }
        }
        // The current item is read after the text cleanup above, so a text item removed there is
        // not the item that gets paused.
        GraphicItem currentItem = ItemUtils.getCurrentItemOrNull();
        if (newItem instanceof EmojiItem2 && currentItem != null) {
            currentItem.setPaused(true);
        }
        /**
         * refresh tattoo fragment
         */
        if (view.isFragmentShown(TattooFragment.class)) {
            view.removeFragment(TattooFragment.class);
            if (ItemUtils.hasUnfinishedSticker() && !view.isFragmentShown(ImageTattooFragment.class)) {
                view.pushFragmentWithArgs(ImageTattooFragment.class, null, false, true, true);
            }
        }

    }

    /**
     * Always false: this presenter never allows a switch of panel.
     */
    @Override
    public boolean canSwitchPanel() {
        return false;
    }


    /**
     * On a double tap on a text item, the menu is refreshed, event 1 is posted and the keyboard is
     * shown. Otherwise the main image's position mode is changed, but only for the main item
     * outside crop mode or while the tattoo fragment is open.
     */
    public void handleDoubleTap(View callingView, GraphicItem oldItem, GraphicItem newItem) {
        if (ItemUtils.isTextItem(newItem)) {
            view.updateMenu();
            view.postItemEvent(1);
            //双击显示textFragment
            LogUtils.log("ImageEditPresenter", "对Text双击");
            view.showKeyboard();
        } else if ((ItemUtils.isMainItem(newItem) && !ItemUtils.isCropMode()) || view.isFragmentOpen(ImageTattooFragment.class)) {
            LogUtils.log("ImageEditPresenter", "TattooFragment DoubleTap");
            if (newItem instanceof EmojiItem) {
                EmojiItem emojiItem = (EmojiItem) newItem;
                emojiItem.setDrawMode(false);
            }
            ImageItem mainImageItem = ItemUtils.getMainImageItem();
            if ( mainImageItem != null) {
                boolean isOpening = view.isFragmentOpen(ImageTattooFragment.class);
                // The mode changes only when the tattoo fragment is not open. With one item, the
                // lock state decides: locked gives mode 1, unlocked gives mode 2. With several
                // items it toggles: mode 2 goes to 1, and any other value, such as 7, goes to 2.
                if (!isOpening) {
                    if (ItemUtils.getItemCount() == 1) {//单张时
                        if (ItemUtils.isMainItemLocked()) {
                            mainImageItem.setPositionMode(1);
                        } else {
                            mainImageItem.setPositionMode(2);
                        }
                    } else {//多张时
                        if (mainImageItem.getPositionMode() == 2) {
                            mainImageItem.setPositionMode(1);
                        } else {
                            mainImageItem.setPositionMode(2);
                        }
                    }
                }
                ItemHolder holder = ItemHolder.getInstance();
                // Emoji states are saved before updatePositionMode applies the new mode below.
                for (GraphicItem item : holder.items) {
                    // Fixed emoji items keep their state; every other EmojiItem saves its state
                    // before the display is updated.
                    if (item instanceof EmojiItem && !((EmojiItem) item).isLocked2()) {
                        item.saveState();
                    }
                }
                mainImageItem.updatePositionMode();
                // When the tattoo fragment is open, the mode is left as it was, and the main
                // image's current scale ratio is stored as the target zoom.
                if (isOpening) {
                    Preferences.setTargetZoomScale(context, mainImageItem.getScaleRatio());
                }

                view.setBottomBarVisible(true);
                view.resetPanel();
            }
        }
    }

    public void handleMirror(View v, GraphicItem item) {
        // Only emoji items can be flipped, and each call inverts the current horizontal flip.
        // Marking the graphics as changed records the edit.
        if (isGraphicsReady() && (item instanceof EmojiItem2 || item instanceof EmojiItem)) {
            item.setHFlip(!item.isHFlip());
            imageGraphics.setChanged(true);
            view.resetPanel();
        }
    }

    public void handleCancelEdit(View v, GraphicItem item) {
        // The bottom bar is hidden only when the main item is not locked and the main container is
        // not place-locked. A null container counts as not place-locked.
        if (!ItemUtils.isMainItemLocked()) {
            GridContainerItem containerItem = ItemUtils.getMainItem();
            if (!(containerItem != null && containerItem.isPlaceLocked())) {
                view.setBottomBarVisible(false);
            }
        }
    }

    public void handleSelectAgain(View v, GraphicItem item) {
        // Selecting the main item again shows the bottom bar, and selecting a movable item again
        // clears all selections. A text item is also deselected after the menu refresh.
        if (ItemUtils.isMainItem(item)) {
            view.setBottomBarVisible(true);
        } else if (ItemUtils.isMovableItem(item)) {
            ItemUtils.clearItemsAndHolder();
        }
        if (ItemUtils.isTextItem(item)) {
            view.updateMenu();
            ItemHolder.getInstance().deselectAll();
        }
    }

    public void handleEdit(View v, GraphicItem item) {
    }

    /**
     * Starts a swap from the selected cell: the grid is locked in place and its cells highlighted
     * until the swap ends.
     */
    public void onApplyClick() {
        if (isGraphicsReady()) {
            GridImageItem item = imageGraphics.getSelectedItem();
            view.setBottomBarVisible(false);
            view.selectItem(item);

            // The grid stays place-locked while the swap is in progress, and handleCancelEdit
            // keeps the bottom bar unchanged while the main container reports a place lock.
            imageGraphics.setPlaceLocked(true);
            imageGraphics.setItemsHighlighted(true);
            view.resetPanel();
        }
    }

    public View.OnClickListener getClickListener() {
        // Each call returns a new listener bound to this presenter.
        return new CollageMenuClickListener(this);
    }

    public void handleTouchDown(View v, GraphicItem lastItem, GraphicItem current) {
        // Leaving the main item for a touch on empty space (current is null) shows the bottom bar,
        // and leaving it for another item hides the bar. Leaving a text item refreshes the menu
        // only when another, non-text item was touched.
        if (ItemUtils.isMainItem(lastItem) && !ItemUtils.isMainItem(current)) {
            view.setBottomBarVisible(current == null);
        }

        else if (ItemUtils.isTextItem(lastItem)) {
            if (current != null && !ItemUtils.isTextItem(current)) {
                view.updateMenu();
            }
        }
        if (current instanceof EmojiItem2) {
            view.removeFragment(StickerFragment.class);
        }
        // A touch on an EmojiItem while the tattoo picker is shown replaces the picker with
        // ImageTattooFragment.
        if (current instanceof EmojiItem && view.isFragmentShown(TattooFragment.class)) {
            view.removeFragment(TattooFragment.class);
            view.pushFragmentWithArgs(ImageTattooFragment.class, null, false, true, true);
        }

    }

    public void handleLongPress(View v, GraphicItem item) {
    }

    public void handleDelete(View v, GraphicItem item) {
        // Only border items and FreeItems can be deleted here, and other items are ignored. After
        // a removal, selections are cleared and the menu and panel are refreshed.
        if (ItemUtils.isBorderItem(item) || item instanceof FreeItem) {
            ItemUtils.removeItem(item);
            ItemUtils.clearItemsAndHolder();
            view.updateMenu();
            view.resetPanel();
        }
    }

    public void handleOrientationChange(AppCompatActivity a) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        // The crop rect is recomputed only if no attached BaseAttachFragment reports a max display
        // size. A null or empty fragment list counts as no such fragment.
        boolean allFragmentsRemoved = true;
        if (fragments != null && fragments.size() != 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof BaseAttachFragment) {
                    BaseAttachFragment baseAttachFragment = (BaseAttachFragment) fragment;
                    if (baseAttachFragment.getMaxDisplaySize() != null) {
                        allFragmentsRemoved = false;
                        break;
                    }
                }
            }
        }
        if (allFragmentsRemoved) {
            float ratio;
            // A main item that is locked in crop mode keeps its own aspect ratio when it is a
            // GridImageItem. Every other case uses the template ratio for the current lock state.
            if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
                ImageItem mainItem = ItemUtils.getMainImageItem();
                if (mainItem instanceof GridImageItem) {
                    GridImageItem gridImageItem = (GridImageItem) mainItem;
                    ratio = ItemUtils.getItemAspectRatio(gridImageItem);
                } else {
                    ratio = ItemUtils.loadTemplateRatio(context, ItemUtils.isMainItemLocked());
                }
            } else {
                ratio = ItemUtils.loadTemplateRatio(context, ItemUtils.isMainItemLocked());
            }
            updateCropRect(ratio);
        }
    }

    public void handleEditTextMode(BaseActivity activity, EditTextMode editTextMode) {
        // The tools menu is hidden before the mode is checked, so it is hidden even when nothing
        // is opened.
        view.setEditToolsMenuVisible(false);

        // itemId stays at -1, which falls to the default no-op, unless a mode is given, the click
        // throttle allows it and an image is selected.
        int itemId = -1;
        if (editTextMode != null && ThrottleGate.isAllowed("sclick:button-click") &&
                ItemUtils.isImageSelected()) {
            itemId = editTextMode.getMode();
        }

        switch (itemId) {
            case 2://layout
                // Layout (2), background in collage mode (4) and border (11) all open
                // ImageCollageFragment. Only the FRAGMENT_TAG string in the bundle sets which of
                // them it shows.
                Bundle bundle = new Bundle();
                bundle.putString("FRAGMENT_TAG", "LayoutFragment");
                view.pushFragmentWithArgs(ImageCollageFragment.class, bundle, false, true, true);
                break;
            case 1://ratio
                view.pushFragmentWithArgs(ImageRatioFragment.class, null, false, true, false);
                break;
            case 3://filter
                view.pushFragmentWithArgs(ImageFilterFragment.class, null, false, true, true);
                break;
            case 4://background
                // Background needs the graphics to be ready. In edit or mirror mode it opens the
                // background fragment directly, and otherwise it opens the collage fragment with
                // the background-list tag.
                if (!isGraphicsReady()) {
                    break;
                }
                if (AppState.isEditOrMirrorMode()) {
                    view.pushFragmentWithArgs(ImageBackgroundFragment.class, null, false, true, false);
                } else {
                    Bundle bunble = new Bundle();
                    bunble.putString("FRAGMENT_TAG", "ImageBgListFragment");
                    view.pushFragmentWithArgs(ImageCollageFragment.class, bunble, false, true, true);
                }
                break;
            case 5://sticker
                view.pushFragmentWithArgs(StickerFragment.class, null, true, true, true);
                break;
            case 6://text
                // editTextMode is non-null here, because itemId is only set from a non-null mode.
                // The call with null comes before the text fragment is pushed, and its bundle is
                // built from the mode.
                view.removeFragment(null);
                view.pushFragmentWithArgs(ImageTextFragment.class, editTextMode.buildBundle(), false, true, true);
                break;
            case 7://draw
                view.pushFragmentWithArgs(ImageDoodleFragment.class, null, false, true, true);
                break;
            case 8://frame
                view.pushFragmentWithArgs(ImageFrameFragment.class, null, false, true, true);
                break;
            case 9://swap
                view.startSwap();
                break;
            case 10://gallery
                BundleBuilder galleryBuilder = new BundleBuilder();
                galleryBuilder.withInt("Key.Gallery.Mode", 6);
                Bundle galleryBundle = galleryBuilder.getBundle();
                view.pushFragmentWithArgs(ImageGalleryFragment.class, galleryBundle, false, true, true);
                break;
            case 11://border
                bundle = new Bundle();
                bundle.putString("FRAGMENT_TAG", "BorderFragment");
                view.pushFragmentWithArgs(ImageCollageFragment.class, bundle, false, true, true);
                break;
            case 12://adjust
                // Adjust reuses ImageFilterFragment, and only the boolean Key.Adjust.Mode flag in
                // the bundle tells it apart from filter (3).
                BundleBuilder adjustBuilder = new BundleBuilder();
                adjustBuilder.withBoolean("Key.Adjust.Mode", true);
                bundle = adjustBuilder.getBundle();
                view.pushFragmentWithArgs(ImageFilterFragment.class, bundle, false, true, true);
                break;
            case 13://tattoo
                view.pushFragmentWithArgs(TattooFragment.class, null, true, true, true);
                break;
            case 16://ratio toggle
                ImageItem pipMainImageItem = ItemUtils.getMainImageItem();
                if (pipMainImageItem != null) {
                    // The ratio toggle has two cases. If the template is flagged or the main image
                    // is in mode 7, the crop ratio is set to 1 and the menu to mode 7. Otherwise
                    // the crop ratio is set to 7 and the menu to mode 1, and the layout flag
                    // follows the branch.
                    if (ItemUtils.isTemplateFlagged() || pipMainImageItem.getPositionMode() == 7) {
                        changeCropRatio(CollageUtils.getPageDisplayRect(context), 1);
                        view.setEditToolsMenuMode(7);
                        view.updateRatioAndBgLayout(true);
                    } else {
                        changeCropRatio(CollageUtils.getPageDisplayRect(context), 7);
                        view.setEditToolsMenuMode(1);
                        view.updateRatioAndBgLayout(false);
                    }
                }
                break;
            case 14://mirror
                view.pushFragmentWithArgs(ImageMirrorFragment.class, null, false, true, true);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same rule as the double tap. With one item, a locked main item gives style 1, and
     * otherwise style 2 is used. With several items, mode 2 becomes 1 and anything else becomes 2.
     * With save set, the bottom bar is shown; without it, the inside button is updated to the new
     * style.
     */
    public void onInsideClicked(boolean save) {
        ImageItem currentItem = ItemUtils.getMainImageItem();
        if (currentItem != null) {
            int style = 2;
            boolean lock;
            if (ItemUtils.getItemCount() == 1) {
                lock = ItemUtils.isMainItemLocked();
            } else {
                lock = currentItem.getPositionMode() == 2;
            }
            if (lock) {
                style = 1;
            }
            currentItem.setPositionMode(style);
            currentItem.updatePositionMode();
            if (save) {
                view.setBottomBarVisible(true);
            } else {
                view.updateInsideButton(style);
            }
            view.resetPanel();
        }
    }

    public void handleResume() {
        if (isGraphicsReady()) {
            ArrayList<String> filePaths = imageGraphics.getFilePaths();
            // The size is taken before filtering, and both sizes are read from the same list
            // object.
            int oldSize = filePaths.size();
            // 过滤掉已不存在的文件路径
            PathUtils.filterExistingPaths(filePaths);
            // For example, with 3 paths of which 1 file is gone, 2 < 3 and the 2 remaining images
            // are reloaded. If all are gone, the no-images hint is shown. If none are missing,
            // nothing happens.
            if (filePaths.size() == 0) {
                view.showNoImagesHint();
            } else if (filePaths.size() < oldSize) {
                view.loadImages(filePaths);
            }
        }
    }
}
