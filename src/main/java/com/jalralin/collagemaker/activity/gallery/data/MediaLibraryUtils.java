package com.jalralin.collagemaker.activity.gallery.data;

/**
 * Marker type; MediaBrowseThread implements Listener only to hand itself to the loader.
 */
public interface MediaLibraryUtils {
    interface Listener {
    }
}
