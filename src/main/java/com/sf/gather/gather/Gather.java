/*
 * Collects analytics events for one app id, saves them through a DaoImpl and prompts a
 * ReportWorker to upload them. It keeps running totals of made, saved, normally reported and
 * abnormally reported events in PrefManager, so the totals survive restarts. The DAO's save
 * callback adds to the saved total and asks the worker to report again, and the worker's report
 * callbacks add to the report totals. After a normal report whose cut-off time is more than
 * selfCountInterval past the last self-count, the EventMaker packs the totals into a self-count
 * event, which is saved like any other. Cached events are flushed either on the caller's thread or
 * on a dedicated ThreadHandler thread.
 */
package com.sf.gather.gather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sf.commonlibrary.device.DeviceId;
import com.sf.gather.EventMaker;
import com.sf.gather.PrefManager;
import com.sf.gather.db.DBHelper;
import com.sf.gather.db.DaoImpl;
import com.sf.gather.http.ReportWorker;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.QueryModel;
import com.sf.gather.utils.DeviceUtils;
import com.sf.gather.utils.ThreadHandler;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Gather implements Handler.Callback, DaoImpl.OnSaveListener, ReportWorker.OnReportListener {
    public static final String ANDROID = "android";
    private static final String TAG = "Gather";
    /**
     * Message code that handleMessage turns into a DAO flush on the handler thread.
     */
    protected static final int WHAT_FLUSH = 1;
    protected PrefManager prefManager;
    /*app key*/
    protected String appId;
    protected String secretCode;
    protected Context context;
    protected EventMaker eventMaker;
    protected String deviceId;
    protected ThreadHandler threadHandler;
    /**
     * When false, save discards incoming events without touching the DAO or the worker.
     */
    protected boolean storeAble = true;
    protected ReportWorker reportWorker;
    protected DaoImpl dao;
    /**
     * -1 marks an unknown coordinate; initPref replaces it with a stored or device-derived
     * location.
     */
    private double latitude = -1;
    private double longitude = -1;
    private String uid = null;
    private String secUid = null;
    private String loginType = null;
    /**
     * 事件生成总数
     */
    protected AtomicInteger totalMakeEvent;
    /**
     * 事件保存总数
     */
    protected AtomicInteger totalSaveEvent;
    /**
     * 事件正常上报总数
     */
    protected AtomicInteger totalReportNormalEvent;
    /**
     * 事件异常上报总数
     */
    protected AtomicInteger totalReportAbnormalEvent;
    /**
     * 自统计时间间隔
     */
    protected Long selfCountInterval = 3600000 * 24L;
    /**
     * 是否需要自统计
     */
    protected boolean doSelfCount = true;
    /**
     * 上次自统计时间
     */
    private long lastSelfCountTime;

    /**
     * Initialises nothing, so prefManager, dao, threadHandler and the counters stay null until
     * they are set elsewhere.
     */
    protected Gather() {
    }

    /**
     * Gather初始化
     *
     * @param context           上下文
     * @param appId             上报唯一标识
     * @param secretCode        上报密钥
     */
    protected Gather(Context context, String appId, String secretCode) {
        this.appId = appId;
        this.secretCode = secretCode;
        // Only the application context is kept, so the instance does not hold on to an Activity.
        this.context = context.getApplicationContext();

        prefManager = new PrefManager(context.getApplicationContext(), appId);
        // Must come after the prefManager and context assignments, because initPref reads counters
        // from prefManager and may pass context to DeviceUtils for a location.
        initPref();

        // This object handles the thread's messages, so work posted by flushAsync runs on this
        // named thread.
        threadHandler = new ThreadHandler("Gather-" + appId, this);
    }

    /**
     * Gather初始化
     *
     * @param context           上下文
     * @param appId             上报唯一标识
     * @param secretCode        上报密钥
     * @param reportWorker      上报工具
     * @param helper            数据库帮助类
     */
    public Gather(Context context, String appId, String secretCode, ReportWorker reportWorker, DBHelper helper) {
        this(context, appId, secretCode);
        this.deviceId = DeviceId.getDeviceId(context.getApplicationContext());
        this.reportWorker = reportWorker;
        // This constructor stores reportWorker and registers this object as its listener.
        if (reportWorker != null) {
            reportWorker.setOnReportListener(this);
        }
        // Registering as the save listener lets onEventSaveToDb count saved events and trigger
        // reports.
        this.dao = new DaoImpl(helper);
        this.dao.setOnSaveListener(this);
    }

    /**
     * 事件生成工具
     *
     * @param eventMaker 事件生成工具
     */
    public void setEventMaker(EventMaker eventMaker) {
        this.eventMaker = eventMaker;
    }

    /**
     * 设置是否需要自上报
     *
     * @param doSelfCount 是否需要自上报
     */
    public void setDoSelfCount(boolean doSelfCount) {
        this.doSelfCount = doSelfCount;
    }

    /**
     * 是否进行自上报
     */
    public boolean isDoSelfCount() {
        return this.doSelfCount;
    }

    /**
     * 设置自统计时间间隔
     *
     * @param selfCountInterval 自统计时间间隔
     */
    public void setSelfCountInterval(long selfCountInterval) {
        this.selfCountInterval = selfCountInterval;
    }

    /**
     * 获取数据库dao
     *
     * @return dao
     */
    public DaoImpl getDao() {
        return dao;
    }

    public Context getContext() {
        return context;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSecretCode() {
        return secretCode;
    }

    /**
     * 获取uid
     *
     * @return uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * 获取loginType
     *
     * @return loginType
     */
    public String getLoginType() {
        return loginType;
    }

    /**
     * 获取secUid
     *
     * @return secUid
     */
    public String getSecUid() {
        return secUid;
    }

    /**
     * 设置uid
     *
     * @param uid uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 设置uid和loginType
     *
     * @param uid       uid
     * @param loginType loginType
     */
    public void setUid(String uid, String loginType) {
        this.uid = uid;
        this.loginType = loginType;
    }

    /**
     * 设置uid、loginType和secUid
     *
     * @param uid       uid
     * @param loginType loginType
     * @param secUid   secUid
     */
    public void setUid(String uid, String loginType, String secUid) {
        this.uid = uid;
        this.secUid = secUid;
        this.loginType = loginType;
    }

    /**
     * 初始化相关参数信息
     */
    protected void initPref() {
        // Counters resume from the persisted values, so the totals keep growing across process
        // restarts.
        totalMakeEvent = new AtomicInteger(prefManager.getInt("total_make_event"));
        totalSaveEvent = new AtomicInteger(prefManager.getInt("total_save_event"));
        totalReportNormalEvent = new AtomicInteger(prefManager.getInt("total_report_normal_event"));
        totalReportAbnormalEvent = new AtomicInteger(prefManager.getInt("total_report_abnormal_event"));
        // With no stored time, the self-count window starts now, so the first self-count comes at
        // least one interval after the first launch.
        lastSelfCountTime = prefManager.getLong("self_count_last_time", System.currentTimeMillis());

        double[] location = new double[]{-1, -1};
        String locationStr = prefManager.getLocation();
        // Location is stored as "latitude,longitude"; an empty value or the "-1,-1" unknown marker
        // falls back to DeviceUtils.
        if (!TextUtils.isEmpty(locationStr) && !"-1,-1".equals(locationStr)) {
            String[] str = locationStr.split(",");
            // A malformed value with other than two parts also falls back to the device location.
            if (str.length != 2) {
                location = DeviceUtils.getLocation(context);
            } else {
                for (int i = 0; i < str.length; i++) {
                    try {
                        // A part that fails to parse leaves -1 in its slot, e.g. "31.2,abc" gives
                        // latitude 31.2 and longitude -1.
                        location[i] = Double.valueOf(str[i]);
                    } catch (Exception e) {
                        DebugLoger.e(TAG, "", e);
                    }
                }
            }
        } else {
            location = DeviceUtils.getLocation(context);
        }
        latitude = location[0];
        longitude = location[1];
    }

    /**
     * 设置事件上报工具
     *
     * @param reportWorker 事件上报工具
     */
    public void setReportWorker(ReportWorker reportWorker) {
        // The old worker is detached first so its callbacks no longer update this object's totals.
        if (this.reportWorker != null) {
            this.reportWorker.setOnReportListener(null);
        }
        this.reportWorker = reportWorker;
        // The listener is set without a null check, so the new worker must not be null.
        this.reportWorker.setOnReportListener(this);
    }

    /**
     * 获取事件上报工具
     *
     * @return 事件上报工具
     */
    public ReportWorker getReportWorker() {
        return reportWorker;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 设置地理位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Persisted so that initPref restores it on the next start.
        prefManager.setLocation(latitude, longitude);
    }

    /**
     * 获取地理位置
     *
     * @return 纬度,经度
     */
    public double[] getLocation() {
        // Returns a fresh array, so callers cannot change the stored coordinates through it.
        return new double[]{latitude, longitude};
    }

    /**
     * 记录事件生成信息，包括总量等
     */
    protected void recordEventMake() {
        // The incremented total is written back at once so a restart does not lose it.
        prefManager.setIntApply("total_make_event",totalMakeEvent.incrementAndGet());
    }

    /**
     * 保存事件
     *
     * @param query {@link QueryModel}
     */
    public void save(QueryModel query) {
        // Events saved while storeAble is false are dropped, not queued.
        if (storeAble) {
            dao.save(query);
            if (reportWorker != null) {
                DebugLoger.d(TAG, "save-tryReport");
                // Prompting the worker after each save starts its report loop on the first saved
                // event.
                reportWorker.tryStartReport();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_FLUSH:
                // Runs on the ThreadHandler thread when the message is posted by flushAsync.
                dao.flushAll();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * 设置事件是否可保存到本地
     *
     * @param storeAble 是否可保存到本地
     */
    public void setStoreAble(boolean storeAble) {
        this.storeAble = storeAble;
    }

    /**
     * 获取事件是否可保存到本地
     *
     * @return 是否可保存到本地
     */
    public boolean isStoreAble() {
        return storeAble;
    }

    /**
     * 同步刷新缓存中的事件到本地
     */
    public void flushSync() {
        // Runs on the caller's thread, unlike flushAsync.
        dao.flushAll();
    }

    /**
     * 异步刷新缓存中的事件到本地
     */
    public void flushAsync() {
        // Only queues the flush; the flush itself happens later on the handler thread.
        threadHandler.sendEmptyMessage(WHAT_FLUSH);
    }

    /**
     * 设置最大缓存事件数量
     *
     * @param max 最大缓存事件数量
     */
    public void setMaxCache(int max) {
        dao.setMaxCache(max);
    }

    /**
     * 事件存入本地回调
     *
     * @param size 存入数量
     */
    @Override
    public void onEventSaveToDb(int size) {
        // addAndGet lets concurrent save callbacks add up without lost updates.
        prefManager.setIntApply("total_save_event", totalSaveEvent.addAndGet(size));
        if (reportWorker != null) {
            DebugLoger.d(TAG, "onEventSaveToDb-tryReport");
            // The saved rows are now in the database, so the worker is asked to upload them.
            reportWorker.tryStartReport();
        }
    }

    /**
     * 事件正常上报回调
     *
     * @param size     上报数量
     * @param toTime   上报截止时间
     */
    @Override
    public void onEventReportNormal(int size, long toTime) {
        prefManager.setIntApply("total_report_normal_event", totalReportNormalEvent.addAndGet(size));
        // Serialises the window check and its update across threads that lock the same boxed
        // interval object.
        synchronized (selfCountInterval) {
            // With the default one-day interval (86,400,000 ms), a last time of 0 and a toTime of
            // 90,000,000, the difference exceeds the interval and a self-count event is emitted.
            if (toTime - lastSelfCountTime > selfCountInterval) {
                if (eventMaker !=null){
                    HashMap<String,String> model=new HashMap<>(4);
                    model.put("total_make_event",totalMakeEvent.toString());
                    model.put("total_save_event",totalSaveEvent.toString());
                    model.put("total_report_normal_event",totalReportNormalEvent.toString());
                    model.put("total_report_abnormal_event",totalReportAbnormalEvent.toString());
                    model.put("self_count_last_time",Long.toString(toTime));
                    QueryModel queryModel = eventMaker.makeSelfCountQuery(model);
                    // The self-count event goes straight to the DAO, bypassing storeAble and the
                    // event-made counter.
                    dao.save(queryModel);

                }
                // The window restarts even when no EventMaker is set, so the counts for that
                // window are skipped rather than retried.
                lastSelfCountTime = toTime;
                prefManager.setLongApply("self_count_last_time", toTime);
            }
        }
    }

    /**
     * 事件异常上报回调
     *
     * @param size     上报数量
     * @param toTime   上报截止时间
     */
    @Override
    public void onEventReportAbnormal(int size, long toTime) {
        // An abnormal report also restarts the self-count window but emits no counts, which pushes
        // the next self-count a full interval later.
        lastSelfCountTime = toTime;
        prefManager.setLongApply("self_count_last_time", toTime);
        prefManager.setIntApply("total_report_abnormal_event", totalReportAbnormalEvent.addAndGet(size));
    }

    /**
     * 获取sdk版本号
     *
     * @return 版本号
     */
    public String getVersion() {
        return "2.2.1";
    }
}
