package com.sf.network.http;

/**
 * Every callback carries the requestId, so one listener can tell its requests apart.
 */
public interface HttpRequestListener {
    /**
     * Http请求执行成功的回调
     *
     * @param requestId must be unique id of request task.
     * @param resultStr result string of http request.
     */
    boolean onSuccess(int requestId, String resultStr);

    /**
     * Http请求执行失败的回调,可以拿到失败的错误信息及原因
     *
     * @param requestId must be unique id of request task.
     * @param failCode  failed code.
     * @param message   error message string.
     */
    void onFailed(int requestId, int failCode, String message);
}
