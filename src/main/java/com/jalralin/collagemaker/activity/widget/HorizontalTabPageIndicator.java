/*
 * A horizontally scrolling row of icon tabs tied to a ViewPager. setViewPager makes this view the
 * pager's page-change listener and builds one TabView per adapter page. Selecting a page, whether
 * by swipe or by a tab click routed through TabClickListener, ends in selectTab. selectTab moves
 * the pager, marks the matching tab as selected and posts a TabScrollTask to bring that tab into
 * view. That task is kept in pendingScroll so it can be cancelled, replaced or re-posted as the
 * view attaches and detaches. onMeasure sets tabMaxWidth, and each TabView reads it to cap its own
 * width. Page events are passed on to pageChangeListener when it is non-null.
 */
package com.jalralin.collagemaker.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.BaseStickerPanel;

import photocollage.photoeditor.photocollageeditor.R;

public class HorizontalTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Holds every TabView, and child index i corresponds to pager page i.
     */
    private final TabStrip tabContainer;
    private final OnClickListener tabClickListener = new TabClickListener(this);
    /**
     * The most recently posted scroll task. selectTab removes the previous one before posting a
     * new one, so at most one is queued from there.
     */
    Runnable pendingScroll;
    ViewPager viewPager;
    TabSelectListener tabSelectListener;
    /**
     * -1 means tabs are not capped. Any positive value is the widest a TabView may measure.
     */
    private int tabMaxWidth;
    private int selectedIndex;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public HorizontalTabPageIndicator(Context context) {
        this(context, null);
    }

    public HorizontalTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        this.tabContainer = new TabStrip(context, R.attr.vpiHorizontalTabPageIndicatorStyle);
        // -1, -1 is MATCH_PARENT in both directions.
        addView(this.tabContainer, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posting the last scroll task scrolls the selected tab into view once the view is
        // attached again.
        if (this.pendingScroll != null) {
            post(this.pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed on detach so the task does not run against a view that is no longer shown.
        if (this.pendingScroll != null) {
            removeCallbacks(this.pendingScroll);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Used as a flag: it stays 1 when there are more than two tabs and is set to 0 otherwise.
        int i = 1;
        int left = MeasureSpec.getMode(widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY, so the content is stretched to fill the viewport only
        // when the width is exact. Integer.MIN_VALUE below is AT_MOST.
        boolean toItem = left == 1073741824;
        setFillViewport(toItem);
        int tabCount = this.tabContainer.getChildCount();
        // Tabs get at most 40% of the width when there are more than two, otherwise half.
        if (tabCount <= 1 || !(left == 1073741824 || left == Integer.MIN_VALUE)) {
            // With a single tab, or with an UNSPECIFIED width mode, tabs are left uncapped.
            this.tabMaxWidth = -1;
        } else {
            if (tabCount <= 2) {
                i = 0;
            }
            if (i != 0) {
                // For example, with 1000 px available, three or more tabs are capped at 400 px
                // each, while two tabs get 500 px each.
                this.tabMaxWidth = (int) (((float) MeasureSpec.getSize(widthMeasureSpec)) * 0.4f);
            } else {
                this.tabMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        }
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        // When an exact width changes, re-selecting runs selectTab again, which posts a fresh
        // scroll task for the current tab at the new width.
        if (toItem && oldWidth != newWidth) {
            selectTab(this.selectedIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated first, and only then is the outside listener told about the
        // selection.
        selectTab(position);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * Binding the same pager again does nothing. A new pager must already have an adapter, and
     * that check throws before any field changes. On a switch, the old pager stops reporting to
     * this view and the tabs are rebuilt.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }
            if (viewPager.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            this.viewPager = viewPager;
            viewPager.setOnPageChangeListener(this);
            populateTabs();
        }
    }

    public void selectTab(int position) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Stored so that onMeasure and populateTabs can select the same tab again later.
        this.selectedIndex = position;
        this.viewPager.setCurrentItem(position);
        int tabCount = this.tabContainer.getChildCount();
        int i = 0;
        while (i < tabCount) {
            View child = this.tabContainer.getChildAt(i);
            boolean isSelected = i == position;
            child.setSelected(isSelected);
            // Only the child whose index equals position posts a scroll. A position with no
            // matching child leaves every tab unselected and posts nothing.
            if (isSelected) {
                View tabView = this.tabContainer.getChildAt(position);
                if (this.pendingScroll != null) {
                    removeCallbacks(this.pendingScroll);
                }
                this.pendingScroll = new TabScrollTask(this, tabView);
                post(this.pendingScroll);
            }
            i++;
        }
    }

    /**
     * Rebuilds all tabs from scratch from the bound pager's adapter, so setViewPager must have run
     * first.
     */
    public void populateTabs() {
        this.tabContainer.removeAllViews();
        PagerAdapter adapter = this.viewPager.getAdapter();
        // Only an adapter that implements TabSelectionCallback gets icons and new marks. Without
        // it, each tab is built with a null icon and its mark hidden.
        TabSelectionCallback callback = adapter instanceof TabSelectionCallback ? (TabSelectionCallback) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            Object icon = null;
            boolean showNewMark = false;
            if (callback != null) {
                StickerPagerAdapter stickerAdapter = (StickerPagerAdapter) callback;
                // The icon and mark for tab i come from static BaseStickerPanel lookups by index,
                // not from the adapter itself.
                icon = BaseStickerPanel.getStickerTag(i);
                showNewMark = BaseStickerPanel.isStickerFlag(i);
            }
            TabView tabView = new TabView(getContext());
            tabView.index = i;
            tabView.setFocusable(true);
            tabView.setOnClickListener(this.tabClickListener);
            tabView.loadIcon(icon);
            tabView.setNewMarkVisibility(showNewMark ? VISIBLE : GONE);
            tabView.setTabGravity(Gravity.CENTER);
            this.tabContainer.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // A stored selection greater than the page count is pulled back to the last page before
        // the tab is selected again.
        if (this.selectedIndex > count) {
            this.selectedIndex = count - 1;
        }
        selectTab(this.selectedIndex);
        requestLayout();
    }

    public interface TabSelectListener {
    }

    /**
     * An inner class so that onMeasure can read the enclosing indicator's tabMaxWidth.
     */
    class TabView extends FrameLayout {
        private ImageView iconView;
        private ImageView newMarkView;
        private int index;
        private FrameLayout tabLayout;

        public TabView(Context context) {
            super(context, null, R.attr.vpiHorizontalTabPageIndicatorStyle);
            ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.horizontal_tab_indicator_layout, this);
            iconView = findViewById(R.id.tab_icon);
            newMarkView = findViewById(R.id.new_mark);
            tabLayout = findViewById(R.id.tab_layout);
        }

        public void setNewMarkVisibility(int visibility) {
            if (newMarkView != null) {
                newMarkView.setVisibility(visibility);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The tab measures at its natural size first and is re-measured at exactly the cap
            // only if it came out wider. For example, with a 400 px cap a 450 px tab becomes 400
            // px, while a 300 px tab stays as it is.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (HorizontalTabPageIndicator.this.tabMaxWidth > 0 && getMeasuredWidth() > HorizontalTabPageIndicator.this.tabMaxWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(HorizontalTabPageIndicator.this.tabMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getIndex() {
            return this.index;
        }

        /**
         * Nothing loads when the context is a finishing Activity. Glide loads the icon without
         * disk caching and without animation, showing the loading placeholder until it arrives.
         */
        public void loadIcon(Object icon) {
            if (iconView != null && getContext() != null) {
                if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
                    if (icon != null) {
                        DrawableRequestBuilder builder = Glide.with(getContext()).load(icon);
                        builder.diskCacheStrategy(DiskCacheStrategy.NONE);
                        builder.placeholder(R.drawable.bg_sticker_tab_icon_loading);
                        builder.dontAnimate();
                        builder.into(iconView);
                        return;
                    }
                    // A null icon clears any earlier image, since tab views are created fresh and
                    // never keep an old bitmap on purpose.
                    iconView.setImageBitmap(null);
                }
            }
        }

        public void setTabGravity(int gravity) {
            // The cast expects tab_layout's parent to be a FrameLayout. The gravity positions that
            // inner layout within the tab.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.tabLayout.getLayoutParams();
            params.gravity = gravity;
            this.tabLayout.setLayoutParams(params);
        }
    }
}
