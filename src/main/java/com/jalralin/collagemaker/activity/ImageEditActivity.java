/*
 * Hosts the photo editing screen: it reads the photo paths, lays them out through
 * ImageEditPresenter, and keeps the tool panels in step with what the user touches on the canvas.
 * Paths come from saved state first and from the launching intent otherwise; with no paths the
 * screen exits, and with some the presenter builds the layout. Touch callbacks from ItemView go to
 * the presenter first and then update whichever panel fragments are open. The presenter drives the
 * screen back through the EditView methods. Panel fragments are opened, found and removed through
 * b_2, and several flags (auto-show type, edit mode, orientation, collage-layout flag) are kept
 * across recreation in the instance state.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.app.basic.helpers.AbTestPrefs;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.BundleBuilder;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.baseutils.fileutils.TypefaceCache;
import com.jalralin.baseutils.fileutils.UiThread;
import com.jalralin.collagemaker.ads.BannerAdManager;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.activity.callback.PanelCallback;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageMirrorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.gallery.data.ImageSaver;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.appdata.ToolbarAction;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.modes.DisplayMode;
import com.jalralin.collagemaker.modes.EditTextMode;
import com.jalralin.collagemaker.presenter.ImageEditPresenter;
import com.jalralin.collagemaker.mvp.view.EditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.StoreStickerFragment;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageEditActivity extends BaseMvpActivity<EditView, ImageEditPresenter>
        implements EditView, ItemView.ItemListener, View.OnClickListener, PanelCallback {
    /**
     * Panel to open by itself once the photos are laid out, read from the STORE_AUTOSHOW_TYPE
     * extra; -1 means none, and autoShowFragment sets it back to -1 after one use.
     */
    private int mAutoShowType;
    BackgroundView mBackgroundView;
    ViewGroup mBannerAdLayout;
    LinearLayout mBtnBack;
    View mBtnBackground;
    TextView mBtnRatio;
    FrameLayout mBtnSave;
    ViewGroup mCollageMenu;
    ViewGroup mCollageMenuLayout;
    View mCropLayout;
    View mDeleteLayout;
    DoodleView mDoodleView;
    EditLayoutView mEditLayoutView;
    TextView mEditPage;
    EditText mEditText;
    EditToolsMenuLayout mEditToolsMenu;
    View mFilterLayout;
    View mFlipHLayout;
    View mFlipVLayout;
    View mGalleryLayout;
    ImageView mImgAlignLineH;
    ImageView mImgAlignLineV;
    LinearLayout mInsideLayout;
    ItemView mItemView;
    AppCompatImageView mIvRotate;
    View mMenuMask;
    View mNewMarkBgSingle;
    LinearLayout mRatioAndBgLayout;
    View mRotateLayout;
    View mSwapLayout;
    SwapOverlapView mSwapOverlapView;
    TextView mSwapToastView;
    TextView mTvBackground;
    TextView mTvRotate;
    /**
     * Cleared by getFilePaths when the intent gives at most one path, and saved under
     * KEY_ENABLED_SHOW_COLLAGE_LAYOUT.
     */
    private boolean mEnableCollageLayout = true;
    /**
     * Edit mode from the EXTRA_KEY_MODE intent extra; the value 32 makes autoShowFragment open
     * ImageMirrorFragment.
     */
    private int mEditMode = 0;
    /**
     * Last orientation seen; onConfigurationChanged compares the new orientation against it so
     * that a relayout happens only on a real change.
     */
    private int mScreenOrientation;
    boolean mLoaded = false;
    private String mAutoShowName;
    /**
     * True when the session started with one photo or none; onSingleTapItemAction then skips the
     * background panel update.
     */
    private boolean mSingleImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected String getLogTag() {
        return "ImageEditActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rest of the setup runs only when the inherited restored flag is false; a restored
        // instance keeps its current state.
        super.onCreate(savedInstanceState);
        LogUtils.log("ImageEditActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        LogUtils.log("ImageEditActivity", "isGridContainerItemValid=" + ItemUtils.isImageSelected());
        LogUtils.log("ImageEditActivity", "gridImageItemSize=" + ItemUtils.getItemCount());
        if (!this.restored) {
            this.mScreenOrientation = getResources().getConfiguration().orientation;
            // The saved mode is applied only when the bundle exists and holds a "mode" entry;
            // otherwise AppState keeps its current mode.
            if (!(savedInstanceState == null || !savedInstanceState.containsKey("mode"))) {
                AppState.setCurrentMode(savedInstanceState.getInt("mode"));
            }
            this.mAutoShowType = getIntent().getIntExtra("STORE_AUTOSHOW_TYPE", -1);
            this.mAutoShowName = getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
            this.mEditMode = getIntent().getIntExtra("EXTRA_KEY_MODE", 0);
            this.mEditPage.setTypeface(CollageUtils.getRobotoMediumTypeface(this));
            // The title reads "collage" in grid mode and "edit" otherwise.
            this.mEditPage.setText(AppState.isGridMode() ? R.string.collage : R.string.edit);
            this.mBtnBack.setOnClickListener(this);
            this.mBtnSave.setOnClickListener(this);
            TextView saveText = (TextView) findViewById(R.id.tv_save);
            CollageUtils.toUpperCaseText(saveText, this);
            saveText.setTypeface(CollageUtils.getAvenirHeavyTypeface(this));
            this.mItemView.setItemListener(this);
            this.mItemView.setActivityCallback(this);
            this.mBtnRatio.setOnClickListener(this);
            this.mBtnBackground.setOnClickListener(this);
            CollageUtils.toUpperCaseText(this.mBtnRatio, this);
            CollageUtils.toUpperCaseText(this.mTvBackground, this);
            this.mBtnRatio.setTypeface(CollageUtils.getRobotoMediumTypeface(this));
            this.mTvBackground.setTypeface(CollageUtils.getRobotoMediumTypeface(this));
            CollageUtils.adjustChildWidths(this, this.mCollageMenu);
            // Every collage-menu button shares the presenter's listener, which tells them apart
            // itself; each view is null-checked because the layout may leave it out.
            View.OnClickListener clickListener = this.presenter.getClickListener();
            if (this.mSwapLayout != null) {
                this.mSwapLayout.setOnClickListener(clickListener);
            }
            if (this.mCropLayout != null) {
                this.mCropLayout.setOnClickListener(clickListener);
            }
            if (this.mFilterLayout != null) {
                this.mFilterLayout.setOnClickListener(clickListener);
            }
            if (this.mGalleryLayout != null) {
                this.mGalleryLayout.setOnClickListener(clickListener);
            }
            if (this.mFlipHLayout != null) {
                this.mFlipHLayout.setOnClickListener(clickListener);
            }
            if (this.mFlipVLayout != null) {
                this.mFlipVLayout.setOnClickListener(clickListener);
            }
            if (this.mRotateLayout != null) {
                this.mRotateLayout.setOnClickListener(clickListener);
            }
            if (this.mDeleteLayout != null) {
                this.mDeleteLayout.setOnClickListener(clickListener);
            }
            if (this.mInsideLayout != null) {
                this.mInsideLayout.setOnClickListener(clickListener);
            }
            if (this.mMenuMask != null) {
                this.mMenuMask.setOnClickListener(clickListener);
            }
            CollageUtils.applyTypefaceRecursive(this, this.mCollageMenuLayout,
                    TypefaceCache.getTypeface(this, "Roboto-Regular.ttf"), true, false);
            LogUtils.log("ImageEditActivity", "isFromResultActivity=" + isFromResultActivity());
            // The crop filter is read before the paths, so a return from the crop screen is
            // handled in the same processCropResult call as the first launch.
            ISCropFilter cropFilter = getCropFilterFromIntent();
            ArrayList<String> filePaths = getFilePaths(savedInstanceState);
            LogUtils.log("ImageEditActivity", "filePaths=" + filePaths + ", size=" + (filePaths != null ? Integer.valueOf(filePaths.size()) : Integer.valueOf(-1)));
            // With no paths the layout is never built: showNoImagesHint leaves the screen and
            // onCreate returns before any presenter call.
            if (filePaths == null || filePaths.size() == 0) {
                showNoImagesHint();
                return;
            }
            // Sizes of 0 and 1 both count as single, but 0 never reaches here because of the
            // return above.
            this.mSingleImage = filePaths.size() <= 1;
            Rect displayRect = CollageUtils.getPageDisplayRect(this);
            // The layout points are chosen by photo count, so the number of paths decides which
            // grid templates the presenter gets.
            PointF[][] pointFss = LayoutUtils.getLayoutPoints(this, filePaths.size());
            LogUtils.log("ImageEditActivity", "Layout pointFs=" + (pointFss != null ? Integer.valueOf(pointFss.length) : null));
            this.presenter.processCropResult(filePaths, displayRect, pointFss, cropFilter);
            // The entry animation plays while the preference reads true (true when unset); the
            // same key is then written false through AbTestPrefs before the animation starts.
            if (this.mEditToolsMenu != null && Preferences.getPreferences(this).getBoolean("EnableShowBottomMenuAnimation", true)) {
                AbTestPrefs.setBoolean(this, "EnableShowBottomMenuAnimation", false);
                this.mEditToolsMenu.playEntryAnimation();
            }
            // Mirror mode starts with mBackgroundView hidden.
            if (AppState.isMirrorMode()) {
                resetView();
            }
        }
    }

    /**
     * Returns the ISCropFilter parcel only when the intent carries FROM_CROP set to true; on a
     * normal launch it returns null.
     */
    private ISCropFilter getCropFilterFromIntent() {
        ISCropFilter cropCfg = null;
        if (!(getIntent() == null || !getIntent().getBooleanExtra("FROM_CROP", false))) {
            cropCfg = (ISCropFilter) getIntent().getParcelableExtra("CROP_FILTER");
        }
        AbTestPrefs.logValue("ISCropFilter=", cropCfg, "ImageEditActivity");
        return cropCfg;
    }

    /**
     * Saved state takes priority over the intent, so a recreated screen keeps the photos it had
     * rather than the ones it was first launched with.
     */
    protected ArrayList<String> getFilePaths(Bundle savedInstanceState) {
        LogUtils.log("ImageEditActivity", "getFilePaths, savedInstanceState=" + savedInstanceState);
        ArrayList<String> filePaths = SavedStateUtils.restoreFilePaths(savedInstanceState);
        AbTestPrefs.logValue("restoreFilePaths:", filePaths, "ImageEditActivity");
        if (filePaths != null && filePaths.size() > 0) {
            return filePaths;
        }

        LogUtils.log("ImageEditActivity", "from savedInstanceState get file paths failed");
        filePaths = getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        // The fast-collage extra is read only on the intent path, and it counts only when more
        // than one path is given.
        this.mEnableCollageLayout = getIntent().getBooleanExtra("EXTRA_KEY_FAST_COLLAGE", false);
        // A null list or one of two or more paths keeps the flag from the extra; with zero or one
        // path the flag is forced off below, so a single photo never starts with the collage
        // layout, whatever the extra says.
        if (filePaths == null || filePaths.size() > 1) {
            return filePaths;
        }

        this.mEnableCollageLayout = false;
        return filePaths;
    }

    @Override
    public void showNoImagesHint() {
        LogUtils.log("TesterLog-Image Edit", "图片被删除，返回选图页");
        // The exit call runs before the toast, so the toast is shown while the screen is going
        // away; the toast lasts 3000 and is offset by 50dp.
        AppExitManager.exit(this, true);
        AppUtils.showToastWithOffset(getString(R.string.no_images_hint), 3000, DimensionUtils.dpToPx(this, 50.0f));
    }

    @Override
    public void onSingleTapItemAction(View itemView, GraphicItem oldItem, GraphicItem newItem) {
        LogUtils.log("ImageEditActivity", "onSingleTapItemAction");
        this.presenter.handleSingleTap(itemView, oldItem, newItem);
        // Each open panel is refreshed only when its fragment check through b_2 passes, so closed
        // panels are never touched.
        if (b_2.isFragmentShown(this, ImageFilterFragment.class)) {
            ((ImageFilterFragment) b_2.findFragment(this, ImageFilterFragment.class)).refreshFilterList();
        }
        // The background panel gets the new selection only in multi-photo sessions.
        if (!this.mSingleImage && b_2.isFragmentShown(this, ImageBackgroundFragment.class)) {
            ((ImageBackgroundFragment) b_2.findFragment(this, ImageBackgroundFragment.class)).onGraphicSelected(newItem);
        }
        if (b_2.isFragmentShown(this, ImageGalleryFragment.class)) {
            ((ImageGalleryFragment) b_2.findFragment(this, ImageGalleryFragment.class)).updateFolderName();
        }
        // The text panel refreshes only when the tap moves from one text item to another; a tap
        // from a photo onto text leaves it as it is.
        if (oldItem instanceof TextItem && newItem instanceof TextItem) {
            Fragment textFragment = b_2.findFragment(this, ImageTextFragment.class);
            if (textFragment != null) {
                ((ImageTextFragment) textFragment).updatePanels((TextItem) newItem);
            }
        }
        // A grid container syncs the rotate panel to its selected cell; any other item closes the
        // rotate panel, since rotation applies only to grid cells.
        if (newItem instanceof GridContainerItem) {
            Fragment rotateFragment = b_2.findFragment(this, ImageRotateFragment.class);
            if (rotateFragment != null) {
                ((ImageRotateFragment) rotateFragment).syncRotation(((GridContainerItem) newItem).getSelectedItem());
            }
        } else {
            b_2.removeFragment(this, ImageRotateFragment.class);
        }
    }

    @Override
    public void onDoubleTapItemAction(View itemView, GraphicItem oldItem, GraphicItem newItem) {
        LogUtils.log("ImageEditActivity", "onDoubleTapItemAction");
        this.presenter.handleDoubleTap(itemView, oldItem, newItem);
        // A double tap always puts the sticker panel into opacity mode when that fragment is
        // found.
        Fragment stickerFragment = b_2.findFragment(this, ImageTattooFragment.class);
        if (stickerFragment != null) {
            ((ImageTattooFragment) stickerFragment).selectOpacityMode();
        }
    }

    @Override
    public void onTouchDownItemAction(View itemView, GraphicItem oldItem, GraphicItem newItem) {
        LogUtils.log("ImageEditActivity", "onTouchDownItemAction");
        this.presenter.handleTouchDown(itemView, oldItem, newItem);
        Fragment stickerFragment = b_2.findFragment(this, ImageTattooFragment.class);
        // Opacity mode is chosen only when the touch lands on a different item (reference
        // compare), so touching the current sticker again keeps the panel's current mode.
        if (!(stickerFragment == null || oldItem == newItem)) {
            ((ImageTattooFragment) stickerFragment).selectOpacityMode();
        }
        ImageFilterFragment filterFragment = (ImageFilterFragment) b_2.findFragment(this, ImageFilterFragment.class);
        if (filterFragment != null) {
            filterFragment.onItemSelectionChanged();
        }
    }

    @Override
    public void onCancelEditItemAction(View itemView, GraphicItem item) {
        LogUtils.log("ImageEditActivity", "onCancelEditItemAction");
        this.presenter.handleCancelEdit(itemView, item);
    }

    @Override
    public void onSelectedAgainItemAction(View itemView, GraphicItem item) {
        LogUtils.log("ImageEditActivity", "onSelectedAgainItemAction");
        this.presenter.handleSelectAgain(itemView, item);
        ImageFilterFragment filterFragment = (ImageFilterFragment) b_2.findFragment(this, ImageFilterFragment.class);
        if (filterFragment != null) {
            filterFragment.onItemSelectionChanged();
        }
        // Selecting the main item again ends any pending swap prompt by hiding the swap toast.
        if (ItemUtils.isMainItem(item)) {
            CollageUtils.setVisibleOrGone(this.mSwapToastView, false);
        }
    }

    @Override
    public void onItemTouched(View itemView, GraphicItem item) {
        LogUtils.log("ImageEditActivity", "onLongClickItemAction");
        this.presenter.handleLongPress(itemView, item);
    }

    @Override
    public void onDragExchangeItemAction(GraphicItem oldItem, GraphicItem newItem) {
        // A drag swap asks the user to pick the target photo through the swap toast.
        CollageUtils.setVisibleOrGone(this.mSwapToastView, true);
        CollageUtils.setTextIfNotEmpty(this.mSwapToastView, getString(R.string.select_photo_swap));
    }

    @Override
    public void onClickEditItemAction(View itemView, GraphicItem item) {
        LogUtils.log("ImageEditActivity", "onClickEditItemAction");
        this.presenter.handleEdit(itemView, item);
        // The keyboard opens only when the edited item is text and the text panel is shown, so
        // editing a photo never raises it.
        if (ItemUtils.isTextItem(item) && b_2.isFragmentShown(this, ImageTextFragment.class)) {
            KeyboardUtil.showKeyboard(this.mEditText);
        }
    }

    @Override
    public void showKeyboard() {
        KeyboardUtil.showKeyboard(this.mEditText);
    }

    @Override
    public void onPointerCountChange(int pointerCount) {
        // The pointer count goes straight to EditLayoutView.invalidateViews; resetPanel sends the
        // fixed value 15 through the same call.
        if (this.mEditLayoutView != null) {
            this.mEditLayoutView.invalidateViews(pointerCount);
        }
    }

    @Override
    public void resetPanel() {
        if (this.mEditLayoutView != null) {
            this.mEditLayoutView.invalidateViews(15);
        }
    }

    @Override
    public void onClickMirrorItemAction(View itemView, GraphicItem item) {
        LogUtils.log("ImageEditActivity", "onClickMirrorItemAction");
        this.presenter.handleMirror(itemView, item);
    }

    @Override
    public void onSwapDirectionChanged(GraphicItem oldItemView, GraphicItem newItemView) {
        // The drag hint shows while enabledHintDragSwap is true (true when unset) and is hidden by
        // HideSwapToastTask posted 1500 ms later; with the flag off the toast is hidden at once.
        if (Preferences.getPreferences(this).getBoolean("enabledHintDragSwap", true)) {
            CollageUtils.setVisibleOrGone(this.mSwapToastView, true);
            CollageUtils.setTextIfNotEmpty(this.mSwapToastView, getString(R.string.drag_photo_swap));
            UiThread.postDelayed(new HideSwapToastTask(this), 1500L);
        } else {
            CollageUtils.setVisibleOrGone(this.mSwapToastView, false);
        }
        // The background panel swaps its per-photo entries only when both items exist and the
        // panel is shown, so its list keeps the same order as the cells.
        if (!(oldItemView == null || newItemView == null || !b_2.isFragmentShown(this, ImageBackgroundFragment.class))) {
            ((ImageBackgroundFragment) b_2.findFragment(this, ImageBackgroundFragment.class)).swapGraphics(oldItemView, newItemView);
        }
    }

    @Override
    public void onDeleteItemAction(View itemView, GraphicItem item) {
        LogUtils.log("ImageEditActivity", "onClickDeleteItemAction");
        this.presenter.handleDelete(itemView, item);
        // Deleting a sticker keeps the sticker panel in opacity mode while unfinished stickers
        // remain; when none are left the panel is closed.
        if (item instanceof EmojiItem) {
            if (ItemUtils.hasUnfinishedSticker()) {
                Fragment stickerFragment = b_2.findFragment(this, ImageTattooFragment.class);
                if (stickerFragment != null) {
                    ((ImageTattooFragment) stickerFragment).selectOpacityMode();
                }
            } else {
                removeFragment(ImageTattooFragment.class);
            }
        }
    }

    @Override
    public void onStateChanged(boolean swapHorizontal, boolean swapVertical) {
        // Each alignment guide is hidden when its swap direction flag is true and shown when it is
        // false.
        CollageUtils.setVisibilityIfChanged(this.mImgAlignLineV, swapHorizontal ? View.GONE : View.VISIBLE);
        CollageUtils.setVisibilityIfChanged(this.mImgAlignLineH, swapVertical ? View.GONE : View.VISIBLE);
    }

    @Override
    public float getMinScale() {
        // Lower zoom bound from the TargetZoomScale preference, 0.1 when unset; isMinScaleDefined
        // reports whether ItemView should apply it.
        return Preferences.getPreferences(this).getFloat("TargetZoomScale", 0.1f);
    }

    @Override
    public boolean isMinScaleDefined() {
        // This check and the four below all depend only on whether ImageTattooFragment is shown;
        // isExpanded returns the opposite of the others.
        return b_2.isFragmentShown(this, ImageTattooFragment.class);
    }

    @Override
    public boolean isSnapEnabled() {
        return b_2.isFragmentShown(this, ImageTattooFragment.class);
    }

    @Override
    public boolean isExpanded() {
        return !b_2.isFragmentShown(this, ImageTattooFragment.class);
    }

    @Override
    public boolean isTouchLocked() {
        return b_2.isFragmentShown(this, ImageTattooFragment.class);
    }

    @Override
    public boolean isSnapToLine() {
        return b_2.isFragmentShown(this, ImageTattooFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads attach after the presenter resumes; the matching detach is in onPause.
        this.presenter.handleResume();
        BannerAdManager.getInstance().attachContainer(this.mBannerAdLayout);
        InterstitialAdManager.scheduleLoad(1);
        CardAdManager.getInstance().loadAd(4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BannerAdManager.getInstance().pause();
        InterstitialAdManager.cancelPending();
        CardAdManager.getInstance().suspendSlot(4);
        // The swap toast is hidden on pause so that it is not left on screen when the user comes
        // back.
        CollageUtils.setVisibleOrGone(this.mSwapToastView, false);
        // The orientation is recorded on pause so that a rotation made while away still counts as
        // a change in onConfigurationChanged.
        this.mScreenOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("ImageEditActivity", "onDestroy");
    }

    @Override
    public void onBackPressed() {
        LogUtils.log("ImageEditActivity", "onBackPressed");
        // While the progress view is showing, back is swallowed so an operation in progress is not
        // cut off.
        if (isOperationEnabled()) {
            LogUtils.log("ImageEditActivity", "Click back pressed but showing progress view");
            return;
        }
        // A visible subscription panel handles back itself and stops any further handling.
        SubscribeProFragment subscribeFragment = (SubscribeProFragment) b_2.findFragment(this, SubscribeProFragment.class);
        if (subscribeFragment != null && subscribeFragment.isVisible()) {
            subscribeFragment.handleBackPress();
            return;
        }
        // When any store panel is shown, the whole chain below is skipped and the default back
        // handling runs instead.
        if (!b_2.isFragmentShown(this, StickerDetailFragment.class)
                && !b_2.isFragmentShown(this, StoreBgDetailFragment.class)
                && !b_2.isFragmentShown(this, StoreFilterDetailFragment.class)
                && !b_2.isFragmentShown(this, StoreFilterFragment.class)
                && !b_2.isFragmentShown(this, StoreStickerFragment.class)) {
            // Back first closes the collage menu; passing true also clears the item selection
            // unless the rotate panel is open.
            if (CollageUtils.isViewShown(this.mCollageMenuLayout)) {
                setBottomBarVisible(true);
                return;
            }
            // Closing the sticker list goes back to the sticker edit panel when unfinished
            // stickers remain and that panel is not already open.
            if (b_2.isFragmentShown(this, TattooFragment.class)) {
                removeFragment(TattooFragment.class);
                if (ItemUtils.hasUnfinishedSticker() && !isFragmentShown(ImageTattooFragment.class)) {
                    pushFragmentWithArgs(ImageTattooFragment.class, null, false, true, true);
                }
                return;
            }
            if (b_2.isFragmentShown(this, ImageTattooFragment.class)) {
                ImageTattooFragment tattooFragment = (ImageTattooFragment) b_2.findFragment(this, ImageTattooFragment.class);
                if (tattooFragment != null) {
                    tattooFragment.updateDisplaySize();
                }
                return;
            }
            // With an empty back stack, back tries to leave the screen; if AppExitManager.exit
            // returns false, handling falls through to the panel checks below.
            if (b_2.getBackStackCount((AppCompatActivity) this) == 0 && !isOperationEnabled()) {
                CollageUtils.logSelectContent(this, "Click_Editor", "KeyBack");
                if (AppExitManager.exit(this, false)) {
                    CollageUtils.setVisibleOrGone(this.mSwapToastView, false);
                    LogUtils.log("ImageEditActivity", "ImageEdit onBackPressed exit");
                    return;
                }
            }
            // Each of the remaining panels handles back with its own method and stops the chain;
            // only when none of them is shown does the default back run.
            if (b_2.isFragmentShown(this, ImageBackgroundFragment.class)) {
                ((ImageBackgroundFragment) b_2.findFragment(this, ImageBackgroundFragment.class)).cancelEditing();
                return;
            }
            if (b_2.isFragmentShown(this, ImageRatioFragment.class)) {
                ((ImageRatioFragment) b_2.findFragment(this, ImageRatioFragment.class)).updateDisplaySize();
                return;
            }
            if (b_2.isFragmentShown(this, ImageBgListFragment.class)) {
                ((ImageBgListFragment) b_2.findFragment(this, ImageBgListFragment.class)).updateDisplaySize();
                return;
            }
            if (b_2.isFragmentShown(this, ImageFilterFragment.class)) {
                ((ImageFilterFragment) b_2.findFragment(this, ImageFilterFragment.class)).updateDisplaySize();
                return;
            }
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the main container's paths are saved; getFilePaths reads them back on recreation
        // ahead of the intent's list. Without a main item no paths are saved and the intent's list
        // is used again.
        GridContainerItem mainItem = ItemUtils.getMainItem();
        AbTestPrefs.logValue("item=", mainItem, "ImageEditBundle");
        if (mainItem != null) {
            SavedStateUtils.saveFilePaths(outState, mainItem.getFilePaths());
        }
        outState.putBoolean("KEY_ENABLED_SHOW_COLLAGE_LAYOUT", this.mEnableCollageLayout);
        outState.putInt("mScreenOrientation", this.mScreenOrientation);
        outState.putString("mAutoShowName", this.mAutoShowName);
        outState.putInt("mAutoShowType", this.mAutoShowType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored paths are not stored here; onCreate reads them again through getFilePaths.
        SavedStateUtils.restoreFilePaths(savedInstanceState);
        this.mEnableCollageLayout = SavedStateUtils.restoreCollageLayoutEnabled(savedInstanceState);
        this.mScreenOrientation = savedInstanceState.getInt("mScreenOrientation", 1);
        this.mAutoShowName = savedInstanceState.getString("mAutoShowName");
        this.mAutoShowType = savedInstanceState.getInt("mAutoShowType", 1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets relayout on rotation, and only when the orientation truly differs from the
        // last recorded one.
        if (DimensionUtils.isTablet(this) && this.mScreenOrientation != newConfig.orientation) {
            this.mScreenOrientation = newConfig.orientation;
            this.presenter.handleOrientationChange(this);
        }
    }

    @Override
    public void setEditToolsMenuVisible(boolean visible) {
        if (this.mEditToolsMenu != null) {
            this.mEditToolsMenu.setVisible(visible);
        }
    }

    @Override
    public void setSelectedRange(int width, int height) {
        // The preview rectangle always starts at the origin, so only width and height matter.
        this.mEditLayoutView.setPreviewSize(new Rect(0, 0, width, height));
    }

    @Override
    public void setControlsEnabled(boolean clickable) {
        this.mEditToolsMenu.setClickable(clickable);
    }

    @Override
    public void setSaveEnabled(boolean clickable) {
        this.mBtnBack.setClickable(clickable);
        this.mBtnSave.setClickable(clickable);
    }

    @Override
    public void setCurrentIndex(int value) {
        // The index update is posted to the UI thread, so this method can be called from a
        // background thread.
        runOnUiThread(new UiUpdateTask(this, value));
    }

    public void autoShowFragment() {
        // The auto-show branch needs both a type other than -1 and a name; otherwise only the
        // edit-mode check below is tried.
        if (!(this.mAutoShowType == -1 || this.mAutoShowName == null)) {
            Bundle bundle = new Bundle();
            bundle.putString("STORE_AUTOSHOW_NAME", this.mAutoShowName);
            // Types 0 and 1 open the sticker and tattoo lists on the back stack; types 3, 4 and 2
            // open text, background and filter panels without it; any other type opens nothing but
            // is still cleared below.
            if (this.mAutoShowType == 0) {
                pushFragmentWithArgs(StickerFragment.class, bundle, true, true, true);
            } else if (this.mAutoShowType == 1) {
                pushFragmentWithArgs(TattooFragment.class, bundle, true, true, true);
            } else if (this.mAutoShowType == 3) {
                bundle.putInt("EXTRA_KEY_EDIT_TEXT_MODE", 1);
                pushFragmentWithArgs(ImageTextFragment.class, bundle, false, true, true);
            } else if (this.mAutoShowType == 4) {
                // With the main item locked, the background list opens in the collage container,
                // centred like the background button in onClick; otherwise it opens inside
                // ImageCollageFragment, named through FRAGMENT_TAG.
                if (ItemUtils.isMainItemLocked()) {
                    int w = DimensionUtils.getDisplayMetrics(getApplicationContext()).widthPixels;
                    int h = DimensionUtils.dpToPx(this, 61.0f);
                    // Example: if the width is 1080 px and dpToPx gives 215 for 107.5dp, CENTRE_X
                    // is (1080 + 215) / 2 = 647 by integer division.
                    bundle.putInt("CENTRE_X", (w + DimensionUtils.dpToPx(this, 107.5f)) / 2);
                    bundle.putInt("CENTRE_Y", h);
                    b_2.showFragment(this, ImageBgListFragment.class, bundle, R.id.fragment_collage_layout, true, true);
                } else {
                    bundle.putString("FRAGMENT_TAG", "ImageBgListFragment");
                    pushFragmentWithArgs(ImageCollageFragment.class, bundle, false, true, true);
                }
            } else if (this.mAutoShowType == 2) {
                pushFragmentWithArgs(ImageFilterFragment.class, bundle, false, true, true);
            }
            // Both fields are cleared so a later call, such as after another layout pass, does not
            // open the panel again.
            this.mAutoShowType = -1;
            this.mAutoShowName = null;
        } else if (this.mEditMode == 32) {
            pushFragmentWithArgs(ImageMirrorFragment.class, null, false, true, true);
            // Like the store panels, the mirror panel opens by itself only once.
            this.mEditMode = 0;
        }
        // Whatever was opened, an existing background panel rebuilds its thumbnails for the
        // current photos.
        ImageBackgroundFragment fragment = (ImageBackgroundFragment) b_2.findFragment(this, ImageBackgroundFragment.class);
        if (fragment != null) {
            fragment.setupThumbnails();
        }
    }

    @Override
    public View getOwnerView() {
        return this.mSwapOverlapView;
    }

    @Override
    public void refreshTextFragment() {
        // ItemView is marked busy only when the text panel was shown before the pop.
        this.mItemView.setBusy(b_2.isFragmentShown(this, ImageTextFragment.class));
        b_2.popFragment(this, ImageTextFragment.class);
    }

    @Override
    public void setBottomBarVisible(boolean clearItemView) {
        LogUtils.log("TesterLog-Collage", "隐藏拼图菜单<交换、镜像、旋转、删除>");
        // The selection is cleared only when asked and when the rotate panel is closed, because
        // that panel still works on the selected cell.
        if (clearItemView && !b_2.isFragmentShown(this, ImageRotateFragment.class)) {
            ItemUtils.clearItemsAndHolder();
            resetPanel();
        }
        CollageUtils.setVisibilityIfChanged(this.mCollageMenuLayout, View.GONE);
        // The ratio and background buttons come back only for a locked main item outside crop mode
        // with an empty back stack.
        updateRatioAndBgLayout(ItemUtils.isMainItemLocked() && !ItemUtils.isCropMode()
                && b_2.getBackStackCount((AppCompatActivity) this) == 0);
    }

    public void hideRatioAndBgLayout() {
        CollageUtils.setVisibleOrGone(this.mRatioAndBgLayout, false);
    }

    public void setSwapToastVisible(boolean show) {
        CollageUtils.setVisibleOrGone(this.mSwapToastView, show);
    }

    @Override
    public void loadImages(ArrayList<String> filePaths) {
        // Every panel is closed before the new photos are laid out, so none holds items from the
        // old layout.
        b_2.popAllFragments((AppCompatActivity) this);
        ISCropFilter cropFilter = getCropFilterFromIntent();
        LogUtils.log("ImageEditActivity", "filePaths=" + filePaths + ", size=" + (filePaths != null ? Integer.valueOf(filePaths.size()) : Integer.valueOf(-1)));
        // Unlike onCreate, the rectangle here comes from getPreviewRect with a single-photo flag;
        // a list of one or zero paths counts as single.
        Rect displayRect = CollageUtils.getPreviewRect(this, filePaths != null && filePaths.size() <= 1);
        PointF[][] pointFss = LayoutUtils.getLayoutPoints(this, filePaths.size());
        LogUtils.log("ImageEditActivity", "Layout pointFs=" + (pointFss != null ? Integer.valueOf(pointFss.length) : null));
        this.presenter.processCropResult(filePaths, displayRect, pointFss, cropFilter);
    }

    @Override
    public void showToolbar() {
        CollageUtils.setVisibilityIfChanged(this.mItemView, View.VISIBLE);
    }

    @Override
    public void showAdBanner() {
        // Hides mDoodleView; onPanelClose calls this, and onPanelOpen shows the view again.
        CollageUtils.setVisibilityIfChanged(this.mDoodleView, View.GONE);
    }

    /**
     * Runs when the photos have been laid out; a panel asked for by the intent opens then.
     */
    @Override
    public void onPanelOpen() {
        CollageUtils.setVisibilityIfChanged(this.mDoodleView, View.VISIBLE);
        // The view is shown before autoShowFragment, so a panel opened from there sits over a
        // visible mDoodleView.
        autoShowFragment();
    }

    @Override
    public void onPanelClose() {
        showAdBanner();
    }

    @Override
    public void setSelectedTab(int layers) {
        if (this.mEditLayoutView != null) {
            this.mEditLayoutView.invalidateViews(layers);
        }
    }

    /**
     * More photos can be added while the collage holds fewer than 18.
     */
    @Override
    public void setAnimating(boolean canAddPhotos) {
        this.mEditToolsMenu.setAddEnabled(canAddPhotos);
    }

    @Override
    public void setMenuEnabled(boolean enabled) {
        this.mEditToolsMenu.setMenuEnabled(enabled);
    }

    @Override
    public void setProgressVisible(boolean show) {
        // True resets the loading progress of EditLayoutView to 0; false hides the progress, which
        // also lets isOperationEnabled return false again.
        if (show) {
            enableTouch();
        } else {
            hideHint();
        }
    }

    @Override
    public void setTopBarVisible(boolean visible) {
        CollageUtils.setVisibleOrGone(findViewById(R.id.top_tool_bar_layout), visible);
    }

    @Override
    public void hideToolbar() {
        setEditToolsMenuVisible(false);
    }

    @Override
    public void showItemNames(ArrayList<String> itemNames) {
        LogUtils.log("ImageEditActivity", "items=" + itemNames);
    }

    /**
     * Swap tool: the user is asked to pick the photo to swap with.
     */
    @Override
    public void startSwap() {
        CollageUtils.setVisibleOrGone(this.mSwapToastView, true);
        CollageUtils.setTextIfNotEmpty(this.mSwapToastView, getString(R.string.select_photo_swap));
    }

    @Override
    public void dismissDialog() {
        CollageUtils.setVisibilityIfChanged(this.mItemView, View.GONE);
    }

    @Override
    public void resetView() {
        // Hides mBackgroundView; showHint shows it again.
        CollageUtils.setVisibilityIfChanged(this.mBackgroundView, View.GONE);
    }

    @Override
    public void showHint() {
        CollageUtils.setVisibilityIfChanged(this.mBackgroundView, View.VISIBLE);
    }

    @Override
    public void clearSelection() {
        this.mItemView.setGestureEnabled(false);
    }

    @Override
    public void selectItem(GraphicItem item) {
        this.mItemView.selectItem(item);
    }

    @Override
    public void setUndoEnabled(boolean clickable) {
        if (this.mItemView != null) {
            // The flag goes to ItemView.setLocked unchanged.
            this.mItemView.setLocked(clickable);
        }
    }

    @Override
    public void enableTouch() {
        this.mEditLayoutView.setLoadingProgress(0);
    }

    @Override
    public void hideHint() {
        this.mEditLayoutView.hideProgress();
    }

    @Override
    public boolean isOperationEnabled() {
        // Busy means the progress view of EditLayoutView is visible; onBackPressed and onClick
        // ignore input while this is true.
        return this.mEditLayoutView != null && this.mEditLayoutView.isProgressVisible();
    }

    @Override
    public void setOperationEnabled(boolean showMode) {
        // When the mode is on, the collage panel is removed as well, after the menu refresh.
        this.mEditToolsMenu.refresh(showMode);
        if (showMode) {
            b_2.removeFragment(this, ImageCollageFragment.class);
        }
    }

    @Override
    public void setEditToolsMenuMode(int mode) {
        this.mEditToolsMenu.setMenuType(mode);
    }

    @Override
    public void pushFragmentWithArgs(Class fragmentClass, Bundle bundle, boolean addToBackStack, boolean animIn,
            boolean animOut) {
        // A fragment that is already shown is not added a second time.
        if (!b_2.isFragmentShown(this, fragmentClass)) {
            // ImageCollageFragment, matched by class name, always goes into the collage container
            // and ignores addToBackStack; every other class opens full screen and obeys the flag.
            if (fragmentClass.getName().equalsIgnoreCase(ImageCollageFragment.class.getName())) {
                b_2.showFragment(this, fragmentClass, bundle, R.id.fragment_collage_layout, animIn, animOut);
            } else {
                b_2.showFullScreenFragment(this, fragmentClass, bundle, addToBackStack, animIn, animOut);
            }
        }
    }

    @Override
    public boolean isFragmentShown(Class fragmentClass) {
        return b_2.isFragmentShown(this, fragmentClass);
    }

    @Override
    public boolean isFragmentOpen(Class fragmentClass) {
        return b_2.isFragmentShown(this, fragmentClass);
    }

    @Override
    public void removeFragment(Class fragmentClass) {
        // A null class pops every fragment instead of removing one.
        if (fragmentClass == null) {
            b_2.popAllFragments((AppCompatActivity) this);
        } else {
            b_2.removeFragment(this, fragmentClass);
        }
    }

    @Override
    public void postItemEvent(int action) {
        // The event is posted only while the text panel is closed; an EditTextMode received later
        // in onEvent is passed to the presenter.
        if (!b_2.isFragmentShown(this, ImageTextFragment.class)) {
            EditTextMode mode = new EditTextMode(6);
            mode.setEditTextMode(action);
            EventBusManager.getInstance().updateSubscriber(this, mode);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks pass only when ThrottleGate allows the shared "sclick:button-click" key and no
        // progress is showing, which drops fast repeat taps.
        if (ThrottleGate.isAllowed("sclick:button-click") && !isOperationEnabled()) {
            switch (v.getId()) {
                case R.id.btn_back:
                    CollageUtils.logSelectContent(this, "Click_Editor", "BtnBack");
                    CollageUtils.setVisibleOrGone(this.mSwapToastView, false);
                    AppExitManager.exit(this, true);
                    return;
                case R.id.btn_background:
                    // Opening the background list also hides its new-mark badge and turns it off
                    // in the preferences.
                    if (CollageUtils.isViewShown(this.mNewMarkBgSingle)) {
                        CollageUtils.setVisibleOrGone(this.mNewMarkBgSingle, false);
                        Preferences.setBgNewMarkEnabled(this, false);
                    }
                    BundleBuilder bundle = new BundleBuilder();
                    int displayWidth = DimensionUtils.getDisplayMetrics(getApplicationContext()).widthPixels;
                    int bannerHeight = DimensionUtils.dpToPx(this, 61.0f);
                    // The background panel centres on 107.5dp / 2 right of the screen middle, and
                    // the ratio panel below on the same distance left of it; both sit 61dp down.
                    bundle.withInt("CENTRE_X", (DimensionUtils.dpToPx(this, 107.5f) + displayWidth) / 2);
                    bundle.withInt("CENTRE_Y", bannerHeight);
                    b_2.showFragment(this, ImageBgListFragment.class, bundle.getBundle(), R.id.fragment_collage_layout, true, true);
                    return;
                case R.id.btn_ratio:
                    BundleBuilder b = new BundleBuilder();
                    int w = DimensionUtils.getDisplayMetrics(getApplicationContext()).widthPixels;
                    int h = DimensionUtils.dpToPx(this, 61.0f);
                    b.withInt("CENTRE_X", (w - DimensionUtils.dpToPx(this, 107.5f)) / 2);
                    b.withInt("CENTRE_Y", h);
                    b_2.showFragment(this, ImageRatioFragment.class, b.getBundle(), R.id.fragment_collage_layout, true, true);
                    return;
                case R.id.btn_save:
                    CollageUtils.logSelectContent(this, "Click_Editor", "BtnSave");
                    CollageUtils.setVisibleOrGone(this.mSwapToastView, false);
                    // IsClickSave is written before saveAndExit, so it is set even when an exit is
                    // already running and nothing is saved.
                    Preferences.getPreferences(this).edit().putBoolean("IsClickSave", true).apply();
                    saveAndExit();
                    return;
                default:
                    return;
            }
        }
    }

    protected void saveAndExit() {
        LogUtils.log("ImageEditActivity", AbTestPrefs.buildLog("AppExitStatus=").append(AppExitManager.isExiting()).toString());
        // Nothing happens while AppExitManager reports an exit in progress, so a second save
        // cannot start a second result screen.
        if (!AppExitManager.isExiting()) {
            CollageUtils.logUserFlow(this, ToolbarAction.SAVE);
            Intent intent = new Intent();
            PhotoGridManager.getInstance(this).setSavedImagePath(null);
            ImageSaver.getInstance(null).save(null);
            // The result screen gets the main item's paths under the same EXTRA_KEY_LIST_PATHS key
            // this screen reads at launch.
            ArrayList<String> filePaths = ItemUtils.getMainItemPaths();
            LogUtils.log("ImageEditActivity", "showImageResultActivity-filePaths=" + filePaths);
            intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
            intent.setClass(this, ImageResultActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void openCropActivity() {
        // Crop needs a main item whose main image is a GridImageItem with an original URI; each
        // missing piece is logged and the method returns without leaving the screen.
        if (ItemUtils.getMainItem() == null) {
            LogUtils.log("ImageEditActivity", "ItemUtils.getGridContainerItem() == null");
            return;
        }
        GraphicItem item = ItemUtils.getMainImageItem();
        if (item instanceof GridImageItem) {
            GridImageItem imageItem = (GridImageItem) item;
            if (imageItem.getOriginalUri() == null) {
                LogUtils.log("ImageEditActivity", "item.getSrcPath() == null");
            } else if (getIntent() == null) {
                LogUtils.log("ImageEditActivity", "getIntent() == null");
            } else {
                AnalyticsTracker.trackEvent("ImageEdit:Crop");
                Uri backUri = imageItem.getOriginalUri();
                if (Uri.parse(backUri.toString()) == null) {
                    LogUtils.log("ImageEditActivity", "backUri == null");
                    return;
                }
                try {
                    Intent intent = new Intent(this, ImageCropActivity.class);
                    intent.putExtra("ORG_FILE_PATH", backUri.toString());
                    intent.putExtra("EXTRA_KEY_LIST_PATHS", ItemUtils.getMainItemPaths());
                    // The sent matrix is the crop filter matrix followed by the background matrix,
                    // since postConcat applies the background after the crop; its 9 values travel
                    // as the CROP_MATRIX float array.
                    Matrix savedMatrix = new Matrix(imageItem.getCropFilter().getMatrix());
                    savedMatrix.postConcat(imageItem.getBackgroundMatrix());
                    float[] openFloats = new float[9];
                    savedMatrix.getValues(openFloats);
                    intent.putExtra("CROP_MATRIX", openFloats);
                    startActivity(intent);
                    // This screen finishes and drops the main bitmap only after the crop screen
                    // has started; if anything in the block throws, the exception is logged and
                    // the editor stays as it was.
                    finish();
                    ItemUtils.releaseMainBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("ImageEditActivity", "Open ImageCropActivity occur exception");
                }
            }
        } else {
            LogUtils.log("ImageEditActivity", "ItemUtils.isGridImageItem(item)=false");
        }
    }

    @Override
    public void showCollageMenu(boolean fixAnimPosition) {
        // The menu never opens over the filter, gallery, sticker, text or tattoo panels.
        if (b_2.isFragmentShown(this, ImageFilterFragment.class)
                || b_2.isFragmentShown(this, ImageGalleryFragment.class)
                || b_2.isFragmentShown(this, StickerFragment.class)
                || b_2.isFragmentShown(this, ImageTextFragment.class)
                || b_2.isFragmentShown(this, TattooFragment.class)) {
            return;
        }
        // An open background panel blocks the menu unless it is in custom mode; an open rotate
        // panel always blocks it.
        if (b_2.isFragmentShown(this, ImageBackgroundFragment.class)) {
            ImageBackgroundFragment backgroundFragment = (ImageBackgroundFragment) b_2.findFragment(this,
                    ImageBackgroundFragment.class);
            if (backgroundFragment != null && !backgroundFragment.isCustomMode()) {
                return;
            }
        }
        if (b_2.isFragmentShown(this, ImageRotateFragment.class)) {
            return;
        }
        LogUtils.log("TesterLog-Collage", "在拼图界面点击格子弹出拼图菜单<交换、镜像、旋转、删除>");
        // A locked main item shows crop and hides delete, swap and filter; an unlocked one shows
        // the reverse. Gallery depends only on grid mode.
        CollageUtils.setVisibleOrGone(this.mDeleteLayout, !ItemUtils.isMainItemLocked());
        CollageUtils.setVisibleOrGone(this.mSwapLayout, !ItemUtils.isMainItemLocked());
        CollageUtils.setVisibleOrGone(this.mCropLayout, ItemUtils.isMainItemLocked());
        CollageUtils.setVisibleOrGone(this.mFilterLayout, !ItemUtils.isMainItemLocked());
        CollageUtils.setVisibleOrGone(this.mGalleryLayout, AppState.isGridMode());
        // The rotate button reads "rotate 90" only for a locked main item in crop mode.
        boolean isRotate90 = ItemUtils.isMainItemLocked() && ItemUtils.isCropMode();
        CollageUtils.setTextIfNotEmpty(this.mTvRotate, getString(isRotate90 ? R.string.rotate90 : R.string.rotate));
        CollageUtils.capitalizeFirst(this.mTvRotate, this);
        this.mIvRotate.setImageResource(isRotate90 ? R.drawable.ic_icon_rotate90_1 : R.drawable.icon_rotate);
        CollageUtils.adjustChildWidths(this, this.mCollageMenu);
        // With an empty back stack the mask is 70dp high and the menu sits 39dp up; with panels
        // stacked it grows to 180dp and 59dp so the menu clears them.
        if (b_2.getBackStackCount((AppCompatActivity) this) == 0) {
            CollageUtils.setLayoutHeight(this, this.mMenuMask, 70.0f);
            CollageUtils.setBottomMargin(this, this.mCollageMenu, 39.0f);
        } else {
            CollageUtils.setLayoutHeight(this, this.mMenuMask, 180.0f);
            CollageUtils.setBottomMargin(this, this.mCollageMenu, 59.0f);
        }
        // The ratio and background buttons are hidden while the collage menu is visible;
        // setBottomBarVisible may bring them back when the menu closes.
        hideRatioAndBgLayout();
        CollageUtils.setVisibilityIfChanged(this.mCollageMenuLayout, View.VISIBLE);
        // The animation is posted to the first child so it runs after the layout pass and uses its
        // measured size; it runs only if that child is a ViewGroup.
        if (fixAnimPosition && this.mCollageMenu.getChildCount() > 0
                && (this.mCollageMenu.getChildAt(0) instanceof ViewGroup)) {
            ViewGroup collageLayout = (ViewGroup) this.mCollageMenu.getChildAt(0);
            collageLayout.post(new CollageMenuAnimTask(this, collageLayout));
        }
    }

    @Override
    public void refreshLayoutFragments() {
        if (b_2.isFragmentShown(this, ImageCollageFragment.class)) {
            Fragment parent = (ImageCollageFragment) b_2.findFragment(this, ImageCollageFragment.class);
            if (parent != null) {
                // Child panels inside ImageCollageFragment are found by tags equal to their class
                // names; a missing child is skipped.
                LayoutFragment layoutFragment = (LayoutFragment) parent.getChildFragmentManager()
                        .findFragmentByTag(LayoutFragment.class.getName());
                if (layoutFragment != null) {
                    layoutFragment.refreshTemplates();
                }
                BorderFragment borderFragment = (BorderFragment) parent.getChildFragmentManager()
                        .findFragmentByTag(BorderFragment.class.getName());
                if (borderFragment != null) {
                    borderFragment.updateDisplaySize();
                }
            }
        }
    }

    @Override
    protected ImageEditPresenter createPresenter() {
        return new ImageEditPresenter();
    }

    @Override
    public void updateInsideButton(int insideMode) {
        // Mode 1 shows the fill icon and text and any other mode shows the inside ones; the update
        // needs exactly two children, an image view first and a text view second.
        int i = 1;
        if (this.mInsideLayout != null && this.mInsideLayout.getChildCount() == 2) {
            if (insideMode != 1) {
                i = 0;
            }
            ((AppCompatImageView) this.mInsideLayout.getChildAt(0)).setImageResource(i != 0 ? R.drawable.icon_fill : R.drawable.icon_inside);
            ((TextView) this.mInsideLayout.getChildAt(1)).setText(i != 0 ? R.string.fill : R.string.inside);
        }
    }

    @Override
    public void onTextWidthChanged(TextItem textItem) {
        if (b_2.isFragmentShown(this, ImageTextFragment.class)) {
            ImageTextFragment imageTextFragment = (ImageTextFragment) b_2.findFragment(this, ImageTextFragment.class);
            if (imageTextFragment != null) {
                imageTextFragment.updateAlignment(textItem);
            }
        }
    }

    @Override
    public void updateRatioAndBgLayout(boolean show) {
        CollageUtils.setVisibleOrGone(this.mRatioAndBgLayout, show);
        CollageUtils.setVisibleOrGone(this.mNewMarkBgSingle, Preferences.isBgNewMarkEnabled(this));
    }

    @Override
    public void updateMenu() {
        // Only a locked main item with an empty back stack changes the menu; every other case
        // hides the ratio and background buttons.
        if (ItemUtils.isMainItemLocked() && b_2.getBackStackCount((AppCompatActivity) this) == 0) {
            ImageItem imageItem = ItemUtils.getMainImageItem();
            if (imageItem != null) {
                // A flagged template or any position mode other than 1 gives menu type 1 without
                // the ratio and background buttons; position mode 1 gives type 7 with them and the
                // badge.
                if (ItemUtils.isTemplateFlagged() || imageItem.getPositionMode() != 1) {
                    this.mEditToolsMenu.setMenuType(1);
                    CollageUtils.setVisibleOrGone(this.mRatioAndBgLayout, false);
                } else {
                    this.mEditToolsMenu.setMenuType(7);
                    CollageUtils.setVisibleOrGone(this.mRatioAndBgLayout, true);
                    CollageUtils.setVisibleOrGone(this.mNewMarkBgSingle, Preferences.isBgNewMarkEnabled(this));
                }
            }
            return;
        }
        hideRatioAndBgLayout();
    }

    @Override
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof EditTextMode) {
            this.presenter.handleEditTextMode(this, (EditTextMode) event);
        } else if (event instanceof DisplayMode) {
            ImageBgListFragment fragment;
            Fragment parentFragment;
            if (b_2.isFragmentShown(this, ImageCollageFragment.class)) {
                parentFragment = (ImageCollageFragment) b_2.findFragment(this, ImageCollageFragment.class);
                fragment = parentFragment != null
                        ? (ImageBgListFragment) parentFragment.getChildFragmentManager().findFragmentByTag(ImageBgListFragment.class.getName())
                        : null;
            } else {
                fragment = b_2.isFragmentShown(this, ImageBgListFragment.class)
                        ? (ImageBgListFragment) b_2.findFragment(this, ImageBgListFragment.class)
                        : null;
            }
            if (fragment != null) {
                fragment.refreshSelection();
            }
        }
    }
}
