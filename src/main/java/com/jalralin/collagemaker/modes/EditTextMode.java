/*
 * Mode state that writes an edit-text mode (-1 until set) and a display-size flag (true in this
 * class) into the inherited extras bundle.
 */
package com.jalralin.collagemaker.modes;

import android.os.Bundle;

public class EditTextMode extends ModeState
{
    public static final String EXTRA_KEY_EDIT_TEXT_MODE = "EXTRA_KEY_EDIT_TEXT_MODE";
    public static final String EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE = "EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE";

    private int editTextMode = -1;
    private boolean displaySizeChanged = true;

    public EditTextMode(int mode)
    {
        super(mode);
    }

    public void setEditTextMode(int editTextMode)
    {
        this.editTextMode = editTextMode;
    }

    /**
     * Returns the single extras instance, so each call overwrites both keys in place.
     */
    public Bundle buildBundle()
    {
        extras.putInt(EXTRA_KEY_EDIT_TEXT_MODE, editTextMode);
        extras.putBoolean(EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE, displaySizeChanged);
        return extras;
    }
}
