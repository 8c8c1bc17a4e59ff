/*
 * Switches the editor's tint mode with the tab: position 0 selects mode 0 and position 1 selects
 * mode 1. Any other position leaves the mode unchanged.
 */
package com.jalralin.collagemaker.activity.base;

import android.support.design.widget.TabLayout;

class ModeTabListener implements TabLayout.OnTabSelectedListener {
    final BaseFragment editor;

    ModeTabListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                this.editor.adjustMode = 0;
                break;
            case 1:
                this.editor.adjustMode = 1;
                break;
        }
        // Both refreshes run on every selection, even when the mode did not change, and false is
        // passed to updateTintButtons.
        this.editor.updateTintButtons(false);
        this.editor.refreshTintSeekBar();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
