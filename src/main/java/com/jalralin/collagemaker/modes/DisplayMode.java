/*
 * Mode state offering checks for whether the stored mode is 1 or 2.
 */
package com.jalralin.collagemaker.modes;

public class DisplayMode extends ModeState
{
    public DisplayMode(int mode)
    {
        super(mode);
    }

    public boolean isModeOne()
    {
        return mode == 1;
    }

    public boolean isModeTwo()
    {
        return mode == 2;
    }
}
