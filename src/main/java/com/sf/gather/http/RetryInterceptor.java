/*
 * OkHttp interceptor that repeats a request whose response is not 2xx up to maxRetry more times.
 * Before each repeat it sleeps sleepTime ms on the calling thread. With the Strategy defaults of 2
 * retries and 5,000 ms, a failing call makes three attempts and waits 10 seconds in all.
 */
package com.sf.gather.http;

import com.sf.gather.log.DebugLoger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: 上报重试拦截器
 */
public class RetryInterceptor implements Interceptor {
    /**
     * 重试次数
     */
    private int retryNum = 0;
    private int maxRetry = 0;
    // sleep特定的毫秒数
    private long sleepTime;

    /**
     * 构造函数
     * @param maxRetry 重试次数
     * @param sleep  重试睡眠时间
     */
    public RetryInterceptor(int maxRetry, long sleep) {
        this.maxRetry = maxRetry;
        this.sleepTime = sleep;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Reset on every call because the counter is an instance field.
        retryNum = 0;

        // A maxRetry of 0 or less returns the first response; an IOException from proceed ends the
        // loop and reaches the caller.
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            try {
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                // An interrupted sleep is only logged, and the retry goes ahead.
                DebugLoger.e("Tag.SfGather", null, e);
            }
            DebugLoger.d("RetryInterceptor", request.url() + "; num：" + retryNum);
            // The refused response is closed before the request goes out again.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
