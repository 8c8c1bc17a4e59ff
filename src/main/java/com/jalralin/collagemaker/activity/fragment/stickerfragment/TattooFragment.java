/*
 * Shows the tattoo and body sticker picker over the image editor. It rebuilds the same four shared
 * BaseStickerPanel lists, using only store packages of stickerType 2; "bodyabs" and
 * "tattoogeneral" get built-in icons and their own panel names, and other packages are shown as
 * cloud panels. onViewCreated builds the lists, attaches a pager adapter created with 2, and swaps
 * the activity's top toolbar for the tattoo toolbar. The tattoo Apply and Cancel buttons go to
 * TattooPresenter. The chosen page is saved under DefaultBodyPager and restored on the next open.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.AnimatedStickerCache;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;
import com.jalralin.collagemaker.presenter.TattooPresenter;
import com.jalralin.collagemaker.mvp.view.TattooView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StickerItem;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Acts as its own page-change listener, click listener for three buttons, and store download and
 * unlock listener.
 */
public class TattooFragment extends BaseAttachFragment<TattooView, TattooPresenter>
        implements TattooView, ViewPager.OnPageChangeListener, View.OnClickListener,
        StoreManager.DownloadListener, StoreManager.UnlockListener {

    ViewPager mViewPager;

    HorizontalTabPageIndicator mPageIndicator;

    /**
     * The activity's item_view, found in onViewCreated; setItemViewEnabled locks or unlocks it.
     */
    private ItemView itemView2;

    @Override
    protected String getLogTag() {
        return "TattooFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tattoo_layout;
    }

    /**
     * The activity's top toolbar, hidden while this fragment is open and shown again on destroy
     * unless ImageTattooFragment is still shown.
     */
    private View topToolBar;

    private View tattooToolBar;

    private View backgroundView2;

    private TextView cancelButton;

    private TextView applyButton;

    /**
     * This override and the three "restore"/"refresh" ones below return true only while no
     * ImageTattooFragment is shown.
     */
    @Override
    protected boolean isEditToolsEnabled() {
        return !isFragmentShown(ImageTattooFragment.class);
    }

    @Override
    protected boolean shouldRestoreItemView() {
        return false;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return false;
    }

    @Override
    protected boolean refreshTintSeekBar() {
        return !isFragmentShown(ImageTattooFragment.class);
    }

    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        return null;
    }

    @Override
    protected boolean shouldRestoreTopToolBar() {
        return !isFragmentShown(ImageTattooFragment.class);
    }

    @Override
    protected boolean shouldRestoreEditTools() {
        return !isFragmentShown(ImageTattooFragment.class);
    }

    @Override
    protected boolean isAdLayoutEnabled() {
        return true;
    }

    @Override
    public void onStart2(String path) {
    }

    @Override
    public void onProgress(String path, int progress) {
    }

    @Override
    public void onError(String path) {
    }

    /**
     * Unlike StickerFragment, there is no emoji entry at index 0 and no early return when the path
     * is already listed; the page on screen is remembered by URL and selected again after the
     * rebuild.
     */
    @Override
    public void onComplete(String filePath) {
        if (mViewPager == null) {
            return;
        }
        int currentPagerIndex = mViewPager.getCurrentItem();
        // Clamps the page index into range; for example, page 4 with 2 URLs becomes 1, and an
        // empty list leaves url as "".
        if (currentPagerIndex >= BaseStickerPanel.stickerUrls.size()) {
            currentPagerIndex = BaseStickerPanel.stickerUrls.size() - 1;
        } else if (currentPagerIndex < 0) {
            currentPagerIndex = 0;
        }
        String url = "";
        if (!BaseStickerPanel.stickerUrls.isEmpty()) {
            url = BaseStickerPanel.stickerUrls.get(currentPagerIndex);
        }

        BaseStickerPanel.stickerTags.clear();
        BaseStickerPanel.stickerNames.clear();
        BaseStickerPanel.stickerUrls.clear();
        BaseStickerPanel.stickerFlags.clear();

        int newCurrentItem = 0;
        List<StickerItem> stickerItems = StoreManager.getInstance().getStickerPackages();
        for (StickerItem item : stickerItems) {
            // Skips everything except type 2 packages, and any package id already added.
            if (item.stickerType != 2 || BaseStickerPanel.stickerUrls.contains(item.packageId)) {
                continue;
            }
            if (TextUtils.equals(item.packageId, url)) {
                // If the remembered package is not found, newCurrentItem stays 0.
                newCurrentItem = BaseStickerPanel.stickerNames.size();
            }
            StoreManager.getInstance().setStickerUiPosition(item, BaseStickerPanel.stickerNames.size());
            if (item.packageId.equalsIgnoreCase("bodyabs")) {
                BaseStickerPanel.stickerTags.add(R.drawable.stickerpack_bodyabs);
                BaseStickerPanel.stickerNames.add("DarkForcesStickerPanel");
                BaseStickerPanel.stickerUrls.add(item.packageId);
                BaseStickerPanel.stickerFlags.add(false);
            } else if (item.packageId.equalsIgnoreCase("tattoogeneral")) {
                BaseStickerPanel.stickerTags.add(R.drawable.stickerpack_tattoogeneral);
                BaseStickerPanel.stickerNames.add("GeneralStickerPanel");
                BaseStickerPanel.stickerUrls.add(item.packageId);
                BaseStickerPanel.stickerFlags.add(false);
            } else {
                BaseStickerPanel.stickerTags.add(BaseStickerPanel.getPackIcon(item));
                BaseStickerPanel.stickerNames.add("CloudStickerPanel");
                BaseStickerPanel.stickerUrls.add(item.packageId);
                BaseStickerPanel.stickerFlags.add(false);
            }
        }
        // The lists must be rebuilt before the adapter refresh and page jump; the tabs are then
        // repopulated and the same index highlighted.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(newCurrentItem, false);
        mPageIndicator.populateTabs();
        mPageIndicator.selectTab(newCurrentItem);
    }

    public void selectPanel(String url) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(StoreManager.getInstance().getStickerUiPosition(url));
        }
    }

    @Override
    public void onUnlockChanged(int type, boolean delay) {
        if (type == 0) {
            if (delay) {
                LogUtils.log("TattooFragment", "onStoreDataChanged");
                // Rebuilds the shared lists before refreshing adapter and tabs, then removes
                // itself so this happens once per reload.
                updateDisplaySize();
                mViewPager.getAdapter().notifyDataSetChanged();
                mPageIndicator.populateTabs();
                StoreManager.getInstance().removeUnlockListener(this);
            }
        }
    }

    @Override
    public void showHint() {
        // Shows the activity's background_view; resetView hides it again.
        CollageUtils.setVisibleOrGone(backgroundView2, true);
    }

    @Override
    public void resetView() {
        CollageUtils.setVisibleOrGone(backgroundView2, false);
    }

    @Override
    protected TattooPresenter createPresenter() {
        return new TattooPresenter();
    }

    public void setItemViewEnabled(boolean enable) {
        if (itemView2 != null) {
            // Disabling locks the item view and enabling unlocks it; nothing happens before
            // onViewCreated has found the view.
            itemView2.setLocked(!enable);
        }
    }

    @Override
    public void setToolBarClickable(boolean enable) {
        if (tattooToolBar != null) {
            tattooToolBar.setClickable(enable);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Saves the page so onViewCreated can open on it next time.
        Preferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                .putInt("DefaultBodyPager", position)
                .apply();
    }

    /**
     * Rebuilds the four shared panel lists from the store catalog, with one entry appended to each
     * list per accepted package.
     */
    protected void updateDisplaySize() {
        BaseStickerPanel.stickerTags.clear();
        BaseStickerPanel.stickerNames.clear();
        BaseStickerPanel.stickerUrls.clear();
        BaseStickerPanel.stickerFlags.clear();

        List<StickerItem> stickerItems = StoreManager.getInstance().getStickerPackages();
        int size = stickerItems.size();
        // An empty store list gives the two built-in panels: bodyabs at 0 and tattoogeneral at 1,
        // without recording UI positions.
        if (size == 0) {
            BaseStickerPanel.stickerTags.add(R.drawable.stickerpack_bodyabs);
            BaseStickerPanel.stickerNames.add("DarkForcesStickerPanel");
            BaseStickerPanel.stickerUrls.add("bodyabs");
            BaseStickerPanel.stickerFlags.add(false);

            BaseStickerPanel.stickerTags.add(R.drawable.stickerpack_tattoogeneral);
            BaseStickerPanel.stickerNames.add("GeneralStickerPanel");
            BaseStickerPanel.stickerUrls.add("tattoogeneral");
            BaseStickerPanel.stickerFlags.add(false);
        } else {
            // If the store has packages but none of type 2, the lists stay empty, because the
            // built-in pair is added only for an empty store list.
            for (StickerItem item : stickerItems) {
                if (item.stickerType == 2 && !BaseStickerPanel.stickerUrls.contains(item.packageId)) {
                    // Records the index the package is about to take, which selectPanel and
                    // STORE_AUTOSHOW_NAME rely on.
                    StoreManager.getInstance().setStickerUiPosition(item, BaseStickerPanel.stickerNames.size());
                    if (item.packageId.equalsIgnoreCase("bodyabs")) {
                        BaseStickerPanel.stickerTags.add(R.drawable.stickerpack_bodyabs);
                        BaseStickerPanel.stickerNames.add("DarkForcesStickerPanel");
                        BaseStickerPanel.stickerUrls.add(item.packageId);
                        BaseStickerPanel.stickerFlags.add(false);
                    } else if (item.packageId.equalsIgnoreCase("tattoogeneral")) {
                        BaseStickerPanel.stickerTags.add(R.drawable.stickerpack_tattoogeneral);
                        BaseStickerPanel.stickerNames.add("GeneralStickerPanel");
                        BaseStickerPanel.stickerUrls.add(item.packageId);
                        BaseStickerPanel.stickerFlags.add(false);
                    } else {
                        BaseStickerPanel.stickerTags.add(BaseStickerPanel.getPackIcon(item));
                        BaseStickerPanel.stickerNames.add("CloudStickerPanel");
                        BaseStickerPanel.stickerUrls.add(item.packageId);
                        BaseStickerPanel.stickerFlags.add(false);
                    }
                }
            }
        }
        LogUtils.log("TattooFragment", "BaseStickerPanel.sStickerPanelLabel = " + BaseStickerPanel.stickerUrls.size());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tattoo_apply:
                CollageUtils.logSelectContent(getContext(), "Click_Tattoo", "Apply");
                // btn_tattoo_apply and btn_tattoo_cancel are activity views wired in
                // onViewCreated; the presenter does the work.
                presenter.applyTattoo();
                break;

            case R.id.btn_tattoo_cancel:
                CollageUtils.logSelectContent(getContext(), "Click_Tattoo", "Cancel");
                presenter.cancelTattoo();
                break;

            case R.id.btn_apply:
                removeFragment(TattooFragment.class);
                // After removing this fragment, opens ImageTattooFragment when a sticker is still
                // unfinished and that fragment is not already shown. If not, control falls through
                // to default, which only breaks.
                if (ItemUtils.hasUnfinishedSticker() && !isFragmentShown(ImageTattooFragment.class)) {
                    pushFragmentWithArgs(ImageTattooFragment.class, null, false, true, true);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StoreManager.getInstance().removeUnlockListener(this);
        StoreManager.getInstance().removeDownloadListener(this);
        // Clears both the sticker bitmap cache and the animated sticker cache.
        StickerHandler.clearImageCache();
        AnimatedStickerCache.getInstance(appContext).clearCache();
        // The tattoo buttons belong to the activity and outlive this view, so their listeners
        // pointing here are removed.
        if (applyButton != null) {
            applyButton.setOnClickListener(null);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
        }
        // If ImageTattooFragment is still shown, the tattoo toolbar stays visible and the top
        // toolbar stays hidden; otherwise the top toolbar comes back.
        boolean shown = isFragmentShown(ImageTattooFragment.class);
        CollageUtils.setVisibleOrGone(tattooToolBar, shown);
        CollageUtils.setVisibleOrGone(topToolBar, !shown);
        if (shown) {
            ImageTattooFragment fragment = (ImageTattooFragment) android.support.design.a.b_2.findFragment(activity,
                    ImageTattooFragment.class);
            if (fragment != null) {
                // The found fragment must be an ImageTattooFragment or null, otherwise the cast
                // above throws.
                fragment.selectOpacityMode();
                fragment.restoreClickListeners();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a ready image edit, nothing below runs: no listeners, views or pages are set up.
        if (!isImageEditReady()) {
            if (activity != null) {
                android.support.design.a.b_2.removeFragment(activity, TattooFragment.class);
            }
            return;
        }
        // Registers for unlock changes only when the store started a reload; onUnlockChanged then
        // rebuilds once and removes itself.
        boolean reloadStarted = StoreManager.getInstance().reloadStickersIfEmpty();
        if (reloadStarted) {
            StoreManager.getInstance().addUnlockListener(this);
        }

        backgroundView2 = activity.findViewById(R.id.background_view);
        itemView2 = (ItemView) activity.findViewById(R.id.item_view);

        // The lists are filled before the adapter is set, so its first page count and the stored
        // positions are correct.
        updateDisplaySize();
        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), 2);
        mViewPager.setAdapter(pagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        // The start page is the saved DefaultBodyPager value (default 0), unless the arguments
        // name a package through STORE_AUTOSHOW_NAME.
        int currItem = Preferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("DefaultBodyPager", 0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("STORE_AUTOSHOW_NAME");
            if (url != null) {
                currItem = StoreManager.getInstance().getStickerUiPosition(url);
            }
        }
        mViewPager.setCurrentItem(currItem);

        // btn_apply is in this fragment's own layout; onClick removes the fragment for it.
        View applyView = view.findViewById(R.id.btn_apply);
        if (applyView != null) {
            applyView.setOnClickListener(this);
        }

        // Hides the activity's top toolbar and shows the tattoo toolbar; onDestroyView decides
        // which one to show again.
        topToolBar = activity.findViewById(R.id.top_tool_bar_layout);
        CollageUtils.setVisibleOrGone(topToolBar, false);

        tattooToolBar = activity.findViewById(R.id.tattoo_tool_bar_layout);
        cancelButton = (TextView) activity.findViewById(R.id.btn_tattoo_cancel);
        applyButton = (TextView) activity.findViewById(R.id.btn_tattoo_apply);
        CollageUtils.toUpperCaseText(cancelButton, appContext);
        CollageUtils.toUpperCaseText(applyButton, appContext);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (applyButton != null) {
            applyButton.setOnClickListener(this);
        }

        CollageUtils.setVisibleOrGone(tattooToolBar, true);

        View mBtnStore = view.findViewById(R.id.btn_store);
        View mStoreLine = view.findViewById(R.id.shadow_line_store);
        // The store button and its divider appear only when the store has other items; otherwise
        // both are GONE and no listener is set.
        if (!StoreManager.getInstance().getOtherItems().isEmpty()) {
            mBtnStore.setVisibility(View.VISIBLE);
            mStoreLine.setVisibility(View.VISIBLE);
            mBtnStore.setOnClickListener(new TattooStoreClickListener(TattooFragment.this));
        } else {
            mBtnStore.setVisibility(View.GONE);
            mStoreLine.setVisibility(View.GONE);
        }

        // Registered last, because onComplete needs the pager and indicator already set up.
        StoreManager.getInstance().addDownloadListener(this);
    }
}
