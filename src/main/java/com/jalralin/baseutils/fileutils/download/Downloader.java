/*
 * Downloads one URL to a file on the calling thread, reporting through the callback. run opens the
 * connection and treats any code other than 200 as failure with that code. Otherwise it streams
 * the body to destPath in 8 KB chunks, reports each new whole percent when the length is known,
 * and finally reports the path. An IOException at any step reports -1. The finally block closes
 * the streams and disconnects on every path.
 */
package com.jalralin.baseutils.fileutils.download;

import com.jalralin.baseutils.fileutils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into destPath on the thread that runs it, reporting progress in percent and
 * then the path, or the HTTP code (-1 when there is none) and the exception.
 */
public class Downloader implements Runnable {
    private final String url;
    private final String destPath;
    private final DownloadCallback callback;

    public Downloader(String url, String destPath, DownloadCallback callback) {
        this.url = url;
        this.destPath = destPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds; when one expires it surfaces as an IOException and the
            // run reports -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Reading the response code sends the request, so connection errors are thrown from
            // here.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.log("Downloader", "download failed, code=" + code + ", url=" + url);
                callback.onFailure(code, new IOException("HTTP " + code));
                return;
            }
            // -1 when the server sends no length; progress is then never reported, only success or
            // failure.
            long total = connection.getContentLength();
            File file = new File(destPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // If the folders cannot be made, the FileOutputStream below throws and the run
                // reports -1.
                parent.mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // The product is a long, so it cannot overflow. Example: total 20000, after
                    // the first 8192 bytes the percent is 819200 / 20000 = 40. It is reported only
                    // when it differs from the last one.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent);
                    }
                }
            }
            out.flush();
            out.close();
            // Cleared so the finally block does not close it a second time; the file is complete
            // before onSuccess runs.
            out = null;
            callback.onSuccess(destPath);
        } catch (IOException e) {
            LogUtils.log("Downloader", "download failed, url=" + url + ", " + e);
            callback.onFailure(-1, e);
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Closing errors are printed and swallowed, so cleanup never replaces the outcome already
     * reported.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onSuccess gets destPath as a String. onProgress gets 0 to 100, each value at most once.
     */
    public interface DownloadCallback {
        void onSuccess(Object result);

        void onFailure(int errorCode, Exception e);

        void onProgress(int progress);
    }
}
