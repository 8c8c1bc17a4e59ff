/*
 * Panel for the selected text item's background. It offers a row of preset color circles, a row of
 * gradient circles, and a seek bar for background opacity. After view creation, initViews2 builds
 * both rows and loads the item's color, gradient index and opacity progress, and updateFromItem
 * repeats that load for another item. refreshSelection then borders the matching circles in one of
 * the two rows, using selectedColor, selectedDrawable and selectedGradientIndex. Opacity drags by
 * the user go to the presenter, while progress set from code only moves the seek bar and its
 * label. Progress p is shown as an opacity of 100 - p percent.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.base.BaseMvpPanel;
import com.jalralin.collagemaker.activity.widget.ColorCircleView;
import com.jalralin.collagemaker.backgrounds.pattern.BackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.GradientBackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.view.ITextBackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.TextBackgroundPresenter;
import com.obrobex.funnyad.effects.ViewLayoutUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class TextBackgroundPanel extends BaseMvpPanel<ITextBackgroundView, TextBackgroundPresenter>
        implements ITextBackgroundView, SeekBar.OnSeekBarChangeListener {

    LinearLayout mColorLayout;
    LinearLayout mGradientLayout;
    SeekBar mOpacitySeekbar;
    TextView mTvOpacity;
    TextView mTvTextOpacity;
    TextView mTvTextBg;
    /**
     * Color whose circle gets a border when no gradient is selected, compared by exact int value
     * against each color circle's tag.
     */
    int selectedColor;

    /**
     * Index compared against each gradient circle's offset, where -1 means none. refreshSelection
     * resets it to -1 after each pass, so a loaded value marks a gradient only for the pass right
     * after the load.
     */
    private int selectedGradientIndex = -1;

    /**
     * Gradient circle tags are compared with this by reference, not by equals.
     */
    Drawable selectedDrawable;

    /**
     * One color circle is built per entry, in this order. The first value is also the color forced
     * for fixed-width items.
     */
    private static final int[] PRESET_COLORS = new int[]{
            0xFFFFFFEC,
            0xFFFFFFFF,
            0xFF000000,
            0xFF4E4E4E,
            0xFFBBBBBB,
            0xFFCB1E22,
            0xFFFF5A5F,
            0xFFFF458E,
            0xFFFD6915,
            0xFFFFAEAE,
            0xFFFFBB00,
            0xFFFFE531,
            0xFFFFF391,
            0xFF5CECCD,
            0xFF37CEE1,
            0xFF2B5BB0,
            0xFF2257FF,
            0xFF8A9CFF,
            0xFF8328EB,
            0xFFE441FF,
            0xFF303290,
            0xFF8941FF,
            0xFFA22E9F,
            0xFF72321E,};


    /**
     * Runs once from onViewCreated. The seek bar listener is attached before the setProgress call
     * below, and that call only changes the bar because onProgressChanged ignores changes not made
     * by the user.
     */
    private void initViews2() {
        CollageUtils.toUpperCaseText(mTvTextBg, appContext);
        CollageUtils.toUpperCaseText(mTvTextOpacity, appContext);

        CollageUtils.setRobotoMediumFont(appContext, mTvTextBg);
        CollageUtils.setRobotoMediumFont(appContext, mTvTextOpacity);

        mOpacitySeekbar.setOnSeekBarChangeListener(this);
        // Default label before any item is loaded: progress 0 is shown as 100%.
        mTvOpacity.setText(String.format("%s%%", String.valueOf(100)));
        for (int color : PRESET_COLORS) {
            final ColorCircleView colorView = new ColorCircleView(getContext());
            // The Integer tag is the circle's color. refreshSelection unboxes it, so every circle
            // in this row must carry one.
            colorView.setTag(color);
            colorView.setDiameter(DimensionUtils.dpToPx(appContext, 47.0F));
            mColorLayout.addView(colorView, ViewLayoutUtils.createLayoutParams(appContext, 58, 48));
            colorView.setOnClickListener(new TextBackgroundColorListener(this));
        }

        List<BackgroundItem> gradientPatterns = PatternManager.getGradientPatterns();
        for (int i = 0; i < gradientPatterns.size(); i++) {
            // Every entry must be a GradientBackgroundItem or this cast throws. Null entries are
            // skipped but still use up an index, so offsets can have gaps.
            GradientBackgroundItem gradientPatternItem = (GradientBackgroundItem) gradientPatterns.get(i);
            if (gradientPatternItem != null) {
                Drawable gradientDrawable;
                // The pattern_gradient_14 resource is always drawn left to right, whatever
                // orientation the item holds.
                if (gradientPatternItem.getResourceId() == R.drawable.pattern_gradient_14) {
                    gradientDrawable = b_2.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                            gradientPatternItem.getColors());
                } else {
                    gradientDrawable = b_2.createGradientDrawable(gradientPatternItem.getOrientation(), gradientPatternItem.getColors());
                }
                // No circle is added when no drawable comes back.
                if (gradientDrawable != null) {
                    final ColorCircleView pattern = new ColorCircleView(getContext());
                    // The drawable is the tag and the list index i is the offset, and
                    // refreshSelection can match a gradient circle by either one.
                    pattern.setTag(gradientDrawable);
                    pattern.setOffset(i);
                    pattern.setDiameter(DimensionUtils.dpToPx(appContext, 47.0F));
                    mGradientLayout.addView(pattern, ViewLayoutUtils.createLayoutParams(appContext, 58, 48));
                    pattern.setOnClickListener(new TextBackgroundDrawableListener(this));
                }
            }
        }



        TextItem textItem = ItemUtils.getSelectedTextItem();
        if (null != textItem) {

            // The item's background resource id goes straight into the index that is compared with
            // gradient offsets.
            selectedColor = textItem.getBackgroundColor();
            selectedGradientIndex = textItem.getBackgroundResId();
            int progress = textItem.getBackgroundProgress();

            // Fixed-width items always show the first preset color, no gradient and progress 0,
            // whatever they store.
            if (textItem.isFixedWidth()) {
                selectedColor = 0xFFFFFFEC;
                selectedGradientIndex = -1;
                progress = 0;
            }
            mOpacitySeekbar.setProgress(progress);
            // Example: a stored progress of 25 shows 75%.
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
        }
        // An index of 0 or more selects the gradient row, otherwise the color row. With no item
        // selected the fields keep their defaults (color 0, index -1), so the color row is used.
        refreshSelection(selectedGradientIndex >= 0);
    }

    // Colors are bordered when no gradient is selected, gradients only when one is
    final void refreshSelection(boolean nojustUI) {
        for (int i = 0; i < mColorLayout.getChildCount(); i++) {
            View childAt = mColorLayout.getChildAt(i);
            if (childAt != null && (childAt instanceof ColorCircleView)) {
                ColorCircleView colorCircleView = (ColorCircleView) childAt;
                boolean selected;
                // The unboxing assumes an Integer tag. Example: with the flag false and
                // selectedColor 0xFFFF5A5F, only that circle gets a border.
                if (nojustUI || ((Integer) colorCircleView.getTag()).intValue() != selectedColor) {
                    selected = false;
                } else {
                    selected = true;
                }
                colorCircleView.setHasBorder(selected);
                // Color and drawable are reapplied on every pass, not only when the border
                // changes.
                colorCircleView.setCircleColor(((Integer) colorCircleView.getTag()).intValue());
            }
        }
        for (int i = 0; i < mGradientLayout.getChildCount(); i++) {
            View childAt = mGradientLayout.getChildAt(i);
            if (childAt != null && (childAt instanceof ColorCircleView)) {
                ColorCircleView colorCircleView = (ColorCircleView) childAt;
                // A circle is bordered only when the flag is true and its tag is selectedDrawable
                // itself or its offset equals the index. Example: index 3 with the flag true
                // borders the circle at offset 3.
                colorCircleView.setHasBorder(nojustUI && (colorCircleView.getTag() == this.selectedDrawable || colorCircleView.getOffset() == this.selectedGradientIndex));
                colorCircleView.setCircleDrawable((Drawable) colorCircleView.getTag());
            }
        }
        // Because the index is cleared here, a later call made without a fresh load can match a
        // gradient only through selectedDrawable.
        this.selectedGradientIndex = -1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags reach the presenter. The setProgress calls in updateFromItem and
        // refreshOpacity arrive with fromUser false, and the label they set stays as it is.
        if (fromUser) {
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
            presenter.applyAlpha(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only logs the final value, since each step was already applied during the drag.
        LogUtils.logInfo("TextBackgroundPanel", "change bg opacity end : " + seekBar.getProgress());
    }

    @Override
    public void refreshOpacity() {
        // Re-reads the item's progress, showing fixed-width items as 0. It does nothing if the
        // seek bar is unbound or no item is selected.
        TextItem currentTextItem=ItemUtils.getSelectedTextItem();
        if (mOpacitySeekbar != null && currentTextItem != null) {
            int progress;
            if (currentTextItem.isFixedWidth()) {
                progress = 0;
            } else {
                progress = currentTextItem.getBackgroundProgress();
            }
            mOpacitySeekbar.setProgress(progress);
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
        }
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
    protected int getLayoutId() {
        return R.layout.fragment_text_bg_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two rows are built only here, so they are created once per view.
        initViews2();
    }

    @Override
    protected boolean shouldRestoreItemView() {
        return false;
    }

    @Override
    protected boolean shouldRestoreAdLayout() {
        return false;
    }


    /**
     * Same load as the end of initViews2, but without rebuilding the rows. A null item still
     * reruns refreshSelection with the current fields, and since the index was cleared to -1, that
     * pass selects the color row.
     */
    public void updateFromItem(TextItem textItem) {
        if (textItem != null) {
            selectedColor = textItem.getBackgroundColor();
            selectedGradientIndex = textItem.getBackgroundResId();
            int progress = textItem.getBackgroundProgress();
            if (textItem.isFixedWidth()) {
                selectedColor = 0xFFFFFFEC;
                selectedGradientIndex = -1;
                progress = 0;
            }
            mOpacitySeekbar.setProgress(progress);
            mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
        }
        refreshSelection(selectedGradientIndex >= 0);
    }

    @Override
    protected TextBackgroundPresenter createPresenter() {
        return new TextBackgroundPresenter();
    }

}
