/*
 * Receives the login outcome: code, user id, timestamp, sign, message, age, real-name status and
 * visitor flag.
 */
package cn.mj.sdk.apiAndCallback;

public interface LoginCallback {
    void callback(int code, String userid, String timestamp, String sign, String msg, int age, int realNameStatus, int isVisitors);
}
