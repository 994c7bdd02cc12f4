/*
 * Turns each server action into a string map. params puts in the action name plus channel fields
 * (ids stored by init, channel name and id from CallbackResultService) and device fields (device
 * id, SDK version, Unix seconds). Each public builder adds its own keys on top. Callers hand most
 * maps to HttpRequestManager; userRegLog posts its own. One shared instance keeps the latest
 * application context for the device id and SharedPreferences. saveData turns a login answer into
 * CallbackResultService.mSession and stores the account, decryptResponseResult opens the encrypted
 * data of answers, and the two JSON helpers copy subsets of the common fields into a given object.
 */
package cn.mj.sdk.apiAndCallback;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.entry.UserSession;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.StrUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request params of the channel server's actions (each with the common channel/device
 * fields), keeps the login session and the remembered account.
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    private static final String SDK_VERSION = "2.1";
    /**
     * Keys copied by getWebviewCommonsdkParms; each must match a name that params puts.
     */
    private static final String[] CHANNEL_KEYS = {"app_id", "from_id", "game_id", "channel", "channel_id"};
    /**
     * Keys copied by getCommonsdkParms; each must match a name that params puts.
     */
    private static final String[] DEVICE_KEYS = {"device_id", "sdk_version", "time"};
    private static ApiClient instance;
    /**
     * Static and empty until init runs, so requests built before init send empty ids.
     */
    private static String appId = "";
    private static String fromId = "";
    private static String pfGameId = "";
    private Context context;
    /**
     * Cached after the first lookup with a context; while it is null, requests send an empty
     * device_id.
     */
    private String deviceId;

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        // Each call with a context replaces the stored one, preferring the application context, so
        // the singleton keeps no activity; a null context keeps the previous one.
        if (context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /** init action; keeps the ids for the common fields of every later request. */
    public Map<String, String> init(String appId, String fromId, String pfGameId) {
        // Null ids become empty strings, so params never puts null for them.
        ApiClient.appId = appId == null ? "" : appId;
        ApiClient.fromId = fromId == null ? "" : fromId;
        ApiClient.pfGameId = pfGameId == null ? "" : pfGameId;
        return params("init");
    }

    /** type: 1 login, 2 register, 3 bind phone, 4 login auth. */
    public Map<String, String> sendCode(int type, String phone) {
        Map<String, String> p = params("send_code");
        p.put("type", String.valueOf(type));
        p.put("phone", phone);
        return p;
    }

    public Map<String, String> login(String userName, String password) {
        Map<String, String> p = params("login");
        p.put("user_name", userName);
        p.put("password", password);
        return p;
    }

    public Map<String, String> login(String phone, String code, String codeSign, String timeout) {
        Map<String, String> p = params("phone_login");
        // This four-argument overload builds phone_login with the verification-code fields, while
        // the two-argument one builds the password login.
        putCode(p, phone, code, codeSign, timeout);
        return p;
    }

    public Map<String, String> autoLogin(String userName, String token) {
        Map<String, String> p = params("auto_login");
        p.put("user_name", userName);
        p.put("token", token);
        return p;
    }

    /** regType 1-5 (see the server contract), fields: that type's inputs. */
    public Map<String, String> register(int regType, Map<String, String> fields) {
        Map<String, String> p = params("register");
        p.put("reg_type", String.valueOf(regType));
        if (fields != null) {
            // The fields are put after reg_type and the common fields, so a field with the same
            // key replaces them.
            p.putAll(fields);
        }
        return p;
    }

    public Map<String, String> bindPhone(String sessionId, String phone, String code, String codeSign, String timeout) {
        Map<String, String> p = params("bind_phone");
        p.put("session_id", sessionId);
        putCode(p, phone, code, codeSign, timeout);
        return p;
    }

    public Map<String, String> redDot(String sessionId) {
        return sessionParams("red_dot", sessionId);
    }

    public Map<String, String> chargeCheck(int amount, String uid) {
        Map<String, String> p = params("charge_check");
        p.put("uid", uid);
        p.put("amount", String.valueOf(amount));
        return p;
    }

    public Map<String, String> addRealName(int type, String sessionId, String realName, String idNumber, String from) {
        Map<String, String> p = sessionParams("real_name", sessionId);
        p.put("real_name", realName);
        p.put("id_number", idNumber);
        p.put("type", String.valueOf(type));
        p.put("from", from);
        return p;
    }

    public Map<String, String> uploadAccountTimes(String userId, String gameId, long times) {
        Map<String, String> p = params("account_times");
        p.put("user_id", userId);
        p.put("game_id", gameId);
        p.put("times", String.valueOf(times));
        return p;
    }

    public Map<String, String> getVipInfo(String sessionId, Map<String, String> roleParams) {
        Map<String, String> p = sessionParams("vip_info", sessionId);
        if (roleParams != null) {
            // Role params are put last, so a role key equal to a common key replaces it.
            p.putAll(roleParams);
        }
        return p;
    }

    public Map<String, String> getUserInfo(String sessionId) {
        return sessionParams("user_info", sessionId);
    }

    public Map<String, String> getCouponNews(String sessionId) {
        return sessionParams("coupon_news", sessionId);
    }

    /** Sends a user_log record; the answer is only logged. */
    public void userRegLog(String uid, int type) {
        // Unlike the other builders, this one sends its map itself.
        Map<String, String> p = params("user_log");
        p.put("uid", uid);
        p.put("type", String.valueOf(type));
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, p,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(TAG, "user_log: " + response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        Logger.d(TAG, "user_log failed: " + exception);
                    }
                });
    }

    /**
     * Login payload → CallbackResultService.mSession (null when the payload is bad); remembers the
     * account (user_name, token, mobile) for auto login. type: the login type code that produced it.
     */
    public void saveData(int type, String data) {
        Logger.d(TAG, "save login data of type " + type);
        try {
            JSONObject o = new JSONObject(data);
            // The session is replaced before the account is stored; missing keys are stored as
            // empty strings, since optString returns "" for them.
            CallbackResultService.mSession = new UserSession(o);
            SpUtils.setStringValue(context, "user_name", o.optString("user_name"));
            SpUtils.setStringValue(context, "token", o.optString("token"));
            SpUtils.setStringValue(context, "mobile", o.optString("mobile"));
            // Stored true only when phone_login_auth is exactly 1; a missing value reads as 0.
            SpUtils.setBooleanValue(context, "isPhoneLoginAuth", o.optInt("phone_login_auth") == 1);
        } catch (JSONException e) {
            Logger.Ex(TAG, e);
            // A bad payload clears the session and leaves the previously stored account untouched,
            // because the exception comes before any write.
            CallbackResultService.mSession = null;
        }
    }

    /** The decrypted "d" of an answer's data; the key comes from its "ts". */
    public String decryptResponseResult(String json) throws JSONException {
        // getJSONObject and getString throw JSONException when data, ts or d is missing; both
        // callers in CallbackResultService catch it.
        JSONObject data = new JSONObject(json).getJSONObject("data");
        String ts = EncoderUtil.encodeByMD5(data.getString("ts"));
        // The key is the MD5 of ts concatenated with itself and passed through StrUtil.getEvenStr,
        // so each answer's ts gives its own key.
        return Encryption.decrypt(data.getString("d"), StrUtil.getEvenStr(ts + ts));
    }

    /** Puts the channel fields (app, from, game ids, channel name and id) into the object. */
    public JSONObject getWebviewCommonsdkParms(JSONObject object) {
        return copy(object, CHANNEL_KEYS);
    }

    /** Puts the device fields (device id, SDK version, time) into the object. */
    public JSONObject getCommonsdkParms(JSONObject object) {
        return copy(object, DEVICE_KEYS);
    }

    private JSONObject copy(JSONObject object, String[] keys) {
        // params(null) leaves out action, so only common fields are copied, and keys already in
        // the object are overwritten.
        Map<String, String> common = params(null);
        try {
            for (String key : keys) {
                // Values come from a fresh params call, so time is the current second at the
                // moment of copying.
                object.put(key, common.get(key));
            }
        } catch (JSONException e) {
            Logger.Ex(TAG, e);
        }
        return object;
    }

    private Map<String, String> sessionParams(String action, String sessionId) {
        Map<String, String> p = params(action);
        p.put("session_id", sessionId);
        return p;
    }

    private void putCode(Map<String, String> p, String phone, String code, String codeSign, String timeout) {
        p.put("phone", phone);
        p.put("code", code);
        p.put("code_sign", codeSign);
        p.put("timeout", timeout);
    }

    /** action plus the common fields. */
    private Map<String, String> params(String action) {
        Map<String, String> p = new HashMap<>();
        // A null action leaves the key out; copy relies on this.
        if (action != null) {
            p.put("action", action);
        }
        p.put("app_id", appId);
        p.put("from_id", fromId);
        p.put("game_id", pfGameId);
        p.put("channel", CallbackResultService.channelName == null ? "" : CallbackResultService.channelName);
        // channelId is a primitive int, so an unset id is sent as "0".
        p.put("channel_id", String.valueOf(CallbackResultService.channelId));
        p.put("device_id", getDeviceId());
        p.put("sdk_version", SDK_VERSION);
        // Seconds, not milliseconds: 1 234 567 ms is sent as "1234".
        p.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
        return p;
    }

    /** ANDROID_ID, or a UUID kept in the SDK's SharedPreferences when there is none. */
    private synchronized String getDeviceId() {
        // The lookup is retried until a context is known; once set, deviceId does not change for
        // the process.
        if (deviceId == null && context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty ANDROID_ID falls back to the stored UUID, and a new UUID is stored the
            // first time one is needed so that later runs reuse it.
            if (TextUtils.isEmpty(id)) {
                id = SpUtils.getStringValue(context, "device_id");
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                    SpUtils.setStringValue(context, "device_id", id);
                }
            }
            deviceId = id;
        }
        return deviceId == null ? "" : deviceId;
    }
}
