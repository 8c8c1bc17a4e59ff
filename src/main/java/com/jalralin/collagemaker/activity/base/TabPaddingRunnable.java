/*
 * Runnable that applies tab strip padding to the given TabLayout, using 14dp and 60dp turned into
 * pixels through the editor's context.
 */
package com.jalralin.collagemaker.activity.base;

import android.support.design.widget.TabLayout;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.config.CollageUtils;

class TabPaddingRunnable implements Runnable {
    final BaseFragment editor;
    final TabLayout tabLayout;

    TabPaddingRunnable(BaseFragment editor, TabLayout tabLayout) {
        this.editor = editor;
        this.tabLayout = tabLayout;
    }

    public void run() {
        // Conversion happens on each run, so the padding matches the density of the context at
        // that time, e.g. 28px and 120px at density 2.
        CollageUtils.setTabStripPadding(this.tabLayout, DimensionUtils.dpToPx(this.editor.appContext,14.0f), DimensionUtils.dpToPx(this.editor.appContext,60.0f));
    }
}
