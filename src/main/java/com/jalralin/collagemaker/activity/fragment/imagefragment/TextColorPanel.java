/*
 * Panel for the selected text item's color, opacity, shadow and outline. onViewCreated styles the
 * labels and builds a horizontal color list whose adapter preselects the item's current color. It
 * then loads the item's opacity and switch states before attaching the seek bar and switch
 * listeners, so loading does not call them. Drags of the seek bar by the user save the progress to
 * preferences and pass it to the presenter, and updateFromItem reloads everything for another
 * item. Progress p is shown as 100 - p percent.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.activity.base.BaseMvpPanel;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.view.ITextColorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.TextColorPresenter;

import base.app.basic.helpers.AbTestPrefs;

import photocollage.photoeditor.photocollageeditor.R;

public class TextColorPanel extends BaseMvpPanel<ITextColorView, TextColorPresenter> implements SeekBar.OnSeekBarChangeListener, ITextColorView {
    /**
     * Created in onViewCreated. updateDisplaySize checks it for null, so that method does nothing
     * before then.
     */
    ColorSelectorAdapter colorAdapter;

    private LinearLayoutManager layoutManager3;

    RecyclerView mColorSelectorRv;
    SeekBar mOpacitySeekbar;
    TextView mTvOpacity;
    TextView mTvTextOpacity;
    TextView mTvTextColor;
    TextView mTvShadow;
    TextView mTvOutline;
    SwitchCompat mSwitchShadow;
    SwitchCompat mSwitchOutline;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Example: dragging to 40 shows 60%, stores 40 under TextOpacityProgress and passes 40
            // to the presenter. Progress set from code arrives with fromUser false and changes
            // nothing here.
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
            AbTestPrefs.putInt(appContext, "TextOpacityProgress", progress);
            presenter.applyTextOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtils.logInfo("TextColorPanel", AbTestPrefs.buildMessage(" change text opacity end : ").append(seekBar.getProgress()).toString());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        CollageUtils.toUpperCaseText(mTvTextOpacity, appContext);
        CollageUtils.toUpperCaseText(mTvTextColor, appContext);
        CollageUtils.toUpperCaseText(mTvShadow, appContext);
        CollageUtils.toUpperCaseText(mTvOutline, appContext);
        CollageUtils.setRobotoMediumFont(appContext, mTvTextOpacity);
        CollageUtils.setRobotoMediumFont(appContext, mTvTextColor);
        CollageUtils.setRobotoMediumFont(appContext, mTvShadow);
        CollageUtils.setRobotoMediumFont(appContext, mTvOutline);
        // A horizontal, non-reversed list, with a 15 dp spacing decoration added between the color
        // cells.
        this.layoutManager3 = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        this.mColorSelectorRv.setLayoutManager(this.layoutManager3);
        this.mColorSelectorRv.addItemDecoration(new GridSpacingItemDecoration(DimensionUtils.dpToPx(appContext, 15.0F), true));
        this.colorAdapter = new ColorSelectorAdapter(appContext, false);
        // Selects and scrolls to the item's color before the adapter is attached to the list.
        updateDisplaySize();
        this.mColorSelectorRv.setAdapter(this.colorAdapter);
        new TextColorViewHolder(this, this.mColorSelectorRv);

        TextItem mCurrentItem = ItemUtils.getSelectedTextItem();
        // With no text item selected, the seek bar and switches get no listeners, so their changes
        // are not acted on by this panel.
        if (null != mCurrentItem) {
            int opacityProgress=mCurrentItem.getTextOpacityProgress();
            mOpacitySeekbar.setProgress(opacityProgress);
            // The listener is attached after setProgress, so the initial value is not reported
            // back.
            mOpacitySeekbar.setOnSeekBarChangeListener(this);
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - opacityProgress)));

            mSwitchShadow.setChecked(mCurrentItem.isShadowEnabled());
            mSwitchOutline.setChecked(mCurrentItem.isOutlineEnabled());

            // Switch listeners come after setChecked, so loading the item's states does not call
            // them.
            mSwitchShadow.setOnCheckedChangeListener(new TextColorShadowListener(this));
            mSwitchOutline.setOnCheckedChangeListener(new TextColorOutlineListener(this));
        }


    }

     /**
      * Selects the adapter entry for the item's text color as a hex string, then scrolls so that
      * entry starts half a screen width in. Example: on a 1080 px wide screen the offset is 540
      * px.
      */
     protected void updateDisplaySize() {
            TextItem mCurrentItem = ItemUtils.getSelectedTextItem();
            if (ItemUtils.isTextItem(mCurrentItem) && this.colorAdapter != null) {
                this.colorAdapter.selectColor(CollageUtils.colorToHex(mCurrentItem.getTextColor()));
                this.layoutManager3.scrollToPositionWithOffset(this.colorAdapter.getSelectedPosition(), DimensionUtils.getScreenWidth(appContext) / 2);
            }

    }

    /**
     * By now the switch listeners may be attached, so a setChecked that changes state reaches
     * them. The seek bar ignores this code-driven progress. A null item changes nothing.
     */
    public void updateFromItem(TextItem textItem) {
        if (null!=textItem){
        updateDisplaySize();
        int opacityProgress=textItem.getTextOpacityProgress();
        mOpacitySeekbar.setProgress(opacityProgress);
        this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - opacityProgress)));
        mSwitchShadow.setChecked(textItem.isShadowEnabled());
        mSwitchOutline.setChecked(textItem.isOutlineEnabled());
        }
    }

    @Override
    protected TextColorPresenter createPresenter() {
        return new TextColorPresenter();
    }

    @Override
    protected String getLogTag() {
        return "TextColorPanel";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_color_layout;
    }

    @Override
    protected boolean shouldRestoreEditTools() {
        return false;
    }

    @Override
    protected boolean shouldRestoreTopToolBar() {
        return false;
    }


    @Override
    protected boolean shouldRestoreItemView() {
        return false;
    }

    @Override
    protected boolean shouldRestoreAdLayout() {
        return false;
    }
}
