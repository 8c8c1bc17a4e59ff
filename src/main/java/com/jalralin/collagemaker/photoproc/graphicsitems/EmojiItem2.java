/*
 * Loads a sticker bitmap from a Uri and places it on the collage as a movable item that can be
 * flipped. loadSticker must run first: it sets the shared scale and matrix, builds a padded box in
 * bitmap space in originalPoints, and maps it to screen space in points. draw and drawExtra render
 * on screen with that matrix. drawOn rescales it to the output bitmap, and refresh evicts the
 * cached bitmap for stickerUri.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.adjust.ItemStickerHelper;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class EmojiItem2 extends TimedGraphicItem {
    private Uri stickerUri;

    /**
     * Pixel size of the loaded sticker bitmap, recorded by loadSticker and used to size the padded
     * box.
     */
    private float bitmapWidth;
    private float bitmapHeight;

    /**
     * Shared by the highlight and the bitmap drawing; draw switches it to STROKE while selected.
     */
    private Paint paint;

    public EmojiItem2() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(context.getResources().getColor(R.color.emoji_selected_color));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void saveState() {
        super.saveState();

        if (stickerUri != null) {
            // The path is stored only once a sticker Uri has been set.
            state.putString("StickerPath", stickerUri.toString());
        }
    }

    public Uri getStickerUri() {
        return stickerUri;
    }

    /**
     * Returns false and leaves the matrix and points untouched if the bitmap is invalid, though
     * stickerUri is still replaced. A ratio of 0 picks a default width share from the Uri text.
     */
    public boolean loadSticker(Uri uri, float ratio) {
        stickerUri = uri;
        boolean success = false;

        Bitmap bitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        // Scale and place the sticker, then set up its bounding points
        if (CollageUtils.isBitmapValid(bitmap)) {
            success = true;
            String uriString = stickerUri.toString();

            float widthRatio = 0.13f;
            if (ratio == 0.0f) {
                if (uriString.contains("right_top_corner_mark")) {
                    widthRatio = 0.43f;
                } else if (uriString.contains("sticker_")) {
                    widthRatio = 0.35f;
                } else {
                    widthRatio = 0.13f;
                }
            } else {
                widthRatio = ratio;
            }

            // The longer bitmap side spans widthRatio of the layout width, e.g. 1000 * 0.35 /
            // max(200, 100) = 1.75.
            scale = layoutWidth * widthRatio / Math.max(bitmap.getWidth(), bitmap.getHeight());

            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            // The padding is drawn in bitmap space under the matrix, so it is divided by scale to
            // keep its screen size, e.g. (int)(10 / 1.75) = 5.
            boundPadding = (int) (boundPadding / scale);

            matrix.reset();
            if (uriString.contains("right_top_corner_mark")) {
                // The bitmap's right edge is moved to layoutWidth, then scaled about (layoutWidth,
                // 0), which keeps the top-right corner pinned.
                matrix.postTranslate(layoutWidth - bitmapWidth, 0);
                matrix.postScale((float) scale, (float) scale, layoutWidth, 0);
            } else {
                int transX = android.support.design.a.b_2.randomInt(0, (int) Math.abs(layoutWidth - bitmapWidth * scale));
                // The bitmap is scaled first, so the translation is in screen units and puts its
                // vertical centre at a quarter of the layout height.
                matrix.postScale((float) scale, (float) scale);
                matrix.postTranslate(transX, (float) (layoutHeight / 4 - bitmapHeight
                        * scale / 2.0));
            }

            // Size of the previous box; used below to keep a replacement sticker centred.
            float oldWidth = originalPoints[2] - originalPoints[0];
            float oldHeight = originalPoints[5] - originalPoints[1];
            float w = bitmapWidth + 2 * (boundWidth + boundPadding);
            float h = bitmapHeight + 2 * (boundWidth + boundPadding);
            // Indices 0-7 hold the four corners clockwise from top-left and 8-9 the centre, each
            // side pushed out by boundWidth + boundPadding. E.g. a 200x100 bitmap with 5 + 5 gives
            // corners (-10,-10) to (210,110) and centre (100,50).
            originalPoints[0] = -(boundWidth + boundPadding);
            originalPoints[1] = -(boundWidth + boundPadding);
            originalPoints[2] = originalPoints[0] + w;
            originalPoints[3] = -(boundWidth + boundPadding);
            originalPoints[4] = originalPoints[0] + w;
            originalPoints[5] = originalPoints[1] + h;
            originalPoints[6] = -(boundWidth + boundPadding);
            originalPoints[7] = originalPoints[1] + h;
            originalPoints[8] = originalPoints[0] + w / 2;
            originalPoints[9] = originalPoints[1] + h / 2;

            // If an earlier box exists, a half-difference shift in bitmap space keeps the new box
            // centred where the old one was.
            if (oldWidth != 0 && oldHeight != 0) {
                matrix.preTranslate((oldWidth - w) / 2, (oldHeight - h) / 2);
            }

            // points holds the screen-space copy of the box that getBounds reads.
            matrix.mapPoints(points, originalPoints);
        } else {
            LogUtils.log("EmojiItem", "Load Emoji Failed!");
        }

        return success;
    }

    @Override
    public void drawExtra(Canvas canvas) {
        if (selected) {
            canvas.save();
            canvas.concat(matrix);
            canvas.setDrawFilter(drawFilter);
            // The rectangle spans the top-left and bottom-right corners in bitmap space, so the
            // corner radius is divided by scale to match its screen size.
            float left = originalPoints[0];
            float top = originalPoints[1];
            float right = originalPoints[4];
            float bottom = originalPoints[5];
            RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF, (float) (boundRoundCorner / scale),
                    (float) (boundRoundCorner / scale), paint);
            canvas.restore();
        }
    }

    @Override
    public RectF getBounds() {
        // Axis-aligned box centred on the rotate handle, with half extents taken from the mapped
        // top edge and right side.
        float centerX = getRotateHandleX();
        float centerY = getRotateHandleY();
        float half_width = Math.abs(points[2] - points[0]) / 2;
        float half_height = Math.abs(points[5] - points[3]) / 2;
        return new RectF(centerX - half_width, centerY - half_height, centerX + half_width, centerY
                + half_height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        Matrix newMatrix = new Matrix(matrix);

        float sX = 1;
        float sY = 1;
        if (hFlip)
            sX = -1;
        if (vFlip)
            sY = -1;

        // Mirroring about the box centre flips the sticker in place instead of moving it across
        // the origin.
        newMatrix.preScale(sX, sY, originalPoints[8], originalPoints[9]);
        canvas.concat(newMatrix);

        canvas.setDrawFilter(drawFilter);

        // The bitmap is fetched on every draw; nothing is drawn if it is invalid.
        Bitmap stickerBitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (CollageUtils.isBitmapValid(stickerBitmap)) {
            if (selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) (boundWidth / scale));
                canvas.drawBitmap(stickerBitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(stickerBitmap, 0, 0, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void drawOn(Bitmap output) {
        AnalyticsTracker.trackEvent("EmojiItem/Save");
        Canvas canvas = new Canvas(output);
        Matrix newMatrix = new Matrix(matrix);
        float sX = 1;
        float sY = 1;
        if (hFlip)
            sX = -1;
        if (vFlip)
            sY = -1;
        newMatrix.preScale(sX, sY, originalPoints[8], originalPoints[9]);
        // Maps layout coordinates to output pixels, e.g. a 2000-pixel output over a 1000 layout
        // gives a ratio of 2, applied about the origin after all other steps.
        float outputRatio = (float) output.getWidth() / layoutWidth;
        newMatrix.postScale(outputRatio, outputRatio, 0, 0);

        canvas.save();
        // The canvas is new, so its matrix is set outright rather than concatenated.
        canvas.setMatrix(newMatrix);

        canvas.setDrawFilter(drawFilter);

        Bitmap stickerBitmap = ItemStickerHelper.loadEmojiBitmap(context, stickerUri);
        if (CollageUtils.isBitmapValid(stickerBitmap)) {
            canvas.drawBitmap(stickerBitmap, 0, 0, paint);
        }

        canvas.restore();
    }

    @Override
    public void refresh() {
        // Locking on the class serialises eviction across all instances. Both cache entries are
        // dropped so the next load decodes the bitmap again.
        synchronized (EmojiItem2.class) {
            String uriString = stickerUri.toString();
            if (ItemStickerHelper.bitmapCache.containsKey(uriString)) {
                Bitmap bitmap = ItemStickerHelper.bitmapCache.get(uriString);
                if (CollageUtils.isBitmapValid(bitmap)) {
                    bitmap.recycle();
                }
                ItemStickerHelper.bitmapCache.remove(uriString);
                ItemStickerHelper.optionsCache.remove(uriString);
                LogUtils.log("ItemStickerHelper", "Remove Emoji Bitmap From Cache");
            }
        }
    }
}
