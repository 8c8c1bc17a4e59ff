/*
 * Hosts a panel that switches between a 2D and a 3D mirror child fragment in R.id.mirror_fragment,
 * and closes itself when the user applies. onViewCreated turns on flipping for the main mirror
 * item and wires the apply button and a one-time animated hint circle. It then reads the last mode
 * from the grid container and fakes a click on the matching tab, so onClickView builds the right
 * child. onClickView keeps one child shown and the other hidden, reusing an existing child found
 * by its class-name tag. onDestroyView turns flipping off again and writes the chosen mode back,
 * so the next opening starts on the same tab.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.presenter.ImageMirrorPresenter;
import com.jalralin.collagemaker.mvp.view.ImageMirrorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import photocollage.photoeditor.photocollageeditor.R;
import base.app.basic.helpers.AbTestPrefs;

public class ImageMirrorFragment extends BaseAttachFragment<ImageMirrorView, ImageMirrorPresenter> implements ImageMirrorView, View.OnClickListener {

    /**
     * Set by ImageMirrorFragment_ViewBinding from R.id.mirror_2d_layout; its clicks reach
     * onClickView, and onViewCreated also triggers it with performClick.
     */
    TextView mBtnMirror2D;

    TextView mBtnMirror3D;

    /**
     * Marker shown only while 2D is the active tab; onClickView toggles it opposite to
     * mSelected3D.
     */
    View mSelected2D;

    View mSelected3D;

    /**
     * 0 means 2D and 1 means 3D. It is kept in the grid container's own slot, apart from the
     * mirror mode the 2D panel stores there.
     */
    private int mSelectedMode;

    @Override
    public String getLogTag() {
        return "ImageMirrorFragment";
    }

    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        // The display area is the full view minus 180dp at the bottom for the panel. For example,
        // if 180dp comes to 540px, a view 1920px high gives a rect 1380px high.
        return new Rect(0, 0, viewWidth, viewHeight - DimensionUtils.dp2px(this.appContext, 180.0f));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The apply button and the hint circle share this listener; clicks from any other id are
        // ignored.
        if (view.getId() != R.id.mirror_apply && view.getId() != R.id.mirror_circle_view) {
            return;
        }
        // While the grid manager is still loading, the click is only logged and the panel stays
        // open.
        if (PhotoGridManager.getInstance(this.appContext).isLoading()) {
            LogUtils.debug("ImageMirrorFragment", "Click when isLoading");
        } else {
            // Clearing this flag hides the hint circle on every later opening, because
            // onViewCreated reads it with a default of true.
            AbTestPrefs.putPreferenceBoolean(this.appContext, "enabledShowMirrorAnimCircle", false);
            // Removing the fragment leads to onDestroyView, which saves the selected mode.
            b_2.removeFragment(this.activity, ImageMirrorFragment.class);
        }
    }

    public void onClickView(View view) {
        if (view == this.mBtnMirror2D) {
            // Tapping the tab that is already shown does nothing, so repeated taps never add or
            // refresh the child twice.
            if (!b_2.isChildFragmentShown(getChildFragmentManager(), Mirror2DFragment.class)) {
                CollageUtils.logSelectContent(this.appContext, "Click_Image_Mirror", "2D");
                CollageUtils.setVisibleOrGone(this.mSelected2D, true);
                CollageUtils.setVisibleOrGone(this.mSelected3D, false);
                if (this.mBtnMirror2D != null) {
                    // The active tab is drawn fully opaque and the other one at 0.4 alpha.
                    this.mBtnMirror2D.setAlpha(1.0f);
                }
                if (this.mBtnMirror3D != null) {
                    this.mBtnMirror3D.setAlpha(0.4f);
                }
                Mirror2DFragment mirror2DFragment = (Mirror2DFragment) getChildFragmentManager().findFragmentByTag(Mirror2DFragment.class.getName());
                // The first visit creates and adds the child. Later visits show the hidden
                // instance and post a refresh, so the refresh runs after the current click on the
                // button's message queue.
                if (mirror2DFragment == null) {
                    b_2.addFragment(getChildFragmentManager(), new Mirror2DFragment(), Mirror2DFragment.class, R.id.mirror_fragment);
                } else {
                    b_2.setChildFragmentShown(getChildFragmentManager(), Mirror2DFragment.class, true);
                    this.mBtnMirror2D.post(new Mirror2DRefreshRunnable(this, mirror2DFragment));
                }
                // Hiding the other child keeps only one mirror panel visible at a time.
                b_2.setChildFragmentShown(getChildFragmentManager(), Mirror3DFragment.class, false);
                // onDestroyView reads this value to persist the mode.
                this.mSelectedMode = 0;
            }
        } else if (view == this.mBtnMirror3D && !b_2.isChildFragmentShown(getChildFragmentManager(), Mirror3DFragment.class)) {
            CollageUtils.logSelectContent(this.appContext, "Click_Image_Mirror", "3D");
            CollageUtils.setVisibleOrGone(this.mSelected3D, true);
            CollageUtils.setVisibleOrGone(this.mSelected2D, false);
            if (this.mBtnMirror3D != null) {
                this.mBtnMirror3D.setAlpha(1.0f);
            }
            if (this.mBtnMirror2D != null) {
                this.mBtnMirror2D.setAlpha(0.4f);
            }
            Mirror3DFragment mirror3DFragment = (Mirror3DFragment) getChildFragmentManager().findFragmentByTag(Mirror3DFragment.class.getName());
            // Same reuse-or-create choice as the 2D branch, applied to the 3D child.
            if (getChildFragmentManager().findFragmentByTag(Mirror3DFragment.class.getName()) == null) {
                b_2.addFragment(getChildFragmentManager(), new Mirror3DFragment(), Mirror3DFragment.class, R.id.mirror_fragment);
            } else {
                b_2.setChildFragmentShown(getChildFragmentManager(), Mirror3DFragment.class, true);
                this.mBtnMirror3D.post(new Mirror3DRefreshRunnable(this, mirror3DFragment));
            }
            b_2.setChildFragmentShown(getChildFragmentManager(), Mirror2DFragment.class, false);
            this.mSelectedMode = 1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without a grid container, nothing is saved and the flip flag is left as onViewCreated
        // set it.
        if (this.gridContainerItem == null) {
            LogUtils.debug("ImageMirrorFragment", "onDestroyView: mGridContainerItem == null");
            return;
        }
        showCircleAnimView(false);
        MirrorImageItem mainItemFilter = ItemUtils.getMainItemFilter();
        if (mainItemFilter != null) {
            mainItemFilter.setFlipEnabled(false);
        }
        // Writes 0 or 1 into the container so the next onViewCreated can reopen the same tab.
        this.gridContainerItem.setMirrorCornerRadius(this.mSelectedMode);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // If editing is not ready, the fragment removes itself at once and skips all setup below.
        if (!isImageEditReady()) {
            AppCompatActivity appCompatActivity = this.activity;
            if (appCompatActivity != null) {
                b_2.removeFragment(appCompatActivity, ImageMirrorFragment.class);
                return;
            }
            return;
        }
        MirrorImageItem mainItemFilter = ItemUtils.getMainItemFilter();
        if (mainItemFilter != null) {
            mainItemFilter.setFlipEnabled(true);
        }
        // On screens exactly 480px wide, both tab labels shrink to size 12.
        if (DimensionUtils.getScreenWidth(this.appContext) == 480) {
            this.mBtnMirror2D.setTextSize(12.0f);
            this.mBtnMirror3D.setTextSize(12.0f);
        }
        CollageUtils.toUpperCaseText(this.mBtnMirror2D, this.appContext);
        CollageUtils.toUpperCaseText(this.mBtnMirror3D, this.appContext);
        String tagKey = "FRAGMENT_TAG";
        if (getArguments() != null) {
            getArguments().getString(tagKey);
        }
        View applyView = view.findViewById(R.id.mirror_apply);
        AnimCircleView animCircleView = (AnimCircleView) view.findViewById(R.id.mirror_circle_view);
        // The hint circle appears only while the preference is true (true by default) and the view
        // exists; its animation starts 200 ms later.
        if (Preferences.getPreferences(this.appContext).getBoolean("enabledShowMirrorAnimCircle", true) && animCircleView != null) {
            CollageUtils.setVisibleOrGone(animCircleView, true);
            animCircleView.setOnClickListener(this);
            animCircleView.postDelayed(new AnimCircleStartRunnable(this, animCircleView), 200);
        }
        if (applyView != null) {
            applyView.setOnClickListener(this);
        }
        // A second readiness check is made before gridContainerItem is dereferenced.
        if (!isImageEditReady()) {
            LogUtils.debug("ImageMirrorFragment", "initView return");
            return;
        }
        // performClick runs the listener set by the binding, so restoring the mode follows the
        // same path as a user tap. Any stored value other than 1 opens 2D.
        this.mSelectedMode = this.gridContainerItem.getMirrorCornerRadius();
        if (this.mSelectedMode == 1) {
            this.mBtnMirror3D.performClick();
        } else {
            this.mBtnMirror2D.performClick();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mirror_layout;
    }

    @Override
    protected ImageMirrorPresenter createPresenter() {
        return new ImageMirrorPresenter();
    }
}
