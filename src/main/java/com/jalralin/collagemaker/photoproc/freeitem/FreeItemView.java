/*
 * Draws every visible item held by the shared ItemHolder, adds handle icons (delete, edit, rotate,
 * mirror, text width) on the current item, and turns touches into selection, dragging, rotation,
 * scaling and text-width changes. onTouch is the single entry point: ACTION_DOWN hit-tests the
 * handle rects saved by the last onDraw and otherwise picks the topmost item under the finger,
 * ACTION_MOVE applies whichever gesture the down chose, and ACTION_UP resolves taps, quick second
 * taps, angle snapping and position resets. Each event then also goes to the gesture detector,
 * whose callbacks (onHandleDrag, onHandleScroll, ScaleListener.onScale) move, scale or rotate
 * grid, text and emoji items. Results reach the host through ItemActionListener, so a draw must
 * run before touches can hit any handle.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.design.a.b_2;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.callback.PanelCallback;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.gesture.detector.GestureCallback;
import com.jalralin.collagemaker.gesture.detector.GestureDetector2;
import com.jalralin.collagemaker.gesture.detector.ScaleGestureDetector3;
import com.jalralin.collagemaker.adjust.AdjustDragHelper;
import com.jalralin.collagemaker.adjust.EdgeSnapHelper;
import com.jalralin.collagemaker.adjust.ItemAdjustSwapHelper;
import com.jalralin.collagemaker.motion.RotationSnapper;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TimedGraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

import base.app.basic.helpers.AbTestPrefs;
import photocollage.photoeditor.photocollageeditor.R;

public class FreeItemView extends View implements View.OnTouchListener, GestureCallback,
        ItemAdjustSwapHelper.SwapCallback {
    /**
     * Set once a move event carries two pointers; it blocks the one-finger rotate and drag
     * branches until ACTION_UP clears it.
     */
    private boolean twoFingerActive;
    /**
     * Finger offset from the item's rotate point with the y axis flipped so upward is positive;
     * written on the rotate-handle down and on every move.
     */
    private PointF dragOffset = new PointF();
    private PointF lastOffset = new PointF();
    private PointF lastTouch = new PointF(); // last touch position while dragging the width handle
    /**
     * False while a second pointer is down; onHandleDrag only moves a grid image while this is
     * true.
     */
    private boolean pressed = false;
    /**
     * Built in initView with 5 dp and 10 dp values; in onHandleDrag it turns a raw drag delta for
     * a grid image into the delta actually applied and reports which axes may still move.
     */
    private EdgeSnapHelper dragHelper;
    /**
     * When true it stops handleScaleGesture, grid-image drags and scrolls, and the one-finger
     * rotate and drag paths except for border items.
     */
    private boolean locked = false;
    /**
     * Combined as Math.max(minScale, 5f) in onHandleScroll, so the pinch growth limit is never
     * below 5.
     */
    private float minScale = 5f;

    /**
     * Shared singleton; the order of items is the drawing order, so the last entry is painted on
     * top and hit testing walks the list backwards.
     */
    private ItemHolder itemManager;
    /**
     * The current item at the moment of ACTION_DOWN, captured before re-selection so listeners
     * receive both the old and the new item.
     */
    private GraphicItem pressedItem;
    /**
     * Item hit by the latest down, or null when that down hit nothing.
     */
    private GraphicItem selectedItem;
    /**
     * Set when a down lands on the edit handle; moves are ignored while it is set and ACTION_UP
     * turns it into onEditClick.
     */
    private boolean pendingSwap = false;
    /**
     * True while a down that began on the width handle is in progress; moves then resize the text
     * instead of dragging it.
     */
    private boolean widthDragging = false;
    /**
     * Set on the first non-zero width change; on release it makes the text item run
     * resetTextWidth.
     */
    private boolean textWidthChanged = false;
    /**
     * True once a one-finger drag has moved the current item during this gesture; read on release
     * to decide whether a text item is deselected.
     */
    private boolean itemMoved = false;
    private GestureDetector2 gestureDetector;
    /**
     * When true, onTouch passes events straight to View.onTouchEvent and no item handling takes
     * place.
     */
    public boolean touchDisabled;

    /**
     * Handle icons decoded in initView; canShowHandles refuses to draw any handle unless all four
     * are non-null.
     */
    private Bitmap rotateBitmap, deleteBitmap, editBitmap, mirrorBitmap;
    private Drawable widthDrawable;

    /**
     * Screen rects of the handles as last drawn; each draw method empties its rect first, so a
     * handle that was not drawn cannot be hit on the next down.
     */
    private RectF deleteRect = new RectF();
    private RectF editRect = new RectF();
    private RectF rotateRect = new RectF();
    private RectF mirrorRect = new RectF();
    private RectF widthRect = new RectF();

    /**
     * Distance sample from the previous move (between two pointers, or finger to rotate point);
     * the ratio to the new sample is the scale factor, and zero means there is no sample yet so
     * that step only records one.
     */
    private float lastDistance = 1.0f;
    private float currentAngle = 0;
    private float lastAngle = 0;
    /**
     * Non-null only while a rotate-handle drag runs; it selects the rotate and scale branch on
     * move and keeps handleDetectorTouch from feeding the detector.
     */
    private PointF dragStartPoint = null;
    /**
     * When true, a down does not re-select anything; it only checks whether the previously current
     * item lies under the finger.
     */
    private boolean selectMode = false;
    /**
     * Time of the last down that hit an item; a later down or a release within 300 ms of it is
     * treated as a quick second tap.
     */
    private long lastTapTime = 0;
    /**
     * Drag anchor: the last finger position applied to the item, updated after every translate so
     * each move adds only its own delta.
     */
    private PointF touchPoint = new PointF(-1, -1);

    /**
     * Set when a down hits the item that was already current at least 300 ms after the previous
     * hit; a quick release then reports onItemTapConfirmed, and any drag clears it.
     */
    private boolean doubleTapPending = false;
    /**
     * Bit 1 (FLAG_DRAG_MOVED, value 2) is set on a real move, bit 0 on release, and the whole
     * field returns to 0 at the end of ACTION_UP.
     */
    private int touchFlags = 0;
    private static final int FLAG_DRAG_MOVED = 0x01 << 1;

    /**
     * When true, onHandleDrag only accumulates scroll distance, onHandleScroll leaves grid images
     * alone and handleDetectorTouch forwards events.
     */
    private boolean scaleMode = false;
    /**
     * scrollDistance is cleared whenever more than 100 ms pass between drag callbacks.
     */
    private long lastScrollTime = 0;
    private float scrollDistance = 0;

    /**
     * Gets the first chance at a down (after the handle checks) and at every release; when it
     * consumes the event, onTouch returns at once.
     */
    private AdjustDragHelper handleTouchManager;
    /**
     * Shows the centre cross for items that are not FreeItem; set from the snapper during rotation
     * and cleared on release.
     */
    private boolean dashVisible = false;
    private Paint dashPaint = new Paint();
    /**
     * Used both as the dash paint width and as the length of each dash and gap in drawDashCross.
     */
    private float strokeWidth = 5;
    /**
     * True while a move with a selected item is in progress; FreeItem guide lines are drawn only
     * then.
     */
    private boolean moveActive = false;

    /**
     * When true, the next two-finger move only records a baseline distance and angle; reset on
     * release and on pointer changes so a new finger pair does not jump.
     */
    private boolean firstTouch = true;

    /**
     * Computes the rotation applied during rotate-handle drags and in ScaleListener, and tells
     * through isFree whether the dashed cross should show.
     */
    private RotationSnapper scaleHelper = new RotationSnapper();

    /**
     * Whole-pixel position of ACTION_DOWN, compared with later moves using a 20 px tolerance.
     */
    private int downX, downY;
    private boolean moved;
    /**
     * 1 when the down landed on an item, which enables the one-finger drag; 0 otherwise, and only
     * then may handleDetectorTouch feed the detector.
     */
    private int touchMode;

    /**
     * Turns on anti-aliasing, bitmap filtering and dithering for everything drawn on this view's
     * canvas.
     */
    private DrawFilter drawFilter;
    private ItemActionListener itemListener;
    private PanelCallback controlsListener;
    /**
     * Set when a quick release lands on a text item; drawItems copies it into the text item's lock
     * state and shows text handles only while it is true.
     */
    private boolean swapHint;
    /**
     * Start time of the current border item, refreshed on every draw; items not active at this
     * time are neither drawn nor hit.
     */
    private int playTime;

    /**
     * Every constructor ends in initView, so all three give the same listeners, icons and paints.
     */
    public FreeItemView(Context context) {
        super(context);
        initView(context);
    }

    public FreeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FreeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Initialization, set listeners if necessary
     */
    private void initView(Context context) {
        // Registers the view as its own touch listener, so onTouch sees each event before
        // View.onTouchEvent.
        setOnTouchListener(this);
        // The check on b_2.isHardwareAccelerated chooses between a hardware and a software layer for this view.
        if (b_2.isHardwareAccelerated(context)) {
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_HARDWARE, null);
        } else {
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
        this.itemManager = ItemHolder.getInstance();

        // The detector reports drags and scrolls to this view through GestureCallback and scale
        // events to ScaleListener.
        this.gestureDetector = b_2.createGestureDetector(context, this, new ScaleListener());
        handleTouchManager = AdjustDragHelper.getInstance(CollageMakerApplication.getAppContext());

        this.deleteBitmap = CollageUtils.decodeResourceSafe(getResources(), R.drawable.handle_delete);
        this.rotateBitmap = CollageUtils.decodeResourceSafe(getResources(), R.drawable.handle_rotate);
        this.editBitmap = CollageUtils.decodeResourceSafe(getResources(), R.drawable.handle_edit);
        this.mirrorBitmap = CollageUtils.decodeResourceSafe(getResources(), R.drawable.handle_mirror);

        widthDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_text_width);

        // Both thresholds are converted from dp so snapping feels the same on any screen density.
        dragHelper = new EdgeSnapHelper(DimensionUtils.dpToPx(context, 5f),
                DimensionUtils.dpToPx(context, 10f));

        this.drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        // Example: density 1.5 gives 3 px; density 0.75 gives 1.5 px, which the check below raises
        // to 2 px.
        strokeWidth = density * 2;
        if (strokeWidth < 2) {
            strokeWidth = 2;
        }
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setColor(getResources().getColor(R.color.dash_line));
    }

    public void setListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Draws the delete icon centred on the item's points[0], points[1] and records its hit rect;
     * nothing is drawn and the rect stays empty for items that are not active.
     */
    protected void drawDeleteHandle(Canvas canvas, GraphicItem item) {
        deleteRect.setEmpty();
        if (ItemUtils.isActiveItem(item)) {
            float deleteX = item.points[0] - deleteBitmap.getWidth() / 2f;
            float deleteY = item.points[1] - deleteBitmap.getHeight() / 2f;
            // Vertical text places the icon 15 dp to the right of that corner and above it by the
            // icon height plus 5 dp.
            if (ItemUtils.isVerticalText(item)) {
                deleteX = item.points[0] + DimensionUtils.dpToPx(getContext(), 15);
                deleteY = item.points[1] - deleteBitmap.getHeight() - DimensionUtils.dpToPx(getContext(), 5);
                // If that would start above the view top, the icon moves to 5 dp below points[5]
                // instead.
                if (deleteY < 0) {
                    deleteY = item.points[5] + DimensionUtils.dpToPx(getContext(), 5);
                }
            }
            // FreeItem uses its mappedCorners pair chosen by the flip state, so the icon follows
            // the same visual corner; example: horizontal flip only uses indices 4 and 5.
            if (item instanceof FreeItem) {
                FreeItem addItem = (FreeItem) item;
                float h = addItem.getBorderWidth() / 2f;
                float x = addItem.mappedCorners[0];
                float y = addItem.mappedCorners[1];
                if (addItem.isHFlip() && addItem.isVFlip()) {
                    x = addItem.mappedCorners[8];
                    y = addItem.mappedCorners[9];
                } else if (addItem.isHFlip()) {
                    x = addItem.mappedCorners[4];
                    y = addItem.mappedCorners[5];
                } else if (addItem.isVFlip()) {
                    x = addItem.mappedCorners[12];
                    y = addItem.mappedCorners[13];
                }
                // Shifting by half the border width moves the icon outward past the drawn border.
                deleteX = x - deleteBitmap.getWidth() / 2f - h;
                deleteY = y - deleteBitmap.getHeight() / 2f - h;
            }
            canvas.drawBitmap(deleteBitmap, deleteX, deleteY, null);
            deleteRect.set(deleteX, deleteY,
                    deleteX + deleteBitmap.getWidth(),
                    deleteY + deleteBitmap.getHeight());
        }
    }

    /**
     * Draws the edit icon for text items, centred on points[6], points[7], and records its hit
     * rect.
     */
    protected void drawEditHandle(Canvas canvas, GraphicItem item) {
        editRect.setEmpty();
        if (ItemUtils.isTextItem(item)) {
            float editX = item.points[6] - editBitmap.getWidth() / 2f;
            float editY = item.points[7] - editBitmap.getHeight() / 2f;
            // Vertical text moves the icon left of points[2] by its width plus 15 dp and above
            // points[3]; off the top it drops below points[5] as the delete icon does.
            if (ItemUtils.isVerticalText(item)) {
                editX = item.points[2] - editBitmap.getWidth() - DimensionUtils.dpToPx(getContext(), 15);
                editY = item.points[3] - deleteBitmap.getHeight() - DimensionUtils.dpToPx(getContext(), 5);
                if (editY < 0) {
                    editY = item.points[5] + DimensionUtils.dpToPx(getContext(), 5);
                }
            }
            canvas.drawBitmap(editBitmap, editX, editY, null);
            editRect.set(editX, editY,
                    editX + editBitmap.getWidth(),
                    editY + editBitmap.getHeight());
        }
    }

    /**
     * Emoji items get a mirror icon centred on points[6], points[7]; every other item leaves
     * mirrorRect empty.
     */
    protected void drawMirrorHandle(Canvas canvas, GraphicItem item) {
        mirrorRect.setEmpty();
        if (item instanceof EmojiItem || item instanceof EmojiItem2) {
            canvas.drawBitmap(mirrorBitmap, item.points[6] - mirrorBitmap.getWidth()/2, item.points[7] - mirrorBitmap.getHeight()/2, null);
            mirrorRect.set(item.points[6] - mirrorBitmap.getWidth()/2, item.points[7] - mirrorBitmap.getHeight()/2, item.points[6] - mirrorBitmap.getWidth()/2 + mirrorBitmap.getWidth(), item.points[7] - mirrorBitmap.getHeight()/2 + mirrorBitmap.getHeight());
        }
    }

    /**
     * Draws the rotate icon for removable items and records its hit rect.
     */
    protected void drawRotateHandle(Canvas canvas, GraphicItem item) {
        rotateRect.setEmpty();
        if (ItemUtils.isRemovableItem(item)) {
            // FreeItem defaults to mappedCorners 8 and 9, and each flip case picks the pair that
            // drawDeleteHandle avoids, so the two icons swap corners together; adding half the
            // border pushes the icon outward.
            if (item instanceof FreeItem) {
                FreeItem addItem = (FreeItem) item;
                float h = addItem.getBorderWidth() / 2f;
                float x = addItem.mappedCorners[8];
                float y = addItem.mappedCorners[9];
                if (addItem.isHFlip() && addItem.isVFlip()) {
                    x = addItem.mappedCorners[0];
                    y = addItem.mappedCorners[1];
                } else if (addItem.isHFlip()) {
                    x = addItem.mappedCorners[4 * 3];
                    y = addItem.mappedCorners[4 * 3 + 1];
                } else if (addItem.isVFlip()) {
                    x = addItem.mappedCorners[4];
                    y = addItem.mappedCorners[4 + 1];
                }
                float rotateX = x - rotateBitmap.getWidth() / 2f + h;
                float rotateY = y - rotateBitmap.getHeight() / 2f + h;
                canvas.drawBitmap(rotateBitmap, rotateX, rotateY, null);
                rotateRect.set(rotateX, rotateY,
                        rotateX + rotateBitmap.getWidth(),
                        rotateY + rotateBitmap.getHeight());
            } else {
                // Other items centre the icon on points[4], points[5].
                canvas.drawBitmap(rotateBitmap, item.points[4] - rotateBitmap.getWidth()/2, item.points[5] - rotateBitmap.getHeight()/2, null);
                rotateRect.set(item.points[4] - rotateBitmap.getWidth()/2, item.points[5] - rotateBitmap.getHeight()/2, item.points[4] - rotateBitmap.getWidth()/2 + rotateBitmap.getWidth(), item.points[5] - rotateBitmap.getHeight()/2 + rotateBitmap.getHeight());
            }
        }
    }

    /**
     * Draws the width icon only on text items whose layout mode is not 1, centred on the midpoint
     * between points[2..3] and points[4..5].
     */
    protected void drawWidthHandle(Canvas canvas, GraphicItem item) {
        widthRect.setEmpty();
        if (item == null || !(item instanceof TextItem)) {
            return;
        }
        if (((TextItem)item).getLayoutMode() == 1) {
            return;
        }
        // Example at density 2: size 35 px; an edge midpoint of (100, 100) gives float bounds 82.5
        // to 117.5, while the drawable bounds are truncated to 82 to 117.
        int widthSize = DimensionUtils.dpToPx(getContext(), 17.5f);
        float mapX = (item.points[2] + item.points[4]) / 2f;
        float mapY = (item.points[3] + item.points[5]) / 2f;
        float widthX = mapX - (float)widthSize/2;
        float widthY = mapY - (float)widthSize/2;
        widthDrawable.setBounds((int)widthX, (int)widthY, (int)widthX + widthSize, (int)widthY + widthSize);
        widthDrawable.draw(canvas);
        widthRect.set(widthX, widthY, widthX + widthSize, widthY + widthSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The draw filter applies to all item and handle drawing below.
        canvas.setDrawFilter(drawFilter);
        canvas.drawARGB(0, 0, 0, 0);
        RectF mainBounds = ItemUtils.getMainItemBounds();
        // Clipping to the main item's bounds keeps items, handles and guide lines from painting
        // outside it.
        if (mainBounds != null) {
            canvas.clipRect(mainBounds);
        }
        GraphicItem currentItem = itemManager.getCurrentItem();
        drawItems(canvas, currentItem);
        // Guide lines come after the items so the dashed cross sits on top of them.
        drawGuideLines(canvas, currentItem);
    }

    /**
     * Draws a dashed cross at an item's centre as a visual guide during rotation.
     */
    protected void drawGuideLines(Canvas canvas, GraphicItem item) {
        if (item instanceof FreeItem) {
            FreeItem addItem = (FreeItem) item;
            // For FreeItem the cross shows only while the item is selected, being moved, not fixed
            // and snapped to a right angle.
            if (addItem.selected && moveActive && !addItem.fixed && addItem.snapped) {
                // Get the specific points in the rectangle
                int lenA = (int) b_2.distance(addItem.mappedCorners[14],
                        addItem.mappedCorners[15], addItem.mappedCorners[6], addItem.mappedCorners[7]);
                int lenB = (int) b_2.distance(addItem.mappedCorners[2],
                        addItem.mappedCorners[3], addItem.mappedCorners[10], addItem.mappedCorners[11]);
                // lenA keeps the larger of the two b_2.distance results for the corner pairs
                // above, then takes 80 percent; example: 200 and 150 give 160.
                if (lenA <= lenB) {
                    lenA = lenB;
                }
                lenA = (int)((float) lenA * 0.8f);

                // mappedCorners 16 and 17 are used as the cross centre.
                PointF centerPoint = new PointF(addItem.mappedCorners[16], addItem.mappedCorners[17]);
                // Draws a Cross dotted line
                drawDashCross(canvas, centerPoint, lenA, dashPaint);
            }
        } else {
            // Other items show the cross only while dashVisible is set by the rotation snapper.
            if (dashVisible && item != null) {
                GraphicItem dashItem = item;
                // For a grid container the cross belongs to its selected image, and only when that
                // image's position mode is 1.
                if (item instanceof GridContainerItem) {
                    GridImageItem gridImageItem = ((GridContainerItem) item).getSelectedItem();
                    if (gridImageItem == null) {
                        return;
                    }
                    if (gridImageItem.getPositionMode() != 1) {
                        return;
                    }
                    dashItem = gridImageItem;
                }
                // Example: content 300 by 200 gives a 160 px cross around the rotate point.
                float edge = Math.min(dashItem.getContentWidth(), dashItem.getContentHeight()) * 0.8f;
                PointF centerPoint = dashItem.getRotatePoint();
                drawDashCross(canvas, centerPoint, (int)edge, dashPaint);
            }
        }
    }

    /**
     * Cuts each arm into strokeWidth-long pieces and draws the even-numbered ones, so dashes and
     * gaps are equal. Example: lineWidth 160 and strokeWidth 4 give 40 pieces and 20 dashes from
     * centre minus 80 up to centre plus 76.
     */
    private void drawDashCross(Canvas canvas, PointF centerPoint, int lineWidth, Paint mPaint) {
        int num = (int) (lineWidth / strokeWidth);
        // draw Horizontal line
        float line_start = centerPoint.x - lineWidth / 2;
        for (int i = 0; i < num; i++) {
            if (i % 2 == 0) {
                // only every other segment is drawn
                canvas.drawLine(strokeWidth * i + line_start,
                        centerPoint.y,
                        strokeWidth * (i + 1) + line_start,
                        centerPoint.y,
                        mPaint);
            }
        }
        // draw Vertical line
        line_start = centerPoint.y - lineWidth / 2;
        for (int i = 0; i < num; i++) {
            if (i % 2 == 0) {
                canvas.drawLine(centerPoint.x,
                        strokeWidth * i + line_start,
                        centerPoint.x,
                        strokeWidth * (i + 1) + line_start,
                        mPaint);
            }
        }
    }

    /**
     * Paints every drawable item in list order and adds handles right after the current item, so
     * items later in the list paint over its handles.
     */
    protected void drawItems(Canvas canvas, GraphicItem currentItem) {
        // While a border item is current, its start time becomes the time filter for this pass.
        if (ItemUtils.isBorderItem(currentItem)) {
            this.playTime = ((TimedGraphicItem) currentItem).getStartTime();
        }
        // The current text item's lock state mirrors swapHint on each draw.
        if (ItemUtils.isTextItem(currentItem)) {
            currentItem.setLocked(swapHint);
        }
        for (GraphicItem item : itemManager.items) {
            // Invisible and auxiliary items are skipped entirely.
            if (!item.isVisible() || ItemUtils.isAuxItem(item)) {
                continue;
            }
            if (ItemUtils.isBorderItem(currentItem) && !item.isActiveAt(playTime)) {
                continue;
            }
            item.draw(canvas);

            if (item == currentItem && canShowHandles(item)) {
                // A current text item shows handles only when it is active at playTime and
                // swapHint is on; this continue also skips the main-item extra drawing for that
                // item.
                if (ItemUtils.isTextItem(item) && !(item.isActiveAt(playTime) && getSwapHint())) {
                    continue;
                }
                item.drawExtra(canvas);
                drawDeleteHandle(canvas, item);
                drawEditHandle(canvas, item);
                drawRotateHandle(canvas, item);
                drawMirrorHandle(canvas, item);
                drawWidthHandle(canvas, item);
            }

            // The main item draws its extra layer on every pass, whether selected or not.
            if (ItemUtils.isMainItem(item)) {
                item.drawExtra(canvas);
            }
        }
    }

    /**
     * Handles need all four icons decoded and an item that is active.
     */
    protected boolean canShowHandles(GraphicItem item) {
        return deleteBitmap != null
                && rotateBitmap != null
                && editBitmap != null
                && mirrorBitmap != null
                && ItemUtils.isActiveItem(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // With touch disabled, View's own touch handling is used and no item state changes.
        if (touchDisabled) {
            return super.onTouchEvent(e);
        }
        int px = (int) e.getX();
        int py = (int) e.getY();
        boolean handled = false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = px;
                downY = py;
                moved = false;
                pressed = true;
                pendingSwap = false;
                touchFlags |= 0;
                // Handles are hit-tested only when a selected item is active at playTime, in the
                // order rotate, delete, mirror, edit, width, so the earlier handle wins where
                // rects overlap.
                if (ItemUtils.hasSelectedItem()) {
                    GraphicItem item = itemManager.getCurrentItem();
                    if (item.isActiveAt(playTime)) {
                        if (rotateRect.contains(e.getX(), e.getY())) {
                            // start rotating and scaling with the rotate handle
                            item.getRotateHandleDistance();
                            // Starts a rotate-handle drag: lastDistance 0 makes the first move
                            // only record a baseline, and returning true keeps the detectors and
                            // selection logic from seeing this down.
                            dragOffset.set(e.getX() - item.getRotatePoint().x,
                                    item.getRotatePoint().y - e.getY());
                            lastOffset.set(dragOffset.x, dragOffset.y);
                            dragStartPoint = new PointF(e.getX(), e.getY());
                            lastDistance = 0;
                            lastAngle = b_2.angleAroundCenter(new PointF((int) e.getX(), (int) e.getY()),
                                    item.getRotatePoint());
                            return true;
                        }
                        // Delete and mirror clicks fire on the down itself and return without
                        // changing selection.
                        if (deleteRect.contains(e.getX(), e.getY())) {
                            this.itemListener.onDeleteClick(this, item);
                            return false;
                        }
                        if (mirrorRect.contains(e.getX(), e.getY())) {
                            this.itemListener.onMirrorClick(this, item);
                            return false;
                        }
                        if (editRect.contains(e.getX(), e.getY())) {
                            pendingSwap = true;
                            return true;
                        }
                        if (widthRect.contains(e.getX(), e.getY())) {
                            widthDragging = true;
                            lastTouch.set(e.getX(), e.getY());
                            return true;
                        }
                        if (handleTouchManager.onTouchDown(e)) {
                            return true;
                        }
                    }
                }
                // pressedItem must be captured before the loop below clears and re-selects.
                pressedItem = itemManager.getCurrentItem();
                if (!selectMode) {
                    // Clears the old selection first, so a down on empty space leaves nothing
                    // selected.
                    float x = e.getX();
                    float y = e.getY();
                    if (ItemUtils.hasSelectedItem()) {
                        itemManager.getCurrentItem().selected = false;
                        itemManager.selectedIndex = -1;
                    }
                    boolean hit = false;
                    // Walks from the topmost item down; timed and image items count only when
                    // active, visible and enabled, and the first item containing the point wins.
                    for (int i = itemManager.items.size() - 1; i >= 0; i--) {
                        GraphicItem item = itemManager.items.get(i);
                        if ((item instanceof TimedGraphicItem || item instanceof ImageItem)
                                && !(item.isActiveAt(playTime) && item.isVisible() && item.isEnabled())) {
                            continue;
                        }
                        if (item.contains(x, y)) {
                            itemManager.selectedIndex = i;
                            item.selected = true;
                            hit = true;
                            break;
                        }
                    }
                    if (hit) {
                        touchMode = 1;
                        selectedItem = itemManager.getCurrentItem();
                        // A hit within 300 ms of the previous hit whose item contains the previous
                        // touch point is a double tap; example: hits at 1000 ms and 1200 ms differ
                        // by 200 ms.
                        if (System.currentTimeMillis() - lastTapTime < 300
                                && selectedItem.contains(touchPoint.x, touchPoint.y)) {
                            this.itemListener.onDoubleTapItem(this, pressedItem, selectedItem);
                        } else if (pressedItem == selectedItem
                                && System.currentTimeMillis() - lastTapTime >= 300) {
                            doubleTapPending = true;
                        }
                        System.currentTimeMillis();
                        lastTapTime = System.currentTimeMillis();
                        touchPoint.set(e.getX(), e.getY());
                    } else {
                        selectedItem = null;
                        this.itemListener.onItemUnselected(this, pressedItem);
                        touchMode = 0;
                        invalidate();
                    }
                } else {
                    if (pressedItem != null && pressedItem.contains(e.getX(), e.getY())) {
                        touchPoint.set(e.getX(), e.getY());
                        touchMode = 1;
                    } else {
                        touchMode = 0;
                    }
                }
                if (this.itemListener != null) {
                    this.itemListener.onItemPressed(this, pressedItem, selectedItem);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel end every gesture; the handle touch manager may consume the
                // release and skip all resets below.
                firstTouch = true;
                moveActive = false;
                if (handleTouchManager.onTouchUp(e)) {
                    return true;
                }
                dragStartPoint = null;
                touchFlags |= 0x01 << 0;
                GraphicItem upItem = itemManager.getCurrentItem();
                // True when the release comes within 300 ms of the last down that hit an item.
                boolean dblTap = System.currentTimeMillis() - lastTapTime < 300;
                if (dblTap) {
                    if (doubleTapPending) {
                        itemListener.onItemTapConfirmed(v, upItem);
                    } else {
                        // Scans from the item's own index to the end of the list; any overlap
                        // found keeps the current order, and an index of -1 leaves canMoveTop
                        // true.
                        int index = itemManager.items.indexOf(upItem);
                        AbTestPrefs.logValue("canBringToTop index = ", index, "ItemView");
                        boolean canMoveTop = true;
                        if (index != -1) {
                            for (int i = index; i < itemManager.items.size(); i++) {
                                if (upItem.overlaps(itemManager.items.get(i))) {
                                    canMoveTop = false;
                                    break;
                                }
                            }
                        }
                        if (canMoveTop) {
                            itemManager.moveItemToTop(upItem);
                        }
                        // A quick release on a text item turns on swapHint, which makes drawItems
                        // show its handles.
                        if (selectedItem instanceof TextItem) {
                            this.swapHint = true;
                            invalidate();
                        }
                        this.itemListener.onItemClick(this, pressedItem, selectedItem);
                    }
                }

                doubleTapPending = false;
                // An edit-handle press completes here and returns before the resets below, so the
                // flags after this point keep their values until a later release.
                if (pendingSwap) {
                    GraphicItem item = itemManager.getCurrentItem();
                    itemListener.onEditClick(this, item);
                    return true;
                }
                if (textWidthChanged) {
                    GraphicItem item = itemManager.getCurrentItem();
                    if (item instanceof TextItem) {
                        ((TextItem) item).resetTextWidth();
                    }
                }
                // (0, 0) marks that no width sample exists yet; the move branch checks for it
                // before computing a delta.
                lastTouch.set(0, 0);
                widthDragging = false;
                dashVisible = false;
                updateControls(true, true);
                // For a current FreeItem, a snapped angle is squared off once more and a pending
                // reset puts it back at its reset position; when another item is current, every
                // free item with a pending reset is restored.
                if (upItem != null && upItem instanceof FreeItem) {
                    FreeItem addItem = (FreeItem) upItem;
                    if (addItem.snapped) {
                        snapRotation(addItem);
                        addItem.snapped = false;
                    }
                    if (addItem.needReset) {
                        addItem.needReset = false;
                        addItem.dragged = false;
                        addItem.translateX = addItem.resetX;
                        addItem.translateY = addItem.resetY;
                    }
                } else {
                    for (FreeItem addItem : itemManager.freeItems) {
                        if (addItem.needReset) {
                            addItem.needReset = false;
                            addItem.dragged = false;
                            addItem.translateX = addItem.resetX;
                            addItem.translateY = addItem.resetY;
                        }
                    }
                }
                // A text item that was dragged without swapHint and not as a quick tap is
                // deselected on release.
                if (swapHint == false && itemMoved == true && !dblTap
                        && itemManager.getCurrentItem() instanceof TextItem) {
                    itemManager.deselectAll();
                }
                itemMoved = false;
                touchFlags = 0;
                twoFingerActive = false;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers re-enables single-finger drag and forces a new
                // two-finger baseline.
                firstTouch = true;
                pressed = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pressed = false;
                break;
            case 261: // ACTION_POINTER_2_DOWN
                firstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // Any move marks the main item dirty so it is redrawn.
                ItemUtils.setMainItemDirty(true);
                if (moved) {
                    // Moves are ignored while an edit press is pending or when the finger is
                    // exactly at the drag anchor.
                    if (pendingSwap || touchPoint.x == e.getX() && touchPoint.y == e.getY()) {
                        return true;
                    }
                    touchFlags |= FLAG_DRAG_MOVED;
                    if (ItemUtils.hasSelectedItem()) {
                        moveActive = true;
                        // Width drag compares the finger's b_2.distanceToLine results for the
                        // points[2..5] edge and the points[0],[1] to points[6],[7] edge, and
                        // resizes only when the first is smaller and the second, divided by the
                        // scale ratio, is at least the text's minimum height.
                        if (widthDragging) {
                            GraphicItem graphicItem = itemManager.getCurrentItem();
                            if (graphicItem != null && graphicItem instanceof TextItem) {
                                TextItem textItem = (TextItem) graphicItem;
                                if (!lastTouch.equals(0.0f, 0.0f)) {
                                    float leftEdgeWidth = (float)b_2.distanceToLine(
                                            textItem.points[2], textItem.points[3],
                                            textItem.points[4], textItem.points[5],
                                            e.getX(), e.getY());
                                    float marginWidth = (float)b_2.distanceToLine(
                                            textItem.points[0], textItem.points[1],
                                            textItem.points[6], textItem.points[7],
                                            e.getX(), e.getY());
                                    if (marginWidth > leftEdgeWidth) {
                                        if ((double) marginWidth / textItem.getScaleRatio() >= textItem.getMinHeight()) {
                                            float poorMarginWidth = (float)b_2.distanceToLine(
                                                    textItem.points[0], textItem.points[1],
                                                    textItem.points[6], textItem.points[7],
                                                    lastTouch.x, lastTouch.y);
                                            // offset is how much the second distance changed since
                                            // the last sample; example: 120 px to 130 px gives
                                            // offset 10 and resizeWidth(20).
                                            float offset = marginWidth - poorMarginWidth;
                                            LogUtils.log("ItemView", "adjustTextWidth offset = " + offset);
                                            if (offset != 0) {
                                                textWidthChanged = true;
                                                textItem.resizeWidth(offset * 2);
                                                if (itemListener != null) {
                                                    itemListener.onTextItemTap(textItem);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The sample is stored even when no resize happened, so the next
                                // delta is measured from here.
                                lastTouch.set(e.getX(), e.getY());
                            }
                        } else {
                            // Any real drag cancels a pending tap confirmation.
                            doubleTapPending = false;
                            GraphicItem currItem = itemManager.getCurrentItem();
                            dragOffset.set(e.getX() - currItem.getRotatePoint().x,
                                    currItem.getRotatePoint().y - e.getY());

                            // With two pointers on a FreeItem, the first move after firstTouch
                            // only records the pointer distance and angle; later moves rotate and
                            // scale from the change.
                            if (e.getPointerCount() == 2) {
                                twoFingerActive = true;
                                if (currItem instanceof FreeItem && e.getPointerCount() == 2) {
                                    FreeItem addItem = (FreeItem) currItem;
                                    if (firstTouch) {
                                        firstTouch = false;
                                        lastDistance = b_2.pointerDistance(e);
                                        lastAngle = b_2.pointerAngle(e);
                                    } else {
                                        currentAngle = b_2.pointerAngle(e);
                                        // The angle change accumulates in totalRotation; within 3
                                        // degrees of a multiple of 90 the item snaps, example:
                                        // 88.5 is 1.5 from 90, otherwise rotation is moved to
                                        // totalRotation, dropping any earlier snap offset.
                                        float r = (lastAngle - currentAngle);
                                        addItem.totalRotation += r;
                                        float aa = Math.abs(addItem.totalRotation % 90);
                                        boolean shouldOrtho = aa < 3
                                                || Math.abs(aa - 90) < 3;
                                        if (shouldOrtho) {
                                            addItem.snapped = true;
                                            addItem.rotateBy(r);
                                            snapRotation(addItem);
                                        } else {
                                            addItem.snapped = false;
                                            addItem.rotateBy(addItem.totalRotation - addItem.rotation);
                                        }
                                        lastAngle = currentAngle;
                                        float distance = b_2.pointerDistance(e);
                                        // Scaling grows only while the scale is below 5 and
                                        // shrinks only while above 0.2, so one step can overshoot,
                                        // example: 4.9 times 1.1 gives 5.39.
                                        if (lastDistance != 0) {
                                            if (distance / lastDistance > 1) {
                                                if (addItem.getScale() < 5.0) {
                                                    addItem.scaleBy(distance / lastDistance);
                                                }
                                            } else {
                                                if (addItem.getScale() > 0.2) {
                                                    addItem.scaleBy(distance / lastDistance);
                                                }
                                            }
                                        }
                                        lastDistance = distance;
                                        invalidate();
                                    }
                                }
                            }
                            // Grid containers, translucent images and locked items other than
                            // border items are never rotated or dragged here.
                            if (!(currItem instanceof GridContainerItem)
                                    && (!isLocked() || ItemUtils.isBorderItem(currItem))
                                    && !(currItem instanceof TranslucentImageItem)) {
                                PointF rotatePoint = currItem.getRotatePoint();
                                if (dragStartPoint != null && !twoFingerActive) {
                                    currentAngle = b_2.angleAroundCenter(new PointF((int) e.getX(), (int) e.getY()),
                                            rotatePoint);
                                    float r = lastAngle - currentAngle;
                                    if (currItem instanceof FreeItem) {
                                        FreeItem addItem = (FreeItem) currItem;
                                        addItem.totalRotation += r;
                                        float aa = Math.abs(addItem.totalRotation % 90);
                                        boolean shouldOrtho = aa < 3
                                                || Math.abs(aa - 90) < 3;
                                        if (shouldOrtho) {
                                            addItem.snapped = true;
                                            addItem.rotateBy(r);
                                            snapRotation(addItem);
                                        } else {
                                            addItem.snapped = false;
                                            addItem.rotateBy(addItem.totalRotation - addItem.rotation);
                                        }
                                    } else {
                                        // A jump above 300 degrees is taken as wrapping across the
                                        // angle seam; example: r = 350 becomes -10.
                                        if (Math.abs(r) > 300) {
                                            r = -r / Math.abs(r) * (360 - Math.abs(r));
                                        }
                                        GraphicItem item = itemManager.getCurrentItem();
                                        if (item != null) {
                                            // The snapper may adjust the angle and decides through
                                            // isFree whether the dashed cross is shown.
                                            r = scaleHelper.computeRotation(item, -r);
                                            dashVisible = scaleHelper.isFree();
                                            item.addDegree(r);
                                            item.rotateAround(r, item.getRotateHandleX(), item.getRotateHandleY());
                                        }
                                        currItem.getHandleDistance();
                                    }
                                    lastAngle = currentAngle;
                                    // The scale factor is the ratio of the finger's distance to
                                    // the rotate point now and at the previous move; example: 100
                                    // to 110 scales by 1.1, with the same 5 and 0.2 limits.
                                    float distance = b_2.distance(e.getX(), e.getY(), rotatePoint.x,
                                            rotatePoint.y);
                                    if (lastDistance != 0) {
                                        if (distance / lastDistance > 1) {
                                            if (currItem.getScale() < 5) {
                                                currItem.scaleUniform(distance / lastDistance,
                                                        rotatePoint.x, rotatePoint.y);
                                            }
                                        } else {
                                            if (currItem.getScale() > 0.2f) {
                                                currItem.scaleUniform(distance / lastDistance,
                                                        rotatePoint.x, rotatePoint.y);
                                            }
                                        }
                                    }
                                    lastDistance = distance;
                                    invalidate();
                                } else if (touchMode == 1) {
                                    if (!twoFingerActive) {
                                        if (touchPoint != null) {
                                            itemMoved = true;
                                            if (currItem instanceof FreeItem) {
                                                FreeItem addItem = (FreeItem) currItem;
                                                float dx = e.getX() - touchPoint.x;
                                                float dy = e.getY() - touchPoint.y;
                                                addItem.translateY += dy;
                                                addItem.translateX += dx;
                                            } else {
                                                if (currItem instanceof TextItem) {
                                                    TextItem textItem = (TextItem) currItem;
                                                    // Fixed-width text moves only vertically, clamped so
                                                    // points[1] stays at or below 0 and points[5] stays
                                                    // within the view height; example: points[1] = 10
                                                    // and dy = -25 becomes dy = -10.
                                                    if (textItem.isFixedWidth()) {
                                                        float dy = e.getY() - touchPoint.y;
                                                        if (currItem.points[1] + dy < 0) {
                                                            dy = -currItem.points[1];
                                                        }
                                                        if (currItem.points[5] + dy > getHeight()) {
                                                            dy = getHeight() - currItem.points[5];
                                                        }
                                                        ((TextItem) currItem).translateY(dy);
                                                    } else {
                                                        float dx = e.getX() - touchPoint.x;
                                                        float dy = e.getY() - touchPoint.y;
                                                        currItem.translate(dx, dy);
                                                    }
                                                } else {
                                                    float dx = e.getX() - touchPoint.x;
                                                    float dy = e.getY() - touchPoint.y;
                                                    currItem.translate(dx, dy);
                                                }
                                            }
                                            touchPoint.set(e.getX(), e.getY());
                                        }
                                        invalidate();
                                    }
                                } else {
                                    invalidate();
                                }
                            }
                        }
                        handled = true;
                    }
                }
                // A finger more than 20 px from the down position on either axis counts as moved.
                if (Math.abs(downX - px) > 20 || Math.abs(downY - py) > 20) {
                    moved = true;
                }
                break;
            default:
                break;
        }

        // Every event also reaches the scale and detector handlers; while any item is current,
        // onTouch returns true so the rest of the gesture keeps arriving.
        handled = handleScaleGesture(e, handled);
        handled = handleDetectorTouch(e, handled);
        if (itemManager.getCurrentItem() != null) {
            return true;
        }
        return handled;
    }

    public boolean isLocked() {
        return locked;
    }

    protected boolean handleDetectorTouch(MotionEvent e, boolean handled) {
        // Feeds the detector only in scale mode with no item drag and no rotate-handle drag in
        // progress.
        if (scaleMode && touchMode != 1) {
            if (dragStartPoint == null) {
                if (gestureDetector != null) {
                    if (gestureDetector.onTouchEvent(e)) {
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }
    /**
     * Auto to square
     * @param item
     */
    private void snapRotation(BaseItem item) {
        // Squares the angle when it is within 3 degrees of a multiple of 90. Examples: 92 becomes
        // 90, 178 becomes 180, -88 becomes -90; remainders from exactly 3 to 87 are left as they
        // are.
        if (item != null) {
            float modAngle = item.rotation % 90;
            if (Math.abs(modAngle) < 3) {
                item.rotation -= modAngle;
            } else if (Math.abs(modAngle) > 87) {
                if (modAngle > 0) {
                    item.rotation += (90 - modAngle);
                } else {
                    item.rotation -= (90 + modAngle);
                }
            }
        }
    }

    protected boolean handleScaleGesture(MotionEvent e, boolean handled) {
        // Whenever an item is current and the view is unlocked, the detector sees the event and it
        // counts as handled.
        GraphicItem item = itemManager.getCurrentItem();
        if (isScaleEnabled(item)) {
            gestureDetector.onTouchEvent(e);
            handled = true;
        }
        return handled;
    }

    protected boolean isScaleEnabled(GraphicItem item) {
        return item != null && !this.isLocked() && gestureDetector != null;
    }

    /**
     * Flings are ignored, so items stop where the finger lifts.
     */
    @Override
    public void onHandleFling(MotionEvent e, float dx, float dy, float rotationOffset,
            float scaleOffset) {
    }

    @Override
    public void onHandleDrag(MotionEvent e, float dx, float dy) {
        // In scale mode a drag only accumulates vertical distance, which restarts after a gap of
        // more than 100 ms.
        if (scaleMode) {
            scrollDistance += dy;
            if (System.currentTimeMillis() - lastScrollTime > 100) {
                lastScrollTime = System.currentTimeMillis();
                scrollDistance = 0;
            }
        } else {
            GraphicItem currItem = itemManager.getCurrentItem();
            if (currItem instanceof GridContainerItem) {
                currItem = itemManager.getSelectedImageItem();
            }
            // Outside scale mode, only a selected grid image inside the current grid container
            // moves, by the snapped delta limited to its layout's view bounds, and the control
            // panel learns which axes can still move.
            if (!locked && pressed && currItem != null) {
                currItem = itemManager.getCurrentItem();
                if (currItem != null && currItem instanceof GridContainerItem) {
                    GridContainerItem gridContainerItem = (GridContainerItem) currItem;
                    GridImageItem currentImgItem = gridContainerItem.getSelectedItem();
                    RectF rect = new RectF(currentImgItem.getBounds());
                    PointF realP = dragHelper.computeSnapDelta(dx, dy,
                            currentImgItem.getLayout().getViewBounds(), rect);
                    currentImgItem.translate(realP.x, realP.y);
                    updateControls(dragHelper.isAllowMoveX(), dragHelper.isAllowMoveY());
                }
                ItemUtils.setMainItemDirty(true);
                invalidate();
            }
        }
    }

    @Override
    public void onHandleScroll(MotionEvent e, float scaleFactor, float focusX, float focusY) {
        // Pinch scaling; growth is allowed only below Math.max(minScale, 5) while shrinking is
        // always allowed, so a scale of 4.8 times 1.1 reaches 5.28 once and can then only shrink.
        if (ItemUtils.hasSelectedItem()) {
            GraphicItem currItem = itemManager.getCurrentItem();
            if (currItem instanceof GridContainerItem) {
                GridImageItem gridImageItem = ((GridContainerItem) currItem).getSelectedItem();
                if (!locked && !scaleMode && gridImageItem != null
                        && (ItemUtils.getSelectedItemScale() < Math.max(minScale, 5f) || scaleFactor < 1f)) {
                    // setScale records the new scale value and scaleUniform scales the item's
                    // points around its rotate handle.
                    gridImageItem.setScale(gridImageItem.getScale() * scaleFactor);
                    gridImageItem.scaleUniform(scaleFactor, gridImageItem.getRotateHandleX(), gridImageItem.getRotateHandleY());
                    currItem.setChanged(true);
                    invalidate();
                }
            } else if ((currItem instanceof TextItem && !((TextItem) currItem).isFixedWidth()
                    || currItem instanceof EmojiItem)
                    && (currItem.getScale() < Math.max(minScale, 5f) || scaleFactor < 1f)) {
                currItem.setScale(currItem.getScale() * scaleFactor);
                currItem.scaleUniform(scaleFactor, currItem.getRotateHandleX(), currItem.getRotateHandleY());
                currItem.setChanged(true);
                invalidate();
            }
        }
    }

    @Override
    public View getDisplayView() {
        return this.itemListener != null ? this.itemListener.getHostView() : null;
    }

    /**
     * Turns the detector's scale events into rotation for the selected grid image, free-width text
     * items and emoji items.
     */
    private class ScaleListener extends ScaleGestureDetector3.ScaleGestureCallback {
        @Override
        public boolean onScale(ScaleGestureDetector3 detector) {
            // The scale factor is handed to computeRotation, whose result rotates the item around
            // its rotate handle and sets whether the dashed cross shows.
            float scaleOffset = detector.getScaleFactor();
            GraphicItem currItem = itemManager.getCurrentItem();
            if (currItem instanceof GridContainerItem) {
                GridContainerItem gridContainerItem = (GridContainerItem) currItem;
                GridImageItem gridImageItem = gridContainerItem.getSelectedItem();
                if (gridImageItem == null) {
                    return false;
                }
                // Grid images in position mode 7 are not rotated, and the detector is told the
                // event was not used.
                if (gridImageItem.getPositionMode() == 7) {
                    return false;
                }
                float action = getScaleHelper().computeRotation(gridImageItem, scaleOffset);
                dashVisible = getScaleHelper().isFree();
                gridImageItem.rotateAround(action, gridImageItem.getRotateHandleX(), gridImageItem.getRotateHandleY());
                invalidate();
            } else if (currItem instanceof TextItem) {
                if (!((TextItem)currItem).isFixedWidth()){
                    float action = getScaleHelper().computeRotation(currItem, scaleOffset);
                    dashVisible = getScaleHelper().isFree();
                    currItem.rotateAround(action, currItem.getRotateHandleX(), currItem.getRotateHandleY());
                    invalidate();
                }
            } else if (currItem instanceof EmojiItem) {
                float action = getScaleHelper().computeRotation(currItem, scaleOffset);
                dashVisible = getScaleHelper().isFree();
                currItem.rotateAround(action, currItem.getRotateHandleX(), currItem.getRotateHandleY());
                invalidate();
            }
            // Returns true for every other item type, even when nothing changed.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector3 detector) {
            
        }
    }

    public RotationSnapper getScaleHelper() {
        return this.scaleHelper;
    }

    /**
     * Stores false under the enabledHintDragSwap preference before forwarding the swapped pair.
     */
    @Override
    public void onSwapItems(GraphicItem where, GraphicItem to) {
        Preferences.getPreferences(getContext()).edit().putBoolean(
                "enabledHintDragSwap", false).apply();
        if (this.itemListener != null) {
            this.itemListener.onItemsSwapped(where, to);
        }
    }

    @Override
    public void onSwapStateChanged(int direction) {
        if (this.itemListener != null) {
            this.itemListener.onIndexChanged(direction);
        }
    }

    @Override
    public void onSwapFinished(GraphicItem where, GraphicItem to) {
        if (this.itemListener != null) {
            this.itemListener.onItemsSwapping(where, to);
        }
    }

    @Override
    public void onSwapItemSelected(GraphicItem item) {
        LogUtils.log("ItemView", "onLongPressedSwapItem");
        if (this.itemListener != null) {
            this.itemListener.onItemLongPress(this, item);
        }
    }

    /**
     * Host-side receiver for everything this view reports: handle clicks, selection changes, taps,
     * swap progress and text width changes; getHostView supplies the view returned by
     * getDisplayView.
     */
    public interface ItemActionListener {
        void onEditClick(View view, GraphicItem graphicItem);

        void onItemsSwapped(GraphicItem graphicItem, GraphicItem graphicItem2);

        void onItemsSwapping(GraphicItem graphicItem, GraphicItem graphicItem2);

        void onItemLongPress(View view, GraphicItem graphicItem);

        void onIndexChanged(int index);

        void onItemClick(View view, GraphicItem graphicItem, GraphicItem graphicItem2);

        void onDoubleTapItem(View view, GraphicItem graphicItem, GraphicItem graphicItem2);

        void onItemPressed(View view, GraphicItem graphicItem, GraphicItem graphicItem2);

        void onItemTapConfirmed(View view, GraphicItem graphicItem);

        void onItemUnselected(View view, GraphicItem graphicItem);

        void onTextItemTap(TextItem textItem);

        void onDeleteClick(View view, GraphicItem item);

        void onMirrorClick(View view, GraphicItem item);

        View getHostView();
    }

    public boolean getSwapHint() {
        return this.swapHint;
    }

    public void setSwapHint(boolean swapHint) {
        this.swapHint = swapHint;
    }

    /**
     * Tells the control panel which axes a grid image can still move along, but only when a
     * controls listener exists and the main grid holds more than one image.
     */
    public void updateControls(boolean canMoveX, boolean canMoveY) {
        if (this.controlsListener != null) {
            GraphicItem mainItem = itemManager.mainItem;
            if ((GridContainerItem) mainItem != null
                    && !((GridContainerItem) mainItem).isSingleItem()) {
                this.controlsListener.onStateChanged(canMoveX, canMoveY);
            }
        }
    }
}
