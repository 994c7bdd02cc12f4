/*
 * Receives a successful response; HttpRequestManager passes the body as a String.
 */
package cn.mj.sdk.http;

public interface ResponseListener<T> {
    void onResponse(T response);
}
