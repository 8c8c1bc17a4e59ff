/*
 * Declares an empty class that has no fields or methods.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

public class GridItemEmpty {
}
