package cn.mj.sdk.util;

import android.content.Context;

/** Resource ids found by name in the app's package (0 when absent). */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return ResIdManger.getResId(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return ResIdManger.getResId(context, "id", name);
    }
}
