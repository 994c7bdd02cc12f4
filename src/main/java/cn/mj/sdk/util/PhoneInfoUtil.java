/*
 * Reports the OS as the word Android plus the platform release string.
 */
package cn.mj.sdk.util;

import android.os.Build;

public class PhoneInfoUtil {

    /** e.g. "Android 15". */
    public static String getPhoneSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
