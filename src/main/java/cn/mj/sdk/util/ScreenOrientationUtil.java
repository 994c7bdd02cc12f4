/*
 * Tells whether the activity's current resource configuration reports portrait orientation;
 * landscape or an undefined orientation gives false.
 */
package cn.mj.sdk.util;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenOrientationUtil {

    /** 是否竖屏 */
    public static boolean isVertialScreen(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
