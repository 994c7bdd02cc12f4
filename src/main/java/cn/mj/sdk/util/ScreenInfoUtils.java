/*
 * Reads the current window width and the screen cutout rectangles from an activity, choosing the
 * API by platform version.
 */
package cn.mj.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class ScreenInfoUtils {

    /** 当前窗口宽度（px） */
    @SuppressWarnings("deprecation")
    public static int getWindowWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the width comes from the window's current bounds; older versions fall
            // back to the default display's metrics.
            return activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** 刘海/挖孔区域（API 28+）；没有或无法获取时返回空列表 */
    public static List<Rect> getDisplayCutouts(Activity activity) {
        List<Rect> rects = new ArrayList<Rect>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow() != null) {
            // Root insets are null until the decor view is attached, so calling this too early
            // yields an empty list.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                rects.addAll(cutout.getBoundingRects());
            }
        }
        return rects;
    }
}
