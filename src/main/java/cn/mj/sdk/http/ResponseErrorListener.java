/*
 * Called on the main thread with the exception from a failed request.
 */
package cn.mj.sdk.http;

public interface ResponseErrorListener {
    void onErrorResponse(Exception exception);
}
