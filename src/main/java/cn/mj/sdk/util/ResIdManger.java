package cn.mj.sdk.util;

import android.content.Context;

public class ResIdManger {

    /** The id of resource name of the given type ("raw", "drawable", …); 0 when absent. */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
