package com.jalralin.collagemaker.activity.gallery.data;

/**
 * Process-wide owner of the media browse: starts a MediaBrowseThread for a mime type and hands its
 * results to the current listener. An editor that saves calls save() so the next browse is forced
 * to refresh, and so the gallery can open the folder of the saved image.
 */
public class ImageSaver {

    private static ImageSaver instance;
    /**
     * Static, so a save made through any caller is still seen when the next browse starts.
     */
    private static String pendingPath;
    /**
     * Set by save() and cleared by the next setMimeType, so only the first browse after a save is
     * forced to refresh.
     */
    private static boolean refreshNeeded;

    private MediaBrowseThread.BrowseCallback listener;
    private MediaBrowseThread browseThread;

    private ImageSaver(MediaBrowseThread.BrowseCallback listener) {
        this.listener = listener;
    }

    /**
     * The listener is only used when the instance is created; later callers set it with
     * setListener.
     */
    public static ImageSaver getInstance(MediaBrowseThread.BrowseCallback listener) {
        if (instance == null) {
            instance = new ImageSaver(listener);
        }
        return instance;
    }

    public static boolean isPending() {
        return pendingPath != null;
    }

    public static String getPendingPath() {
        return pendingPath;
    }

    /**
     * A running browse reports to the new listener too; null detaches it.
     */
    public void setListener(MediaBrowseThread.BrowseCallback listener) {
        this.listener = listener;
        if (browseThread != null) {
            browseThread.listener = listener;
        }
    }

    /**
     * Starts a new browse for the type, for example "image/*", replacing one still running.
     */
    public void setMimeType(String mimeType) {
        // The old thread is interrupted and dropped, so later setListener calls no longer reach
        // it.
        release();
        browseThread = new MediaBrowseThread(null, mimeType, listener, refreshNeeded);
        // Cleared as soon as it is handed to the thread, so a second browse does not refresh
        // again.
        refreshNeeded = false;
        browseThread.start();
    }

    /**
     * Called when an image is about to be saved: the next browse refreshes, and a non-null folder
     * path is opened first when the gallery loads again.
     */
    public void save(String folderPath) {
        pendingPath = folderPath;
        refreshNeeded = true;
    }

    public void release() {
        if (browseThread != null) {
            browseThread.interrupt();
            browseThread = null;
        }
    }
}
