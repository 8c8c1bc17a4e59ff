package com.jalralin.collagemaker.activity.gallery.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.ResourceItem;

import java.util.List;
import java.util.TreeMap;

public class MediaBrowseThread extends Thread implements MediaLibraryUtils.Listener {

    /**
     * Package-private so the notifier runnables can call it on the main thread.
     */
    BrowseCallback listener;
    private Handler mainHandler;
    private MediaLibraryUtils loader;
    private boolean forceRefresh = false;

    public MediaBrowseThread(Context context, String type, BrowseCallback callback, boolean forceRefresh) {
        listener = callback;
        this.forceRefresh = forceRefresh;
        // Falls back to the process main looper when context is null, so callbacks still reach the
        // UI thread.
        mainHandler = new Handler(context != null ? context.getMainLooper() : Looper.getMainLooper());

        if (TextUtils.equals("image/*", type)) {
            loader = new LocalMediaLoader();

        }
    }

    public void run() {
        LogUtils.log("BrowseMediaLibraryThread", "start browse media library thread");
        if (loader == null || mainHandler == null) return;
        if (listener != null) {
            mainHandler.post(new StartNotifier(this));
        }

        // Runs the scan on this thread and returns the folder map, with forceRefresh passed
        // through unchanged.
        TreeMap result = ((LocalMediaLoader) loader).browse(
                CollageMakerApplication.getAppContext(), this, null, forceRefresh);

        // an interrupted browse reports no result
        if (isInterrupted()) {
            return;
        }

        if (listener != null) {
            mainHandler.post(new ResultNotifier(this, result));
        }
    }


    public void notifyError(int errorCode) {
        if (listener != null && mainHandler != null) {
            mainHandler.post(new ErrorNotifier(this, errorCode));
        }
    }

    public interface BrowseCallback {
        void onStart();

        void onError(int error);

        void onResult(TreeMap<String, List<ResourceItem>> result);
    }
}
