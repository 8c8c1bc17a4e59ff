/*
 * Drives the shared filter editing panels of an editor screen. These are a tabbed menu with a
 * filter list and a row of adjust tools, a strength bar, a tint panel with colour buttons, a
 * compare button and a pro panel for store items, all looked up in the host activity's layout. The
 * seek bars and tint buttons read and write one FilterProperty, imageAdjuster, converting between
 * its values and bar positions in both directions, keyed by filterIndex for tools and adjustMode
 * for tint. onAttach must store the activity, and initViews must run before the methods that
 * refresh or animate these panels, since they use the views and listeners it finds and installs.
 * Subclasses give the layout and log tag and may override the empty hooks.
 */
package com.jalralin.collagemaker.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.activity.widget.ColorCircleView2;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.config.AdUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.FilterManager;
import com.jalralin.collagemaker.filter.adapter.FilterAdapter;
import com.jalralin.collagemaker.filter.adapter.ToolItem;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.FontItem;
import com.jalralin.collagemaker.store.catalog.SaleText;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.ArrayList;
import java.util.List;

import base.app.basic.helpers.AbTestPrefs;
import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Subclasses supply getLayoutId for onCreateView and getLogTag for the log calls here, and may
 * override onEnter, onExit, onStrengthRefreshed, onTintVisibilityChanged and onRelease, which do
 * nothing here.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Host activity, stored by onAttach and null before that; every view lookup in initViews,
     * isProLayoutShown and the pro panel methods goes through it.
     */
    public AppCompatActivity activity;
    /**
     * Taken from the application at construction, so it is usable before attach; used for
     * dimensions, adapters and filter loading.
     */
    public Context appContext = CollageMakerApplication.getAppContext();
    protected FrameLayout filterListLayout;
    protected FrameLayout filterAdjustLayout;
    protected FrameLayout strengthAdjustLayout;
    protected boolean compareEnabled;
    /**
     * Set only by showProPanel, to the shortName of an item whose activeType is 1.
     */
    protected String itemKey;
    protected FrameLayout filterMenuLayout;
    public RecyclerView filterListView;
    /**
     * Found by initViews; refreshAlphaSeekBar checks it for null because it may run before that.
     */
    private SeekBarWithTextView filterAlphaSeekBar;
    protected ImageView compareButton;
    protected TextView priceView;
    protected Unbinder unbinder;
    /**
     * Selects the tint target: 0 means the shadows tint and shadowColors, 1 the highlights tint
     * and highlightColors; refreshTintSeekBar and setTintIntensity do nothing for any other value.
     */
    int adjustMode = 0;
    /**
     * Selected tab of the filter menu: 0 shows the filter list, 1 the adjust tools; read by
     * initViews and switchTabLayout.
     */
    protected int tabIndex = 0;
    /**
     * Highlight tint palette, indexed by each colour button's tag. The first entry evaluates to 0,
     * the value meaning no tint colour, and the array must keep the length of shadowColors because
     * both are indexed by the same tags.
     */
    final int[] highlightColors = new int[]{
            0xFFFFFF & 0x00000000, 0xFFFF4D4D, 0xFFF48022,
            0xFFFFCD00, 0xFF81D281, 0xFF71C5D6,
            0xFF0072BC, 0xFF662D91
    };
    /**
     * Shadow tint palette, used when adjustMode is 0; its entry 0 is also 0.
     */
    final int[] shadowColors = new int[]{
            0xFFFFFF & 0x00000000, 0xFFEF9286, 0xFFEACEA2,
            0xFFF2E17C, 0xFFA4EDAE, 0xFF89DCE5,
            0xFF2E8BC8, 0xFFCD98E5
    };
    /**
     * Single store of every value the seek bars and tint buttons show and change; the controls
     * only pick up its changes when the refresh and update methods run.
     */
    public FilterProperty imageAdjuster = new FilterProperty();
    /**
     * Filter mode; 0 is the only value tested here, by updateFilterListSelection and
     * refreshAlphaSeekBar.
     */
    public int filterMode = 0;
    /**
     * Position in getAdjustItems of the tool the adjust seek bar edits; -1 until initViews sets it
     * to 0.
     */
    public int filterIndex = -1;
    private FrameLayout tintAdjustLayout;
    private LinearLayout tintColorButtons;
    private SeekBarWithTextView adjustSeekBar;
    private SeekBarWithTextView tintIntensitySeekBar;
    /**
     * SDK level 21 and above get the reveal animation, older levels a slide.
     */
    void showTintLayout() {
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils2.revealOut(this, tintAdjustLayout);
        } else {
            AnimationUtils2.slideDownOut(this, tintAdjustLayout);
        }
    }

    /**
     * After the animation call the colour buttons are resynced without animation and the intensity
     * bar is reloaded, so the panel matches imageAdjuster's current tint.
     */
    void hideTintLayout() {
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils2.revealIn(this, tintAdjustLayout);
        } else {
            AnimationUtils2.slideUpIn(this, tintAdjustLayout);
        }
        updateTintButtons(false);
        refreshTintSeekBar();
    }

    /**
     * Shows the current tint intensity, a 0–1 value, on the 0–100 bar, so 0.5 gives 50. With no
     * tint colour (0) the bar is disabled and set to 0.
     */
    void refreshTintSeekBar() {
        switch (adjustMode) {
            case 0:
                if (imageAdjuster.getShadowsTintColor() != 0) {
                    tintIntensitySeekBar.setSeekBarEnabled(true);
                    tintIntensitySeekBar.setProgress((int) (100 * imageAdjuster.getShadowsTint()));
                } else {
                    tintIntensitySeekBar.setSeekBarEnabled(false);
                    tintIntensitySeekBar.setProgress(0);
                }
                break;
            case 1:
                if (imageAdjuster.getHighlightsTintColor() != 0) {
                    tintIntensitySeekBar.setSeekBarEnabled(true);
                    tintIntensitySeekBar.setProgress((int) (100 * imageAdjuster.getHighlightTint()));
                } else {
                    tintIntensitySeekBar.setSeekBarEnabled(false);
                    tintIntensitySeekBar.setProgress(0);
                }
                break;
        }
    }

    /**
     * Brings the tint colour buttons and the intensity bar in line with imageAdjuster, after it
     * was replaced or reset; needs initViews to have run.
     */
    protected void refreshTintState() {
        updateTintButtons(false);
        refreshTintSeekBar();
    }

    /**
     * Checks and colours each ColorCircleView2 child and skips other child views. The tag read
     * here must be the Integer index set in initViews, or the cast fails.
     */
    void updateTintButtons(boolean animate) {
        int n = tintColorButtons.getChildCount();
        for (int i = 0; i < n; ++i) {
            View child = tintColorButtons.getChildAt(i);
            if (child instanceof ColorCircleView2) {
                ColorCircleView2 button = (ColorCircleView2) child;
                int colorIndex = (int) button.getTag();
                // Checked only when its palette entry equals the mode's current tint colour, so
                // with no colour set (0) the index 0 button is the checked one.
                button.setChecked(
                        (adjustMode == 0
                                ? imageAdjuster.getShadowsTintColor() == shadowColors[colorIndex]
                                : imageAdjuster.getHighlightsTintColor() == highlightColors[colorIndex]), animate
                );
                // Index 0 is painted opaque white because its palette value 0 is fully transparent
                // and would not show.
                button.setColor(colorIndex == 0
                        ? 0xFFFFFFFF
                        : (adjustMode == 1
                        ? highlightColors[colorIndex]
                        : shadowColors[colorIndex])
                );
            }
        }
    }

    /**
     * Loads the filter catalogue through FilterManager.
     */
    public List<FilterItem> getFilters() {
        List<FilterItem> items = FilterManager.loadFilters(appContext);
        // On an empty list it logs and calls b_2.removeFragment with the activity and this class,
        // yet still returns the empty list, so callers must cope with size 0.
        if (items.size() == 0) {
            LogUtils.log(getLogTag(), "getFilters null");
            android.support.design.a.b_2.removeFragment(activity, this.getClass());
        }
        return items;
    }

    /**
     * Each position is the filterIndex that updateAdjustSeekBar and setAdjustProgress switch on,
     * so the order must stay in step with their cases (7 is tint, 11 grain). Grain, and with it
     * index 11, is added only when AdUtils.isAdFree returns false.
     */
    public List<ToolItem> getAdjustItems() {
        List<ToolItem> items = new ArrayList<>();
        items.add(new ToolItem(R.string.lightness, R.drawable.icon_lightness));
        items.add(new ToolItem(R.string.contrast, R.drawable.icon_contrast));
        items.add(new ToolItem(R.string.warmth, R.drawable.icon_warmth));
        items.add(new ToolItem(R.string.saturation, R.drawable.icon_saturation));
        items.add(new ToolItem(R.string.fade, R.drawable.ic_icon_fade));
        items.add(new ToolItem(R.string.highlight, R.drawable.icon_highlight));
        items.add(new ToolItem(R.string.shadow, R.drawable.icon_shadow));
        items.add(new ToolItem(R.string.tint, R.drawable.icon_tint));
        items.add(new ToolItem(R.string.hue, R.drawable.icon_hue));
        items.add(new ToolItem(R.string.vignette, R.drawable.icon_vignette));
        items.add(new ToolItem(R.string.sharpen, R.drawable.icon_sharpen));
        if (!AdUtils.isAdFree(getContext()))
            items.add(new ToolItem(R.string.grain, R.drawable.icon_grain));
        return items;
    }

    protected abstract String getLogTag();

    protected abstract int getLayoutId();

    protected void onEnter() {
    }

    protected void onExit() {
    }

    /**
     * Same SDK split as showTintLayout: reveal on 21 and above, slide below.
     */
    protected void showStrengthLayout() {
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils2.revealOut(this, strengthAdjustLayout);
        } else {
            AnimationUtils2.slideDownOut(this, strengthAdjustLayout);
        }
    }

    /**
     * Set by initViews to half the screen width minus 32dp; for example, 1080 px at density 3
     * gives 540 − 96 = 444 px.
     */
    protected int centerOffset;

    /**
     * Every view here is found in the activity's layout rather than this fragment's own view, so
     * onAttach must have run and those ids must exist. It reads imageAdjuster, filterIndex and
     * tabIndex, so those must be set before the call.
     */
    protected void initViews() {
        filterMenuLayout = activity.findViewById(R.id.filter_menu_layout);
        centerOffset = DimensionUtils.getScreenWidth(appContext) / 2 - DimensionUtils.dpToPx(appContext, 32);
        filterListLayout = filterMenuLayout.findViewById(R.id.filter_list_layout);
        filterListView = filterListLayout.findViewById(R.id.filter_list);
        layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterListView.setLayoutManager(layoutManager);
        // 20dp spacing at both ends of the filter list plus 2dp extra, converted to pixels for the
        // decoration.
        final int left = DimensionUtils.dpToPx(appContext, 20);
        final int right = DimensionUtils.dpToPx(appContext, 20);
        final int extra = DimensionUtils.dpToPx(appContext, 2);
        filterListView.addItemDecoration(new GridSpacingItemDecoration(left, right, extra));
        filterListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A null item animator turns off RecyclerView's change animations, so selection changes
        // redraw at once.
        filterListView.setItemAnimator((RecyclerView.ItemAnimator) null);
        // adjust
        filterAdjustLayout = filterMenuLayout.findViewById(R.id.filter_adjust_layout);
        // Hidden at first; the tabIndex switch below decides which of the two layouts is visible.
        filterAdjustLayout.setVisibility(View.GONE);
        RecyclerView toolsView = filterAdjustLayout.findViewById(R.id.tools_recycler_view);
        LinearLayoutManager layotManager = new LinearLayoutManager(appContext);
        layotManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolsView.setLayoutManager(layotManager);
        toolsView.addItemDecoration(new GridSpacingItemDecoration(DimensionUtils.dpToPx(appContext, 12), true));
        // Without clipping, items draw into the padding while they scroll.
        toolsView.setClipToPadding(false);
        toolsView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        toolsView.setItemAnimator((RecyclerView.ItemAnimator) null);

        FilterAdapter filterAdapter = new FilterAdapter(appContext);
        filterAdapter.setItems(getAdjustItems());
        toolsView.setAdapter(filterAdapter);
        ItemClickSupport.get(toolsView).setOnItemClickListener(new FilterItemListener(this));

        adjustSeekBar = filterAdjustLayout.findViewById(R.id.adjust_seekbar);
        adjustSeekBar.setOnSeekChangeListener(new FirstSeekBarListener(this));
        // With no tool chosen yet, the first one (lightness) is selected in both filterIndex and
        // the adapter. An existing filterIndex is only scrolled to here; the adapter highlights it
        // when refreshToolsView runs.
        if (filterIndex == -1) {
            filterIndex = 0;
            filterAdapter.setSelectedPosition(0);
        }
        toolsView.smoothScrollToPosition(filterIndex);
        updateAdjustSeekBar();

        // tabs
        TabLayout tabLayout = filterMenuLayout.findViewById(R.id.tabs);
        // Tab 0 is the filter list and tab 1 the adjust tools, matching the values of tabIndex.
        TabLayout.Tab filterTab = tabLayout.newTab();
        filterTab.setText(R.string.filter);
        tabLayout.addTab(filterTab);
        TabLayout.Tab adjustTab = tabLayout.newTab();
        adjustTab.setText(R.string.adjust);
        tabLayout.addTab(adjustTab);
        // Posted, so it runs later on the UI thread instead of during this setup.
        tabLayout.post(new TabPaddingDelayRunnable(this,tabLayout));

        // Restores the saved tab and sets visibility directly, without animation. The listener is
        // added after select(), so this initial selection does not reach it.
        tabLayout.getTabAt(tabIndex).select();
        switch (tabIndex) {
            case 0:
                filterListLayout.setVisibility(View.VISIBLE);
                filterAdjustLayout.setVisibility(View.GONE);
                break;
            case 1:
                filterListLayout.setVisibility(View.GONE);
                filterAdjustLayout.setVisibility(View.VISIBLE);
                break;
        }
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));

        // alpha
        strengthAdjustLayout = activity.findViewById(R.id.strength_adjust_layout);
        ImageView applyButton = strengthAdjustLayout.findViewById(R.id.strength_apply);
        applyButton.setOnClickListener(new ActionClickListener(this));
        filterAlphaSeekBar = strengthAdjustLayout.findViewById(R.id.filter_alpha_seekbar);
        filterAlphaSeekBar.setOnSeekChangeListener(new IntensitySeekBarListener(this));
        filterAlphaSeekBar.setRange(0, 100);
        filterAlphaSeekBar.setProgress((int) (100 * imageAdjuster.getIntensity()));

        // tint
        tintAdjustLayout = activity.findViewById(R.id.tint_adjust_layout);
        // Tint panel tabs are added highlight first, shadow second.
        TabLayout tintTabLayout = tintAdjustLayout.findViewById(R.id.tint_tabs);
        TabLayout.Tab highlightsTab = tintTabLayout.newTab();
        highlightsTab.setText(R.string.highlight);
        tintTabLayout.addTab(highlightsTab);
        TabLayout.Tab shadowsTab = tintTabLayout.newTab();
        shadowsTab.setText(R.string.shadow);
        tintTabLayout.addTab(shadowsTab);
        tintTabLayout.post(new TabPaddingRunnable(this, tintTabLayout));
        tintTabLayout.addOnTabSelectedListener(new ModeTabListener(this));

        ImageView tintActionButton = tintAdjustLayout.findViewById(R.id.tint_apply);
        tintActionButton.setOnClickListener(new ResetClickListener(this));
        tintColorButtons = tintAdjustLayout.findViewById(R.id.tint_color_buttons);
        // One button per palette entry, a 20dp circle in a 36dp cell, tagged with its index so
        // updateTintButtons can look up its colour.
        for (int i = 0; i < highlightColors.length; ++i) {
            ColorCircleView2 button = new ColorCircleView2(getContext());
            button.setCircleSize(DimensionUtils.dpToPx(appContext, 20.0F));
            button.setTag(i);
            tintColorButtons.addView(button, new LinearLayout.LayoutParams(DimensionUtils.dpToPx(appContext, 36), DimensionUtils.dpToPx(appContext, 36)));
            button.setOnClickListener(new ItemToggleClickListener(this));
        }
        // Buttons and intensity bar start in step with imageAdjuster's current tint.
        updateTintButtons(false);
        tintIntensitySeekBar = tintAdjustLayout.findViewById(R.id.tint_intensity_seekbar);
        tintIntensitySeekBar.setRange(0, 100);
        tintIntensitySeekBar.setOnSeekChangeListener(new SecondSeekBarListener(this));
        refreshTintSeekBar();

        //compare
        compareButton = activity.findViewById(R.id.compare_btn);
        // The compare button is optional in the activity layout; it is shown only while ItemUtils
        // reports the main item locked and not busy.
        if (compareButton != null) {
            CollageUtils.setVisibleOrGone(compareButton, ItemUtils.isMainItemLocked() && !ItemUtils.isMainItemBusy());
            compareButton.setOnTouchListener(new CompareTouchListener(this));
        }
    }

    /**
     * View.isShown is true only when the pro layout and every ancestor are visible and it is
     * attached to a window.
     */
    protected boolean isProLayoutShown() {
        View layout = activity.findViewById(R.id.editor_pro_layout);
        return layout.isShown();
    }

    /**
     * Turns the selected tool's value in imageAdjuster into a seek bar range and position; each
     * case inverts the same case in setAdjustProgress. Centred tools use −50..50 and one-sided
     * tools 0..100, so a brightness of 0.4 gives 20.
     */
    protected void updateAdjustSeekBar() {
        float progress = 0;
        switch (filterIndex) {
            case 0:
                progress = 50 * imageAdjuster.getBrightness();
                adjustSeekBar.setRange(-50, 50);
                adjustSeekBar.setProgress((int) progress);
                break;
            // Contrast 1.15 gives 50 × 0.15 / 0.3 = 25, and 0.7..1.3 spans the whole bar.
            case 1: // -30%~+30%
                progress = 50 * (imageAdjuster.getContrast() - 1) / 0.3f;
                adjustSeekBar.setRange(-50, 50);
                // Rounded instead of truncated, because the float division can land just below a
                // whole number and (int) would then show one step less than was set.
                adjustSeekBar.setProgress(Math.round(progress));
                break;
            case 2:
                progress = 50 * imageAdjuster.getWarmth();
                adjustSeekBar.setRange(-50, 50);
                adjustSeekBar.setProgress((int) progress);
                break;
            case 3:
                // Positive saturation was stretched by 1.05 on the way in, so it is divided back
                // here. 1.5 gives 0.5 / 1.05 × 50 ≈ 23.8, shown as 23, while 0.5 gives −25 with no
                // division.
                progress = imageAdjuster.getSaturation() - 1;
                if (progress > 0) {
                    progress /= 1.05f;
                }
                progress *= 50;
                adjustSeekBar.setRange(-50, 50);
                adjustSeekBar.setProgress((int) progress);
                break;
            case 4:
                progress = 100 * imageAdjuster.getFade();
                adjustSeekBar.setRange(0, 100);
                adjustSeekBar.setProgress((int) progress);
                break;
            case 5:
                // Highlights spread ±0.75 around 1: 1.75 gives 50 and 0.25 gives −50.
                progress = 50 * (imageAdjuster.getHighlights() - 1) / 0.75f;
                adjustSeekBar.setRange(-50, 50);
                adjustSeekBar.setProgress(Math.round(progress));
                break;
            case 6:
                // Shadows spread ±0.55 around 1: 0.45 gives −50 and 1.55 gives 50.
                progress = 50 * (imageAdjuster.getShadows() - 1) / 0.55f;
                adjustSeekBar.setRange(-50, 50);
                adjustSeekBar.setProgress(Math.round(progress));
                break;
            // There is no case 7 (tint), so for that tool the bar keeps its previous range and
            // position; tint has its own panel driven by updateTintButtons and refreshTintSeekBar.
            case 8:
                // Hue −10..10 maps to −50..50, so 4 gives 20.
                progress = 5 * imageAdjuster.getHue();
                adjustSeekBar.setRange(-50, 50);
                adjustSeekBar.setProgress((int) progress);
                break;
            case 9:
                progress = 100 * imageAdjuster.getVignette();
                adjustSeekBar.setRange(0, 100);
                adjustSeekBar.setProgress((int) progress);
                break;
            case 10:
                // Sharpen starts at 0.11 and spans 0.6, so 0.41 gives 50 and 0.71 gives 100.
                progress = 100 * (imageAdjuster.getSharpen() - 0.11f) / 0.6f;
                adjustSeekBar.setRange(0, 100);
                adjustSeekBar.setProgress(Math.round(progress));
                break;
            case 11:
                // Grain 0..0.04 is scaled onto 0..100; any filterIndex outside these cases leaves
                // the bar as it was.
                progress = 100 * imageAdjuster.getGrain() / 0.04f;
                adjustSeekBar.setRange(0, 100);
                adjustSeekBar.setProgress((int) progress);
                break;
        }
    }

    /**
     * Animates the strength panel with the same SDK split, reloads its bar from imageAdjuster's
     * intensity, then calls the onStrengthRefreshed hook.
     */
    public void refreshStrengthLayout() {
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils2.revealIn(this, strengthAdjustLayout);
        } else {
            AnimationUtils2.slideUpIn(this, strengthAdjustLayout);
        }
        SeekBarWithTextView seekBar = strengthAdjustLayout.findViewById(R.id.filter_alpha_seekbar);
        seekBar.setProgress((int) (100 * imageAdjuster.getIntensity()));
        onStrengthRefreshed();
    }

    protected void onStrengthRefreshed() {
    }

    /**
     * Scrolls the tools row to filterIndex and marks it selected; the adapter must be the
     * FilterAdapter installed by initViews.
     */
    public void refreshToolsView() {
        RecyclerView toolsView = filterAdjustLayout.findViewById(R.id.tools_recycler_view);
        toolsView.smoothScrollToPosition(filterIndex);
        FilterAdapter filterAdapter = (FilterAdapter) toolsView.getAdapter();
        filterAdapter.setSelectedPosition(filterIndex);
    }

    /**
     * The original thumbnail is shown only in filter mode 0 while imageAdjuster.isDefault() is false; item
     * 0 is redrawn only when that flag actually changes.
     */
    protected void updateFilterListSelection() {
        // This list uses the activity.adapter FilterAdapter, a different class from the tools
        // adapter; while the list has none, nothing changes.
        RecyclerView filterListView = filterListLayout.findViewById(R.id.filter_list);
        com.jalralin.collagemaker.activity.adapter.FilterAdapter adapter = (com.jalralin.collagemaker.activity.adapter.FilterAdapter) filterListView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (filterMode == 0 && !imageAdjuster.isDefault()) {
            if (!adapter.isShowOriginal()) {
                adapter.setShowOriginal(true);
                adapter.notifyItemChanged(0);
            }
        } else {
            if (adapter.isShowOriginal()) {
                adapter.setShowOriginal(false);
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * In filter mode 0 the strength panel is animated without touching the bar. In other modes
     * only the bar position is reloaded, and only once initViews has created it.
     */
    protected void refreshAlphaSeekBar() {
        if (filterMode == 0) {
            showStrengthLayout();
        } else if (filterAlphaSeekBar != null) {
            filterAlphaSeekBar.setProgress((int) (100 * imageAdjuster.getIntensity()));
        }
    }

    protected LinearLayoutManager layoutManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppCompatActivity or this cast throws.
        this.activity = (AppCompatActivity) activity;
        LogUtils.log("BaseFragment", "attach to ImageEditActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        View result = inflater.inflate(getLayoutId(), container, false);
        // ButterKnife binds the subclass's annotated views, and the returned Unbinder is kept in
        // unbinder.
        unbinder = ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(getLogTag(), "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(getLogTag(), "onDestroyView");
        // compareButton belongs to the activity and outlives this view, so its listener, built
        // with this fragment, is removed here.
        if (compareButton != null) {
            compareButton.setOnTouchListener(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // A clickable root consumes touches that hit no child, so they do not reach views
            // beneath the fragment.
            view.setClickable(true);
        }
        // The screen view is logged under the subclass's tag.
        CollageUtils.logSelectContent(getContext(), "Screen", getLogTag());
        AbTestPrefs.log("onViewCreated: savedInstanceState=", savedInstanceState, getLogTag());
    }

    /**
     * Hides the pro panel without animation; showProPanel makes it visible again.
     */
    public void hideProPanel() {
        activity.findViewById(R.id.editor_pro_layout).setVisibility(View.GONE);
    }

    // Swaps the filter list and the adjust panel after the selected tab changed.
    void switchTabLayout() {
        // Tab 0 slides the adjust panel out and the list in, tab 1 the reverse; other values do
        // nothing.
        switch (tabIndex) {
            case 0:
                AnimationUtils2.slideSwapBack(this, filterAdjustLayout, filterListLayout);
                break;
            case 1:
                AnimationUtils2.slideSwapForward(this, filterListLayout, filterAdjustLayout);
                // The bar is reloaded because filterIndex or imageAdjuster may have changed while
                // the adjust panel was hidden.
                updateAdjustSeekBar();
                break;
        }
    }

    /**
     * A bar position of 0..100 becomes a 0–1 tint strength: 50 sets 0.5 on the shadows in mode 0
     * or the highlights in mode 1.
     */
    void setTintIntensity(int progress) {
        switch (adjustMode) {
            case 0:
                imageAdjuster.setShadowsTint(progress / 100.0F);
                break;
            case 1:
                imageAdjuster.setHighlightTint(progress / 100.0F);
                break;
        }
    }

    // Maps the adjust seek bar progress back to the value of the selected tool.
    void setAdjustProgress(int progress) {
        // Each case inverts the matching case of updateAdjustSeekBar; filterIndex 7 and unlisted
        // values change nothing. Brightness and warmth map ±50 to ±1.
        switch (filterIndex) {
            case 0:
                imageAdjuster.setBrightness(progress / 50.0F);
                break;
            case 1:
                // Contrast: 25 gives 25 / 50 × 0.3 + 1 = 1.15, and ±50 gives 1.3 and 0.7.
                imageAdjuster.setContrast(progress / 50.0F * 0.3F + 1.0F);
                break;
            case 2:
                imageAdjuster.setWarmth(progress / 50.0F);
                break;
            case 3:
                // Saturation: −50 gives 0, 0 gives 1, and 50 gives 1 × 1.05 + 1 = 2.05, so the
                // upper half reaches slightly further.
                float value = progress / 50.0F;
                if (value > 0.0F) {
                    value *= 1.05F;
                }
                imageAdjuster.setSaturation(value + 1.0F);
                break;
            case 4:
                imageAdjuster.setFade(progress / 100.0F);
                break;
            case 5:
                // Highlights: 50 gives (37.5 + 50) / 50 = 1.75; −50 gives 0.25.
                imageAdjuster.setHighlights((progress * 0.75F + 50.0F) / 50.0F);
                break;
            case 6:
                // Shadows: −50 gives (−27.5 + 50) / 50 = 0.45; 50 gives 1.55.
                imageAdjuster.setShadows((progress * 0.55F + 50.0F) / 50.0F);
                break;
            case 8:
                // Hue: ±50 gives ±10.
                imageAdjuster.setHue(progress / 5.0F);
                break;
            case 9:
                imageAdjuster.setVignette(progress / 100.0F);
                break;
            case 10:
                // Sharpen: 0 gives 0.11 and 100 gives 0.71.
                imageAdjuster.setSharpen(progress / 100.0F * 0.6F + 0.11F);
                break;
            case 11:
                // Grain: 100 gives 0.04.
                imageAdjuster.setGrain(progress / 100.0F * 0.04F);
                break;
        }
    }

    /**
     * Fills and slides in the pro panel for a store item; a null item leaves the panel untouched.
     * Title and price are set only when the SaleText lookup returns non-null, while the
     * description and both button listeners are always set.
     */
    protected void showProPanel(StoreItem item, String category) {
        if (item == null) {
            return;
        }
        // FontItem counts as "BG" and anything else as "Filter"; the same string prefixes the
        // logged event name and goes to the pro button listener.
        String type = item instanceof FontItem ? "BG" : "Filter";
        CollageUtils.logUserEvent(appContext, type + "编辑页Pro显示");
        View layout = activity.findViewById(R.id.editor_pro_layout);
        layout.setVisibility(View.VISIBLE);
        TextView titleView = layout.findViewById(R.id.title);
        TextView descView = layout.findViewById(R.id.desc);
        priceView = layout.findViewById(R.id.price);
        SaleText text = android.support.design.a.b_2.a(item);
        if (text != null) {
            titleView.setText(text.title);
            if (android.support.design.a.b_2.a(appContext, item.shortName)) {
                // When the check on shortName returns true, activeType 2 shows a price text from
                // StoreManager, and activeType 1 records itemKey and shows free with the watch-ads
                // icon. Any other activeType leaves the price view as it was.
                if (item.activeType == 2) {
                    CharSequence costText = StoreManager.getInstance().getPriceText(item.packageId, text.buttonTitle, false);
                    priceView.setText(costText);
                    // Icon and padding are cleared because priceView is reused between calls and
                    // may still hold the ads icon.
                    priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    priceView.setCompoundDrawablePadding(0);
                } else if (item.activeType == 1) {
                    itemKey = item.shortName;
                    priceView.setText(R.string.free);
                    priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads_green, 0, 0, 0);
                    priceView.setCompoundDrawablePadding(DimensionUtils.dpToPx(appContext, 2));
                }
            } else {
                // Otherwise the download status decides the label: null shows free, −1 shows
                // retry, and any other value shows a percentage, so 42 shows "42%".
                Integer downloadStatus = StoreManager.getInstance().getDownloadStatus(item.shortName);
                if (downloadStatus == null) {
                    priceView.setText(R.string.free);
                } else if (downloadStatus == -1) {
                    priceView.setText(R.string.retry);
                } else {
                    priceView.setText(downloadStatus + "%");
                }
                priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                priceView.setCompoundDrawablePadding(0);
            }
        }
        descView.setText(category);
        layout.findViewById(R.id.btn_pro).setOnClickListener(new ProBannerClickListener(this,type));
        layout.findViewById(R.id.btn_buy).setOnClickListener(new StoreItemClickListener(this,item));
        // The slide-in animation replays on each call, even when the panel was already visible.
        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.push_down_in_no_alpha_300);
        layout.startAnimation(anim);
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    protected void onTintVisibilityChanged(boolean show) {

    }

    protected void onRelease() {

    }
}
