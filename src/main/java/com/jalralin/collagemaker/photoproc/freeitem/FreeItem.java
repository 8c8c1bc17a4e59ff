/*
 * Draws one photo of a free-form collage with an optional white border, a nine-patch frame and a
 * selection outline, and keeps the geometry that touch handling reads back. The gesture methods
 * scaleBy, rotateBy and translateBy only change fields, and draw rebuilds the matrix from them on
 * every frame. Each draw also recomputes the border insets and bounds, maps the nine reference
 * points of baseCorners into mappedCorners, and tracks whether the item has left the view. Hit
 * testing, the rotate point, the scale limit and getScaleRatio all read mappedCorners, so they
 * reflect the last draw. The bitmap lives in a FilterPipeline, while the source name and filters
 * live in a FreeItemState that copies share.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.FilterPipeline;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeItem extends BaseItem {
    /**
     * Shared by reference with items made by copy, so a filter change made through either item
     * reaches both.
     */
    private FreeItemState state;

    /**
     * Holds the displayed (filtered) bitmap and a separate source bitmap; bounds and drawing use
     * only the filtered one.
     */
    private FilterPipeline bitmapHolder;
    /**
     * Untransformed frame from computeBounds, the bitmap's width by height; null while no valid
     * bitmap is set.
     */
    private RectF bounds;
    /**
     * Four segments for Canvas.drawLines in frame coordinates: the top and bottom edges, each
     * stretched by half the stroke width on both sides so the corners close, then the left and
     * right edges.
     */
    private float[] frameCorners;
    private boolean hasBorder;
    private boolean lockScale;
    private Paint selectPaint;
    private float selectStrokeWidth;
    private float cornerRadius;
    private float baseBorderWidth;
    private float borderStrokeWidth;
    private Paint borderPaint;
    private Paint bitmapPaint;
    /**
     * Drawn behind the bitmap only when showBorder is set; computeBounds resizes it around the
     * bitmap on every frame.
     */
    private NinePatchDrawable ninePatch = null;
    /**
     * Takes the place of scale in border width and inset sizing while lockScale is on.
     */
    private float scaleFactor = 1.0F;
    /**
     * Border width as a fraction of baseBorderWidth; a value of 0 turns the border off through
     * hasBorder.
     */
    private float borderRatio;
    private int sourceIndex;
    /**
     * Whole-pixel inset, usually negative, that grows the nine-patch rectangle past the bitmap;
     * set by updateBorderOffset.
     */
    private float borderInset;
    private float contentWidth;
    private float contentHeight;
    /**
     * Per-density offset chosen in updateBorderOffset; used on its own as the inset when there is
     * no border.
     */
    private float densityBorder;
    /**
     * Its ratioX and ratioY place the item's center within the view; setBitmapWithSource
     * dereferences it.
     */
    private FreeLayoutParams anchor;
    private boolean showBorder;
    private RectF innerBounds;

    public FreeItem() {
        // Flag value 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG; this paint outlines the
        // item when canvasLayout is on.
        selectPaint = new Paint(3);
        bitmapHolder = new FilterPipeline();
        float density = DimensionUtils.getDisplayMetrics(context).density;
        baseScale = 1.0F;
        float scale = baseScale;
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        borderPaint = new Paint(1);
        borderPaint.setAntiAlias(true);
        bitmapPaint = new Paint(3);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        baseBorderWidth = DimensionUtils.dpToPx(context, 10.0F);
        // The saved slider value is a percentage, so the default of 20 gives a ratio of 0.2.
        borderRatio = Preferences.getPreferences(context).getInt("FreeBorderProgress", 20) / 100.0F;
        // Must come after baseBorderWidth and borderRatio are assigned, because updateBorderOffset
        // reads both to set densityBorder and borderInset.
        updateBorderOffset(dpi, false);
        borderPaint.setAntiAlias(true);
        // -1 is the ARGB value 0xFFFFFFFF, opaque white.
        borderPaint.setColor(-1);
        // Example: 10 dp at density 3 is 30 px, and with a ratio of 0.2 the stroke is 6 px; draw
        // sets the width again before each use.
        borderStrokeWidth = baseBorderWidth * borderRatio;
        borderPaint.setStrokeWidth(borderStrokeWidth);
        borderPaint.setStyle(android.graphics.Paint.Style.STROKE);
        borderPaint.setDither(true);
        selectStrokeWidth = DimensionUtils.dpToPx(context, 1.0F);
        cornerRadius = DimensionUtils.dpToPx(context, 2.0F);
        selectPaint.setColor(context.getResources().getColor(R.color.text_font_selected_color));
        selectPaint.setStyle(android.graphics.Paint.Style.STROKE);
        hasBorder = borderRatio != 0.0F;

    }

    /**
     * Returns null and leaves all geometry untouched when the filtered bitmap is not valid.
     * borderThickness is half the stroke width that draw will use, so the extended top and bottom
     * lines meet the outer edges of the side strokes. Example: a 400 by 300 bitmap with a 30 px
     * base, ratio 0.2, scale 1 and no lock gives a thickness of 3, a top segment from x -3 to 403,
     * and a returned frame of 400 by 300.
     */
    private RectF computeBounds() {
        if (!CollageUtils.isBitmapValid(bitmapHolder.getFilteredBitmap())) {
            return null;
        }
        int width = bitmapHolder.getWidth();
        int height = bitmapHolder.getHeight();
        float borderThickness = lockScale
                ? scaleFactor * baseBorderWidth * borderRatio / 2.0F
                : baseBorderWidth * borderRatio / 2.0F / scale;

        RectF contentRect = new RectF(0.0F, 0.0F, width, height);

        frameCorners = new float[]{
                contentRect.left - borderThickness,
                contentRect.top,
                contentRect.right + borderThickness,
                contentRect.top,
                contentRect.left - borderThickness,
                contentRect.bottom,
                contentRect.right + borderThickness,
                contentRect.bottom,
                contentRect.left,
                contentRect.top,
                contentRect.left,
                contentRect.bottom,
                contentRect.right,
                contentRect.top,
                contentRect.right,
                contentRect.bottom
        };
        // Indices 12 and 10 are the right and left x of the side segments, and 11 and 9 are their
        // bottom and top y, so the frame is the bitmap size without the border extension.
        float frameWidth = frameCorners[12] - frameCorners[10];
        float frameHeight = frameCorners[11] - frameCorners[9];
        // Nine reference points as x,y pairs: the corners and edge midpoints clockwise from
        // top-left, then the center at indices 16 and 17, which scaling, rotation and hit testing
        // use.
        baseCorners = new float[]{
                0.0F,
                0.0F,
                frameWidth / 2.0F,
                0.0F,
                frameWidth,
                0.0F,
                frameWidth,
                frameHeight / 2.0F,
                frameWidth,
                frameHeight,
                frameWidth / 2.0F,
                frameHeight,
                0.0F,
                frameHeight,
                0.0F,
                frameHeight / 2.0F,
                frameWidth / 2.0F,
                frameHeight / 2.0F
        };
        // mappedCorners needs the same length, because draw fills it through the matrix.
        mappedCorners = baseCorners.clone();

        this.contentWidth = contentRect.width();
        this.contentHeight = contentRect.height();

        RectF area;
        if (lockScale) {
            area = new RectF(0.0F, 0.0F, contentWidth, contentHeight);

            // Negative insets enlarge the rectangle; without a border the horizontal offset is
            // scaled by scaleFactor and the vertical offset is half of that.
            if (hasBorder) {
                area.inset(borderInset, borderInset);
            } else {
                area.inset(densityBorder * scaleFactor, densityBorder * scaleFactor / 2.0F);
            }

            if (ninePatch != null) {
                ninePatch.setBounds(toRect(area));
            }

            innerBounds = new RectF(0.0F, 0.0F, contentWidth + 2.0F * borderThickness, contentHeight);
        } else {
            // Example at 480 dpi with a 3 px half border: borderInset is -5 - 3 = -8, so the
            // nine-patch spans -8 to 408 by -8 to 308 around a 400 by 300 bitmap.
            if (hasBorder) {
                contentRect.inset(borderInset, borderInset);
            } else {
                contentRect.inset(densityBorder, densityBorder);
            }

            if (ninePatch != null) {
                ninePatch.setBounds(toRect(contentRect));
            }
        }

        return new RectF(0.0F, 0.0F, frameWidth, frameHeight);
    }

    /**
     * Rounds each edge to the nearest pixel, because setBounds takes integer bounds.
     */
    private Rect toRect(RectF rect) {
        return new Rect(
                Math.round(rect.left),
                Math.round(rect.top),
                Math.round(rect.right),
                Math.round(rect.bottom)
        );
    }

    public void setState(FreeItemState state) {
        this.state = state;
    }

    public FreeItemState getState() {
        return this.state;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmapHolder.setFilteredBitmap(bitmap);
    }

    /**
     * Reads through state, so state must be set before this or any other filter or source getter
     * is called.
     */
    public ISCropFilter getCropFilter() {
        return this.state.getCropFilter();
    }

    public Uri getImageSource() {
        return PathUtils.toUri(this.state.getName());
    }

    public int getSourceIndex() {
        return this.sourceIndex;
    }

    public Bitmap getBitmap() {
        return this.bitmapHolder.getFilteredBitmap();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
    }

    public ISGPUFilter getGpuFilter() {
        return this.state.getGpuFilter();
    }

    /**
     * Tests the new scale before applying it. The current matrix, scaled about the item center
     * taken from mappedCorners, maps baseCorners, and the longer of the top edge (points 0 to 2)
     * and the left edge (points 0 to 6) is compared with the longer side of the view. Growth is
     * refused once that length exceeds it, while any factor below 1 is accepted. Example: on a
     * 1080 by 1920 view, an item whose longer mapped edge would reach 2000 cannot grow further.
     * scale changes only on success and takes effect at the next draw, and only when lockScale is
     * off.
     */
    public boolean scaleBy(float factor) {
        Matrix scaled = new Matrix(matrix);
        scaled.postScale(factor, factor, mappedCorners[16], mappedCorners[17]);

        float[] testCorners = baseCorners.clone();
        scaled.mapPoints(testCorners, baseCorners);

        float diag = getDistance(testCorners[0], testCorners[1], testCorners[12], testCorners[13]);
        float side = getDistance(testCorners[0], testCorners[1], testCorners[4], testCorners[5]);
        float length = diag >= side ? diag : side;
        float maxSize = (float) (viewHeight < viewWidth ? viewWidth : viewHeight);
        if (!(length <= maxSize) && !(factor < 1.0F)) {
            return false;
        }
        scale *= factor;
        return true;
    }

    /**
     * Stroke and insets follow the new ratio at the next draw, which recomputes both.
     */
    public void setBorderRatio(float ratio) {
        this.borderRatio = ratio;
        this.hasBorder = ratio != 0.0F;
    }

    /**
     * Read only on the lockScale paths of border and inset sizing.
     */
    public void setScaleFactor(float factor) {
        this.scaleFactor = factor;
    }

    /**
     * When on, draw leaves scale out of the matrix, sizes the border from scaleFactor, and skips
     * the selection outline.
     */
    public void setLockScale(boolean lock) {
        lockScale = lock;
    }

    /**
     * Gates whether draw paints the nine-patch frame.
     */
    public void setShowBorder(boolean show) {
        this.showBorder = show;
    }

    @Override
    public void syncIntegerOffsets() {
        // The int casts truncate toward zero, so a translation of -2.7 gives -2.
        this.intOffsetX = (int) this.translateX;
        this.intOffsetY = (int) this.translateY;
    }

    /**
     * Passes the top-edge end points (pairs 0 and 2) of mappedCorners and of baseCorners to the
     * same helper and divides the two results; it relies on mappedCorners as left by the last
     * draw.
     */
    @Override
    public float getScaleRatio() {
        return android.support.design.a.b_2.distance(this.mappedCorners[0], this.mappedCorners[1], this.mappedCorners[4], this.mappedCorners[5]) /
                android.support.design.a.b_2.distance(this.baseCorners[0], this.baseCorners[1], this.baseCorners[4], this.baseCorners[5]);
    }

    /**
     * Axis-aligned box centered on the mapped center but sized from the untransformed frame, so
     * scale and rotation move it without resizing it.
     */
    @Override
    public RectF getHitRect() {
        float centerX = this.mappedCorners[16];
        float centerY = this.mappedCorners[17];
        float width = Math.abs(this.baseCorners[4] - this.baseCorners[0]);
        float height = Math.abs(this.baseCorners[9] - this.baseCorners[5]);
        return new RectF(centerX - width / 2.0F, centerY - height / 2.0F, centerX + width / 2.0F, centerY + height / 2.0F);
    }

    public FreeLayoutParams getAnchor() {
        return anchor;
    }

    public void setAnchor(FreeLayoutParams anchor) {
        this.anchor = anchor;
    }

    /**
     * The focus point and the boolean from scaleBy are dropped; the item always scales about its
     * own center.
     */
    @Override
    public void onScaleStep(float scaleFactor, float focusX, float focusY) {
        this.scaleBy(scaleFactor);
    }

    /**
     * Degrees accumulate without wrapping; draw rotates about the frame center.
     */
    public void rotateBy(float degrees) {
        super.rotation += degrees;
    }

    /**
     * Gives the center as of the last draw.
     */
    @Override
    public PointF getRotatePoint() {
        return new PointF(this.mappedCorners[16], this.mappedCorners[17]);
    }

    @Override
    public boolean isActiveAt(long timestamp) {
        return true;
    }

    public NinePatchDrawable getNinePatch() {
        return this.ninePatch;
    }

    public void setNinePatch(NinePatchDrawable drawable) {
        this.ninePatch = drawable;
    }

    /**
     * baseScale is set to 1 in the constructor, so with a 30 px base and a ratio of 0.2 this
     * returns 6 px.
     */
    public float getBorderWidth() {
        return baseBorderWidth * baseScale * borderRatio;
    }

    /**
     * Offsets accumulate, and draw adds them to anchorOffsetX and anchorOffsetY when it translates
     * the matrix.
     */
    public void translateBy(float dx, float dy) {
        this.translateY += dy;
        this.translateX += dx;
    }

    /**
     * useInternal mirrors lockScale, so border is half the stroke that draw uses in that mode.
     * Example: a 30 px base, ratio 0.2 and scaleFactor 0.5 with the flag on give width 3 and
     * border 1.5.
     */
    public void updateBorderOffset(int dpi, boolean useInternal) {
        float width;
        float border;
        if (useInternal) {
            width = baseBorderWidth * scaleFactor * borderRatio;
            border = width / 2.0F;
        } else {
            width = baseBorderWidth * borderRatio / 2.0F;
            border = width / scale;
        }

        // Densities of 120, 160, 240, 320 and 480 dpi map to -2, -3, -4, -5 and -5; any other
        // value, such as 640, falls back to -4.
        switch (dpi) {
            case 320:
                this.densityBorder = -5.0F;
                break;
            case 240:
                this.densityBorder = -4.0F;
                break;
            case 160:
                this.densityBorder = -3.0F;
                break;
            case 120:
                this.densityBorder = -2.0F;
                break;
            case 480:
                this.densityBorder = -5.0F;
                break;
            default:
                this.densityBorder = -4.0F;
        }

        // Floor followed by the int cast keeps the inset whole: at 480 dpi with border 1.5 the
        // result is -5 - 1 = -6.
        this.borderInset = (int) (this.densityBorder - Math.floor(border));
    }

    /**
     * A null or recycled bitmap leaves the item unchanged. Otherwise anchor must be set, and
     * viewWidth and viewHeight must hold the view size, because the offsets put the frame center
     * at the anchor ratios. Example: ratioX 0.5 on a 1080 px view with a 400 px frame gives
     * anchorOffsetX = 540 - 200 = 340.
     */
    public void setBitmapWithSource(Bitmap bitmap, int index, boolean centerItem) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapHolder.setFilteredBitmap(bitmap);
            sourceIndex = index;
            bounds = computeBounds();
            if (centerItem) {
                float ratioX = anchor.ratioX;
                int width = viewWidth;
                innerBounds.width();
                float ratioY = anchor.ratioY;
                int height = viewHeight;
                innerBounds.height();
            }
            if (this.bounds != null) {
                this.anchorOffsetX = anchor.ratioX * viewWidth - this.bounds.width() / 2.0F;
                this.anchorOffsetY = anchor.ratioY * viewHeight - this.bounds.height() / 2.0F;
            }
        }
    }

    /**
     * Writes into the shared state, so copies see the crop too, and marks that state enabled.
     */
    public void applyCropFilter(ISCropFilter filter) {
        this.state.setCropFilter(filter);
        this.state.setEnabled(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Recomputed on every frame so the inset and bounds follow the current scale or
        // scaleFactor; a null result skips all drawing.
        this.updateBorderOffset(context.getResources().getDisplayMetrics().densityDpi, lockScale);
        this.bounds = this.computeBounds();
        if (this.bounds == null) {
            LogUtils.debug("FreeItem", "mBounds = null !!!!!");

        } else {
            canvas.save();
            // Order matters: scale (skipped when locked), flip and rotation all pivot on the frame
            // center before the translation moves the item to the anchor offset plus the drag
            // offset.
            this.matrix.reset();
            if (!this.lockScale) {
                this.matrix.postScale(this.scale, this.scale, this.bounds.width() / 2.0F, this.bounds.height() / 2.0F);
            }

            this.matrix.postScale(this.isHFlip() ? -1.0F : 1.0F, this.isVFlip() ? -1.0F : 1.0F, this.bounds.width() / 2.0F, this.bounds.height() / 2.0F);
            this.matrix.postRotate(this.rotation, this.bounds.width() / 2.0F, this.bounds.height() / 2.0F);
            this.matrix.postTranslate(this.translateX + this.anchorOffsetX, this.translateY + this.anchorOffsetY);
            // mappedCorners now holds the nine reference points in view coordinates for hit
            // testing, rotation and scale checks.
            this.matrix.mapPoints(this.mappedCorners, this.baseCorners);
            // Outside only when the center and every point of the item shrunk to 75% lie off the view
            boolean isOutside = !(this.mappedCorners[16] > 0.0F) || !(this.mappedCorners[16] < (float) this.viewWidth) || !(this.mappedCorners[17] > 0.0F) || !(this.mappedCorners[17] < (float) this.viewHeight);
            if (isOutside) {
                // Only the first 16 values, the eight outline points, are tested, because the
                // center is already known to be off the view. The comparisons are strict, so a
                // point exactly on x = 0 counts as outside.
                float[] checkCorners = new float[18];
                this.tempMatrix.reset();
                this.tempMatrix.postScale(0.75F, 0.75F, this.mappedCorners[16], this.mappedCorners[17]);
                this.tempMatrix.mapPoints(checkCorners, this.mappedCorners);
                isOutside = (!(checkCorners[0] > 0.0F) || !(checkCorners[0] < (float) this.viewWidth) || !(checkCorners[1] > 0.0F) || !(checkCorners[1] < (float) this.viewHeight)) &&
                        (!(checkCorners[2] > 0.0F) || !(checkCorners[2] < (float) this.viewWidth) || !(checkCorners[3] > 0.0F) || !(checkCorners[3] < (float) this.viewHeight)) &&
                        (!(checkCorners[4] > 0.0F) || !(checkCorners[4] < (float) this.viewWidth) || !(checkCorners[5] > 0.0F) || !(checkCorners[5] < (float) this.viewHeight)) &&
                        (!(checkCorners[6] > 0.0F) || !(checkCorners[6] < (float) this.viewWidth) || !(checkCorners[7] > 0.0F) || !(checkCorners[7] < (float) this.viewHeight)) &&
                        (!(checkCorners[8] > 0.0F) || !(checkCorners[8] < (float) this.viewWidth) || !(checkCorners[9] > 0.0F) || !(checkCorners[9] < (float) this.viewHeight)) &&
                        (!(checkCorners[10] > 0.0F) || !(checkCorners[10] < (float) this.viewWidth) || !(checkCorners[11] > 0.0F) || !(checkCorners[11] < (float) this.viewHeight)) &&
                        (!(checkCorners[12] > 0.0F) || !(checkCorners[12] < (float) this.viewWidth) || !(checkCorners[13] > 0.0F) || !(checkCorners[13] < (float) this.viewHeight)) &&
                        (!(checkCorners[14] > 0.0F) || !(checkCorners[14] < (float) this.viewWidth) || !(checkCorners[15] > 0.0F) || !(checkCorners[15] < (float) this.viewHeight));
            }

            // outsideChanged and the integer offsets are set once, on the frame the item leaves
            // the view; both flags clear as soon as it is back.
            if (isOutside) {
                if (!this.outsideTracked) {
                    this.outsideChanged = true;
                    this.intOffsetX = (int) this.translateX;
                    this.intOffsetY = (int) this.translateY;
                    this.outsideTracked = true;
                }
            } else {
                this.outsideTracked = false;
                this.outsideChanged = false;
            }

            // From here on everything is drawn in frame coordinates, with the bitmap at the
            // origin.
            canvas.concat(this.matrix);
            if (this.ninePatch != null && this.showBorder) {
                this.ninePatch.draw(canvas);
            }

            if (this.bitmapHolder != null && !this.bitmapHolder.isRecycled()) {
                canvas.drawBitmap(this.bitmapHolder.getFilteredBitmap(), 0.0F, 0.0F, this.bitmapPaint);
            }

            // These widths are twice the borderThickness used by computeBounds; dividing by scale
            // keeps the on-screen width constant once the matrix scales the canvas.
            if (this.hasBorder) {
                if (this.lockScale) {
                    this.borderPaint.setStrokeWidth(scaleFactor * baseBorderWidth * borderRatio);
                } else {
                    this.borderPaint.setStrokeWidth(baseBorderWidth * borderRatio / scale);
                }

                canvas.drawLines(this.frameCorners, this.borderPaint);
            }

            // Example: a 3 px select stroke at scale 2 is drawn 1.5 units wide, which the matrix
            // doubles back to 3 px. The rectangle runs from baseCorners point 0 to point 4
            // (top-left to bottom-right) and is grown by half the border stroke so it encloses the
            // border.
            if (this.canvasLayout && !this.lockScale) {
                this.selectPaint.setStrokeWidth(this.selectStrokeWidth / this.scale);
                RectF rect = new RectF(this.baseCorners[0], this.baseCorners[1], this.baseCorners[8], this.baseCorners[9]);
                float border = -(baseBorderWidth * borderRatio / scale / 2.0F);
                rect.inset(border, border);
                canvas.drawRoundRect(rect, this.cornerRadius / this.scale, this.cornerRadius / this.scale, this.selectPaint);
            }

            canvas.restore();
        }
    }

    @Override
    public BaseItem copy(Context ctx) {
        // The constructor rebuilds the paints and reads borderRatio from preferences again. The
        // bitmap, nine-patch, scaleFactor, lockScale and borderRatio are not carried over, while
        // state and anchor are shared by reference.
        FreeItem newItem = new FreeItem();
        newItem.matrix = new Matrix();
        newItem.order = order;
        newItem.translateX = this.translateX;
        newItem.translateY = this.translateY;
        newItem.rotation = this.rotation;
        newItem.pivotX = this.getPivotX();
        newItem.pivotY = this.getPivotY();
        newItem.scale = this.scale;
        // Refreshes this item's own mappedCorners from its current matrix.
        this.matrix.mapPoints(this.mappedCorners, this.baseCorners);
        float[] center = new float[]{this.mappedCorners[16], this.mappedCorners[17]};
        newItem.fixedX = this.fixedX;
        newItem.fixedY = this.fixedY;
        newItem.hFlip = this.hFlip;
        newItem.vFlip = this.vFlip;
        newItem.state = this.state;
        newItem.anchor = this.anchor;
        newItem.baseRotation = this.baseRotation;
        newItem.hasBorder = this.hasBorder;
        newItem.borderInset = this.borderInset;
        newItem.densityBorder = this.densityBorder;
        newItem.contentWidth = this.contentWidth;
        newItem.contentHeight = this.contentHeight;
        newItem.showBorder = this.showBorder;
        return newItem;
    }

    @Override
    public void onRecycle() {
    }

    /**
     * Sets the pipeline's source bitmap; the displayed bitmap returned by getBitmap is set
     * separately.
     */
    public void setBitmapSecondary(Bitmap bitmap) {
        this.bitmapHolder.setSourceBitmap(bitmap);
    }

    public Bitmap getBitmapSecondary() {
        return this.bitmapHolder.getSourceBitmap();
    }

    /**
     * Holds the bitmap height captured by computeBounds, and 0 until computeBounds first succeeds;
     * getFrameWidth works the same way for the width.
     */
    public float getFrameHeight() {
        return this.contentHeight;
    }

    public float getFrameWidth() {
        return this.contentWidth;
    }
}
