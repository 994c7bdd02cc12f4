/*
 * Thin typed wrappers over the private SharedPreferences file named by NAME; each call looks the
 * file up again through the passed context.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's SharedPreferences ("mj_sdk"). */
public class SpUtils {
    private static final String NAME = "mj_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key) {
        // Missing keys read as false, 0 and the empty string, so a stored default cannot be told
        // apart from an absent key.
        return sp(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
