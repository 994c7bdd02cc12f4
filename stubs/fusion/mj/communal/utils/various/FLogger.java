// Stand-in for the aggregation ("fusion") host SDK (outside code): the host's logger, printing only when ReleaseSwitch.SHOW_LOG is on.
package fusion.mj.communal.utils.various;

import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;

public class FLogger {
    private static final String TAG = "fusion_sdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (ReleaseSwitch.SHOW_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
