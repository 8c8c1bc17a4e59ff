/*
 * Lets the user pick a template aspect ratio from a horizontal list and resizes the display rect
 * to match. Each pick goes from onRatioChanged to applyRatio, which saves the ratio and sends a
 * fitted rect to the presenter at once. Apply only closes the panel; cancel first restores the
 * position mode and ratio captured when the view was created. When opened with FROM_LAYOUT, it
 * reveals and dismisses with an animation from the given centre and tells the base class to skip
 * its usual restores.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.activity.adapter.RatioTemplateAdapter;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.presenter.ImageRatioPresenter;
import com.jalralin.collagemaker.mvp.view.ImageRatioView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditor.R;
import base.app.basic.helpers.AbTestPrefs;

public class ImageRatioFragment extends BaseAttachFragment<ImageRatioView, ImageRatioPresenter> implements ImageRatioView, RatioTemplateAdapter.RatioListener {
    /**
     * Set on the first updateDisplaySize call so the fragment is removed only once, even after
     * repeated taps.
     */
    private boolean applying;
    private int centreX;
    private int centreY;
    /**
     * Stays false unless the FROM_LAYOUT argument says otherwise. Every should* override and
     * isDisplaySizeChangeEnabled return its negation.
     */
    private boolean fromLayout = false;

    RecyclerView mRatioRecyclerView;

    TextView mRatioTitle;
    private RatioTemplateAdapter ratioAdapter;
    /**
     * Stays at -1 until onViewCreated loads the saved ratio. After that it holds the ratio from
     * when the panel opened, which cancel restores; later picks in applyRatio do not change it.
     */
    private float ratioValue = -1.0f;
    private int previousPositionMode = 0;

    @Override
    protected ImageRatioPresenter createPresenter() {
        return new ImageRatioPresenter();
    }

    @Override
    protected String getLogTag() {
        return "ImageRatioFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ratio_layout;
    }

    @Override
    protected boolean shouldRestoreTopToolBar() {
        return !this.fromLayout;
    }

    @Override
    protected boolean shouldRestoreItemView() {
        return !this.fromLayout;
    }

    @Override
    protected boolean shouldRestoreAdLayout() {
        return !this.fromLayout;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return !this.fromLayout;
    }

    @Override
    protected boolean shouldRestoreEditTools() {
        return !this.fromLayout;
    }

    @Override
    protected boolean refreshTintSeekBar() {
        return !this.fromLayout;
    }

    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        return new Rect(0, 0, viewWidth, viewHeight - DimensionUtils.dp2px(this.appContext, 180.0f));
    }

    public void onClickBtnApply(View view) {
        updateDisplaySize();
    }

    public void onClickBtnCancel(View view) {
        // Restores the opening mode and ratio within maxDisplayRect, then closes through the same
        // path as apply.
        this.presenter.restorePosition(this.previousPositionMode, this.ratioValue, this.maxDisplayRect);
        updateDisplaySize();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values go into the bundle so onViewStateRestored can bring back what cancel needs
        // after recreation.
        SavedStateUtils.putRatio(outState, this.ratioValue);
        int positionMode = this.previousPositionMode;
        LogUtils.debug("ImageRatioBundle", "savePreviousPositionModeValue=" + positionMode);
        outState.putInt("KEY_PREVIOUS_POSITION_MODE", positionMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.debug("ImageRatioFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);
        LogUtils.debug("ImageRatioFragment", "isGridContainerItemValid=" + ItemUtils.isImageSelected());
        CollageUtils.setAvenirBlackTypeface2(this.appContext, this.mRatioTitle);
        float templateRatio = ItemUtils.loadTemplateRatio(this.appContext, ItemUtils.isMainItemLocked());
        this.mRatioRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
        int spacing = DimensionUtils.dp2px(this.appContext, 15.0f);
        this.mRatioRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, spacing, spacing));
        this.ratioAdapter = new RatioTemplateAdapter(this.appContext, templateRatio);
        this.mRatioRecyclerView.setAdapter(this.ratioAdapter);
        this.ratioAdapter.setListener(this);
        this.ratioValue = templateRatio;
        // The position mode is captured per lock state of the main item, like the template ratio
        // above.
        this.previousPositionMode = Preferences.getImagePositionMode(this.appContext, ItemUtils.isMainItemLocked());
        if (getArguments() != null) {
            this.fromLayout = getArguments().getBoolean("FROM_LAYOUT", false);
            // Missing centre arguments read as 0.
            this.centreX = getArguments().getInt("CENTRE_X");
            this.centreY = getArguments().getInt("CENTRE_Y");
        }
        if (this.fromLayout) {
            int width = DimensionUtils.getScreenWidth(this.appContext);
            AnimationUtils2.revealShow(view, this.centreX, this.centreY, width);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after onViewCreated, so saved values replace the ones just
        // loaded. With a null bundle, positionMode keeps its current value, and getRatio is handed
        // the current ratio.
        this.ratioValue = SavedStateUtils.getRatio(savedInstanceState, this.ratioValue);
        int positionMode = this.previousPositionMode;
        if (savedInstanceState != null) {
            positionMode = savedInstanceState.getInt("KEY_PREVIOUS_POSITION_MODE", positionMode);
        }
        AbTestPrefs.logValue("restorePreviousPositionModeValue=", positionMode, "ImageRatioBundle");
        previousPositionMode = positionMode;
    }

    @Override
    public void onRatioChanged(int ratioX, int ratioY) {
        // Float division, so for example 16 and 9 give about 1.778; a ratioY of 0 gives Infinity
        // or NaN rather than an exception.
        applyRatio(((float) ratioX) / ((float) ratioY));
    }

    public void updateDisplaySize() {
        if (!this.applying) {
            this.applying = true;
            // With a reveal opening, the panel closes with the matching animation from the same
            // centre; otherwise it is removed directly.
            if (this.fromLayout) {
                AnimationUtils2.revealRemoveFragment(this.activity, this, this.centreX, this.centreY);
            } else {
                b_2.removeFragment(this.activity, ImageRatioFragment.class);
            }
        }
    }

    private void applyRatio(float ratio) {
        // The ratio is saved under the main item's current lock state, the same key used by
        // loadTemplateRatio in onViewCreated.
        ItemUtils.saveTemplateRatio(this.appContext, ratio, ItemUtils.isMainItemLocked());
        // The fitted rect is built from maxDisplayRect, the chosen ratio and a 30dp bottom offset,
        // then handed to the presenter.
        this.presenter.updateDisplayRect(CollageUtils.fitRectToRatioWithBottomOffset(this.maxDisplayRect, ratio, DimensionUtils.dp2px(this.appContext, 30.0f)));
    }
}
