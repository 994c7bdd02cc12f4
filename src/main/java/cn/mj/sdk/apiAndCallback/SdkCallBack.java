/*
 * General single-method callback carrying an int code and a message string.
 */
package cn.mj.sdk.apiAndCallback;

public interface SdkCallBack {
    void callback(int code, String msg);
}
