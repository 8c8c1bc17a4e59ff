package com.jalralin.collagemaker.activity.widget;

import android.view.View;

/**
 * Moves the pager to the clicked tab; the pager's page-change callback then selects the tab.
 */
class TabClickListener implements View.OnClickListener {
    final HorizontalTabPageIndicator indicator;

    TabClickListener(HorizontalTabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the listener to sit only on TabView instances. Any other view throws
        // ClassCastException.
        HorizontalTabPageIndicator.TabView tabView = (HorizontalTabPageIndicator.TabView) v;
        this.indicator.viewPager.setCurrentItem(tabView.getIndex());
    }
}
