/*
 * Draws a sticker image that can be moved, rotated, scaled and flipped on the collage, with
 * freehand strokes drawn over it. Each move goes onto the item matrix and onto the matrix of every
 * stroke, in both the undo and the redo list, so the strokes stay on the image. Touch down and
 * touch up events are shifted up by verticalOffset and then add points to the last stroke; undo
 * and redo move whole strokes between the two lists. draw renders for the screen, while
 * drawForSave and drawOn render again with the output width divided by layoutWidth. saveState
 * folds the inverse of adjustMatrix into every matrix before the base state is saved.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.adjust.ItemStickerHelper;
import com.jalralin.collagemaker.config.CollageUtils;
import photocollage.photoeditor.photocollageeditor.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiItem extends TimedGraphicItem{
    private float alpha = 1.0f;
    private Paint paint;
    private float strokeWidth;
    private boolean drawMode;
    private boolean eraseMode;
    /**
     * Pixel distance (25dp) that startStroke, onTouchDown and onTouchUp subtract from the touch y
     * before they use it.
     */
    private float verticalOffset;
    private boolean handlesHidden;
    /**
     * When true, isEnabled returns false and saveState leaves adjustMatrix unfolded.
     */
    private boolean locked;

    private RectF rectLeftEdge = new RectF();
    private RectF rectTopEdge = new RectF();
    private RectF rectRightEdge = new RectF();
    private RectF rectBottomEdge = new RectF();

    /**
     * Five x,y pairs in the same layout as originalPoints (four corners, then the center), mapped
     * through rotationMatrix in drawExtra.
     */
    private float[] transformedPoints = new float[10];

    private Bitmap handleScaleBitmap;
    private Bitmap eraserBitmap;

    /**
     * Reused on each selected draw to hold the item matrix plus a rotation that cancels the canvas
     * rotation.
     */
    private Matrix rotationMatrix = new Matrix();
    /**
     * Extra transform handed out by getAdjustMatrix; saveState appends its inverse to the item
     * matrix and every stroke matrix, then resets it.
     */
    private Matrix adjustMatrix = new Matrix();
    /**
     * Strokes in drawing order; undo moves the last one to the end of redoStrokes and redo moves
     * it back, so both lists receive every geometric change.
     */
    private List<StrokePath> strokes = new ArrayList<>();
    private List<StrokePath> redoStrokes = new ArrayList<>();
    /**
     * Set on touch down and cleared on touch up; drawEraserPoint draws only while it is non-null.
     */
    private PointF touchPoint;

    private Uri stickerUri;

    private float imageWidth;
    private float imageHeight;

    public EmojiItem() {
        handlesHidden = false;
        locked = false;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(context.getResources().getColor(R.color.emoji_selected_color));
        paint.setStyle(Paint.Style.STROKE);

        // Default width passed to each new StrokePath; setStrokeWidth changes it only for strokes
        // created later.
        strokeWidth = 37.5f;
        verticalOffset = DimensionUtils.dpToPx(context, 25);

        handleScaleBitmap = CollageUtils.decodeResourceSafe(context.getResources(), R.drawable.handle_scale);
        eraserBitmap = CollageUtils.decodeResourceSafe(context.getResources(), R.drawable.icon_eraser_point);
    }

    @Override
    public void saveState() {
        // Only when unlocked and when adjustMatrix holds a non-identity transform; postConcat
        // applies the inverse after the existing transforms, in screen space.
        if(!locked) {
            if (adjustMatrix != null && !adjustMatrix.isIdentity() && matrix != null) {
                Matrix invertMatrix = new Matrix();
                boolean result = adjustMatrix.invert(invertMatrix);
                LogUtils.d("EffectTextureItem", "mAdjustMatrix.invert result=" + result);
                matrix.postConcat(invertMatrix);
                for (StrokePath strokePath : strokes) {
                    strokePath.getMatrix().postConcat(invertMatrix);
                }
                for (StrokePath strokePath : redoStrokes) {
                    strokePath.getMatrix().postConcat(invertMatrix);
                }
                // The reset makes a later saveState fold nothing more until adjustMatrix is
                // changed again.
                adjustMatrix.reset();
            }
        }
        // Runs after the fold, so the base class sees the matrix with the adjustment already
        // removed.
        super.saveState();
        // remember where the sticker image came from
        if (stickerUri != null) {
            state.putString("StickerPath", stickerUri.toString());
        }
    }

    public RectF getBottomEdgeRect() {
        // Handle rects sit at edge midpoints of the mapped corners: points 0-1 top-left, 2-3
        // top-right, 4-5 bottom-right, 6-7 bottom-left. This one is the bottom edge midpoint.
        float x = (points[6] + points[4]) / 2f - handleScaleBitmap.getWidth() / 2f;
        float y = (points[7] + points[5]) / 2f - handleScaleBitmap.getHeight() / 2f;
        rectBottomEdge.set(x, y, x + handleScaleBitmap.getWidth(), y + handleScaleBitmap.getHeight());
        return rectBottomEdge;
    }

    public RectF getLeftEdgeRect() {
        // Midpoint of top-left and bottom-left, with a handle-sized rect centered on it; with x
        // 100 and 100, y 50 and 250 and a 40x40 handle, this gives (80,130,120,170). The same
        // RectF is returned each call, so a later call overwrites the values a caller still holds.
        float x = (points[6] + points[0]) / 2f - handleScaleBitmap.getWidth() / 2f;
        float y = (points[7] + points[1]) / 2f - handleScaleBitmap.getHeight() / 2f;
        rectLeftEdge.set(x, y, x + handleScaleBitmap.getWidth(), y + handleScaleBitmap.getHeight());
        return rectLeftEdge;
    }

    public RectF getRightEdgeRect() {
        float x = (points[2] + points[4]) / 2f - handleScaleBitmap.getWidth() / 2f;
        float y = (points[3] + points[5]) / 2f - handleScaleBitmap.getHeight() / 2f;
        rectRightEdge.set(x, y, x + handleScaleBitmap.getWidth(), y + handleScaleBitmap.getHeight());
        return rectRightEdge;
    }

    public RectF getTopEdgeRect() {
        float x = (points[0] + points[2]) / 2f - handleScaleBitmap.getWidth() / 2f;
        float y = (points[1] + points[3]) / 2f - handleScaleBitmap.getHeight() / 2f;
        rectTopEdge.set(x, y, x + handleScaleBitmap.getWidth(), y + handleScaleBitmap.getHeight());
        return rectTopEdge;
    }

    public boolean isHandlesHidden() {
        return handlesHidden;
    }

    public Matrix getAdjustMatrix() {
        return adjustMatrix;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Null when there are no strokes; onTouchDown and onTouchUp rely on this to decide whether to
     * start a stroke.
     */
    public StrokePath getLastStroke() {
        return strokes.size() > 0 ? strokes.get(strokes.size() - 1) : null;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public Uri getStickerUri() {
        return stickerUri;
    }

    /**
     * Counts undone strokes as well, so it stays true after every stroke has been undone.
     */
    public boolean hasStrokes() {
        return (strokes != null && strokes.size() > 0) || (redoStrokes != null && redoStrokes.size() > 0);
    }

    public boolean isLocked2() {
        return locked;
    }

    public boolean isDrawing() {
        return drawMode && !eraseMode;
    }

    /**
     * Moves the most recently undone stroke back to the end of strokes and returns how many undone
     * strokes remain.
     */
    public int redo() {
        if (redoStrokes.size() < 0) {
            return redoStrokes.size();
        }

        if (redoStrokes != null && redoStrokes.size() > 0) {
            StrokePath strokePath = redoStrokes.remove(redoStrokes.size() - 1);
            strokes.add(strokePath);
        }

        return redoStrokes.size();
    }

    /**
     * Returns the number of strokes left after undoing one, or -1 when there was none to undo, so
     * 0 means the last stroke was just removed.
     */
    public int undo() {
        if (strokes != null && strokes.size() > 0) {
            StrokePath mStrokePath = strokes.remove(strokes.size() - 1);
            if (redoStrokes != null) {
                redoStrokes.add(mStrokePath);
            }
            return strokes.size();
        }
        return -1;
    }

    /**
     * Returns true when the bitmap loaded and the item was placed; stickerUri is stored even when
     * loading fails.
     */
    public boolean loadSticker(Uri imageUri) {
        boolean isDefaultTexture = true;
        stickerUri = imageUri;
        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (CollageUtils.isBitmapValid(bitmap)) {
            float scaleIndex = ItemStickerHelper.getStickerScale(imageUri.toString());
            // Fits the longer side of the bitmap to a fraction of the layout width: a factor of
            // 0.5, a layout 1080 wide and a 200x100 bitmap give 0.5*1080/200 = 2.7.
            scale = scaleIndex * layoutWidth / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            imageWidth = (float) bitmap.getWidth();
            imageHeight = (float) bitmap.getHeight();
            // Turns padding into image units so that it keeps its screen size after scaling, e.g.
            // 27 / 2.7 gives 10 (truncated to int).
            boundPadding = (int) ((double) boundPadding / scale);
            // Discards any earlier placement before the new scale and translation are applied.
            matrix.reset();

            // The helper gets the range 0 to |layoutWidth - scaled image width|, which is 0 to 540
            // in the example above.
            int offset = android.support.design.a.b_2.randomInt(0, (int) Math.abs((double) layoutWidth - (double) imageWidth * scale));
            matrix.postScale((float) scale, (float) scale);
            // The y value places the scaled image center at a quarter of the layout height: a
            // height of 1600 gives 400 - 100*2.7/2 = 265.
            matrix.postTranslate(offset, (float) ((double) (layoutHeight / 4) - (double) imageHeight
                    * scale / 2d));

            // bounds are the image plus padding and border on every side
            float oWidth = originalPoints[2] - originalPoints[0];
            // Size of the previous bounds, read before originalPoints is overwritten.
            float oHeight = originalPoints[5] - originalPoints[1];
            float nWidth = imageWidth + (boundPadding + boundWidth) * 2f;
            float nHeight = imageHeight + (boundPadding + boundWidth) * 2f;
            // Corner layout: 0-1 top-left, 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left, 8-9
            // center; a 200x100 image with padding 10 and border 2 spans -12..212 by -12..112 with
            // center (100,50).
            originalPoints[0] = -(boundPadding + boundWidth);
            originalPoints[1] = -(boundPadding + boundWidth);
            originalPoints[2] = originalPoints[0] + nWidth;
            originalPoints[3] = -(boundPadding + boundWidth);
            originalPoints[4] = originalPoints[0] + nWidth;
            originalPoints[5] = originalPoints[1] + nHeight;
            originalPoints[6] = -(boundPadding + boundWidth);
            originalPoints[7] = originalPoints[1] + nHeight;
            originalPoints[8] = originalPoints[0] + nWidth / 2f;
            originalPoints[9] = originalPoints[1] + nHeight / 2f;
            // When a sticker replaces one of a different size, the new bounds shift by half the
            // size difference in local units, before the scale applies.
            if(oWidth != 0 && oHeight != 0)
                matrix.preTranslate((oWidth - nWidth)/ 2f, (oHeight - nHeight) / 2f);
            // Refreshes the screen-space corners that the handle rects, getBounds and drawExtra
            // read.
            matrix.mapPoints(points, originalPoints);

        } else {
            LogUtils.d("EffectTextureItem", "Load Effect Texture Failed!");
            isDefaultTexture = false;
        }

        return isDefaultTexture;
    }

    @Override
    public void drawExtra(Canvas canvas) {
        if (selected){
            canvas.save();
            // Angle of the top edge from the top-left to the top-right corner, negated and kept in
            // (-180,180).
            float skewDegree = -android.support.design.a.b_2.vectorAngle(new PointF(points[2], points[3]), new PointF(points[0], points[1]));
            skewDegree = skewDegree % 180;
            // The canvas turns by -skew while rotationMatrix adds +skew about the same origin, so
            // in this frame the box is axis-aligned and its screen position is unchanged.
            canvas.rotate(-skewDegree);

            rotationMatrix.reset();
            rotationMatrix.set(matrix);
            rotationMatrix.postRotate(skewDegree);
            rotationMatrix.mapPoints(transformedPoints, originalPoints);

            canvas.setDrawFilter(drawFilter);
            paint.setAlpha(255);
            paint.setStrokeWidth(boundWidth);
            // Only the top-left and bottom-right corners are needed, because the box is
            // axis-aligned in the rotated frame.
            canvas.drawRoundRect(new RectF(transformedPoints[0], transformedPoints[1],
                    transformedPoints[4], transformedPoints[5]), boundRoundCorner, boundRoundCorner, paint);

            // Handles use the same edge-midpoint math as the get...EdgeRect methods, but on the
            // rotated-frame points.
            if(CollageUtils.isBitmapValid(handleScaleBitmap) && !handlesHidden){
                // draw handle btn at the middle of the left edge
                canvas.drawBitmap(handleScaleBitmap, (transformedPoints[0] + transformedPoints[6]) / 2f - handleScaleBitmap.getWidth() / 2f, (transformedPoints[1] + transformedPoints[7]) / 2f - handleScaleBitmap.getHeight() / 2f, null);
                // draw handle btn at the middle of the top edge
                canvas.drawBitmap(handleScaleBitmap, (transformedPoints[0] + transformedPoints[2]) / 2f - handleScaleBitmap.getWidth() / 2f, (transformedPoints[1] + transformedPoints[3]) / 2f - handleScaleBitmap.getHeight() / 2f, null);
                // draw handle btn at the middle of the right edge
                canvas.drawBitmap(handleScaleBitmap, (transformedPoints[2] + transformedPoints[4]) / 2f - handleScaleBitmap.getWidth() / 2f, (transformedPoints[3] + transformedPoints[5]) / 2f - handleScaleBitmap.getHeight() / 2f, null);
                // draw handle btn at the middle of the bottom edge
                canvas.drawBitmap(handleScaleBitmap, (transformedPoints[6] + transformedPoints[4]) / 2f - handleScaleBitmap.getWidth() / 2f, (transformedPoints[7] + transformedPoints[5]) / 2f - handleScaleBitmap.getHeight() / 2f, null);
            }
            canvas.restore();
        }
    }

    public void drawEraserPoint(Canvas canvas){
        // touchPoint already includes the verticalOffset shift, so the eraser icon is centered
        // where the stroke is drawn.
        if(touchPoint != null && CollageUtils.isBitmapValid(eraserBitmap)){
            paint.setAlpha(255);
            float ew = touchPoint.x - eraserBitmap.getWidth()/2;
            float eh = touchPoint.y - eraserBitmap.getHeight()/2;
            canvas.drawBitmap(eraserBitmap, ew, eh, paint);
        }
    }

    public void drawForSave(Canvas canvas){
        AnalyticsTracker.logEvent("EmojiItem/Save");
        // Copied so that the flip and the output scale never touch the on-screen matrix.
        Matrix m = new Matrix(matrix);
        float sx = hFlip ? -1 : 1;
        float sy = vFlip ? -1 : 1;
        // Flips mirror the image about its local center before the item transform; strokes get no
        // such flip here, because setHFlip mirrors their own matrices.
        m.preScale(sx, sy, originalPoints[8], originalPoints[9]);
        // Output pixels per layout pixel: a canvas 2160 wide with a layout 1080 wide gives 2, and
        // scaling about the origin maps screen coordinates onto the output.
        float scale = (float)canvas.getWidth() / (float)layoutWidth;
        m.postScale(scale, scale, 0, 0);
        canvas.save();
        canvas.setMatrix(m);
        canvas.setDrawFilter(drawFilter);
        // The bitmap is loaded again from stickerUri on each call.
        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (CollageUtils.isBitmapValid(bitmap)) {
            paint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        // drawStrokes sets each stroke's own matrix times the output scale as the canvas matrix,
        // replacing m.
        drawStrokes(canvas, true, scale);

        canvas.restore();
    }

    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
    }

    public void setHandlesHidden(boolean hidden) {
        this.handlesHidden = hidden;
    }

    public void setLocked2(boolean locked) {
        this.locked = locked;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    @Override
    public RectF getBounds() {
        // Axis-aligned box centered on the rotate handle point, with the width of the top edge's x
        // span and the height of the right edge's y span.
        return new RectF(getRotateHandleX() - Math.abs(points[2] - points[0]) / 2f, getRotateHandleY()
                - Math.abs(points[5] - points[3]) / 2f, getRotateHandleX() + Math.abs(points[2] - points[0])
                / 2f, getRotateHandleY() + Math.abs(points[5] - points[3]) / 2f);
    }

    @Override
    public boolean isEnabled() {
        return enabled && !locked;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if(paint != null) {
            // Alpha is expected in 0..1 and maps to a paint alpha of 0..255, e.g. 0.5 becomes 127.
            paint.setAlpha((int) (this.alpha * 255));
        }
    }

    public void startStroke(float x, float y) {
        Path mPath = new StrokePath(strokeWidth);
        // The stroke is added only if the shifted point lies inside the item; moveTo is used
        // directly, so its point list stays empty until addPoint runs.
        y -= verticalOffset;
        if (this.contains(x, y)) {
            mPath.moveTo(x, y);
            strokes.add((StrokePath) mPath);
        }
    }

    @Override
    public void setHFlip(boolean hFlip) {
        this.hFlip = hFlip;
        for (StrokePath mPath : strokes) {
            mPath.getMatrix().postScale(-1, 1, getRotateHandleX(), getRotateHandleY());
        }
        for (StrokePath mPath : redoStrokes) {
            mPath.getMatrix().postScale(-1, 1, getRotateHandleX(), getRotateHandleY());
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Scales non-uniformly and, unlike scaleUniform, leaves the scale field unchanged.
     */
    public void scaleWithPivot(float scale, float scale1, float px, float py) {
        matrix.postScale(scale, scale1, px, py);
        matrix.mapPoints(points, originalPoints);
        for (StrokePath mPath : strokes) {
            mPath.getMatrix().postScale(scale, scale1, px, py);
        }
        for (StrokePath mPath : redoStrokes) {
            mPath.getMatrix().postScale(scale, scale1, px, py);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Matrix m = new Matrix(matrix);
        float sx = hFlip ? -1 : 1;
        float sy = vFlip ? -1 : 1;
        m.preScale(sx, sy, originalPoints[8], originalPoints[9]);
        // concat keeps any transform the caller has already set on the canvas for the image.
        canvas.concat(m);

        canvas.setDrawFilter(drawFilter);
        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (CollageUtils.isBitmapValid(bitmap)) {
            paint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        // Each stroke's matrix replaces the whole canvas matrix, so strokes are drawn without m or
        // the caller's canvas transform.
        drawStrokes(canvas, false, 1.0f);

        canvas.restore();
    }

    @Override
    public void scaleUniform(float scale, float px, float py) {
        // Keeps the scale field in step with the matrix so that it stays the total uniform scale.
        this.scale *= scale;
        matrix.postScale(scale, scale, px, py);
        matrix.mapPoints(points, originalPoints);
        for (StrokePath mPath : strokes) {
            mPath.getMatrix().postScale(scale, scale, px, py);
        }
        for (StrokePath mPath : redoStrokes) {
            mPath.getMatrix().postScale(scale, scale, px, py);
        }
    }

    @Override
    public void translate(float dx, float dy) {
        // Post-translate moves the item in screen space, and mapPoints keeps points in step with
        // the matrix.
        matrix.postTranslate(dx, dy);
        matrix.mapPoints(points, originalPoints);
        for (StrokePath mPath : strokes) {
            mPath.getMatrix().postTranslate(dx, dy);
        }
        for (StrokePath mPath : redoStrokes) {
            mPath.getMatrix().postTranslate(dx, dy);
        }
    }

    @Override
    public void rotateAround(float degree, float px, float py) {
        // Rotates about a screen-space pivot; strokes get the same rotation so they stay attached.
        matrix.postRotate(degree, px, py);
        matrix.mapPoints(points, originalPoints);
        for (StrokePath mPath : strokes) {
            mPath.getMatrix().postRotate(degree, px, py);
        }
        for (StrokePath mPath : redoStrokes) {
            mPath.getMatrix().postRotate(degree, px, py);
        }
    }

    public synchronized void onTouchDown(PointF point){
        // Shifts the caller's PointF in place and keeps a reference to it as touchPoint.
        point.offset(0, -verticalOffset);
        touchPoint = point;
        if (this.contains(point.x, point.y)) {
            if (getLastStroke() != null) {
                getLastStroke().addPoint(point);
            } else {
                // The offset is added back because startStroke subtracts it again, so the stroke
                // starts at the shifted point.
                startStroke(point.x, point.y + verticalOffset);
            }
        } else {
            // A touch outside the item appends an empty stroke, so later points do not extend the
            // previous stroke; onTouchUp removes it if it stays empty.
            StrokePath mPath = new StrokePath(strokeWidth);
            strokes.add(mPath);
        }
    }

    @Override
    public void drawOn(Bitmap targetBitmap) {
        AnalyticsTracker.logEvent("EmojiItem/Save");
        Canvas canvas = new Canvas(targetBitmap);
        Matrix m = new Matrix(matrix);
        float sx = hFlip ? -1 : 1;
        float sy = vFlip ? -1 : 1;
        m.preScale(sx, sy, originalPoints[8], originalPoints[9]);
        float scale = (float)targetBitmap.getWidth() / (float)layoutWidth;
        m.postScale(scale, scale, 0, 0);

        // Everything is drawn into an offscreen layer that is first cleared to transparent and
        // then composited onto targetBitmap at restoreToCount.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.setMatrix(m);
        canvas.setDrawFilter(drawFilter);
        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (CollageUtils.isBitmapValid(bitmap)) {
            paint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        drawStrokes(canvas, true, scale);

        canvas.restoreToCount(sc);
    }

    @Override
    public void refresh() {
        synchronized (EmojiItem2.class) {

        }
    }

    private void drawStrokes(Canvas canvas, boolean useNewScale, float scale) {
        for (StrokePath mPath : strokes) {
            Matrix prevMatrix = mPath.getMatrix();
            if (useNewScale) {
                // Copies the stroke matrix so that the output scale never builds up in the stored
                // matrix.
                prevMatrix = new Matrix(mPath.getMatrix());
                prevMatrix.postScale(scale, scale);
            }
            canvas.setMatrix(prevMatrix);
            ArrayList<PointF> mPoints = mPath.getPoints();

            Paint pStroke = mPath.getPaint();
            if (mPoints.size() > 1) {
                PointF fpo = mPoints.get(0);
                pStroke.setStyle(Paint.Style.FILL);
                // Round ends are filled circles at the first point and at the midpoint of the last
                // two points, which is where the quadTo path ends.
                canvas.drawCircle(fpo.x, fpo.y, pStroke.getStrokeWidth() / 2f, pStroke);
                PointF lpo = mPoints.get(mPoints.size() - 1);
                PointF lpo2 = mPoints.get(mPoints.size() - 2);
                canvas.drawCircle((lpo.x + lpo2.x) / 2f, (lpo.y + lpo2.y) / 2f, pStroke.getStrokeWidth() / 2f, pStroke);
                // The style is set back to STROKE for the path after the FILL circles.
                pStroke.setStyle(Paint.Style.STROKE);
                canvas.drawPath(mPath, pStroke);
            } else if (mPoints.size() == 1) {
                PointF fpo = mPoints.get(0);
                pStroke.setStyle(Paint.Style.FILL);
                // A single-point stroke is drawn as a dot of the stroke width.
                canvas.drawCircle(fpo.x, fpo.y, pStroke.getStrokeWidth() / 2f, pStroke);
                canvas.drawPath(mPath, pStroke);
            }
        }
    }

    public synchronized void onTouchUp(PointF point){
        point.offset(0, -verticalOffset);
        // Clearing this stops the eraser icon from being drawn.
        touchPoint = null;
        StrokePath mPath = getLastStroke();
        if (this.contains(point.x, point.y)) {
            // The lift point is added only if it lies inside the item and the stroke already has
            // points.
            if (mPath != null && mPath.getPointCount() > 0) {
                mPath.addPoint(point);
            }
        }
        // Drops the empty placeholder stroke left by a touch that began outside the item.
        if (mPath != null && mPath.getPointCount() == 0) {
            strokes.remove(mPath);
        }
    }
}
