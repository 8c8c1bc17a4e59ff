/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.jalralin.collagemaker.activity.gallery.data;

class EmptyMarker {
}
