/*
 * Process-wide singleton that chooses an OkHttp-based engine, sets global defaults, and relays
 * engine events to each task's HttpTaskListener. init must run before startHttpTask or
 * runHttpTask, because mEngine stays null until then. Engine setup reaches onTaskStart, errors
 * reach onTaskFailure with the throwable's message, data chunks reach onReceivedData, and download
 * completion reaches onTaskSuccess. The remaining engine callbacks only log or do nothing.
 */
package com.sf.network.http;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.engine.EngineError;
import com.sf.network.http.engine.EngineListener;
import com.sf.network.http.engine.HttpNet;
import com.sf.network.http.engine.OkHttp3Engine;
import com.sf.network.http.engine.OkHttpEngine;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.fallback.TimeOutDns;

/**
 * Http请求服务管理，负责请求的调度
 *
 */
public class HttpTaskManager implements EngineListener {
    private static final String LOG_TAG = "HTTP_HttpTaskManager";

    public static final int ENGINE_OKHTTP_2 = 1;

    public static final int ENGINE_OKHTTP_3 = 2;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HttpTaskManager sInstance;

    private AbstractHttpTaskEngine mEngine;

    /**
     * Stays ENGINE_OKHTTP_2 unless init selects 2.
     */
    private int mEngineType = ENGINE_OKHTTP_2;

    private HttpTaskManager() {
    }

    /**
     * Any unrecognised type falls back to the OkHttp 2 engine.
     */
    private AbstractHttpTaskEngine newEngine() {
        switch (mEngineType) {
            case ENGINE_OKHTTP_2:
                return new OkHttpEngine();
            case ENGINE_OKHTTP_3:
                return new OkHttp3Engine();
            default:
                return new OkHttpEngine();
        }
    }

    public static HttpTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpTaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns "NaN" until init has created an engine.
     */
    public String getEngineName() {
        if (mEngine == null) {
            return "NaN";
        } else {
            return mEngine.getName();
        }
    }

    public String getEngineDisplayName() {
        if (mEngine == null) {
            return "NaN";
        } else {
            return mEngine.getDisplayName();
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     * @param config http配置
     */
    public void init(Context context, HttpConfig config) {
        // These static defaults apply process-wide to every engine and task that relies on them;
        // the DNS lookup timeout reuses the connect timeout.
        AbstractHttpTaskEngine.DEFAULT_HTTP_CONNECT_TIME_OUT = config.defaultConnectTimeOut;
        AbstractHttpTaskEngine.DEFAULT_HTTP_READ_TIME_OUT = config.defaultReadTimeOut;
        AbstractHttpTaskEngine.DEFAULT_HTTP_WRITE_TIME_OUT = config.defaultWriteTimeOut;
        TimeOutDns.getInstance().setTimeOut(config.defaultConnectTimeOut);
        init(context, config.isDebug, config.engineType, config.isIgnoreCert);
        // Fallback handling is initialised only when the config supplies its settings.
        if (config.fallbackInitConfig != null) {
            FallbackManager.getInstance().init(context, config.fallbackInitConfig);
        }
    }


    /**
     * 初始化
     *
     * @param context 上下文对象
     * @param isDebug 是否输出请求日志
     * @param type  内核类型, 非法值时使用ENGINE_OKHTTP_2
     * @param isIgnoreCert 是否忽略证书和校验
     */
    public void init(Context context, boolean isDebug, int type, boolean isIgnoreCert) {
        AbstractHttpTaskEngine.IS_DEBUG = isDebug;
        AbstractHttpTaskEngine.IS_IGNORE_CERT = isIgnoreCert;
        // Timing output follows the same debug switch as logging.
        AbstractHttpTaskEngine.DEBUG_TIME = isDebug;
        // Only 1 and 2 are accepted; for example 0 or 3 selects ENGINE_OKHTTP_2.
        if (type <= 0 || type >= 3) {
            mEngineType = ENGINE_OKHTTP_2;
        } else {
            mEngineType = type;
        }
        // Each init call replaces mEngine with a new engine registered to this manager.
        mEngine = newEngine();
        mEngine.setEngineListener(this);
        mEngine.startEngine(context);
    }

    /**
     * 启动网络请求任务
     * @param task the task
     */
    public void startHttpTask(AbstractHttpTask task) {
        // A delay of 0 asks the engine to perform the task without waiting.
        mEngine.performHttpTask(task, 0);
    }

    /**
     * 启动网络请求任务
     * @param task the task
     * @param delayMs 延迟启动的毫秒数
     */
    public void startHttpTask(AbstractHttpTask task, long delayMs) {
        mEngine.performHttpTask(task, delayMs);
    }

    /**
     * 运行网络请求任务
     * 此方法不能在UI线程执行
     * @param task 任务
     * @throws IllegalStateException 若在UI线程中执行, 则会抛出异常
     */
    public void runHttpTask(AbstractHttpTask task) {
        // runHttpTask executes the task on the caller's thread, so it is refused on the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("You should not run the http task on main thread!");
        }
        mEngine.runHttpTask(task);
    }

    /**
     * 取消网络请求任务
     * @param task the task
     */
    public void cancelHttpTask(AbstractHttpTask task) {
        if (task != null) {
            // A null task is ignored; cancellation is left to the task itself, which
            // HttpRequestTask checks before each callback.
            task.cancel();
        }
    }

    @Override
    public void onTaskSetup(AbstractHttpTaskEngine engine, AbstractHttpTask task) {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            // Start and end times are recorded only in debug mode, so the cost logged at
            // completion is meaningful only then.
            task.setStartTime(System.currentTimeMillis());
            Log.d(LOG_TAG, "task <<" + task.getUrl() + ">> start time:" + task.getStartTime());
        }
        HttpTaskListener listener = task.getListener();
        if (listener != null) {
            listener.onTaskStart(task);
        }
    }

    @Override
    public void onError(AbstractHttpTaskEngine engine, AbstractHttpTask task, EngineError error, Throwable e) {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            Log.d(LOG_TAG, "task <<" + task.getUrl() + ">> onError errorCode:" + error
                    + " httpCode:" + task.getHttpCode());
            Log.d(LOG_TAG, "task <<" + task.getUrl() + ">> " + e.getMessage());
            e.printStackTrace();
        }
        HttpTaskListener listener = task.getListener();
        if (listener != null) {
            // The throwable must be non-null, because its message is read even when debug logging
            // is off.
            listener.onTaskFailure(task, error, e.getMessage());
        }
    }

    @Override
    public void onDownloadData(AbstractHttpTaskEngine engine, AbstractHttpTask task, byte[] bs, int readLen,
                               boolean canceled) {
        HttpTaskListener listener = task.getListener();
        if (listener != null) {
            // The canceled flag is not checked here, so data is forwarded even for a cancelled
            // task.
            listener.onReceivedData(task, bs, readLen);
        }
    }

    @Override
    public void onDownloadComplete(AbstractHttpTaskEngine engine, AbstractHttpTask task, boolean canceled) {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            task.setEndTime(System.currentTimeMillis());
            Log.d(LOG_TAG,
                    "task <<" + task.getUrl() + " >> cost time:" + (task.getEndTime() - task.getStartTime()));
        }
        HttpTaskListener listener = task.getListener();
        if (listener != null) {
            // Engine completion is treated as success; HttpRequestTask then checks its own
            // recorded error code before reporting success.
            listener.onTaskSuccess(task);
        }
    }


    @Override
    public void onConnectionStateChanged(AbstractHttpTaskEngine engine, AbstractHttpTask task,
                                         HttpNet.NetState state) {
        HttpNet.NetState currState = HttpNet.NetState.STATE_CONNECTED;
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            // Only logs the new state's ordinal; the state is not passed to task listeners.
            Log.d(LOG_TAG, "task <<" + task.getUrl() + ">> onConnectionStateChanged:" + state.ordinal());
        }
    }

    @Override
    public void onTaskFinished(AbstractHttpTaskEngine engine, AbstractHttpTask task) {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            Log.d(LOG_TAG, "task <<" + task.getUrl() + ">> onTaskFinished");
        }
    }

    /**
     * Cancel, response code, download start, task start and upload callbacks are left empty and
     * are not forwarded to task listeners.
     */
    @Override
    public void onCancel(AbstractHttpTaskEngine engine, AbstractHttpTask task) {
    }

    @Override
    public void onConnectResponse(AbstractHttpTaskEngine engine, AbstractHttpTask task, int httpCode) {
    }

    @Override
    public void onDownloadStart(AbstractHttpTaskEngine engine, AbstractHttpTask task, boolean canceled) {
    }

    @Override
    public void onTaskStart(AbstractHttpTaskEngine engine, AbstractHttpTask task) {
    }

    @Override
    public void onUploadComplete(AbstractHttpTaskEngine engine, AbstractHttpTask task) {
    }

    @Override
    public void onUploadData(AbstractHttpTaskEngine engine, AbstractHttpTask task, long readLen,
                             long totalLen) {
    }
}
