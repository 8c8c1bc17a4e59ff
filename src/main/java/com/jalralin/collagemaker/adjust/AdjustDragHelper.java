/*
 * Lets the user drag the borders between cells of a grid collage. drawHandles paints a handle on
 * each inner side of the selected cell and records where it was drawn. onTouchDown picks a side
 * from those hit rectangles. onAdjustMove turns each move into a target position, in percentages
 * of the drag region, and hands it to one of four edge-match methods. onTouchUp ends the drag.
 * Once per drag, an edge-match method gathers every cell whose corners lie on the dragged edge and
 * that is chained to it through shared corners; on each move it shifts those corners with the
 * clamp helpers and refits the images through applyAdjustToItems. State shared across calls is
 * dragMode, the cached collage settings, the handle rectangles and the items set, so onTouchDown
 * must run first to clear items, and drawHandles must have run for any handle to be hit.
 */
package com.jalralin.collagemaker.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.geometry.Line;
import com.jalralin.collagemaker.appdata.AbnormityLayouts;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ViewPort;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class AdjustDragHelper {
    /**
     * Single shared instance, created lazily by getInstance; the Context of the first caller is
     * kept for its whole life and later callers' contexts are ignored.
     */
    private static AdjustDragHelper instance;

    private Context context;
    /**
     * These three fields hold the collage border, radius and abnormity values. They are reread on
     * each ACTION_DOWN and passed unchanged to setGridPoints in applyAdjustToItems.
     */
    private float screenWidth;
    private float screenHeight;
    private float screenPadding;
    private ItemHolder itemManager;
    private Bitmap horizontalHandleBitmap;
    private Bitmap verticalHandleBitmap;

    /**
     * Current drag side: 0x01 left, 0x02 right, 0x04 top, 0x08 bottom. The initial 16 (0x10) means
     * no handle drag, which makes onAdjustMove leave every event unhandled.
     */
    private int dragMode = 16;
    /**
     * Drag region in pixels. Its width and height scale touch coordinates into the percentage
     * space the layout points use, and they bound the moves that are acted on.
     */
    private RectF dragRegion = new RectF();

    /**
     * Cells whose corners follow the dragged edge. Emptied on each ACTION_DOWN and filled by the
     * first edge-match call of a drag, then reused for every later move so that membership is not
     * recomputed while corners shift.
     */
    private HashSet<GridImageItem> items = new HashSet<>();

    private boolean enabled = true;

    /**
     * Visibility flags and hit rectangles for the four handles, written by drawHandles and read by
     * onTouchDown. A rectangle keeps its last value until its handle is drawn again.
     */
    private boolean leftHandleVisible = false;
    private boolean topHandleVisible = false;
    private boolean rightHandleVisible = false;
    private boolean bottomHandleVisible = false;
    private RectF leftHandleRect = new RectF();
    private RectF topHandleRect = new RectF();
    private RectF rightHandleRect = new RectF();
    private RectF bottomHandleRect = new RectF();

    /**
     * Both handle bitmaps are decoded from the same drawable; if either decode yields null,
     * drawHandles returns without drawing or updating any handle state.
     */
    private AdjustDragHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        this.context = context;
        this.itemManager = ItemHolder.getInstance();
        this.horizontalHandleBitmap = CollageUtils.decodeResourceSafe(context.getResources(), R.drawable.handle_adjust);
        this.verticalHandleBitmap = CollageUtils.decodeResourceSafe(context.getResources(), R.drawable.handle_adjust);
    }

    /**
     * Double-checked lazy creation guarded by a lock on ItemHolder.class; once the instance
     * exists, the context argument has no effect.
     */
    public static AdjustDragHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ItemHolder.class) {
                if (instance == null) {
                    instance = new AdjustDragHelper(context);
                    LogUtils.debug("ItemAdjustDragHelper", "create sAdjustDragHelper");
                }
            }
        }
        return instance;
    }

    /**
     * Only drawHandles reads this flag; when it is false, handles are not drawn and their flags
     * and rectangles keep whatever the last draw left.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the region in which adjust drags are tracked.
     */
    public void setDragRegionSize(final Rect displayRect) {
        // Copies the rectangle's bounds into dragRegion; a null displayRect leaves the previous
        // region in place and only logs.
        if (dragRegion != null && displayRect != null) {
            dragRegion.set(displayRect);
            LogUtils.debug("ItemAdjustDragHelper", "setAdjustDragRegionSize=" + dragRegion);
        } else
            LogUtils.debug("ItemAdjustDragHelper", "setAdjustDragRegionSize failed, mDisplayRectF ="
                    + this.dragRegion + ", displaySize = " + displayRect);
    }

    /**
     * Returns true only for an ACTION_DOWN that lands on a visible handle, so the caller can route
     * the following moves here. Every other case returns false, and a down that misses all handles
     * resets dragMode to 0x10.
     */
    public boolean onTouchDown(final MotionEvent ev) {
        if (ItemUtils.getItemCount() == 0)
            return false;

        // Templates for which AbnormityLayouts has layout points are excluded from adjust
        // dragging, here and in drawHandles.
        if (AbnormityLayouts.hasLayoutPoints(
                Preferences.getTemplateDrawableId(
                        context,
                        ItemUtils.getItemCount()))) {
            LogUtils.debug("ItemAdjustDragHelper", "The template is not supported adjust drag!");
            return false;
        }

        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ev.getX();
            ev.getY();
            // Clearing the set makes the first edge-match call of this drag rebuild it from the
            // current layout.
            items.clear();
            final long downTime = System.currentTimeMillis();
            // Cached here so applyAdjustToItems can pass the same settings to setGridPoints on
            // every move of this drag.
            screenWidth = ItemUtils.getCollageBorder(context);
            screenHeight = ItemUtils.getCollageRadius(context);
            screenPadding = ItemUtils.getCollageAbnormity(context);
            // When the current item is not a main item, the drag is disabled even if a handle
            // rectangle contains the touch.
            if (!ItemUtils.isMainItem(itemManager.getCurrentItem())) {
                dragMode = 0x10;
            } else if (leftHandleVisible && leftHandleRect.contains(ev.getX(), ev.getY())) {
                LogUtils.debug("ItemAdjustDragHelper", "drag left:1");
                dragMode = 0x01;
                return true;
            } else if (topHandleVisible && topHandleRect.contains(ev.getX(), ev.getY())) {
                LogUtils.debug("ItemAdjustDragHelper", "drag top:4");
                dragMode = 0x04;
                return true;
            } else if (rightHandleVisible && rightHandleRect.contains(ev.getX(), ev.getY())) {
                LogUtils.debug("ItemAdjustDragHelper", "drag right:2");
                dragMode = 0x02;
                return true;
            } else if (bottomHandleVisible && bottomHandleRect.contains(ev.getX(), ev.getY())) {
                LogUtils.debug("ItemAdjustDragHelper", "drag bottom:8");
                dragMode = 0x08;
                return true;
            } else {
                dragMode = 0x10;
            }
        }
        return false;
    }

    /**
     * Returns false when no handle drag is active. Otherwise it returns true for every event,
     * including those outside the drag region, which are consumed without changing the layout.
     */
    public boolean onAdjustMove(final MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        final int action = ev.getActionMasked();

        final GridImageItem currentItem = ItemUtils.getMainImageItem();
        // A null main image item fails the instanceof test, and so does an inactive dragMode; both
        // leave the event unhandled.
        if (!(currentItem instanceof GridImageItem) || dragMode == 0x10) {
            return false;
        }

        // A touch on or beyond the region's border is consumed but does not move any corner.
        if (x <= 0 || x >= dragRegion.width() || y <= 0 || y >= dragRegion.height()) {
            return true;
        }

        // The collage is marked as changed before it is known whether any corner actually moves.
        ItemUtils.dirty = true;
        boolean adjust = false;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (dragMode != 0x10) {
                    final ViewPort layout = currentItem.getLayout();
                    final RectF gridRect = currentItem.getBounds2();
                    List<PointF> points = layout.getPoints();
                    if (points.size() < 3) {
                        break;
                    }
                    PointF point0 = points.get(0);   //top-left
                    PointF point1 = points.get(1);   //top-right
                    PointF point2 = points.get(2);   //bottom-right
                    PointF point3 = points.get(3);   //bottom-left
                    // Each side handle works on the pair of corners forming that side, taken in
                    // the order top-left, top-right, bottom-right, bottom-left.
                    if (dragMode == 0x01) { //left
                        // Left mode uses the touch x, shifted left by half the layout radius, as
                        // the new edge position; the cell's vertical centre supplies the y that
                        // fixes a slanted target line.
                        final float pointX = ev.getX() - layout.getRadius() / 2f;
                        final float pointY = gridRect.top + gridRect.height() / 2;
                        final float deltaX1 = point3.x - point0.x;
                        final float deltaY1 = point3.y - point0.y;
                        // A side whose ends differ in both x and y is treated as slanted. The
                        // target becomes the line with the side's slope through the touch point,
                        // in percentages, and swipe is its intercept. Example: in a 600×600 region
                        // with slope 4, pointX 150 and pointY 300, y = 25 × 4 = 100 and swipe = 50
                        // − 100 = −50, so the target is y = 4x − 50.
                        if (deltaX1 != 0 && deltaY1 != 0) {
                            final float slope = (deltaY1 / deltaX1);
                            final float intercept = point0.y - slope * point0.x;
                            x = gridRect.left;
                            y = pointX * 100f / dragRegion.width() * slope;
                            final float swipe = pointY * 100f / dragRegion.height() - y;
                            adjust = findSlantedEdgeMatchX(point0, point3, slope, intercept, swipe);
                        } else {
                            // For a vertical side only the new x is needed, as a percentage of
                            // region width; for example, pointX 300 in a 600-pixel region gives
                            // 50.
                            final float swipe = pointX * 100f / dragRegion.width();
                            adjust = findVerticalEdgeMatch(point0, point3, point0.x, swipe);
                        }
                    } else if (dragMode == 0x02) { //right
                        // Right mode shifts the touch x right by half the radius and keys on the
                        // top-right and bottom-right corners.
                        final float pointX = ev.getX() + layout.getRadius() / 2f;
                        final float pointY = gridRect.top + gridRect.height() / 2;

                        final float deltaX1 = point2.x - point1.x;
                        final float deltaY1 = point2.y - point1.y;
                        if (deltaX1 != 0 && deltaY1 != 0) {
                            final float slope = (deltaY1 / deltaX1);
                            final float intercept = point1.y - slope * point1.x;
                            x = gridRect.right;
                            y = pointX * 100f / dragRegion.width() * slope;
                            final float swipe = pointY * 100f / dragRegion.height() - y;
                            adjust = findSlantedEdgeMatchX(point1, point2, slope, intercept, swipe);
                        } else {
                            final float swipeX = pointX * 100f / dragRegion.width();
                            adjust = findVerticalEdgeMatch(point1, point2, point1.x, swipeX);
                        }
                    } else if (dragMode == 0x04) { //top
                        // Top mode uses the touch y shifted up by half the radius; the cell's
                        // horizontal centre is the x through which the slanted target line passes.
                        final float pointY = ev.getY() - layout.getRadius() / 2f;
                        final float pointX = gridRect.left + gridRect.width() / 2;
                        final float deltaX1 = point1.x - point0.x;
                        final float deltaY1 = point1.y - point0.y;
                        // Slanted case: the intercept is formed from the cell's centre x and the
                        // touch y, in the same way as for the left side.
                        if (deltaX1 != 0 && deltaY1 != 0) {
                            final float slope = (deltaY1 / deltaX1);
                            final float intercept = point0.y - slope * point0.x;
                            x = gridRect.left;
                            y = pointX * 100f / dragRegion.width() * slope;
                            final float swipe = pointY * 100f / dragRegion.height() - y;
                            adjust = findSlantedEdgeMatchY(point0, point1, slope, intercept, swipe);
                        } else {
                            final float swipeY = pointY * 100f / dragRegion.height();
                            adjust = findHorizontalEdgeMatch(point0, point1, point0.y, swipeY);
                        }
                    } else if (dragMode == 0x08) { //bottom
                        // Bottom mode shifts the touch y down by half the radius.
                        final float pointY = ev.getY() + layout.getRadius() / 2f;
                        final float pointX = gridRect.left + gridRect.width() / 2;

                        final float deltaX1 = point3.x - point2.x;
                        final float deltaY1 = point3.y - point2.y;
                        if (deltaX1 != 0 && deltaY1 != 0) {
                            final float slope = (deltaY1 / deltaX1);
                            final float intercept = point2.y - slope * point2.x;
                            y = pointX * 100f / dragRegion.width() * slope;
                            final float swipe = pointY * 100f / dragRegion.height() - y;
                            // The corners are passed as (bottom-left, bottom-right), while the
                            // horizontal branch below takes its edge height from the bottom-right
                            // corner.
                            adjust = findSlantedEdgeMatchY(point3, point2, slope, intercept, swipe);
                        } else {
                            final float swipe = pointY * 100f / dragRegion.height();
                            adjust = findHorizontalEdgeMatch(point3, point2, point2.y, swipe);
                        }
                    }
                }
            }
            break;
        }

        // dragMode is never 0x10 at this point, so the result is true whether or not the edge
        // match reported a cell becoming too small.
        return !adjust || dragMode != 0x10;
    }

    /**
     * Ends any handle drag on ACTION_UP and returns true only if one was active; other actions
     * leave dragMode as it is. items is not cleared here; the next ACTION_DOWN clears it.
     */
    public boolean onTouchUp(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_UP && dragMode != 0x10) {
            dragMode = 0x10;
            return true;
        }
        return false;
    }

    /**
     * For each cell, rebuilds its grid from the extra points, then keeps the image aligned with
     * the cell. The image is scaled by the new fit scale over the old one about the old centre,
     * then moved by the centre's shift. Example: a fit scale going from 0.8 to 1.0 gives a factor
     * of 1.25, and a centre moving from (40,50) to (45,50) shifts the image 5 to the right.
     */
    private void applyAdjustToItems(HashSet<GridImageItem> items) {
        for (GridImageItem gridImageItem : items) {
            ViewPort layout = gridImageItem.getLayout();
            // Region size is truncated to whole pixels for setGridPoints.
            final int width = (int) dragRegion.width();
            final int height = (int) dragRegion.height();
            float scale0 = gridImageItem.getFitScale();
            final float centerX0 = layout.getCenter().x;
            final float centerY0 = layout.getCenter().y;
            // setGridPoints changes the layout's centre and the fit scale, so the values above
            // must be read before this call and the ones below after it.
            gridImageItem.setGridPoints(layout.getExtraPoints(), screenWidth, screenHeight, screenPadding, width, height, false);

            final float centerX1 = layout.getCenter().x;
            final float centerY1 = layout.getCenter().y;
            gridImageItem.scaleUniform(gridImageItem.getFitScale() / scale0, centerX0, centerY0);
            gridImageItem.translate(centerX1 - centerX0, centerY1 - centerY0);
        }
    }

    // Moves the vertical edge at edgeX of all connected items to swipeX; true when an item would get too narrow.
    private boolean findVerticalEdgeMatch(PointF point0, PointF point1, float edgeX, float swipeX) {
        // Gathering runs only while items is empty, that is, on the first call of a drag; later
        // moves skip straight to step 4 and reuse the set.
        if (items.size() == 0) {
            // Counts, for each y, how many corners of all main cells lie on the edge; a count of 4
            // marks a junction where four cell corners meet. Float keys must match exactly, so
            // heights differing by tiny drift count separately.
            HashMap<Float, Integer> amountItemViewSide = new HashMap<>();
            for (GridImageItem gridImageItem : ItemUtils.getMainImageItems()) {
                ViewPort layout = gridImageItem.getLayout();
                for (PointF point : layout.getPoints()) {
                    // Corners within 0.5 of the edge count as on it, absorbing float drift in the
                    // layout points.
                    if (Math.abs(point.x - edgeX) < 0.5F) {
                        items.add(gridImageItem);
                        if (amountItemViewSide.containsKey(point.y)) {
                            int num = amountItemViewSide.get(point.y) + 1;
                            amountItemViewSide.put(point.y, num);
                        } else {
                            amountItemViewSide.put(point.y, 1);
                        }
                    }
                }
            }

            //1.find match side items.
            HashSet<GridImageItem> sideItems = new HashSet<>();
            // Grows outward from the two ends of the dragged side. A cell joins when any of its
            // corners is within 0.5 in both axes of a known point, and then all its corners become
            // known points, so cells chained through shared corners are reached over successive
            // passes.
            HashSet<PointF> matchPoints = new HashSet<>();
            matchPoints.add(point0);
            matchPoints.add(point1);
            int totalAmount = items.size();
            int lastAmount = 0;
            int curAmount = 0;
            // Stops when every candidate has joined or a pass adds no cell; candidates never
            // reached stay out of the final set.
            do {
                lastAmount = sideItems.size();
                for (GridImageItem gridImageItem : items) {
                    ViewPort layout = gridImageItem.getLayout();
                    boolean inMatch = false;
                    for (PointF point : layout.getPoints()) {
                        if (!inMatch) {
                            for (PointF matchPoint : matchPoints) {
                                if (Math.abs(point.x - matchPoint.x) < 0.5F
                                        && Math.abs(point.y - matchPoint.y) < 0.5F) {
                                    inMatch = true;
                                    sideItems.add(gridImageItem);
                                    break;
                                }
                            }
                        }
                    }
                    if (inMatch) {
                        for (PointF point : layout.getPoints()) {
                            matchPoints.add(point);
                        }
                    }
                }
                curAmount = sideItems.size();
                // Removing joined cells keeps later passes from testing them again; this runs
                // after the loop over items, not during it.
                items.removeAll(sideItems);
            } while (curAmount != totalAmount && lastAmount != curAmount);

            //2.record last match items.
            items = sideItems;

            //3.drop items lying beyond a side that four corners on the edge share.
            for (Float viewSide0 : amountItemViewSide.keySet()) {
                // Only junction heights where four corners meet can split the edge; other heights
                // are skipped.
                if (amountItemViewSide.get(viewSide0) != 0x04) {
                    continue;
                }
                // Example: in a 2×2 grid split at x=50 and y=50, the edge counts are y=0:2, y=50:4
                // and y=100:2. Dragging the top-left cell's right side passes (50,0) and (50,50).
                // The junction at 50 lies at or below point1.y, so the lower branch drops the
                // regular cells with a corner at y=100, leaving the top row to move.
                for (Float viewSide1 : amountItemViewSide.keySet()) {

                    //drop regular items reaching above this side.
                    if (viewSide0 <= point0.y && viewSide1 < viewSide0) {
                        // Cells to drop are collected during the scan and removed afterwards, so
                        // the set is not changed while it is being iterated.
                        Iterator<GridImageItem> it = items.iterator();
                        HashSet<GridImageItem> dropItems = new HashSet<>();
                        while (it.hasNext()) {
                            GridImageItem item = it.next();
                            ViewPort layout = item.getLayout();
                            // Cells whose layout reports itself as irregular are never dropped by
                            // this step.
                            if (!layout.isIrregular()) {
                                for (PointF point : layout.getPoints()) {
                                    if (Math.abs(point.y - viewSide1) < 0.5F) {
                                        dropItems.add(item);
                                        break;
                                    }
                                }
                            }
                        }

                        items.removeAll(dropItems);
                    }

                    //drop regular items reaching below this side.
                    if (viewSide0 >= point1.y && viewSide1 > viewSide0) {
                        // This mirrors the branch above for a junction at or below the lower end
                        // of the side: regular cells reaching a height beyond it are dropped.
                        Iterator<GridImageItem> it = items.iterator();
                        HashSet<GridImageItem> dropItems = new HashSet<>();
                        while (it.hasNext()) {
                            GridImageItem item = it.next();
                            ViewPort layout = item.getLayout();
                            if (!layout.isIrregular()) {
                                for (PointF point : layout.getPoints()) {
                                    if (Math.abs(point.y - viewSide1) < 0.5F) {
                                        dropItems.add(item);
                                        break;
                                    }
                                }
                            }
                        }
                        items.removeAll(dropItems);
                    }
                }
            }
        }

        //4.adjust ViewPort.
        for (GridImageItem gridImageItem : items) {
            ViewPort layout = gridImageItem.getLayout();
            // The first four entries of getAllPoints are used as the corners; they are changed in
            // place and then handed back through setExtraPoints.
            List<PointF> points = layout.getAllPoints();
            PointF pointT0 = points.get(0); //top-left
            PointF pointT1 = points.get(1); //top-right
            PointF pointB0 = points.get(2); //bottom-right
            PointF pointB1 = points.get(3); //bottom-left

            // Each corner on the edge slides along its top or bottom side: top-left pairs with
            // top-right, and bottom-right with bottom-left.
            if (Math.abs(pointT0.x - edgeX) < 0.5F) {
                if (clampPointX(pointT0, pointT1, swipeX)) {
                    // A cell that would become narrower than 12 stops the update. The method
                    // returns true before setExtraPoints and applyAdjustToItems run for this move,
                    // while cells handled earlier in the loop already have their extra points set.
                    return true;
                }
            }
            if (Math.abs(pointT1.x - edgeX) < 0.5F) {
                if (clampPointX(pointT1, pointT0, swipeX)) {
                    return true;
                }
            }
            if (Math.abs(pointB0.x - edgeX) < 0.5F) {
                if (clampPointX(pointB0, pointB1, swipeX)) {
                    return true;
                }
            }
            if (Math.abs(pointB1.x - edgeX) < 0.5F) {
                if (clampPointX(pointB1, pointB0, swipeX)) {
                    return true;
                }
            }

            layout.setExtraPoints(points);
        }
        // Refits every cell in the set, moved or not.
        applyAdjustToItems(items);

        return false;
    }

    // Moves the horizontal edge at edgeY of all connected items to swipeY; true when an item would get too flat.
    private boolean findHorizontalEdgeMatch(PointF point0, PointF point1, float edgeY, float swipeY) {
        // Follows the same steps as findVerticalEdgeMatch with the axes swapped: candidates have a
        // corner on y = edgeY, and junctions are counted per x.
        if (items.size() == 0) {
            HashMap<Float, Integer> amountItemViewSide = new HashMap<>();
            for (GridImageItem gridImageItem : ItemUtils.getMainImageItems()) {
                ViewPort layout = gridImageItem.getLayout();
                for (PointF point : layout.getPoints()) {
                    if (Math.abs(point.y - edgeY) < 0.5F) {
                        items.add(gridImageItem);
                        if (amountItemViewSide.containsKey(point.x)) {
                            int num = amountItemViewSide.get(point.x) + 1;
                            amountItemViewSide.put(point.x, num);
                        } else {
                            amountItemViewSide.put(point.x, 1);
                        }
                    }
                }
            }

            HashSet<GridImageItem> sideItems = new HashSet<>();
            HashSet<PointF> matchPoints = new HashSet<>();
            matchPoints.add(point0);
            matchPoints.add(point1);
            int totalAmount = items.size();
            int lastAmount = 0;
            int curAmount = 0;
            do {
                lastAmount = sideItems.size();
                for (GridImageItem gridImageItem : items) {
                    ViewPort layout = gridImageItem.getLayout();
                    boolean inMatch = false;
                    for (PointF point : layout.getPoints()) {
                        if (!inMatch) {
                            for (PointF matchPoint : matchPoints) {
                                if (Math.abs(point.x - matchPoint.x) < 0.5F
                                        && Math.abs(point.y - matchPoint.y) < 0.5F) {
                                    inMatch = true;
                                    sideItems.add(gridImageItem);
                                    break;
                                }
                            }
                        }
                    }
                    if (inMatch) {
                        // Adding all the cell's corners at once has the same effect as the
                        // per-point loop in findVerticalEdgeMatch.
                        matchPoints.addAll(layout.getPoints());
                    }
                }
                curAmount = sideItems.size();
                items.removeAll(sideItems);
            } while (curAmount != totalAmount && lastAmount != curAmount);

            items = sideItems;
            for (Float viewSide0 : amountItemViewSide.keySet()) {
                // A column x where four corners meet splits the edge. Regular cells reaching an x
                // left of such a junction at or before point0, or right of one at or after point1,
                // are dropped.
                if (amountItemViewSide.get(viewSide0) != 0x04) {
                    continue;
                }
                for (Float viewSide1 : amountItemViewSide.keySet()) {
                    if (viewSide0 <= point0.x && viewSide1 < viewSide0) {
                        Iterator<GridImageItem> it = items.iterator();
                        HashSet<GridImageItem> dropItems = new HashSet<>();
                        while (it.hasNext()) {
                            GridImageItem item = it.next();
                            ViewPort layout = item.getLayout();
                            if (!layout.isIrregular()) {
                                for (PointF point : layout.getPoints()) {
                                    if (Math.abs(point.x - viewSide1) < 0.5F) {
                                        dropItems.add(item);
                                        break;
                                    }
                                }
                            }
                        }

                        items.removeAll(dropItems);
                    }
                    if (viewSide0 >= point1.x && viewSide1 > viewSide0) {
                        Iterator<GridImageItem> it = items.iterator();
                        HashSet<GridImageItem> dropItems = new HashSet<>();
                        while (it.hasNext()) {
                            GridImageItem item = it.next();
                            ViewPort layout = item.getLayout();
                            if (!layout.isIrregular()) {
                                for (PointF point : layout.getPoints()) {
                                    if (Math.abs(point.x - viewSide1) < 0.5F) {
                                        dropItems.add(item);
                                        break;
                                    }
                                }
                            }
                        }
                        items.removeAll(dropItems);
                    }
                }
            }
        }

        for (GridImageItem gridImageItem : items) {
            ViewPort layout = gridImageItem.getLayout();
            List<PointF> points = layout.getAllPoints();
            PointF pointT0 = points.get(0); //top-left
            PointF pointT1 = points.get(1); //top-right
            PointF pointB0 = points.get(2); //bottom-right
            PointF pointB1 = points.get(3); //bottom-left

            // Corners on the edge slide along their left or right side: top-left pairs with
            // bottom-left, and top-right with bottom-right. A height under 12 returns true.
            if (Math.abs(pointT0.y - edgeY) < 0.5F) {
                if (clampPointY(pointT0, pointB1, swipeY)) {
                    return true;
                }
            }
            if (Math.abs(pointT1.y - edgeY) < 0.5F) {
                if (clampPointY(pointT1, pointB0, swipeY)) {
                    return true;
                }
            }
            if (Math.abs(pointB0.y - edgeY) < 0.5F) {
                if (clampPointY(pointB0, pointT1, swipeY)) {
                    return true;
                }
            }
            if (Math.abs(pointB1.y - edgeY) < 0.5F) {
                if (clampPointY(pointB1, pointT0, swipeY)) {
                    return true;
                }
            }

            layout.setExtraPoints(points);
        }
        applyAdjustToItems(items);

        return false;
    }

    // Moves a slanted left/right edge (y = slope * x + intercept) of all connected items onto the line with intercept2.
    private boolean findSlantedEdgeMatchX(PointF point0, PointF point1, float slope, float intercept, float intercept2) {
        // Slanted variant: a corner counts as on the edge when its y is within 0.5 of slope·x +
        // intercept, and the target line has the same slope with intercept2.
        if (items.size() == 0) {
            HashMap<Float, Integer> amountItemViewSide = new HashMap<>();
            for (GridImageItem gridImageItem : ItemUtils.getMainImageItems()) {
                int countOn = 0;
                ViewPort layout = gridImageItem.getLayout();
                for (PointF point : layout.getPoints()) {
                    if (Math.abs(point.y - (point.x * slope + intercept)) < 0.5F) {
                        countOn++;
                        // A cell becomes a candidate only once two of its corners lie on the line,
                        // so a cell touching it at a single corner is left out; every on-line
                        // corner is still counted per y.
                        if (countOn == 2) {
                            items.add(gridImageItem);
                        }
                        if (amountItemViewSide.containsKey(point.y)) {
                            int num = amountItemViewSide.get(point.y) + 1;
                            amountItemViewSide.put(point.y, num);
                        } else {
                            amountItemViewSide.put(point.y, 1);
                        }
                    }
                }
            }

            HashSet<GridImageItem> sideItems = new HashSet<>();
            HashSet<PointF> matchPoints = new HashSet<>();
            matchPoints.add(point0);
            matchPoints.add(point1);
            int totalAmount = items.size();
            int lastAmount = 0;
            int curAmount = 0;
            do {
                lastAmount = sideItems.size();
                for (GridImageItem gridImageItem : items) {
                    ViewPort layout = gridImageItem.getLayout();
                    boolean inMatch = false;
                    for (PointF point : layout.getPoints()) {
                        if (!inMatch) {
                            for (PointF matchPoint : matchPoints) {
                                if (Math.abs(point.x - matchPoint.x) < 0.5F
                                        && Math.abs(point.y - matchPoint.y) < 0.5F) {
                                    inMatch = true;
                                    sideItems.add(gridImageItem);
                                    break;
                                }
                            }
                        }
                    }
                    if (inMatch) {
                        for (PointF point : layout.getPoints()) {
                            matchPoints.add(point);
                        }
                    }
                }
                curAmount = sideItems.size();
                items.removeAll(sideItems);
            } while (curAmount != totalAmount && lastAmount != curAmount);

            items = sideItems;
            Iterator<Float> iterator = amountItemViewSide.keySet().iterator();
            // Orders the two ends so point0 has the smaller y, which the junction tests below rely
            // on.
            if (point0.y > point1.y) {
                PointF tmp = point0;
                point0 = point1;
                point1 = tmp;
            }
            while (iterator.hasNext()) {
                float viewSide0 = iterator.next();
                if (amountItemViewSide.get(viewSide0) != 0x04) {
                    continue;
                }
                for (Float viewSide1 : amountItemViewSide.keySet()) {
                    // Unlike the axis-aligned versions, this drop step matches y exactly and
                    // removes irregular cells as well.
                    if (viewSide0 <= point0.y && viewSide1 < viewSide0) {
                        Iterator<GridImageItem> it = items.iterator();
                        HashSet<GridImageItem> dropItems = new HashSet<>();
                        while (it.hasNext()) {
                            GridImageItem item = it.next();
                            ViewPort layout = item.getLayout();
                            for (PointF point : layout.getPoints()) {
                                if (point.y == viewSide1) {
                                    dropItems.add(item);
                                    break;
                                }
                            }
                        }
                        items.removeAll(dropItems);
                    }

                    if (viewSide0 >= point1.y && viewSide1 > viewSide0) {
                        Iterator<GridImageItem> it = items.iterator();
                        HashSet<GridImageItem> dropItems = new HashSet<>();
                        while (it.hasNext()) {
                            GridImageItem item = it.next();
                            ViewPort layout = item.getLayout();
                            for (PointF point : layout.getPoints()) {
                                if (point.y == viewSide1) {
                                    dropItems.add(item);
                                    break;
                                }
                            }
                        }
                        items.removeAll(dropItems);
                    }
                }
            }
        }

        for (GridImageItem gridImageItem : items) {
            ViewPort layout = gridImageItem.getLayout();
            List<PointF> points = layout.getAllPoints();
            PointF pointT0 = points.get(0); //top-left
            PointF pointT1 = points.get(1); //top-right
            PointF pointB0 = points.get(2); //bottom-right
            PointF pointB1 = points.get(3); //bottom-left

            // Corners on the old line move to where their top or bottom side meets the target
            // line; under 12 of width left returns true.
            if (Math.abs(pointT0.y - (pointT0.x * slope + intercept)) < 0.5F) {
                if (clampSlantedPointX(pointT0, pointT1, slope, intercept2)) {
                    return true;
                }
            }
            if (Math.abs(pointT1.y - (pointT1.x * slope + intercept)) < 0.5F) {
                if (clampSlantedPointX(pointT1, pointT0, slope, intercept2)) {
                    return true;
                }
            }
            if (Math.abs(pointB0.y - (pointB0.x * slope + intercept)) < 0.5F) {
                if (clampSlantedPointX(pointB0, pointB1, slope, intercept2)) {
                    return true;
                }
            }
            if (Math.abs(pointB1.y - (pointB1.x * slope + intercept)) < 0.5F) {
                if (clampSlantedPointX(pointB1, pointB0, slope, intercept2)) {
                    return true;
                }
            }

            layout.setExtraPoints(points);
        }
        applyAdjustToItems(items);

        return false;
    }

    // Moves a slanted top/bottom edge (y = slope * x + intercept) of all connected items onto the line with intercept2.
    private boolean findSlantedEdgeMatchY(PointF point0, PointF point1, float slope, float intercept, float intercept2) {
        // Follows findSlantedEdgeMatchX for top and bottom edges; junctions are still keyed by y,
        // and the two ends are still sorted by y.
        if (items.size() == 0) {
            HashMap<Float, Integer> amountItemViewSide = new HashMap<>();
            for (GridImageItem gridImageItem : ItemUtils.getMainImageItems()) {
                int countOn = 0;
                ViewPort layout = gridImageItem.getLayout();
                for (PointF point : layout.getPoints()) {
                    if (Math.abs(point.y - (point.x * slope + intercept)) < 0.5F) {
                        countOn++;
                        if (countOn == 2) {
                            items.add(gridImageItem);
                        }
                        if (amountItemViewSide.containsKey(point.y)) {
                            int num = amountItemViewSide.get(point.y) + 1;
                            amountItemViewSide.put(point.y, num);
                        } else {
                            amountItemViewSide.put(point.y, 1);
                        }
                    }
                }
            }

            HashSet<GridImageItem> sideItems = new HashSet<>();
            HashSet<PointF> matchPoints = new HashSet<>();
            matchPoints.add(point0);
            matchPoints.add(point1);
            int totalAmount = items.size();
            int lastAmount = 0;
            int curAmount = 0;
            do {
                lastAmount = sideItems.size();
                for (GridImageItem gridImageItem : items) {
                    ViewPort layout = gridImageItem.getLayout();
                    boolean inMatch = false;
                    for (PointF point : layout.getPoints()) {
                        if (!inMatch) {
                            for (PointF matchPoint : matchPoints) {
                                if (Math.abs(point.x - matchPoint.x) < 0.5F
                                        && Math.abs(point.y - matchPoint.y) < 0.5F) {
                                    inMatch = true;
                                    sideItems.add(gridImageItem);
                                    break;
                                }
                            }
                        }
                    }
                    if (inMatch) {
                        matchPoints.addAll(layout.getPoints());
                    }
                }
                curAmount = sideItems.size();
                items.removeAll(sideItems);
            } while (curAmount != totalAmount && lastAmount != curAmount);

            items = sideItems;
            Iterator<Float> iterator = amountItemViewSide.keySet().iterator();
            if (point0.y > point1.y) {
                PointF tmp = point0;
                point0 = point1;
                point1 = tmp;
            }
            while (iterator.hasNext()) {
                float viewSide0 = iterator.next();
                if (amountItemViewSide.get(viewSide0) != 0x04) {
                    continue;
                }
                for (Float viewSide1 : amountItemViewSide.keySet()) {
                    if (viewSide0 <= point0.y && viewSide1 < viewSide0) {
                        Iterator<GridImageItem> it = items.iterator();
                        HashSet<GridImageItem> dropItems = new HashSet<>();
                        while (it.hasNext()) {
                            GridImageItem item = it.next();
                            ViewPort layout = item.getLayout();
                            for (PointF point : layout.getPoints()) {
                                if (point.y == viewSide1) {
                                    dropItems.add(item);
                                    break;
                                }
                            }
                        }
                        items.removeAll(dropItems);
                    }

                    if (viewSide0 >= point1.y && viewSide1 > viewSide0) {
                        Iterator<GridImageItem> it = items.iterator();
                        HashSet<GridImageItem> dropItems = new HashSet<>();
                        while (it.hasNext()) {
                            GridImageItem item = it.next();
                            ViewPort layout = item.getLayout();
                            for (PointF point : layout.getPoints()) {
                                if (point.y == viewSide1) {
                                    dropItems.add(item);
                                    break;
                                }
                            }
                        }
                        items.removeAll(dropItems);
                    }
                }
            }
        }

        for (GridImageItem gridImageItem : items) {
            ViewPort layout = gridImageItem.getLayout();
            List<PointF> points = layout.getAllPoints();
            PointF pointT0 = points.get(0); //top-left
            PointF pointT1 = points.get(1); //top-right
            PointF pointB0 = points.get(2); //bottom-right
            PointF pointB1 = points.get(3); //bottom-left

            // Corners on the old line move to where their left or right side meets the target
            // line; under 12 of height left returns true.
            if (Math.abs(pointT0.y - (pointT0.x * slope + intercept)) < 0.5F) {
                if (clampSlantedPointY(pointT0, pointB1, slope, intercept2)) {
                    return true;
                }
            }
            if (Math.abs(pointT1.y - (pointT1.x * slope + intercept)) < 0.5F) {
                if (clampSlantedPointY(pointT1, pointB0, slope, intercept2)) {
                    return true;
                }
            }
            if (Math.abs(pointB0.y - (pointB0.x * slope + intercept)) < 0.5F) {
                if (clampSlantedPointY(pointB0, pointT1, slope, intercept2)) {
                    return true;
                }
            }
            if (Math.abs(pointB1.y - (pointB1.x * slope + intercept)) < 0.5F) {
                if (clampSlantedPointY(pointB1, pointT0, slope, intercept2)) {
                    return true;
                }
            }

            layout.setExtraPoints(points);
        }
        applyAdjustToItems(items);

        return false;
    }

    // Moves point0 to clampX along its edge towards point1; true when less than 12 is left between them.
    private boolean clampPointX(PointF point0, PointF point1, float clampX) {
        // Line through point0 and point1. When deltaX is 0, float division gives an infinite or
        // NaN slope, and that slope is only used when both deltas are non-zero.
        float deltaX = (point1.x - point0.x);
        float deltaY = (point1.y - point0.y);
        float slope = (deltaY / deltaX);
        float intercept = point0.y - slope * point0.x;

        // x is always set, and y follows the side only when it is slanted. Example: point0 (30,10)
        // and point1 (70,30) give slope 0.5 and intercept −5; clampX 40 yields y 15 and leaves 30
        // ≥ 12, so the result is false.
        point0.x = clampX;
        if (deltaX != 0 && deltaY != 0) {
            point0.y = slope * point0.x + intercept;
        }
        // Width is measured toward point1 on whichever side it lies, using the original direction.
        // Example: point1.x 40 and clampX 30 with deltaX > 0 leave 10, so the result is true.
        return (deltaX > 0) ? (point1.x - point0.x) < 12 : (point0.x - point1.x) < 12;
    }

    // Moves point0 to clampY along its edge towards point1; true when less than 12 is left between them.
    private boolean clampPointY(PointF point0, PointF point1, float clampY) {
        // Example: point0 (10,20) and point1 (20,60) give slope 4 and intercept −20; clampY 40
        // yields x = 60 / 4 = 15 and leaves 20 of height, so the result is false.
        float deltaX = (point1.x - point0.x);
        float deltaY = (point1.y - point0.y);
        float slope = (deltaY / deltaX);
        float intercept = point0.y - slope * point0.x;

        point0.y = clampY;
        if (deltaX != 0 && deltaY != 0) {
            point0.x = (point0.y - intercept) / slope;
        }
        return (deltaY > 0) ? (point1.y - point0.y) < 12 : (point0.y - point1.y) < 12;
    }

    // Moves point0 to where its edge towards point1 meets the line y = slope * x + intercept.
    private boolean clampSlantedPointX(PointF point0, PointF point1, float slope, float intercept) {
        // Three cases. A vertical side keeps x and puts y on the target line. A horizontal side
        // keeps y and solves for x. Otherwise the side's own line is intersected with the target
        // line.
        float deltaX = point1.x - point0.x;
        float deltaY = point1.y - point0.y;

        if (deltaX == 0) {
            point0.y = slope * point0.x + intercept;
        } else if (deltaY == 0) {
            point0.x = (point0.y - intercept) / slope;
        } else {
            float slope2 = deltaY / deltaX;
            // Solves slope2·(x − x0) + y0 = slope·x + intercept. Example: point0 (0,0) toward
            // (10,10) has slope2 1; with target y = 2x − 5, x = 5 / 1 = 5 and y = 5, leaving 5 <
            // 12, so the result is true.
            float x = (point0.y - slope2 * point0.x - intercept) / (slope - slope2);
            point0.x = x;
            point0.y = slope * point0.x + intercept;
        }

        return (deltaX > 0) ? (point1.x - point0.x) < 12 : (point0.x - point1.x) < 12;
    }

    // Moves point0 to where its edge towards point1 meets the line y = slope * x + intercept.
    private boolean clampSlantedPointY(PointF point0, PointF point1, float slope, float intercept) {
        // Same geometry as clampSlantedPointX, but the size limit is the vertical distance to
        // point1.
        float deltaX = point1.x - point0.x;
        float deltaY = point1.y - point0.y;

        if (deltaX == 0) {
            point0.y = slope * point0.x + intercept;
        } else if (deltaY == 0) {
            point0.x = (point0.y - intercept) / slope;
        } else {
            float slope2 = deltaY / deltaX;
            float x = (point0.y - slope2 * point0.x - intercept) / (slope - slope2);
            point0.x = x;
            point0.y = slope * point0.x + intercept;
        }

        return (deltaY > 0) ? (point1.y - point0.y) < 12 : (point0.y - point1.y) < 12;
    }

    public void drawHandles(Canvas canvas, GraphicItem currentItem) {
        // Drawing proceeds only when the helper is enabled, both bitmaps exist, the item is a main
        // item, the main image item is a GridImageItem, the template has no layout points and the
        // cell has exactly four corners.
        boolean canAdjustDrag = enabled && horizontalHandleBitmap != null && verticalHandleBitmap != null
                && ItemUtils.isMainItem(currentItem);

        if (canAdjustDrag) {
            GridImageItem item = ItemUtils.getMainImageItem();
            if (!(item instanceof GridImageItem)) {
                canAdjustDrag = false;
            } else {
                final boolean noShapeLayout = AbnormityLayouts.hasLayoutPoints(
                        Preferences.getTemplateDrawableId(
                                context,
                                ItemUtils.getItemCount()));
                final ViewPort layout = item.getLayout();
                canAdjustDrag = layout != null
                        && !noShapeLayout
                        && layout.getPoints() != null
                        && layout.getPoints().size() == 4;
            }
        }

        if (!canAdjustDrag) {
            return;
        }
        // The current item is used as the grid container here; its selected cell, not the main
        // image item checked above, decides where the handles go.
        GridImageItem gridImageItem = ((GridContainerItem) currentItem).getSelectedItem();
        final RectF borderRect = ItemUtils.getBorderRect(gridImageItem);
        // A side gets a handle only if its border position rounds to a value strictly between 0
        // and 100. The flag is set even when no anchor line is found, in which case the rectangle
        // keeps its earlier value.
        leftHandleVisible = borderRect != null
                && Math.round(borderRect.left) > 0
                && Math.round(borderRect.left) < 100;
        if (leftHandleVisible) {
            RectF imageRect = ItemUtils.getImageBorderRect(gridImageItem);
            final Line line = imageRect == null ? null
                    : ItemUtils.findAnchorAt(gridImageItem, imageRect.left, imageRect.centerY());
            if (line != null) {
                line.midpoint();
                Matrix matrix = new Matrix();
                PointF point = line.midpoint();
                // getWidth() / 2 is integer division, so an odd bitmap size is halved with
                // rounding down.
                float minX = point.x - horizontalHandleBitmap.getWidth() / 2;
                float minY = point.y - horizontalHandleBitmap.getHeight() / 2;
                // The translate puts the bitmap's centre on the midpoint, then the rotate turns it
                // by the line's angle around that point, so the handle follows a slanted side.
                matrix.postTranslate(minX, minY);
                matrix.postRotate(line.getAngle(), point.x, point.y);
                canvas.drawBitmap(horizontalHandleBitmap, matrix, null);
                // The hit rectangle is the unrotated bitmap bounds, so on a slanted side it does
                // not exactly match the drawn handle.
                leftHandleRect.set(minX, minY, minX + horizontalHandleBitmap.getWidth(),
                        minY + horizontalHandleBitmap.getHeight());
            }
        }

        final RectF textBorderRect = ItemUtils.getBorderRect(gridImageItem);
        // The top handle follows the same steps, using the top of the rectangles and the vertical
        // handle bitmap.
        topHandleVisible = textBorderRect != null
                && Math.round(textBorderRect.top) > 0
                && Math.round(textBorderRect.top) < 100;

        if (topHandleVisible) {
            RectF textRect = ItemUtils.getImageBorderRect(gridImageItem);
            final Line line = textRect == null ? null
                    : ItemUtils.findAnchorAt(gridImageItem, textRect.centerX(), textRect.top);
            if (line != null) {
                line.midpoint();
                Matrix matrix = new Matrix();
                PointF point = line.midpoint();
                float minX = point.x - verticalHandleBitmap.getWidth() / 2;
                float minY = point.y - verticalHandleBitmap.getHeight() / 2;
                matrix.postTranslate(minX, minY);
                matrix.postRotate(line.getAngle(), point.x, point.y);
                canvas.drawBitmap(verticalHandleBitmap, matrix, null);
                topHandleRect.set(minX, minY, minX + verticalHandleBitmap.getWidth(),
                        minY + verticalHandleBitmap.getHeight());
            }
        }

        final RectF rightBorderRect = ItemUtils.getBorderRect(gridImageItem);
        // The right handle is anchored at the middle of the image border's right side and uses the
        // horizontal handle bitmap.
        rightHandleVisible = rightBorderRect != null
                && Math.round(rightBorderRect.right) > 0
                && Math.round(rightBorderRect.right) < 100;

        if (rightHandleVisible) {
            RectF textRect = ItemUtils.getImageBorderRect(gridImageItem);
            final Line line = textRect == null ? null
                    : ItemUtils.findAnchorAt(gridImageItem, textRect.right, textRect.centerY());
            if (line != null) {
                line.midpoint();
                Matrix matrix = new Matrix();
                PointF point = line.midpoint();
                float minX = point.x - horizontalHandleBitmap.getWidth() / 2;
                float minY = point.y - horizontalHandleBitmap.getHeight() / 2;
                matrix.postTranslate(minX, minY);
                matrix.postRotate(line.getAngle(), point.x, point.y);
                canvas.drawBitmap(horizontalHandleBitmap, matrix, null);
                rightHandleRect.set(minX, minY, minX + horizontalHandleBitmap.getWidth(),
                        minY + horizontalHandleBitmap.getHeight());
            }
        }

        final RectF bottomBorderRect = ItemUtils.getBorderRect(gridImageItem);
        // The bottom handle is anchored at the middle of the image border's bottom side and uses
        // the vertical handle bitmap.
        bottomHandleVisible = bottomBorderRect != null
                && Math.round(bottomBorderRect.bottom) > 0
                && Math.round(bottomBorderRect.bottom) < 100;

        if (bottomHandleVisible) {
            RectF textRect = ItemUtils.getImageBorderRect(gridImageItem);
            final Line line = textRect == null ? null
                    : ItemUtils.findAnchorAt(gridImageItem, textRect.centerX(), textRect.bottom);

            if (line != null) {
                line.midpoint();
                Matrix matrix = new Matrix();
                PointF point = line.midpoint();
                float minX = point.x - verticalHandleBitmap.getWidth() / 2;
                float minY = point.y - verticalHandleBitmap.getHeight() / 2;
                matrix.postTranslate(minX, minY);
                matrix.postRotate(line.getAngle(), point.x, point.y);
                canvas.drawBitmap(verticalHandleBitmap, matrix, null);
                bottomHandleRect.set(minX, minY, minX + verticalHandleBitmap.getWidth(),
                        minY + verticalHandleBitmap.getHeight());
            }
        }
    }
}
