/*
 * Shows two sliders for the free-layout border editor: one sets a border scale and the other a
 * spacing value, and each change is passed to FreeBorderPresenter while the slider moves. When the
 * view is created, and each time the fragment is unhidden, the spacing icon and slider are enabled
 * or greyed depending on whether any free items exist.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.freeedit.FreeBorderPresenter;
import com.jalralin.collagemaker.view.BorderView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBorderFragment extends FreeBaseFragment<BorderView, FreeBorderPresenter>
        implements BorderView, SeekBar.OnSeekBarChangeListener {

    TextView mBorderLevel;

    SeekBar mBorderSeekbar;

    TextView mSpaceLevel;

    SeekBar mSpaceSeekbar;

    //调整边框的View区域
    LinearLayout mBorderLayout;

    AppCompatImageView mSpaceIcon;

    /**
     * Runs on view creation and each time the fragment is shown again, because free items can be
     * added or removed while it is hidden. The border layout is always passed false here; only the
     * spacing controls depend on the item count, and an empty item list greys them.
     */
    private void updateEnabledState() {
        boolean enabled = false;
        CollageUtils.setVisibleOrGone(mBorderLayout, enabled);
        enabled = ItemUtils.getFreeItems().size() > 0;
        updateTintButtons(enabled);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_border_layout;
    }

    @Override
    protected String getLogTag() {
        return "FreeBorderFragment";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            updateEnabledState();
        }
    }

    @Override
    protected FreeBorderPresenter createPresenter() {
        return new FreeBorderPresenter((ImageFreeActivity)getActivity());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // One listener serves both sliders, so the source is matched by identity. The border value
        // is sent as a fraction, so progress 50 becomes a scale of 0.5, while spacing is sent as
        // the raw progress.
        if (seekBar == mBorderSeekbar) {
            mBorderLevel.setText(String.valueOf(progress));
            presenter.setBorderScale(progress / 100.0f);
        } else if (seekBar == mSpaceSeekbar) {
            mSpaceLevel.setText(String.valueOf(progress));
            presenter.setBorderProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CollageUtils.setAvenirBlackTypeface2(appContext, mBorderLevel);
        CollageUtils.setAvenirBlackTypeface2(appContext, mSpaceLevel);

        //初始化间距progress
        int mSpaceProgress = Preferences.getPreferences(appContext)
                .getInt("FreeBorderProgress", 20);
        // The stored spacing, default 20, is set before the listener is attached below, so this
        // setProgress does not reach onProgressChanged and does not resend the value to the
        // presenter.
        mSpaceSeekbar.setProgress(mSpaceProgress);
        mSpaceLevel.setText(String.valueOf(mSpaceProgress));
        updateEnabledState();

        mBorderSeekbar.setOnSeekBarChangeListener(this);
        mSpaceSeekbar.setOnSeekBarChangeListener(this);
    }

    public void updateTintButtons(boolean enabled) {
        // Plain white tint (255) when enabled and grey (174) when disabled. Only the spacing
        // slider is enabled or disabled here; the border slider is left as it is.
        int imageLevel = enabled ? 255 : 174;
        mSpaceIcon.setColorFilter(Color.rgb(imageLevel, imageLevel, imageLevel));
        mSpaceSeekbar.setEnabled(enabled);
    }
}
