/*
 * Base for editing panels that attach to the collage editor. Each subclass shows its own controls,
 * while this class finds the host activity's views by id and toggles them. onCreateView caches
 * those views. onViewCreated sizes the preview from the screen and the current aspect ratio, then
 * hides the bars the panel does not enable. onDestroyView shows those bars again and re-applies
 * the crop. Most presenter callbacks either act on the cached views or, when the host is
 * ImageEditActivity, forward to it as a ToolbarView.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.base.BaseMvpFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.adjust.AdjustDragHelper;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.ToolbarView;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * V is the view the presenter drives and P is that presenter; the fragment is itself the
 * ToolbarView, so presenter calls land in the methods below.
 */
public abstract class BaseAttachFragment<V extends ToolbarView, P extends BaseImagePresenter<V>> extends
        BaseMvpFragment<V, P> implements ToolbarView<P> {

    /**
     * Largest area the preview may use, built by createDisplayRect from the screen size; it is
     * null until updateDisplaySize first runs.
     */
    protected Rect maxDisplayRect;
    /**
     * Part of maxDisplayRect fitted to the current aspect ratio above a 30dp bottom offset; it
     * feeds both the drag region and the presenter's crop rect.
     */
    protected Rect boundsRect;

    protected View middleLayout;

    protected BackgroundView backgroundView;
    protected FreeItemView freeItemView;
    protected DoodleView doodleView;
    protected ItemView itemView;
    protected EditText editText;
    protected LinearLayout ratioAndBgLayout;
    protected GridContainerItem gridContainerItem;
    protected ViewGroup textAlignLayout;
    protected ViewGroup editTextLayout;
    protected EditLayoutView editLayoutView;

    protected EditToolsMenuLayout editToolsMenu;
    protected ImageView freeBackButton;
    protected TextView freeSaveButton;
    protected View adLayout;
    /**
     * Orientation recorded in onViewCreated and compared in onConfigurationChanged, so the display
     * size is rebuilt only on a real change.
     */
    protected int orientation;

    public Rect getMaxDisplaySize() {
        return maxDisplayRect;
    }

    /**
     * Order matters here: the subclass turns the screen rect into maxDisplayRect, which
     * rotateImage needs before it can fit boundsRect to the ratio, and only then do the drag
     * helper and the presenter receive boundsRect. For the tattoo panel, the main item's fill
     * ratio is also stored as the target zoom scale.
     */
    private void updateDisplaySize() {
        Rect rect = CollageUtils.getDisplaySize(appContext, true);
        maxDisplayRect = createDisplayRect(rect.width(), rect.height());

        float scale = getCurrentScale();
        boundsRect = rotateImage(scale);

        AdjustDragHelper.getInstance(appContext).setDragRegionSize(boundsRect);
        if (isDisplaySizeChangeEnabled()) {
            presenter.applyCropRect(boundsRect, scale);
        }

        if (this instanceof ImageTattooFragment) {
            GridImageItem curItem = ItemUtils.getMainImageItem();
            if (curItem instanceof GridImageItem) {
                Preferences.setTargetZoomScale(appContext, (float) curItem.getFillRatio());
            }
        }
    }

    /**
     * Enable hooks like this one default to false, so onViewCreated hides the ad layout, top bar
     * and edit menu while a panel is shown unless a subclass opts in.
     */
    protected boolean isAdLayoutEnabled() {
        return false;
    }

    /**
     * True when there are no arguments or the key is absent; only an explicit false stops the crop
     * rect from being applied.
     */
    protected boolean isDisplaySizeChangeEnabled() {
        Bundle bundle = getArguments();
        boolean enabled = bundle == null || bundle.getBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", true);
        LogUtils.log("BaseAttachFragment","Arguments=" + getArguments() + ", enabled=" + enabled );
        return getArguments() == null || getArguments().getBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", true);
    }

    protected float getCurrentScale() {
        float curRatio;
        // With the main item locked in crop mode, the ratio comes from the main image item itself;
        // otherwise, or when no such item exists, it comes from the saved template ratio. The
        // instanceof test below is false only for null.
        if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
            GridImageItem gridImageItem = ItemUtils.getMainImageItem();
            if (gridImageItem instanceof GridImageItem)
                curRatio = ItemUtils.getItemAspectRatio(gridImageItem);
            else
                curRatio = ItemUtils.loadTemplateRatio(appContext, ItemUtils.isMainItemLocked());
        } else {
            curRatio = ItemUtils.loadTemplateRatio(appContext, ItemUtils.isMainItemLocked());
        }
        return curRatio;
    }

    /**
     * Computes the ratio the same way as getCurrentScale; onDestroyView hands it to the presenter
     * to restore the crop rect when the panel closes.
     */
    protected float getFreeScale() {
        float freeScale;
        if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
            GridImageItem gridImageItem = ItemUtils.getMainImageItem();
            if (gridImageItem instanceof GridImageItem) {
                freeScale = ItemUtils.getItemAspectRatio(gridImageItem);
            } else {
                freeScale = ItemUtils.loadTemplateRatio(appContext, ItemUtils.isMainItemLocked());
            }
        } else {
            freeScale = ItemUtils.loadTemplateRatio(appContext, ItemUtils.isMainItemLocked());
        }
        return freeScale;
    }

    /**
     * Restore hooks default to true, so onDestroyView shows the ad layout, top bar and edit menu
     * again; a subclass returns false to leave its view as the panel set it.
     */
    protected boolean shouldRestoreAdLayout() {
        return true;
    }

    /**
     * Touches only the free-mode back and save buttons; both stay null unless the host is
     * ImageFreeActivity.
     */
    public void setFragmentViewsVisible(boolean visible) {
        CollageUtils.setVisibleOrGone(freeBackButton, visible);
        CollageUtils.setVisibleOrGone(freeSaveButton, visible);
    }

    protected boolean shouldRestoreTopToolBar() {
        return true;
    }

    public boolean isFragmentAdded() {
        return isAdded();
    }

    protected boolean refreshTintSeekBar() {
        return true;
    }

    protected boolean shouldRestoreItemView() {
        return true;
    }

    protected boolean shouldRestoreEditTools() {
        return true;
    }

    /**
     * Forwards only when the host is ImageEditActivity and a main container item exists; otherwise
     * the call is dropped.
     */
    public void showCollageMenu(boolean show) {
        if (isImageEditReady()) {
            ((ImageEditActivity) activity).showCollageMenu(show);
        }
    }

    @Override
    public void setBottomBarVisible(boolean show) {
        if (isImageEditReady()) {
            ((ImageEditActivity) activity).setBottomBarVisible(show);
        }
    }

    @Override
    public void setMenuEnabled(boolean show) {
        if (isImageEditReady() && editToolsMenu != null) {
            editToolsMenu.setMenuEnabled(show);
        }
    }

    /**
     * Unlike setMenuEnabled, this needs only the edit activity, not a main container item.
     */
    public void setEditToolsSelected(boolean show) {
        if (isImageEditActivity() && editToolsMenu != null) {
            editToolsMenu.setMenuSelected(show);
        }
    }

    public void showSwapToast(boolean show) {
        if (isImageEditActivity()) {
            CollageUtils.setVisibleOrGone(activity.findViewById(R.id.swap_toast_message), show);
        }
    }

    @Override
    public void setCurrentIndex(int progress) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so the presenter may call this from any thread.
        activity.runOnUiThread(new EditLayoutUpdateTask(this, progress));
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        editToolsMenu.setClickable(enabled);
    }

    /**
     * Clearing the selection here means turning off gestures on the item view; selectItemView
     * turns them back on.
     */
    @Override
    public void clearSelection() {
        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setGestureEnabled(false);
        }
    }

    /**
     * showToolbar shows the item view and dismissDialog hides it.
     */
    @Override
    public void showToolbar() {
        CollageUtils.setVisibleOrGone(findItemView(), true);
    }

    @Override
    public void dismissDialog() {
        CollageUtils.setVisibleOrGone(findItemView(), false);
    }

    /**
     * The flag is passed straight to setLocked on the cached item view.
     */
    @Override
    public void setUndoEnabled(boolean enabled) {
        if(itemView != null) {
            itemView.setLocked(enabled);
        }
    }

    /**
     * showHint makes the background view visible and resetView makes it gone.
     */
    @Override
    public void showHint() {
        CollageUtils.setVisibilityIfChanged(findBackgroundView(), View.VISIBLE);
    }

    /**
     * showAdBanner hides the doodle view and onPanelOpen shows it again.
     */
    @Override
    public void showAdBanner() {
        CollageUtils.setVisibleOrGone(findDoodleView(), false);
    }

    @Override
    public void resetView() {
        CollageUtils.setVisibilityIfChanged(findBackgroundView(), View.GONE);
    }

    @Override
    public void onPanelOpen() {
        CollageUtils.setVisibleOrGone(findDoodleView(), true);
    }

    /**
     * Redraws the given layout id of the edit layout and, in free mode, the free item view as
     * well.
     */
    @Override
    public void setSelectedTab(int layoutId) {
        if (editLayoutView != null) {
            editLayoutView.invalidateViews(layoutId);
        }
        if (activity instanceof ImageFreeActivity) {
            if (freeItemView != null)
                freeItemView.invalidate();
        }
    }

    /**
     * Acts only when the main item is locked and the back-stack count is zero. When a main item
     * and the menu exist, position mode 1 without the template flag picks menu type 7 and shows
     * the ratio and background bar; any other case picks type 1 and hides it.
     */
    @Override
    public void updateMenu() {
        if (ItemUtils.isMainItemLocked() && android.support.design.a.b_2.getBackStackCount(activity) == 0) {
            ImageItem selectedItem = ItemUtils.getMainImageItem();
            if (selectedItem != null && editToolsMenu != null) {
                if (!ItemUtils.isTemplateFlagged() && selectedItem.getPositionMode() == 1) {
                    editToolsMenu.setMenuType(7);
                    CollageUtils.setVisibleOrGone(ratioAndBgLayout, true);
                } else {
                    editToolsMenu.setMenuType(1);
                    CollageUtils.setVisibleOrGone(ratioAndBgLayout, false);
                }
            }
        }
    }

    @Override
    public void pushFragmentWithArgs(Class cls, Bundle bundle, boolean addWith, boolean addAnim, boolean addToBackStack) {
        android.support.design.a.b_2.showFullScreenFragment(activity, cls, bundle, addWith, addAnim, addToBackStack);
    }

    @Override
    public void removeFragment(Class cls) {
        // With a null class, popAllFragments is called instead of popping one fragment.
        if (cls != null)
            android.support.design.a.b_2.popFragment(activity, cls);
        else
            android.support.design.a.b_2.popAllFragments(activity);
    }

    @Override
    public boolean isFragmentShown(Class cls) {
        return android.support.design.a.b_2.isFragmentShown(activity, cls);
    }

    @Override
    public void hideHint() {
        // Looks the edit layout up by id again instead of using the cached field, so it needs only
        // the edit activity.
        if (isImageEditActivity()) {
            ((EditLayoutView) activity.findViewById(R.id.edit_layout)).hideProgress();
        }
    }

    @Override
    public void enableTouch() {
        // Sets the edit layout's loading progress to 0; isOperationEnabled reports true only while
        // that progress is still visible.
        if (isImageEditActivity() && editLayoutView != null) {
            editLayoutView.setLoadingProgress(0);
        }
    }

    @Override
    public boolean isOperationEnabled() {
        return editLayoutView != null && editLayoutView.isProgressVisible();
    }

    /**
     * Writes the size into the preview layout's params; setLayoutParams then requests a new layout
     * so the size takes effect.
     */
    @Override
    public void setSelectedRange(int width, int height) {
        View previewLayout = findPreviewLayout();
        if (previewLayout != null) {
            ViewGroup.LayoutParams layoutParams = previewLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            previewLayout.setLayoutParams(layoutParams);
            LogUtils.log("BaseAttachFragment", "changed display size success!");
        }
    }

    @Override
    public void resetPanel() {
        if (activity instanceof ImageFreeActivity) {
            if (freeItemView != null)
                freeItemView.invalidate();
        }
        if (editLayoutView != null) {
            // The value 15 is passed to invalidate every layer at once, where setSelectedTab lets
            // the caller choose a layout id.
            editLayoutView.invalidateViews(15);
        }
    }

    // The calls below have no view of their own in a panel; they go to the host edit activity,
    // which implements the same toolbar view.
    @Override
    public void setOperationEnabled(boolean enabled) {
        if (isImageEditActivity()) {
            ((ToolbarView) activity).setOperationEnabled(enabled);
        }
    }

    @Override
    public void setAnimating(boolean animating) {
        if (isImageEditActivity()) {
            ((ToolbarView) activity).setAnimating(animating);
        }
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        if (isImageEditActivity()) {
            ((ToolbarView) activity).setSaveEnabled(enabled);
        }
    }

    @Override
    public void setProgressVisible(boolean show) {
        if (isImageEditActivity()) {
            ((ToolbarView) activity).setProgressVisible(show);
        }
    }

    @Override
    public void hideToolbar() {
        if (isImageEditActivity()) {
            ((ToolbarView) activity).hideToolbar();
        }
    }

    @Override
    public void showItemNames(ArrayList<String> itemNames) {
        if (isImageEditActivity()) {
            ((ToolbarView) activity).showItemNames(itemNames);
        }
    }

    @Override
    public void onPanelClose() {
        if (isImageEditActivity()) {
            ((ToolbarView) activity).onPanelClose();
        }
    }

    /**
     * Subclasses turn the screen size into the largest rect the preview may use; returning null
     * makes rotateImage, and so boundsRect, null as well.
     */
    protected abstract Rect createDisplayRect(int previewLayoutWidth, int previewLayoutHeight);

    /**
     * Each finder looks its view up by id on every call and returns null unless isImageEditReady
     * holds.
     */
    protected ItemView findItemView() {
        return isImageEditReady() ? (ItemView) activity.findViewById(R.id.item_view) : null;
    }

    public void selectItemView() {
        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setGestureEnabled(true);
        }
    }

    /**
     * enableItemView turns view-only mode on and disableItemView turns it off.
     */
    public void enableItemView() {
        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setViewOnly(true);
        }
    }

    protected BackgroundView findBackgroundView() {
        return isImageEditReady() ? (BackgroundView) activity.findViewById(R.id.background_view) : null;
    }

    protected DoodleView findDoodleView() {
        return isImageEditReady() ? (DoodleView) activity.findViewById(R.id.doodle_view) : null;
    }

    protected View findPreviewLayout() {
        return isImageEditReady() ? activity.findViewById(R.id.preview_layout) : null;
    }

    public void disableItemView() {
        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setViewOnly(false);
        }
    }

    /**
     * The 30dp offset is converted to pixels and kept free at the bottom while a rect of the given
     * ratio is fitted inside maxDisplayRect.
     */
    protected Rect rotateImage(float ratio) {
        if (maxDisplayRect == null) {
            LogUtils.log(getLogTag(), "mMaxDisplaySize == null");
            return null;
        }
        int offsetBottom = DimensionUtils.dp2px(appContext, 30F);
        return CollageUtils.fitRectToRatioWithBottomOffset(maxDisplayRect, ratio, offsetBottom);
    }

    /**
     * onViewCreated passes true and onDestroyView passes false, so the middle bar is color_3b3d40
     * while a panel is open and color_25272a after it closes.
     */
    protected void updateTintButtons(boolean selected) {
        if (middleLayout != null) {
            middleLayout.setBackgroundColor(selected ?
                    getResources().getColor(R.color.color_3b3d40) : getResources().getColor(R.color.color_25272a));
        }
    }

    /**
     * Caches the main container item once it is found, and retries the lookup on the next call
     * while it is null. Ready means the host is ImageEditActivity and that item exists.
     */
    protected boolean isImageEditReady() {
        if (gridContainerItem == null) {
            this.gridContainerItem = ItemUtils.getMainItem();
        }
        return activity != null && activity instanceof ImageEditActivity && gridContainerItem != null;
    }

    protected boolean isImageEditActivity() {
        return activity != null && activity instanceof ImageEditActivity;
    }

    /**
     * In the edit activity the flag sets keep-aspect on the item view; in free mode it sets the
     * swap hint on the free item view.
     */
    protected void setItemViewInteractive(boolean canInteractive) {
        if (isImageEditReady()) {
            ItemView itemView = activity.findViewById(R.id.item_view);
            itemView.setKeepAspect(canInteractive);
        } else if (activity instanceof ImageFreeActivity) {
            if (this.freeItemView != null) {
                this.freeItemView.setSwapHint(canInteractive);
            }
        }
    }

    protected void setAdLayoutVisible(boolean visible) {
        if (isImageEditActivity()) {
            CollageUtils.setVisibleOrGone(adLayout, visible);
        }
    }

    /**
     * In free mode the bottom menu is made INVISIBLE rather than gone, which keeps its space in
     * the layout, and its clickability follows the flag.
     */
    protected void setEditToolsMenuVisible(boolean visible) {
        if (isImageEditActivity()) {
            View editLayout = activity.findViewById(R.id.edit_tools_menu);
            CollageUtils.setVisibleOrGone(editLayout, visible);
        } else if (activity instanceof ImageFreeActivity) {
            View view = activity.findViewById(R.id.bottom_menu);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                view.setClickable(visible);
            }
        }
    }

    @Override
    public void setTopBarVisible(boolean visible) {
        if (isImageEditActivity()) {
            View topBar = activity.findViewById(R.id.top_tool_bar_layout);
            CollageUtils.setVisibleOrGone(topBar, visible);
        }
    }

    protected boolean isEditToolsEnabled() {
        return false;
    }

    protected boolean isTopToolBarEnabled() {
        return false;
    }

    /**
     * The geometry is rebuilt only on large screens, and only when the orientation differs from
     * the stored one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DimensionUtils.isLargeScreen(getContext())
                && orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            updateDisplaySize();
        }
    }

    /**
     * Places and starts the circle animation; the margin is measured from the start edge, which
     * the RTL branch maps to the right margin.
     */
    protected void showCircleAnimView(boolean show) {
        AnimCircleView animCircleView = activity.findViewById(R.id.circle_view);
        CollageUtils.setVisibleOrGone(animCircleView, show);
        if (animCircleView != null && show) {
            // By precedence only dp2px(60F) is halved. If the screen is 1080 px wide, dp2px gives
            // 180 and 12, and the dimension is 60 px, the margin is 1080 - 90 - 12 - 30 = 948.
            int newMargin = DimensionUtils.getScreenWidth(appContext) - DimensionUtils.dp2px(appContext, 60F) / 2 -
                    DimensionUtils.dp2px(appContext, 4F) -
                    getResources().getDimensionPixelSize(R.dimen.circle_anim_view_widht) / 2;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animCircleView.getLayoutParams();
            int version = Build.VERSION.SDK_INT;
            // right-to-left layouts take the margin on the right side
            if (appContext.getResources().getConfiguration().getLayoutDirection() == 1) {
                layoutParams.rightMargin = newMargin;
            } else {
                layoutParams.leftMargin = newMargin;
            }
            animCircleView.setLayoutParams(layoutParams);
            animCircleView.startAnimator();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log(getLogTag(),"isGridContainerItemValid=" + ItemUtils.isImageSelected());
        LogUtils.log(getLogTag(),"gridImageItemSize=" + ItemUtils.getItemCount());
        // The cast assumes the holder's main item is a GridContainerItem or null.
        gridContainerItem = (GridContainerItem) ItemHolder.getInstance().mainItem;
        LogUtils.log(getLogTag(),"mGridContainerItem=" + gridContainerItem);
        // With no main item the panel pops itself, but the lookups below still run.
        if (gridContainerItem == null) {
            removeFragment(this.getClass());
        }
        // Free-mode views are fetched only in ImageFreeActivity; the rest are looked up by id in
        // any host and stay null where that host lacks them.
        if (this.activity instanceof ImageFreeActivity) {
            freeItemView = ((ImageFreeActivity) activity).getItemView();
            freeBackButton = activity.findViewById(R.id.free_back);
            freeSaveButton = activity.findViewById(R.id.free_save);
        }
        itemView = activity.findViewById(R.id.item_view);
        doodleView = activity.findViewById(R.id.doodle_view);
        editText = activity.findViewById(R.id.edittext_input);
        textAlignLayout = activity.findViewById(R.id.text_align_layout);
        editTextLayout = activity.findViewById(R.id.edit_text_layout);
        backgroundView = activity.findViewById(R.id.background_view);
        middleLayout = activity.findViewById(R.id.middle_layout);
        editLayoutView = activity.findViewById(R.id.edit_layout);
        editToolsMenu = activity.findViewById(R.id.edit_tools_menu);
        ratioAndBgLayout = activity.findViewById(R.id.ratio_and_bg_layout);
        FrameLayout bottomLayout = activity.findViewById(R.id.bottom_layout);
        adLayout = activity.findViewById(R.id.ad_layout);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The crop rect is restored with getFreeScale only when shouldRestoreItemView allows it.
        super.onDestroyView();
        if (shouldRestoreItemView()) {
            float freeScale = getFreeScale();
            this.presenter.updateCropRect(freeScale);
        }
        showSwapToast(false);
        // Each restore hook controls its own view. Ad layout uses shouldRestoreAdLayout,
        // the top bar uses shouldRestoreTopToolBar, and the edit menu uses shouldRestoreEditTools.
        // Overriding one hook therefore affects only that view.
        setAdLayoutVisible(shouldRestoreAdLayout());
        setTopBarVisible(shouldRestoreTopToolBar());
        setEditToolsMenuVisible(shouldRestoreEditTools());
        // updateMenu decides again whether the ratio and background bar shows, reversing the
        // hideTintLayout call made in onViewCreated.
        if (shouldRestoreBgLayout()) {
            updateMenu();
        }
        if (refreshTintSeekBar()) {
            updateTintButtons(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The orientation is recorded before updateDisplaySize so onConfigurationChanged has a
        // value to compare against.
        orientation = getResources().getConfiguration().orientation;
        updateDisplaySize();
        setAdLayoutVisible(isAdLayoutEnabled());
        setTopBarVisible(isTopToolBarEnabled());
        setEditToolsMenuVisible(isEditToolsEnabled());
        if (shouldRestoreBgLayout())
            hideTintLayout();
        if (refreshTintSeekBar())
            updateTintButtons(true);
    }

    /**
     * Checked in both onViewCreated and onDestroyView: the first hides the ratio and background
     * bar, the second lets updateMenu show it again.
     */
    protected boolean shouldRestoreBgLayout() {
        return true;
    }

    public void hideTintLayout() {
        CollageUtils.setVisibleOrGone(ratioAndBgLayout, false);
    }

    public void refreshState() {
    }
}
