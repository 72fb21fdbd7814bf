/*
 * Runs HTTP tasks through an OkHttp client and reports each stage to the inherited listener. A
 * task is queued by performHttpTask (on a 4-thread pool, or an unbounded high-priority pool) or
 * run inline by runHttpTask. Either way, executeHttpTask does the work: setup, a cache lookup for
 * GET, building the Request, the blocking call, then streaming the body to listeners and
 * optionally into ResponseCache. The shared mClient is rebuilt whenever a task needs different
 * timeouts or the HTTPS setup, which is why request building is serialized on the engine.
 * Cancellation is polled between stages, and connection-type failures ask FallbackManager to
 * switch domains.
 */
package com.sf.network.http.engine;

import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.fallback.OKHttp3Dns;
import com.sf.network.http.multipart.HttpTaskFilePart;
import com.sf.network.http.utils.CommonConfig;
import com.sf.network.http.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttp3Engine extends AbstractHttpTaskEngine {
    private static final String LOG_TAG = "HTTP_" + OkHttp3Engine.class.getSimpleName();
    /**
     * Copies the inherited IS_DEBUG flag once at class load, so every Log call below is gated by
     * this constant.
     */
    private static final boolean DEBUG = OkHttp3Engine.IS_DEBUG;

    /**
     * Shared by all worker threads. It is replaced, not mutated, by changeOkHttpTimeOut and
     * setDebugIgnoreHttps, and both run only inside the synchronized block in executeHttpTask.
     */
    private OkHttpClient mClient;

    /**
     * A {@link java.util.concurrent.ExecutorService} that can be used to
     * execute tasks in parallel.
     */
    private ExecutorService mDefaultThreadPool = null;

    /**
     * A {@link java.util.concurrent.ExecutorService} that can be used to
     * execute tasks in high-priority parallel
     */
    private ExecutorService mHighPriorityThreadPool = null;

    /**
     * Static nested class, so it holds the engine only through the explicit field. It does nothing
     * if either reference is null, which the callers here never pass.
     */
    protected static class TaskRunnable implements Runnable {
        private final OkHttp3Engine mEngine;
        private final AbstractHttpTask mHttpTask;

        public TaskRunnable(OkHttp3Engine engine, AbstractHttpTask task) {
            mEngine = engine;
            mHttpTask = task;
        }

        @Override
        public void run() {
            if (mEngine != null && mHttpTask != null) {
                mEngine.executeHttpTask(mHttpTask);
            }
        }
    }

    public OkHttp3Engine() {
        // Fixed pool of 4: with five normal tasks running, the fifth waits in the executor queue
        // until a thread frees up.
        mDefaultThreadPool = Executors.newFixedThreadPool(4,
                new NetworkThreadFactory("NetworkPool"));
        // Cached pool creates threads on demand, so priority-1 tasks never wait behind normal
        // ones.
        mHighPriorityThreadPool = Executors.newCachedThreadPool(
                new NetworkThreadFactory("NetworkPool-HP"));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Host lookups go through OKHttp3Dns rather than the platform default, so its resolution
        // also applies to every client later derived from this one via newBuilder.
        builder.dns(OKHttp3Dns.getInstance());
        //write超时时间
        builder.writeTimeout(curWriteTimeOut, TimeUnit.SECONDS)
                //读取数据超时时间
                .readTimeout(curReadTimeOut, TimeUnit.SECONDS)
                //请求连接超时时间
                .connectTimeout(curConnectTimeOut, TimeUnit.SECONDS);
        // The cur*TimeOut fields used above are declared further down, but Java runs all field
        // initializers before the constructor body, so they already hold the DEFAULT_* values
        // here.
        mClient = builder.build();
    }

    /**********************************************************
     * 任务实现
     **********************************************************/

    /**
     * 执行任务：1 成功，2 失败，3 取消
     */
    public int executeHttpTask(AbstractHttpTask task) {
        // Result codes are 1 success or cache hit, 2 failure, 3 cancelled. The finally block still
        // runs on the early returns, so every path marks the task FINISHED and fires
        // onTaskFinished.
        int retval = 0;
        Response response = null;
        try {
            if (mListener != null) {
                mListener.onTaskStart(this, task);
            }
            // Each checkTaskContinuous throws ERROR_CANCEL if the engine stopped or the task was
            // cancelled. This turns a cancel into return value 3 at the next stage boundary rather
            // than interrupting work in progress.
            checkTaskContinuous(task, "TaskStarted");
            //任务设置
            setupHttpTask(task);
            //任务设置后必须检查任务有效
            checkTaskContinuous(task, "TaskSetup");
            // A cache hit completes the task without any network access. response stays null, so
            // the finally block closes nothing and sends no disconnect state.
            if (tryHitResponseCache(task)) {
                retval = 1;
                return retval;
            }

            //构建请求
            Request request;
            Call call;
            // getRequest may swap mClient for a rebuilt client. Holding the lock keeps the client
            // that creates this Call consistent with the timeouts and SSL settings just applied.
            // execute() runs outside the lock so requests still proceed in parallel.
            synchronized (this) {
                request = getRequest(task);
                call = mClient.newCall(request);
            }
            checkTaskContinuous(task, "ConnectionSetup");
            if (DEBUG) Log.d(LOG_TAG, "request:" + request.toString());
            //联接并发送数据
            response = call.execute();
            checkTaskContinuous(task, "Connected|Uploaded|Responded");
            if (DEBUG) Log.d(LOG_TAG, "response:" + response.toString());
            //响应码
            int responseCode = response.code();
            // The code is recorded before processResponse, so a task that then fails with
            // ERROR_SERVER still carries its HTTP status.
            task.setHttpCode(responseCode);
            if (mListener != null) {
                mListener.onConnectResponse(this, task, responseCode);
            }
            //处理返回结果
            processResponse(responseCode, response, task);
            //成功
            retval = 1;
        } catch( EngineException ee ) {
            ee.printStackTrace();
            // Cancellation is reported through onCancel only, not onError, and never triggers the
            // domain fallback.
            if (ee.engineError == EngineError.ERROR_CANCEL) {
                if (mListener != null) {
                    mListener.onCancel(this, task);
                }
                retval = 3;
                return retval;
            }
            if (DEBUG) Log.w(LOG_TAG, "executeHttpTask EngineException", ee);
            if (mListener != null) {
                mListener.onError(this, task, ee.engineError, ee);
            }

            // 连接失败，尝试切换备用域名
            if (ee.engineError == EngineError.ERROR_CONNECT && !task.getIgnoreFallback()) {
                FallbackManager.getInstance().switchDomain();
            }
            retval = 2;
        } catch (Throwable e) {
            //未知异常
            if (DEBUG) Log.w(LOG_TAG, "executeHttpTask Exception", e);
            if (mListener != null) {
                mListener.onError(this, task, EngineError.ERROR_UNKNOWN, e);
            }
            // OkHttp3下载任务失败，尝试切换备用域名
            if ((e instanceof UnknownHostException
                    || e instanceof SocketTimeoutException
                    || e instanceof ConnectException)
                    && !task.getIgnoreFallback()) {
                FallbackManager.getInstance().switchDomain();
            }
            retval = 2;
        } finally {
            // Closing the Response releases its body and returns the connection to OkHttp's pool.
            // The disconnect state is sent only when a response was actually obtained.
            if (response != null) {
                //关闭InputStream和Connection等相关内容
                response.close();
                if (mListener != null) {
                    mListener.onConnectionStateChanged(this, task, HttpNet.NetState.STATE_DISCONNECT);
                }
            }
            //任务返回结果
            task.setStatus(AbstractHttpTask.Status.FINISHED);
            if (mListener != null) {
                mListener.onTaskFinished(this, task);
            }
        }
        return retval;
    }

    /**
     * config Request
     *
     * @param task HttpTask
     * @return Request
     */
    private Request getRequest(AbstractHttpTask task)
            throws EngineException {
        // Parsing with java.net.URL first lets a bad URL fail as ERROR_MALFORMEDURL instead of an
        // OkHttp IllegalArgumentException.
        URL url;
        try {
            //URL字符串正确
            url = new URL(task.getUrl());
        } catch (MalformedURLException e) {
            throw new EngineException(EngineError.ERROR_MALFORMEDURL, "url err:" + e.getMessage(), e);
        }
        //忽略证书的情况下会改变OkHttpClient实例
        if (IS_IGNORE_CERT && url.getProtocol().equals("https")){
            setDebugIgnoreHttps();
        }

        // Must run before the Call is created in executeHttpTask, since the Call captures the
        // client instance in effect at that moment.
        changeOkHttpTimeOut(task);

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        //配置请求头
        Map<String, String> headers = task.getHeaders();
        // header() replaces rather than appends, so each task header name ends up with exactly one
        // value.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

        //设置内容
        if (task.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            HashMap<String, Object> formParams = task.getFormParams();
            // An absent or empty form map selects a raw body. Example: no Content-Type header and
            // content {"a":1} is sent as application/json; charset=utf-8.
            if (formParams == null || formParams.size() <= 0) {
                String mediaType =null;
                if (null != headers) {
                    mediaType = (String) task.getHeaders().get("Content-Type");
                }
                if (TextUtils.isEmpty(mediaType)) {
                    mediaType = "application/json; charset=utf-8";
                }
                // A POST without content sends an empty body.
                RequestBody body = RequestBody.create(MediaType.parse(mediaType), task.getContent() == null ? new byte[0] : task.getContent());
                builder.post(body);
            } else {
                // A non-empty form map builds a multipart/form-data body.
                MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
                requestBodyBuilder.setType(MultipartBody.FORM);
                for (String key : formParams.keySet()) {
                    Object value = formParams.get(key);
                    if (value instanceof HttpTaskFilePart) {
                        HttpTaskFilePart filePart = (HttpTaskFilePart) value;
                        // File parts that report isAble() false are left out of the body entirely,
                        // without an error.
                        if (filePart.isAble()) {
                            requestBodyBuilder.addFormDataPart(key, filePart.getParamValue(), filePart.createRequestBody());
                        }
                    } else {
                        // Every other value is sent as a text field using its toString() form.
                        requestBodyBuilder.addFormDataPart(key, value.toString());
                    }
                }
                // Set after the task headers, so it replaces any Content-Type the task supplied
                // for this request.
                builder.header("Content-Type", "multipart/form-data");
                builder.post(requestBodyBuilder.build());
            }
        }
        return builder.build();
    }

    /**
     * 读取超时和连接超时实时设置
     */
    private int curConnectTimeOut = DEFAULT_HTTP_CONNECT_TIME_OUT;
    private int curReadTimeOut = DEFAULT_HTTP_READ_TIME_OUT;
    private int curWriteTimeOut = DEFAULT_HTTP_WRITE_TIME_OUT;

    /**
     * Timeouts are in seconds and live on the shared client. Example: current values 15/15/15 and
     * a task asking for 30/15/15 builds a new client. The next task with 30/15/15 reuses it, and
     * one returning to 15/15/15 triggers another rebuild.
     */
    private void changeOkHttpTimeOut(AbstractHttpTask task) {
        //如果都相同就不改了
        int newConnectTimeOut = task.getConnectionTimeOut();
        int newReadTimeOut = task.getReadTimeOut();
        int newWriteTimeOut = task.getWriteTimeOut();
        if(newConnectTimeOut == curConnectTimeOut &&
                newReadTimeOut == curReadTimeOut &&
                newWriteTimeOut == curWriteTimeOut){
            return;
        }
        // newBuilder keeps the existing dispatcher, connection pool, DNS and SSL settings, so only
        // the timeouts change.
        OkHttpClient.Builder builder = mClient.newBuilder();
        curConnectTimeOut = newConnectTimeOut;
        builder.connectTimeout(curConnectTimeOut, TimeUnit.SECONDS);
        curReadTimeOut =  newReadTimeOut;
        builder.readTimeout(curReadTimeOut, TimeUnit.SECONDS);
        curWriteTimeOut =  newWriteTimeOut;
        builder.writeTimeout(newWriteTimeOut,TimeUnit.SECONDS);
        mClient = builder.build();
    }

    /**
     * https证书及主机名校验使用系统默认实现
     */
    private void setDebugIgnoreHttps() {
        //证书信任管理器（这个相当于一个过滤器，在创建套接字工厂的时候传入，用于过滤http请求的证书是否有效，这里使用系统默认的证书信任管理器）
        X509TrustManager trustManager = null;
        //定制个SSLSocketFactory对象，并传递相关需要的参数（这里传递一个证书信任管理器）
        // 第一個參數是授權的密鑰 第二個參數是授權的證書，第三個參數是安全的隨機數
        SSLContext sslContext = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{ trustManager }, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // If the trust manager or context could not be created, the exceptions above were only
        // printed and mClient is left unchanged.
        if (sslContext == null || trustManager == null) {
            return;
        }
        SSLSocketFactory ssf = sslContext.getSocketFactory();

        //配置好HostnameVerifier
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        OkHttpClient.Builder builder = mClient.newBuilder();
        builder.sslSocketFactory(ssf);
        builder.hostnameVerifier(hostnameVerifier);
        mClient = builder.build();
    }

    /**
     * 检测任务状态
     * @param task
     * @param stage
     * @throws EngineException
     */
    private void checkTaskContinuous(AbstractHttpTask task, String stage)
        throws EngineException {
        // A stopped engine cancels every task at its next checkpoint, not just the tasks that were
        // cancelled individually. The stage string only labels where the cancel was noticed.
        if (!mIsRunning || task.isCancel()) {
            throw new EngineException(EngineError.ERROR_CANCEL,
                "cancel execute after: " + stage);
        }
    }

    /**
     * 任务准备阶段
     * @param task
     */
    private void setupHttpTask(AbstractHttpTask task) {
        // onSetup runs before the listener hears onTaskSetup, so a listener sees the task after
        // its own setup has been applied.
        task.onSetup();
        if (mListener != null) {
            mListener.onTaskSetup(this, task);
        }
    }

    /**
     * 尝试使用缓存返回数据
     * @param task
     * @return
     */
    private boolean tryHitResponseCache(AbstractHttpTask task) {
        // On a hit, onDownloadStart and onDownloadData have already fired inside
        // readFromResponseCache, so completion is reported here with the cached flag true.
        if (readFromResponseCache(task)) {
            if (mListener != null) {
                mListener.onDownloadComplete(this, task, true);
            }
            return true;
        }
        return false;
    }

    /**
     * 从响应缓存读取数据
     * @param task
     * @return 是否命中缓存
     */
    public boolean readFromResponseCache(AbstractHttpTask task) {
        // Caching applies only when it is globally enabled, enabled on the task, the method is GET
        // and a default cache exists. Any failed condition is a plain miss that is not counted.
        if (!CommonConfig.CacheConfig.enable) {
            return false;
        }
        if (!task.isResponseCacheEnabled()) {
            return false;
        }
        if (task.getMethod() != HttpNet.HttpMethod.METHOD_GET) {
            return false;
        }
        ResponseCache cache = ResponseCache.defaultCache();
        if (cache == null) {
            return false;
        }
        ResponseCache.CacheReader inputStream =
            cache.beginReadCache(task.getUrl(), task.getCacheTtl());
        if (inputStream == null) {
            // Only lookups that reached the cache and found no usable entry for this URL and TTL
            // increase missCount.
            cache.missCount++;
            return false;
        }
        if (mListener != null) {
            mListener.onDownloadStart(this, task, true);
        }
        try {
            int read = 0;
            byte[] buffer = new byte[16384];
            // Reading stops on 0 or -1. The cache reader's chunks are passed to listeners in the
            // same 16 KB buffer, which is reused between callbacks.
            while ((read = inputStream.read(buffer)) > 0) {
                if (mListener != null) {
                    mListener.onDownloadData(this, task, buffer, read, true);
                }
            }
            cache.hitCount++;
            task.setHitResponseCache(true);
            return true;
        } catch (Throwable e) {
            // A read failure deletes the entry and falls through to the network. Listeners may
            // already have received part of the cached data, with onDownloadStart fired.
            cache.removeCache(task.getUrl());
            e.printStackTrace();
            return false;
        } finally {
            // Runs on hit, failure and exception alike, so the reader handed out by beginReadCache
            // is always returned to the cache.
            cache.endReadCache(inputStream);
        }
    }

    /**
     * 根据返回结果进行处理
     * @param responseCode
     * @param response
     * @param task
     * @throws EngineException
     */
    private void processResponse(int responseCode, Response response, AbstractHttpTask task)
        throws EngineException {
        // Every status code's body is read before an error is thrown, so error bodies still reach
        // onDownloadData listeners; only a complete 200 body is written to the cache.
        switch (responseCode) {
        // 206 partial content is delivered like 200, but downloadData caches only 200 bodies, so
        // ranges never overwrite a full cached copy.
        case 200:
        case 206:
            if (mListener != null) {
                mListener.onDownloadStart(this, task, false);
            }
            downloadData(task, response);
            if (mListener != null) {
                mListener.onDownloadComplete(this, task, false);
            }
            break;
        case 401:
        case 404:
        case 500:
        case 501:
        case 502:
        case 503:
        case 504:
            // These codes still stream their body to onDownloadData with cached=false, then fail
            // the task with ERROR_SERVER. No onDownloadStart or onDownloadComplete is sent.
            downloadData(task, response);
            throw new EngineException(EngineError.ERROR_SERVER, "svr err:" + responseCode);
        default:
            // Any other status, for example 204 or 403, is also drained and then reported as
            // ERROR_UNKNOWN_RESPONSE.
            downloadData(task, response);
            throw new EngineException(EngineError.ERROR_UNKNOWN_RESPONSE,
                "unknown code:" + responseCode);
        }
    }

    /**
     * 下载返回的数据
     * @param task 任务
     * @param response 响应
     * @throws EngineException
     */
    private void downloadData(AbstractHttpTask task, Response response) throws EngineException {
        InputStream inputStream = null;
        ResponseCache.CacheWriter outputStream = null;
        // Caching is decided from the status code before reading, so only 200 bodies of
        // cache-eligible GET tasks are written.
        ResponseCache responseCache = response.code() == 200 ? needWriteCache(task) : null;
        try {
            inputStream = response.body().byteStream();
            if (inputStream != null) {
                checkTaskContinuous(task, "Pre-Download");
                int readBytes = 0;
                byte[] buffer = new byte[16384];
                String encoding = response.header("Content-Encoding");
                // OkHttp removes Content-Encoding when it decompresses transparently itself. The
                // header is still present only when the body arrives compressed, for example when
                // the task set its own Accept-Encoding.
                boolean isGzipEncoded = (encoding != null && encoding.contains("gzip"));
                //解压
                if (isGzipEncoded) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                //写入缓存
                if (responseCache != null) {
                    // The cache writer is opened only after the pre-download cancel check, so a
                    // task cancelled before download never creates a cache entry.
                    outputStream = responseCache.beginWriteCache(task.getUrl(), task.getCacheTtl());
                }
                //读取数据
                while ((readBytes = inputStream.read(buffer)) != -1) {
                    // The byte count is added before the cancel check, so a cancelled task's
                    // length includes the last chunk read even though listeners never receive it.
                    task.increaseDataLength(readBytes);
                    checkTaskContinuous(task, "Downloading");
                    if (mListener != null) {
                        mListener.onDownloadData(this, task, buffer, readBytes, false);
                    }
                    if (outputStream != null) {
                        outputStream.write(buffer, 0, readBytes);
                    }
                }
                // 下载完毕，flush缓存
                if (outputStream != null) {
                    // Commit happens only after the stream reached -1. A cancel or error mid-body
                    // leaves the entry uncommitted.
                    outputStream.commit();
                }
            }
        } catch (IOException e) {
            if (DEBUG) Log.w(LOG_TAG, "download IOException", e);
            if (responseCache != null) {
                // A partial body must not survive as a cache entry. The I/O failure is rethrown as
                // ERROR_DOWNLOAD, which does not trigger a domain fallback.
                responseCache.removeCache(task.getUrl());
            }
            throw new EngineException(EngineError.ERROR_DOWNLOAD, "dld_ioe:" + e.getMessage(), e);
        } finally {
            //及时关闭
            if (responseCache != null) {
                // Called even when beginWriteCache was never reached, in which case outputStream
                // is null.
                responseCache.endWriteCache(outputStream);
            }
            if (inputStream != null) {
                // Closing the outer stream also closes the wrapped body stream when gzip was
                // applied. Response.close in executeHttpTask then releases the connection.
                Utils.closeQuietly(inputStream);
            }
        }
    }

    /**
     * 获取缓存写的对象
     *
     * @param task 当前网络请求的数据
     * @return ResponseCache
     */
    public ResponseCache needWriteCache(AbstractHttpTask task) {
        // Uses the same gates as readFromResponseCache, so a response is written only where a
        // later lookup could hit it.
        if (!CommonConfig.CacheConfig.enable) {
            return null;
        }
        if (task.getMethod() != HttpNet.HttpMethod.METHOD_GET) {
            return null;
        }
        if (!task.isResponseCacheEnabled()) {
            return null;
        }
        ResponseCache responseCache = ResponseCache.defaultCache();
        if (responseCache == null) {
            return null;
        }
        return responseCache;
    }


    /**********************************************************
     * 任务调度
     **********************************************************/
    @Override
    public void performHttpTask(AbstractHttpTask task) {
        // Null or already-cancelled tasks are dropped silently, with no listener callback and no
        // status change.
        if (task == null) {
            return;
        }
        if (task.isCancel()) {
            return;
        }
        AbstractHttpTask.Status status = task.getStatus();
        //check status
        switch (status) {
        case RUNNING:
            throw new IllegalStateException("Cannot execute task:"
                + " the task is already running.");
        case FINISHED:
            throw new IllegalStateException("Cannot execute task:"
                + " the task has already been executed "
                + "(a task can be executed only once)");
        case PENDING:
            break;
        }

        // RUNNING is set on the submitting thread before queuing, so a second submit of the same
        // task is rejected even while the first is still waiting in the pool.
        task.setStatus(AbstractHttpTask.Status.RUNNING);
        TaskRunnable taskRunnable = new TaskRunnable(this, task);

        // Only priority exactly 1 uses the unbounded pool. Every other value shares the 4 default
        // threads.
        if (task.getPriority() == 1) {
            if (DEBUG)
                Log.d(LOG_TAG, "execute task in mHighPriorityThreadPool, task=" + task.getClass());
            mHighPriorityThreadPool.execute(taskRunnable);
        } else {
            if (DEBUG)
                Log.d(LOG_TAG, "execute task in mDefaultThreadPool, task=" + task.getClass());
            mDefaultThreadPool.execute(taskRunnable);
        }
    }

    /**
     * 异步延时执行任务
     *
     * @param delay    延时毫秒数
     * @param httpTask 任务
     */
    @Override
    public void performHttpTask(final AbstractHttpTask httpTask, long delay) {
        // A positive delay posts the submit to the handler from Utils.getUiHandler, so the status
        // checks happen when the delay ends, not now. A delay of 0 or less submits immediately.
        if (delay > 0) {
            Utils.getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttp3Engine.this.performHttpTask(httpTask);
                }
            }, delay);
        } else {
            OkHttp3Engine.this.performHttpTask(httpTask);
        }
    }

    @Override
    public void runHttpTask(AbstractHttpTask task) {
        // Same checks as performHttpTask, but the whole request, including the blocking network
        // call, runs on the calling thread before this method returns.
        if (task == null) {
            return;
        }
        if (task.isCancel()) {
            return;
        }
        AbstractHttpTask.Status status = task.getStatus();
        //check status
        switch (status) {
        case RUNNING:
            throw new IllegalStateException("Cannot execute task:"
                + " the task is already running.");
        case FINISHED:
            throw new IllegalStateException("Cannot execute task:"
                + " the task has already been executed "
                + "(a task can be executed only once)");
        case PENDING:
            break;
        }

        task.setStatus(AbstractHttpTask.Status.RUNNING);
        if (DEBUG) Log.d(LOG_TAG, "execute task in UI, task=" + task.getClass());
        TaskRunnable taskRunnable = new TaskRunnable(this, task);
        taskRunnable.run();
    }

    @Override
    public String getDisplayName() {
        // Returns the same fixed string as getName.
        return "OkHttp3";
    }

    @Override
    public String getLogTag() {
        // Combines "HTTP_" with the class's simple name.
        return LOG_TAG;
    }

    @Override
    public String getName() {
        // Returns the fixed engine identifier "OkHttp3".
        return "OkHttp3";
    }
}
