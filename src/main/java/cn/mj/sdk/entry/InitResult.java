/*
 * Read-only view of the init answer's JSON, except isdisplay, which is public and can be
 * reassigned. The constructor reads every key with opt methods, so missing keys become empty
 * strings or 0 instead of throwing.
 */
package cn.mj.sdk.entry;

import org.json.JSONObject;

/** The decrypted answer of the init action. */
public class InitResult {
    private final String helpUrl;
    private final int hongbao;
    private final String loginLogo;
    /** "1": the server's logo and float-ball icons are shown. */
    public String isdisplay;
    private final String showGif;
    private final String hideGif;

    /**
     * A null data throws NullPointerException on the first read.
     */
    public InitResult(JSONObject data) {
        helpUrl = data.optString("help_url");
        // 0 when hongbao is absent or not numeric.
        hongbao = data.optInt("hongbao");
        loginLogo = data.optString("login_logo");
        isdisplay = data.optString("isdisplay");
        showGif = data.optString("show_gif");
        hideGif = data.optString("hide_gif");
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public int getHongbao() {
        return hongbao;
    }

    public String getLogin_logo() {
        return loginLogo;
    }

    public String getIsdisplay() {
        return isdisplay;
    }

    public String getShow_gif() {
        return showGif;
    }

    public String getHide_gif() {
        return hideGif;
    }
}
