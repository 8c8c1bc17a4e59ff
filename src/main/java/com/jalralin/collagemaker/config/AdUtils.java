package com.jalralin.collagemaker.config;

import android.content.Context;

import com.jalralin.baseutils.fileutils.download.Downloader;

import java.io.File;

/**
 * Helpers for the app's own ad configuration: the ad-free check, file downloads for the cached ad
 * pictures, and the step after the self-ad config has been fetched.
 */
public class AdUtils {

    /**
     * True for Pro users and for users who bought remove-ads.
     */
    public static boolean isAdFree(Context context) {
        return !android.support.design.a.b_2.a(context);
    }

    /**
     * Caches the pictures named by the freshly fetched self-ad config.
     */
    public static void onSelfAdConfigFetched(Context context) {
        // The caching runs on its own thread, so the caller returns at once.
        new Thread(new AdResourceCacheTask(context)).start();
    }

    /**
     * Saves a config JSON (the remote "common_config") into the cloud settings.
     */
    public static void applyCloudSettings(Context context, String json) {
        // A null or empty config starts no thread and leaves the settings as they are.
        if (json == null || json.isEmpty()) {
            return;
        }
        CloudSettingsSaver saver = new CloudSettingsSaver(context);
        // Set before start(); starting the thread makes this value visible to it.
        saver.json = json;
        new Thread(saver).start();
    }

    /**
     * HTTP GET of url into dst on this thread; returns dst, or null when the answer is not 200 or
     * the copy fails.
     */
    public static File downloadFile(String url, File dst) {
        // The callback records the file only on success, so result.file stays null otherwise.
        DownloadResult result = new DownloadResult(dst);
        new Downloader(url, dst.getPath(), result).run();
        return result.file;
    }

    static final class DownloadResult implements Downloader.DownloadCallback {
        final File dst;
        File file;

        DownloadResult(File dst) {
            this.dst = dst;
        }

        @Override
        public void onSuccess(Object result) {
            file = dst;
        }

        @Override
        public void onFailure(int errorCode, Exception e) {
            // A failed download leaves no partial file at dst.
            dst.delete();
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    /**
     * A task that works on a downloaded ad config JSON, set in json before it runs.
     */
    public abstract static class AdConfigJsonTask implements Runnable {
        /**
         * Read by run(), so it must be assigned before the task is started.
         */
        protected String json;
    }
}
