/*
 * Runs the filter editing panel for the selected collage cell. It shows a scrolling list of filter
 * thumbnails and applies the chosen filter through ImageFilterPresenter. A paid filter can be
 * previewed, but Apply then opens a purchase panel instead of closing. The presenter calls
 * showFilterThumbnails to build or refresh the adapter. User picks, finished store downloads and
 * preference changes update the inherited filterMode, imageAdjuster and filterIndex, and onRelease
 * then hands the adjuster to the presenter. needPay, previewFilterName and storeBean describe the
 * preview together, but only the first two survive a saved instance state.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.UiThread;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.presenter.ImageFilterPresenter;
import com.jalralin.collagemaker.mvp.view.FilterView;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;
import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

import photocollage.photoeditor.photocollageeditor.R;

import java.util.List;

public class ImageFilterFragment extends BaseAttachFragment<FilterView, ImageFilterPresenter> implements FilterView, StoreManager.DownloadListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Stays null until showFilterThumbnails gets a non-empty filter list, which is why the
     * download callbacks and onDestroyView check it first.
     */
    FilterAdapter filterAdapter;
    TextView filterTipView;
    /**
     * Package name of the paid filter being previewed, or null when there is none.
     * onSharedPreferenceChanged compares incoming keys against it.
     */
    private String previewFilterName;
    /**
     * Grid cell that was selected when the panel opened or at the last selection change.
     * onItemSelectionChanged compares against it to notice a move to another cell.
     */
    private GridImageItem lastItemView;
    private boolean needPay;
    private StoreItem storeBean;
    /**
     * Set in onDestroyView so that a late refreshPreviewVisibility call keeps the compare button
     * hidden.
     */
    private boolean viewDestroyed;
    /**
     * Filter package to select once the adapter exists. It is cleared after use, together with its
     * argument, so it is applied only once.
     */
    private String autoShowName;
    private Runnable hideTipRunnable = new ImageFilterHideRunnable(this);

    // Opens the store page over the editor.
    void showFilterStore() {
        if (getActivity() != null) {
            // Uses commitAllowingStateLoss so the transaction does not throw after state is saved.
            // The back stack entry lets Back close the store.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                    .replace(R.id.full_screen_fragment_for_store, new StoreFilterFragment(), StoreFilterFragment.class.getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Drops any paid preview and selects list position 0. The old item's intensity goes back to
     * 1.0 before filterMode changes, otherwise the wrong row would be reset. For example, at mode
     * 5 with intensity 0.4, row 5 returns to 1.0, then mode 0 gets a fresh FilterProperty. The
     * final onRelease sends the new adjuster to the presenter.
     */
    private void resetToNoFilter() {
        previewFilterName = null;
        needPay = false;
        hideProPanel();
        filterAdapter.getItem(filterMode).getProperty().setIntensity(1.0f);
        imageAdjuster = new FilterProperty();
        filterMode = 0;
        filterIndex = 0;
        filterAdapter.setSelectedIndex(filterMode);
        layoutManager.scrollToPositionWithOffset(filterMode, centerOffset);
        refreshToolsView();
        updateFilterListSelection();
        refreshTintState();
        showFilterName("No Filter");
        onRelease();
    }

    @Override
    protected void onEnter() {
        presenter.onTabChanged(0);
        filterAdapter.getItem(filterMode).getProperty().setIntensity(imageAdjuster.getIntensity());
        filterAdapter.notifyItemChanged(filterMode);
    }

    @Override
    protected void onExit() {
        // Unlike onEnter, this passes the current tabIndex back to the presenter.
        presenter.onTabChanged(tabIndex);
    }

    @Override
    protected void onStrengthRefreshed() {
        presenter.onTabChanged(1);
    }

    @Override
    protected void onRelease() {
        updateFilterListSelection();
        LogUtils.debug("ImageFilterFragment", "updateFilter");
        try {
            // Passes a clone rather than the live imageAdjuster object. If cloning throws, the
            // exception is only logged and the presenter is not called, so nothing is applied.
            presenter.processFilterSelected(filterMode, (FilterProperty) imageAdjuster.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * When a paid preview is pending, the panel switches back to tab 0 and shows the purchase
     * panel. storeBean is not written to the saved state, so after a restore it can be null; in
     * that case the preview falls back to no filter. Without a pending payment the fragment goes
     * to b_2.removeFragment.
     */
    public void onClickBtnApply(View view) {
        LogUtils.info("TesterLog-Filter", "点击应用滤镜按钮");
        if (needPay) {
            if (tabIndex == 1) {
                tabIndex = 0;
                ((TabLayout) filterMenuLayout.findViewById(R.id.tabs)).getTabAt(tabIndex).select();
            }
            LogUtils.info("ImageFilterFragment", "点击应用按钮时显示购买弹窗");
            StoreItem storeBean = this.storeBean;
            if (storeBean == null) {
                LogUtils.info("ImageFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetToNoFilter();
            } else {
                showProPanel(storeBean,
                        getString(R.string.filter_count_desc, storeBean.count));
            }
        } else {
            b_2.removeFragment(activity, ImageFilterFragment.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.info("ImageFilterFragment", "onDestroyView");
        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setHandleLocked(false);
        }
        needPay = false;
        hideProPanel();
        viewDestroyed = true;
        if (gridContainerItem != null) {
            gridContainerItem.setAllItemsEnabled(false);
        }
        CollageUtils.setVisibleOrGone(compareButton, false);
        if (filterAdapter != null && presenter != null) {
            presenter.destroyPresenter();
            filterAdapter.cancelAll();
            presenter.clearCache();
        }
        StoreManager.getInstance().removeDownloadListener(this);
        b_2.b(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gridContainerItem != null) {
            presenter.resumePresenter();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }
        // storeBean is not saved here, and onClickBtnApply copes with its absence.
        outState.putString("mPreviewFilterName", previewFilterName);
        outState.putBoolean("mNeedPay", needPay);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, previewFilterName)) {
            LogUtils.info("ImageFilterFragment", "onSharedPreferenceChanged key = " + key);
            if (!b_2.a(appContext, key)) {
                b_2.popFragment(activity, ImageFilterFragment.class);
            }
        } else if (TextUtils.equals("SubscribePro", key)) {
            if (b_2.g(appContext)) {
                if (isProLayoutShown()) {
                    b_2.popFragment(activity, ImageFilterFragment.class);
                } else {
                    needPay = false;
                    filterAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a grid container the method returns before any setup, so no download listener is
        // registered. onResume makes the same check.
        if (gridContainerItem == null) {
            return;
        }
        CollageUtils.logUserEvent(appContext, "Filter编辑页显示");
        GridContainerItem mainItem = ItemUtils.getMainItem();
        lastItemView = mainItem != null && mainItem.selected ? mainItem.getSelectedItem() : null;
        ItemView itemView = findItemView();
        if (itemView != null) {
            itemView.setHandleLocked(true);
        }
        viewDestroyed = false;
        filterTipView = (TextView) activity.findViewById(R.id.tv_filter_tip);
        if (getArguments() != null) {
            // The "Key.Adjust.Mode" argument opens the panel on tab 1, which refreshFilterList
            // treats as the adjust tab.
            if (getArguments().getBoolean("Key.Adjust.Mode", false)) {
                tabIndex = 1;
            }
            autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }
        initViews();
        refreshFilterList();
        if (gridContainerItem != null) {
            // The container state is saved before the item-enabled flag is changed.
            gridContainerItem.saveState();
            gridContainerItem.setAllItemsEnabled(ItemUtils.isMainItemLocked());
        }
        StoreManager.getInstance().addDownloadListener(this);
        b_2.a(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        previewFilterName = savedInstanceState.getString("mPreviewFilterName");
        needPay = savedInstanceState.getBoolean("mNeedPay");
    }

    public void updateDisplaySize() {
        // If the strength panel is open, it is re-shown at the new size. Otherwise the paid
        // preview is dropped or the fragment goes through b_2.removeFragment.
        if (CollageUtils.isViewShown(strengthAdjustLayout)) {
            showStrengthLayout();
            onEnter();
        } else {
            if (previewFilterName != null && b_2.a(appContext, previewFilterName)) {
                resetToNoFilter();
            } else {
                b_2.removeFragment(activity, ImageFilterFragment.class);
            }
        }
    }

    @Override
    public void refreshPreviewVisibility() {
        boolean visible = false;
        if (ItemUtils.isMainItemLocked()) {
            GridContainerItem gridContainerItem = ItemUtils.getMainItem();
            if (!(gridContainerItem != null && gridContainerItem.areAllFiltersEnabled()) && !viewDestroyed) {
                visible = true;
            }
        }
        CollageUtils.setVisibleOrGone(compareButton, visible);
    }

    public void onItemSelectionChanged() {
        // Selection changes are ignored while the main item is locked.
        if (ItemUtils.isMainItemLocked()) {
            return;
        }
        GridContainerItem gridContainerItem = ItemUtils.getMainItem();
        GridImageItem mainItemView = gridContainerItem != null && gridContainerItem.selected ? gridContainerItem.getSelectedItem() : null;
        // When the user moves to another cell, a pending paid preview is cancelled and the
        // presenter restores the previous cell's filter. Otherwise the list and the compare button
        // are refreshed for the new cell. lastItemView is updated in both cases.
        if (lastItemView != mainItemView) {
            if (previewFilterName != null && b_2.a(appContext, previewFilterName)) {
                needPay = false;
                previewFilterName = null;
                hideProPanel();
                presenter.restoreFilterOnItem(lastItemView);
            } else {
                refreshFilterList();
                refreshPreviewVisibility();
            }
            lastItemView = mainItemView;
        }
    }

    @Override
    protected void onTintVisibilityChanged(boolean visibility) {
        // Reacts only to a real change, and only while no operation is enabled, so showCompare is
        // not called repeatedly with the same value.
        if (compareEnabled != visibility && !isOperationEnabled()) {
            compareEnabled = visibility;
            presenter.showCompare(visibility);
        }
    }

    public void refreshFilterList() {
        if (tabIndex == 1) {
            ImageItem imageItem = ItemUtils.getMainImageItem();
            if (AppState.isMirrorMode()) {
                imageItem = ItemUtils.getMainItemFilter();
            }
            if (imageItem != null && imageItem.getGpuFilter() != null) {
                // On the adjust tab the adjuster comes from the item's filter data. In mirror mode
                // it comes from the main filter item.
                imageAdjuster = imageItem.getGpuFilter().getFilterProperty();
                updateAdjustSeekBar();
            }
        }
        // The presenter re-applies the current filter on every tab, not only on the adjust tab.
        if (presenter != null) {
            presenter.applyCurrentFilter();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_edit_layout;
    }

    @Override
    protected String getLogTag() {
        return "ImageFilterFragment";
    }

    @Override
    protected ImageFilterPresenter createPresenter() {
        return new ImageFilterPresenter();
    }

    @Override
    public void onStart2(String name) {
        // Only names starting with "filter_" concern this list, and only that row is redrawn.
        if (filterAdapter != null && name != null && name.startsWith("filter_")) {
            int position = filterAdapter.findPosition(name);
            filterAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onComplete(String name) {
        LogUtils.info("ImageFilterFragment", "downloadSuccess packageName = " + name);
        if (filterAdapter != null && name != null && name.startsWith("filter_")) {
            // A name ending in a digit is handled as one list entry: that row is redrawn and, if
            // it is the selected row, applied at once. Any other "filter_" name rebuilds the whole
            // list from getFilters. For example, "filter_3" takes the single-row path and
            // "filter_pack" takes the rebuild path.
            if (PathUtils.endsWithDigit(name)) {
                int position = filterAdapter.findPosition(name);
                if (position != -1) {
                    filterAdapter.notifyItemChanged(position);
                    if (position == filterAdapter.getSelectedIndex()) {
                        LogUtils.info("ImageFilterFragment", "downloadSuccess apply filter");
                        filterListView.smoothScrollToPosition(position);
                        FilterItem item = filterAdapter.getItem(position);
                        // The intensity of the previous selection is reset before filterMode moves
                        // to the downloaded position.
                        filterAdapter.getItem(filterMode).getProperty().setIntensity(1.0f);
                        filterMode = position;
                        imageAdjuster = item.getProperty();
                        filterIndex = 0;
                        refreshToolsView();
                        showFilterName(item.getName());
                        onRelease();
                    }
                }
            } else {
                filterAdapter.setItems(getFilters());
                filterAdapter.computePositions();
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String name) {
        if (filterAdapter != null && name != null && name.startsWith("filter_")) {
            int position = filterAdapter.findPosition(name);
            filterAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onProgress(String name, int progress) {
    }

    public void onStoreDownloadStart() {
        // Shows editLayoutView when a store download starts.
        CollageUtils.setVisibleOrGone(editLayoutView, true);
    }

    /**
     * Linear search by package name, where the first match wins and an unmatched name changes
     * nothing. applyStoreFilter runs first so the paid-preview state matches the new item. The old
     * row's intensity is reset before filterMode is reassigned.
     */
    public void selectFilterByName(String filterName) {
        if (filterAdapter != null && filterAdapter.getItems() != null) {
            FilterItem item;
            for (int i = 0; i < filterAdapter.getItems().size(); i++) {
                item = filterAdapter.getItem(i);
                if (item != null && TextUtils.equals(item.getPackageName(), filterName)) {
                    applyStoreFilter(item);
                    filterAdapter.setSelectedIndex(i);
                    layoutManager.scrollToPositionWithOffset(i, centerOffset);
                    filterAdapter.getItem(filterMode).getProperty().setIntensity(1.0f);
                    imageAdjuster = item.getProperty();
                    filterMode = i;
                    filterIndex = 0;
                    refreshToolsView();
                    showFilterName(item.getName());
                    onRelease();
                    return;
                }
            }
        }
    }

    @Override
    protected Rect createDisplayRect(int displayWidth, int displayHeight) {
        // Leaves 180 dp at the bottom for the panel. If dpToPx gives 540 px, a 1920 px tall
        // display yields a rect of 0,0,width,1380.
        int height = displayHeight - DimensionUtils.dpToPx(appContext, 180f);
        Rect rect = new Rect(0, 0, displayWidth, height);
        return rect;
    }

    void applyStoreFilter(FilterItem item) {
        // A filter needs payment only when it is paid, its pack is locked and the user is not
        // subscribed. Any other case clears the preview state.
        if (item.isPaid() && b_2.a(appContext, item.getStoreItem().shortName)
                && (!b_2.g(appContext))) {
            needPay = true;
            previewFilterName = item.getPackageName();
            // Kept so onClickBtnApply can show the purchase panel for this item.
            storeBean = item.getStoreItem();
        } else {
            needPay = false;
            hideProPanel();
            previewFilterName = null;
            storeBean = null;
        }
    }

    final void scrollToFilter(int position) {
        try {
            // Scrolls so the item's centre lines up with the list's centre. The child index is the
            // position minus the first visible position. For example, a child centred at 900 in a
            // list 1080 wide (centre 540) scrolls by 360. Any exception is caught and logged, and
            // the list is then left unscrolled.
            int firstPosition = this.layoutManager.findFirstVisibleItemPosition();
            View view = this.filterListView.getChildAt(position - firstPosition);
            int distance = ((view.getRight() + view.getLeft()) / 2) - ((this.filterListView.getRight() - this.filterListView.getLeft()) / 2);
            this.filterListView.smoothScrollBy(distance, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showFilterName(String name) {
        // "No Filter" is matched without regard to case and replaced by the localized original
        // label. filterTipView must already be set by onViewCreated.
        if (name.equalsIgnoreCase("No Filter")) {
            name = CollageUtils.getString(getContext(), R.string.original);
        }
        filterTipView.setText(name);
        filterTipView.setVisibility(View.VISIBLE);
        // Any pending hide is cancelled first, so quick successive picks restart the 1000 ms
        // timer.
        UiThread.cancel(hideTipRunnable);
        UiThread.postDelayed(hideTipRunnable, 1000);
        LogUtils.info("TesterLog-Filter", "选取滤镜类型：" + name);
    }

    @Override
    public void showFilterThumbnails(ImageCache loader, String prefix, int current, FilterProperty adjuster, Bitmap bitmap) {
        this.filterMode = current;
        this.imageAdjuster = adjuster;
        if (filterAdapter == null) {
            LogUtils.info("ImageFilterFragment", "onCreateFilterThumbnailAdapter mAdapter = null");
            List<FilterItem> items = getFilters();
            if (items == null || items.size() == 0) {
                return;
            }
            this.filterAdapter = new FilterAdapter(this.appContext, items, bitmap, loader, prefix);
            this.filterAdapter.getItems().get(this.filterMode).getProperty().setIntensity(this.imageAdjuster.getIntensity());
            this.filterListView.setAdapter(this.filterAdapter);
            if (!TextUtils.isEmpty(this.autoShowName)) {
                selectFilterByName(this.autoShowName);
                this.autoShowName = null;
                if (getArguments() != null) {
                    getArguments().remove("STORE_AUTOSHOW_NAME");
                }
                Preferences.setMove2NewFilter(appContext, false);
            } else if (Preferences.isMove2NewFilter(appContext) && !StoreManager.getInstance().getFilterPackages().isEmpty()) {
                this.filterListView.post(new FilterRefreshRunnable(this));
                Preferences.setMove2NewFilter(appContext, false);
            }
            applyStoreFilter(this.filterAdapter.getItems().get(this.filterMode));
            ItemClickSupport.get(this.filterListView).setOnItemClickListener(new ImageFilterItemClickListener(this));
            this.filterAdapter.setSelectedIndex(this.filterMode);
            updateFilterListSelection();
            layoutManager.scrollToPositionWithOffset(this.filterMode, centerOffset);
            return;
        }
        filterAdapter.cancelAll();
        filterAdapter.setSourceBitmap(bitmap);
        filterAdapter.setThumbPrefix(prefix);
        filterAdapter.setBitmapLoader(loader);
        this.filterAdapter.getItems().get(this.filterMode).getProperty().setIntensity(this.imageAdjuster.getIntensity());
        filterAdapter.setSelectedIndex(filterMode);
        filterAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(filterMode, centerOffset);
        updateFilterListSelection();
        refreshTintState();
    }
}
