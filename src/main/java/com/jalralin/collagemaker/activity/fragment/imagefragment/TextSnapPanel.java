/*
 * Panel whose switch turns text snapping on or off for the selected text item. onViewCreated sets
 * the switch from the current item and then attaches TextSnapCheckListener. setSnapEnabled saves
 * the style preference, sets the item's layout mode, rebuilds its layouts, refreshes the parent
 * text fragment's align buttons, and shows a tip that a shared runnable hides one second later.
 * syncSnapSwitch sets the switch from an item while snapListenerEnabled is false.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.base.BaseMvpPanel;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePanelPresenter;

import photocollage.photoeditor.photocollageeditor.R;

public class TextSnapPanel extends BaseMvpPanel {
    /**
     * Bound by TextSnapPanel_ViewBinding together with mTvTextSnap, set back to null on unbind.
     */
    SwitchCompat mSwitchSnap;

    TextView mTvTextSnap;

    /**
     * Looked up through the activity in onViewCreated and may be null; setSnapEnabled then skips
     * the tip entirely.
     */
    TextView snapTipView;
    /**
     * In the code here it is false only during syncSnapSwitch, while the switch is changed from
     * code.
     */
    boolean snapListenerEnabled = true;

    /**
     * One shared instance, so removeCallbacks can cancel the hide that is already pending before a
     * new one is posted.
     */
    private Runnable hideTipTask = new TextSnapHideRunnable(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_snap_layout;
    }

    public void setSnapEnabled(boolean enabled) {
        // With no selected text item nothing happens, not even the preference write.
        TextItem textItem = ItemUtils.getSelectedTextItem();
        if (textItem != null) {
            // Layout mode 1 snaps the text, 2 leaves it free
            Preferences.setTextStyle(appContext, !enabled ? 2 : 1);
            textItem.setLayoutMode(!enabled ? 2 : 1);
            textItem.rebuildLayouts();
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && (parentFragment instanceof ImageTextFragment)) {
                ((ImageTextFragment) parentFragment).initAlignButtons();
            }
            setSelectedTab(1);
            if (this.snapTipView != null) {
                // Both the logged value and the tip text come from isFixedWidth after the rebuild,
                // so they show the item's resulting state rather than the enabled argument.
                CollageUtils.logSelectContent(this.appContext, "Click_Text_Snap", textItem.isFixedWidth() ? "Snap On" : "Snap Off");
                this.snapTipView.setText(textItem.isFixedWidth() ? R.string.sanp_tip_on : R.string.sanp_tip_off);
                this.snapTipView.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting restarts the 1000 ms countdown, so
                // quick toggles keep the tip visible until one second after the last toggle.
                this.snapTipView.removeCallbacks(this.hideTipTask);
                this.snapTipView.postDelayed(this.hideTipTask, 1000L);
            }
        }
    }

    @Override
    protected boolean shouldRestoreItemView() {
        return false;
    }

    @Override
    protected boolean shouldRestoreEditTools() {
        return false;
    }

    @Override
    protected boolean shouldRestoreAdLayout() {
        return false;
    }

    @Override
    protected boolean shouldRestoreTopToolBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CollageUtils.toUpperCaseText(this.mTvTextSnap, this.appContext);
        CollageUtils.setRobotoMediumFont(this.appContext, this.mTvTextSnap);
        this.snapTipView = (TextView) this.activity.findViewById(R.id.tv_snap_tip);
        TextItem item = ItemUtils.getSelectedTextItem();
        // The switch starts off when no item is selected. It is set before the listener is
        // attached, so this change never reaches TextSnapCheckListener.
        this.mSwitchSnap.setChecked(item != null && item.isFixedWidth());
        this.mSwitchSnap.setOnCheckedChangeListener(new TextSnapCheckListener(this));
    }

    @Override
    protected BasePanelPresenter createPresenter() {
        return new BasePanelPresenter<>();
    }

    public void syncSnapSwitch(TextItem item) {
        if (item != null) {
            // SwitchCompat calls its checked-change listener for changes made from code as well,
            // so the flag is lowered only around this setChecked; a null item leaves the switch
            // untouched.
            this.snapListenerEnabled = false;
            this.mSwitchSnap.setChecked(item.isFixedWidth());
            this.snapListenerEnabled = true;
        }
    }

    @Override
    protected String getLogTag() {
        return "TextSnapPanel";
    }
}
