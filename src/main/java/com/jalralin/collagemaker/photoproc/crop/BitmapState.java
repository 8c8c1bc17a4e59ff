package com.jalralin.collagemaker.photoproc.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation it is shown at. Width and height are the rotated ones, and the matrix
 * turns the bitmap about its centre and moves it back to the origin.
 */
public class BitmapState {
    private Bitmap bitmap;
    private int rotation;

    public BitmapState(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        // Kept within (-360, 360): 450 becomes 90. Negative angles stay negative; -90 still counts
        // as sideways because (-90 / 90) % 2 is -1.
        this.rotation = rotation % 360;
    }

    private boolean isSideways() {
        // 90 and 270 swap width and height, while 180 does not. Angles between quarters count as
        // the quarter below, so 135 is sideways.
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // For a 400x300 bitmap at 90: the centre (200, 150) goes to the origin, is turned,
            // then moves to (150, 200), the centre of the 300x400 result.
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        }
        return matrix;
    }
}
