/*
 * Singleton that runs each request as a task on ThreadManager's pool. Each task builds a UTF-8
 * form body from the params, POSTs it and reads the whole response as a UTF-8 string. The URL is
 * taken from UrlBuilder when submit is called, so UrlBuilder.init must already have run. With no
 * base set, getUrl returns an empty string; new URL then throws and the error listener is called.
 */
package cn.mj.sdk.http;

import android.os.Handler;
import android.os.Looper;

import cn.mj.sdk.apiAndCallback.UrlBuilder;
import cn.mj.sdk.download.ThreadManager;
import cn.mj.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the ApiClient params to the channel's API (UrlBuilder type 0) off the main thread and answers
 * on the main thread: HTTP 200 → onResponse(body), anything else → onErrorResponse.
 */
public class HttpRequestManager {
    private static final String TAG = "HttpRequestManager";
    /**
     * Used for both the connect and the read timeout, in milliseconds: 10 seconds each.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static HttpRequestManager instance;

    /**
     * POST is the only method; its name() goes straight to setRequestMethod.
     */
    public enum EMETHOD {POST}

    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    public void submitStringHttpRequest(EMETHOD method, Map<String, String> params,
                                        ResponseListener<String> listener, ResponseErrorListener errorListener) {
        // Same as the five-argument form, with no extra headers.
        submitStringHttpRequest(method, params, null, listener, errorListener);
    }

    public void submitStringHttpRequest(final EMETHOD method, final Map<String, String> params, final Map<String, String> headers,
                                        final ResponseListener<String> listener, final ResponseErrorListener errorListener) {
        // Read on the calling thread before the task is queued, so a later init does not change a
        // request already submitted.
        final String url = UrlBuilder.getInstance().getUrl(0, "");
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Bound to the main looper, so both listeners run on the UI thread, whichever pool
                // thread did the work.
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    final String body = request(method, url, params, headers);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null listener is allowed; the body is then dropped.
                            if (listener != null) {
                                listener.onResponse(body);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Logs the action param to identify the request; params may be null. Any
                    // exception, not only an IOException, is reported to the error listener.
                    Logger.d(TAG, "request " + (params == null ? "" : params.get("action")) + " failed: " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onErrorResponse(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on a pool thread; an IOException from any step propagates to the caller's catch.
     */
    private static String request(EMETHOD method, String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        String form = encode(params);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    // Caller headers are set first, so a caller's Content-Type is replaced by the
                    // fixed form type below.
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            byte[] data = form.getBytes(StandardCharsets.UTF_8);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends Content-Length without buffering the body; the length must match the bytes
            // written, so it is taken from the encoded array, not from the string.
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            int code = conn.getResponseCode();
            // Any code other than 200, including other 2xx codes, counts as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            return read(conn.getInputStream());
        } finally {
            // The connection is released on success and on failure alike.
            conn.disconnect();
        }
    }

    /**
     * Example: {action=login, name=a b} becomes action=login&name=a+b, in the map's iteration
     * order. A null value is sent as an empty string, and a null map gives an empty body.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
