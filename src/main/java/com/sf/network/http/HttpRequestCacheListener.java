/*
 * Adds onCacheSuccess, taking a request id and result string, to HttpRequestListener's callbacks.
 */
package com.sf.network.http;

public interface HttpRequestCacheListener extends HttpRequestListener {
    void onCacheSuccess(int requestId, String resultString);
}
