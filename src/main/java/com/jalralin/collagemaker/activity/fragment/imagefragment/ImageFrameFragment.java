/*
 * Builds a horizontal strip of frame-shape buttons and a seek bar that let the user pick a frame
 * for the current collage cell and set its ratio. Item 0 in the strip turns the frame off and
 * hands the display area to the presenter's position mode. Any other index asks the presenter to
 * crop with that shape and the current ratio. The selected index and ratio start from the grid
 * container item when one is attached. Each click keeps the strip highlight and the seek bar in
 * step, and the apply and cancel buttons end the edit through the presenter.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.presenter.ImageFramePresenter;
import com.jalralin.collagemaker.mvp.view.ImageFrameView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageFrameFragment extends BaseAttachFragment<ImageFrameView, ImageFramePresenter> implements View.OnClickListener, ImageFrameView {
    /**
     * Icons and names are parallel arrays read with the same index, so both must keep the same
     * order and length; index 0 is the no-frame entry.
     */
    private static final int frameIconIds[] = {R.drawable.ic_icon_none, R.drawable.ic_layout_1_01, R.drawable.ic_layout_1_02, R.drawable.ic_layout_1_03, R.drawable.ic_layout_1_04, R.drawable.ic_layout_1_05, R.drawable.ic_layout_1_06, R.drawable.ic_layout_1_07, R.drawable.ic_layout_1_08, R.drawable.ic_layout_1_09, R.drawable.ic_layout_1_10, R.drawable.ic_layout_1_11, R.drawable.ic_layout_1_12, R.drawable.ic_layout_1_13, R.drawable.ic_layout_1_14};
    public static final int frameNameIds[] = {R.string.frame_none, R.string.frame_s1, R.string.frame_s2, R.string.frame_s3, R.string.frame_s4, R.string.frame_s5, R.string.frame_s6, R.string.frame_s7, R.string.frame_s8, R.string.frame_s9, R.string.frame_s10, R.string.frame_s11, R.string.frame_s12, R.string.frame_s13, R.string.frame_s14};
    /**
     * Ratio passed to applyCropFrame and shown on the seek bar; the 0.75 default gives progress 30
     * - 20 = 10 when no container item overrides it.
     */
    float frameRatio = 0.75f;
    /**
     * Position in itemLayouts, and so in both arrays, of the highlighted frame; 0 means no frame.
     */
    int selectedIndex = 0;
    /**
     * Filled in onViewCreated in array order, so a layout's position here equals its frame index.
     */
    private List<LinearLayout> itemLayouts = new ArrayList();
    private SeekBar seekBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frame_layout;
    }

    @Override
    protected ImageFramePresenter createPresenter() {
        return new ImageFramePresenter();
    }

    @Override
    protected String getLogTag() {
        return "ImageFrameFragment";
    }

    @Override
    public void onClick(View v) {
        // The loop repaints every item, white for the clicked layout and grey for all others, so
        // only one stays highlighted.
        int index = 0;
        for (LinearLayout ll : this.itemLayouts) {
            if (ll == v) {
                this.selectedIndex = index;
                ((ImageView) ll.getChildAt(0)).setColorFilter(Color.rgb(255, 255, 255));
                ((TextView) ll.getChildAt(1)).setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                ((ImageView) ll.getChildAt(0)).setColorFilter(Color.rgb(85, 85, 85));
                ((TextView) ll.getChildAt(1)).setTextColor(Color.parseColor("#555555"));
            }
            index++;
        }
        // Index 0 drops the frame by going back to position mode; other indices crop to that shape
        // with the current ratio and a fixed 1.0 as the last argument.
        if (this.selectedIndex == 0) {
            this.presenter.applyPositionMode(this.maxDisplayRect);
        } else {
            this.presenter.applyCropFrame(this.maxDisplayRect, this.selectedIndex, this.frameRatio, 1.0f);
        }
        // Runs after the presenter call so the seek bar shows or hides for the new selection.
        updateSeekBar(this.selectedIndex);
        LogUtils.debug("TesterLog-Frame", this.selectedIndex > 0 ? new StringBuilder().append("选择Frame类型：").append(this.selectedIndex).toString() : "关闭Frame");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout frameListLayout = (LinearLayout) view.findViewById(R.id.frame_list_layout);
        List<View> list = new ArrayList();
        // The 2.5 dp gap is converted to pixels once and used as the top margin between each icon
        // and its label.
        int padding = DimensionUtils.dpToPx(this.appContext, 2.5f);
        for (int i = 0; i < frameIconIds.length; i++) {
            RippleImageView iconImageView = new RippleImageView(this.appContext);
            iconImageView.setScaleType(ImageView.ScaleType.CENTER);
            iconImageView.setImageResource(frameIconIds[i]);
            iconImageView.setColorFilter(Color.rgb(85, 85, 85));
            TextView textView = new TextView(this.appContext);
            // 17 is Gravity.CENTER, and orientation 1 below is vertical, so each icon sits
            // centered above its label.
            textView.setGravity(17);
            textView.setText(frameNameIds[i]);
            textView.setTextColor(Color.parseColor("#555555"));
            textView.setTextSize(10.0f);
            LinearLayout fl = new LinearLayout(this.appContext);
            fl.setOrientation(1);
            fl.setBackgroundResource(R.drawable.touch_overlay_rectangle_dark);
            fl.setGravity(17);
            fl.setOnClickListener(this);
            fl.addView(iconImageView);
            fl.addView(textView);
            // Each item is a fixed dimension wide and matches the strip height (-1 is
            // MATCH_PARENT); the icon and label wrap their content (-2).
            fl.setLayoutParams(new LinearLayout.LayoutParams((int) this.activity.getResources().getDimension(R.dimen.frame_shape_type_item_width), -1));
            iconImageView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = padding;
            textView.setLayoutParams(layoutParams);
            frameListLayout.addView(fl);
            this.itemLayouts.add(fl);
            list.add(fl);
        }
        int screenWidth = DimensionUtils.getScreenWidth(this.appContext);
        int count = list.size();
        // temp is the whole number of items that fit across the screen plus 0.5, since the
        // division is done in integers first. When the strip holds at least that many, every item
        // is resized so temp items span the screen, leaving half an item showing at the edge.
        // Example: a 1080 px screen and 200 px item width give 1080 / 200 = 5 and temp 5.5, so
        // with 15 items each one becomes (int)(1080 / 5.5) = 196 px wide.
        float temp = screenWidth / getResources().getDimensionPixelSize(R.dimen.frame_icon_item_layout_width) + 0.5f;
        if (((float) count) >= temp) {
            int width = (int) (((float) screenWidth) / temp);
            for (View child : list) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                lp.width = width;
                child.setLayoutParams(lp);
            }
        }
        this.seekBar = (SeekBar) view.findViewById(R.id.frame_seekbar);
        this.seekBar.setMax(20);
        // Takes the shape index and ratio of the cell being edited, so reopening the panel shows
        // its current frame.
        if (this.gridContainerItem != null) {
            this.selectedIndex = this.gridContainerItem.getMaskShapeIndex();
            this.frameRatio = this.gridContainerItem.getFrameRatio();
        }
        // frame ratio 0.5..1.0 maps onto progress 0..20
        this.seekBar.setProgress((int) ((this.frameRatio * 40.0f) - 20.0f));
        // A restored index outside the 15 items throws from get; the exception is printed and
        // nothing is highlighted, and view setup goes on.
        try {
            LinearLayout frameSpaceLayout = this.itemLayouts.get(this.selectedIndex);
            ((ImageView) frameSpaceLayout.getChildAt(0)).setColorFilter(Color.rgb(255, 255, 255));
            ((TextView) frameSpaceLayout.getChildAt(1)).setTextColor(Color.parseColor("#FFFFFF"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateSeekBar(this.selectedIndex);
        // The listener is attached last, so the setProgress calls above do not reach it.
        this.seekBar.setOnSeekBarChangeListener(new ImageFrameSeekListener(this));
    }

    @Override
    public void onDestroyView() {
        // The list is refilled on every onViewCreated, so clearing it here keeps indices from
        // pointing at layouts of a destroyed view.
        this.itemLayouts.clear();
        super.onDestroyView();
    }

    @Override
    protected Rect createDisplayRect(int width, int height) {
        // The display area keeps the full canvas width and cuts a 124 dp strip off the bottom of
        // the height.
        return new Rect(0, 0, width, height - DimensionUtils.dpToPx(this.appContext, 124.0f));
    }

    protected void updateSeekBar(int selectedIndex) {
        // The seek bar hides when the main item is locked in crop mode and also when no frame is
        // chosen. Otherwise it reappears with progress recomputed from frameRatio, so a ratio of
        // 1.0 gives 20.
        if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
            this.seekBar.setVisibility(View.INVISIBLE);
        } else if (selectedIndex > 0) {
            this.seekBar.setVisibility(View.VISIBLE);
            this.seekBar.setMax(20);
            this.seekBar.setProgress((int) ((this.frameRatio * 40.0f) - 20.0f));
        } else {
            this.seekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Apply keeps the frame and cancel puts back the state saved when the panel opened.
     */
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                this.presenter.applyFrame();
                return;
            case R.id.btn_cancel:
                this.presenter.cancelFrame();
                return;
            // Clicks from any other view id are ignored.
            default:
                return;
        }
    }
}
