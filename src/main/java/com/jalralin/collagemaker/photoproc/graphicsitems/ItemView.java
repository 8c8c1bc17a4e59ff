/*
 * A custom Android View that draws the collage items kept in the shared ItemHolder singleton and
 * turns touches into edits on them. Touches go first to a move handler and a zoom handler. Then a
 * down either hits a handle rectangle or hit-tests the items from top to bottom, and later moves
 * drag, rotate, scale or widen the selected item. Gesture-detector callbacks (onHandleDrag,
 * onHandleScroll) move and scale the main image. Results are reported through ItemListener and
 * PanelCallback. The handle rectangles are only filled by drawItem during onDraw, so handle hits
 * depend on a frame having been drawn with the current item. playbackTime filters which items are
 * both drawn and hit-tested.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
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
import com.jalralin.collagemaker.adjust.AdjustDragHelper;
import com.jalralin.collagemaker.adjust.EdgeSnapHelper;
import com.jalralin.collagemaker.adjust.ImageBoundsHelper;
import com.jalralin.collagemaker.adjust.ItemAdjustSwapHelper;
import com.jalralin.collagemaker.adjust.ItemDragHandler;
import com.jalralin.collagemaker.adjust.ItemTouchHandler;
import com.jalralin.collagemaker.gesture.adjust.ScaleBackRunnable;
import com.jalralin.collagemaker.gesture.detector.GestureCallback;
import com.jalralin.collagemaker.gesture.detector.GestureDetector2;
import com.jalralin.collagemaker.motion.RotationSnapper;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The view registers itself as its own touch listener, as the gesture detector's callback and as
 * the swap helper's callback. Touch input therefore enters in onTouch, and both helpers call back
 * into onHandleDrag, onHandleScroll and the onSwap methods below.
 */
public class ItemView extends View implements View.OnTouchListener,
        GestureCallback, ItemAdjustSwapHelper.SwapCallback {
    /**
     * Receiver of every item action. Several calls (delete, mirror, cancel edit, edit click,
     * selected again, isSnapToLine) do not check it for null, so it must be set before the user
     * can touch items.
     */
    ItemListener itemListener;

    private ImageBoundsHelper snapAdjuster;
    private ItemDragHandler zoomHandler;
    private ItemTouchHandler moveHandler;

    /**
     * Shared instance obtained with the application context. It draws hints and gets the first
     * look at down, move and up events unless suppressHints is set.
     */
    private AdjustDragHelper hintController;
    /**
     * Long-press swap helper: a long press is scheduled on down and cancelled once the finger
     * leaves a 20-px square, when a handle or hint takes the touch, or when the view becomes busy.
     */
    private ItemAdjustSwapHelper dragController;

    /**
     * Touch position relative to the item's rotate point, with y measured upward (rotate point y
     * minus touch y). savedDragOffset keeps the value captured when a rotate-handle press starts.
     */
    private PointF dragOffset = new PointF();
    private PointF savedDragOffset = new PointF();
    /**
     * Last finger position during a text-width drag. It is reset to (0, 0) on up, so each width
     * step is measured from the previous move, not from the original down.
     */
    private PointF textTouchPoint = new PointF();

    /**
     * When true, onTouch skips all item handling and defers to the base View touch handling.
     */
    public boolean touchDisabled;
    /**
     * Set on down, replaced by the listener's isTouchLocked answer when a second pointer lands,
     * and cleared on pointer up. onHandleDrag moves images only while it is true.
     */
    boolean touching = false;
    /**
     * Set through setBusy. While true, moves are swallowed, and the next up or cancel is also
     * swallowed and clears the flag.
     */
    private boolean busy;
    private boolean locked = false;

    /**
     * When true, invalidate keeps the view on a software layer even if no emoji has strokes.
     */
    private boolean forceLayer = false;
    private boolean ignoreShapes = false;

    /**
     * Scale ceiling used as Math.max(minScale, 5f) in onHandleScroll: scaling up (factor >= 1)
     * stops once the item's scale ratio reaches 5, while scaling down stays allowed.
     * resetItemScale declares its own local of the same name.
     */
    private float minScale = 5f;

    /**
     * Set when a down lands on the edit handle. Later moves then return early, and the up reports
     * onClickEditItemAction.
     */
    private boolean editing = false;

    /**
     * widthDragging is set by a down on the width handle, and textWidthChanged once a width step
     * actually resizes the text. hasMoved records that a drag translated an item during this
     * touch.
     */
    private boolean widthDragging = false;
    private boolean textWidthChanged = false;
    private boolean hasMoved = false;

    /**
     * Hit rectangles for the handles, emptied and refilled by drawItem on every frame, so only
     * handles drawn in the last frame can be hit.
     */
    private RectF deleteBounds = new RectF();
    private RectF editBounds = new RectF();
    private RectF rotateBounds = new RectF();
    private RectF mirrorBounds = new RectF();
    private RectF widthBounds = new RectF();

    private Bitmap deleteBitmap;
    private Bitmap editBitmap;
    private Bitmap rotateBitmap;
    private Bitmap mirrorBitmap;
    private Drawable widthDrawable;

    /**
     * Finger-to-rotate-point distance from the previous rotate move. It is set to 0 on a
     * rotate-handle down so the first move only records a baseline and does not scale.
     */
    private float lastDistance = 1;
    private float angleDelta = 0;
    private float lastAngle = 0;
    private float dashWidth;
    /**
     * Non-null only while a rotate-handle drag is active. It routes moves to rotation and scaling
     * and blocks dispatchScaleGesture; it is cleared on up.
     */
    private PointF rotateStart = null;

    /**
     * Set when a move sees two pointers. It disables single-finger rotate and drag until the up
     * resets it.
     */
    private boolean multiTouch;
    private boolean viewOnly = false;

    /**
     * 1 when the last down hit an item (or, in view-only mode, the current item), otherwise 0. It
     * gates item dragging and disables the scale gesture.
     */
    private int dragState;

    /**
     * pressedItem is the item selected by the latest down's hit test. touchedItem is the item that
     * was current before that down changed the selection, which lets the code detect a press on
     * the same item again.
     */
    GraphicItem pressedItem;
    GraphicItem touchedItem;

    /**
     * Set once a move leaves the 20-px square around downX/downY. Until then moves change nothing.
     */
    private boolean moved;
    private int downX, downY;

    /**
     * Millisecond timestamps behind the 200 ms thresholds: downTime delays dragging after a press,
     * and lastClickTime detects double taps.
     */
    private long downTime = 0;
    private long lastClickTime = 0;

    /**
     * Position of the last accepted press or drag step. It starts at (-1, -1), and the double-tap
     * check tests whether the new pressed item contains it.
     */
    private PointF lastTouch = new PointF(-1, -1);
    /**
     * Set when a down presses the already-selected item and image again at least 200 ms after the
     * previous press. The up then reports onSelectedAgainItemAction unless a drag after 200 ms
     * cleared it.
     */
    private boolean longPress = false;

    /**
     * Bit flags for the current touch: 0x02 is set by any move that passes the moved checks, and
     * 0x01 is set at up. A value of exactly 0x01 at up therefore means a tap with no applied move.
     */
    private int touchFlags = 0;
    boolean keepAspect;
    /**
     * When true, raw events go to the gesture detector through dispatchScaleGesture, and
     * onHandleScroll no longer scales the main image.
     */
    private boolean gestureEnabled = false;
    private boolean hardwareAccelerated;
    private boolean suppressHints = false;
    /**
     * Turned on during rotate-handle drags when the rotation snapper reports a free state. onDraw
     * then draws the dashed cross, and the up turns it off.
     */
    private boolean showGuide = false;

    /**
     * Time used with isActiveAt to decide which items are drawn and hit-tested. onDraw sets it to
     * the current border item's start time.
     */
    private long playbackTime;

    private Paint multiplyPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint dstAtopPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint dashPaint = new Paint();

    /**
     * Edge snapping for drags, built in initView with 5 dp and 10 dp. Its per-axis allow flags are
     * forwarded through notifyChange, and it is reset on every up.
     */
    private EdgeSnapHelper edgeConstraint;

    private GestureDetector2 gestureDetector;

    private PanelCallback activityCallback;
    private boolean swapDisabled = false;
    private boolean handleLocked = false;

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Draws a 17.5-dp icon centred on the midpoint of corners 1 and 2 (points[2..5]) and stores
     * the same square as widthBounds for hit testing. For example, corners (100, 50) and (100,
     * 150) with a 36-px size give a drawable at 82..118 on both axes. Non-text items and text in
     * layout mode 1 get no width handle.
     */
    protected void drawWidthHandle(Canvas canvas,
                                   GraphicItem item) {
        if (item == null || !(item instanceof TextItem) || ((TextItem) item).getLayoutMode() == 1) {
            return;
        }
        int size = DimensionUtils.dpToPx(getContext(), 17.5f);
        float[] rects = item.points;
        float x = (rects[2] + rects[4]) / 2;
        float y = (rects[3] + rects[5]) / 2;
        float left = x - ((float) size / 2);
        float top = y - ((float) size / 2);
        int x1 = (int) left;
        int y1 = (int) top;
        widthDrawable.setBounds(x1, y1, x1 + size, y1 + size);
        widthDrawable.draw(canvas);
        widthBounds.set(left, top, left + size, top + size);
    }

    public void setGestureEnabled(boolean enable) {
        gestureEnabled = enable;
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    public boolean isViewOnly() {
        return viewOnly;
    }

    public void setIgnoreShapes(boolean ignoreShapes) {
        this.ignoreShapes = ignoreShapes;
    }

    public void setSuppressHints(boolean suppressHints) {
        this.suppressHints = suppressHints;
    }

    /**
     * Each invalidate re-checks the layer type. Any EmojiItem with strokes, or forceLayer, puts
     * the view on a software layer; otherwise a hardware-accelerated context returns it to a
     * hardware layer. The type is only set when it differs. Without acceleration and without
     * strokes the current layer is left as it is.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        boolean hasEmoji = false;

        for (GraphicItem item : ItemHolder.getInstance().items) {
            if (item instanceof EmojiItem && ((EmojiItem) item).hasStrokes()) {
                hasEmoji = true;
                break;
            }
        }

        if (hasEmoji || forceLayer) {
            if (ViewCompat.getLayerType(this) != ViewCompat.LAYER_TYPE_SOFTWARE) {
                ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
            }
        } else if (hardwareAccelerated) {
            if (ViewCompat.getLayerType(this) != ViewCompat.LAYER_TYPE_HARDWARE) {
                ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    /**
     * Draws in order: a clip to the main item bounds, a regular pass over enabled items, a
     * multiply pass for emojis still being drawn, an extra composite of the main bitmap with
     * emojis when the main item is locked, then the eraser point, handles and rotation guide.
     * Later steps paint over earlier ones, so handles always end up on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        RectF bounds = ItemUtils.getMainItemBounds();
        if (bounds != null) {
            canvas.clipRect(bounds);
        }

        GraphicItem current = itemHolder.getCurrentItem();
        // With a border item selected, playback time follows its start time, so only items active
        // at that time are drawn here and hit-tested in onTouch.
        if (ItemUtils.isBorderItem(current)) {
            playbackTime = ((TimedGraphicItem) current).getStartTime();
        }

        // The current text item's locked flag is re-synced with keepAspect on every frame.
        if (ItemUtils.isTextItem(current)) {
            current.setLocked(keepAspect);
        }

        // Auxiliary items, disabled items and emojis still being drawn are left out of the regular
        // pass. Emojis being drawn are painted later in the multiply layer.
        for (GraphicItem graphicItem : ItemUtils.getAllItems()) {
            if (!graphicItem.isEnabled()) {
                continue;
            }

            if (ItemUtils.isAuxItem(graphicItem)) {
                continue;
            }

            if (graphicItem instanceof EmojiItem && ((EmojiItem) graphicItem).isDrawing()) {
                continue;
            }

            if (ItemUtils.isBorderItem(current) && !graphicItem.isActiveAt(playbackTime)) {
                continue;
            }

            // Each emoji goes into its own full-canvas layer restored at full opacity, so whatever
            // blending it does on its pixels is confined to that layer before it lands on the
            // items below.
            if (graphicItem instanceof EmojiItem) {
                int count = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 255, Canvas.ALL_SAVE_FLAG);
                graphicItem.draw(canvas);
                canvas.restoreToCount(count);
            } else {
                graphicItem.draw(canvas);
            }
            if (ItemUtils.isMainItem(graphicItem)) {
                graphicItem.drawExtra(canvas);
            }
        }

        if (ItemUtils.hasActiveSticker()) {
            // The layer paint uses MULTIPLY, so the emojis still being drawn are multiplied as one
            // image onto everything painted so far when the layer is restored.
            int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), multiplyPaint, Canvas.ALL_SAVE_FLAG);

            for (GraphicItem graphicItem : ItemUtils.getAllItems()) {
                if (!graphicItem.isEnabled()) {
                    continue;
                }
                if (graphicItem instanceof EmojiItem && ((EmojiItem) graphicItem).isDrawing()) {
                    graphicItem.draw(canvas);
                }
            }

            canvas.restoreToCount(count);

            // Only with a locked main item and at least one emoji in the holder: the main filtered
            // bitmap is redrawn inside a DST_ATOP layer, and a nested full-alpha layer with the
            // finished emojis goes over it. The inner layer is restored first, then the outer one
            // composites the result onto the canvas.
            if (ItemUtils.isMainItemLocked()) {
                boolean hasEmoji = false;
                for (GraphicItem item : ItemHolder.getInstance().items) {
                    if (item instanceof EmojiItem) {
                        hasEmoji = true;
                        break;
                    }
                }

                if (hasEmoji) {
                    int mainLayerSaveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), dstAtopPaint, Canvas.ALL_SAVE_FLAG);
                    GridImageItem main = ItemUtils.getMainImageItem();
                    // The main bitmap is only redrawn when it is a GridImageItem with a valid
                    // filtered bitmap. Otherwise the emoji layer composites over an empty outer
                    // layer.
                    if (main instanceof GridImageItem && CollageUtils.isBitmapValid(main.getFilteredBitmap())) {
                        canvas.drawBitmap(main.getFilteredBitmap(), main.matrix, null);
                    }
                    int emojiLayerSaveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);

                    for (GraphicItem graphicItem : ItemUtils.getAllItems()) {
                        if (graphicItem instanceof EmojiItem && graphicItem.isEnabled()) {
                            if (!((EmojiItem) graphicItem).isDrawing()) {
                                graphicItem.draw(canvas);
                            }
                        }
                    }

                    canvas.restoreToCount(emojiLayerSaveCount);
                    canvas.restoreToCount(mainLayerSaveCount);
                }
            }
        }

        if (current instanceof EmojiItem) {
            ((EmojiItem) current).drawEraserPoint(canvas);
        }

        drawItem(canvas, current);

        // The guide needs showGuide and a current item. For a grid container it targets the
        // selected image, and only when that image's positionMode is 1.
        if (!showGuide || current == null) {
            return;
        }
        GraphicItem guideTarget = current;
        if (guideTarget instanceof GridContainerItem) {
            GridImageItem selectedImage = ((GridContainerItem) guideTarget).getSelectedItem();
            guideTarget = selectedImage;
            if (guideTarget == null || selectedImage.positionMode != 1) {
                return;
            }
        }

        // The guide is a dashed cross through the rotate point, each arm 80% of the smaller
        // content side, made of dashWidth-long segments with only even-indexed ones drawn.
        // Example: content 300x200 gives length 160. With dashWidth 4 that is count 40, so 20
        // dashes run from x-80 to x+80.
        int length = (int) (Math.min(guideTarget.getContentWidth(), guideTarget.getContentHeight()) * 0.8f);

        PointF point = guideTarget.getRotatePoint();
        Paint paint = dashPaint;
        int count = (int) (length / dashWidth);

        float x = point.x - length / 2;
        float y = point.y - length / 2;

        for (int i = 0; i < count; i++) {
            if (i % 2 == 0) {
                canvas.drawLine(x + dashWidth * i,
                        point.y,
                        x + dashWidth * (i + 1),
                        point.y, paint);
            }
        }

        for (int i = 0; i < count; i++) {
            if (i % 2 == 0) {
                canvas.drawLine(point.x,
                        y + dashWidth * i,
                        point.x,
                        y + dashWidth * (i + 1), paint);
            }
        }
    }

    /**
     * Order matters. touchDisabled short-circuits everything, then the move handler and the zoom
     * handler may consume the event outright. After that the action switch runs, then both gesture
     * dispatches. Whenever an item is current the method returns true, so the gesture keeps coming
     * to this view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchDisabled) {
            return super.onTouchEvent(event);
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        boolean moveHandled = moveHandler.handleTouch(event, itemListener);
        // Even when the move handler consumes the event, a current emoji with hidden handles also
        // feeds the gesture detector. onHandleDrag and onHandleScroll treat such an emoji as the
        // main image, so pinching still works under it.
        if (moveHandled) {
            GraphicItem current = itemHolder.getCurrentItem();

            if (current instanceof EmojiItem && ((EmojiItem) current).isHandlesHidden()) {
                dispatchGesture(event, true);
                dispatchScaleGesture(event, true);
            }

            return true;
        }
        if (zoomHandler.handleTouch(event)) {
            return true;
        }
        boolean handled = false;
        boolean consume = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;

                // The swap long press is only armed when the view is not locked, view-only or
                // handle-locked.
                if (!locked && !viewOnly && !handleLocked) {
                    dragController.scheduleLongPress(event);
                }
                touching = true;
                editing = false;
                touchFlags |= 0x00;

                // Handle rectangles from the last drawn frame are tested in the order rotate,
                // delete, mirror, edit, width, and the first match wins. This only happens when
                // the current item is active at playbackTime.
                if (ItemUtils.hasSelectedItem()) {
                    GraphicItem current = itemHolder.getCurrentItem();

                    if (current.isActiveAt(playbackTime)) {
                        if (rotateBounds.contains(event.getX(), event.getY())) {
                            current.getRotateHandleDistance();
                            PointF rotatePoint = current.getRotatePoint();
                            // The rotate-handle press records its start point, zeroes lastDistance
                            // so the first move sets a distance baseline, and stores the starting
                            // angle. Returning early skips reselection, gesture dispatch and
                            // onTouchDownItemAction.
                            dragOffset.set(event.getX() - rotatePoint.x, rotatePoint.y - event.getY());
                            savedDragOffset.set(dragOffset.x, dragOffset.y);
                            rotateStart = new PointF(event.getX(), event.getY());
                            lastDistance = 0;
                            lastAngle = android.support.design.a.b_2.angleAroundCenter(
                                    new PointF((int) event.getX(), (int) event.getY()),
                                    current.getRotatePoint());
                            return true;
                        } else if (deleteBounds.contains(event.getX(), event.getY())) {
                            dragController.cancelLongPress();
                            itemListener.onDeleteItemAction(this, current);
                            // Delete and mirror act immediately on the down and return false,
                            // reporting the event as unconsumed by this listener.
                            return false;
                        } else if (mirrorBounds.contains(event.getX(), event.getY())) {
                            itemListener.onClickMirrorItemAction(this, current);
                            return false;
                        } else if (editBounds.contains(event.getX(), event.getY())) {
                            editing = true;
                            return true;
                        } else if (widthBounds.contains(event.getX(), event.getY())) {
                            widthDragging = true;
                            textTouchPoint.set(event.getX(), event.getY());
                            return true;
                        } else {
                            // A down on the selected item outside every handle is offered to the
                            // hint helper first. If it takes the down, the long press is
                            // cancelled.
                            if (!suppressHints && hintController.onTouchDown(event)) {
                                dragController.cancelLongPress();
                                return true;
                            }
                        }
                    }
                }

                // Captured before reselection so the press can be compared with the previous
                // selection for the selected-again check below.
                touchedItem = itemHolder.getCurrentItem();
                GridImageItem savedActiveImage = itemHolder.getSelectedImageItem();
                if (!viewOnly) {
                    boolean contained = false;
                    float pointerX = event.getX();
                    float pointerY = event.getY();
                    // The old selection is cleared before the hit test, so a down on empty space
                    // ends with no selected item.
                    if (ItemUtils.hasSelectedItem()) {
                        itemHolder.getCurrentItem().selected = false;
                        itemHolder.selectedIndex = -1;
                    }
                    // Walks from the last item down, so the topmost item wins. Only timed and
                    // image items are filtered by playback time, enabled state, visibility,
                    // ignoreShapes and emoji lock; any other item is always hit-testable.
                    for (int i = itemHolder.items.size() - 1; i >= 0; i--) {
                        final GraphicItem graphicItem = itemHolder.items.get(i);
                        // only timed and image items are filtered by time, state and locks
                        if (graphicItem instanceof TimedGraphicItem || graphicItem instanceof ImageItem) {
                            if (!graphicItem.isActiveAt(playbackTime) || !graphicItem.isEnabled() || !graphicItem.visible) {
                                continue;
                            }

                            if (ignoreShapes && graphicItem instanceof TimedGraphicItem) {
                                continue;
                            }

                            if (graphicItem instanceof EmojiItem && ((EmojiItem) graphicItem).isLocked2()) {
                                continue;
                            }
                        }

                        if (graphicItem.contains(pointerX, pointerY)) {
                            contained = true;
                            itemHolder.selectedIndex = i;
                            graphicItem.selected = true;
                            break;
                        }
                    }

                    if (contained) {
                        dragState = 1;
                        pressedItem = itemHolder.getCurrentItem();

                        if (pressedItem instanceof EmojiItem) {
                            ((EmojiItem) pressedItem).setEraseMode(true);
                        }

                        GridImageItem selectedImage = itemHolder.getSelectedImageItem();
                        // A second press within 200 ms that lands in an item containing the
                        // previous press point is a double tap. It cancels the pending select
                        // callback posted on the last up and reports the double tap unless
                        // swapping is disabled. Example: presses at t=1000 and t=1150 qualify,
                        // while t=1250 does not.
                        if (System.currentTimeMillis() - lastClickTime < 200
                                && pressedItem.contains(lastTouch.x, lastTouch.y)) { // swap images
                            removeCallbacks(selectRunnable);
                            if (!swapDisabled) {
                                itemListener.onDoubleTapItemAction(this, touchedItem, pressedItem);
                            }
                        } else if (touchedItem == pressedItem && savedActiveImage == selectedImage) {
                            if (System.currentTimeMillis() - lastClickTime >= 200) {
                                longPress = true;
                            }
                        }
                        downTime = System.currentTimeMillis();
                        lastClickTime = System.currentTimeMillis();
                        lastTouch.set(event.getX(), event.getY());
                    } else {
                        pressedItem = null;
                        dragController.cancelLongPress();
                        itemListener.onCancelEditItemAction(this, touchedItem);
                        dragState = 0;
                    }
                } else if (touchedItem != null && touchedItem.contains(event.getX(), event.getY())) {
                    lastTouch.set(event.getX(), event.getY());
                    if (touchedItem instanceof GridContainerItem) {
                        pressedItem = touchedItem;
                    }
                    dragState = 1;
                } else {
                    dragState = 0;
                }

                if (itemListener != null) {
                    itemListener.onTouchDownItemAction(this, touchedItem, pressedItem);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored while busy, and the main item is marked dirty before any
                // handler runs.
                if (busy) {
                    return true;
                }

                ItemUtils.setMainItemDirty(true);

                boolean isAdjusting = !suppressHints && hintController.onAdjustMove(event);
                if (isAdjusting) {
                    dragController.cancelLongPress();
                    invalidate();
                    return true;
                }

                // Moves only take effect after an earlier move set moved, which happens at the end
                // of this case. Example: down at (100, 100), a move to (115, 100) does nothing, a
                // move to (125, 100) sets moved, and the next move applies. Repeated events at the
                // last touch point are skipped.
                if (moved) {
                    if (editing) {
                        return true;
                    }
                    if (lastTouch.x == event.getX() && lastTouch.y == event.getY()) {
                        return true;
                    }
                    touchFlags |= 0x02;
                    if (ItemUtils.hasSelectedItem()) {
                        // Width drag: the finger's distance to the right edge (corners 1 to 2) is
                        // compared with its distance to the left edge (corners 0 to 3). Only when
                        // the finger is nearer the right edge, and the left distance over the
                        // scale is at least the minimum height, does the change in left distance
                        // since the last point resize the text by twice that amount. Example: 120
                        // now against 110 before resizes by 20.
                        if (widthDragging) {
                            GraphicItem current = itemHolder.getCurrentItem();

                            if (current != null && current instanceof TextItem) {
                                TextItem textItem = (TextItem) current;
                                if (!textTouchPoint.equals(0, 0)) {
                                    float[] coords = textItem.points;
                                    float right = (float) android.support.design.a.b_2.distanceToLine(coords[2], coords[3],
                                            coords[4], coords[5], event.getX(), event.getY());
                                    coords = textItem.points;
                                    float left = (float) android.support.design.a.b_2.distanceToLine(coords[0], coords[1],
                                            coords[6], coords[7], event.getX(), event.getY());
                                    if (left > right) {
                                        if (left / textItem.scale >= textItem.getMinHeight()) {
                                            coords = textItem.points;
                                            float lX = coords[0], lY = coords[1], rX = coords[6], rY = coords[7];
                                            float distLeft = (float) android.support.design.a.b_2.distanceToLine(lX, lY, rX, rY, textTouchPoint.x, textTouchPoint.y);
                                            float offset = left - distLeft;
                                            LogUtils.debug("ItemView", "adjustTextWidth offset = " + offset);

                                            if (offset != 0) {
                                                textWidthChanged = true;
                                                textItem.resizeWidth(2 * offset);
                                                if (itemListener != null) {
                                                    itemListener.onTextWidthChanged(textItem);
                                                }
                                            }
                                        }
                                    }
                                }

                                textTouchPoint.set(event.getX(), event.getY());
                            }
                            invalidate();
                        } else if (System.currentTimeMillis() - downTime > 200) {
                            longPress = false;
                            GraphicItem item = itemHolder.getCurrentItem();
                            PointF rotatePoint = item.getRotatePoint();
                            dragOffset.set(event.getX() - rotatePoint.x, rotatePoint.y - event.getY());
                            if (event.getPointerCount() == 2) {
                                multiTouch = true;
                            }

                            // Only border items that are neither grid containers nor translucent
                            // images reach the rotate and drag code below; any other item does
                            // nothing further here.
                            if (!(item instanceof GridContainerItem)
                                    && (!getLocked() || ItemUtils.isBorderItem(item))
                                    && !(item instanceof TranslucentImageItem)
                                    && ItemUtils.isBorderItem(item)) {
                                PointF point2 = item.getRotatePoint();

                                // The rotate step is the previous angle minus the new one. A jump
                                // of more than 300 degrees is treated as a wrap. Example: 350 then
                                // 5 gives 345, which becomes -15, so the item is rotated by a
                                // snapped +15.
                                if (rotateStart != null && !multiTouch) {
                                    angleDelta = android.support.design.a.b_2.angleAroundCenter(
                                            new PointF((int) event.getX(), (int) event.getY()), point2);
                                    float delta = lastAngle - angleDelta;
                                    if (Math.abs(delta) > 300) {
                                        delta = -delta / Math.abs(delta) * (360 - Math.abs(delta));
                                    }

                                    GraphicItem current = itemHolder.getCurrentItem();

                                    if (current != null) {
                                        // Emojis rotate freely with no guide. Other items pass
                                        // through the rotation snapper, whose free state also
                                        // turns on the dashed guide.
                                        if (current instanceof EmojiItem) {
                                            showGuide = false;
                                        } else {
                                            delta = rotationSnapper.computeRotation(current, -delta);
                                            showGuide = rotationSnapper.isFree();
                                        }

                                        current.addDegree(delta);
                                        current.rotateAround(delta, current.getRotateHandleX(), current.getRotateHandleY());
                                    }
                                    item.getHandleDistance();

                                    lastAngle = angleDelta;
                                    // Scaling follows the ratio of finger-to-rotate-point
                                    // distances, about the rotate point. Example: 150 after 100
                                    // scales by 1.5. Shrinking only applies while both content
                                    // sides are at least 10, and the first move after the down
                                    // only stores the distance.
                                    float distance = android.support.design.a.b_2.distance(
                                            event.getX(), event.getY(),
                                            point2.x, point2.y);
                                    if (lastDistance != 0) {
                                        float scale = distance / lastDistance;
                                        if (scale > 1) {
                                            item.scaleUniform(scale, point2.x, point2.y);
                                        } else {
                                            if (item.getContentHeight() >= 10 && item.getContentWidth() >= 10) {
                                                item.scaleUniform(distance / lastDistance, point2.x, point2.y);
                                            }
                                        }
                                    }

                                    lastDistance = distance;
                                    invalidate();
                                } else {
                                    if (dragState == 1) {
                                        if (!multiTouch) {
                                            if (lastTouch != null) {
                                                hasMoved = true;
                                                float offsetX = event.getX() - lastTouch.x;
                                                float offsetY = event.getY() - lastTouch.y;

                                                // Fixed-width text only moves vertically, clamped so
                                                // points[1] stays at or below 0 from the top and
                                                // points[5] stays within the view height. Example:
                                                // points[1]=5 and offsetY=-20 become offsetY=-5.
                                                if (ItemUtils.isTextItem(item) && ((TextItem) item).isFixedWidth()) {
                                                    TextItem textItem = (TextItem) item;
                                                    if (item.points[1] + offsetY < 0) {
                                                        offsetY = -item.points[1];
                                                    }
                                                    if (item.points[5] + offsetY > getHeight()) {
                                                        offsetY = getHeight() - item.points[5];
                                                    }
                                                    item.setLocked(false);
                                                    textItem.translateY(offsetY);
                                                } else {
                                                    // Emojis move by the raw offset. Other items first
                                                    // reset their bounds to the layout size, then move
                                                    // by the edge-snapped delta, and the snap helper's
                                                    // per-axis allow flags are reported through
                                                    // notifyChange.
                                                    TimedGraphicItem timedGraphic = (TimedGraphicItem) item;

                                                    if (timedGraphic instanceof EmojiItem) {
                                                        timedGraphic.translate(offsetX, offsetY);
                                                        notifyChange(true, true);
                                                    } else {
                                                        EdgeSnapHelper edgeHelper = edgeConstraint;
                                                        timedGraphic.bounds.set(0, 0, timedGraphic.layoutWidth, timedGraphic.layoutHeight);
                                                        PointF delta = edgeHelper.computeSnapDelta(offsetX, offsetY, timedGraphic.bounds, timedGraphic.getBounds());
                                                        timedGraphic.translate(delta.x, delta.y);
                                                        notifyChange(edgeConstraint.isAllowMoveX(), edgeConstraint.isAllowMoveY());
                                                    }
                                                }
                                                lastTouch.set(event.getX(), event.getY());
                                            }
                                            invalidate();
                                        }
                                    } else {
                                        invalidate();
                                    }
                                }
                            }
                        }

                        handled = true;
                    }
                }
                // Leaving the 20-px square around the down point marks the touch as moved and
                // cancels the pending long-press swap.
                if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
                    moved = true;
                    dragController.cancelLongPress();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                touching = itemListener != null && itemListener.isTouchLocked();
                dragController.onPointerDown(event);
                break;
            // Lifting one of several fingers ends the touching state and posts the reset runnable
            // 500 ms later.
            case MotionEvent.ACTION_POINTER_UP:
                touching = false;
                postDelayed(resetRunnable, 500);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The up that follows a busy period is swallowed and clears busy, leaving the rest
                // of the touch state as it was.
                if (busy) {
                    busy = false;
                    return true;
                }

                if (itemHolder.getCurrentItem() instanceof EmojiItem) {
                    ((EmojiItem) itemHolder.getCurrentItem()).setEraseMode(false);
                }

                // The hint helper and then a finished swap can each take the up first. A finished
                // swap also clears touchFlags.
                boolean isAdjusting = !suppressHints && hintController.onTouchUp(event);
                if (isAdjusting) {
                    dragController.cancelLongPress();
                    ViewCompat.postInvalidateOnAnimation(this);
                    return true;
                }

                if (!handleLocked && dragController.finishSwap(event)) {
                    touchFlags = 0;
                    ViewCompat.postInvalidateOnAnimation(this);
                    return true;
                }

                rotateStart = null;
                downTime = 0;
                touchFlags |= 0x01;
                // A selected-again press is reported on up. Otherwise, a tap with no move on an
                // unlocked grid container posts the select callback after 200 ms, which a double
                // tap inside that window removes.
                if (longPress) {
                    GraphicItem current = itemHolder.getCurrentItem();

                    itemListener.onSelectedAgainItemAction(v, current);
                } else if (isGroupDragging()) {
                    removeCallbacks(selectRunnable);
                    postDelayed(selectRunnable, 200);
                }
                longPress = false;
                dragController.clearSwapState();

                // An edit-handle press is reported here, on the up, and returns before width,
                // guide and snap state are reset.
                if (editing) {
                    GraphicItem current = itemHolder.getCurrentItem();

                    itemListener.onClickEditItemAction(this, current);
                    ViewCompat.postInvalidateOnAnimation(this);
                    return true;
                }

                if (textWidthChanged) {
                    GraphicItem item = itemHolder.getCurrentItem();
                    if (item instanceof TextItem) {
                        ((TextItem) item).resetTextWidth();
                    }
                }

                textTouchPoint.set(0, 0);

                widthDragging = false;
                showGuide = false;
                edgeConstraint.reset();

                notifyChange(true, true);

                // A tap with no applied move brings the current item to the top of the stack.
                if (touchFlags == 0x01) {
                    GraphicItem item = itemHolder.getCurrentItem();
                    itemHolder.moveItemToTop(item);
                }

                // After a drag, a text item is deselected unless keepAspect is set.
                if (!keepAspect && hasMoved) {
                    if (itemHolder.getCurrentItem() instanceof TextItem) {
                        itemHolder.deselectAll();
                    }
                }
                hasMoved = false;
                touchFlags = 0;
                multiTouch = false;
                // The handled result from the switch is replaced by the scale-back check, and
                // gesture dispatch below can still turn it true.
                handled = resetItemScale(v, false);
                invalidate();
                break;
        }

        // Both dispatches run for every event that did not return early, and either can mark the
        // event handled.
        handled = dispatchGesture(event, handled);
        handled = dispatchScaleGesture(event, handled);

        if (itemHolder.getCurrentItem() != null) {
            return consume;
        }

        return handled;
    }

    /**
     * True only for a tap with no applied move when the main item exists and its placement is not
     * locked. The main item is cast to GridContainerItem.
     */
    protected boolean isGroupDragging() {
        return touchFlags == 0x01 && itemHolder.mainItem != null
                && !((GridContainerItem) itemHolder.mainItem).isPlaceLocked();
    }

    /**
     * The detector only sees events here when gestures are enabled, no item drag is active
     * (dragState not 1) and no rotate-handle drag is running.
     */
    protected boolean dispatchScaleGesture(MotionEvent event, boolean handled) {
        if (gestureEnabled && dragState != 1 && rotateStart == null && gestureDetector != null) {
            if (gestureDetector.onTouchEvent(event)) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Whenever an item is current, the view is unlocked and a detector exists, the event goes to
     * the detector and counts as handled, whatever the detector returns.
     */
    protected boolean dispatchGesture(MotionEvent event, boolean handled) {
        GraphicItem current = itemHolder.getCurrentItem();
        if (canDetectGesture(current)) {
            gestureDetector.onTouchEvent(event);
            handled = true;
        }
        return handled;
    }

    // scale inner grid images if need
    protected boolean resetItemScale(View v, boolean handled) {
        // The threshold is 0.1 unless the listener defines its own minimum, which is only read
        // when a main image exists. A main grid image below the threshold (for example a ratio of
        // 0.05 against 0.1) gets a ScaleBackRunnable posted. The runnable is only posted, and the
        // result only set, when a listener exists.
        ImageItem mainImage = ItemUtils.getMainImageItem();

        float minScale = 0.1f;
        if (itemListener != null && itemListener.isMinScaleDefined() && mainImage != null) {
            minScale = itemListener.getMinScale();
        }

        if (mainImage instanceof GridImageItem) {
            if (mainImage.getScaleRatio() < minScale) {
                mainImage.getBounds();
                if (itemListener != null) {
                    v.post(new ScaleBackRunnable(this, mainImage, itemListener.getMinScale(), itemListener.isMinScaleDefined()));
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Translucent images hand the drag to the swap helper. Otherwise the selected grid image is
     * moved, or the first image of the main container when a hidden-handle emoji is current and at
     * least two pointers are down. Movement only happens while touching and unlocked.
     */
    @Override
    public void onHandleDrag(MotionEvent event, float dx, float dy) {
        GraphicItem item = itemHolder.getCurrentItem();

        if (item instanceof TranslucentImageItem) {
            dragController.onDrag(event, dx, dy);
            return;
        }

        if (item == null) {
            return;
        }

        if (!locked && touching) {
            GridImageItem image = itemHolder.getSelectedImageItem();

            if (item instanceof EmojiItem && ((EmojiItem) item).isHandlesHidden()) {
                if (event.getPointerCount() == 1) {
                    return;
                }
                image = ((GridContainerItem) itemHolder.mainItem).getItem(0);
            }
            if (image == null) {
                return;
            }

            // With the panel expanded the drag is edge-snapped against the image's view bounds;
            // otherwise the raw delta is used. Snap-to-line replaces both values when it returns
            // two numbers. The move handler receives the same translation as the image.
            if (activityCallback != null) {
                boolean containerVisible = activityCallback.isExpanded();
                PointF delta = edgeConstraint.computeSnapDelta(dx, dy, image.layout.getViewBounds(), image.getBounds());
                float moveX = containerVisible ? delta.x : dx;
                float moveY = containerVisible ? delta.y : dy;

                if (itemListener.isSnapToLine()) {
                    float[] bounds = snapAdjuster.getBoundedTranslation(getContext(), gestureDetector, image, dx, dy);
                    if (bounds.length == 2) {
                        moveX = bounds[0];
                        moveY = bounds[1];
                    }
                }

                image.translate(moveX, moveY);
                moveHandler.translateSelected(moveX, moveY);
                notifyChange(!containerVisible || edgeConstraint.isAllowMoveX(), !containerVisible || edgeConstraint.isAllowMoveY());
            }
            ItemUtils.setMainItemDirty(true);
            invalidate();
        }
    }

    /**
     * The dx argument is used as a scale factor. With a locked main item and a handle-visible
     * emoji selected, any pointer outside the emoji but inside the main item ends erase mode and
     * switches the selection to the main item before scaling.
     */
    @Override
    public void onHandleScroll(MotionEvent event, float dx, float dy, float scale) {
        if (!ItemUtils.hasSelectedItem()) {
            return;
        }

        GraphicItem item = ItemUtils.getCurrentItemOrNull();

        if (ItemUtils.isMainItemLocked() && item instanceof EmojiItem && !((EmojiItem) item).isHandlesHidden()) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                float x = event.getX(i);
                float y = event.getY(i);
                GridContainerItem main = ItemUtils.getMainItem();
                if (!item.contains(x, y) && ItemUtils.isMainItem(main) && main.contains(x, y)) {
                    ((EmojiItem) item).setEraseMode(false);
                    ItemUtils.setSelectedItem(main);
                }
            }
        }

        if (ItemUtils.isMainItem(item) || item instanceof EmojiItem && ((EmojiItem) item).isHandlesHidden()) {
            GraphicItem image = ItemUtils.getMainImageItem();

            // With the panel collapsed, a step that would take the main image's scale ratio below
            // the listener minimum is dropped. Zooming in stops at a scale ratio of 5, and zooming
            // out is always allowed.
            if (!activityCallback.isExpanded() && image.getScaleRatio() * dx < itemListener.getMinScale()) {
                return;
            }

            if (!locked && !gestureEnabled && image != null && !(ItemUtils.getSelectedItemScale() >= Math.max(minScale, 5f) && dx >= 1f)) {
                image.scale = image.getScaleRatio() * dx;
                image.scaleUniform(dx, image.getRotateHandleX(), image.getRotateHandleY());
                moveHandler.scaleSelected(dx, image.getRotateHandleX(), image.getRotateHandleY());

                // After scaling, an optional bounds correction moves the image and the handler's
                // selection by the same amount, so both stay aligned.
                boolean doScaleFix = itemListener != null && itemListener.isSnapEnabled();
                if (doScaleFix) {
                    float[] c = snapAdjuster.getBoundsCorrection(image);
                    if (c.length == 2) {
                        image.translate(c[0], c[1]);
                        moveHandler.translateSelected(c[0], c[1]);
                    }
                }
                image.changed = true;
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (item instanceof TextItem) {
            // Text of variable width and emojis scale about their rotate handle under the same
            // cap: a ratio of 5 blocks factors of 1 or more, and smaller factors always apply.
            if (!((TextItem) item).isFixedWidth()) {
                if (item.getScaleRatio() < Math.max(minScale, 5f) || dx < 1f) {
                    item.scale = item.getScaleRatio() * dx;
                    item.scaleUniform(dx, item.getRotateHandleX(), item.getRotateHandleY());
                    item.changed = true;
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        } else if (item instanceof EmojiItem2 || item instanceof EmojiItem) {
            if (item.getScaleRatio() < Math.max(minScale, 5f) || dx < 1f) {
                item.scale = item.getScaleRatio() * dx;
                item.scaleUniform(dx, item.getRotateHandleX(), item.getRotateHandleY());
                item.changed = true;
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * Flings are ignored; only drag and scale callbacks move items.
     */
    @Override
    public void onHandleFling(MotionEvent event, float velocityX, float velocityY, float rotation, float scale) {
    }

    @Override
    public void onSwapStateChanged(int idx) {
        if (itemListener != null) {
            itemListener.onPointerCountChange(idx);
        }
    }

    @Override
    public void onSwapItemSelected(GraphicItem item) {
        LogUtils.debug("ItemView", "onLongPressedSwapItem");

        if (itemListener != null) {
            itemListener.onItemTouched(this, item);
        }
    }

    /**
     * Once the user swaps items, the hint helper is switched off and the drag-swap hint preference
     * is stored as false, so the hint stays off in later sessions. onSwapFinished switches the
     * helper back on for the current view.
     */
    @Override
    public void onSwapItems(GraphicItem prevItem, GraphicItem nextItem) {
        if (hintController != null) {
            hintController.setEnabled(false);
        }

        Preferences.getPreferences(getContext())
                .edit()
                .putBoolean("enabledHintDragSwap", false)
                .apply();

        if (itemListener != null) {
            itemListener.onSwapDirectionChanged(prevItem, nextItem);
        }
    }

    @Override
    public void onSwapFinished(GraphicItem prevItem, GraphicItem nextItem) {
        if (hintController != null) {
            hintController.setEnabled(true);
        }

        if (itemListener != null) {
            itemListener.onDragExchangeItemAction(prevItem, nextItem);
        }
    }

    @Override
    public View getDisplayView() {
        return itemListener != null ? itemListener.getOwnerView() : null;
    }

    /**
     * State changes are only reported when a panel callback exists and the current item is a
     * border item, or the locked main item.
     */
    public void notifyChange(boolean allowMoveX, boolean allowMoveY) {
        if (activityCallback == null) {
            return;
        }

        GraphicItem current = itemHolder.getCurrentItem();

        if (ItemUtils.isBorderItem(current)) {
            activityCallback.onStateChanged(allowMoveX, allowMoveY);
        } else if (ItemUtils.isMainItem(current) && ItemUtils.isMainItemLocked()) {
            activityCallback.onStateChanged(allowMoveX, allowMoveY);
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSwapDisabled(boolean swapDisabled) {
        this.swapDisabled = swapDisabled;
    }

    /**
     * Starts a swap from code: the item becomes the swap source, hints are turned off, and the
     * listener gets a direction change with no target yet.
     */
    public void selectItem(GraphicItem item) {
        if (dragController != null) {
            dragController.setSwapItem(item);
        }

        if (hintController != null) {
            hintController.setEnabled(false);
        }

        if (itemListener != null) {
            itemListener.onSwapDirectionChanged(item, null);
        }
    }

    public interface ItemListener {
        void onItemTouched(View v, GraphicItem graphicItem);

        void onSelectedAgainItemAction(View view, GraphicItem graphicItem);

        void onTouchDownItemAction(View view, GraphicItem graphicItem, GraphicItem pressedItem);

        void onSwapDirectionChanged(GraphicItem prevItem, GraphicItem nextItem);

        void onClickEditItemAction(View view, GraphicItem graphicItem);

        void onDeleteItemAction(View view, GraphicItem graphicItem);

        void onClickMirrorItemAction(View view, GraphicItem graphicItem);

        void onTextWidthChanged(TextItem textItem);

        void onCancelEditItemAction(View view, GraphicItem graphicItem);

        void onSingleTapItemAction(View view, GraphicItem currentItem, GraphicItem graphicItem);

        void onDoubleTapItemAction(View view, GraphicItem targetItem, GraphicItem pressedItem);

        void onDragExchangeItemAction(GraphicItem targetItem, GraphicItem pressedItem);

        View getOwnerView();

        boolean isTouchLocked();

        void onPointerCountChange(int pointerCount);

        boolean isSnapEnabled();

        float getMinScale();

        boolean isMinScaleDefined();

        boolean isSnapToLine();
    }

    public boolean getKeepAspect() {
        return keepAspect;
    }

    public void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    /**
     * Handle rectangles are cleared first, so items that draw no handle leave no stale hit areas.
     * Hints are drawn even for inactive items. Handles need all four bitmaps and an active item.
     * Text also needs to be active at playbackTime and have keepAspect set. A hidden-handle emoji
     * draws only its extra content.
     */
    protected void drawItem(Canvas canvas, GraphicItem item) {
        deleteBounds.setEmpty();
        editBounds.setEmpty();
        rotateBounds.setEmpty();
        mirrorBounds.setEmpty();
        editBounds.setEmpty();
        widthBounds.setEmpty();

        if (!suppressHints) {
            hintController.drawHandles(canvas, item);
        }
        if (!canDrawHandles(item)) {
            return;
        }

        if (ItemUtils.isTextItem(item)) {
            if (!item.isActiveAt(playbackTime)) {
                return;
            }

            if (!getKeepAspect()) {
                return;
            }
        }

        item.drawExtra(canvas);

        if (item instanceof EmojiItem && ((EmojiItem) item).isHandlesHidden()) {
            return;
        }

        drawDeleteHandle(canvas, item);
        drawEditHandle(canvas, item);
        drawRotateHandle(canvas, item);
        drawMirrorHandle(canvas, item);
        drawWidthHandle(canvas, item);
    }

    /**
     * The delete handle is centred on corner 0. For vertical text it sits 15 dp right of the
     * corner and 5 dp above the top, flipping to 5 dp below points[5] when that would go above the
     * view.
     */
    protected void drawDeleteHandle(Canvas canvas, GraphicItem item) {
        if (ItemUtils.isActiveItem(item)) {
            float left = item.points[0] - deleteBitmap.getWidth() / 2.0f;
            float top = item.points[1] - deleteBitmap.getHeight() / 2.0f;
            if (ItemUtils.isVerticalText(item)) {
                left = item.points[0] + DimensionUtils.dpToPx(getContext(), 15.0f);
                top = item.points[1] - deleteBitmap.getHeight() - DimensionUtils.dpToPx(getContext(), 5.0f);
                if (top < 0) {
                    top = item.points[5] + DimensionUtils.dpToPx(getContext(), 5.0f);
                }
            }
            canvas.drawBitmap(deleteBitmap, left, top, null);
            deleteBounds.set(left, top, deleteBitmap.getWidth() + left, deleteBitmap.getHeight() + top);
        }
    }

    /**
     * The edit handle for text is centred on corner 3. Vertical text moves it left of corner 1 and
     * above it, dropping below points[5] when it would leave the top of the view.
     */
    protected void drawEditHandle(Canvas canvas, GraphicItem item) {
        if (ItemUtils.isTextItem(item)) {
            float left = item.points[6] - editBitmap.getWidth() / 2.0f;
            float top = item.points[7] - editBitmap.getHeight() / 2.0f;
            if (ItemUtils.isVerticalText(item)) {
                left = item.points[2] - editBitmap.getWidth() - DimensionUtils.dpToPx(getContext(), 15.0f);
                top = item.points[3] - editBitmap.getHeight() - DimensionUtils.dpToPx(getContext(), 5.0f);
                if (top < 0) {
                    float bottom = item.points[5];
                    top = DimensionUtils.dpToPx(getContext(), 5.0f) + bottom;
                }
            }
            canvas.drawBitmap(editBitmap, left, top, null);
            editBounds.set(left, top, editBitmap.getWidth() + left, editBitmap.getHeight() + top);
        }
    }

    /**
     * The rotate handle is centred on corner 2 for removable items, which is where the rotate hit
     * test in onTouch looks.
     */
    protected void drawRotateHandle(Canvas canvas, GraphicItem item) {
        if (ItemUtils.isRemovableItem(item)) {
            float left = item.points[4] - rotateBitmap.getWidth() / 2;
            float top = item.points[5] - rotateBitmap.getHeight() / 2;
            canvas.drawBitmap(rotateBitmap, left, top, null);
            rotateBounds.set(left, top, rotateBitmap.getWidth() + left, rotateBitmap.getHeight() + top);
        }
    }

    /**
     * The mirror handle for emojis uses corner 3, the same corner as the edit handle on text
     * items.
     */
    protected void drawMirrorHandle(Canvas canvas, GraphicItem item) {
        if (item instanceof EmojiItem2 || item instanceof EmojiItem) {
            float left = item.points[6] - mirrorBitmap.getWidth() / 2;
            float top = item.points[7] - mirrorBitmap.getHeight() / 2;
            canvas.drawBitmap(mirrorBitmap, left, top, null);
            mirrorBounds.set(left, top, mirrorBitmap.getWidth() + left, mirrorBitmap.getHeight() + top);
        }
    }

    protected boolean canDrawHandles(GraphicItem item) {
        return deleteBitmap != null && rotateBitmap != null && editBitmap != null && mirrorBitmap != null
                && ItemUtils.isActiveItem(item);
    }

    protected boolean canDetectGesture(GraphicItem item) {
        return item != null && !getLocked() && gestureDetector != null;
    }

    public GraphicItem getPressedItem() {
        return pressedItem;
    }

    public GraphicItem getTouchedItem() {
        return touchedItem;
    }

    public void setActivityCallback(PanelCallback callback) {
        activityCallback = callback;
    }

    public void setHandleLocked(boolean handleLocked) {
        this.handleLocked = handleLocked;
    }

    /**
     * Entering the busy state also cancels any pending long-press swap.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        if (busy) {
            dragController.cancelLongPress();
        }
    }

    /**
     * Every constructor finishes with initView, so all helpers and bitmaps exist before the first
     * touch or draw, except in the layout editor.
     */
    public ItemView(Context context) {
        super(context);

        initView(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Set in initView. It stays null in edit mode because initView returns early there.
     */
    private ItemHolder itemHolder;

    /**
     * Posted 200 ms after a tap on an unlocked grid container and removed again by a double tap.
     */
    private Runnable selectRunnable = new ItemViewCallbackRunnable(this);

    private Runnable resetRunnable = new ItemViewInvalidator(this);

    /**
     * Chooses a hardware or software layer from the context, wires touch input to onTouch and
     * builds the gesture detector with this view as its callback. The detector is fed one
     * synthetic ACTION_UP at (0, 0) before any real input arrives.
     */
    private void initView(Context context) {
        if (isInEditMode()) {
            return;
        }

        hardwareAccelerated = android.support.design.a.b_2.isHardwareAccelerated(context);

        if (hardwareAccelerated) {
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_HARDWARE, null);
        } else {
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
        setOnTouchListener(this);
        itemHolder = ItemHolder.getInstance();
        gestureDetector = android.support.design.a.b_2.createGestureDetector(context, this, null);

        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0);
        gestureDetector.onTouchEvent(event);

        // The hint and swap helpers are created with the application context, while the other
        // helpers get this view and the passed context's application context.
        hintController = AdjustDragHelper.getInstance(CollageMakerApplication.getAppContext());
        dragController = ItemAdjustSwapHelper.create(CollageMakerApplication.getAppContext(), this, this);

        snapAdjuster = ImageBoundsHelper.create(this);
        moveHandler = ItemTouchHandler.create(context.getApplicationContext(), this);
        zoomHandler = ItemDragHandler.create(context.getApplicationContext(), this);

        // Handle bitmaps are decoded here. canDrawHandles refuses to draw any handle unless all
        // four are non-null.
        deleteBitmap = CollageUtils.decodeResourceSafe(getResources(), R.drawable.handle_delete);
        rotateBitmap = CollageUtils.decodeResourceSafe(getResources(), R.drawable.handle_rotate);
        editBitmap = CollageUtils.decodeResourceSafe(getResources(), R.drawable.handle_edit);
        mirrorBitmap = CollageUtils.decodeResourceSafe(getResources(), R.drawable.handle_mirror);
        widthDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_text_width);

        // Edge snapping for drags, created with 5 dp and 10 dp in pixels.
        edgeConstraint = new EdgeSnapHelper(DimensionUtils.dpToPx(context, 5), DimensionUtils.dpToPx(context, 10));

        // Dashes are 2 px per density unit, never under 2 px. Example: density 1.5 gives 3 px, and
        // density 0.75 is raised to 2.
        dashWidth = context.getResources().getDisplayMetrics().density * 2;
        if (dashWidth < 2) dashWidth = 2;
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dashWidth);
        dashPaint.setColor(getResources().getColor(R.color.dash_line));

        // DST_ATOP is used for the locked-main emoji composite in onDraw, and MULTIPLY for emojis
        // still being drawn.
        dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Like the other field initializers, this runs right after the superclass constructor and
     * before initView, so the snapper exists before any touch.
     */
    private RotationSnapper rotationSnapper = new RotationSnapper();
}
