/*
 * Receives the outcome of init as an int code and a message, code first.
 */
package cn.mj.sdk.apiAndCallback;

public interface InitCallback {
    void callback(int code, String msg);
}
