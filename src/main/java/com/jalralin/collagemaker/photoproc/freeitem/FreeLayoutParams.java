package com.jalralin.collagemaker.photoproc.freeitem;

/**
 * Start placement of one free item: centre (ratioX, ratioY), size and border as fractions of the
 * canvas, and an offset in pixels.
 */
public class FreeLayoutParams {
    /**
     * All fields are zero when built without an XML item, as FreeItemUtils does for an empty file.
     */
    public float ratioX;
    public float ratioY;
    public float widthRatio;
    public float heightRatio;
    public float borderRatio;
    public int offset;
}
