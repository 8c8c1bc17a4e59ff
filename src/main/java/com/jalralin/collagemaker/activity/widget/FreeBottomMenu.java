/*
 * A bottom toolbar of five buttons, inflated from a layout: background, filter, sticker, text and
 * add photo. A click on any of them logs a selection through CollageUtils and posts an
 * EditTextMode with a numeric mode through EventBusManager, so the editor reacts through the event
 * bus rather than a direct callback. The sticker and background buttons show "new" marks read from
 * Preferences. The first click while a mark is shown hides it and saves that choice. Button widths
 * are worked out from the screen width in init and again when a phone layout changes orientation.
 * setAddEnabled and setFilterEnabled grey out those two buttons.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.EditTextMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBottomMenu extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout filterButton;
    private AppCompatImageView filterIcon;
    private LinearLayout bgButton;
    private LinearLayout stickerButton;
    private TextView filterText;
    private LinearLayout textButton;
    private LinearLayout addButton;
    private AppCompatImageView addIcon;
    private TextView addText;
    private AppCompatImageView stickerNewMark;
    private AppCompatImageView bgNewMark;
    private int orientation;
    /**
     * Holds the five buttons in the order background, filter, sticker, text, add. Both width
     * sizing and setClickable walk this list.
     */
    private List<View> buttons = new ArrayList<>();

    public FreeBottomMenu(Context context) {
        super(context);
        init(context);
    }

    public FreeBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this. The orientation is captured here so that onConfigurationChanged
     * can tell a real rotation from other configuration changes.
     */
    protected void init(Context context) {
        this.context = context;
        orientation = getResources().getConfiguration().orientation;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.free_tools_menu_layout, this);

        ViewGroup viewGroup = findViewById(R.id.btn_layout);

        bgButton = findViewById(R.id.btn_bg);
        stickerButton = findViewById(R.id.btn_sticker);
        filterButton = findViewById(R.id.btn_filter);
        textButton = findViewById(R.id.btn_text);
        addButton = findViewById(R.id.btn_add);

        addIcon = findViewById(R.id.iv_add);
        filterIcon = findViewById(R.id.iv_filter);

        stickerNewMark = findViewById(R.id.new_mark_sticker);
        bgNewMark = findViewById(R.id.new_mark_background);
        // The sticker mark uses the raw key "EnableStickerNewMark" with a default of true, so it
        // shows until onClick writes false to the same key.
        boolean isNewMarkEnabled = Preferences.getPreferences(this.context).getBoolean("EnableStickerNewMark", true);
        CollageUtils.setVisibleOrGone(stickerNewMark, isNewMarkEnabled);
        CollageUtils.setVisibleOrGone(bgNewMark, Preferences.isBgNewMarkEnabled(this.context));

        bgButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        TextView stickerText = findViewById(R.id.tv_sticker);
        TextView bgText = findViewById(R.id.tv_bg);
        filterText = findViewById(R.id.tv_filter);
        TextView textText = findViewById(R.id.tv_text);
        addText = findViewById(R.id.tv_add);

        CollageUtils.capitalizeFirst(stickerText, getContext());
        CollageUtils.capitalizeFirst(bgText, getContext());
        CollageUtils.capitalizeFirst(filterText, getContext());
        CollageUtils.capitalizeFirst(textText, getContext());
        CollageUtils.capitalizeFirst(addText, getContext());

        // Widths are set at this point, using the visibility each button has from the inflated
        // layout.
        buttons.addAll(Arrays.asList(bgButton, filterButton, stickerButton, textButton, addButton));
        updateButtonWidths(context, buttons);
    }

    @Override
    public void onClick(View v) {
        // Stays -1 if the clicked id matches none of the cases, and an EditTextMode is still
        // posted with that value.
        int mode = -1;
        switch (v.getId()) {
            case R.id.btn_add:
                mode = 10;
                CollageUtils.logSelectContent(getContext(), "Click_Free", "AddPhoto");
                break;
            case R.id.btn_bg:
                // The mark is hidden and the preference written only while the mark is visible, so
                // later clicks skip the preference write.
                if (CollageUtils.isViewShown(bgNewMark)) {
                    CollageUtils.setVisibleOrGone(bgNewMark, false);
                    Preferences.setBgNewMarkEnabled(context, false);
                }
                CollageUtils.logSelectContent(getContext(), "Click_Free", "Bg");
                mode = 4;
                break;
            case R.id.btn_sticker:
                if (CollageUtils.isViewShown(stickerNewMark)) {
                    CollageUtils.setVisibleOrGone(stickerNewMark, false);
                    Preferences.getPreferences(context).edit().putBoolean("EnableStickerNewMark", false).apply();
                }
                CollageUtils.logSelectContent(getContext(), "Click_Free", "Sticker");
                mode = 5;
                break;
            case R.id.btn_filter:
                CollageUtils.logSelectContent(getContext(), "Click_Free", "Filter");
                mode = 3;
                break;
            case R.id.btn_text:
                CollageUtils.logSelectContent(getContext(), "Click_Free", "Text");
                mode = 6;
                break;
        }

        EditTextMode editTextMode = new EditTextMode(mode);
        // Only the text button also sets the EditTextMode's own edit mode, to 1.
        if (mode == 6) {
            editTextMode.setEditTextMode(1);
        }
        EventBusManager.getInstance().updateSubscriber(getContext(), editTextMode);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Widths are recomputed only on phone layouts and only when the orientation actually
        // differed, using the display metrics at that moment.
        if (DimensionUtils.isPhoneLayout(getContext())) {
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;
                updateButtonWidths(getContext(), buttons);
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (View button : buttons) {
            button.setClickable(clickable);
        }
    }

    public void setAddEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
        addIcon.setEnabled(enabled);

        // setColorFilter(int) paints the icon in SRC_ATOP mode, so an enabled icon becomes solid
        // white (0xFFFFFF) and a disabled one dark grey (0x555555).
        int color = enabled ? 0xff : 0x55;
        addIcon.setColorFilter(Color.rgb(color, color, color));
    }

    public void setFilterEnabled(boolean enabled) {
        filterButton.setEnabled(enabled);
        filterIcon.setEnabled(enabled);

        int color = enabled ? 0xff : 0x55;
        filterIcon.setColorFilter(Color.rgb(color, color, color));
    }

    // Shares the screen width among the visible buttons, capping how many fit at about 70dp each.
    private void updateButtonWidths(Context context, List<View> buttons) {
        DisplayMetrics displayMetrics = DimensionUtils.getDisplayMetrics(context.getApplicationContext());
        int displayWidth = displayMetrics.widthPixels;
        int visibleButtonCount = 0;
        for (View button : buttons) {
            if (button.getVisibility() == VISIBLE) {
                ++visibleButtonCount;
            }
        }
        // Despite its name, this is 70 dp, and dpToPx converts it on the next line.
        float buttonSizePx = 70.0F;
        // A worked case: at 1080 px wide and density 3, 70 dp is 210 px, so 1080 / 210 = 5.14, and
        // adding 0.5 gives about 5.64 button slots.
        float maxEdgeCount = displayWidth / DimensionUtils.dpToPx(context, buttonSizePx) + 0.5F;
        // With the numbers above, 5 visible buttons is fewer than 5.64, so each gets 1080 / 5 =
        // 216 px. With 6 visible, each gets 1080 / 5.64, which is about 191 px.
        int expectedButtonWidth = (visibleButtonCount < maxEdgeCount) ? (displayWidth / visibleButtonCount) : (int) (displayWidth / maxEdgeCount);
        // Every button in the list gets the same width, whether it is visible or not.
        for (View button : buttons) {
            // LayoutParams resolves to LinearLayout.LayoutParams, which this class inherits, so
            // the cast expects each button's parent to supply that type.
            LayoutParams layoutParams = (LayoutParams) button.getLayoutParams();
            layoutParams.width = expectedButtonWidth;
            button.setLayoutParams(layoutParams);
        }
    }
}
