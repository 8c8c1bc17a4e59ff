/*
 * Hosts three tabs, ratio, border and background, each of which shows one child panel in
 * R.id.grid_fragment through the child fragment manager and restyles the tab buttons to mark the
 * active one. onViewCreated uppercases the labels and calls onClickView with the background tab,
 * so FreeBgListFragment, created with FROM_LAYOUT set, is the first panel shown. The apply button
 * is wired in onViewCreated and removes this fragment. onSaveInstanceState records the item count
 * and the main item's template. The host must be an ImageFreeActivity for the presenter cast to
 * succeed.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.freeedit.FreeEditPresenter;
import com.jalralin.collagemaker.view.FreeEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBgRatioBorderFragment
        extends FreeBaseFragment<FreeEditView, FreeEditPresenter>
        implements View.OnClickListener {
    /**
     * Tab labels bound by the view binding. They are restyled together by onClickView.
     */
    TextView mBtnBackground;
    TextView mBtnBorder;
    TextView mBtnRatio;
    /**
     * Indicator views under each tab. Exactly one is set visible per tab switch.
     */
    View mSelectedBackground;
    View mSelectedBorder;
    View mSelectedRatio;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_grid_layout;
    }

    @Override
    protected String getLogTag() {
        return "FreeBgRatioFreeBorderFragment";
    }

    @Override
    protected FreeEditPresenter createPresenter() {
        return new FreeEditPresenter((ImageFreeActivity) getActivity());
    }

    @Override
    public void onClick(View v) {
        // Any id other than free_apply is ignored.
        if (v.getId() == R.id.free_apply) {
            android.support.design.a.b_2.removeFragment(this.activity, FreeBgRatioBorderFragment.class);
        }
    }

    /**
     * All three branches share one pattern. When the b_2.isChildFragmentShown check for the tab's own fragment class
     * is true, the tap does nothing. Otherwise the tapped tab gets the black typeface, alpha 1.0
     * and a visible indicator, while the other two get the regular typeface, alpha 0.4 and a gone
     * indicator. The panel is added once under its class-name tag and reused after that, and the
     * other two panels get the false call.
     */
    public void onClickView(View v) {
        // A view that is none of the three tabs falls through all branches and changes nothing.
        View view = v;
        if (view == this.mBtnRatio) {
            if (android.support.design.a.b_2.isChildFragmentShown(getChildFragmentManager(), FreeRatioFragment.class)) {
            } else {
                CollageUtils.setAvenirBlackTypeface(this.appContext, this.mBtnRatio);
                CollageUtils.setRobotoRegularFont(this.appContext, this.mBtnBorder);
                CollageUtils.setRobotoRegularFont(this.appContext, this.mBtnBackground);
                CollageUtils.setVisibleOrGone(this.mSelectedRatio, true);
                CollageUtils.setVisibleOrGone(this.mSelectedBorder, false);
                CollageUtils.setVisibleOrGone(this.mSelectedBackground, false);
                if (this.mBtnRatio != null) {
                    this.mBtnRatio.setAlpha(1.0f);
                }
                if (this.mBtnBorder != null) {
                    this.mBtnBorder.setAlpha(0.4f);
                }
                if (this.mBtnBackground != null) {
                    this.mBtnBackground.setAlpha(0.4f);
                }
                // The ratio panel is created only on its first selection and shown again after
                // that, so its state persists across tab switches.
                if (getChildFragmentManager().findFragmentByTag(FreeRatioFragment.class.getName()) == null) {
                    android.support.design.a.b_2.addFragment(getChildFragmentManager(), new FreeRatioFragment(), FreeRatioFragment.class, R.id.grid_fragment);
                } else {
                    android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeRatioFragment.class, true);
                }
                android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeBorderFragment.class, false);
                android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeBgListFragment.class, false);
            }
        } else if (view == this.mBtnBorder) {
            if (android.support.design.a.b_2.isChildFragmentShown(getChildFragmentManager(), FreeBorderFragment.class)) {
            } else {
                CollageUtils.setRobotoRegularFont(this.appContext, this.mBtnRatio);
                CollageUtils.setAvenirBlackTypeface(this.appContext, this.mBtnBorder);
                CollageUtils.setRobotoRegularFont(this.appContext, this.mBtnBackground);
                CollageUtils.setVisibleOrGone(this.mSelectedRatio, false);
                CollageUtils.setVisibleOrGone(this.mSelectedBorder, true);
                CollageUtils.setVisibleOrGone(this.mSelectedBackground, false);
                if (this.mBtnRatio != null) {
                    this.mBtnRatio.setAlpha(0.4f);
                }
                if (this.mBtnBorder != null) {
                    this.mBtnBorder.setAlpha(1.0f);
                }
                if (this.mBtnBackground != null) {
                    this.mBtnBackground.setAlpha(0.4f);
                }
                if (getChildFragmentManager().findFragmentByTag(FreeBorderFragment.class.getName()) == null) {
                    android.support.design.a.b_2.addFragment(getChildFragmentManager(), new FreeBorderFragment(), FreeBorderFragment.class, R.id.grid_fragment);
                } else {
                    android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeBorderFragment.class, true);
                }
                android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeRatioFragment.class, false);
                android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeBgListFragment.class, false);
            }
        } else if (view == this.mBtnBackground) {
            if (android.support.design.a.b_2.isChildFragmentShown(getChildFragmentManager(), FreeBgListFragment.class)) {
            } else {
                CollageUtils.setRobotoRegularFont(this.appContext, this.mBtnRatio);
                CollageUtils.setRobotoRegularFont(this.appContext, this.mBtnBorder);
                CollageUtils.setAvenirBlackTypeface(this.appContext, this.mBtnBackground);
                CollageUtils.setVisibleOrGone(this.mSelectedRatio, false);
                CollageUtils.setVisibleOrGone(this.mSelectedBorder, false);
                CollageUtils.setVisibleOrGone(this.mSelectedBackground, true);
                if (this.mBtnRatio != null) {
                    this.mBtnRatio.setAlpha(0.4f);
                }
                if (this.mBtnBorder != null) {
                    this.mBtnBorder.setAlpha(0.4f);
                }
                if (this.mBtnBackground != null) {
                    this.mBtnBackground.setAlpha(1.0f);
                }
                // The bundle is attached only when the list panel is first created. A reused
                // instance keeps its original arguments.
                Bundle bundle = new Bundle();
                bundle.putBoolean("FROM_LAYOUT", true);
                if (getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName()) == null) {
                    Fragment fragment = new FreeBgListFragment();
                    fragment.setArguments(bundle);
                    android.support.design.a.b_2.addFragment(getChildFragmentManager(), fragment, FreeBgListFragment.class, R.id.grid_fragment);
                } else {
                    android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeBgListFragment.class, true);
                }
                android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeBorderFragment.class, false);
                android.support.design.a.b_2.setChildFragmentShown(getChildFragmentManager(), FreeRatioFragment.class, false);
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Item count and template are saved together. The template is saved as 0 when there is no
        // main item.
        SavedStateUtils.saveItemCount(outState, ItemUtils.getItemCount());
        GridContainerItem mainItem = ItemUtils.getMainItem();
        SavedStateUtils.saveSelectedTemplate(outState, mainItem != null ? mainItem.getSelectedTemplate() : 0);
    }

    @Override // android.support.v4.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps on empty panel space do not reach views
        // beneath it.
        view.setClickable(true);
        CollageUtils.toUpperCaseText(this.mBtnRatio, this.appContext);
        CollageUtils.toUpperCaseText(this.mBtnBorder, this.appContext);
        CollageUtils.toUpperCaseText(this.mBtnBackground, this.appContext);
        // Selecting the background tab here makes the background list the default panel.
        onClickView(this.mBtnBackground);
        // The apply button is not bound by the view binding, so it is looked up here and may be
        // absent.
        View applyView = view.findViewById(R.id.free_apply);
        if (applyView != null) {
            applyView.setOnClickListener(this);
        }
    }
}
