/*
 * Shows the regular sticker picker: a ViewPager of sticker pages with a tab strip. The page order
 * comes from four index-aligned lists (icon, panel name, URL or package id, flag) that this
 * fragment shares with TattooFragment through BaseStickerPanel. onViewCreated fills the lists
 * before it attaches the adapter, then chooses the start page. A finished download, or the
 * one-time unlock callback, rebuilds the lists and refreshes the adapter and tabs; both rebuilds
 * put the built-in EMOJI panel at index 0. onResume and onDestroyView switch the editing canvas
 * into and out of sticker mode, and onDestroyView saves the recent stickers before clearing the
 * image cache.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.SerializeUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StickerItem;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Listens for tab taps from the indicator and for store downloads and unlocks; the store listeners
 * are added in onViewCreated and removed in onDestroyView.
 */
public class StickerFragment extends BaseStickerPanel implements HorizontalTabPageIndicator.TabSelectListener,
        StoreManager.DownloadListener, StoreManager.UnlockListener {

    /**
     * This field and mViewPager are assigned by StickerFragment_ViewBinding and set back to null
     * by its unbind.
     */
    HorizontalTabPageIndicator mPageIndicator;

    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker_layout;
    }

    @Override
    protected String getLogTag() {
        return "StickerFragment";
    }

    /**
     * Example: recordTab("Cancel") then recordTab("Apply") leaves "Cancel"; a later
     * recordTab("Emoji") replaces it with "Emoji".
     */
    private String selectedTab = "Unknown";

    // Apply/Cancel/Return only take the place of a tab that was never set
    final void recordTab(String label) {
        if (label.equals("Apply") || label.equals("Cancel") || label.equals("Return")) {
            if (selectedTab.equals("Unknown")) {
                selectedTab = label;
            }
        } else {
            selectedTab = label;
        }
    }

    /**
     * Rebuilds the shared panel lists from the store catalog; every accepted entry appends exactly
     * one value to each of the four lists, so a list index is also the page index.
     */
    protected void resetPanels() {
        stickerTags.clear();
        stickerNames.clear();
        stickerUrls.clear();
        stickerFlags.clear();
        // Index 0 is always the built-in emoji panel, whose URL slot holds the marker "EMOJI"
        // instead of a package id.
        stickerTags.add(R.drawable.stickerpack_emoji);
        stickerNames.add("TwitterStickerPanel");
        stickerUrls.add("EMOJI");
        stickerFlags.add(false);

        List<StickerItem> stickerItemList = StoreManager.getInstance().getStickerPackages();
        for (StickerItem item : stickerItemList) {
            // Type 2 packages are the ones TattooFragment lists, so they are skipped here; a
            // package id that is already present is not added twice. Example: packages A(type 1),
            // T(type 2), A again, B(type 0) give EMOJI=0, A=1, B=2.
            if (item.stickerType != 2 && !stickerUrls.contains(item.packageId)) {
                // The store records the page index the package is about to take (the current list
                // size), which selectPanel and the STORE_AUTOSHOW_NAME argument later read back.
                StoreManager.getInstance().setStickerUiPosition(item, stickerNames.size());
                stickerTags.add(getPackIcon(item));
                stickerNames.add("CloudStickerPanel");
                stickerUrls.add(item.packageId);
                stickerFlags.add(false);
            }
        }
        LogUtils.log("StickerFragment", "BaseStickerPanel.sStickerPanelLabel = "
                + stickerUrls.size());
    }

    @Override
    protected String getStickerTitle(int pos) {
        // Returns the same title for every position.
        return "RecentSticker";
    }

    @Override
    protected BaseStickerModel getStickerModel(int position) {
        // Reads from the recent-sticker models rather than from the panel lists; for example, with
        // 3 recent models, position 3 or -1 gives null.
        List<BaseStickerModel> list = StickerHandler.getRecentModels();
        if (list != null && position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void onTabSelected(int position) {
        // Only logs the URL of the tapped page; the page switch itself is driven by the indicator
        // and ViewPager.
        LogUtils.log("TesterLog-Sticker", "点击Tab切换贴纸页面：" + getStickerUrl(position));
    }

    /**
     * True only while notifyDataSetChanged runs inside onComplete, so code called back during that
     * refresh can tell a list rebuild from a normal page change.
     */
    public boolean updatingPages = false;

    @Override
    public void onComplete(String filePath) {
        // Ignores the event before the binding sets the pager, and when the finished path is
        // already one of the listed URLs.
        if (mViewPager == null || stickerUrls.contains(filePath)) {
            return;
        }
        // Clamps the current page into the list range so the URL of the page on screen can be
        // remembered; for example, page 5 with 3 URLs becomes 2.
        int currentPagerIndex = mViewPager.getCurrentItem();
        if (currentPagerIndex >= stickerUrls.size()) {
            currentPagerIndex = stickerUrls.size() - 1;
        } else if (currentPagerIndex < 0) {
            currentPagerIndex = 0;
        }
        String url = "";
        if (!stickerUrls.isEmpty()) {
            url = stickerUrls.get(currentPagerIndex);
        }

        stickerTags.clear();
        stickerNames.clear();
        stickerUrls.clear();
        stickerFlags.clear();
        stickerTags.add(R.drawable.stickerpack_emoji);
        stickerNames.add("TwitterStickerPanel");
        stickerUrls.add("EMOJI");
        stickerFlags.add(false);

        // Stays 0 (the emoji page) unless the remembered package is found again, in which case it
        // takes that package's new index.
        int newCurrentItem = 0;
        List<StickerItem> stickerItems = StoreManager.getInstance().getStickerPackages();
        for (StickerItem item : stickerItems) {
            if (item.stickerType != 2 && !stickerUrls.contains(item.packageId)) {
                if (TextUtils.equals(item.packageId, url)) {
                    newCurrentItem = stickerNames.size();
                }
                StoreManager.getInstance().setStickerUiPosition(item, stickerNames.size());
                stickerTags.add(getPackIcon(item));
                stickerNames.add("CloudStickerPanel");
                stickerUrls.add(item.packageId);
                stickerFlags.add(false);
            }
        }
        // The adapter must see the rebuilt lists before the pager moves to newCurrentItem; tabs
        // are repopulated afterwards so they match the new count.
        updatingPages = true;
        mViewPager.getAdapter().notifyDataSetChanged();
        updatingPages = false;
        // Jumps without animation, then rebuilds the tabs and highlights the same index so tabs
        // and page agree.
        mViewPager.setCurrentItem(newCurrentItem, false);
        mPageIndicator.populateTabs();
        mPageIndicator.selectTab(newCurrentItem);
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
     * StickerFragment_ViewBinding attaches a StickerApplyClickListener to btn_apply. This method
     * reports the click through logSelectContent with Click_Sticker / Apply after the b_2 call.
     */
    public void onClickBtnApply(View view) {
        android.support.design.a.b_2.removeFragment(activity, StickerFragment.class);
        LogUtils.log("TesterLog-Sticker", "点击应用贴纸按钮");
        CollageUtils.logSelectContent(context, "Click_Sticker", "Apply");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the two registrations made in onViewCreated; the unlock listener may already have
        // removed itself.
        StoreManager.getInstance().removeDownloadListener(this);
        StoreManager.getInstance().removeUnlockListener(this);
        View mPreviewLayout = activity.findViewById(R.id.preview_layout);
        if (mPreviewLayout != null) {
            // Zeroes every margin of the activity's preview_layout when that view exists; a
            // missing view is skipped.
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mPreviewLayout.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            mPreviewLayout.setLayoutParams(p);
        }
        if (itemView != null) {
            itemView.setGestureEnabled(false);
        }
        // mainItem must be a GridContainerItem or null, otherwise this cast throws
        // ClassCastException; onResume hides it and this shows it again.
        GraphicItem item = (GridContainerItem) ItemHolder.getInstance().mainItem;
        if (item != null) {
            item.setVisible(true);
        }
        ItemUtils.applyDrawState(true);
        refreshEditView();
        Context appContext = context;
        // The recent paths are saved before the sticker bitmap cache is cleared below. On
        // IOException the stored preference is left unchanged.
        ArrayList<String> recentStickers = StickerHandler.getRecentUriStrings();
        try {
            String value = SerializeUtils.serialize((Serializable) recentStickers);
            Preferences.getPreferences(appContext).edit().putString("RecentSticker", value).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StickerHandler.clearImageCache();
    }

    /**
     * The value of getStickerUiPosition(url) is used directly as the page index.
     */
    public void selectPanel(String url) {
        // Does nothing until the binding has set mViewPager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(StoreManager.getInstance().getStickerUiPosition(url));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirror of onDestroyView: turns on gestures on itemView, hides the main grid item and
        // passes false to applyDrawState; onDestroyView turns each of these back.
        if (itemView != null) {
            itemView.setGestureEnabled(true);
        }
        GraphicItem item = (GridContainerItem) ItemHolder.getInstance().mainItem;
        if (item != null) {
            item.setVisible(false);
        }
        ItemUtils.applyDrawState(false);
    }

    @Override
    public void onUnlockChanged(int type, boolean delay) {
        LogUtils.log("StickerFragment", "onStoreDataChanged : " + delay);
        // Only type 0 with delay set rebuilds the pages; any other combination is ignored.
        if (type == 0) {
            if (delay) {
                resetPanels();
                mViewPager.getAdapter().notifyDataSetChanged();
                mPageIndicator.populateTabs();
                // Removing itself makes this a one-time rebuild for the reload started in
                // onViewCreated.
                StoreManager.getInstance().removeUnlockListener(this);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The unlock listener is registered only when the store reports that it started a reload,
        // so onUnlockChanged can rebuild the pages once that data arrives.
        boolean reloadStarted = StoreManager.getInstance().reloadStickersIfEmpty();
        if (reloadStarted) {
            StoreManager.getInstance().addUnlockListener(this);
        }
        StickerPagerAdapter gridAdapter = new StickerPagerAdapter(getChildFragmentManager(), 1);
        // The lists are filled before setAdapter so the adapter's first page count and the stored
        // UI positions are already correct.
        resetPanels();
        mViewPager.setAdapter(gridAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setTabSelectListener(this);
        // The start page is the saved DefaultStickerPager value (default 0), unless the arguments
        // name a package through STORE_AUTOSHOW_NAME.
        int currItem = Preferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("DefaultStickerPager", 0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("STORE_AUTOSHOW_NAME");
            if (url != null) {
                // This position was just recorded by resetPanels, so it points to the page of that
                // package.
                currItem = StoreManager.getInstance().getStickerUiPosition(url);
            }
        }
        mViewPager.setCurrentItem(currItem);

        View mBtnStore = view.findViewById(R.id.btn_store);
        View mStoreLine = view.findViewById(R.id.shadow_line_store);
        // The store button and its divider are shown only when the store has other items;
        // otherwise both are GONE and no click listener is set.
        if (!StoreManager.getInstance().getOtherItems().isEmpty()) {
            mBtnStore.setVisibility(View.VISIBLE);
            mStoreLine.setVisibility(View.VISIBLE);
            mBtnStore.setOnClickListener(new StickerStoreClickListener(StickerFragment.this));
        } else {
            mBtnStore.setVisibility(View.GONE);
            mStoreLine.setVisibility(View.GONE);
        }

        mViewPager.addOnPageChangeListener(new StickerPagerChangeListener(StickerFragment.this));
        // Registered last, once the pager and indicator exist, because onComplete uses both.
        StoreManager.getInstance().addDownloadListener(this);
    }
}
