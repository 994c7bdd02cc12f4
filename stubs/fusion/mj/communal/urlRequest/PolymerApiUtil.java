// Stand-in for the aggregation ("fusion") host SDK (outside code): the host's request helpers
// (head info, blocking form POSTs to the host's server answering {"code","msg","data"}).
package fusion.mj.communal.urlRequest;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import fusion.mj.communal.common.ActivityMgr;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.module.CommonInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PolymerApiUtil {
    private static final String TAG = "fusion_sdk";
    private static String uuid;

    public static Map<String, String> getHeadInfo(CommonInterface sdk) {
        Map<String, String> head = new HashMap<>();
        head.put("deviceId", deviceId());
        head.put("channel", sdk.getChannelName());
        head.put("channel_version", sdk.getChannelVersion());
        head.put("os", "android");
        return head;
    }

    private static synchronized String deviceId() {
        Context context = ActivityMgr.INST.getContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    /** Blocking (call off the main thread): posts params + channel + version, parses data into clz; a new clz on failure. */
    public static <T> T postNafCommonApi(String channel, String version, String url, Map<String, String> params, Class<T> clz) {
        Map<String, String> all = new HashMap<>(params);
        all.put("channel", channel);
        all.put("version", version);
        try {
            JSONObject answer = post(url, all);
            JSONObject data = answer.optJSONObject("data");
            if (answer.optInt("code", -1) == 0 && data != null) {
                return new Gson().fromJson(data.toString(), clz);
            }
            FLogger.d(TAG, url + " refused: " + answer.optString("msg"));
        } catch (IOException | JSONException | RuntimeException e) {
            FLogger.d(TAG, url + " failed: " + e);
        }
        try {
            return clz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Blocking form POST (UTF-8); returns the whole JSON answer, throws on a network error or HTTP status other than 200. */
    public static JSONObject post(String url, Map<String, String> params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        FLogger.d(TAG, "POST " + url + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
            }
            String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            FLogger.d(TAG, "answer " + text);
            return new JSONObject(text);
        } finally {
            conn.disconnect();
        }
    }
}
