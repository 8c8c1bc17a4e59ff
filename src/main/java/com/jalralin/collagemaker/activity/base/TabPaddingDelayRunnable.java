/*
 * Runnable that sets a TabLayout's tab strip padding from 14dp and 60dp, converted to pixels with
 * the editor's context, whenever it is run.
 */
package com.jalralin.collagemaker.activity.base;

import android.support.design.widget.TabLayout;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.config.CollageUtils;

class TabPaddingDelayRunnable implements Runnable {
    final BaseFragment editor;
    final TabLayout tabLayout;

    TabPaddingDelayRunnable(BaseFragment editor, TabLayout tabLayout) {
        this.editor = editor;
        this.tabLayout = tabLayout;
    }

    public void run() {
        // The pixel values follow screen density: at a density of 2, 14dp gives 28px and 60dp
        // gives 120px.
        CollageUtils.setTabStripPadding(this.tabLayout, DimensionUtils.dpToPx(this.editor.appContext,14.0f), DimensionUtils.dpToPx(this.editor.appContext,60.0f));
    }
}
