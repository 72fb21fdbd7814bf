/*
 * Base class for uploaders that drain DBHelper in a repeating loop on their own ThreadHandler
 * thread. A WHAT_REPORT message runs doReportInner when reporting is enabled. If needNextDo
 * agrees, it then queues the next tick after reportInterval plus the back-off reportIntervalUp,
 * which subclasses adjust. The class also limits uploads to an hour window and passes results to
 * an OnReportListener.
 */
package com.sf.gather.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sf.gather.db.DBHelper;
import com.sf.gather.log.DebugLoger;
import com.sf.gather.utils.ThreadHandler;

import java.util.Calendar;

/**
 * @Description: 上报工具
 */
public abstract class ReportWorker implements Handler.Callback {

    private static final String TAG = "ReportWorker";
    protected static final int WHAT_REPORT = 1;

    /**
     * Default cap on the extra back-off delay: 1,800,000 ms, or 30 minutes.
     */
    private static final long MAX_REPORT_INTERVAL = 30 * 60 * 1000L;
    /**
     * Base delay between ticks: 30,000 ms.
     */
    private static final long REPORT_INTERVAL = 30 * 1000L;
    /**
     * Hour window for uploads; the defaults of 0 and 0 are equal, so isIdleTime allows every hour.
     */
    private int startHour;
    private int endHour;
    private boolean reportAble;

    /**
     * Set by subclasses once the first tick is queued.
     */
    protected boolean isStart;
    protected long reportInterval = REPORT_INTERVAL;
    protected Context context;
    protected String appId;
    protected DBHelper dbHelper;
    protected ThreadHandler threadHandler;
    protected OnReportListener onReportListener;
    /**
     * Extra delay added to reportInterval between ticks; 0 means no back-off.
     */
    protected long reportIntervalUp = 0l;
    protected long maxReportIntervalUp = MAX_REPORT_INTERVAL;

    /**
     * ReportWorker 初始化
     *
     * @param context      上下文
     * @param appId        上报唯一标识
     */
    public ReportWorker(Context context, String appId, DBHelper dbHelper, boolean reportAble) {
        this.context = context;
        this.appId = appId;
        this.dbHelper = dbHelper;
        this.reportAble = reportAble;
        // Ticks run on this named thread, so doReportInner can block on network I/O without
        // holding up the caller.
        threadHandler = new ThreadHandler("ReportWorker-" + appId, this);
    }

    /**
     * 设置上报时间段
     *
     * @param startHour 开始时间
     * @param endHour   结束时间
     */
    public void setWorkHour(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
    }

    /**
     * 设置上传事件监听
     *
     * @param onReportListener 上报事件监听
     */
    public void setOnReportListener(OnReportListener onReportListener) {
        this.onReportListener = onReportListener;
    }

    /**
     * 获取开始工作时间
     *
     * @return 开始工作时间
     */
    public int getStartHour() {
        return startHour;
    }

    /**
     * 获取结束工作时间
     *
     * @return 结束工作时间
     */
    public int getEndHour() {
        return endHour;
    }

    /**
     * 设置上报功能是否可用
     *
     * @param reportAble true:上报
     */
    public void setReportAble(boolean reportAble) {
        this.reportAble = reportAble;
    }

    /**
     * 获取上报功能是否可用
     *
     * @return 是否可用
     */
    public boolean isReportAble() {
        return reportAble;
    }

    /**
     * 设置上报时间间隔
     *
     * @param reportInterval 上报时间间隔
     */
    public void setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
    }

    /**
     * 获取上报时间间隔
     *
     * @return 上报时间间隔
     */
    public long getReportInterval() {
        return reportInterval;
    }

    /**
     * 设置最大上报间隔时间波动值
     *
     * @param maxReportIntervalUp 最大上报间隔时间波动值
     */
    public void setMaxReportIntervalUp(long maxReportIntervalUp) {
        this.maxReportIntervalUp = maxReportIntervalUp;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_REPORT:
                DebugLoger.d(TAG,
                        new StringBuilder().append("doReportInner=").append(reportAble).append("; appId=").append(appId)
                                .toString());
                // With reporting disabled, the tick is dropped and no further tick is queued, so
                // the loop stops until something queues a new one.
                if (reportAble) {
                    doReportInner();
                    if (needNextDo()) {
                        // The delay is the base plus the current back-off, e.g. 30,000 + 10,000 =
                        // 40,000 ms after one failure.
                        threadHandler.sendEmptyMessageDelayed(WHAT_REPORT, reportInterval + reportIntervalUp);
                    }
                }
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * 尝试上报事件
     */
    public abstract void tryStartReport();

    /**
     * 真实上报
     */
    protected abstract void doReportInner();

    /**
     * 是否需再发
     *
     * @return true：需要
     */
    protected abstract boolean needNextDo();

    /**
     * 是否是上传时间内
     *
     * @return true:在上传时间范围
     */
    protected boolean isIdleTime() {
        // Hours outside 0 to 23, or a window with equal ends, mean no restriction.
        if (!isHour(startHour) || !isHour(endHour) || startHour == endHour) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Otherwise the window wraps past midnight: with 22 and 6, hours 22 to 23 and 0 to 6 are
        // allowed, and hour 12 is not.
        if (startHour < endHour) {
            // Both ends are inclusive: with 9 and 18, 18:45 (hour 18) is allowed and 19:00 is not.
            return inRange(startHour, endHour, hour);
        } else {
            // 跨过午夜的时间段
            return inRange(startHour, 23, hour) || inRange(0, endHour, hour);
        }

    }

    private boolean isHour(int hour) {
        return inRange(0, 23, hour);
    }

    private boolean inRange(int start, int end, int value) {
        if (start <= value && value <= end) {
            return true;
        }
        return false;
    }

    /**
     * 上报事件监听
     */
    public interface OnReportListener {
        /**
         * 事件正常上报
         *
         * @param size     上传数量
         * @param toTime   上传时间
         */
        void onEventReportNormal(int size, long toTime);

        /**
         * 事件异常上报
         *
         * @param size     上传数量
         * @param toTime   上传时间
         */
        void onEventReportAbnormal(int size, long toTime);
    }

}
