/*
 * Lets the user pick the aspect ratio from a horizontal list in the free-layout editor. On view
 * creation the current ratio from FreeItemManager, or 0 when the original ratio is in use, marks
 * the adapter's selection and is kept as originRatio. Each choice is written to preferences and
 * handed to the presenter at once, so apply only closes the fragment while cancel first writes
 * originRatio back. originRatio survives recreation through the saved-state bundle, and closing
 * uses a reveal animation centred on coordinates taken from the arguments.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.activity.adapter.RatioTemplateAdapter;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.freeedit.FreeAdjustPresenter;
import com.jalralin.collagemaker.view.FreeAdjustView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeRatioFragment extends FreeBaseFragment<FreeAdjustView, FreeAdjustPresenter>
        implements FreeAdjustView, RatioTemplateAdapter.RatioListener {
    RecyclerView mRatioRecyclerView;
    TextView mRatioTitle;
    RelativeLayout mTitleBar;
    /**
     * Set by the first hideTintLayout call; apply and cancel both go through it, so only the first
     * of them starts the animation.
     */
    private boolean applied;
    /**
     * -1 until onViewCreated sets it; saved and restored through the instance-state bundle.
     */
    private float originRatio;
    /**
     * Centre of the removal animation, read from the CENTRE_X and CENTRE_Y arguments; both stay 0
     * when there are no arguments.
     */
    private int centreX;
    private int centreY;

    public FreeRatioFragment() {
        super();
        originRatio = -1;
        applied = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ratio_layout;
    }

    public void hideTintLayout() {
        // the removal animation must only be started once
        if (applied) {
            return;
        }
        applied = true;
        AnimationUtils2.revealRemoveFragment(activity, this, centreX, centreY);
    }

    @Override
    protected String getLogTag() {
        return "FreeRatioFragment";
    }

    /**
     * Creates the presenter, bound to the hosting ImageFreeActivity. It fails with a cast error
     * under any other activity.
     */
    @Override
    protected FreeAdjustPresenter createPresenter() {
        return new FreeAdjustPresenter((ImageFreeActivity) getActivity());
    }

    @Override
    public void onRatioChanged(int width, int height) {
        // Float division, so width 3 and height 4 give 0.75; a height of 0 gives Infinity or NaN
        // rather than an exception.
        float ratio = ((float) width) / ((float) height);
        Preferences.setFreeRatio(appContext, ratio);
        presenter.setStrokeWidth(ratio);
    }

    public void onClickBtnApply(View view) {
        hideTintLayout();
    }

    public void onClickBtnCancel(View view) {
        // restore the ratio that was active when the fragment was opened
        Preferences.setFreeRatio(appContext, originRatio);
        // The restore runs before hideTintLayout, so it happens even if an earlier tap already
        // started the removal.
        presenter.setStrokeWidth(originRatio);
        hideTintLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SavedStateUtils.putRatio(outState, originRatio);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("FreeRatioFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);
        CollageUtils.setVisibleOrGone(mTitleBar, false);
        CollageUtils.setAvenirBlackTypeface2(appContext, mRatioTitle);
        LinearLayout.LayoutParams rvParams = (LinearLayout.LayoutParams)mRatioRecyclerView.getLayoutParams();
        rvParams.height = DimensionUtils.dpToPx(appContext, 89.0f);
        rvParams.bottomMargin = DimensionUtils.dpToPx(appContext, 20.0f);
        mRatioRecyclerView.setLayoutParams(rvParams);

        float startRatio = FreeItemManager.getInstance().getRatio();
        // A layout at its original ratio is passed to the adapter, and kept as originRatio, as 0
        // rather than its actual value.
        if (FreeItemManager.getInstance().isOriginalRatio()) {
            startRatio = 0.0f;
        }

        mRatioRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mRatioRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DimensionUtils.dpToPx(appContext, 15),
                DimensionUtils.dpToPx(appContext, 15), DimensionUtils.dpToPx(appContext, 15)));

        RatioTemplateAdapter mContainerItemAdapter = new RatioTemplateAdapter(appContext, startRatio, true, (ImageFreeActivity) activity);
        mRatioRecyclerView.setAdapter(mContainerItemAdapter);
        mContainerItemAdapter.setListener(this);
        originRatio = startRatio;
        if (getArguments() != null) {
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so a saved ratio replaces the one just read from
        // FreeItemManager; the current value is the fallback.
        originRatio = SavedStateUtils.getRatio(savedInstanceState, originRatio);
    }

}
