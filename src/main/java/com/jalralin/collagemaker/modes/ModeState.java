/*
 * Abstract base holding an int mode set at construction and a Bundle that subclasses fill as
 * extras.
 */
package com.jalralin.collagemaker.modes;

import android.os.Bundle;

public abstract class ModeState
{
    protected int mode = -1;
    protected Bundle extras = new Bundle();

    public ModeState(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }
}
