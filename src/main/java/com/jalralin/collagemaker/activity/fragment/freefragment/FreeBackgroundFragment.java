/*
 * Edits the free-layout collage background in one of three modes, chosen by the "BG_MODE"
 * argument: a solid color (1), a blur of one of the collage images (2), or a pattern (8 or 16).
 * onViewCreated reads the arguments, works out whether the chosen store item is locked, and fills
 * the shared panel with a color list, a blur seek bar plus thumbnail list, or a pattern list. Blur
 * changes go to the presenter and to Preferences. Images picked from the gallery come back through
 * onActivityResult with request code 5. Apply is refused while the item is locked and changed;
 * cancel undoes; both close through a reveal animation that runs only once.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.BgThumbnailAdapter;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.DisplayMode;
import com.jalralin.collagemaker.mvp.freeedit.FreeBackgroundPresenter;
import com.jalralin.collagemaker.view.FreeBackgroundView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeBackgroundController;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

// 合图自由格式编辑界面的模糊背景
public class FreeBackgroundFragment extends FreeBaseFragment<FreeBackgroundView, FreeBackgroundPresenter>
        implements FreeBackgroundView, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The views from here down to mTitle are assigned by FreeBackgroundFragment_ViewBinding and
     * set back to null on unbind, so they are only valid between those two points.
     */
    SeekBar mBlurLeverSeekBar;

    RecyclerView mThumbnailRv;

    LinearLayout filterSelected;

    RelativeLayout colorBarView;

    RecyclerView mColorSelectorRv;

    TextView mTitle;

    /**
     * Defaults to 2 (blur) when the argument is missing; 1 is color, and 8 or 16 is pattern, as
     * the switch in onViewCreated handles them.
     */
    int blurMode = 2;

    /**
     * A non-null custom blur source shifts every computed thumbnail position up by one more slot
     * (see findSelectedIndex).
     */
    Uri selectedUri;

    // Thumbnail Adapter
    BgThumbnailAdapter thumbnailAdapter;
    PatternAdapter patternAdapter;

    ColorSelectorAdapter colorAdapter;

    /**
     * Holds one bitmap per entry of itemList, in the same order; findSelectedIndex refills it.
     */
    ArrayList<Bitmap> thumbnails;
    private LinearLayoutManager layoutManager;
    private GridSpacingItemDecoration colorItemDecoration;
    /**
     * The centre point for the show and remove reveal animations, taken from the CENTRE_X and
     * CENTRE_Y arguments.
     */
    private int centreX;
    private int centreY;
    private String bgId, bgLetter;
    private StoreItem storeItem;
    private View backView;
    private View saveView;
    /**
     * Set only in onViewCreated, and only when a store item exists for bgId, so storeItem is
     * non-null whenever this is true; onSharedPreferenceChanged clears it.
     */
    private boolean isLocked;
    boolean hasChanged;

    List<FreeItem> itemList;

    /**
     * Makes sure that repeated apply, cancel or cancelEdit calls start the remove animation only
     * once.
     */
    private boolean isApplying = false;
    private int selectedIndex = -1;

    /**
     * Puts the panel into blur mode: it clears the item holder, sets the title, syncs the seek bar
     * to the controller and builds the thumbnails. Nothing happens beyond the title when there is
     * no background controller.
     */
    private void setupBlurMode() {
        ItemUtils.clearItemsAndHolder();

        mTitle.setText(R.string.text_blur);
        CollageUtils.capitalizeFirst(mTitle, appContext);

        FreeBackgroundController backgroundItem = FreeItemManager.getInstance().getBackgroundController();
        if (backgroundItem != null) {
            // Entering blur mode from another mode starts at level 2; an existing blur level is
            // kept. The seek bar then mirrors that value.
            if (!backgroundItem.isBlurMode()) {
                backgroundItem.setBlurLevel(2);
            }
            mBlurLeverSeekBar.setProgress(backgroundItem.getBlurLevel());

            // initThumbnails runs before selectedUri is refreshed from the controller, so the
            // lines below correct the selection afterwards.
            initThumbnails();

            filterSelected.setVisibility(View.VISIBLE);
            colorBarView.setVisibility(View.GONE);

            // When the controller already has a custom blur source, thumbnail position 1 is marked
            // selected instead of the computed index.
            Uri selectUri = backgroundItem.getBlurSourceUri();
            if (selectUri != null) {
                selectedUri = selectUri;
                if (thumbnailAdapter != null) {
                    thumbnailAdapter.updateData(thumbnails, 1, selectedUri);
                }
                showBlurPreview(selectedUri, true);
            }
        }
        LogUtils.log("TesterLog-Blur BG", "点击切换到调节模糊等级");
    }

    /**
     * ACTION_PICK is tried first and ACTION_GET_CONTENT is the fallback when no app handles it. If
     * neither resolves, nothing opens. Request code 5 must match the one checked in
     * onActivityResult. An unwritable save directory is only logged.
     */
    final void selectFromGallery() {
        if (!b_2.isExternalStorageMounted()) {
            AppUtils.showTextOnUiThread(activity,
                    getString(R.string.sd_card_not_mounted_hint));
            LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
        } else if (AppUtils.isSaveDirWritable(activity)) {
            AnalyticsTracker.trackEvent("ImageBackgroundFragment" +
                    ":selectFromGallery");
            Intent photoPicker = new Intent(Intent.ACTION_PICK);
            photoPicker.setType("image/*");
            if (photoPicker.resolveActivity(activity.getPackageManager()) != null) {
                startActivityForResult(photoPicker, 5);
            } else {
                AnalyticsTracker.trackEvent("BlurBackgroundFragment" +
                        ":selectFromGallery");
                photoPicker = new Intent(Intent.ACTION_GET_CONTENT);
                photoPicker.setType("image/*");
                if (photoPicker.resolveActivity(activity.getPackageManager()) != null) {
                    startActivityForResult(photoPicker, 5);
                }
            }
        } else {
            LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
        }
    }


    /**
     * Shows the activity's loading indicator, then passes the Uri and this fragment to a newly
     * started FreeBgPhotoLoadThread.
     */
    void loadCustomBackground(Uri data) {
        LogUtils.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        ((ImageFreeActivity) activity).showLoading();
        new FreeBgPhotoLoadThread(this, data).start();
    }

    /**
     * Refills thumbnails from itemList and returns the adapter position of the item equal to the
     * controller's selected item. The position is i + 1, or i + 2 when a custom Uri exists. For
     * example, a match at i = 1 gives 2, or 3 with a custom Uri. If nothing matches it returns 0,
     * and if several match the last one wins.
     */
    private int findSelectedIndex() {
        thumbnails.clear();
        int index = 0;
        for (int i = 0; i < itemList.size(); i++) {
            thumbnails.add(itemList.get(i).getBitmap());
            if (itemList.get(i).equals(FreeItemManager.getInstance()
                    .getBackgroundController().getSelectedItem())) {
                index = selectedUri == null ? i + 1 : i + 2;
            }
        }
        return index;
    }

    /**
     * The controller gets the item and rebuilds its background before the presenter and editor
     * refresh, so the redraw sees the new background.
     */
    void applyItem(FreeItem freeItem) {
        ItemHolder.getInstance().selectItem(freeItem);
        FreeItemManager.getInstance().getBackgroundController().setFreeItem(freeItem);
        FreeItemManager.getInstance().getBackgroundController().updateBackground();
        presenter.refreshBackground();
        refreshEditor();
    }


    private void showColorBar() {
        colorBarView.setVisibility(View.VISIBLE);
        filterSelected.setVisibility(View.GONE);
    }


    /**
     * While the item is locked and has changed, this shows the pro panel, hides the back and save
     * buttons so they can't be used to leave, and returns false. Otherwise it returns true.
     */
    public boolean shouldExit() {
        if (isLocked && hasChanged) {
            showProPanel(storeItem, getString(R.string.bg_count_desc, storeItem.count));

            CollageUtils.setVisibilityIfChanged(backView, View.INVISIBLE);
            CollageUtils.setVisibilityIfChanged(saveView, View.INVISIBLE);
            return false;
        }

        return true;
    }

    public void closeWithAnimation() {
        if (isApplying) {
            return;
        }
        isApplying = true;
        AnimationUtils2.revealRemoveFragment(activity, this, centreX, centreY);
    }


    /**
     * Only mode 2 counts as blur, so color and both pattern modes all return true.
     */
    public boolean isNotBlurMode() {
        return blurMode != 2;
    }


    @Override
    protected FreeBackgroundPresenter createPresenter() {
        return new FreeBackgroundPresenter((ImageFreeActivity) getActivity(), bgId);
    }

    @Override
    protected String getLogTag() {
        return "FreeBackgroundFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blur_color_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CollageUtils.logUserEvent(appContext, "BG编辑页显示");
        if (getArguments() != null) {
            // Missing arguments fall back to blur mode and the item id "A1"; the centre defaults
            // to 0,0.
            blurMode = getArguments().getInt("BG_MODE", 2);
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
            bgId = getArguments().getString("BG_ID", "A1");
            bgLetter = getArguments().getString("BG_LETTER");
        }

        if (!b_2.g(appContext)) {
            storeItem = StoreManager.getInstance().findItemById(bgId);
            // The store item is looked up only when b_2.g is false, and isLocked is set only if
            // that lookup succeeds.
            if (storeItem != null && b_2.a(appContext,
                    storeItem.shortName)) {
                isLocked = true;
            }
        }

        // Arguments, including the bgId used by createPresenter, and the lock state are set before
        // this base call runs.
        super.onViewCreated(view, savedInstanceState);

        LogUtils.log("FreeBackgroundFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);
        LogUtils.log("FreeBackgroundFragment", "isGridContainerItemValid=" + ItemUtils.isImageSelected());

        backView = activity.findViewById(R.id.free_back);
        saveView = activity.findViewById(R.id.free_save);

        // The blur panel and the color bar are both fixed at 109 dp, so they take the same height
        // whichever one is visible.
        ViewGroup.LayoutParams lpBlur = filterSelected.getLayoutParams();
        lpBlur.height = DimensionUtils.dpToPx(appContext, 109f);
        filterSelected.setLayoutParams(lpBlur);

        ViewGroup.LayoutParams lpBlurBar = colorBarView.getLayoutParams();
        lpBlurBar.height = DimensionUtils.dpToPx(appContext, 109f);
        colorBarView.setLayoutParams(lpBlurBar);

        // SeekBar Config
        mBlurLeverSeekBar.setMax(4);
        // With a max of 4, blur levels run from 0 to 4; the bar starts at the controller's current
        // level.
        mBlurLeverSeekBar.setProgress(FreeItemManager.getInstance().getBackgroundController().getBlurLevel());

        layoutManager = new LinearLayoutManager(appContext,
                LinearLayoutManager.HORIZONTAL, false);

        // This 10 dp spacing is added to the color list only in the color and pattern cases below.
        colorItemDecoration =
                new GridSpacingItemDecoration(
                        DimensionUtils.dpToPx(appContext, 10f),
                        DimensionUtils.dpToPx(appContext, 10f),
                        DimensionUtils.dpToPx(appContext, 10f));
        mColorSelectorRv.setLayoutManager(layoutManager);

        mBlurLeverSeekBar.setOnSeekBarChangeListener(this);


        new FreeBgTypeClickListener(this, mColorSelectorRv);

        /* Initialize default settings */
        switch (blurMode) {
            case 1:
                colorAdapter = new ColorSelectorAdapter(appContext, true);
                colorItemDecoration.setIncludeEdge(true);
                mColorSelectorRv.addItemDecoration(colorItemDecoration);
                mColorSelectorRv.setAdapter(colorAdapter);
                mTitle.setText(R.string.color);
                CollageUtils.capitalizeFirst(mTitle, appContext);
                showColorBar();
                if (colorAdapter != null) {
                    FreeBackgroundController backgroundItem = FreeItemManager.
                            getInstance().getBackgroundController();
                    // The stored color is selected only if the background is already in color mode
                    // (mode 1). The list is then scrolled so that this color sits half a screen
                    // width from the start; otherwise no color is selected.
                    if (backgroundItem != null && backgroundItem.getBackgroundMode() == 1) {
                        colorAdapter.selectColor(CollageUtils.colorToHex(backgroundItem.getBgColor()));
                        layoutManager.scrollToPositionWithOffset(
                                colorAdapter.getSelectedPosition(),
                                DimensionUtils.getScreenWidth(appContext) / 2);
                    } else {
                        colorAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                    }
                }
                LogUtils.log("TesterLog-Blur BG", "点击切换到颜色背景");
                break;

            case 2:
                setupBlurMode();
                break;

            case 8:
            case 16:
                LogUtils.log("TesterLog-Collage", "点击切换到背景图案界面");
                mColorSelectorRv.addItemDecoration(colorItemDecoration);
                BackgroundItem backgroundItem = FreeItemManager.getInstance().getBackgroundController();
                Uri selectUri = null;
                // The pattern adapter is given the current pattern Uri only when the background is
                // tiled; otherwise it receives null.
                if (backgroundItem != null) {
                    if (backgroundItem.isTiledMode()) {
                        selectUri = backgroundItem.getPatternUri();
                    }
                }
                patternAdapter = new PatternAdapter(appContext, bgId, selectUri, bgLetter);
                mColorSelectorRv.setAdapter(patternAdapter);
                showColorBar();
                break;
        }

        int screenWidth = DimensionUtils.getScreenWidth(appContext);
        AnimationUtils2.revealShow(view, centreX, centreY, screenWidth);
        // Paired with b_2.b(this) in onDestroyView.
        b_2.a(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores hasChanged under the "mChanged" key so that the lock check in apply and
            // shouldExit still holds after the fragment is recreated.
            hasChanged = savedInstanceState.getBoolean("mChanged");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("mChanged", hasChanged);
        }
    }

    /**
     * The apply and cancel buttons reach this method through the listeners set up in
     * FreeBackgroundFragment_ViewBinding.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // This is the same lock gate as in shouldExit. It returns before
                // confirmBackground, so the locked change is neither applied nor closed.
                if (isLocked && hasChanged) {
                    showProPanel(storeItem, getString(R.string.bg_count_desc, storeItem.count));
                    CollageUtils.setVisibilityIfChanged(backView, View.INVISIBLE);
                    CollageUtils.setVisibilityIfChanged(saveView, View.INVISIBLE);
                    return;
                }
                presenter.confirmBackground();
                closeWithAnimation();
                break;

            case R.id.btn_cancel:
                presenter.undoBackground();
                closeWithAnimation();
                break;

            case R.id.select_customBgImage:
                selectFromGallery();
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // Makes the back and save buttons visible again, since the lock gate may have hidden them,
        // and posts DisplayMode(1) when the panel goes away.
        super.onDestroyView();
        hideProPanel();

        CollageUtils.setVisibleOrGone(backView, true);
        CollageUtils.setVisibleOrGone(saveView, true);

        EventBusManager.getInstance().post(new DisplayMode(1));
        b_2.b(this);
    }


    /**
     * Does nothing once the fragment is detached. A level of -1 still goes to the presenter, but
     * the seek bar is left where it is.
     */
    private void setBlurLevel(int level) {
        if (getActivity() == null) {
            return;
        }

        presenter.setBackgroundAlpha(level);

        if (level != -1) {
            mBlurLeverSeekBar.setProgress(level);
        }
    }

    // 设置模糊等级
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled. The setProgress calls in setBlurLevel and setupBlurMode
        // report fromUser as false, so they don't loop back here or overwrite the saved
        // preference.
        if (fromUser) {
            setBlurLevel(progress);
            Preferences.setFreeBlurLevel(appContext, progress);
            LogUtils.log("TesterLog-Blur BG", "调节模糊等级：" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void showBlurPreview(Uri selectedUri, boolean b) {
        LogUtils.log("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
        // Shows the color bar when the Uri is null or its path has no file; otherwise it shows the
        // blur panel.
        if (selectedUri == null || !PathUtils.fileExists(selectedUri.getPath())) {
            showColorBar();
        } else {
            filterSelected.setVisibility(View.VISIBLE);
            colorBarView.setVisibility(View.GONE);
        }
    }

    public void updateGridItem(GraphicItem graphicItem) {
        // Works only in blur mode, and it expects initThumbnails to have created thumbnailAdapter,
        // thumbnails and itemList first.
        if (presenter != null && blurMode == 2) {
            presenter.applyBackgroundItem(graphicItem);

            this.selectedIndex = findSelectedIndex();
            thumbnailAdapter.updateData(thumbnails, selectedIndex, selectedUri);
        }
    }

    public void onFreeItemChanged(FreeItem freeItem) {
        // The null checks skip the update when the thumbnail list has not been built yet.
        if (freeItem != null && blurMode == 2 && mThumbnailRv != null && thumbnails != null) {
            selectedIndex = findSelectedIndex();
            thumbnailAdapter.updateData(thumbnails, selectedIndex, selectedUri);
        }
    }

    public void initThumbnails() {
        // Skipped while the activity is busy, and the list is built only when the background is in
        // blur mode.
        if (activity instanceof ImageFreeActivity && ((ImageFreeActivity) activity).isBusy()) {
            return;
        }

        BackgroundItem backgroundItem = FreeItemManager.getInstance().getBackgroundController();
        if (backgroundItem != null && backgroundItem.isBlurMode()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager
                    (appContext, LinearLayoutManager.HORIZONTAL, false);
            GridSpacingItemDecoration thumbnailItemDecoration = new GridSpacingItemDecoration
                    (DimensionUtils.dpToPx(appContext, 15f),
                            DimensionUtils.dpToPx(appContext, 15f),
                            DimensionUtils.dpToPx(appContext, 15f));
            mThumbnailRv.setLayoutManager(layoutManager);
            mThumbnailRv.addItemDecoration(thumbnailItemDecoration);
            thumbnails = new ArrayList<>();
            itemList = ItemUtils.getFreeItems();

            selectedIndex = findSelectedIndex();

            try {
                thumbnailAdapter = new BgThumbnailAdapter(getContext(),
                        thumbnails, selectedUri, selectedIndex);
                mThumbnailRv.setAdapter(thumbnailAdapter);
                // A custom blur source overrides the computed selection with position 1.
                if (selectedUri != null) {
                    thumbnailAdapter.updateData(thumbnails, 1, selectedUri);
                }
            } catch (OutOfMemoryError error) {
                System.gc();
                error.printStackTrace();
            }
            new FreeBgItemClickListener(this, mThumbnailRv);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("TesterLog-Background", "选图做自定义背景");
        if (requestCode == 5 && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // Read permission on the picked Uri is granted to the app's package. If granting
                // fails, the Uri is converted with resolveGooglePhotosUri before it is loaded.
                try {
                    getContext().grantUriPermission("photocollage.photoeditor.photocollageeditor",
                            selectedImage, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    selectedImage = PathUtils.resolveGooglePhotosUri(selectedImage);
                }

                loadCustomBackground(selectedImage);
            } else {
                AppUtils.showToast(getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Has the same effect as the cancel button: it undoes the background change and closes.
     */
    public void cancelEdit() {
        presenter.undoBackground();
        closeWithAnimation();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A preference change whose key equals bgId unlocks the panel. A "SubscribePro" change
        // unlocks it only when b_2.g now returns true. Both paths restore the back and save
        // buttons.
        if (TextUtils.equals(key, bgId)) {
            isLocked = false;
            hideProPanel();

            CollageUtils.setVisibleOrGone(backView, true);
            CollageUtils.setVisibleOrGone(saveView, true);
        } else if (TextUtils.equals(key, "SubscribePro")) {
            if (b_2.g(appContext)) {
                isLocked = false;
                hideProPanel();

                CollageUtils.setVisibleOrGone(backView, true);
                CollageUtils.setVisibleOrGone(saveView, true);
            }
        }
    }
}
