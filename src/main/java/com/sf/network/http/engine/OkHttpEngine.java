/*
 * Runs HTTP tasks through OkHttp's HttpURLConnection adapter in a fixed sequence of stages: setup,
 * an optional response-cache read, opening and configuring the connection, connect, POST upload,
 * reading the response code, and downloading the body. Tasks enter through performHttpTask, which
 * marks them RUNNING and hands a TaskRunnable to one of two thread pools, or through runHttpTask,
 * which runs on the caller's thread; both end in executeHttpTask. Between stages,
 * checkTaskContinuous aborts when the engine stops or the task is cancelled, and the shared
 * mListener hears of each transition. Complete GET 200 bodies stream into the shared
 * ResponseCache, and connection failures ask FallbackManager to switch domain.
 */
package com.sf.network.http.engine;

import android.util.Log;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.utils.CommonConfig;
import com.sf.network.http.utils.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.internal.tls.SSLSocketFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;

public final class OkHttpEngine extends AbstractHttpTaskEngine {
    private final static String LOG_TAG = "HTTP_OkHttpEngine";
    /**
     * Mirrors the base-class debug switch; it gates only logging here, while openConnection reads
     * IS_DEBUG directly for its HTTPS setup.
     */
    private final static boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;
    /**
     * One client serves every task on both pools, so SSL settings changed by setDebugIgnoreHttps
     * apply to all later connections.
     */
    private OkHttpClient mClient;
    private ExecutorService mDefaultThreadPool = null;
    private ExecutorService mHighPriorityThreadPool = null;

    /**
     * Ordinary tasks share four worker threads, so a fifth waits in the queue; the cached pool
     * creates threads on demand, so priority-1 tasks never wait behind that queue.
     */
    public OkHttpEngine() {
        mDefaultThreadPool = Executors.newFixedThreadPool(4, new NetworkThreadFactory("NetworkPool"));
        mHighPriorityThreadPool = Executors.newCachedThreadPool(new NetworkThreadFactory("NetworkPool-HP"));
        mClient = new OkHttpClient();
    }

    @Override
    public String getDisplayName() {
        return "OkHttp";
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public String getName() {
        return "OkHttp";
    }

    //-------------Logic

    private void addHeaders(AbstractHttpTask task) {
        // Uses addRequestProperty rather than set, so a header name already present on the
        // connection gains an extra value instead of being replaced; it must run after
        // openConnection has stored the connection on the task.
        for (Map.Entry<String, String> entry : task.getHeaders().entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            task.getConnection().addRequestProperty(name, value);
        }
    }

    /**
     * The entity's length wins over the raw byte content when both exist. The result feeds the
     * Content-Length header and the upload progress report; 0 means there is no body at all.
     */
    private long getDataLength(AbstractHttpTask task) {
        HttpEntity httpEntity = task.getHttpEntity();
        if (httpEntity != null) {
            return httpEntity.getContentLength();
        }
        byte[] content = task.getContent();
        if (content != null) {
            return content.length;
        }
        return 0;
    }

    //-------------Stage1:Setup
    private void setupHttpTask(AbstractHttpTask task) {
        // The task's own hook runs before the listener, so a listener already sees whatever the
        // task prepared.
        task.onSetup();
        if (mListener != null) {
            mListener.onTaskSetup(this, task);
        }
    }

    //-------------Stage2:Check cache
    // return true if hit response cache
    private boolean tryHitResponseCache(AbstractHttpTask task) {
        // A cache hit has already streamed its data to the listener inside readFromResponseCache,
        // so only the completion callback is left to send here, flagged as coming from the cache.
        if (readFromResponseCache(task)) {
            if (mListener != null) {
                mListener.onDownloadComplete(this, task, true);
            }
            return true;
        } else {
            return false;
        }
    }

    //-------------Stage3:OpenConnection
    private HttpURLConnection openConnection(AbstractHttpTask task) throws EngineException {
        URL url;

        // A bad URL becomes ERROR_MALFORMEDURL; executeHttpTask reports it as an ordinary error,
        // and this code never triggers a domain fallback.
        try {
            url = new URL(task.getUrl());
        } catch (MalformedURLException e) {
            throw new EngineException(EngineError.ERROR_MALFORMEDURL, "url err:" + e.getMessage(), e);
        }

        // Only in debug builds, and only for https URLs, the shared client's SSL setup is replaced
        // before the connection is opened.
        if (IS_DEBUG) {
            String scheme = url.getProtocol();
            if (scheme.equals("https")) {
                setDebugIgnoreHttps();
            }
        }

        // The task keeps the connection so that addHeaders, uploadData and downloadData can reach
        // it later without it being passed along.
        HttpURLConnection connection = mClient.open(url);

        task.setConnection(connection);
        return connection;
    }

    private void setDebugIgnoreHttps() {
        // Use the platform's default trust managers for certificate chains
        SSLContext sc = null;

        try {
                // init with null key and trust managers makes the context fall back to the
                // provider's defaults; a fresh SecureRandom seeds it.
                sc = SSLContext.getInstance("SSL");
                sc.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // The context's socket factory is passed through this wrapper and read back out, and only
        // the plain factory reaches the client.
        SSLSocketFactory socketFactory = new SSLSocketFactory();
        socketFactory.setSSLSocketFactory(sc.getSocketFactory());

        // The platform's default hostname verifier is installed on the shared client, so host
        // checking follows the standard HttpsURLConnection behaviour.
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

        mClient.setSslSocketFactory(socketFactory.getSSLSocketFactory());
        mClient.setHostnameVerifier(hv);
    }

    //-------------Stage4:Setup http connection

    private void setConnectionParams(HttpURLConnection connection, AbstractHttpTask task) throws ProtocolException {
        // Task timeouts are in seconds and the connection wants milliseconds; for example, a
        // 15-second timeout becomes 15000.
        int connectionTimeOut = task.getConnectionTimeOut();
        int readTimeOut = task.getReadTimeOut();

        connection.setConnectTimeout(connectionTimeOut * 1000);
        connection.setReadTimeout(readTimeOut * 1000);

        // Only POST enables output and switches off caching; other methods keep the connection's
        // defaults, and a GET sends no body.
        if (task.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            if (!task.isGzipPostContent()) {    //如果gzip压缩了，就不指定Content-Length,让HttpURLConnection自动传递chunked
                connection.setRequestProperty("Content-Length", String.valueOf(getDataLength(task)));
            }
        }
    }

    //-------------Stage5:Connect
    private void connectHttpConnection(HttpURLConnection connection, AbstractHttpTask task) throws EngineException {
        // CONNECTING is reported before the blocking connect call, and CONNECTED only if it
        // succeeds; an IOException becomes ERROR_CONNECT, which can trigger a domain switch in
        // executeHttpTask.
        if (mListener != null) {
            mListener.onConnectionStateChanged(this, task, HttpNet.NetState.STATE_CONNECTING);
        }

        try {
            connection.connect();
        } catch (IOException e) {
            throw new EngineException(EngineError.ERROR_CONNECT, "cnt_ioe:" + e.getMessage(), e);
        }

        if (mListener != null) {
            mListener.onConnectionStateChanged(this, task, HttpNet.NetState.STATE_CONNECTED);
        }
    }

    //-------------Stage6:Upload
    private void uploadPostContent(AbstractHttpTask task) throws EngineException {
        // Non-POST tasks skip both the upload and the onUploadComplete callback.
        if (task.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            uploadData(task, task.isGzipPostContent());

            if (mListener != null) {
                mListener.onUploadComplete(this, task);
            }
        }
    }

    //-------------Stage7:Get response
    private int getResponseCode(HttpURLConnection connection, AbstractHttpTask task) throws EngineException {
        int responseCode = 0;

        try {
            // On HttpURLConnection this call also finishes sending the request and reads the
            // status line, so errors here surface as ERROR_RESPONSE instead of ERROR_CONNECT.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            throw new EngineException(EngineError.ERROR_RESPONSE, "rsp_ioe:" + e.getMessage(), e);
        }

        // The code is stored on the task before the listener is told, so the listener can read it
        // back from the task.
        task.setHttpCode(responseCode);
        if (DEBUG) {
            Log.d(LOG_TAG, "responseCode:" + responseCode);
        }

        if (mListener != null) {
            mListener.onConnectResponse(this, task, responseCode);
        }

        return responseCode;
    }

    //-------------Stage8:Deal with response
    private void processResponse(int responseCode, AbstractHttpTask task) throws EngineException {
        // Every branch reads the body, so error pages also reach the listener; only 200 and 206
        // complete normally. Redirect and other codes fall to default and fail as an unknown
        // response.
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                //Download data.
                if (mListener != null) {
                    mListener.onDownloadStart(this, task, false); //Not from cache
                }

                downloadData(task, responseCode);

                if (mListener != null) {
                    mListener.onDownloadComplete(this, task, false); //Didn't hit cache
                }
                break;
            // These five server codes and 401 and 404 are grouped as ERROR_SERVER after their body
            // is drained; since this is not ERROR_CONNECT, it never causes a domain switch.
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
            case HttpURLConnection.HTTP_UNAVAILABLE:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_NOT_FOUND:
                //Download data.
                downloadData(task, responseCode);

                throw new EngineException(EngineError.ERROR_SERVER, "svr err:" + responseCode);
            default:
                //Download data.
                downloadData(task, responseCode);

                throw new EngineException(EngineError.ERROR_UNKNOWN_RESPONSE, "unknown code:" + responseCode);
        }
    }

    /**
     * Engine shutdown and task cancellation raise the same ERROR_CANCEL; the when text names the
     * last stage that completed, which helps when reading the logs.
     */
    private void checkTaskContinuous(AbstractHttpTask task, String when) throws EngineException {
        if (!mIsRunning) {
            throw new EngineException(EngineError.ERROR_CANCEL, "cancel execute after: " + when);
        }

        if (task.isCancel()) {
            throw new EngineException(EngineError.ERROR_CANCEL, "cancel execute after: " + when);
        }
    }

    /**
     * Static, so it holds the engine only through its field; a null engine or null task makes run
     * do nothing.
     */
    protected static class TaskRunnable implements Runnable {
        private final OkHttpEngine mEngine;
        private final AbstractHttpTask mHttpTask;

        public TaskRunnable(OkHttpEngine httpOfficialEngine, AbstractHttpTask task) {
            mEngine = httpOfficialEngine;
            mHttpTask = task;
        }

        @Override
        public void run() {
            if (mEngine != null && mHttpTask != null) {
                mEngine.executeHttpTask(mHttpTask);
            }
        }

    }

    //delayTimeMillis: delayed tasks are posted to the UI handler.
    @Override
    public void performHttpTask(final AbstractHttpTask httpTask, long delayTimeMillis) {
        // A delay of zero or less dispatches at once. Otherwise the call is posted to the UI
        // handler, and the cancel and status checks in the one-argument overload run only when the
        // delay ends.
        if (delayTimeMillis > 0) {
            Utils.getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    performHttpTask(httpTask);
                }
            }, delayTimeMillis);
        } else {
            performHttpTask(httpTask);
        }
    }

    @Override
    public void performHttpTask(AbstractHttpTask task) {
        // Null and cancelled tasks return silently with no listener callback and no change of
        // status.
        if (task == null) {
            return;
        }

        if (task.isCancel()) {
            return;
        }

        final AbstractHttpTask.Status status = task.getStatus();
        // Any status other than RUNNING or FINISHED is allowed to start; a second submission of
        // the same task throws here instead of running twice.
        switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)");
        }

        // First change the status to running
        task.setStatus(AbstractHttpTask.Status.RUNNING);
        // The status is set to RUNNING on the calling thread before the task is queued, so a
        // duplicate submission is rejected even while the first is still waiting in a pool.
        TaskRunnable httpTaskRunnable = new TaskRunnable(this, task);

        // Only priority exactly 1 uses the unbounded pool; every other value shares the
        // four-thread pool.
        if (task.getPriority() == 1) {
            if (DEBUG) {
                Log.d(LOG_TAG, "execute task in mHighPriorityThreadPool, task=" + task.getClass());
            }

            mHighPriorityThreadPool.execute(httpTaskRunnable);
        } else {
            if (DEBUG) {
                Log.d(LOG_TAG, "execute task in mDefaultThreadPool, task=" + task.getClass());
            }

            mDefaultThreadPool.execute(httpTaskRunnable);
        }
    }

    /**
     * Same checks and status change as performHttpTask, but the whole pipeline runs on the calling
     * thread, which blocks until the task finishes.
     */
    @Override
    public void runHttpTask(AbstractHttpTask task) {
        if (task == null) {
            return;
        }

        if (task.isCancel()) {
            return;
        }

        final AbstractHttpTask.Status status = task.getStatus();
        switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)");
        }

        // First change the status to running
        task.setStatus(AbstractHttpTask.Status.RUNNING);
        TaskRunnable httpTaskRunnable = new TaskRunnable(this, task);

        httpTaskRunnable.run();
    }

    /**
     * The returned state is 1 on success or cache hit, 2 on error, and 3 on cancel; the finally
     * block runs on every path, including the early cache-hit return.
     */
    private int executeHttpTask(AbstractHttpTask task) {
        int state = 0;  //0-init,1-ok,2-error,3-cancel
        HttpURLConnection connection = null;

        try {
            if (mListener != null) {
                mListener.onTaskStart(this, task);
            }

            checkTaskContinuous(task, "TaskStarted");

            setupHttpTask(task);        //Stage1:Setup
            checkTaskContinuous(task, "TaskSetup");

            // A cache hit returns before any connection is opened, so connection stays null and
            // the finally block sends no DISCONNECT.
            boolean hitCache = tryHitResponseCache(task);   //Stage2:Check cache
            if (hitCache) {
                state = 1;
                return state;
            }

            connection = openConnection(task);          //Stage3:OpenConnection
            // Parameters and headers must be set before connect; HttpURLConnection rejects request
            // properties once connected.
            setConnectionParams(connection, task);      //Stage4:Setup http connection
            addHeaders(task);
            checkTaskContinuous(task, "ConnectionSetup");

            connectHttpConnection(connection, task);    //Stage5:Connect
            checkTaskContinuous(task, "Connected");

            uploadPostContent(task);        //Stage6:Upload
            checkTaskContinuous(task, "Uploaded");

            int responseCode = getResponseCode(connection, task);   //Stage7:Get response
            checkTaskContinuous(task, "Responded");

            processResponse(responseCode, task);    //Stage8:Deal with response

            state = 1;
            return state;
        } catch (EngineException enfe) {
            // Cancellation gets onCancel only, never onError, and never affects fallback.
            if (enfe.engineError == EngineError.ERROR_CANCEL) {
                state = 3;
                if (mListener != null) {
                    mListener.onCancel(this, task);
                }
            } else {
                state = 2;
                if (DEBUG) {
                    Log.w(LOG_TAG, "executeHttpTask EngineException", enfe);
                }

                if (mListener != null) {
                    mListener.onError(this, task, enfe.engineError, enfe);
                }

                // Only connection failures switch domain, and a task can opt out through
                // getIgnoreFallback.
                if (enfe.engineError == EngineError.ERROR_CONNECT && !task.getIgnoreFallback()) {
                    FallbackManager.getInstance().switchDomain();
                }
            }

            return state;
        } catch (Throwable t) {
            state = 2;

            if (DEBUG) {
                Log.w(LOG_TAG, "executeHttpTask Exception", t);
            }

            if (mListener != null) {
                mListener.onError(this, task, EngineError.ERROR_UNKNOWN, t);
            }

            // Exceptions not wrapped in EngineException are reported as ERROR_UNKNOWN, but DNS
            // failures, timeouts and refused connections still switch domain unless the task opts
            // out.
            if ((t instanceof UnknownHostException  //DNS exception
                    || t instanceof SocketTimeoutException || t instanceof ConnectException)
                    && !task.getIgnoreFallback()) {
                FallbackManager.getInstance().switchDomain();
            }

            return state;
        } finally {
            // Disconnect errors are swallowed so that they cannot hide the outcome already chosen;
            // the status then becomes FINISHED before onTaskFinished, so a listener sees the final
            // state.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ignored) {
                }

                if (mListener != null) {
                    mListener.onConnectionStateChanged(this, task, HttpNet.NetState.STATE_DISCONNECT);
                }
            }

            task.setStatus(AbstractHttpTask.Status.FINISHED);
            if (mListener != null) {
                mListener.onTaskFinished(this, task);
            }
        }
    }

    /**
     * Returns the shared cache only when caching is on globally, the method is GET, and the task
     * allows caching; null means the download writes nothing to the cache.
     */
    public ResponseCache needWriteCache(AbstractHttpTask task) {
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

    public boolean readFromResponseCache(AbstractHttpTask task) {
        if (!CommonConfig.CacheConfig.enable) {
            return false;
        }

        if (!task.isResponseCacheEnabled()) {
            return false;
        }

        if (task.getMethod() != HttpNet.HttpMethod.METHOD_GET) {
            return false;
        }

        ResponseCache responseCache = ResponseCache.defaultCache();
        if (responseCache == null) {
            return false;
        }

        // The task's TTL is passed along with the URL; a null reader is counted as a miss and the
        // task goes to the network.
        ResponseCache.CacheReader cacheReader = responseCache.beginReadCache(task.getUrl(), task.getCacheTtl());
        if (cacheReader == null) {
            responseCache.missCount++;
            return false;
        }

        if (mListener != null) {
            mListener.onDownloadStart(this, task, true);
        }

        try {
            byte[] tempBuffer = new byte[16384];
            int readLen;
            // Cached bytes go to the listener in chunks of up to 16384 bytes, flagged as from
            // cache; the loop stops at the first read that returns zero or less.
            while ((readLen = cacheReader.read(tempBuffer)) > 0) {
                if (mListener != null) {
                    mListener.onDownloadData(this, task, tempBuffer, readLen, true);
                }
            }
            responseCache.hitCount++;
            task.setHitResponseCache(true);
            return true;
        } catch (Throwable t) {
            // Any failure part-way drops the entry and returns false, so the task falls back to
            // the network, though the listener may already have received part of the data.
            responseCache.removeCache(task.getUrl());
            t.printStackTrace();
            return false;
        } finally {
            // The reader is released whether the read succeeds or fails.
            responseCache.endReadCache(cacheReader);
        }
    }

    private void uploadData(AbstractHttpTask task, boolean gzipPostData) throws EngineException {
        DataOutputStream dataOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;

        try {
            HttpURLConnection connection = task.getConnection();

            //获取上传数据
            long dataLength = getDataLength(task);

            // When gzipping, the body is written through a GZIPOutputStream stacked on the
            // connection stream; finish writes the gzip trailer, and without it the server would
            // receive a truncated stream.
            if (gzipPostData) {
                dataOutputStream = new DataOutputStream(connection.getOutputStream());
                gzipOutputStream = new GZIPOutputStream(dataOutputStream);

                if (task.getHttpEntity() != null) {
                    task.getHttpEntity().writeTo(gzipOutputStream);
                    gzipOutputStream.flush();

                    gzipOutputStream.finish();
                    // 完成压缩数据为止
                } else {
                    if (task.getContent() != null) {
                        gzipOutputStream.write(task.getContent());
                        gzipOutputStream.flush();

                        gzipOutputStream.finish();
                    } else {
                        //Do nothing
                    }
                }
            } else {
                dataOutputStream = new DataOutputStream(connection.getOutputStream());

                if (task.getHttpEntity() != null) {
                    task.getHttpEntity().writeTo(dataOutputStream);
                    dataOutputStream.flush();
                } else {
                    if (task.getContent() != null) {
                        dataOutputStream.write(task.getContent());
                        dataOutputStream.flush();
                    } else {
                        //Do nothing
                    }
                }
            }

            // Cancellation is checked after the body has been written, so a cancelled upload still
            // sends its data but skips the progress callback.
            checkTaskContinuous(task, "Post-Upload");

            if (mListener != null) {
                // Progress is reported once, as complete, using the uncompressed length from
                // getDataLength, even when gzip made the bytes on the wire fewer.
                mListener.onUploadData(this, task, dataLength, dataLength);
            }
        } catch (IOException e) {
            if (DEBUG) {
                Log.w(LOG_TAG, "upload IOException", e);
            }

            throw new EngineException(EngineError.ERROR_UPLOAD, "upload err:" + e.getMessage(), e);
        } finally {
            // The data stream is closed before the gzip wrapper, so the wrapper's later close acts
            // on an already-closed stream and any IOException is only logged.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    if (DEBUG) {
                        Log.w(LOG_TAG, "upload IOException", e);
                    }
                }
            }

            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (IOException e) {
                    if (DEBUG) {
                        Log.w(LOG_TAG, "upload IOException", e);
                    }
                }
            }
        }
    }

    private void downloadData(AbstractHttpTask task, int responseCode) throws EngineException {
        // Caching applies only to GET tasks with response caching enabled both globally and per
        // task; only a complete 200 body is written to the cache.
        ResponseCache responseCache = needWriteCache(task);

        ResponseCache.CacheWriter cacheWriter = null;
        InputStream is = null;

        try {
            HttpURLConnection connection = task.getConnection();

            if (DEBUG) {
                Log.d(LOG_TAG, "HttpURLConnection responseCode:" + responseCode
                        + " getContentLength:" + connection.getContentLength()
                        + " getContentEncoding:" + connection.getContentEncoding()
                        + " getResponseMessage:" + connection.getResponseMessage()
                );
            }

            // Codes below 400 read the normal body; 400 and above read the error stream, which can
            // be null, and then the method returns with nothing downloaded.
            if (responseCode < 400) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }

            if (is == null) {
                return;
            }

            checkTaskContinuous(task, "Pre-Download");

            byte[] tempBuffer = new byte[16384];
            int readLen;

            // The body is unzipped only when the response declares gzip, so listener and cache
            // receive decoded bytes.
            String contentEncoding = connection.getHeaderField("Content-Encoding");
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                is = new GZIPInputStream(is);
            }

            // Only a 200 response opens a cache writer, so 206 partial bodies and error pages are
            // never stored.
            if (responseCache != null && responseCode == HttpURLConnection.HTTP_OK) {
                cacheWriter = responseCache.beginWriteCache(task.getUrl(), task.getCacheTtl());
            }

            // Each chunk is counted on the task, checked for cancellation, passed to the listener
            // and then written to the cache; a cancel mid-stream throws before commit, so that
            // entry is never committed.
            while ((readLen = is.read(tempBuffer)) != -1) {
                task.increaseDataLength(readLen);
                checkTaskContinuous(task, "Downloading");

                if (mListener != null) {
                    mListener.onDownloadData(this, task, tempBuffer, readLen, false);
                }

                if (cacheWriter != null) {
                    cacheWriter.write(tempBuffer, 0, readLen);
                }
            }

            if (cacheWriter != null) {
                cacheWriter.commit();
            }
        } catch (IOException e) {
            if (DEBUG) {
                Log.w(LOG_TAG, "download IOException", e);
            }

            // An I/O failure while reading drops any cache entry for the URL, then surfaces as
            // ERROR_DOWNLOAD.
            if (responseCache != null) {
                responseCache.removeCache(task.getUrl());
            }

            throw new EngineException(EngineError.ERROR_DOWNLOAD, "dld_ioe:" + e.getMessage(), e);
        } finally {
            // endWriteCache is called whenever a cache was chosen, even if no writer was opened,
            // because the code was not 200, and so it may receive null.
            if (responseCache != null) {
                responseCache.endWriteCache(cacheWriter);
            }

            if (is != null) {
                Utils.closeQuietly(is);
            }
        }
    }
}
