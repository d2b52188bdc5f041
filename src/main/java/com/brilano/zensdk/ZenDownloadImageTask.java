/*
 * Downloads a batch of URLs on an AsyncTask worker thread and reports the count of failures on the
 * UI thread. Each image is cached under files/ by its MD5-based name. A URL that is already on
 * disk counts as done, not as failed. Example: for ("a" already on disk, "", "b" answering HTTP
 * 404), the result is 2.
 */
package com.brilano.zensdk;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Saves each URL's image as files/<md5 of url>; a URL already on disk is skipped. The file appears only when
 * complete (written aside, then renamed), so a file on disk always means a finished download.
 */
public class ZenDownloadImageTask extends AsyncTask<String, Void, Integer> {
    private static final String TAG = "ZenDownloadImageTask";

    public interface Listener {
        void onImagesDownloaded(int failedCount);
    }

    private final Context m_context;
    private final Listener m_listener;

    public ZenDownloadImageTask(Context context, Listener listener) {
        // Keeps the application context, so a running task does not hold on to an activity.
        m_context = context.getApplicationContext();
        m_listener = listener;
    }

    @Override
    protected Integer doInBackground(String... urls) {
        int failed = 0;
        for (String url : urls) {
            // A null or empty URL cannot be fetched, so it counts as a failure without touching
            // the disk.
            if (url == null || url.isEmpty()) {
                failed++;
                continue;
            }
            File file = new File(ZenUtils.getFilePath(m_context, ZenUtils.getMd5(url)));
            if (file.exists()) {
                continue;
            }
            if (!download(url, file)) {
                failed++;
            }
        }
        return failed;
    }

    @Override
    protected void onPostExecute(Integer failed) {
        ZenLog.print(TAG, "images downloaded, failed: " + failed);
        if (m_listener != null) {
            m_listener.onImagesDownloaded(failed);
        }
    }

    private static boolean download(String url, File file) {
        // Bytes go to a ".part" sibling first, and only a full copy is renamed into place.
        File part = new File(file.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only HTTP connections are checked for status 200; other schemes go straight to
            // reading.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                ZenLog.print(TAG, "download failed: " + url + " http " + ((HttpURLConnection) connection).getResponseCode());
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            ZenSDK.copyFile(in, out);
            // A failed rename also counts as a failed download.
            return part.renameTo(file);
        } catch (Exception e) {
            ZenLog.print(TAG, "download failed: " + url + " " + e);
            // Removes the partial file so that a later run retries this URL.
            part.delete();
            return false;
        } finally {
            // Both streams are closed on every path, including the early return on a bad status.
            ZenUtils.close(in, out);
        }
    }
}
