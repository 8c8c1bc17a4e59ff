/*
 * Adjusts the selected image with pixel nudges, zoom steps, 90-degree turns, a reset and a fine
 * rotation bar, sending each change to the presenter. onViewCreated locks the item view against
 * locking changes, swaps, hints and shapes while the panel is open. onDestroyView finishes the
 * edit through the presenter and then releases those locks. syncRotation maps an item's angle onto
 * the bar, and setZoomInEnabled and setZoomOutEnabled grey out the zoom buttons through the view
 * interface.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.widget.RotateScaleBar;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.presenter.ImageRotatePresenter;
import com.jalralin.collagemaker.mvp.view.ImageRotateView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageRotateFragment extends BaseAttachFragment<ImageRotateView, ImageRotatePresenter> implements ImageRotateView {
    /**
     * Size of one nudge in pixels, 3dp worked out in onViewCreated; it is 0 until then.
     */
    private int rotateStep;

    boolean rotating;

    AppCompatImageView mBtnZoomIn;

    AppCompatImageView mBtnZoomOut;

    RotateScaleBar mRotateScaleBar;

    TextView mTvRotate90;

    @Override
    protected String getLogTag() {
        return "ImageRotateFragment";
    }

    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        return new Rect(0, 0, viewWidth, viewHeight - DimensionUtils.dp2px(this.appContext, 180.0f));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rotate_layout;
    }

    @Override
    protected ImageRotatePresenter createPresenter() {
        return new ImageRotatePresenter();
    }

    public void onBtnClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_rotate90) {
            if (id != R.id.btn_reset) {
                switch (id) {
                    case R.id.btn_down:
                        // Screen y grows downward, so "down" adds the step and "up" subtracts it.
                        this.presenter.translate(0.0f, this.rotateStep);
                        return;
                    case R.id.btn_left:
                        this.presenter.translate((float) -this.rotateStep, 0.0f);
                        return;
                    case R.id.btn_right:
                        this.presenter.translate((float) this.rotateStep, 0.0f);
                        return;
                    case R.id.btn_up:
                        this.presenter.translate(0.0f, -this.rotateStep);
                        return;
                    case R.id.btn_zoomin:
                        // Zoom out uses about 1/1.05, so one zoom in followed by one zoom out
                        // leaves the scale roughly unchanged.
                        this.presenter.scale(1.05f);
                        return;
                    case R.id.btn_zoomout:
                        this.presenter.scale(0.952381f);
                        return;
                    default:
                        return;
                }
            } else {
                this.presenter.resetTransform();
                // The bar is zeroed as well so it matches the reset transform.
                this.mRotateScaleBar.setRotateValue(0.0f);
                return;
            }
        } else {
            // The bar is not touched here, because syncRotation takes the angle modulo 90 and a
            // quarter turn leaves that reading unchanged.
            this.presenter.rotate(90.0f);
        }
    }

    @Override
    public void setZoomInEnabled(boolean enabled) {
        // Acts only when the state actually changes. Disabled buttons get the lighter grey 174 and
        // enabled ones the darker 72.
        if (this.mBtnZoomIn != null && this.mBtnZoomIn.isEnabled() != enabled) {
            this.mBtnZoomIn.setEnabled(enabled);
            int value = 174;
            if (enabled) {
                value = 72;
            }
            this.mBtnZoomIn.setColorFilter(Color.rgb(value, value, value));
        }
    }

    @Override
    public void setZoomOutEnabled(boolean enabled) {
        if (this.mBtnZoomOut != null && this.mBtnZoomOut.isEnabled() != enabled) {
            this.mBtnZoomOut.setEnabled(enabled);
            int value = 174;
            if (enabled) {
                value = 72;
            }
            this.mBtnZoomOut.setColorFilter(Color.rgb(value, value, value));
        }
    }

    public void onClickBtnApply(View view) {
        b_2.removeFragment(this.activity, ImageRotateFragment.class);
        LogUtils.debug("TesterLog-Filter", "点击应用滤镜按钮");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug("ImageRotateFragment", "onDestroyView");
        // The edit is finished before the item view is unlocked below.
        this.presenter.finishEdit();
        setItemViewInteractive(false);
        if (this.itemView != null) {
            this.itemView.setLocked(false);
            this.itemView.setSwapDisabled(false);
            this.itemView.setSuppressHints(false);
            this.itemView.setIgnoreShapes(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.itemView != null) {
            // These locks stay on until onDestroyView releases them.
            this.itemView.setLocked(true);
            this.itemView.setSwapDisabled(true);
            this.itemView.setSuppressHints(true);
            this.itemView.setIgnoreShapes(true);
        }
        CollageUtils.capitalizeFirst(this.mTvRotate90, this.appContext);
        this.rotateStep = DimensionUtils.dp2px(this.appContext, 3.0f);
        // Posted so the bar update runs on its message queue after the current pass, not during
        // onViewCreated.
        this.mRotateScaleBar.post(new RotateBarUpdater(this));
        this.mRotateScaleBar.setOnRotateChangedListener(new RotateScaleListener(this));
    }

    public void syncRotation(GridImageItem item) {
        if (item != null) {
            item.saveMatrixValues();
            // Map the angle into the scale bar's range around zero
            float value = item.getRotation2() % 90.0f;
            // Angles above 45 map to negative values and angles below -45 to positive ones,
            // giving a range of about -45 to 45. For example 80 shows as -10, 30 as 30 and -60 as
            // 30. Whole turns of 90 are left to the rotate90 button.
            if (value > 45.0f) {
                value -= 90.0f;
            } else if (value < -45.0f) {
                value += 90.0f;
            }
            this.mRotateScaleBar.setRotateValue(value);
        }
    }
}
