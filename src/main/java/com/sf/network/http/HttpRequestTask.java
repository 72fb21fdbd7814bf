/*
 * Runs one HTTP request and delivers its outcome, as a UTF-8 string, to an HttpRequestListener,
 * with optional file caching keyed by a hash of the URL. The constructor copies settings from the
 * Builder and registers an inner HttpTaskListener with the base task, so engine events arrive
 * there. Received bytes collect in a buffer; completion decodes them and calls success, while
 * failure maps the EngineError to a numeric code and calls failed. Listener calls are posted to
 * mHandler, which defaults to the main looper. They are dropped when the task is cancelled or has
 * no listener.
 */
package com.sf.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.engine.EngineError;
import com.sf.network.http.engine.HttpNet;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Http请求任务封装，将http响应结果通过{@link HttpRequestListener}回调至对应的上层调用者
 *
 */
public final class HttpRequestTask extends AbstractHttpTask {
    /**
     * Starting capacity of the receive buffer; ByteArrayOutputStream grows beyond it for larger
     * bodies.
     */
    private static final int DEFAULT_STREAM_SIZE = 8192;

    /**
     * Shared main-looper handler, so listener callbacks run on the UI thread by default;
     * setHandler(null) makes them run synchronously on the calling thread instead.
     */
    private static final Handler DEFAULT_HANDLER = new Handler(Looper.getMainLooper());

    protected HttpRequestListener mHttpRequestListener;

    private Handler mHandler;

    private boolean mIsWriteCache;

    /**
     * When set, cached content is delivered at task start and the network request still proceeds.
     */
    private boolean mIsReadCache;

    private boolean mIsReadCacheIfFailed;

    /**
     * When set, cached content is delivered at task start and the task is then cancelled, so no
     * network result follows.
     */
    private boolean mOnlyLoadCache;

    /**
     * Created lazily on the first data chunk and set back to null by closeStreams, so it is null
     * before any data arrives.
     */
    private ByteArrayOutputStream mReceiveStream;

    /**
     * Asset file name read by readCache when no cache file exists for this URL's key.
     */
    private String mDefaultCacheFile;

    private String mErrorRetCode = "";

    private String mErrorRetMsg = "";

    /**
     * Kept because onSetup reads the request parameters from it; onSetup returns early while it is
     * still null.
     */
    private Builder mBuilder;

    /**
     * Engine-side callbacks for this task; they fill mErrorCode and mReceiveStream and then route
     * to success or failed.
     */
    private HttpTaskListener mHttpTaskListener = new HttpTaskListener() {

        @Override
        public void onTaskStart(AbstractHttpTask task) {
            if (mIsReadCache || mOnlyLoadCache) {
                String key = Utils.hashKey(getUrl());
                // In only-load mode notifyEvenCancel is true because cancel() runs right below,
                // before a handler-posted cache callback executes, and that callback re-checks
                // isCancel.
                readCache(key, mOnlyLoadCache);
            }
            if (mOnlyLoadCache) {
                cancel();
            }
        }

        @Override
        public void onTaskFailure(AbstractHttpTask task, EngineError error, String msg) {
            int errCode = 0;
            String errMsg = "";
            // Mapping: malformed URL gives 1, unknown gives 0, server or unknown-response errors
            // give the HTTP status with the response body as message, and anything else gives 3.
            // For example, a 500 reply with body "busy" yields code 500 and message "busy".
            if (error == EngineError.ERROR_MALFORMEDURL) {
                errCode = 1;
                errMsg = "url error-" + msg;
            } else if (error == EngineError.ERROR_UNKNOWN) {
                errCode = 0;
                errMsg = "unknow error-" + msg;
            } else if (error == EngineError.ERROR_SERVER || error == EngineError.ERROR_UNKNOWN_RESPONSE) {
                errCode = task.getHttpCode();
                try {
                    // With no body received, the message stays empty.
                    if (mReceiveStream != null && mReceiveStream.size() > 0) {
                        errMsg = new String(mReceiveStream.toByteArray(), "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                errCode = 3;
                errMsg = "network error-" + msg;
            }
            mErrorCode = errCode;
            if (DEBUG) {
                Log.d("HTTP_AbstractHttpTask", "onTaskFailure mErrorCode:" + mErrorCode);
            }
            // The cached copy is handed over before the failure, so on the same handler the
            // listener sees cached data first and then onFailed. This only happens for an
            // HttpRequestCacheListener.
            if (mIsReadCacheIfFailed) {
                String key = Utils.hashKey(getUrl());
                readCache(key, false);
            }
            failed(mErrorCode, errMsg);
        }

        @Override
        public void onTaskSuccess(AbstractHttpTask task) {
            try {
                // Proceeds only while no error code has been recorded; a code set earlier, such as
                // 6 from a buffer write failure, turns completion into a failure.
                if (mErrorCode == -1) {
                    String result = "";
                    try {
                        if (mReceiveStream != null) {
                            result = new String(mReceiveStream.toByteArray(), "UTF-8");
                        }
                    } catch (Exception e) {
                        // A decoding failure is reported as code 2.
                        throw new TaskException(2, e.getMessage(), e);
                    }
                    if (DEBUG) {
                        Log.d("HTTP_AbstractHttpTask", "onTaskSuccess result:" + result);
                    }
                    success(result);
                } else {
                    throw new TaskException(mErrorCode, "error before convert");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A TaskException keeps its own code (for example 7 when the listener throws on
                // the synchronous path); any other exception becomes 8.
                mErrorCode = getFinalErrorCode(e);
                // Drops the ResponseCache entry for this URL whenever a completed response ends in
                // failure.
                clearRespCache();
                failed(mErrorCode, "");
            } finally {
                // Runs on both outcomes, so the buffer never carries over into a later completion
                // of this task.
                closeStreams();
            }
        }

        @Override
        public void onReceivedData(AbstractHttpTask task, byte[] bs, int length) {
            try {
                if (mReceiveStream == null) {
                    mReceiveStream = new ByteArrayOutputStream(DEFAULT_STREAM_SIZE);
                }
                mReceiveStream.write(bs, 0, length);
            } catch (Exception e) {
                e.printStackTrace();
                // Marks the task so onTaskSuccess reports failure instead of delivering a partial
                // body.
                mErrorCode = 6;
            }
        }
    };

    protected HttpRequestTask(Builder builder) {
        super(builder.context);
        // Routes the engine's events for this task to the inner listener above.
        super.setListener(mHttpTaskListener);
        this.mHandler = DEFAULT_HANDLER;
        mBuilder = builder;
        setTaskId(mBuilder.taskId);
        this.mHttpRequestListener = mBuilder.httpRequestListener;
        this.mIsWriteCache = mBuilder.isWriteCache;
        this.mIsReadCacheIfFailed = mBuilder.isReadCacheIfFailed;
        this.mIsReadCache = mBuilder.isReadCache;
        this.mOnlyLoadCache = mBuilder.onlyLoadCache;
        this.mDefaultCacheFile = mBuilder.defaultCacheFile;
        // Builder timeouts default to 0 when not set and are passed through unchanged.
        setConnectionTimeOut(mBuilder.connectTimeOut);
        setReadTimeOut(mBuilder.readTimeOut);
        setWriteTimeOut(mBuilder.writeTimeOut);
        this.isIgnoreFallback = mBuilder.isIgnoreFallback;
        // Adds the gzip Accept-Encoding header for every task.
        setupTask();
    }

    public void setHandler(Handler handler){
        this.mHandler = handler;
    }

    @Override
    protected void onSetup() {
        if (mBuilder == null) {
            return;
        }
        this.setMethod(mBuilder.method);
        this.addHeaders(mBuilder.headers);
        this.addFormParams(mBuilder.formParams);
        this.setUrl(mBuilder.url);
        // A body is attached only for POST; content set on the builder is ignored for other
        // methods.
        if (getMethod() == HttpNet.HttpMethod.METHOD_POST && mBuilder.content != null) {
            this.setContent(mBuilder.content);
        }
    }

    private void setupTask() {
        this.addHeader("Accept-Encoding", "gzip");
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public boolean isWriteCache() {
        return mIsWriteCache;
    }

    public boolean isReadCache() {
        return mIsReadCache;
    }

    public boolean isReadCacheIfFailed() {
        return mIsReadCacheIfFailed;
    }

    public String getErrorRetCode() {
        return mErrorRetCode;
    }

    public String getErrorRetMsg() {
        return mErrorRetMsg;
    }

    protected void closeStreams() {
        try {
            if (mReceiveStream != null) {
                mReceiveStream.close();
                mReceiveStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void success(final String result) throws TaskException {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " success");
        }
        // The fallback state is reset on every network success, even when the result is then
        // dropped for cancellation or a missing listener.
        FallbackManager.getInstance().reset();
        // Cancellation is checked both here and inside the posted runnable, because the task may
        // be cancelled before the handler runs it.
        if (mHttpRequestListener == null || isCancel()) {
            if (DEBUG) {
                Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " mListener is null || isCancel()");
            }
            return;
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mHttpRequestListener == null || isCancel()) {
                        return;
                    }
                    try {
                        // The result is written to the cache file only when the listener returns
                        // true and write-caching is on, so the listener decides whether a response
                        // is worth keeping.
                        if (mHttpRequestListener.onSuccess(getTaskId(), result) && mIsWriteCache) {
                            saveCache(result);
                        }
                    } catch (Exception e) {
                        // A throwing listener clears both the cache file and the response cache.
                        // On the handler path the error is rethrown on the handler thread; on the
                        // direct path it becomes TaskException 7, which onTaskSuccess turns into
                        // failed(7).
                        clearCache();
                        throw new IllegalStateException("onSuccess run exception", e);
                    }
                }

            });
        } else {
            if (mHttpRequestListener == null || isCancel()) {
                return;
            }
            try {
                if (mHttpRequestListener.onSuccess(getTaskId(), result) && mIsWriteCache) {
                    saveCache(result);
                }
            } catch (Exception e) {
                clearCache();
                throw new TaskException(7, e.getMessage(), e);
            }
        }
    }

    /**
     * Delivers cached content only to an HttpRequestCacheListener; notifyEvenCancel lets a
     * cancelled task still receive it.
     */
    private void successCache(final boolean notifyEvenCancel, final String result) throws Exception {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " successCache");
        }
        if (mHttpRequestListener == null || !(mHttpRequestListener instanceof HttpRequestCacheListener)
                || (isCancel() && !notifyEvenCancel)) {
            return;
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mHttpRequestListener == null || !(mHttpRequestListener instanceof HttpRequestCacheListener)
                            || (isCancel() && !notifyEvenCancel)) {
                        return;
                    }
                    try {
                        ((HttpRequestCacheListener) mHttpRequestListener).onCacheSuccess(getTaskId(), result);
                    } catch (Exception e) {
                        clearCache();
                        throw new IllegalStateException("onCacheSuccess run exception", e);
                    }
                }
            });
        } else {
            if (mHttpRequestListener == null || !(mHttpRequestListener instanceof HttpRequestCacheListener)
                    || (isCancel() && !notifyEvenCancel)) {
                return;
            }
            try {
                ((HttpRequestCacheListener) mHttpRequestListener).onCacheSuccess(getTaskId(), result);
            } catch (Exception e) {
                clearCache();
                throw new TaskException(7, e.getMessage(), e);
            }
        }
    }

    /**
     * Same delivery rules as success: skipped when cancelled or when there is no listener, and
     * posted to mHandler when one is set.
     */
    private void failed(final int errorCode, final String msg) {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " failed: httpCode=" + getHttpCode() + " errorCode=" + getErrorCode());
        }
        if (mHttpRequestListener == null || isCancel()) {
            return;
        }

        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHttpRequestListener == null || isCancel()) {
                        return;
                    }
                    mHttpRequestListener.onFailed(getTaskId(), errorCode, msg);
                }
            });
        } else if(mHttpRequestListener!=null && !isCancel()){
            mHttpRequestListener.onFailed(getTaskId(), errorCode, msg);
        }
    }

    private void saveCache(String content) {
        // The key is the same URL hash used by readCache and removeCache, so one URL maps to one
        // cache file.
        String key = Utils.hashKey(getUrl());
        Utils.writeStringToFile(getContext(), key, content);
    }

    private void removeCache() {
        // The file is deleted only when a caching flag is on, and deletion errors are ignored.
        if (mIsWriteCache || mIsReadCache) {
            try {
                getContext().deleteFile(Utils.hashKey(getUrl()));
            } catch (Exception e) {
            }
        }
    }

    public void clearRespCache(){
        String url = getUrl();
        ResponseCache respCache =  ResponseCache.defaultCache();
        if(respCache != null) {
            respCache.removeCache(url);
        }
    }

    /**
     * Removes both cache layers for this URL: the local file and the ResponseCache entry.
     */
    private void clearCache() {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            Log.i("HTTP_AbstractHttpTask", "cache invalid, clear cache");
        }
        removeCache();
        clearRespCache();
    }

    /**
     * Prefers the key's cache file and falls back to the default asset; a null or empty result
     * delivers nothing. Errors from successCache are only printed, so a cache problem never stops
     * the request.
     */
    protected void readCache(String key, boolean notifyEvenCancel) {
        String result = null;
        if (Utils.isFileExist(getContext(), key)) {
            result = Utils.readStringFromFile(getContext(), key);
        } else if (!TextUtils.isEmpty(mDefaultCacheFile)) {
            result = Utils.readStringFromAsset(getContext(), mDefaultCacheFile);
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " readCache:" + result);
        }
        try {
            successCache(notifyEvenCancel, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getFinalErrorCode(Exception e) {
        if (e instanceof TaskException) {
            return ((TaskException) e).errorCode;
        }
        return 8;
    }

    /**
     * Fluent collector of request settings. Unset fields stay null, false or 0, except headers and
     * form params, which default to empty maps.
     */
    public static class Builder {

        private Context context;
        private String url;
        private HttpNet.HttpMethod method;
        private HttpRequestListener httpRequestListener;
        private Map<String, String> headers = Collections.emptyMap();
        private Map<String, Object> formParams = Collections.emptyMap();
        private byte[] content;
        private boolean isWriteCache;
        private boolean isReadCacheIfFailed;
        private boolean onlyLoadCache;
        private boolean isReadCache;
        private String defaultCacheFile;
        private int taskId;
        private int connectTimeOut;
        private int readTimeOut;
        private int writeTimeOut;
        private boolean isIgnoreFallback;

        public Builder builderContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder builderUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder builderListener(HttpRequestListener listener) {
            this.httpRequestListener = listener;
            return this;
        }

        public Builder builderTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public HttpRequestListener getBuilderListener() {
            return httpRequestListener;
        }

        public Builder builderHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder builderFormParams(HashMap<String, Object> formParams) {
            this.formParams = formParams;
            return this;
        }

        /**
         * Sets the write-cache flag that decides whether successful results are saved.
         */
        public Builder builderIsWriteCache(boolean isShowCache) {
            this.isWriteCache = isShowCache;
            return this;
        }

        public Builder builderIsReadCacheIfFailed(boolean isReadCacheIfFailed) {
            this.isReadCacheIfFailed = isReadCacheIfFailed;
            return this;
        }

        public Builder builderOnlyLoadCache(boolean onlyLoadCache) {
            this.onlyLoadCache = onlyLoadCache;
            return this;
        }

        public Builder builderIsReadCache(boolean isReadCache) {
            this.isReadCache = isReadCache;
            return this;
        }

        public Builder builderDefaultCacheFile(String defaultCacheFile) {
            this.defaultCacheFile = defaultCacheFile;
            return this;
        }

        public Builder builderMethod(HttpNet.HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder builderContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder builderConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder builderReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder builderWriteTimeOut(int writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        /**
         * Each call creates a new task from the current values. The task keeps this builder and
         * reads the URL, method, headers, params and body from it in onSetup.
         */
        public HttpRequestTask build() {
            return new HttpRequestTask(this);
        }

        public Builder buildIgnoreFallback(boolean ignoreFallback) {
            this.isIgnoreFallback = ignoreFallback;
            return this;
        }
    }

}
