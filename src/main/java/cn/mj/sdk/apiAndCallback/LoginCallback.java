package cn.mj.sdk.apiAndCallback;

public interface LoginCallback {
    void callback(int code, String userid, String timer, String sign, String obj, int age, int status, int isVisitors);
}
