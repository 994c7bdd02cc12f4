/*
 * Static debug switch in front of android.util.Log. Each method logs only after init(true), and a
 * null tag is replaced by the default tag.
 */
package cn.mj.sdk.util;

import android.util.Log;

/** SDK log; silent until init(true). */
public class Logger {
    private static final String TAG = "mj_sdk";
    private static boolean debug = false;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void Ex(String tag, Exception e) {
        if (debug) {
            // Passing the exception as the third argument also logs its stack trace.
            Log.e(tag == null ? TAG : tag, String.valueOf(e), e);
        }
    }
}
