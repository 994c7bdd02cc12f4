/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel.
 */
package cn.mj.sdk.util;

import android.content.Context;

public class DimensionUtil {

    public static int dip2px(Context context, int dip) {
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
