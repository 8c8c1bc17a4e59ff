/*
 * Wraps a SeekBar, whose progress always starts at 0, so callers can work in a range from min to
 * max. The bar holds value minus min, and getProgress adds min back. The value label is refreshed
 * on each change, and the bar's callbacks go to one optional listener with the shifted value.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar over a value range that may start below zero, with the current value shown as text
 * beside it. Progress values are in the range, for example -50 to 50.
 */
public class SeekBarWithTextView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar seekBar;
    private final TextView textView;
    private int min = 0;
    private OnSeekChangeListener listener;

    public SeekBarWithTextView(Context context) {
        this(context, null);
    }

    public SeekBarWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // 32 dp in pixels, which keeps the label from shrinking for short numbers.
        textView.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateText();
    }

    /**
     * The value is read before min changes and set again after, so it keeps its meaning. For
     * example, value 10 with range -50 to 50 becomes bar position 60 of 100. A value outside the
     * new range is clamped by SeekBar to 0 to max.
     */
    public void setRange(int min, int max) {
        int value = getProgress();
        this.min = min;
        seekBar.setMax(max - min);
        setProgress(value);
    }

    public void setProgress(int progress) {
        // The bar's setProgress also fires onProgressChanged with fromUser false when the position
        // moves. updateText is called here too because the bar reports nothing when its position
        // stays the same, as when only min changed.
        seekBar.setProgress(progress - min);
        updateText();
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    public void setSeekBarEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    public void setTextVisible(boolean visible) {
        textView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgressDrawable(int resId) {
        seekBar.setProgressDrawable(getResources().getDrawable(resId));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private void updateText() {
        textView.setText(String.valueOf(getProgress()));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        updateText();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStartTracking(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStopTracking(this);
        }
    }

    public interface OnSeekChangeListener {
        void onProgressChanged(SeekBarWithTextView seekBar, int progress, boolean fromUser);

        void onStartTracking(SeekBarWithTextView seekBar);

        void onStopTracking(SeekBarWithTextView seekBar);
    }
}
