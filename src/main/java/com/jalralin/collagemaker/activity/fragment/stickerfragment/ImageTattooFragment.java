/*
 * Edits the selected tattoo sticker through a TattooPresenter, with one seek bar shared by two
 * modes: eraser mode sets the eraser size and opacity mode sets the sticker alpha. The fragment's
 * own layout has the eraser, opacity and add buttons, while the undo/redo row, toolbar,
 * apply/cancel buttons and eraser preview are looked up in the host activity. onViewCreated
 * restores the saved mode, wires every listener and only then applies the mode. onDestroyView
 * detaches the activity-owned listeners and hides those views. The mode flag survives recreation
 * through onSaveInstanceState.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.presenter.TattooPresenter;
import com.jalralin.collagemaker.mvp.view.TattooView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageTattooFragment extends BaseAttachFragment<TattooView, TattooPresenter>
        implements TattooView, View.OnClickListener, SeekBarWithTextView.OnSeekChangeListener {
    AppCompatImageView mBtnAdd;
    LinearLayout mBtnEraser;
    LinearLayout mBtnOpacity;
    SeekBarWithTextView mSeekBar;
    private EraserPreView eraserPreview;
    private View toolBarLayout;

    private View undoButton;
    private View redoButton;
    private View undoLayout;
    private TextView tattooCancelButton;
    private TextView tattooApplyButton;

    /**
     * True while the seek bar drives the eraser size, false while it drives opacity; it is saved
     * under the key mEnableEraser.
     */
    private boolean enableEraser;
    /**
     * Time of the last updateDisplaySize call that showed the exit tip; 0 until the first call.
     */
    private long lastBackPressTime = 0L;

    /**
     * Stores the mode and passes it to the presenter, shows the undo/redo row only in eraser mode,
     * and hides the seek bar's text in that mode. The rest depends on whether a sticker is
     * selected.
     */
    private void setEraserMode(boolean enable) {
        enableEraser = enable;
        presenter.setEraserEnabled(enable);

        CollageUtils.setVisibleOrGone(undoLayout, enable);
        mSeekBar.setTextVisible(!enable);

        EmojiItem emojiItem = ItemUtils.getSelectedSticker();
        if (emojiItem != null) {
            mBtnEraser.setEnabled(true);
            mBtnOpacity.setEnabled(true);
            mSeekBar.setSeekBarEnabled(true);

            // Eraser widths from 15 to 60 map to progress 0 to 100, e.g. width 37.5 gives (22.5 *
            // 100 / 45) = 50. Opacity shows 100 minus alpha percent, e.g. alpha 0.75 gives 100 -
            // 75 = 25. onProgressChanged applies the inverse of each formula.
            int progress = enable ? (int) ((emojiItem.getStrokeWidth() - 15.0f) * 100f / 45f) : (100 - (int) (emojiItem.getAlpha() * 100));
            mSeekBar.setProgress(progress);

            ((ImageView) mBtnEraser.getChildAt(0)).setColorFilter(enable
                    ? Color.rgb(42, 203, 234)
                    : Color.rgb(255, 255, 255));
            ((TextView) mBtnEraser.getChildAt(1)).setTextColor(getResources().getColor(enable
                    ? R.color.color_2acbea
                    : R.color.white_color));

            ((ImageView) mBtnOpacity.getChildAt(0)).setColorFilter(!enable
                    ? Color.rgb(42, 203, 234)
                    : Color.rgb(255, 255, 255));
            ((TextView) mBtnOpacity.getChildAt(1)).setTextColor(getResources().getColor(!enable
                    ? R.color.color_2acbea
                    : R.color.white_color));

        } else {
            // With no selected sticker both mode buttons and the seek bar are disabled, progress
            // goes to 0 and both buttons are grayed, whichever mode is stored.
            mBtnEraser.setEnabled(false);
            mBtnOpacity.setEnabled(false);
            mSeekBar.setSeekBarEnabled(false);
            mSeekBar.setProgress(0);
            ((ImageView) mBtnEraser.getChildAt(0)).setColorFilter(Color.rgb(72, 72, 72));
            ((TextView) mBtnEraser.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_font_color));

            ((ImageView) mBtnOpacity.getChildAt(0)).setColorFilter(Color.rgb(72, 72, 72));
            ((TextView) mBtnOpacity.getChildAt(1)).setTextColor(getResources().getColor(R.color.text_font_color));
        }
    }

    @Override
    protected String getLogTag() {
        return "ImageTattooFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tattoo_edit_layout;
    }

    @Override
    protected boolean isAdLayoutEnabled() {
        return true;
    }

    @Override
    public void setToolBarClickable(boolean clickable) {
        // toolBarLayout is found in the activity only in onViewCreated, so calls made before then
        // are ignored.
        if (toolBarLayout != null) {
            toolBarLayout.setClickable(clickable);
        }
    }

    @Override
    public void onStopTracking(SeekBarWithTextView seekBar) {
        // Hides the preview in either mode; onStartTracking only ever shows it in eraser mode.
        CollageUtils.setVisibleOrGone(eraserPreview, false);
    }

    @Override
    protected Rect createDisplayRect(int width, int height) {
        // Leaves the full width but takes 252.5 dp, converted to pixels, off the bottom of the
        // area given to the image.
        return new Rect(0, 0, width, height - DimensionUtils.dpToPx(appContext, 252.5f));
    }

    @Override
    public void onClick(View v) {

        // ignore rapid repeated clicks
        if (!ThrottleGate.isAllowed("sclick:button-click") || isOperationEnabled() || !isAdded()) {
            return;
        }

        // The ids mix views from this layout (eraser, opacity, add) and from the activity (cancel,
        // apply, undo, redo); each case first logs a select-content event named after the button,
        // then acts.
        switch (v.getId()) {
            case R.id.btn_tattoo_cancel:
                CollageUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Cancel");
                presenter.cancelTattoo();
                break;
            case R.id.btn_tattoo_apply:
                CollageUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Apply");
                presenter.applyTattoo();
                break;

            // The eraser and opacity buttons only switch the mode; setEraserMode also forwards the
            // new mode to the presenter.
            case R.id.btn_tattoo_eraser:
                CollageUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Eraser");
                setEraserMode(true);
                break;
            case R.id.btn_tattoo_opacity:
                CollageUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Opacity");
                setEraserMode(false);
                break;
            case R.id.btn_add_tattoo:
                CollageUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Add");
                presenter.addTattoo();
                break;

            case R.id.doodle_undo:
                CollageUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Undo");
                presenter.undoTattoo();
                break;
            case R.id.doodle_redo:
                CollageUtils.logSelectContent(getContext(), "Click_Image_Tattoo", "Redo");
                presenter.redoTattoo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // These buttons belong to the activity's view tree and outlive this fragment's view, so
        // their listeners to this fragment are removed here and the undo row and toolbar are
        // hidden.
        super.onDestroyView();

        if (tattooApplyButton != null) {
            tattooApplyButton.setOnClickListener(null);
        }

        if (tattooCancelButton != null) {
            tattooCancelButton.setOnClickListener(null);
        }

        if (undoButton != null) {
            undoButton.setOnClickListener(null);
        }

        if (redoButton != null) {
            redoButton.setOnClickListener(null);
        }

        CollageUtils.setVisibleOrGone(undoLayout, false);
        CollageUtils.setVisibleOrGone(toolBarLayout, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is written only when a bundle is given; onViewCreated reads it back with false
        // as the default.
        if (outState != null) {
            outState.putBoolean("mEnableEraser", enableEraser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restored before anything else, because setEraserMode at the end of this method applies
        // it.
        if (savedInstanceState != null) {
            enableEraser = savedInstanceState.getBoolean("mEnableEraser", false);
        }

        // Each of these views is looked up in the activity, not in this fragment's layout, so any
        // of them may be null; the listener and preview code checks for that.
        eraserPreview = activity.findViewById(R.id.tattoo_eraser_preview);
        undoLayout = activity.findViewById(R.id.doodle_undo_layout);
        undoButton = activity.findViewById(R.id.doodle_undo);
        redoButton = activity.findViewById(R.id.doodle_redo);

        CollageUtils.setVisibleOrGone(undoLayout, true);
        if (undoButton != null) {
            undoButton.setOnClickListener(this);
        }

        if (redoButton != null) {
            redoButton.setOnClickListener(this);
        }

        toolBarLayout = activity.findViewById(R.id.tattoo_tool_bar_layout);
        CollageUtils.setVisibleOrGone(toolBarLayout, true);

        tattooCancelButton = activity.findViewById(R.id.btn_tattoo_cancel);
        tattooApplyButton = activity.findViewById(R.id.btn_tattoo_apply);

        CollageUtils.toUpperCaseText(tattooCancelButton, appContext);
        CollageUtils.toUpperCaseText(tattooApplyButton, appContext);

        if (tattooCancelButton != null) {
            tattooCancelButton.setOnClickListener(this);
        }

        if (tattooApplyButton != null) {
            tattooApplyButton.setOnClickListener(this);
        }

        // mSeekBar is a required binding and so is used without a null check; progress starts at 0
        // until setEraserMode sets the mode's real value.
        mSeekBar.setProgressDrawable(R.drawable.bg_progressbar_tattoo);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekChangeListener(this);

        if (mBtnEraser != null) {
            mBtnEraser.setOnClickListener(this);
        }

        if (mBtnOpacity != null) {
            mBtnOpacity.setOnClickListener(this);
        }

        if (mBtnAdd != null) {
            mBtnAdd.setOnClickListener(this);
        }

        // Comes last, since it sets progress, enabled state and colors on the views set up above
        // and tells the presenter the restored mode.
        setEraserMode(enableEraser);
    }

    /**
     * Acts on a second call within 3000 ms of the one that showed the exit tip: e.g. a tip at
     * t=10000 followed by a call at t=12500 cancels the tattoo, while a call at t=13500 shows the
     * tip again and resets the time.
     */
    public void updateDisplaySize() {
        if (System.currentTimeMillis() - lastBackPressTime < 3000) {
            presenter.cancelTattoo();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            CustomToast.makeText(appContext, R.string.exit_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as tapping the opacity button, but without logging or the click gate.
     */
    public void selectOpacityMode() {
        setEraserMode(false);
    }

    /**
     * Re-attaches the apply and cancel listeners, which onDestroyView removes.
     */
    public void restoreClickListeners() {
        if (tattooApplyButton != null) {
            tattooApplyButton.setOnClickListener(this);
        }

        if (tattooCancelButton != null) {
            tattooCancelButton.setOnClickListener(this);
        }
    }

    /**
     * mBtnAdd is dereferenced without a null check, so this must run while the view binding is in
     * place.
     */
    public void resetTattooState() {

        setEraserMode(false);
        mBtnAdd.setEnabled(false);
    }

    @Override
    protected TattooPresenter createPresenter() {
        return new TattooPresenter();
    }

    @Override
    public void onProgressChanged(SeekBarWithTextView seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as setProgress in setEraserMode, are ignored, so showing a
        // sticker's current value does not send it back to the presenter.
        if (!fromUser) {
            return;
        }

        if (enableEraser) {
            if (eraserPreview != null) {
                // Inverse of the mapping in setEraserMode, e.g. progress 50 gives 15 + 0.5 * 45 =
                // 37.5; the presenter only receives it when the preview view was found.
                float eraserSize = 15.0f + progress / 100.0f * 45.0f;
                eraserPreview.setEraserSize(eraserSize);
                presenter.setEraserSize(eraserSize);
            }

        } else {
            // Progress is inverted into alpha, e.g. progress 25 gives 0.75 and progress 0 gives
            // full opacity 1.0.
            presenter.setOpacity((100 - progress) / 100.0f);
        }
    }

    @Override
    public void onStartTracking(SeekBarWithTextView seekBar) {

        // The eraser preview appears only while dragging in eraser mode. onStopTracking hides it
        // again.
        if (enableEraser && eraserPreview != null) {
            eraserPreview.setVisibility(View.VISIBLE);
            // Sized from the current progress, with the same formula as onProgressChanged, so the
            // preview matches before the first drag step.
            float eraserSize = 15.0f + seekBar.getProgress() / 100.0f * 45.0f;
            eraserPreview.setEraserSize(eraserSize);
        }
    }
}
