/*
 * Adds an inclusive display-time window and frame sizes in pixels to GraphicItem, and appends them
 * to its saved state.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.DrawFilter;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class TimedGraphicItem extends GraphicItem
{
    protected int startTime;
    protected int endTime;
    protected RectF bounds;
    protected DrawFilter drawFilter;
    protected int boundPadding;
    protected int boundWidth;
    protected int boundRoundCorner;
    
    public TimedGraphicItem() {
        this.startTime = 0;
        // The default window runs from 0 to Integer.MAX_VALUE, so any non-negative time is active
        // until it is narrowed.
        this.endTime = Integer.MAX_VALUE;
        this.bounds = new RectF();
        this.drawFilter = new PaintFlagsDrawFilter(0, 7);
        this.context = CollageMakerApplication.getAppContext();
        // Frame padding, width and corner radius come from 5, 1 and 2 dp converted to pixels for
        // the application context.
        this.boundPadding = DimensionUtils.dpToPx(this.context, 5.0f);
        this.boundWidth = DimensionUtils.dpToPx(this.context, 1.0f);
        this.boundRoundCorner = DimensionUtils.dpToPx(this.context, 2.0f);
    }
    
    /**
     * The parent's keys are written first, then the five keys of this class, into the same Bundle.
     */
    @Override
    public void saveState() {
        super.saveState();
        this.state.putInt("StartTime", this.startTime);
        this.state.putInt("EndTime", this.endTime);
        this.state.putInt("BoundWidth", this.boundWidth);
        this.state.putInt("BoundPadding", this.boundPadding);
        this.state.putInt("BoundRoundCornerWidth", this.boundRoundCorner);
    }
    
    public int getStartTime() {
        return this.startTime;
    }
    
    /**
     * Both ends are inclusive. For example, with a window of 1000–2000, time 2000 is active and
     * 2001 is not; with the defaults, a negative time is not.
     */
    @Override
    public boolean isActiveAt(final long time) {
        return time >= this.startTime && time <= this.endTime;
    }
}
