package com.jalralin.collagemaker.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers for the app's own ad configuration: the ad-free check, file downloads for the cached ad
 * pictures, and the step after the self-ad config has been fetched.
 */
public class AdUtils {

    /**
     * True for Pro users and for users who bought remove-ads.
     */
    public static boolean isAdFree(Context context) {
        return android.support.design.a.b_2.g(context) || android.support.design.a.b_2.f(context);
    }

    /**
     * Caches the pictures named by the freshly fetched self-ad config.
     */
    public static void onSelfAdConfigFetched(Context context) {
        new Thread(new AdResourceCacheTask(context)).start();
    }

    /**
     * Saves a config JSON (the remote "common_config") into the cloud settings.
     */
    public static void applyCloudSettings(Context context, String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        CloudSettingsSaver saver = new CloudSettingsSaver(context);
        saver.json = json;
        new Thread(saver).start();
    }

    /**
     * HTTP GET of url into dst; returns dst, or null when the answer is not 200 or the copy
     * fails.
     */
    public static File downloadFile(String url, File dst) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            return dst;
        } catch (Exception e) {
            dst.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A task that works on a downloaded ad config JSON, set in json before it runs.
     */
    public abstract static class AdConfigJsonTask implements Runnable {
        protected String json;
    }
}
