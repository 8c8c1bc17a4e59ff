/*
 * Declares an empty package-private class with no members at all.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

class PlaceholderItem {
}
