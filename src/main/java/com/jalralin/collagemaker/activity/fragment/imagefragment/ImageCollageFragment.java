/*
 * Hosts the collage editing panel with three tabs, Layout, Border and Background, each a child
 * fragment placed in R.id.grid_fragment. onViewCreated closes the panel when the edit is not
 * ready. Otherwise it styles the tab labels, picks the starting tab from FRAGMENT_TAG and hooks up
 * the apply button and the activity's circle view. onClickView creates a tab's child only when
 * none exists under its class-name tag and afterwards reuses it, so children keep their state
 * between switches. The apply and circle clicks close the panel unless PhotoGridManager is still
 * loading.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.view.ToolbarView;
import com.jalralin.collagemaker.presenter.ImageGridPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import android.support.design.a.b_2;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageCollageFragment extends BaseAttachFragment<ToolbarView, ImageGridPresenter> implements View.OnClickListener {

    TextView mBtnBackground;
    View mSelectedBackground;

    TextView mBtnBorder;
    View mSelectedBorder;

    TextView mBtnLayout;
    View mSelectedLayout;

    /**
     * Chooses the starting tab. FRAGMENT_TAG overwrites it and may be null; any value other than
     * the two known tags opens Layout.
     */
    private String mTag = "LayoutFragment";
    /**
     * Passed on to the Background child so it can open a store background when its view is
     * created.
     */
    private String autoShowName;

    @Override
    public String getLogTag() {
        return "ImageCollageFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grid_layout;
    }

    @Override
    protected ImageGridPresenter createPresenter() {
        return new ImageGridPresenter();
    }

    /**
     * The height is cut by 180dp; for example, at density 2 a 1280px view gives 1280 - 360 = 920
     * px.
     */
    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        int pixel60 = DimensionUtils.dpToPx(appContext, 180);
        return new Rect(0, 0, viewWidth, viewHeight - pixel60);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showCircleAnimView(false);
    }

    /**
     * The template falls back to 0 when there is no main item.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SavedStateUtils.saveItemCount(outState, ItemUtils.getItemCount());
        GridContainerItem item = ItemUtils.getMainItem();
        SavedStateUtils.saveSelectedTemplate(outState, item != null ? item.getSelectedTemplate() : 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a ready edit, the fragment closes itself and skips all view setup. activity can
        // be null here.
        if (!isImageEditReady()) {
            if (activity != null) {
                b_2.removeFragment(activity, ImageCollageFragment.class);
            }
            return;
        }

        // Labels shrink to 12sp only when the screen width is exactly 480; they are upper-cased at
        // every width.
        if (DimensionUtils.getScreenWidth(appContext) == 480) {
            mBtnLayout.setTextSize(12);
            mBtnBorder.setTextSize(12);
            mBtnBackground.setTextSize(12);
        }
        CollageUtils.toUpperCaseText(mBtnLayout, appContext);
        CollageUtils.toUpperCaseText(mBtnBorder, appContext);
        CollageUtils.toUpperCaseText(mBtnBackground, appContext);

        if (getArguments() != null) {
            mTag = getArguments().getString("FRAGMENT_TAG");
            autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }

        //initial selected one
        if (TextUtils.equals(mTag, "ImageBgListFragment")) {
            onClickView(mBtnBackground);
        } else if (TextUtils.equals(mTag, "BorderFragment")) {
            onClickView(mBtnBorder);
        } else {
            onClickView(mBtnLayout);
        }

        // The apply button is looked up in this view but the circle view in the activity. Either
        // may be absent, so both are null-checked.
        View btnApply = view.findViewById(R.id.grid_apply);
        View circleView = (AnimCircleView) activity.findViewById(R.id.circle_view);
        if (btnApply != null) {
            btnApply.setOnClickListener(this);
        }
        if (circleView != null) {
            circleView.setOnClickListener(this);
        }
    }

    /**
     * Taps are ignored while PhotoGridManager reports loading, so the panel does not close
     * mid-load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_view:
            case R.id.grid_apply:
                if (PhotoGridManager.getInstance(appContext).isLoading()) {
                    LogUtils.log("ImageCollageFragment", "Click when isLoading");
                    return;
                }

                b_2.removeFragment(activity, ImageCollageFragment.class);
                break;
        }
    }

    /**
     * Each branch returns early when its child is already reported shown, so repeated taps neither
     * re-log nor re-add. Otherwise it logs the choice, shows only the matching underline, sets the
     * chosen label to full alpha and the others to 0.4, shows or creates the matching child and
     * hides the other two. A view that matches no tab does nothing.
     */
    public void onClickView(View view) {
        if (view == mBtnLayout) {
            if (b_2.isChildFragmentShown(getChildFragmentManager(), LayoutFragment.class)) {
                return;
            }
            CollageUtils.logSelectContent(appContext, "Click_Image_Collage", "Layout");
            CollageUtils.setVisibleOrGone(mSelectedLayout, true);
            CollageUtils.setVisibleOrGone(mSelectedBorder, false);
            CollageUtils.setVisibleOrGone(mSelectedBackground, false);
            if ( null != mBtnLayout ) {
                mBtnLayout.setAlpha(1f);
            }
            if ( mBtnBorder != null ) {
                mBtnBorder.setAlpha(0.4f);
            }
            if  ( null != mBtnBackground ) {
                mBtnBackground.setAlpha(0.4f);
            }
            if (getChildFragmentManager().findFragmentByTag(LayoutFragment.class.getName()) == null) {
                b_2.addFragment(getChildFragmentManager(), new LayoutFragment(), LayoutFragment.class,
                        R.id.grid_fragment);
            } else {
                b_2.setChildFragmentShown(getChildFragmentManager(), LayoutFragment.class, true);
            }
            b_2.setChildFragmentShown(getChildFragmentManager(), BorderFragment.class, false);
            b_2.setChildFragmentShown(getChildFragmentManager(), ImageBgListFragment.class, false);

        } else if (view == mBtnBorder) {
            if (b_2.isChildFragmentShown(getChildFragmentManager(), BorderFragment.class)) {
                return;
            }
            CollageUtils.logSelectContent(appContext, "Click_Image_Collage", "Border");
            CollageUtils.setVisibleOrGone(mSelectedLayout, false);
            CollageUtils.setVisibleOrGone(mSelectedBorder, true);
            CollageUtils.setVisibleOrGone(mSelectedBackground, false);
            if ( null != mBtnLayout ) {
                mBtnLayout.setAlpha(0.4f);
            }
            if  ( null != mBtnBorder ) {
                mBtnBorder.setAlpha(1f);
            }
            if ( null != mBtnBackground ) {
                mBtnBackground.setAlpha(0.4f);
            }
            if (getChildFragmentManager().findFragmentByTag(BorderFragment.class.getName()) == null) {
                b_2.addFragment(getChildFragmentManager(), new BorderFragment(), BorderFragment.class,
                        R.id.grid_fragment);
            } else {
                b_2.setChildFragmentShown(getChildFragmentManager(), BorderFragment.class, true);
            }
            b_2.setChildFragmentShown(getChildFragmentManager(), LayoutFragment.class, false);
            b_2.setChildFragmentShown(getChildFragmentManager(), ImageBgListFragment.class, false);

        } else if (view == mBtnBackground) {
            if (b_2.isChildFragmentShown(getChildFragmentManager(), ImageBgListFragment.class)) {
                return;
            }
            CollageUtils.logSelectContent(appContext, "Click_Image_Collage", "Background");
            CollageUtils.setVisibleOrGone(mSelectedLayout, false);
            CollageUtils.setVisibleOrGone(mSelectedBorder, false);
            CollageUtils.setVisibleOrGone(mSelectedBackground, true);
            if ( null != mBtnLayout ) {
                mBtnLayout.setAlpha(0.4f);
            }
            if ( null != mBtnBorder ) {
                mBtnBorder.setAlpha(0.4f);
            }
            if ( null != mBtnBackground ) {
                mBtnBackground.setAlpha(1f);
            }
            // The Background child always gets FROM_LAYOUT true, so it runs embedded. Arguments
            // are set only when it is first created, so a later autoShowName does not reach an
            // existing instance.
            Bundle bundle = new Bundle();
            bundle.putBoolean("FROM_LAYOUT", true);
            bundle.putString("STORE_AUTOSHOW_NAME", autoShowName);
            if (getChildFragmentManager().findFragmentByTag(ImageBgListFragment.class.getName()) == null) {
                Fragment fragment = new ImageBgListFragment();
                fragment.setArguments(bundle);
                b_2.addFragment(getChildFragmentManager(), fragment, ImageBgListFragment.class,
                        R.id.grid_fragment);
            } else {
                b_2.setChildFragmentShown(getChildFragmentManager(), ImageBgListFragment.class, true);
            }
            b_2.setChildFragmentShown(getChildFragmentManager(), BorderFragment.class, false);
            b_2.setChildFragmentShown(getChildFragmentManager(), LayoutFragment.class, false);
        }
    }
}
