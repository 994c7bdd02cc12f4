package cn.mj.sdk.apiAndCallback;

import android.text.TextUtils;

import cn.mj.sdk.CallbackResultService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The channel server's addresses, built from the base URL that the host sets. */
public class UrlBuilder {
    private static UrlBuilder instance;
    private String baseUrl = "";

    public static synchronized UrlBuilder getInstance() {
        if (instance == null) {
            instance = new UrlBuilder();
        }
        return instance;
    }

    public void init(String base) {
        if (TextUtils.isEmpty(base)) {
            baseUrl = "";
        } else {
            baseUrl = base.endsWith("/") ? base : base + "/";
        }
    }

    /**
     * 0: the API endpoint; 1 personal centre, 2 red-packet centre, 4 pay referer, 9 strategy, 10 gifts,
     * 11 hot: pages, with the session id and the query. "" when no base is set or the type is unknown.
     */
    public String getUrl(int type, String query) {
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        String path;
        switch (type) {
            case 0:
                return baseUrl + "sdk/api";
            case 1:
                path = "h5/center";
                break;
            case 2:
                path = "h5/redpacket";
                break;
            case 4:
                path = "h5/pay_referer";
                break;
            case 9:
                path = "h5/strategy";
                break;
            case 10:
                path = "h5/gifts";
                break;
            case 11:
                path = "h5/hot";
                break;
            default:
                return "";
        }
        return baseUrl + path + sidQuery() + (TextUtils.isEmpty(query) ? "" : "&" + query);
    }

    /** "?sid=" and the session id of the logged-in account (empty when none). */
    private static String sidQuery() {
        String sid = CallbackResultService.mSession == null ? "" : CallbackResultService.mSession.sessionId;
        try {
            return "?sid=" + URLEncoder.encode(sid == null ? "" : sid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 13 message page, 14 tips page; empty when no base is set or the type is unknown. */
    public StringBuffer getBaseUrl(int type) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(baseUrl) && (type == 13 || type == 14)) {
            sb.append(baseUrl).append(type == 13 ? "h5/message" : "h5/tips").append(sidQuery());
        }
        return sb;
    }
}
