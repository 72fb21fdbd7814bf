/*
 * Entry point of the tracking library: it configures storage, the event maker, the report worker
 * and lifecycle listening, then sends each event through storeEvent into the current
 * QueryModelCache. A batch is saved as soon as the cache reports it full, or after closeWaitTime
 * passes with no new event, through a delayed message on the thread handler. Flush calls and the
 * crash handler close the cache first so pending events are included. The sharedInstance singleton
 * is built with no dependencies set, so init must run before tracking through it.
 */
package com.sf.gather;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArraySet;

import com.sf.commonlibrary.device.DeviceId;
import com.sf.gather.db.DBHelper;
import com.sf.gather.db.DaoImpl;
import com.sf.gather.gather.Gather;
import com.sf.gather.http.HttpReportWorker;
import com.sf.gather.http.ReportWorker;
import com.sf.gather.http.Strategy;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.QueryModel;
import com.sf.gather.model.json.JsonEventMaker;
import com.sf.gather.model.prob.ProbEventMaker;
import com.sf.gather.utils.AppUtils;
import com.sf.gather.utils.ThreadHandler;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SfGather extends Gather {

    public static final String TAG = "Tag.SfGather";
    private static final int WHAT_QUERY_CLOSE = 200;

    private DBHelper dbHelper;
    private EventTracker eventTracker;
    private QueryModelCache queryModelCache;
    private boolean autoTrack = false;
    private LifecycleCallbacks lifecycleCallbacks;
    private Set<String> filterActivities;
    private Strategy strategy;
    /**
     * Idle delay in milliseconds before a partly filled batch is closed; 10000 is ten seconds.
     */
    private long closeWaitTime = 10000;

    /**
     * Used only by the singleton holder; no dependency is set until init runs.
     */
    private SfGather() {
    }

    public SfGather(Context context, String appId, String secretCode, String serverUrl) {
        super(context, appId, secretCode);
        this.deviceId = DeviceId.getDeviceId(context);
        dbHelper = new DBHelper(context, appId);
        dao = new DaoImpl(dbHelper);
        dao.setOnSaveListener(this);
        // A server URL containing "json_data" selects JsonEventMaker; any other URL selects
        // ProbEventMaker.
        setEventMaker(serverUrl.contains("json_data") ? new JsonEventMaker(this) : new ProbEventMaker(this));
        strategy = new Strategy();
        // isHttpsSafe is true only when the URL starts with the fixed HTTPS collector prefix.
        strategy.isHttpsSafe = serverUrl.startsWith("https://collector.example");
        setReportWorker(new HttpReportWorker(context, appId, dbHelper, true, strategy, serverUrl, eventMaker));
    }

    /**
     * Same setup as the constructor above, but reports go through the ReportWorker the caller
     * supplies.
     */
    public SfGather(Context context, String appId, String secretCode, String serverUrl, ReportWorker reportWorker) {
        super(context, appId, secretCode);
        this.deviceId = DeviceId.getDeviceId(context);
        dbHelper = new DBHelper(context, appId);
        dao = new DaoImpl(dbHelper);
        dao.setOnSaveListener(this);
        setEventMaker(serverUrl.contains("json_data") ? new JsonEventMaker(this) : new ProbEventMaker(this));
        setReportWorker(reportWorker);
    }

    /**
     * The JVM initialises the holder class on first access, so the instance is created once and
     * lazily.
     */
    public static SfGather sharedInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        static final SfGather sInstance = new SfGather();
    }

    public SfGather init(Context context, String serverUrl, String appId, String secretCode) {
        // Uses the id from DeviceId.getDeviceId when the caller gives none.
        return init(context, serverUrl, appId, secretCode, DeviceId.getDeviceId(context));
    }

    /**
     * Synchronized so concurrent init calls do not interleave setup. It throws
     * IllegalArgumentException before any state changes when serverUrl or appId is null or empty.
     */
    public synchronized SfGather init(Context context, String serverUrl, String appId, String secretCode, String deviceId) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("serverUrl和appId不能为空");
        }
        this.appId = appId;
        this.secretCode = secretCode;
        // Keeps the application context, not the caller's activity, for the life of the instance.
        this.context = context.getApplicationContext();
        this.deviceId = deviceId;
        this.prefManager = new PrefManager(context, appId);
        initPref();
        // Named from TAG and appId, e.g. "Tag.SfGather-a1"; the delayed batch-close messages go
        // through this handler.
        this.threadHandler = new ThreadHandler(TAG + "-" + appId, this);
        dbHelper = new DBHelper(context, appId);
        dao = new DaoImpl(dbHelper);
        dao.setOnSaveListener(this);
        setEventMaker(serverUrl.contains("json_data") ? new JsonEventMaker(this): new ProbEventMaker(this));
        strategy = new Strategy();
        strategy.isHttpsSafe = serverUrl.startsWith("https://collector.example");
        setReportWorker(new HttpReportWorker(context, appId, dbHelper, true, strategy, serverUrl, eventMaker));
        //initTrack() 必须在初始化EventMaker后面
        initTrack();
        return this;
    }

    public SfGather setListenActivity(boolean listen) {
        // context must already be set by init or a constructor, and it is cast to Application.
        Application application = (Application) context.getApplicationContext();

        if (listen) {
            lifecycleCallbacks = new LifecycleCallbacks(this);
            // setAutoTrack:true 启动自动触发activity页面的创建/销毁等事件，必须开启
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            // Detaches the old callbacks from this gather once they are unregistered.
            lifecycleCallbacks.setGather(null);
            lifecycleCallbacks = null;
        }
        return this;
    }

    public SfGather initTrack() {
        String appVersion = AppUtils.getAppVersion(context);
        boolean isFirstInstall = prefManager.isFirstInstall();
        // On first install, device info is recorded once and the current version is stored, so the
        // version check below returns false on the same run.
        if (isFirstInstall) {
            trackDeviceInfo(false);
            prefManager.updateNotFirstInstall(appVersion);
        }

        boolean isUpDate = prefManager.isUpdateInstall(appVersion);
        // On upgrade, a stored version that differs from the running one ("1.0" stored, "1.1"
        // running) records device info as an update and stores the new version.
        if (isUpDate) {
            trackDeviceInfo(true);
            prefManager.updateInstall(appVersion);
        }
        return this;
    }

    /**
     * 记录页面的生命周期
     *
     * @param activity 调用的页面
     * @param eventid  生命周期类型
     */
    SfGather onActivityLifeInfo(Activity activity, String eventid) {
        // Lifecycle events are dropped while autoTrack is off, even if the callbacks are
        // registered.
        if (autoTrack) {
            eventTracker.onActivityLifeInfo(activity.getClass().getName(), eventid);
        }
        return this;
    }

    public SfGather onEventInfo(String clazzName, String eventid, Map<String, String> data) {
        if (autoTrack) {
            eventTracker.onEventInfo(clazzName, eventid, data);
        }
        return this;
    }

    /**
     * 记录设备信息
     *
     * @param isUpDate 是否是更新安装
     */
    public SfGather trackDeviceInfo(boolean isUpDate) {
        storeEvent(eventMaker.deviceInfo(isUpDate));
        return this;
    }

    /**
     * 记录设备异常
     *
     * @param fatal     是否是严重异常
     * @param error     异常
     * @param command   异常发生方法调用命令
     * @param sub_class 异常所在的类名
     * @param task_name 异常所在的方法名
     */
    public SfGather trackException(boolean fatal, Throwable error, String command, String sub_class, String task_name) {
        storeEvent(eventMaker.errorInfo(fatal, error, command, sub_class, task_name));
        return this;
    }

    /**
     * 记录用户自定义事件
     *
     * @param userDefine   desc
     * @param elementName  名称（元素名称，即简要描述，例如“领块”）
     * @param elementClass 分级（元素分级，例如：类别 > 品牌 > 商品，则此字段为“商品”），信息源需要根据分级填入
     * @param data         扩展字段，如果需要
     */
    public SfGather trackEvent(String userDefine, String elementName,
                               String elementClass, Map<String, String> data) {
        // Every user event is built with event id "event".
        storeEvent(eventMaker.recordEvent(userDefine, "event", elementName, elementClass, data));
        return this;
    }

    /**
     * 记录用户自定义事件
     *
     * @param userDefine 用户操作类型 如：点击、曝光、分享、收藏、搜索
     * @param target     被操作的目标（主要用于区分不同的操作对象，不区分请填null）
     * @param data       事件的属性 key-value（key出现在需要跨事件分析的事件属性中时，需要注意不要被误以为相同。建议用时加上前缀）
     */
    public SfGather trackEvent(String userDefine, Class target, Map<String, String> data) {
        // A null target records the event with no element name or class. Otherwise com.app.Foo
        // gives "Foo" and "com.app.Foo".
        if (target == null) {
            return trackEvent(userDefine, null, null, data);
        }
        return trackEvent(userDefine, target.getSimpleName(), target.getName(), data);
    }

    /**
     * 记录用户访问了哪个页面
     *
     * @param pageName 页面名称
     */
    public SfGather trackVisitPage(String pageName, String pageUrl, Map<String, String> data) {
        // Unlike lifecycle events, page visits are recorded whether or not autoTrack is on.
        eventTracker.onTrackVisit(pageName, pageUrl, data);
        return this;
    }

    /**
     * 记录用户访问了哪个页面
     *
     * @param target 页面
     */
    public SfGather trackVisitPage(Class target, Map<String, String> data) {
        // The page name is the simple class name and the page URL is the fully qualified one.
        return trackVisitPage(target.getSimpleName(), target.getName(), data);
    }

    public void storeEvent(EventEntity event) {
        // Nothing is cached while storing is disabled.
        if (isStoreAble()) {
            // Each new event cancels the pending close, so the idle wait restarts. With the
            // default wait, events at 0 s, 3 s and 5 s close the batch at 15 s.
            threadHandler.removeMessages(WHAT_QUERY_CLOSE);
            QueryModel commit = queryModelCache.fit(event);
            recordEventMake();
            // A null result means the batch still has room and a close is scheduled; otherwise the
            // full batch is saved at once.
            if (commit == null) {
                threadHandler.sendEmptyMessageDelayed(WHAT_QUERY_CLOSE, closeWaitTime);
            } else {
                save(commit);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Fires when closeWaitTime passes with no new event, so the partly filled batch is closed
        // and saved.
        if (msg.what == WHAT_QUERY_CLOSE) {
            flushQueryCache();
        }
        return false;
    }

    private void flushQueryCache() {
        QueryModel close = queryModelCache.closeOnce();
        // A null result means there is nothing to save.
        if (close != null) {
            save(close);
        }
    }

    public SfGather filterActivities(Set<String> filterActivities) {
        // Null or empty input leaves the set unchanged; names accumulate across calls and are
        // never removed.
        if (filterActivities == null || filterActivities.isEmpty()) {
            return this;
        }

        if (this.filterActivities == null) {
            // ArraySet is in android.util only from API 23 (M), so older devices use HashSet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.filterActivities = new ArraySet<>();
            } else {
                this.filterActivities = new HashSet<>();
            }
        }
        for (String activityName : filterActivities) {
            this.filterActivities.add(activityName);
        }
        return this;
    }

    @Override
    public void flushAsync() {
        // The open batch is closed first so its events are part of the flush.
        flushQueryCache();
        super.flushAsync();
    }

    @Override
    public void flushSync() {
        flushQueryCache();
        super.flushSync();
    }

    /**
     * 捕获未处理的异常，记录崩溃事件并同步flush后交给原处理器
     */
    public SfGather enableReportCrash() {
        // The previous handler is kept so the crash still reaches it after being recorded.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                DebugLoger.e(TAG, "fatal error", e);
                storeEvent(eventMaker.errorInfo(true, e, "fatal", null, null));
                // Flushes synchronously before delegating, since the previous handler may end the
                // process.
                flushSync();
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });
        return this;
    }

    /**
     * 本地最大消耗，单位B
     *
     * @param maxStorage
     */
    public void setMaxStorage(long maxStorage) {
        // The size is in bytes.
        dbHelper.setMaxSize(maxStorage);
    }

    /**
     * 本地剩余最小的磁盘空间，单位B
     *
     * @param minFreeSize
     */
    public SfGather setMinFreeSize(long minFreeSize) {
        dbHelper.setMinFreeSize(minFreeSize);
        return this;
    }

    /**
     * 是否开启页面自动统计功能
     *
     * @param autoTrack
     */
    public SfGather setAutoTrack(boolean autoTrack) {
        this.autoTrack = autoTrack;
        return this;
    }

    boolean isAutoTrack() {
        return autoTrack;
    }

    public SfGather setIdleUploadHour(int startHour, int endHour) {
        reportWorker.setWorkHour(startHour, endHour);
        return this;
    }

    public EventMaker getEventMaker() {
        return eventMaker;
    }

    public SfGather setUploadInterval(long uploadInterval) {
        reportWorker.setReportInterval(uploadInterval);
        return this;
    }

    public SfGather setMaxUploadIntervalUp(long maxUploadIntervalUp) {
        reportWorker.setMaxReportIntervalUp(maxUploadIntervalUp);
        return this;
    }

    @Override
    public void setEventMaker(EventMaker eventMaker) {
        super.setEventMaker(eventMaker);
        if (eventTracker == null) {
            eventTracker = new EventTracker(this, eventMaker);
        } else {
            eventTracker.setEventMaker(eventMaker);
        }
        // The batch cache is replaced by the new maker's own. Call setUploadBatchSize after any
        // change of maker, because it sets maxCount only on the cache current at that time.
        queryModelCache = eventMaker.getQueryModelCache();
    }

    public SfGather doSelfCount(boolean selfCount) {
        super.setDoSelfCount(selfCount);
        return this;
    }

    public SfGather doSelfCountInterval(long intervalMinute) {
        super.setSelfCountInterval(intervalMinute);
        return this;
    }

    public SfGather setMaxMemory(int maxMemory) {
        super.setMaxCache(maxMemory);
        return this;
    }

    public SfGather setUploadBatchSize(int uploadBatchSize) {
        queryModelCache.setMaxCount(uploadBatchSize);
        return this;
    }

    public SfGather setReportAble(boolean reportAble) {
        reportWorker.setReportAble(reportAble);
        return this;
    }

    public SfGather setSaveAble(boolean saveAble) {
        super.setStoreAble(saveAble);
        return this;
    }

    public SfGather setFlushInterval(long flushInterval) {
        dao.setFlushInterval(flushInterval);
        return this;
    }

    public SfGather setMaxFlushInterval(long maxFlushInterval) {
        dao.setMaxFlushInterval(maxFlushInterval);
        return this;
    }

    /**
     * In milliseconds; it applies the next time storeEvent schedules a close.
     */
    public SfGather setCloseWaitTime(long closeWaitTime) {
        this.closeWaitTime = closeWaitTime;
        return this;
    }

    Set<String> getFilterActivities() {
        return filterActivities;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
