/*
 * A ghost copy of a grid image, drawn blurred and partly transparent inside a clip rectangle, that
 * contains-based hit tests never find. copyOf builds it from a GridImageItem by copying geometry
 * and layout and then shifting its matrix. translate moves the matrix, mapped points, clip path
 * and clip rectangle together so they stay aligned. getBounds2 rescales the clip rectangle lazily,
 * once per dirty flag, and draw clips to that result.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

public class TranslucentImageItem extends GridImageItem {

    /**
     * Clip rectangle in canvas coordinates; it is final and changed in place by translate and
     * getBounds2.
     */
    private final RectF clipBounds;

    private BlurMaskFilter mBlurFilter;

    public TranslucentImageItem() {
        this.clipBounds = new RectF();
        // A blur radius of 10 in NORMAL style blurs both inside and outside the bitmap's edges.
        this.mBlurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
    }

    public static TranslucentImageItem copyOf(GridImageItem srcImage) {

        TranslucentImageItem translucentImage = null;

        // A null source gives null rather than an item.
        if (srcImage == null) {
            LogUtils.log("TranslucentImageItem", "gridImageItem is null, and return");
            return null;
        }
        translucentImage = new TranslucentImageItem();
        translucentImage.matrix = new Matrix(srcImage.matrix);
        translucentImage.scale = srcImage.scale;
        translucentImage.degree = srcImage.degree;
        translucentImage.layoutWidth = srcImage.layoutWidth;
        translucentImage.layoutHeight = srcImage.layoutHeight;
        translucentImage.selected = srcImage.selected;
        translucentImage.enabled = srcImage.enabled;
        // The point arrays are cloned so that a later mapPoints on the copy does not write into
        // the source's arrays.
        translucentImage.originalPoints = srcImage.originalPoints != null ? srcImage.originalPoints.clone() : null;
        translucentImage.points = srcImage.points != null ? srcImage.points.clone() : null;
        translucentImage.originalUri = srcImage.originalUri;
        translucentImage.imageWidth = srcImage.imageWidth;
        translucentImage.imageHeight = srcImage.imageHeight;
        // The copy shares the source's pipeline, so it shows the same bitmaps.
        translucentImage.filterPipeline = srcImage.filterPipeline;
        translucentImage.scaleFactor = srcImage.scaleFactor;
        translucentImage.savedCenter = srcImage.savedCenter;
        translucentImage.boundsDirty = srcImage.boundsDirty;
        // ViewPort.clone rebuilds the polygon, so the copy's layout is separate from the source's.
        translucentImage.layout = (ViewPort) srcImage.layout.clone();
        translucentImage.clipPath = new Path(srcImage.clipPath);
        // The clip rectangle starts as the bounds of the source layout's polygon.
        translucentImage.clipBounds.set(srcImage.layout.getViewBounds());
        translucentImage.filterIndex = srcImage.filterIndex;
        // The copy is never shown highlighted, whatever the source's state.
        translucentImage.highlighted = false;
        translucentImage.pendingReset = srcImage.pendingReset;
        translucentImage.lastWidth = srcImage.lastWidth;
        translucentImage.lastHeight = srcImage.lastHeight;
        translucentImage.innerWidth = srcImage.innerWidth;
        translucentImage.innerHeight = srcImage.innerHeight;
        translucentImage.fullWidth = srcImage.fullWidth;
        translucentImage.fullHeight = srcImage.fullHeight;
        // shift the copy by the offset between the source's bounds centre and its handle point
        RectF shadowBounds2 = srcImage.getBounds2();
        float all[] = shadowBounds2 == null ? null : new float[] { shadowBounds2.centerX() - srcImage.getRotateHandleX(), shadowBounds2.centerY() - srcImage.getRotateHandleY() };
        translucentImage.matrix.postTranslate(all[0], all[1]);
        return translucentImage;
    }

    @Override
    public void translate(float dx, float dy) {
        this.matrix.postTranslate(dx, dy);
        // points is rebuilt from originalPoints through the updated matrix, so it stays consistent
        // however many translates are applied.
        this.matrix.mapPoints(this.points, this.originalPoints);
        this.clipPath.offset(dx, dy);
        this.clipBounds.offset(dx, dy);
    }

    @Override
    protected Path getBorderPath() {
        return this.clipPath;
    }

    @Override
    public RectF getBounds2() {
        // The scale is applied once per dirty flag and written back into clipBounds. For example,
        // innerWidth 200, innerHeight 100, scaleFactor 1.1 and clipBounds (0,0,200,100) give the
        // pivot (100,50) and the result (-10,-5,210,105).
        if (this.boundsDirty) {
            this.boundsDirty = false;
            float halfWidth = this.innerWidth / 2.0F;
            float halfHeight = this.innerHeight / 2.0F;
            RectF rectF = new RectF();
            Matrix matrix = new Matrix();
            scaleUniform(this.scaleFactor, halfWidth, halfHeight);
            matrix.postScale(this.scaleFactor, this.scaleFactor, halfWidth, halfHeight);
            matrix.mapRect(rectF, this.clipBounds);
            this.clipBounds.set(rectF);
        }
        return this.clipBounds;
    }

    @Override
    public boolean contains(float x, float y) {
        // Always false, so contains-based hit tests never select this copy.
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The lock is the GridImageItem class object, so this draw is serialised with any other
        // code that locks that class.
        synchronized (GridImageItem.class) {
            if (!CollageUtils.isBitmapValid(this.filterPipeline.getFilteredBitmap())) {
                return;
            }
            if (this.positionMode == 7) {
                canvas.drawColor(0);
            }
            canvas.save();
            canvas.clipRect(getBounds2());
            try {
                // Alpha 191 of 255 is about 75% opacity; this alpha and the blur stay set on
                // maskPaint after the call.
                this.maskPaint.setAlpha(191);
                this.maskPaint.setMaskFilter(mBlurFilter);
                canvas.drawBitmap(this.filterPipeline.getFilteredBitmap(), this.matrix, this.maskPaint);
            } catch (Exception e) {
                // A failed draw is reported and skipped, and the canvas is still restored below.
                AppUtils.reportException(e);
            }
            canvas.restore();
        }
    }
}
