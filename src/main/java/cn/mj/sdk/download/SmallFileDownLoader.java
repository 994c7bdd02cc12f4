/*
 * Runnable that fetches one URL, streams the body to a local file in 8 KB chunks and reports
 * progress to its listener on whatever thread runs it. Callers build it with url, path and
 * listener and hand it to an executor. run() creates missing parent directories and calls progress
 * only when the whole-number percent changes. It then calls onComplete, or onFailure after any
 * IOException.
 */
package cn.mj.sdk.download;

import cn.mj.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one small file over HTTP to path, reporting the percent done (on the download thread). */
public class SmallFileDownLoader implements Runnable {
    private static final String TAG = "SmallFileDownLoader";
    private final String url;
    private final String path;
    private final DownLoadListener listener;

    public interface DownLoadListener {
        void progress(int progress);

        void onComplete();

        void onFailure();
    }

    public SmallFileDownLoader(String url, String path, DownLoadListener listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // A non-200 status is turned into an IOException, so it ends in onFailure just like a
            // network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength gives -1 when no length is sent; percent then stays at last and
            // only the final 100 is reported.
            long total = conn.getContentLength();
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n, last = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: with total 20000 and full 8192-byte reads, 8192*100/20000 = 40,
                    // then 16384 gives 81, then 20000 gives 100. The long product keeps large
                    // files from overflowing.
                    int percent = total > 0 ? (int) (done * 100 / total) : last;
                    if (percent != last) {
                        last = percent;
                        listener.progress(percent);
                    }
                }
                // Ensures a final 100 even when the length was unknown.
                if (last != 100) {
                    listener.progress(100);
                }
            } finally {
                // Both streams are closed even when a read or write throws; the exception still
                // reaches the outer catch.
                out.close();
                in.close();
            }
            // onComplete is called only after both streams are closed.
            listener.onComplete();
        } catch (IOException e) {
            Logger.d(TAG, "download " + url + " failed: " + e);
            listener.onFailure();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
