package com.tencent.ysdk.framework.net;

/**
 * Receives a request's response, on the main thread.
 */
public interface ResponseCallback<T> {
    /**
     * Runs on the main thread, so long work here blocks the UI.
     */
    void onResponse(T response);
}
