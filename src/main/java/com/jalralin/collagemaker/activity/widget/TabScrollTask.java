package com.jalralin.collagemaker.activity.widget;

import android.view.View;

/**
 * Scrolls the indicator so the selected tab sits in the middle, then clears the pending scroll.
 */
class TabScrollTask implements Runnable {
    final HorizontalTabPageIndicator indicator;
    final View tabView;

    TabScrollTask(HorizontalTabPageIndicator indicator, View tabView) {
        this.indicator = indicator;
        this.tabView = tabView;
    }

    @Override
    public void run() {
        // The tab's left edge minus half the free width centres the tab. With a tab at 500, tab
        // width 100 and indicator width 300, scrollX is 400.
        int scrollX = this.tabView.getLeft() - (this.indicator.getWidth() - this.tabView.getWidth()) / 2;
        this.indicator.smoothScrollTo(scrollX, 0);
        this.indicator.pendingScroll = null;
    }
}
