/*
 * Holds size mode, x/y offset, zoom and layer as protected fields.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

public class FreeItemGeometry
{
    protected int sizeMode;
    protected float offsetX;
    protected float offsetY;
    protected float zoom;
    protected int layer;
}
