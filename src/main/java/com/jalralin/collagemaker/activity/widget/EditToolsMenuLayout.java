package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.EditTextMode;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Tool bar of the collage editor; like FreeBottomMenu, each tool click is posted as an
 * EditTextMode event on the event bus rather than handled here. Which tools show depends on the
 * editing mode and on the menu type: type 7 leaves ratio and background to the separate row.
 */
public class EditToolsMenuLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The gallery tool must stay last: setAddEnabled finds its button by that position in buttons.
     */
    private static final int[] TOOL_IDS = {R.id.tool_layout, R.id.tool_border, R.id.tool_ratio,
            R.id.tool_background, R.id.tool_filter, R.id.tool_adjust, R.id.tool_frame,
            R.id.tool_sticker, R.id.tool_text, R.id.tool_tattoo, R.id.tool_doodle, R.id.tool_mirror,
            R.id.tool_original, R.id.tool_gallery};
    // The EditTextMode each tool posts, in the order of TOOL_IDS.
    private static final int[] TOOL_MODES = {2, 11, 1, 4, 3, 12, 8, 5, 6, 13, 7, 14, 16, 10};
    /**
     * Tool sets per editing mode, given as EditTextMode values; a tool whose mode is missing from
     * the chosen set is hidden.
     */
    private static final int[] GRID_TOOLS = {2, 11, 1, 4, 3, 12, 5, 6, 13, 7, 10};
    private static final int[] SINGLE_TOOLS = {1, 4, 3, 12, 8, 5, 6, 13, 7, 14, 16, 10};
    private static final int[] MIRROR_TOOLS = {14, 3, 12, 5, 6, 7};

    private final List<View> buttons = new ArrayList<>();
    private View toolsLayout;
    private int menuType = 1;
    private boolean singleMode;

    public EditToolsMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public EditToolsMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditToolsMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.edit_tools_menu_layout, this);
        toolsLayout = findViewById(R.id.tools_layout);
        for (int id : TOOL_IDS) {
            View button = findViewById(id);
            // Every id must exist in the inflated layout; buttons keeps TOOL_IDS order, which
            // refresh and setAddEnabled index by.
            button.setOnClickListener(this);
            buttons.add(button);
        }
        // Applies the tool set for the editing mode AppState reports at inflation; callers call
        // refresh again when that changes.
        refresh(false);
    }

    @Override
    public void onClick(View v) {
        // A view that is not one of the tools still posts an event, with mode -1.
        int mode = -1;
        for (int i = 0; i < TOOL_IDS.length; i++) {
            if (TOOL_IDS[i] == v.getId()) {
                mode = TOOL_MODES[i];
            }
        }
        EditTextMode editTextMode = new EditTextMode(mode);
        // Text mode also carries sub-mode 1 on the event, as in FreeBottomMenu.
        if (mode == 6) {
            editTextMode.setEditTextMode(1);
        }
        EventBusManager.getInstance().updateSubscriber(getContext(), editTextMode);
    }

    /**
     * Shows the tools of the current editing mode; showMode is true when the collage holds a
     * single photo, which gets the single-photo tools.
     */
    public void refresh(boolean showMode) {
        singleMode = showMode;
        // Mirror mode takes precedence over both the single-photo flag and edit mode.
        int[] tools = AppState.isMirrorMode() ? MIRROR_TOOLS
                : (showMode || AppState.isEditMode()) ? SINGLE_TOOLS : GRID_TOOLS;
        for (int i = 0; i < TOOL_IDS.length; i++) {
            int mode = TOOL_MODES[i];
            // Menu type 7 hides modes 1 and 4, ratio and background, even when the chosen set
            // includes them.
            boolean visible = contains(tools, mode) && !(menuType == 7 && (mode == 1 || mode == 4));
            CollageUtils.setVisibleOrGone(buttons.get(i), visible);
        }
    }

    private static boolean contains(int[] tools, int mode) {
        for (int tool : tools) {
            if (tool == mode) {
                return true;
            }
        }
        return false;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
        // Reapplies with the last showMode so changing the type does not switch between single and
        // grid tools.
        refresh(singleMode);
    }

    public void setVisible(boolean visible) {
        CollageUtils.setVisibleOrGone(this, visible);
    }

    public void setMenuEnabled(boolean enabled) {
        for (View button : buttons) {
            button.setEnabled(enabled);
            // Disabled tools are dimmed to 40% opacity; the same value is used by setAddEnabled.
            button.setAlpha(enabled ? 1.0f : 0.4f);
        }
    }

    /**
     * The gallery tool adds photos; like FreeBottomMenu's add button it is greyed out when no more
     * fit.
     */
    public void setAddEnabled(boolean enabled) {
        View galleryButton = buttons.get(TOOL_IDS.length - 1);
        galleryButton.setEnabled(enabled);
        galleryButton.setAlpha(enabled ? 1.0f : 0.4f);
    }

    public void setMenuSelected(boolean selected) {
        for (View button : buttons) {
            button.setSelected(selected);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (View button : buttons) {
            button.setClickable(clickable);
        }
    }

    /**
     * The tools slide in from the right edge once.
     */
    public void playEntryAnimation() {
        // Starts one parent width to the right and slides to its place in 400 ms; the vertical
        // position does not move.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        toolsLayout.startAnimation(animation);
    }
}
