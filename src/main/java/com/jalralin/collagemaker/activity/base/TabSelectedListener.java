/*
 * On each tab selection, stores the tab position in the editor, switches its tab layout, then
 * calls onExit. Unselect and reselect do nothing.
 */
package com.jalralin.collagemaker.activity.base;

import android.support.design.widget.TabLayout;

class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    final BaseFragment editor;

    TabSelectedListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Must be set before switchTabLayout, which reads the editor's tabIndex.
        this.editor.tabIndex = tab.getPosition();
        this.editor.switchTabLayout();
        this.editor.onExit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab neither rebuilds the layout nor calls onExit.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
