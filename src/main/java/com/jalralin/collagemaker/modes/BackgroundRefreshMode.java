package com.jalralin.collagemaker.modes;

/**
 * Event asking the free-layout screen to refresh its background list.
 */
public class BackgroundRefreshMode extends ModeState
{
    /**
     * The mode value is held by ModeState; this type adds no state.
     */
    public BackgroundRefreshMode(int mode)
    {
        super(mode);
    }
}
