/*
 * Single-method callback that receives one result string through realNameOnFinish.
 */
package cn.mj.sdk.apiAndCallback;

public interface CommonQxCallBack {
    void realNameOnFinish(String result);
}
