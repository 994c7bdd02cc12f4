/*
 * Callback that receives the outcome of a charge as an int code and a message, code first.
 */
package cn.mj.sdk.apiAndCallback;

public interface ChargeCallback {
    void callback(int code, String msg);
}
