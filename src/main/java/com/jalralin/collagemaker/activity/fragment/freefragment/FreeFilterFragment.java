/*
 * Drives the filter panel of the free-layout editor. It lists filters through FilterAdapter,
 * passes the chosen index and FilterProperty to FreeFilterPresenter, and follows the selected free
 * item. The presenter calls back into applyFilter and setFilterType to set the selection. A paid
 * filter may only be previewed: applyFilterItem sets needPay, previewFilterName and storeBean, and
 * leaving through the apply button or hideTintLayout then opens a purchase panel, or resets to the
 * original image, instead of closing. Store download callbacks redraw or rebuild list rows, and
 * preference changes for the previewed filter or SubscribePro can close the panel.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.mvp.freeedit.FreeFilterPresenter;
import com.jalralin.collagemaker.view.FilterView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeFilterFragment extends FreeBaseFragment<FilterView, FreeFilterPresenter> implements
        FilterView, StoreManager.DownloadListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    //是否需要付费，若选中收费滤镜会弹出Pay提示
    private boolean needPay;
    /**
     * Store entry of the previewed paid filter, used to fill the purchase panel. It is null when
     * no purchase is pending.
     */
    private StoreItem storeBean;
    /**
     * Posted by showFilterName to hide the filter-name tip again.
     */
    private Runnable hideTipRunnable = new FreeFilterHideRunnable(this);
    /**
     * Item whose filter the panel is showing. onFreeItemChanged compares it with the current
     * selection to detect a switch.
     */
    private FreeItem currentFreeItem;
    /**
     * Package name of a filter previewed while needPay is set. It survives recreation and is
     * matched against changed preference keys.
     */
    private String previewFilterName;
    
    TextView tipView;
    
    View backView;
    
    View saveView;
    
    FilterAdapter filterAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_edit_layout;
    }

    @Override
    protected String getLogTag() {
        return "FreeFilterFragment";
    }

    /**
     * Drops a pending paid preview and returns to index 0 with a new FilterProperty, then applies
     * it through onRelease. The old selection's intensity is set back to 1.0 first, while
     * filterMode still points at it; for example, a filter left at 0.4 shows at full strength when
     * it is chosen next time.
     */
    private void resetFilter() {
        previewFilterName = null;
        needPay = false;
        hideProPanel();
        CollageUtils.setVisibleOrGone(backView, true);
        CollageUtils.setVisibleOrGone(saveView, true);
        filterAdapter.getItem(filterMode).getProperty().setIntensity(1.0f);

        imageAdjuster = new FilterProperty();
        /**
         * set FilterMode to No_filter
         */
        filterMode = 0;
        filterIndex = 0;
        filterAdapter.setSelectedIndex(filterMode);
        layoutManager.scrollToPositionWithOffset(filterMode, centerOffset);
        refreshToolsView();
        updateFilterListSelection();
        refreshTintState();
        // showFilterName maps "No Filter" to the localized original-image label.
        showFilterName("No Filter");
        onRelease();
    }

    @Override
    protected void onEnter() {
        // The selected list item is given the current strength, and only that row is redrawn.
        presenter.onFilterModeChanged(0);
        filterAdapter.getItem(filterMode).getProperty().setIntensity(imageAdjuster.getIntensity());
        filterAdapter.notifyItemChanged(filterMode);
    }

    @Override
    protected void onExit() {
        presenter.onFilterModeChanged(tabIndex);
    }

    @Override
    protected void onStrengthRefreshed() {
        presenter.onFilterModeChanged(1);
    }

    @Override
    protected void onRelease() {
        // Sends the selection to the presenter with a clone of imageAdjuster. If cloning throws,
        // the trace is printed and nothing is applied.
        updateFilterListSelection();
        LogUtils.logDebug("FreeFilterFragment", "updateFilter");
        try {
            presenter.applyFilterSelected(filterMode, (FilterProperty) imageAdjuster.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false to block leaving when a paid preview is pending. It first switches from tab 1
     * back to tab 0, then shows the purchase panel and hides back and save; without a store entry
     * it resets to the original image instead. Returns true when nothing needs paying.
     * onClickBtnApply follows the same rule.
     */
    public boolean hideTintLayout() {
        if (needPay) {
            if (tabIndex == 1) {
                tabIndex = 0;
                ((TabLayout) filterMenuLayout.findViewById(R.id.tabs)).getTabAt(tabIndex).select();
            }
            LogUtils.logInfo("FreeFilterFragment", "点击应用按钮时显示购买弹窗");
            if (storeBean != null) {
                showProPanel(storeBean, getString(R.string.filter_count_desc, storeBean.count));
                CollageUtils.setVisibilityIfChanged(backView, View.INVISIBLE);
                CollageUtils.setVisibilityIfChanged(saveView, View.INVISIBLE);
            } else {
                LogUtils.logInfo("FreeFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetFilter();
            }
            return false;
        }
        return true;
    }

    /**
     * Has three outcomes. If the strength panel is open, it is shown again and its value synced
     * back to the list item. Otherwise a pending preview for which b_2.a returns true is reset. In
     * every other case the fragment is removed.
     */
    public void refreshTintSeekBar() {
        if (CollageUtils.isViewShown(strengthAdjustLayout)) {
            showStrengthLayout();
            onEnter();
        } else if (previewFilterName != null
                && b_2.a(appContext, previewFilterName)) {
            resetFilter();
        } else {
            b_2.removeFragment(activity, FreeFilterFragment.class);
        }
    }

    public void onFreeItemChanged() {
        // Nothing is done while the manager is in mode 1.
        if (FreeItemManager.getInstance().getMode() == 1) {
            return;
        }
        FreeItem freeItem = ItemUtils.getSelectedFreeItem();
        // Acts only on a real change of selection. A pending preview is dropped and the previous
        // item's filter is restored before the new one is loaded. currentFreeItem is updated last,
        // so restoreFilter still receives the old item.
        if (currentFreeItem != freeItem) {
            if (previewFilterName != null
                    && b_2.a(appContext, previewFilterName)) {
                needPay = false;
                previewFilterName = null;
                hideProPanel();
                presenter.restoreFilter(currentFreeItem);
            }
            refreshCurrentFilter();
            currentFreeItem = freeItem;
        }
    }

    public void refreshCurrentFilter() {
        // On tab 1 the strength values come from the selected item's own GPU filter. An item
        // without one keeps the current imageAdjuster.
        if (tabIndex == 1) {
            FreeItem freeItem = ItemUtils.getSelectedFreeItem();
            if (freeItem != null && freeItem.getGpuFilter() != null) {
                imageAdjuster = freeItem.getGpuFilter().getFilterProperty();
                updateAdjustSeekBar();
            }
        }
        if (presenter != null) {
            presenter.loadFilterForSelection();
        }
    }

    /**
     * Centres a list child by scrolling by its centre minus half the list width. Example: a child
     * from 300 to 500 has its centre at 400; a list 1080 wide has a half width of 540; scrolling
     * by -140 brings the item to the middle. For a position that is not on screen, getChildAt
     * gives null, the exception is caught, and nothing scrolls.
     */
    final void scrollToPosition(int position) {
        try {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // 选中项左边距编辑框左边的距离
            View selectedView = filterListView.getChildAt(position - firstVisible);
            int cLeft = (selectedView.getRight() + selectedView.getLeft()) / 2;
            // 编辑框的中心距编辑框左边的距离
            int cEditLeft = (filterListView.getRight() - filterListView.getLeft()) / 2;
            int scrollDis = cLeft - cEditLeft;
            filterListView.smoothScrollBy(scrollDis, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the name for one second. Removing the pending hide first restarts the timer, so after
     * quick successive picks the tip stays up a full second after the last one.
     */
    final void showFilterName(String filterName) {
        if (filterName.equalsIgnoreCase("No Filter")) {
            filterName = CollageUtils.getString(getContext(), R.string.original);
        }
        tipView.setText(filterName);
        tipView.setVisibility(View.VISIBLE);
        //将新请求的Runnable对象调度到tipView上， 1000 为delay，单位毫秒
        tipView.removeCallbacks(hideTipRunnable);
        tipView.postDelayed(hideTipRunnable, 1000);
        LogUtils.logInfo("TesterLog-Filter", "选取滤镜类型：" + filterName);
    }

    /**
     * Does nothing while the activity reports it is busy. A pending paid preview blocks closing in
     * the same way as in hideTintLayout; otherwise the fragment is removed.
     */
    public void onClickBtnApply(View view) {
        if (activity instanceof ImageFreeActivity && ((ImageFreeActivity) activity).isBusy()) {
            return;
        }
        if (needPay) {
            if (tabIndex == 1) {
                tabIndex = 0;
                ((TabLayout) filterMenuLayout.findViewById(R.id.tabs)).getTabAt(tabIndex).select();
            }
            LogUtils.logInfo("FreeFilterFragment", "点击应用按钮时显示购买弹窗");
            if (storeBean != null) {
                showProPanel(storeBean, getString(R.string.filter_count_desc, storeBean.count));
                CollageUtils.setVisibilityIfChanged(backView, View.INVISIBLE);
                CollageUtils.setVisibilityIfChanged(saveView, View.INVISIBLE);
            } else {
                LogUtils.logInfo("FreeFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetFilter();
            }
            return;
        }

        b_2.removeFragment(activity,FreeFilterFragment.class);
        LogUtils.logInfo("TesterLog-Filter", "点击应用滤镜按钮");
    }

    @Override
    public void onDestroyView() {
        // Back and save belong to the activity and outlive this fragment, so they are shown again
        // here along with clearing the purchase state. Presenter and thumbnail cleanup run only
        // when both presenter and adapter exist. The download listener added in onViewCreated is
        // removed here.
        super.onDestroyView();
        LogUtils.logInfo("FreeFilterFragment", "onDestroyView");
        needPay = false;
        hideProPanel();
        CollageUtils.setVisibleOrGone(backView, true);
        CollageUtils.setVisibleOrGone(saveView, true);
        if (presenter != null && filterAdapter != null) {
            presenter.processDestroy();
            filterAdapter.cancelAll();
            presenter.clearThumbnailCache();
        }
        StoreManager.getInstance().removeDownloadListener(this);
        b_2.b(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.releaseFilter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // previewFilterName and needPay are read back in onViewStateRestored, so a pending paid
        // preview survives recreation.
        if (outState != null) {
            outState.putString("mPreviewFilterName", previewFilterName);
            outState.putBoolean("mNeedPay", needPay);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // If the previewed filter's own key changes and b_2.a now returns false for it, the
        // fragment is closed. If SubscribePro changes and b_2.g returns true, the fragment is
        // closed when the purchase panel is open; otherwise needPay is cleared and the list is
        // redrawn.
        if (TextUtils.equals(key, previewFilterName)) {
            LogUtils.logInfo("FreeFilterFragment", "onSharedPreferenceChanged key = " + key);
            if (!b_2.a(appContext, key)) {
                b_2.popFragment(activity, FreeFilterFragment.class);
            }
        } else if (TextUtils.equals("SubscribePro", key)
                && b_2.g(appContext)) {
            if (isProLayoutShown()) {
                b_2.popFragment(activity, FreeFilterFragment.class);
            } else {
                needPay = false;
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CollageUtils.logUserEvent(appContext, "Filter编辑页显示");
        // Recorded now, so onFreeItemChanged reacts only to a later change of selection.
        currentFreeItem = ItemUtils.getSelectedFreeItem();

        // These activity views are hidden and shown by the purchase flow in this fragment.
        backView = activity.findViewById(R.id.free_back);
        saveView = activity.findViewById(R.id.free_save);
               
        initViews();
        tipView = (TextView) activity.findViewById(R.id.tv_filter_tip);
        refreshCurrentFilter();
        // Matched by removeDownloadListener in onDestroyView.
        StoreManager.getInstance().addDownloadListener(this);
        b_2.a(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            previewFilterName = savedInstanceState.getString("mPreviewFilterName");
            needPay = savedInstanceState.getBoolean("mNeedPay");
        }
    }

    // Opens the store page over the whole screen
    static void showStoreFragment(FreeFilterFragment fragment) {
        // Slides the store fragment up into the full-screen container and adds it to the back
        // stack, so Back returns here. commitAllowingStateLoss lets the commit go through even
        // after the activity has saved its state.
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                .replace(R.id.full_screen_fragment_for_store, new StoreFilterFragment(),
                        StoreFilterFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    protected FreeFilterPresenter createPresenter() {
        return new FreeFilterPresenter((ImageFreeActivity)getActivity());
    }

    @Override
    public void onStart2(String packageName) {
        // Redraws the row of a filter package when its download starts. Names without the filter_
        // prefix are ignored.
        if (filterAdapter != null) {
            if (packageName != null && packageName.startsWith("filter_")) {
                int index = filterAdapter.findPosition(packageName);
                filterAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onComplete(String packageName) {
        // Only filter packages matter. A name ending in a digit maps to a row, which is redrawn.
        // If that row is the selected one, the previous selection's intensity is set back to 1.0,
        // the downloaded item's property becomes imageAdjuster, and the filter is applied. Any
        // other filter name rebuilds the whole list and its positions.
        LogUtils.logInfo("FreeFilterFragment", "downloadSuccess packageName = " + packageName);
        if (filterAdapter != null) {
            if (packageName != null && packageName.startsWith("filter_")) {
                if (PathUtils.endsWithDigit(packageName)) {
                    int index = filterAdapter.findPosition(packageName);
                    // -1 means the package has no row in the list.
                    if (index != -1) {
                        filterAdapter.notifyItemChanged(index);
                        if (index == filterAdapter.getSelectedIndex()) {
                            LogUtils.logInfo("FreeFilterFragment",
                                    "downloadSuccess apply filter");
                            filterListView.smoothScrollToPosition(index);
                            FilterItem storeItem = filterAdapter.getItem(index);
                            filterAdapter.getItem(filterMode).getProperty().setIntensity(1.0f);
                            filterMode = index;
                            imageAdjuster = storeItem.getProperty();
                            filterIndex = 0;
                            refreshToolsView();
                            showFilterName(storeItem.getName());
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
    }

    @Override
    public void onProgress(String packageName, int progress) {
    }

    @Override
    public void onError(String packageName) {
        // Redraws the row of the package whose download failed.
        if (filterAdapter != null) {
            if (packageName != null && packageName.startsWith("filter_")) {
                int index = filterAdapter.findPosition(packageName);
                filterAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Applies the first item whose package name matches and then stops; if nothing matches,
     * nothing changes. The item's intensity is set to 1.0 before onRelease sends it.
     */
    public void selectFilterByName(String name) {
        if (filterAdapter == null || filterAdapter.getItems() == null) {
            return;
        }
        for (int i = 0; i < filterAdapter.getItems().size(); i++) {
            FilterItem item = filterAdapter.getItem(i);
            if (item != null && TextUtils.equals(item.getPackageName(), name)) {
                applyFilterItem(item);
                filterAdapter.setSelectedIndex(i);
                layoutManager.scrollToPositionWithOffset(i, centerOffset);
                imageAdjuster = item.getProperty();
                imageAdjuster.setIntensity(1.0f);
                filterMode = i;
                filterIndex = 0;
                refreshToolsView();
                showFilterName(item.getName());
                onRelease();
                return;
            }
        }
    }

    /**
     * Lets code elsewhere in this package reach the private applyFilterItem.
     */
    static void accessApplyFilterItem(FreeFilterFragment fragment, FilterItem item) {
        fragment.applyFilterItem(item);
    }

    @Override
    public void applyFilter(ImageCache bitmapLoader, String thumbPrefix, int filterMode, FilterProperty imageAdjuster,
                            Bitmap sourceBitmap) {
        // The first call builds the adapter, item click listener and starting scroll; if
        // getFilters yields nothing, it returns without an adapter. Later calls reuse the adapter
        // and cancel its pending work before swapping the bitmap, prefix and loader.
        this.filterMode = filterMode;
        this.imageAdjuster = imageAdjuster;
        if (filterAdapter == null) {
            LogUtils.logInfo("FreeFilterFragment", "onCreateFilterThumbnailAdapter mAdapter = null");
            List<FilterItem> items = getFilters();
            if (items == null || items.size() == 0) {
                return;
            }
            filterAdapter = new FilterAdapter(appContext, items, sourceBitmap,
                    bitmapLoader, thumbPrefix);
            // filterMode must be a valid index into the items. The selected row receives the
            // current intensity.
            filterAdapter.getItems().get(this.filterMode).getProperty().setIntensity(this.imageAdjuster.getIntensity());
            filterListView.setAdapter(filterAdapter);
            // The list scrolls toward new filters only once. The flag defaults to true and is
            // turned off after the runnable is posted, and this happens only when store filter
            // packages exist. Posting delays the scroll until the list has been laid out.
            if (Preferences.getPreferences(appContext)
                    .getBoolean("EnableMove2NewFilter", true)
                    && !StoreManager.getInstance().getFilterPackages().isEmpty()) {
                filterListView.post(new FreeFilterScrollRunnable(this));
                Preferences.setMove2NewFilter(appContext, false);
            }
            applyFilterItem(filterAdapter.getItems().get(this.filterMode));
            ItemClickSupport.get(filterListView).setOnItemClickListener(new FreeFilterItemClickListener(this));
            filterAdapter.setSelectedIndex(this.filterMode);
            updateFilterListSelection();
            layoutManager.scrollToPositionWithOffset(this.filterMode, centerOffset);
        } else {
            filterAdapter.cancelAll();
            filterAdapter.setSourceBitmap(sourceBitmap);
            filterAdapter.setThumbPrefix(thumbPrefix);
            filterAdapter.setBitmapLoader(bitmapLoader);
            filterAdapter.getItems().get(this.filterMode).getProperty().setIntensity(this.imageAdjuster.getIntensity());
            filterAdapter.setSelectedIndex(this.filterMode);
            filterAdapter.notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(this.filterMode, centerOffset);
            updateFilterListSelection();
            refreshTintState();
        }
    }

    @Override
    public void setFilterType(int filterMode, FilterProperty imageAdjuster) {
        // Does nothing until applyFilter has built the adapter. The selection then moves without
        // the centring offset that applyFilter uses.
        if (filterAdapter != null) {
            this.filterMode = filterMode;
            this.imageAdjuster = imageAdjuster;
            filterAdapter.getItems().get(this.filterMode).getProperty().setIntensity(this.imageAdjuster.getIntensity());
            filterAdapter.setSelectedIndex(this.filterMode);
            filterAdapter.notifyDataSetChanged();
            filterListView.scrollToPosition(this.filterMode);
            updateFilterListSelection();
            refreshTintState();
        }
    }

    /**
     * Decides whether the chosen filter leaves a pending purchase. needPay is set only for a paid
     * item when b_2.a returns true for its short name and b_2.g returns false; the package name
     * and store entry are then kept for the panel. Every other case clears that state, hides the
     * panel and shows back and save.
     */
    private void applyFilterItem(FilterItem item) {
        if (item.isPaid()) {
            if (!b_2.a(appContext, item.getStoreItem().shortName)) {
                needPay = false;
                hideProPanel();
                CollageUtils.setVisibleOrGone(backView, true);
                CollageUtils.setVisibleOrGone(saveView, true);
                previewFilterName = null;
                storeBean = null;
            } else if (!b_2.g(appContext)) {
                needPay = true;
                previewFilterName = item.getPackageName();
                storeBean = item.getStoreItem();
            } else {
                needPay = false;
                hideProPanel();
                CollageUtils.setVisibleOrGone(backView, true);
                CollageUtils.setVisibleOrGone(saveView, true);
                previewFilterName = null;
                storeBean = null;
            }
        } else {
            needPay = false;
            hideProPanel();
            CollageUtils.setVisibleOrGone(backView, true);
            CollageUtils.setVisibleOrGone(saveView, true);
            previewFilterName = null;
            storeBean = null;
        }
    }

    public void clearFreeItem(FreeItem item) {
        // Forgets the tracked item only when it is the one passed in, so no stale reference is
        // kept and the next onFreeItemChanged counts the selection as changed.
        if (currentFreeItem == item) {
            currentFreeItem = null;
        }
    }
    
}
