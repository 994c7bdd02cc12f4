/*
 * Single-method callback that takes the message first and the code second, the reverse of the
 * other callbacks.
 */
package cn.mj.sdk.apiAndCallback;

public interface ExitCallback {
    void onFinish(String msg, int code);
}
