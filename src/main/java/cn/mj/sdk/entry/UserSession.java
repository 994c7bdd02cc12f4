/*
 * Snapshot of an account built once from a JSON object, with all fields public and mutable. Except
 * for the two required ids, every key is optional and defaults to an empty string, 0 or null.
 */
package cn.mj.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in account, read from the login payload. */
public class UserSession {
    public String oldId;
    public String sessionId;
    public String userName;
    public String mobile;
    public String email;
    public String password;
    public int chargeLimit;
    public int realNameStatus;
    public int loginRealNameCfg;
    public int chargeLimitViewCfg;
    public int age;
    public String pfGameId;
    public String timestamp;
    public String sign;
    public int isVisitor;
    /** {mode, showtype} of the bind-phone prompt. */
    public JSONObject riskTipsCfg;
    /**
     * The constructor never sets this field, so it stays 0 until assigned.
     */
    public int attentionHavePrizeStatus;

    /** Throws when user_id or session_id is missing. */
    public UserSession(JSONObject o) throws JSONException {
        // getString("user_id") runs as the fallback argument before optString, so user_id is
        // required even when old_id is present. oldId holds old_id when present, otherwise
        // user_id.
        oldId = o.optString("old_id", o.getString("user_id"));
        sessionId = o.getString("session_id");
        userName = o.optString("user_name");
        mobile = o.optString("mobile");
        email = o.optString("email");
        password = o.optString("password");
        chargeLimit = o.optInt("charge_limit");
        // Missing or non-numeric int values become 0.
        realNameStatus = o.optInt("real_name_status");
        loginRealNameCfg = o.optInt("login_real_name_cfg");
        chargeLimitViewCfg = o.optInt("charge_limit_view_cfg");
        age = o.optInt("age");
        pfGameId = o.optString("game_id");
        timestamp = o.optString("timestamp");
        sign = o.optString("sign");
        isVisitor = o.optInt("is_visitor");
        // null when risk_tips_cfg is missing or is not an object.
        riskTipsCfg = o.optJSONObject("risk_tips_cfg");
    }
}
