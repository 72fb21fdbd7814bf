/*
 * Describes one HTTP request together with the runtime state an engine records while running it.
 * The request side is URL, method, headers, a body given as bytes, an HttpEntity or form params,
 * timeouts, priority and cache TTL. The runtime side is status, cancel flag, connection, HTTP
 * code, timing, remote IP and byte count. Callers set request fields before passing the task to an
 * engine. Subclasses supply onSetup and may rewrite URLs in onPreProcessUrl. Progress goes to an
 * HttpTaskListener that starts as a no-op default. If the constructing Context is an IReleaser,
 * the task registers with it so that release() cancels it.
 */
package com.sf.network.http.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.HttpTaskListener;
import com.sf.releaser.IReleaser;
import com.sf.releaser.Releasable;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public abstract class AbstractHttpTask implements Releasable {

    public static final int PRIORITY_DEFAULT = 0;

    public static final int PRIORITY_HIGH = 1;

    /**
     * task 运行状态
     */
    public enum Status {
        PENDING, RUNNING, FINISHED,
    }

    protected static final String TAG = "HTTP_AbstractHttpTask";
    protected static final boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;

    private String mUrl;
    private HttpNet.HttpMethod mMethod  = HttpNet.HttpMethod.METHOD_GET;
    /**
     * Starts as the shared immutable empty map, and addHeader swaps in a private HashMap on first
     * use. Until then getHeaders returns that immutable map, which callers must not write to.
     */
    private Map<String, String> mHeaders = NULL_ARRAY;
    private byte[] mContent;
    private HttpEntity mHttpEntity;
    /**
     * Defaults are read from the engine's mutable statics when the task is created, so changing
     * those statics later only affects tasks built afterward.
     */
    private int mReadTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_READ_TIME_OUT;
    private int mWriteTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_WRITE_TIME_OUT;
    private int mConnectionTimeOut = AbstractHttpTaskEngine.DEFAULT_HTTP_CONNECT_TIME_OUT;
    /**
     * Volatile so a status written on one thread is seen by reads on another; only code in this
     * package can change it through setStatus.
     */
    private volatile Status mStatus = Status.PENDING;
    /**
     * Once cancel sets this, nothing in this class clears it.
     */
    private volatile boolean mIsCancel;
    private HttpURLConnection mConnection;
    private volatile HttpTaskListener mListener;
    /**
     * Starts at -1 and has no setter, so only subclasses or code in this package can change it.
     */
    protected int mErrorCode = -1;
    /**
     * Stays 0 until setHttpCode; getContentLength treats 0 as no response yet.
     */
    private int mHttpCode = 0;
    protected int mTaskId = 0;
    private boolean mIsReadFromResponseCache;
    /**
     * Any value above 0 turns on the response cache through isResponseCacheEnabled; 0 or a
     * negative value leaves it off.
     */
    private long mCacheTtl = 0;
    private long mDataLength = 0;
    private String mRemoteIp = "";
    private int mPriority = 0;
    private long mStartTime;
    private long mEndTime;
    protected final Context mContext;
    private HashMap<String, Object> mFormParams;
    /**
     * No setter exists here, so subclasses assign it directly.
     */
    protected boolean isIgnoreFallback;//是否直降

    public boolean getIgnoreFallback() {
        return isIgnoreFallback;
    }

    /**
     * HttpTask的默认监听器
     */
    private static final HttpTaskListener DEFAULT_LISTENER = new HttpTaskListener () {

        @Override
        public void onTaskStart(AbstractHttpTask task) {

        }

        @Override
        public void onReceivedData(AbstractHttpTask task, byte[] result, int resultLength) {

        }

        @Override
        public void onTaskFailure(AbstractHttpTask task, final EngineError engineError, String error) {

        }

        @Override
        public void onTaskSuccess(AbstractHttpTask task) {

        }
    };

    public String getRemoteIp() {
        return mRemoteIp;
    }

    public void setRemoteIp(String ip) {
        mRemoteIp = ip;
    }

    public long getDataLength() {
        return mDataLength;
    }

    /**
     * Adds each chunk size to a long total, so the sum can pass the int range without overflowing.
     */
    public void increaseDataLength(int len) {
        mDataLength += len;
    }

    public int getContentLength() {
        // The connection is only queried after one is set and an HTTP code is recorded; otherwise,
        // or if a NullPointerException is caught, the result is -1.
        if (mConnection != null && mHttpCode != 0) {
            try {
                return mConnection.getContentLength();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Context getContext() {
        return mContext;
    }

    public void setHttpCode(int errorCode) {
        mHttpCode = errorCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }


    /**
     * 空hashmap，作为初始值，有修改的时候再new一个新的
     */
    private static final Map<String, String> NULL_ARRAY = Collections.emptyMap();

    public AbstractHttpTask(Context context) {

        // Keeps the application context instead of the passed one; a null context throws
        // NullPointerException here.
        mContext = context.getApplicationContext();
        mListener = DEFAULT_LISTENER;

        // Registers the task with a Context implementing IReleaser, which can later call release()
        // and so cancel it.
        if (context instanceof IReleaser) {
            ((IReleaser) context).watch(this);
        }
    }

    public void setUrl(String url) {
        // Stores the output of onPreProcessUrl, so getUrl returns the processed form, not the raw
        // argument.
        mUrl = onPreProcessUrl(url);
        if (DEBUG) {
            Log.d(TAG, mUrl);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void addHeader(String filed, String value) {

        // Identity check against the sentinel: the first header replaces the immutable empty map
        // with a HashMap that later calls reuse. A repeated field name overwrites the earlier
        // value.
        if (mHeaders == NULL_ARRAY) {
            mHeaders = new HashMap<String, String>();
        }
        if (DEBUG) {
            Log.d(TAG, "addHeader filed:" + filed + " value:" + value);
        }

        mHeaders.put(filed, value);
    }

    public void addHeaders(Map<String,String> headers){
        // A null or empty map does nothing, and entries with a null key or value are skipped one
        // by one.
        if(headers != null && headers.size() > 0){
            for(Map.Entry<String,String> entry : headers.entrySet()){
                if(entry.getKey() != null && entry.getValue() != null) {
                    addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setMethod(HttpNet.HttpMethod method){
        mMethod = method;
    }

    public HttpNet.HttpMethod getMethod() {
        return mMethod;
    }

    public void setContent(byte[] content) {
        mContent = content;
    }

    public void setHttpEntity(HttpEntity httpEntity) {
        mHttpEntity = httpEntity;
    }

    public HttpEntity getHttpEntity() {
        return mHttpEntity;
    }

    public byte[] getContent() {
        return mContent;
    }

    public void setConnectionTimeOut(int timeOut) {

        // 0 is ignored so the default stays, e.g. setConnectionTimeOut(0) keeps 20; negative
        // values are stored as given. The two setters below follow the same rule.
        if (timeOut != 0) {
            mConnectionTimeOut = timeOut;
        }
    }

    public int getConnectionTimeOut() {
        return mConnectionTimeOut;
    }

    public void setReadTimeOut(int timeOut) {

        if (timeOut != 0) {
            mReadTimeOut = timeOut;
        }
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public void setWriteTimeOut(int timeOut) {

        if (timeOut != 0) {
            mWriteTimeOut = timeOut;
        }
    }

    public int getWriteTimeOut() {
        return mWriteTimeOut;
    }

    public void setConnection(HttpURLConnection connection) {
        mConnection = connection;
    }

    public HttpURLConnection getConnection() {
        return mConnection;
    }

    public synchronized void cancel() {
        // Swapping in the no-op listener before raising the flag means later getListener callbacks
        // reach nothing. Running work has to poll isCancel to stop.
        mListener = DEFAULT_LISTENER;

        mIsCancel = true;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    void setStatus(Status status) {
        mStatus = status;
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected void setListener(HttpTaskListener listener) {
        // A null listener is ignored and the current one kept.
        if (listener != null) {
            mListener = listener;
        }
    }

    public HttpTaskListener getListener() {
        return mListener;
    }

    public void setTaskId(int id) {
        mTaskId = id;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public void setCacheTtl(long time) {
        mCacheTtl = time;
    }

    public long getCacheTtl() {
        return mCacheTtl;
    }

    public boolean isResponseCacheEnabled() {
        return mCacheTtl > 0;
    }

    public boolean isHitResponseCache() {
        return mIsReadFromResponseCache;
    }

    void setHitResponseCache(boolean bool) {
        mIsReadFromResponseCache = bool;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    public boolean isGzipPostContent() {
        // Looks up the exact key "Content-Encoding", case-sensitively in a HashMap. For example,
        // "gzip, deflate" gives true through contains, and a missing header gives null and so
        // false.
        String contentEncoding = getHeaders().get("Content-Encoding");
        return contentEncoding != null && contentEncoding.contains("gzip");
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    /**
     * 设置form-body参数
     */
    public void addFormParam(String filed, Object value) {
        // Created lazily, so getFormParams returns null until the first param is added; a repeated
        // key overwrites.
        if (mFormParams == null) {
            mFormParams = new HashMap<>();
        }
        if (DEBUG) {
            Log.d(TAG, "addFormParam filed:" + filed + " value:" + value);
        }
        mFormParams.put(filed, value);
    }

    public void addFormParams(Map<String,Object> formParams){

        if(formParams != null && formParams.size() > 0){
            for(Map.Entry<String,Object> entry : formParams.entrySet()){
                // Empty or null keys and null values are skipped.
                if(!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    addFormParam(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 获取form-body参数
     */
    public HashMap<String, Object> getFormParams() {
        return mFormParams;
    }

    /**
     * 在task被添加到engine中后做一些准备工作
     */
    protected abstract void onSetup();

    /**
     * 在设置HttpTask的url时，对url做预处理，默认原样返回
     */
    protected String onPreProcessUrl(String url) {
        // Runs on every setUrl call; subclasses override it to rewrite the URL.
        return url;
    }

    @Override
    public void release() {
        // Releasing only cancels; it does not clear the connection or other state.
        cancel();
    }


}
