/*
 * Holds a photo placed in one cell of a collage grid and draws it there. createLayout or
 * setGridPoints splits the cell points into polygon corners and an optional anchor, builds or
 * updates the ViewPort, and derives the view size, the clip size and the clip path from it;
 * loading then fits the image matrix into that cell. On screen, draw clips the filtered bitmap to
 * the cell path, or, when a shadow mask is set by resource level or file path, draws the mask into
 * a layer and composites the photo into it with SRC_IN. saveToCanvas repeats this at output size.
 * draw and refresh share one lock across all instances.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.geometry.Polygon;
import com.jalralin.collagemaker.appdata.AbnormityLayouts;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class GridImageItem extends ImageItem {
    protected ViewPort layout;
    /**
     * Stroke paint for the selection outline drawn by drawExtra.
     */
    protected Paint borderPaint = new Paint(3);
    /**
     * Cell outline taken from layout.getPath() on every layout change; it clips the image unless
     * positionMode is 7.
     */
    protected Path clipPath;
    protected Paint paint = new Paint(3);
    protected Paint maskPaint = new Paint(3);
    protected int filterIndex = -1;
    /**
     * Set by the layout calls and consumed by the next loadImage or reloadImage.
     */
    protected boolean pendingReset = false;
    /**
     * Rounded size of the layout's clip bounds; images are loaded and fitted against this size.
     */
    protected int fullWidth, fullHeight;
    /**
     * Grid size minus the padding on both sides; its centre is the pivot used for scaleFactor.
     */
    protected int innerWidth, innerHeight;
    /**
     * Compounded by scaleBy, applied to bounds and border when boundsDirty is set, undone by
     * reapplyPositionMode and reset to 1 by resetTransformState.
     */
    protected float scaleFactor = 1;
    /**
     * Running totals from rotate2 and translate2, reversed by reapplyPositionMode.
     */
    private float rotation, translateX, translateY;
    protected boolean boundsDirty;
    protected Matrix boundsMatrix = new Matrix();
    protected PointF savedCenter;
    /**
     * Snapshot of the background matrix, taken once by saveMatrixValues and restored by
     * reapplyPositionMode.
     */
    private float[] savedMatrixValues;
    /**
     * Filled by recordBaseSize and read by fitToBorder.
     */
    private float offsetX, offsetY, baseSize;
    private Matrix tempMatrix = new Matrix();
    /**
     * Mask resource id chosen by setShadowLevel; 0 means no resource mask.
     */
    private int shadowLevel;
    private String shadowPath;
    /**
     * shadowBitmap is the decoded alpha mask, whether it came from shadowLevel or shadowPath;
     * compositeBitmap is the offscreen buffer the photo is drawn into before masking.
     */
    private Bitmap shadowBitmap, compositeBitmap;
    private int padding;
    protected int lastWidth, lastHeight;
    /**
     * Outline stroke width of 2dp; getBorderPath insets the path by half of it.
     */
    protected int borderWidth = DimensionUtils.dpToPx(context, 2.0f);
    protected boolean highlighted;
    /**
     * savePaint is a separate paint so that the xfermode saveToCanvas sets does not change
     * maskPaint, which draw uses.
     */
    protected Paint bitmapPaint = new Paint(3), savePaint = new Paint(bitmapPaint);
    private boolean loadFailed;

    protected void onRelease() {
    }

    /**
     * True when the last size equals the cell size, both the image and the pipeline have a size,
     * and one is landscape while the other is portrait. For example, a 400x300 image with a
     * 300x400 pipeline bitmap gives true.
     */
    @Override
    protected boolean isOrientationMismatched() {
        // shape types 7 and 2 are never reported
        return lastWidth == fullWidth && lastHeight == fullHeight && filterPipeline != null && imageWidth != 0
                && imageHeight != 0 && positionMode != 7 && positionMode != 2
                && (imageWidth > imageHeight && filterPipeline.getWidth() < filterPipeline
                .getHeight() || imageWidth < imageHeight && filterPipeline.getWidth() >
                filterPipeline.getHeight());
    }

    protected void onReset() {

    }

    @Override
    public boolean reloadOriginalImage() {
        // Goes through reloadImage so that the shadow and pending-reset handling also apply to the
        // original image.
        return reloadImage(originalUri);
    }

    @Override
    public void updatePositionMode() {
        // When isSizeSwapped is true, the image width and height are passed in swapped order.
        if (isSizeSwapped()) {
            applyPositionMode(fullWidth, fullHeight, imageHeight, imageWidth);
        } else {
            applyPositionMode(fullWidth, fullHeight, imageWidth, imageHeight);
        }
        // Moves the positioned image by the clip bounds' top-left corner so it lands on this cell,
        // then keeps a copy of the result in boundsMatrix.
        matrix.postTranslate(layout.getClipBounds().left, layout.getClipBounds().top);
        boundsMatrix.set(matrix);
    }


    public void onFilterChanged(int index) {
    }

    public void onCropChanged(int index) {
    }

    @Override
    public void draw(Canvas canvas) {
        // The lock is the class object, so a draw and a refresh on any two items cannot overlap
        // while refresh recycles pipeline bitmaps.
        synchronized (GridImageItem.class) {
            // Skips the frame when the bitmap is missing or recycled, for example after refresh.
            if (!CollageUtils.isBitmapValid(filterPipeline.getBitmap(useSourceBitmap))) {
                return;
            }
            if (positionMode == 7) {
                canvas.drawColor(0);
            }

            try {
                // drawShadow leaves SRC_IN set on maskPaint, so it is cleared before every frame.
                maskPaint.setXfermode(null);
                // Plain clipped drawing is used when no mask is configured or the mask failed to
                // decode.
                if (shadowLevel == 0 && shadowPath == null || !CollageUtils.isBitmapValid(shadowBitmap)) {
                    drawImage(canvas);
                } else {
                    // The buffer is recreated at view size on each masked frame; if allocation
                    // fails, the photo is drawn unmasked instead.
                    CollageUtils.recycleBitmap(compositeBitmap);
                    compositeBitmap = CollageUtils.createBitmapSafe(layoutWidth, layoutHeight, Bitmap.Config
                            .ARGB_8888);
                    if (CollageUtils.isBitmapValid(compositeBitmap)) {
                        drawShadow(canvas);
                    } else {
                        drawImage(canvas);
                    }
                }
            } catch (Exception e) {
                // The error is reported and not rethrown, so one failing cell does not stop the
                // rest of the canvas from drawing.
                AppUtils.reportException(e);
            }
        }
    }

    private void drawImage(Canvas canvas) {
        // save and restore keep this cell's clip from affecting items drawn after it.
        canvas.save();
        int x = layoutWidth;
        int y = layoutHeight;
        if (positionMode != 7 && clipPath != null) {
            canvas.clipPath(clipPath);
        }
        canvas.drawBitmap(filterPipeline.getBitmap(useSourceBitmap), matrix, maskPaint);
        canvas.restore();
    }

    @Override
    protected void clipCanvas(Canvas canvas, int w, int h) {
        if (positionMode == 7) {
            return;
        }
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
    }

    @Override
    public float getFullModeScale() {
        // The result is the factor, on top of the fit ratio, that makes the image cover the cell.
        // For a 600x400 cell and a 1200x600 image, the fit ratio is min(0.5, 0.667)=0.5 and the
        // scale is max(600/600, 400/300)=1.333.
        float base = (float) getFitRatio();
        if (isSizeSwapped()) {
            float scale = Math.max(fullWidth / (imageHeight * base), fullHeight / (base * imageWidth));
            LogUtils.debug("GridImageItem", "swapWidthAndHeight:fullModeScale=" + scale);
            return scale;
        } else {
            float scale = Math.max(fullWidth / (imageWidth * base), fullHeight / (base * imageHeight));
            LogUtils.debug("GridImageItem", "fullModeScale=" + scale);
            return scale;
        }
    }

    @Override
    protected int maxSide(int w, int h) {
        RectF bounds;
        // When asked for the cell's own size, the bounds are scaled to the last size; any other
        // size asks the layout for bounds at w by h. The longer rounded side is returned.
        if (w == fullWidth && h == fullHeight) {
            bounds = layout.getScaledBounds(lastWidth, lastHeight);
        } else {
            bounds = layout.getBoundsFor(w, h);
        }
        return Math.max(Math.round(bounds.width()), Math.round(bounds.height()));
    }

    public float getFitScale() {
        float w = imageWidth;
        float h = imageHeight;
        if (isSizeSwapped()) {
            w = imageHeight;
            h = imageWidth;
        }
        // Aspect ratios are compared. For a 400x200 view and a 100x100 image, the default branch
        // returns 200/100=2, so the image fits inside; mode 2 returns 400/100=4, so it covers the
        // view.
        RectF bounds = layout.getViewBounds();
        float imageRatio = w / h;
        float viewRatio = bounds.width() / bounds.height();
        if (positionMode == 2) {
            return viewRatio > imageRatio ? bounds.width() / w : bounds.height() / h;
        }
        return viewRatio > imageRatio ? bounds.height() / h : bounds.width() / w;
    }

    public void scaleBy(float scale) {
        // Factors multiply, so two calls with 1.2 give 1.44.
        scaleFactor *= scale;
    }

    @Override
    public void refresh() {
        synchronized (GridImageItem.class) {
            if (filterPipeline != null) {
                filterPipeline.recycle();
            }
            // Fields are nulled after recycling so later validity checks see the bitmaps as gone.
            boolean recycled = CollageUtils.recycleBitmap(blurBgBitmap);
            LogUtils.debug("GridImageItem", "mBlurBgBitmap " + (blurSourceUri != null ? blurSourceUri : originalUri) + " is recycled:" + recycled);

            recycled = CollageUtils.recycleBitmap(colorBitmap);
            LogUtils.debug("GridImageItem", "mPureColorBitmap " + " is recycled:" + recycled);

            blurBgBitmap = null;
            colorBitmap = null;
        }
    }

    @Override
    public boolean contains(float x, float y) {
        // Hit test against the cell polygon; always false before a layout exists.
        return layout != null && layout.containsPoint(new PointF(x, y));
    }

    protected Path getBorderPath() {
        // The layout path is copied so the transform below does not alter the layout's own path.
        final Path path = new Path(layout.getPath());
        Matrix m = new Matrix();
        if (boundsDirty) {
            // Matches getBounds2, which scales by scaleFactor around the inner centre when
            // boundsDirty is set.
            m.postScale(scaleFactor, scaleFactor, innerWidth / 2f, innerHeight / 2f);
        }
        RectF viewBounds = layout.getViewBounds();
        RectF destRectF = new RectF(viewBounds);
        // Shrinks the path about the view centre so the stroke stays inside the cell. For a 200px
        // wide view with a 4px border, the inset is 2 per side and the x scale is 196/200=0.98.
        // borderWidth/2 is integer division.
        destRectF.inset(borderWidth / 2, borderWidth / 2);
        m.postScale(destRectF.width() / viewBounds.width(), destRectF.height() / viewBounds.height(),
                viewBounds.centerX(), viewBounds.centerY());

        path.transform(m);
        return path;
    }

    @Override
    public void drawExtra(Canvas canvas) {
        if (!selected && !highlighted) {
            return;
        }
        int color;
        // The highlight colour wins whenever highlighted is set; the other colour shows only for a
        // selected item that is not highlighted.
        if (!selected) {
            color = Color.parseColor("#ff7428");
        } else {
            if (highlighted) {
                color = Color.parseColor("#ff7428");
            } else {
                color = Color.parseColor("#2ACBEA");
            }
        }
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        Path borderPath = getBorderPath();
        if (borderPath != null) {
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    public double getFitRatio() {
        // Calculate the ratio between the @drawableWidth and @viewWidth
        int w = imageWidth;
        int h = imageHeight;
        if (isSizeSwapped()) {
            w = imageHeight;
            h = imageWidth;
        }
        // Returns the smaller of the two ratios, so the whole image fits in the cell. For a
        // 600x400 cell and a 1200x1000 image, this gives min(0.5, 0.4)=0.4.
        double fitRatioWidth = fullWidth * 1.0 / w * 1.0;
        // Calculate the ratio between the @drawableHeight and @viewHeight
        double fitRatioHeight = fullHeight * 1.0f / h * 1.0;
        return Math.min(fitRatioWidth, fitRatioHeight);
    }

    public double getFillRatio() {
        // Calculate the ratio between the @drawableWidth and @viewWidth
        int w = imageWidth;
        int h = imageHeight;
        if (isSizeSwapped()) {
            w = imageHeight;
            h = imageWidth;
        }
        // Same as getFitRatio with 5 added to each cell side. For a 600x400 cell and a 1200x1000
        // image, it gives min(605/1200, 405/1000)=0.405.
        double fitRatioWidth = (fullWidth + 5) * 1.0 / w * 1.0;
        // Calculate the ratio between the @drawableHeight and @viewHeight
        double fitRatioHeight = (fullHeight + 5) * 1.0f / h * 1.0;
        return Math.min(fitRatioWidth, fitRatioHeight);
    }

    void setShadowLevel(int shadowLevel) {
        // Level 0 frees the mask and buffer only when no shadow path is set, because a path mask
        // still needs them.
        if (shadowLevel == 0) {
            this.shadowLevel = 0;
            if (shadowPath == null) {
                CollageUtils.recycleBitmap(shadowBitmap);
                CollageUtils.recycleBitmap(compositeBitmap);
                shadowBitmap = null;
                compositeBitmap = null;
            }
        } else {
            // The mask is decoded again only when the level changes or the current mask is missing
            // or recycled.
            if (CollageUtils.isBitmapValid(shadowBitmap) && this.shadowLevel == shadowLevel) {
            } else {
                CollageUtils.recycleBitmap(shadowBitmap);
                this.shadowLevel = shadowLevel;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ALPHA_8 keeps only the alpha channel, which is all the SRC_IN masking reads.
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                options.inDither = false;
                options.inScaled = false;
                shadowBitmap = CollageUtils.decodeBitmapWithRetry(context, DimensionUtils.getResourceUri(context,
                        shadowLevel), options, 2);
            }

            // Makes sure a view-sized buffer exists whenever a mask is configured.
            if (!CollageUtils.isBitmapValid(compositeBitmap)) {
                compositeBitmap = CollageUtils.createBitmapSafe(layoutWidth, layoutHeight, Bitmap.Config
                        .ARGB_8888);
            }
        }
    }

    int getShadowLevel() {
        return shadowLevel;
    }

    String getShadowPath() {
        return shadowPath;
    }

    void setShadowPath(String path) {
        // A null or empty path clears the path; the bitmaps are freed only if no level mask is set
        // either.
        if (TextUtils.isEmpty(path)) {
            shadowPath = null;
            if (shadowLevel == 0) {
                CollageUtils.recycleBitmap(shadowBitmap);
                CollageUtils.recycleBitmap(compositeBitmap);
                shadowBitmap = null;
                compositeBitmap = null;
            }
        } else {
            // Decodes from the file path when the path changes or the mask is missing; this writes
            // the same shadowBitmap field that setShadowLevel uses.
            if (!CollageUtils.isBitmapValid(shadowBitmap) || !path.equals(shadowPath)) {
                shadowPath = path;
                CollageUtils.recycleBitmap(shadowBitmap);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                shadowBitmap = CollageUtils.decodeBitmapWithRetry(context, PathUtils.toUri(path), options,
                        2);
            }

            if (!CollageUtils.isBitmapValid(compositeBitmap)) {
                compositeBitmap = CollageUtils.createBitmapSafe(layoutWidth, layoutHeight, Bitmap.Config
                        .ARGB_8888);
            }
        }
    }

    @Override
    protected boolean reloadImage(Uri uri) {
        boolean success = super.reloadImage(uri, fullWidth, fullHeight);
        // Reapplies the shadow settings so that the mask and buffer are decoded again if they were
        // recycled, for example by saveToCanvas with recycleWhenDone set.
        setShadowLevel(shadowLevel);
        setShadowPath(shadowPath);
        // Image corners clockwise from the top-left, then the centre, in image pixels; mapPoints
        // maps them through matrix into points.
        originalPoints[0] = 0;
        originalPoints[1] = 0;
        originalPoints[2] = imageWidth;
        originalPoints[3] = 0;
        originalPoints[4] = imageWidth;
        originalPoints[5] = imageHeight;
        originalPoints[6] = 0;
        originalPoints[7] = imageHeight;
        originalPoints[8] = imageWidth / 2f;
        originalPoints[9] = imageHeight / 2f;
        // A reset requested by the layout is applied once, and only after a successful load; the
        // photo is fitted to its cell again, and the flag is cleared in either case.
        if (success && pendingReset) {
            resetMatrix();
            refreshMatrix();
        }
        pendingReset = false;

        // finalScale is the longer view side over the longer clip side. The code below runs only
        // when the load succeeded, finalScale is below 1 and the inner size has shrunk below the
        // last size in both directions. For example, a 500x400 clip with a 450x360 view gives 0.9.
        int size = Math.max(fullWidth, fullHeight);
        int maxWidth = Math.max(layoutWidth, layoutHeight);
        float finalScale = (float) maxWidth / size;
        if (!success || Float.compare(finalScale, 1f) >= 0 || !(innerHeight < lastHeight) || !(innerWidth < lastWidth)) {
            return success;
        }
        double fitRatioWidth = layout.getViewBounds().width() * 1.0 / imageWidth * 1.0;
        double fitRatioHeight = layout.getViewBounds().height() * 1.0f / imageHeight * 1.0;
        double baseScale = Math.min(fitRatioWidth, fitRatioHeight);
        // Scales about the origin, then moves the point from getRotateHandleX/Y onto the view
        // bounds' centre. Points are mapped again after each step so the handle is read from the
        // updated matrix.
        matrix.postScale(finalScale, finalScale, 0f, 0f);
        matrix.mapPoints(points, originalPoints);
        float tx = layout.getViewBounds().left + Math.round(layout.getViewBounds().width()) / 2f;
        float ty = layout.getViewBounds().top + Math.round(layout.getViewBounds().height()) / 2f;
        float ttx = tx - getRotateHandleX();
        float tty = ty - getRotateHandleY();
        matrix.postTranslate(ttx, tty);
        matrix.mapPoints(points, originalPoints);
        return success;
    }

    @Override
    protected boolean loadImage(Uri uri) {
        // Unlike reloadImage, the shadow settings are applied before the load here.
        setShadowLevel(shadowLevel);
        setShadowPath(shadowPath);
        boolean success = loadImage(uri, fullWidth, fullHeight);
        loadFailed = !success;
        int size = Math.max(fullWidth, fullHeight);
        int maxWidth = Math.max(layoutWidth, layoutHeight);
        float finalScale = (float) maxWidth / size;
        if (!success || Float.compare(finalScale, 1f) >= 0 || !(innerHeight < lastHeight) || !(innerWidth < lastWidth)) {
            // pendingReset is cleared on both return paths, but no reset is applied here.
            pendingReset = false;
            return success;
        }
        double fitRatioWidth = layout.getViewBounds().width() * 1.0 / imageWidth * 1.0;
        double fitRatioHeight = layout.getViewBounds().height() * 1.0f / imageHeight * 1.0;
        double baseScale = Math.min(fitRatioWidth, fitRatioHeight);
        matrix.postScale(finalScale, finalScale, 0f, 0f);
        matrix.mapPoints(points, originalPoints);
        float tx = layout.getViewBounds().left + Math.round(layout.getViewBounds().width()) / 2f;
        float ty = layout.getViewBounds().top + Math.round(layout.getViewBounds().height()) / 2f;
        float ttx = tx - getRotateHandleX();
        float tty = ty - getRotateHandleY();
        matrix.postTranslate(ttx, tty);
        matrix.mapPoints(points, originalPoints);
        pendingReset = false;
        return success;
    }

    @Override
    public void drawOn(Bitmap output) {
        // Renders and then recycles the item's bitmaps.
        Canvas canvas = new Canvas(output);
        saveToCanvas(canvas, true);
    }

    public void saveToCanvas(Canvas canvas, boolean recycleWhenDone) {
        AnalyticsTracker.trackEvent("GridImageItem/Save");
        if (!CollageUtils.isBitmapValid(filteredBitmap)) {
            // Fails fast when there is no filtered bitmap, including after a previous save that
            // recycled it.
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }

        RectF rectF = new RectF(layout.getClipBounds());
        float minSize = Math.min(canvas.getWidth(), canvas.getHeight());
        // Padding is half of percentX percent of the shorter canvas side; the polygon is rebuilt
        // at the output size minus that padding.
        padding = (int) (layout.getPercentX() * minSize / 100) / 2;
        Polygon polygon = layout.createPolygon(canvas.getWidth() - padding * 2, canvas.getHeight() - padding *
                2);
        RectF bounds = polygon.getBounds();

        float srcSize = Math.max(rectF.width(), rectF.height());
        float dstSize = Math.max(bounds.width(), bounds.height());
        Matrix matrix = new Matrix(this.matrix);
        // matrix maps image coordinates, so this first converts filteredBitmap pixels to image
        // units. For example, a 1000px wide image with a 500px filtered bitmap gives 2.
        matrix.preScale((float) imageWidth / filteredBitmap.getWidth(), (float) imageHeight / filteredBitmap
                .getHeight(), 0, 0);
        // Scales the screen placement to output size by comparing the longest sides. A 300px cell
        // saved into a 900px polygon gives 3.
        matrix.postScale(dstSize / srcSize, dstSize / srcSize, 0, 0);

        if (positionMode == 7) {
            canvas.drawColor(0);
        }

        savePaint.setXfermode(null);
        if (shadowLevel == 0 && shadowPath == null || !CollageUtils.isBitmapValid(shadowBitmap)) {
            canvas.save();
            if (positionMode != 7) {
                canvas.clipPath(polygon);
            }
            canvas.drawBitmap(filteredBitmap, matrix, savePaint);
            canvas.restore();
        } else {
            CollageUtils.recycleBitmap(compositeBitmap);
            compositeBitmap = CollageUtils.createBitmapSafe((int) bounds.width(), (int) bounds.height(),
                    Bitmap.Config.ARGB_8888);
            if (CollageUtils.isBitmapValid(compositeBitmap)) {
                // The mask is drawn stretched over the output bounds inside a layer. The photo is
                // drawn into the buffer shifted by the bounds' origin, then the buffer is drawn
                // with SRC_IN so the photo shows only where the mask has alpha.
                canvas.saveLayerAlpha(bounds, 255, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas
                        .HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                drawBitmapSafely(shadowBitmap, canvas, bounds, savePaint);
                Canvas helpCanvas = new Canvas(compositeBitmap);
                tempMatrix.set(matrix);
                tempMatrix.postTranslate(-bounds.left, -bounds.top);
                helpCanvas.drawBitmap(filteredBitmap, tempMatrix, savePaint);

                savePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(compositeBitmap, bounds.left, bounds.top, savePaint);
                canvas.restore();
            } else {
                canvas.save();
                if (positionMode != 7) {
                    canvas.clipPath(polygon);
                }
                canvas.drawBitmap(filteredBitmap, matrix, savePaint);
                canvas.restore();
            }
        }

        // After recycling, the item cannot be drawn or saved again until these bitmaps are
        // recreated.
        if (recycleWhenDone) {
            CollageUtils.recycleBitmap(filteredBitmap);
            CollageUtils.recycleBitmap(blurBgBitmap);
            CollageUtils.recycleBitmap(shadowBitmap);
            CollageUtils.recycleBitmap(compositeBitmap);
        }
    }

    public RectF getBounds2() {
        if (layout != null) {
            // Returns the view bounds, scaled by scaleFactor about the inner centre when
            // boundsDirty is set. With a 400x400 inner area, bounds (0,0,200,200) and a factor of
            // 1.5, the result is (-100,-100,200,200).
            RectF bounds = layout.getViewBounds();
            if (boundsDirty) {
                float dx = innerWidth / 2f, dy = innerHeight / 2f;
                RectF rectF = new RectF();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleFactor, scaleFactor, dx, dy);
                matrix.mapRect(rectF, bounds);
                return rectF;
            } else {
                return bounds;
            }
        } else {
            return null;
        }
    }

    /**
     * Marks the cell bounds to be worked out again when they are next read.
     */
    public void refreshBounds() {
        boundsDirty = true;
    }

    public void setLastWidth(int lastWidth) {
        this.lastWidth = lastWidth;
    }

    public void setLastHeight(int lastHeight) {
        this.lastHeight = lastHeight;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setHighlighted(boolean highlight) {
        highlighted = highlight;
    }

    public void setLoadFailed(boolean failed) {
        loadFailed = failed;
    }

    public float calcScale(RectF viewRect, RectF lastRect) {
        float w = imageWidth;
        float h = imageHeight;
        if (isSizeSwapped()) {
            w = imageHeight;
            h = imageWidth;
        }

        // Picks one axis of the size change by comparing aspect ratios. For a 100x100 view, a
        // 200x100 last rect and a square image, the default branch returns scaleY=1 and mode 2
        // returns scaleX=2.
        float scaleX = lastRect.width() / viewRect.width();
        float scaleY = lastRect.height() / viewRect.height();
        float scaleRatio = w / h;
        float lastRatio = lastRect.width() / lastRect.height();

        if (positionMode == 2) {
            return lastRatio > scaleRatio ? scaleX : scaleY;
        } else {
            return lastRatio > scaleRatio ? scaleY : scaleX;
        }
    }

    public ViewPort getLayout() {
        return layout;
    }

    public boolean isFilterValid() {
        return filterPipeline.hasNativeData();
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void initFilters() {
        cropFilter = new ISCropFilter();
        gpuFilter = new ISGPUFilter();
    }

    public float getRotation2() {
        return rotation;
    }

    public void reapplyPositionMode() {
        // Undoes the gesture transforms in turn: translation, then scale, then rotation. Finally
        // it restores the saved background matrix and clears the totals.
        translate(-translateX, -translateY);

        float baseScale = getScaleRatio();
        // The field scale is reset to the base ratio and then divided by scaleFactor through the
        // local scale. A scaleFactor of 2 scales the matrix by 0.5 about the rotate handle.
        scale = baseScale;
        float scale = 1f / scaleFactor;
        float preX = getRotateHandleX();
        float preY = getRotateHandleY();
        this.scale *= scale;
        matrix.postScale(scale, scale, preX, preY);
        matrix.mapPoints(points, originalPoints);

        addDegree(-rotation);
        float degree = -rotation;
        preX = getRotateHandleX();
        preY = getRotateHandleY();
        matrix.postRotate(degree, preX, preY);
        matrix.mapPoints(points, originalPoints);
        if (savedMatrixValues != null) {
            backgroundMatrix.setValues(savedMatrixValues);
        }
        resetTransformState();
    }

    public void resetTransformState() {
        translateX = translateY = rotation = 0;
        scaleFactor = 1;
        savedMatrixValues = null;
    }

    public void fitToBorder() {
        // Uses the longer of the mapped top and right edge lengths. It needs recordBaseSize to
        // have run first; a recorded base of 300 with a current 600 gives a scale of 0.5, followed
        // by a move by the recorded offset.
        float minWidth = Math.max(
                distance(points[0], points[1], points[2], points[3]),
                distance(points[2], points[3], points[4], points[5])
        );
        float scale = baseSize / minWidth;
        float preX = getRotateHandleX();
        float preY = getRotateHandleY();

        this.scale *= scale;
        matrix.postScale(scale, scale, preX, preY);
        matrix.mapPoints(points, originalPoints);
        translate(offsetX, offsetY);
    }

    public void recordBaseSize() {
        // Offset of the rotate handle from the view centre; layoutWidth/2 is integer division.
        offsetX = getRotateHandleX() - layoutWidth / 2;
        offsetY = getRotateHandleY() - layoutHeight / 2;
        baseSize = Math.max(
                distance(points[0], points[1], points[2], points[3]),
                distance(points[2], points[3], points[4], points[5])
        );
    }

    public void saveMatrixValues() {
        // Only the first snapshot is kept until resetTransformState clears it.
        if (savedMatrixValues == null) {
            savedMatrixValues = getBackgroundMatrixValues();
        }
    }

    public void setGridPoints(List<PointF> points, float percentX, float percentW, float
            scale, int maxWidth, int maxHeight, boolean pendingReset) {

        // A point whose x is -1 marks the anchor and is kept out of the polygon corners; if there
        // are several, the last one wins.
        List<PointF> anchors = new ArrayList<PointF>();
        PointF anchor = null;
        for (PointF p : points) {
            if (p.x == -1) {
                anchor = p;
            } else {
                anchors.add(p);
            }
        }

        // With an anchor, its y selects a mask resource and padding is turned off. Without one,
        // the mask level is cleared and scale is forced to 1.
        if (anchor != null) {
            setShadowLevel(AbnormityLayouts.getMaskResId((int) anchor.y));
            percentX = 0;
        } else {
            setShadowLevel(0);
            scale = 1;
        }

        // For a 1000x800 grid with percentX 5, this gives 800*5/100/2=20, so the inner area is
        // 960x760.
        padding = (int) (Math.min(maxWidth, maxHeight) * percentX / 100) / 2;

        innerWidth = maxWidth - padding * 2;
        innerHeight = maxHeight - padding * 2;

        // Updates the existing ViewPort in place, so createLayout must have run first.
        layout.setPoints(anchors, innerWidth, innerHeight, percentX, percentW, scale, lastWidth, lastHeight);

        layout.setAnchor(anchor);
        layoutWidth = Math.round(layout.getViewBounds().width());
        layoutHeight = Math.round(layout.getViewBounds().height());
        fullWidth = Math.round(layout.getClipBounds().width());
        fullHeight = Math.round(layout.getClipBounds().height());
        clipPath = layout.getPath();

        this.pendingReset = pendingReset;
    }

    void createLayout(List<PointF> points, float percentX, float percentW, float
            scale, int maxWidth, int maxHeight, boolean pendingReset) {

        List<PointF> anchors = new ArrayList<PointF>();
        PointF anchor = null;
        for (PointF p : points) {
            if (p.x == -1) {
                anchor = p;
            } else {
                anchors.add(p);
            }
        }

        if (anchor != null) {
            setShadowLevel(AbnormityLayouts.getMaskResId((int) anchor.y));
            percentX = 0;
        } else {
            setShadowLevel(0);
            scale = 1;
        }

        padding = (int) (Math.min(maxWidth, maxHeight) * percentX / 100) / 2;

        innerWidth = maxWidth - padding * 2;
        innerHeight = maxHeight - padding * 2;

        // Same steps as setGridPoints, except that a new ViewPort is built here; this is what
        // makes layout non-null for the other methods.
        layout = new ViewPort(anchors, innerWidth, innerHeight, percentX, percentW, scale, lastWidth, lastHeight);

        layout.setAnchor(anchor);
        layoutWidth = Math.round(layout.getViewBounds().width());
        layoutHeight = Math.round(layout.getViewBounds().height());
        fullWidth = Math.round(layout.getClipBounds().width());
        fullHeight = Math.round(layout.getClipBounds().height());
        clipPath = layout.getPath();

        this.pendingReset = pendingReset;
    }

    public void rotate2(float degree) {
        // The remainder keeps the sign, so 350+20 becomes 10 and -370 becomes -10.
        rotation += degree;
        rotation %= 360;
    }

    public void translate2(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    private void drawBitmapSafely(Bitmap src, Canvas canvas, RectF dst, Paint paint) {
        // The whole source is stretched into dst; drawing errors are reported instead of thrown.
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        try {
            canvas.drawBitmap(src, srcRect, dst, paint);
        } catch (Exception e) {
            AppUtils.reportException(e);
        }
    }

    private void drawShadow(Canvas canvas) {
        // The on-screen version of the masked path in saveToCanvas, using the view bounds.
        // compositeBitmap was allocated at the rounded view size, so the buffer is drawn stretched
        // into dstRect.
        RectF dstRect = layout.getViewBounds();
        canvas.saveLayerAlpha(dstRect, 255, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas
                .HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawBitmapSafely(shadowBitmap, canvas, dstRect, maskPaint);

        //SrcIn image
        Canvas helpCanvas = new Canvas(compositeBitmap);
        tempMatrix.set(matrix);
        tempMatrix.postTranslate(-dstRect.left, -dstRect.top);
        helpCanvas.drawBitmap(filterPipeline.getBitmap(useSourceBitmap), tempMatrix, maskPaint);
        // This mode stays set on maskPaint after the call; draw clears it at the start of the next
        // frame.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(compositeBitmap, new Rect(0, 0, compositeBitmap.getWidth(), compositeBitmap
                .getHeight()), dstRect, maskPaint);
        canvas.restore();
    }

}
