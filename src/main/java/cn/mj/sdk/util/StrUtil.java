/*
 * Keeps every other character starting at index 0, so "abcde" gives "ace"; null or empty input
 * gives an empty string.
 */
package cn.mj.sdk.util;

public class StrUtil {

    /** The chars at the even indexes (0, 2, 4, …). */
    public static String getEvenStr(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; s != null && i < s.length(); i += 2) {
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }
}
