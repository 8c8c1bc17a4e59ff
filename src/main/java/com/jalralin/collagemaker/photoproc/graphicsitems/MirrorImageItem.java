/*
 * Renders one photo as a mirrored composition: the bitmap is drawn up to four times into
 * neighbouring layout rects, with the extra copies transformed by flip matrices, and an optional
 * mask image is laid over the result. loadImage and relayout compute fitted rects for full, half,
 * row, third, quad and four-column layouts, then createSegments wraps them into the 25-slot
 * segments array, so the rects must be built before the segments. setMask chooses the selected
 * segment, the rotation and the mask. translateSegment pans the selected segment's source rect.
 * draw paints on screen, while drawOn relayouts to the output bitmap's size, draws, and relayouts
 * back.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import base.app.basic.helpers.AbTestPrefs;

import photocollage.photoeditor.photocollageeditor.R;

import java.security.InvalidParameterException;

/**
 * Everything drawn depends on imageWidth and imageHeight from the inherited load, which
 * reloadFilteredBitmap also refreshes.
 */
public class MirrorImageItem extends ImageItem{

    /**
     * Each size becomes the width and height of the square ARGB_8888 placeholder that
     * decodeMaskBitmap allocates when no mask bitmap is held; starting at 720 costs 720 × 720 × 4
     * = 2,073,600 bytes, and each later size is smaller.
     */
    private static final int[] SAMPLE_SIZES = {720, 640, 480, 320};//按顺序重试的遮罩尺寸
    /**
     * This class reads it only through getFrameIndex and setFrameIndex; it starts at -2, and
     * cachedIndex starts at -1.
     */
    private int frameIndex = -2;
    private int cachedIndex = -1;

    private int filterIndex;

    /**
     * blurPaint is used only for the mask overlay in drawOn, and bitmapPaint for every other
     * drawBitmap call here; both set FILTER_BITMAP_FLAG so scaled copies are filtered.
     */
    private Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Index into segments, 0 to 24; setMask sets it, and every draw, pan and save reads segments
     * at this index.
     */
    private int selectedIndex = 0;
    /**
     * Set only by setMask; when true, draw and drawOn paint filterBitmap over the selected
     * segment's outlineRect.
     */
    private boolean filterEnabled = false;
    private boolean flipEnabled;
    /**
     * -20 degrees for mask indices 0 and 1, otherwise 0; rotateMatrix turns it into rotationMatrix
     * about the centre of halfBounds.
     */
    private float rotationAngle;
    /**
     * Indexed directly by the mask index passed to setMask when enabled, so that index must be 0
     * to 22; adjacent indices often share a drawable, e.g. 0 and 1 both use the first mask while
     * setMask pairs them with segments 1 and 2.
     */
    private int[] maskResIds = new int[]{
            R.drawable.mask_3d_1, R.drawable.mask_3d_1, R.drawable.mask_3d_2, R.drawable.mask_3d_2,
            R.drawable.mask_3d_3, R.drawable.mask_3d_3, R.drawable.mask_3d_4, R.drawable.mask_3d_4,
            R.drawable.mask_3d_5, R.drawable.mask_3d_5, R.drawable.mask_3d_6, R.drawable.mask_3d_6,
            R.drawable.mask_3d_7, R.drawable.mask_3d_7, R.drawable.mask_3d_8, R.drawable.mask_3d_8,
            R.drawable.mask_3d_9, R.drawable.mask_3d_9, R.drawable.mask_3d_9, R.drawable.mask_3d_9,
            R.drawable.mask_3d_9, R.drawable.mask_3d_10, R.drawable.mask_3d_10
    };


    /**
     * Named handles for the segments built in createSegments; drawing and panning reach them only
     * through the segments array.
     */
    private GraphicsItem fullSegment, halfSegmentA, halfSegmentB, halfSegmentC, halfSegmentD, rowSegmentA, rowSegmentB, rowSegmentC, rowSegmentD
            , thirdSegmentA, thirdSegmentB, thirdSegmentC, thirdSegmentD, cellSegmentA, cellSegmentB, cellSegmentC, cellSegmentD, cellSegmentE, cellSegmentF, cellSegmentG
            , thirdSegmentE;
    private GraphicsItem colSegmentA, colSegmentB, colSegmentC, colSegmentD;

    /**
     * Mask image overlaid on the selected segment; decodeMaskBitmap replaces it and may decode
     * into its existing allocation through inBitmap.
     */
    private Bitmap filterBitmap;

    /**
     * Rects derived from imageWidth and imageHeight (canvasRect, twoColBounds, fourColBounds,
     * colsBounds, thirdBounds, cellsBounds) are in image pixels and go first in each GraphicsItem
     * call; the others are in layout or output pixels. Every compute call allocates fresh RectF
     * objects.
     */
    private RectF fullFrame, halfBounds, twoColBounds, fourColBounds, rowsBounds, colsBounds, quadBounds, cellsBounds, thirdBounds, fullFrameCopy;
    /**
     * Mode numbers chosen by the image's aspect: twoColMode is 1 or 5, thirdMode 1 or 5, rowMode 0
     * or 6, cellMode 1 or 0; createSegments passes them, sometimes remapped, to the segments.
     */
    private int rowMode, twoColMode, thirdMode, cellMode;
    private RectF halfLeft, halfRight, rowTop, rowBottom
            , quadTopLeft, quadTopRight, quadBottomLeft, quadBottomRight, thirdLeft, thirdMiddle, thirdRight;
    private RectF colFirst, colSecond, colThird, colFourth;

    /**
     * previewMatrix is never changed, so it stays identity. The flip matrices mirror across the
     * frame size given to setupFlipMatrices; e.g. with width 1080, flipHMatrix sends x = 100 to
     * 980.
     */
    private Matrix previewMatrix = new Matrix(), flipHMatrix = new Matrix(), flipVMatrix = new Matrix(), flipHVMatrix = new Matrix()
            , flipThirdMatrix = new Matrix(), flipThirdVMatrix = new Matrix(), flipThirdHVMatrix = new Matrix();
    /**
     * Reset by setupFlipMatrices, then reset again and rotated by rotateMatrix; draw uses it as
     * the outer transform, and several segments receive it as a per-copy matrix.
     */
    private final Matrix rotationMatrix = new Matrix();


    /**
     * Scratch matrices that drawSegment reuses for the second, third and fourth copies, so no
     * matrix is allocated on each draw.
     */
    private Matrix tmpMatrixA = new Matrix(), tmpMatrixB = new Matrix(), tmpMatrixC = new Matrix();


    /**
     * createSegments fills the slots in a fixed order: 0 full, 1 to 4 halves, 5 to 8 rows, 9 to 13
     * thirds, 14 to 20 quads, 21 to 24 four columns. The index mapping in setMask and the index
     * checks in translateSegment refer to these positions.
     */
    private GraphicsItem[] segments = new GraphicsItem[25];
    private RectF canvasRect;
    /**
     * Holds the selected segment's base rect across the two relayouts in drawOn; it is null at
     * other times.
     */
    private RectF savedRect;



    /**
     * Goes through the reloadImage override below, which supplies the layout size.
     */
    @Override
    public boolean reloadOriginalImage() {
        return reloadImage(originalUri);
    }

    @Override
    protected boolean loadImage(Uri uri){
        // The decoded image must be in place before the rects are built, because the layout
        // helpers read imageWidth and imageHeight, which the load sets from the filtered bitmap's
        // width and height.
        boolean ret = super.loadImage(uri, layoutWidth, layoutHeight);

        // The screen size is read here only to size the flip matrices; the rects below use the
        // layout size.
        WindowManager systemService = (WindowManager) context.getSystemService("window");
        Display display = systemService.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;


        WindowManager systemService2 = (WindowManager) context.getSystemService("window");
        Display display2 = systemService2.getDefaultDisplay();
        Point point2 = new Point();
        display2.getSize(point2);


        // Until relayout runs from setMask or drawOn, the flip matrices mirror across the screen
        // size rather than across the layout size used by the rects.
        setupFlipMatrices(screenWidth, point2.y);
        // All rect helpers must run before createSegments, which reads every rect and mode they
        // set.
        computeFullRects(layoutWidth, layoutHeight);

        computeHalfRects(layoutWidth, layoutHeight);
        computeRowRects(layoutWidth, layoutHeight);
        // This call passes imageWidth and imageHeight as the frame size, where the
        // neighbouring calls pass the layout size.
        computeThirdRects(imageWidth, imageHeight);
        computeQuadRects(layoutWidth, layoutHeight);

        createSegments();

        return ret;
    }

    @Override
    protected boolean reloadImage(final Uri uri){
        return super.reloadImage(uri, layoutWidth, layoutHeight);
    }

    /**
     * Rebuilds every matrix, rect and segment for a new frame size. setupFlipMatrices resets
     * rotationMatrix, so callers that need rotation apply it afterwards. createSegments builds new
     * GraphicsItems, so a pan made on the old selected segment carries over only if the caller
     * restores it, as drawOn does with savedRect.
     */
    protected void relayout(int width, int height){
        setupFlipMatrices(width, height);
        computeHalfRects(width, height);
        computeRowRects(width, height);
        computeThirdRects(width, height);
        computeQuadRects(width, height);
        computeFullRects(width, height);
        createSegments();
    }

    /**
     * Builds mirror matrices for a frame of fbWidth by fbHeight: flipHMatrix maps x to fbWidth −
     * x, flipVMatrix maps y to fbHeight − y, and flipHVMatrix does both.
     */
    private void setupFlipMatrices(int fbWidth, int fbHeight) {
        rotationMatrix.reset();
        flipHMatrix.reset();
        flipHMatrix.postScale(-1, 1);
        flipHMatrix.postTranslate(fbWidth, 0);
        flipVMatrix.reset();
        flipVMatrix.postScale(1, -1);
        flipVMatrix.postTranslate(0, fbHeight);
        flipHVMatrix.reset();
        flipHVMatrix.postScale(-1, -1);
        flipHVMatrix.postTranslate(fbWidth, fbHeight);

        flipThirdMatrix.reset();
        flipThirdMatrix.postScale(-1, 1);
        // Mirrors across x = fbWidth / 3 using integer division; with fbWidth 900, x = 100 maps to
        // 500, so the left third [0, 300] lands on the middle third [300, 600].
        flipThirdMatrix.postTranslate(fbWidth * 2 / 3, 0);

        // Scales both axes, mirroring across x = fbWidth / 3 and across y = fbHeight / 2.
        flipThirdVMatrix.reset();
        flipThirdVMatrix.postScale(-1, -1);
        flipThirdVMatrix.postTranslate(fbWidth * 2 / 3, fbHeight);

        // Mirrors across x = 2 × fbWidth / 3 and y = fbHeight / 2; with fbWidth 900, x = 400 maps
        // to 800, so the middle third [300, 600] lands on the right third [600, 900].
        flipThirdHVMatrix.reset();
        flipThirdHVMatrix.postScale(-1, -1);
        flipThirdHVMatrix.postTranslate(fbWidth * 4 / 3, fbHeight);
    }

    /**
     * Fits the whole image into the frame and keeps its aspect. A taller image fills the frame
     * height and is centred horizontally; any other image fills the width and is centred
     * vertically. Example: a 1000 × 2000 image in a 1080 × 1920 frame gets height 1920, width 960
     * and left 60.
     */
    private void computeFullRects(int fbWidth, int fbHeight) {
        float left, top, width, height;
        if (imageHeight > imageWidth) {
            height = (float) fbHeight;
            width = (float) imageWidth / imageHeight * height;
            top = 0;
            left = (fbWidth / 2.0f - width / 2f);
        } else {
            width = (float) fbWidth;
            height = (float) imageHeight / imageWidth * width;
            top = (fbHeight - height) / 2f;
            left = 0;
        }
        fullFrame = new RectF(left, top, left + width, top + height);
        // fullFrameCopy starts equal to fullFrame; canvasRect covers the whole image in image
        // pixels.
        fullFrameCopy = new RectF(fullFrame);
        canvasRect = new RectF(0, 0, imageWidth, imageHeight);
    }

    /**
     * Lays out three side-by-side strips, each a third as wide as it is tall. A frame at least as
     * tall as it is wide gets strips of fbWidth / 3 by fbWidth, centred vertically: for 900 × 1200
     * that is width 300, top 150 and bottom 1050. A wider frame gets strips of fbHeight / 3 by
     * fbHeight, the first starting at fbWidth / 3 − fbHeight / 3.
     */
    private void computeThirdRects(int fbWidth, int fbHeight){
        float size = fbWidth;
        float thirdWidth = size / 3f;
        float frameHeight = fbHeight;
        float left, width;
        if (size > frameHeight) {
            width = frameHeight / 3f;
            left = thirdWidth - width;
            size = frameHeight;
        } else {
            width = thirdWidth;
            left = 0;
        }
        float top = (frameHeight - size) / 2f;
        float boundRight = imageWidth;
        float boundBottom = imageHeight;
        float middleLeft = width + left;
        float bottom = size + top;
        thirdLeft = new RectF(left, top, middleLeft, bottom);
        float rightLeft = width + middleLeft;
        thirdMiddle = new RectF(middleLeft, top, rightLeft, bottom);
        float right = width + rightLeft;
        thirdRight = new RectF(rightLeft, top, right, bottom);
        new RectF(left, top, right, bottom);
        thirdMode = 1;
        float boundLeft, boundTop;
        // The source is a 1:3 strip that matches the destination strips. When it fits, it is full
        // height and imageHeight / 3 wide, centred; e.g. a 1200 × 1800 image gives [300, 0, 900,
        // 1800]. Otherwise it spans the full width, is 3 × imageWidth tall and centred, and
        // thirdMode becomes 5.
        if(imageHeight <= (imageWidth * 3f)) {
            boundLeft = (imageWidth - imageHeight / 3f) / 2f;
            boundRight = imageHeight / 3f + boundLeft;
            boundTop = 0;
        } else {
            boundTop = ((float) imageHeight - imageWidth * 3) / 2f;
            boundBottom = boundTop + imageWidth * 3;
            thirdMode = 5;
            boundLeft = 0;
        }

        thirdBounds = new RectF(boundLeft, boundTop, boundRight, boundBottom);
    }

    /**
     * Lays out two side-by-side strips that together form a square of side min(fbWidth, fbHeight),
     * centred in the frame; each strip is half as wide as it is tall. For 1080 × 1920, halfLeft is
     * [0, 420, 540, 1500] and halfRight is [540, 420, 1080, 1500].
     */
    private void computeHalfRects(int fbWidth, int fbHeight) {
        float size = fbWidth;
        float halfWidth = size / 2f;
        float frameHeight = fbHeight;
        float boundLeft = 0;
        float left, width;
        if (size > frameHeight) {
            width = frameHeight / 2f;
            left = halfWidth - width;
            size = frameHeight;
        } else {
            width = halfWidth;
            left = 0;
        }
        float top = (frameHeight - size) / 2f;
        float boundRight = imageWidth;
        float boundBottom = imageHeight;
        float middle = width + left;
        float bottom = size + top;
        halfLeft = new RectF(left, top, middle, bottom);
        float right = width + middle;
        halfRight = new RectF(middle, top, right, bottom);

        halfBounds = new RectF(left, top, right, bottom);

        twoColMode = 1;
        float boundTop;
        // The source is a centred 1:2 strip of the image. It is full height and imageHeight / 2
        // wide when imageHeight ≤ 2 × imageWidth; otherwise it is full width and 2 × imageWidth
        // tall, with twoColMode 5. Example: 1200 × 1600 gives [200, 0, 1000, 1600].
        if(imageHeight <= (imageWidth * 2f)){
            boundLeft = (imageWidth - imageHeight / 2f) / 2f;
            boundRight = imageHeight / 2f + boundLeft;
            boundTop = 0;
        }else {
            boundTop = ((float) imageHeight - imageWidth * 2) / 2f;
            boundBottom = imageWidth * 2 + boundTop;
            twoColMode = 5;
        }

        twoColBounds = new RectF(boundLeft, boundTop, boundRight, boundBottom);
        // 4个col
        fourColBounds = new RectF(boundLeft, boundTop, (boundRight - boundLeft) / 2f + boundLeft, boundBottom);

        // Four strips, each a quarter of the halves' square, used by the four-column segments; for
        // 1080 × 1920 each is 270 wide, running from [0, 420, 270, 1500] to [810, 420, 1080,
        // 1500]. fourColBounds above is the left half of twoColBounds, a 1:4 source strip.
        float colWidth = width / 2f;
        float second = colWidth + left;
        colFirst = new RectF(left, top, second, bottom);
        float third = colWidth + second;
        colSecond = new RectF(second, top, third, bottom);
        float fourth = colWidth + third;
        colThird = new RectF(third, top, fourth, bottom);
        colFourth = new RectF(fourth, top, colWidth + fourth, bottom);
    }

    /**
     * Two stacked rows, each half the frame width tall, centred vertically through
     * AbTestPrefs. If they would exceed the frame height, the width is reduced to frameHeight
     * / 2.
     */
    private void computeRowRects(int fbWidth, int fbHeight) {
        float width = fbWidth;
        float height = width / 2f;
        float frameHeight = fbHeight;
        float left;
        // When half the frame width exceeds the frame height, each row becomes fbHeight / 2 wide
        // and fbHeight tall, starting at fbWidth / 2 − fbHeight / 2.
        if (height > frameHeight) {
            width = frameHeight / 2f;
            left = height - width;
            height = frameHeight;
        } else {
            left = 0;
        }
        float top = AbTestPrefs.centeredOffset(height, 1f, frameHeight, 2f);

        float right = width + left;
        float middle = height + top;
        rowTop = new RectF(left, top, right, middle);
        float bottom = height + middle;
        rowBottom = new RectF(left, middle, right, bottom);

        rowsBounds = new RectF(left, top, right, bottom);

        float boundRight = imageWidth;
        float boundBottom = imageHeight;
        rowMode = 0;
        float boundLeft, boundTop;
        // The source is a centred 2:1 band. While imageHeight × 2 > imageWidth it is full width
        // and imageWidth / 2 tall, e.g. 1200 × 1600 gives top 500 and bottom 1100. Otherwise it is
        // full height and 2 × imageHeight wide, with rowMode 6.
        if(imageHeight * 2f > imageWidth) {
            boundTop = (imageHeight - imageWidth / 2f) / 2f;
            boundBottom = imageWidth / 2f + boundTop;
            boundLeft = 0;
        }else {
            boundLeft = AbTestPrefs.centeredOffset(imageHeight, 1f, imageWidth, 2f);
            boundRight = imageHeight * 2 + boundLeft;
            rowMode = 6;
            boundTop = 0;
        }

        colsBounds = new RectF(boundLeft, boundTop, boundRight, boundBottom);

    }

    /**
     * Lays out a 2 × 2 grid. When half the frame width is at most the frame height, each cell is a
     * square of side fbWidth / 2, e.g. 540 × 540 for 1080 × 1920. Otherwise each cell is fbHeight
     * / 2 wide and fbHeight tall, starting at fbWidth / 2 − fbHeight / 2.
     */
    private void computeQuadRects(int fbWidth, int fbHeight) {
        float size = fbWidth / 2f;
        float frameHeight = fbHeight;
        float left, width;
        if (size > frameHeight) {
            width = frameHeight / 2f;
            left = size - width;
            size = frameHeight;
        } else {
            width = size;
            left = 0;
        }

        float top = AbTestPrefs.centeredOffset(size, 1f, frameHeight, 2f);
        float boundRight = imageWidth;
        float boundBottom = imageHeight;
        float middleX = width + left;
        float middleY = size + top;
        quadTopLeft = new RectF(left, top, middleX, middleY);
        float right = width + middleX;
        quadTopRight = new RectF(middleX, top, right, middleY);
        float bottom = size + middleY;
        quadBottomLeft = new RectF(left, middleY, middleX, bottom);
        quadBottomRight = new RectF(middleX, middleY, right, bottom);

        quadBounds = new RectF(left, top, right, bottom);

        float boundLeft, boundTop;
        // The source is the centred square of side min(imageWidth, imageHeight); cellMode is 1 for
        // landscape or square images and 0 for portrait ones. Example: 1200 × 1600 gives [0, 200,
        // 1200, 1400].
        if((float) imageHeight <= imageWidth) {
            boundLeft = ((float) imageWidth - imageHeight) / 2f;
            boundRight = boundLeft + imageHeight;
            cellMode = 1;
            boundTop = 0;
        } else {
            boundTop = ((float) imageHeight - imageWidth) / 2f;
            boundBottom = boundTop + imageWidth;
            cellMode = 0;
            boundLeft = 0;
        }

        cellsBounds = new RectF(boundLeft, boundTop, boundRight, boundBottom);

    }

    /**
     * In each GraphicsItem call, the leading number equals the number of destination rects that
     * follow it, and one fewer matrix is passed.
     */
    private void createSegments() {

        fullSegment = new GraphicsItem(1, canvasRect, fullFrame, fullFrameCopy);

        halfSegmentA = new GraphicsItem(2, twoColBounds, halfLeft, halfLeft, flipHMatrix, twoColMode, halfBounds);
        // computeHalfRects sets twoColMode only to 1 or 5, so this gives 4 or 5.
        int halfSegmentBMode = (twoColMode==0? 0 : (twoColMode==5? 5 : 4));
        halfSegmentB = new GraphicsItem(2, twoColBounds, halfRight, halfRight, flipHMatrix, halfSegmentBMode, halfBounds);
        halfSegmentC = new GraphicsItem(2, twoColBounds, halfLeft, halfRight, previewMatrix, twoColMode, halfBounds);
        halfSegmentD = new GraphicsItem(2, twoColBounds, halfLeft, halfLeft, flipHVMatrix, twoColMode, halfBounds);

        //row segment
        int rowSegmentAMode = (rowMode == 1 ? 1 : (rowMode == 6 ? 6 : 3));
        // rowMode is only ever 0 or 6 here, so rowSegmentAMode is 3 or 6.
        rowSegmentA = new GraphicsItem(2, colsBounds, rowBottom, rowBottom, flipVMatrix, rowSegmentAMode, rowsBounds);
        rowSegmentB = new GraphicsItem(2, colsBounds, rowTop, rowTop, flipVMatrix, rowMode, rowsBounds);
        rowSegmentC = new GraphicsItem(2, colsBounds, rowTop, rowTop, flipHVMatrix, rowMode, rowsBounds);
        rowSegmentD = new GraphicsItem(2, colsBounds, rowTop, rowBottom, previewMatrix, rowMode, rowsBounds);

        //third segment

        thirdSegmentA = new GraphicsItem(3, thirdBounds, thirdLeft, thirdMiddle, thirdRight, rotationMatrix, rotationMatrix, thirdMode, halfBounds);
        thirdSegmentB = new GraphicsItem(3, thirdBounds, thirdLeft, thirdLeft, thirdRight, flipThirdMatrix, rotationMatrix, thirdMode, halfBounds);
        thirdSegmentC = new GraphicsItem(3, thirdBounds, thirdLeft, thirdMiddle, thirdLeft, rotationMatrix, flipHMatrix, thirdMode, halfBounds);
        thirdSegmentD = new GraphicsItem(3, thirdBounds, thirdLeft, thirdLeft, thirdRight, flipThirdVMatrix, rotationMatrix, thirdMode, halfBounds);
        thirdSegmentE = new GraphicsItem(3, thirdBounds, thirdMiddle, thirdMiddle, thirdMiddle, flipThirdVMatrix, flipThirdHVMatrix, thirdMode, halfBounds);

        cellSegmentA = new GraphicsItem(4, cellsBounds, quadTopLeft, quadTopLeft, quadTopLeft, quadTopLeft, flipHMatrix, flipVMatrix, flipHVMatrix, cellMode, quadBounds);
        // cellMode 0 gives 0, and cellMode 1 gives 4.
        int cellSegmentBMode = cellMode == 0 ? 0 : 4;
        cellSegmentB = new GraphicsItem(4, cellsBounds, quadTopRight, quadTopRight, quadTopRight, quadTopRight, flipHMatrix, flipVMatrix, flipHVMatrix, cellSegmentBMode, quadBounds);
        // For cellSegmentC, cellMode 1 gives 1 and 0 gives 3; for cellSegmentD, 0 gives 3 and 1
        // gives 4.
        int cellSegmentCMode = cellMode == 1 ? 1 : 3;
        int cellSegmentDMode = cellMode == 0 ? 3 : 4;
        cellSegmentC = new GraphicsItem(4, cellsBounds, quadBottomLeft, quadBottomLeft, quadBottomLeft, quadBottomLeft, flipHMatrix, flipVMatrix, flipHVMatrix, cellSegmentCMode, quadBounds);
        cellSegmentD = new GraphicsItem(4, cellsBounds, quadBottomRight, quadBottomRight, quadBottomRight, quadBottomRight, flipHMatrix, flipVMatrix, flipHVMatrix,cellSegmentDMode, quadBounds);
        cellSegmentE = new GraphicsItem(4, cellsBounds, quadTopLeft, quadTopLeft, quadBottomLeft, quadBottomLeft, flipHMatrix, rotationMatrix, flipHMatrix, cellMode , quadBounds);
        cellSegmentF = new GraphicsItem(4, cellsBounds, quadTopLeft, quadBottomRight, quadTopLeft, quadBottomRight, flipHMatrix, flipHMatrix, rotationMatrix, cellMode, quadBounds);
        cellSegmentG = new GraphicsItem(4, cellsBounds, quadBottomLeft, quadTopRight, quadBottomLeft, quadTopRight, flipHMatrix, flipHMatrix, rotationMatrix, cellMode, quadBounds);

        // The four-column segments take the 1:4 source fourColBounds together with the halves'
        // twoColMode and halfBounds.
        colSegmentA = new GraphicsItem(4, fourColBounds, colFirst, colThird, colThird, colFirst, rotationMatrix, flipHMatrix, flipHMatrix, twoColMode, halfBounds);
        colSegmentB = new GraphicsItem(4, fourColBounds, colSecond, colFourth, colSecond, colFourth, rotationMatrix, flipHMatrix, flipHMatrix, twoColMode, halfBounds);
        colSegmentC = new GraphicsItem(4, fourColBounds, colFirst, colSecond, colSecond, colFirst, rotationMatrix, flipHMatrix, flipHMatrix, twoColMode, halfBounds);
        colSegmentD = new GraphicsItem(4, fourColBounds, colFourth, colThird, colThird, colFourth, rotationMatrix, flipHMatrix, flipHMatrix, twoColMode, halfBounds);

        segments[0] = fullSegment;
        segments[1] = halfSegmentA;
        segments[2] = halfSegmentB;
        segments[3] = halfSegmentC;
        segments[4] = halfSegmentD;
        segments[5] = rowSegmentA;
        segments[6] = rowSegmentB;
        segments[7] = rowSegmentC;
        segments[8] = rowSegmentD;
        segments[9] = thirdSegmentA;
        segments[10] = thirdSegmentB;
        segments[11] = thirdSegmentC;
        segments[12] = thirdSegmentD;
        segments[13] = thirdSegmentE;
        segments[14] = cellSegmentA;
        segments[15] = cellSegmentB;
        segments[16] = cellSegmentC;
        segments[17] = cellSegmentD;
        segments[18] = cellSegmentE;
        segments[19] = cellSegmentF;
        segments[20] = cellSegmentG;
        segments[21] = colSegmentA;
        segments[22] = colSegmentB;
        segments[23] = colSegmentC;
        segments[24] = colSegmentD;
    }

    /**
     * 绘制单个Segment
     */
    private void drawSegment(Canvas canvas, Bitmap bitmap, GraphicsItem segment, Matrix matrix) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int index = segment.index;

        // setMatrix replaces the canvas matrix rather than concatenating with it, so the outer
        // matrix alone places the first copy; callers wrap this call in save and restore.
        canvas.setMatrix(matrix);
        // Every copy uses the same source rect from getRoundedBase, so panning the base moves all
        // copies together.
        canvas.drawBitmap(bitmap, segment.getRoundedBase(), segment.innerRect, bitmapPaint);
        // A segment with index 1 draws one copy; indices 2, 3 and 4 add copies using baseMatrix,
        // secondMatrix and thirdMatrix in turn.
        if (index == 1) {
            return;
        }

        // The segment's own matrix is applied first and the outer matrix after it, so flips happen
        // in frame coordinates before the rotation or the save offset.
        tmpMatrixA.set(segment.baseMatrix);
        tmpMatrixA.postConcat(matrix);
        canvas.setMatrix(tmpMatrixA);
        canvas.drawBitmap(bitmap, segment.getRoundedBase(), segment.middleRect, bitmapPaint);

        if (index == 2) {
            return;
        }

        tmpMatrixB.set(segment.secondMatrix);
        tmpMatrixB.postConcat(matrix);
        canvas.setMatrix(tmpMatrixB);
        canvas.drawBitmap(bitmap, segment.getRoundedBase(), segment.outerRect, bitmapPaint);

        if (index == 3) {
            return;
        }

        tmpMatrixC.set(segment.thirdMatrix);
        tmpMatrixC.postConcat(matrix);
        canvas.setMatrix(tmpMatrixC);
        canvas.drawBitmap(bitmap, segment.getRoundedBase(), segment.extraRect, bitmapPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Locks on the class, which all instances share; refresh takes the same lock before
        // recycling the pipeline, so recycling cannot run in the middle of a draw.
        synchronized (MirrorImageItem.class) {
            Bitmap bitmap = filterPipeline.getFilteredBitmap();
            if (!CollageUtils.isBitmapValid(bitmap)) {
                return;
            }

            // restore runs after the catch, so an exception while drawing still leaves the canvas
            // state balanced; such exceptions are only printed.
            canvas.save();
            try {
                bitmap = filterPipeline.getFilteredBitmap();
                drawSegment(canvas, bitmap, segments[selectedIndex], rotationMatrix);

                // draw filter(d3)
                if (filterEnabled && filterBitmap != null && !filterBitmap.isRecycled()) {
                    // previewMatrix is identity, so the mask is drawn unrotated over outlineRect
                    // and does not follow rotationMatrix.
                    canvas.setMatrix(previewMatrix);
                    canvas.drawBitmap(filterBitmap, null, segments[selectedIndex].outlineRect, bitmapPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            canvas.restore();
        }
    }

    /**
     * Pans the selected segment's source rect by (x, y), clamped to the image bounds. Nothing
     * moves for the full-frame segment (index 1) or while flipEnabled is false. Horizontal moves
     * apply to types 1, 4 and 6, and vertical moves to types 0, 3 and 5. The sign flips below can
     * cancel out, e.g. type 4 at selectedIndex 3 negates x twice.
     */
    public void translateSegment(float x, float y, boolean isPreview, boolean isFreeStyle) {
        // & evaluates both sides; on booleans it gives the same result as &&.
        if (!(segments[selectedIndex].index != 1 & flipEnabled)) {
            return;
        }
        RectF thisBaseRect = segments[selectedIndex].getBaseRect();
        if (segments[selectedIndex].type == 1 || segments[selectedIndex].type == 4 || segments[selectedIndex].type == 6) {
            if (segments[selectedIndex].type == 4) {
                x *= -1;
            }
            if (selectedIndex == 3 || selectedIndex == 9 || selectedIndex == 10 || selectedIndex == 12 || (isPreview && segments[selectedIndex].type != 6 && selectedIndex != 13)) {
                x *= -1;
            }
            // && binds tighter than ||, so x is negated for index 20 in free style, for 19 outside
            // free style, and for 24 in either.
            if (isFreeStyle && selectedIndex == 20 || !isFreeStyle && selectedIndex == 19 || selectedIndex == 24) {
                x *= -1;
            }
            // Clamps so the rect stays inside [0, imageWidth]: with left 50 and x = −80, x becomes
            // −50 and left lands on 0; a move past the right edge stops with right exactly at
            // imageWidth.
            if (thisBaseRect.left + x < 0) {
                x = -thisBaseRect.left;
            }
            if (thisBaseRect.right + x >= imageWidth) {
                x = imageWidth - thisBaseRect.right;
            }
            thisBaseRect.left += x;
            thisBaseRect.right += x;
        }

        if (segments[selectedIndex].type == 0 || segments[selectedIndex].type == 3 || segments[selectedIndex].type == 5) {
            if (segments[selectedIndex].type == 3 || segments[selectedIndex].type == 5) {
                y *= -1;
            }
            // Reads as index 8, or free style on any type except 5.
            if (selectedIndex == 8 || isFreeStyle && segments[selectedIndex].type != 5) {
                y *= -1;
            }
            if (!isPreview && selectedIndex == 4) {
                y *= -1;
            }
            if (!isFreeStyle && (selectedIndex == 18 || selectedIndex == 19 || selectedIndex == 20)) {
                y *= -1;
            }
            if (thisBaseRect.top + y < 0) {
                y = -thisBaseRect.top;
            }
            if (thisBaseRect.bottom + y >= imageHeight) {
                y = imageHeight - thisBaseRect.bottom;
            }
            thisBaseRect.top += y;
            thisBaseRect.bottom += y;
        }

        // The base rect was edited in place above, so the rounded source rect that drawSegment
        // reads is refreshed here.
        segments[selectedIndex].updateRoundedBase();
    }

    /**
     * Chooses the layout for a mask or for a plain mirror. When enabled, mask indices 16 to 19
     * pick segments 21 to 24, 20 picks 5, other even indices pick 1 and odd ones pick 2; e.g. 17
     * gives 22 and 6 gives 1. When disabled, index is used as the segment number itself, so it
     * must be 0 to 24.
     */
    public void setMask(int index, boolean enabled) {
        if (enabled) {
            filterEnabled = true;
            if (index > 15 && index < 20) {
                selectedIndex = index + 5;
            } else if (index == 20) {
                selectedIndex = 5;
            } else if (index % 2 == 0) {
                selectedIndex = 1;
            } else {
                selectedIndex = 2;
            }
            if (index == 0 || index == 1) {
                rotationAngle = -20;
            } else {
                rotationAngle = 0;
            }

            // relayout resets rotationMatrix through setupFlipMatrices, so the rotation has to be
            // applied after it, not before.
            relayout(layoutWidth, layoutHeight);
            rotateMatrix(rotationMatrix, rotationAngle);
            // Tries the placeholder sizes from largest to smallest and stops at the first
            // successful decode. decodeMaskBitmap returns false on ordinary exceptions and
            // rethrows OutOfMemoryError, including the one it raises for a null decode; that error
            // lands here, and the loop moves on to the next size.
            for (int sampleSize : SAMPLE_SIZES) {
                try {
                    boolean result = decodeMaskBitmap(maskResIds[index], sampleSize);
                    if (result) {
                        break;
                    }
                } catch (Exception e) {
                    // try the next size
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            }
        } else {
            filterEnabled = false;
            rotationAngle = 0;
            relayout(layoutWidth, layoutHeight);
            selectedIndex = index;
        }
        // The inherited positionMode becomes 7 for the full-frame segment and 8 for any other
        // segment.
        if (selectedIndex == 0) {
            positionMode = 7;
        } else {
            positionMode = 8;
        }

    }

    /**
     * Decodes the mask resource into filterBitmap and reuses the current bitmap's memory through
     * inBitmap when the size check passes. Returns true on success and false after an ordinary
     * exception; after an OutOfMemoryError it recycles and rethrows.
     */
    private boolean decodeMaskBitmap(int mMiniatureResId, int optimalSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // With no usable bitmap, a bounds-only decode fills outWidth and outHeight, then a square
        // placeholder of optimalSize is allocated to serve as the reuse target.
        if (filterBitmap == null || filterBitmap.isRecycled()) {
            options.inJustDecodeBounds = true;
            options.inMutable = true;
            BitmapFactory.decodeResource(context.getResources(), mMiniatureResId, options);
            int width = optimalSize;
            int height = optimalSize;
            filterBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        Bitmap mask = filterBitmap;
        boolean canUseForBitmap;
        if (android.support.design.a.b_2.isKitKatOrLater()) {
            // re-use if the byte size of the new bitmap fits the
            // allocation byte count of the reusable bitmap
            int width = options.outWidth / options.inSampleSize;
            int height = options.outHeight / options.inSampleSize;
            Bitmap.Config config = mask.getConfig();
            // Example: a 600 × 800 mask with the ARGB_8888 placeholder needs 600 × 800 × 4 =
            // 1,920,000 bytes, which fits in a 720 × 720 allocation of 2,073,600 bytes.
            int byteCount = width * height * getBytesPerPixel(config);
            canUseForBitmap = byteCount <= mask.getAllocationByteCount();
        } else {
            // otherwise the dimensions must match exactly
            canUseForBitmap = mask.getWidth() == options.outWidth && mask.getHeight() == options.outHeight && options.inSampleSize == 1;
        }
        if (canUseForBitmap) {
            options.inBitmap = mask;
        }

        try {
            filterBitmap = BitmapFactory.decodeResource(context.getResources(), mMiniatureResId, options);
            // A null result is raised as OutOfMemoryError so that it takes the recycle-and-rethrow
            // path, and setMask moves on to the next size.
            if (filterBitmap == null) {
                throw new OutOfMemoryError("create d3 bitmap == null");
            }
        } catch (Exception e2) {
            if (filterBitmap != null && ! filterBitmap.isRecycled()) {
                CollageUtils.recycleBitmap(filterBitmap);
                System.gc();
            }
            return false;
        } catch (OutOfMemoryError e) {
            CollageUtils.recycleBitmap(filterBitmap);
            System.gc();
            throw e;
        }

        System.gc();
        return true;
    }

    @Override
    public int reloadFilteredBitmap(int width, int height){
        synchronized (ImageItem.class){
            if(filterPipeline != null){
                filterPipeline.recycle();
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap2 = CollageUtils.decodeBitmapWithRetry(context, originalUri, options, 1);

        if (!CollageUtils.isBitmapValid(bitmap2)) {
            return 0x305;
        }

        filteredBitmap = applyFilters(bitmap2);
        if (!CollageUtils.isBitmapValid(filteredBitmap)) {
            return 0x106;
        }

        imageWidth = filteredBitmap.getWidth();
        imageHeight = filteredBitmap.getHeight();

        return 0;
    }

    @Override
    public void drawOn(Bitmap bitmap){
        AnalyticsTracker.trackEvent("ImageItem/Save");
        Canvas canvas = new Canvas(bitmap);

        AnalyticsTracker.trackEvent("ImageItem/Save");
        if (!CollageUtils.isBitmapValid(filteredBitmap)) {
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Keeps an existing savedRect, otherwise takes the current base rect, because relayout
        // replaces every segment.
        savedRect = (savedRect == null ? segments[selectedIndex].getBaseRect() : savedRect);

        relayout(width, height);

        int outlineWidth = Math.round(segments[selectedIndex].outlineRect.width());
        int outlineHeight = Math.round(segments[selectedIndex].outlineRect.height());

        // Odd outline sizes are rounded down to even, e.g. 1081 becomes 1080.
        if (outlineWidth % 2 == 1) {
            outlineWidth -= 1;
        }
        if (outlineHeight % 2 == 1) {
            outlineHeight -= 1;
        }

        Bitmap bmp = Bitmap.createBitmap(outlineWidth, outlineHeight, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.reset();
        // Rotates about the centre of the new halfBounds, then shifts by half the size difference;
        // e.g. a 1080 × 1920 canvas with a 1080 × 1080 outline shifts by 0 and −420.
        rotateMatrix(matrix, rotationAngle);
        matrix.postTranslate(-(width - outlineWidth) / 2f, -(height - outlineHeight) / 2f);
        GraphicsItem currentSegment = segments[selectedIndex];
        // The saved pan is put onto the new segment before drawing.
        currentSegment.setBaseRect(savedRect);

        canvas.save();
        drawSegment(canvas, filteredBitmap, currentSegment, matrix);
        if (filterEnabled && filterBitmap != null && !filterBitmap.isRecycled()) {
            canvas.setMatrix(previewMatrix);
            canvas.drawBitmap(filterBitmap, null, segments[selectedIndex].outlineRect, blurPaint);
        }
        canvas.restore();
        bmp.recycle();

        // Returns to the layout size and restores the pan on the segment that the screen will
        // draw.
        relayout(layoutWidth, layoutHeight);
        segments[selectedIndex].setBaseRect(savedRect);
        savedRect = null;

        // After saving, the filtered bitmap and the blur background go to recycleBitmap; a later
        // drawOn throws InvalidParameterException if filteredBitmap is not valid by then.
        CollageUtils.recycleBitmap(filteredBitmap);
        CollageUtils.recycleBitmap(blurBgBitmap);
    }

    protected void onClearState() {
        // nothing to clear
    }

    /**
     * Under the same lock as draw, recycles the pipeline, passes the blur background and pure
     * colour bitmaps to recycleBitmap with a log of each result, and nulls both fields.
     */
    @Override
    public void refresh() {
        synchronized (MirrorImageItem.class){
            if(filterPipeline != null){
                filterPipeline.recycle();
            }
            boolean ret = CollageUtils.recycleBitmap(blurBgBitmap);
            LogUtils.log("MirrorImageItem", "mBlurBgBitmap " + (blurSourceUri != null ? blurSourceUri : originalUri) + " is recycled:" + ret);

            ret = CollageUtils.recycleBitmap(colorBitmap);
            LogUtils.log("MirrorImageItem", "mPureColorBitmap " + " is recycled:" +ret);

            blurBgBitmap = null;
            colorBitmap = null;
        }
    }

    /**
     * Bytes per pixel for the reuse check in decodeMaskBitmap; any other config counts as 1.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    /**
     * Resets the matrix, so any earlier rotation is replaced, then rotates about the centre of
     * halfBounds; with halfBounds [0, 420, 1080, 1500] the pivot is (540, 960). halfBounds must
     * already be computed for the current size.
     */
    private void rotateMatrix(Matrix matrix, float degree) {
        matrix.reset();
        matrix.postRotate(degree, halfBounds.centerX(), halfBounds.centerY());
    }

    public boolean isFlipEnabled() {
        return flipEnabled;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getCachedIndex() {
        return cachedIndex;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setCachedIndex(int cachedIndex) {
        this.cachedIndex = cachedIndex;
    }

    /**
     * translateSegment ignores every pan until this is set to true.
     */
    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }


}
