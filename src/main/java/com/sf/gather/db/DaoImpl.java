/*
 * Buffers report models in an in-memory queue and writes them to the database in batches from a
 * handler-driven flush loop. save enqueues and starts the loop if it is not running. Each flush
 * message drains the queue into one insert and reschedules itself, backing off while the queue
 * stays empty until the loop stops; the next save restarts it. flushAll drains everything at once,
 * and both flush paths lock on the class, so batches from any instance never interleave.
 */
package com.sf.gather.db;

import android.os.Handler;
import android.os.Message;

import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.QueryModel;
import com.sf.gather.utils.ThreadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DaoImpl implements Handler.Callback {
    private static final long FLUSH_INTERVAL = 4 * 1000L;
    private static final long ANR_TIME = 4 * 1000L;
    private static final int WHAT_FLUSH_ONCE = 1;
    private static final String TAG = "DaoImpl";
    private long flushInterval = FLUSH_INTERVAL;
    private long flushIntervalUp = 0;
    private long maxFlushInterval = FLUSH_INTERVAL * 30;
    /**
     * cacheSize tracks the queue length separately because size() on a ConcurrentLinkedQueue walks
     * the whole queue.
     */
    private AtomicInteger cacheSize = new AtomicInteger(0);
    private int maxCache = 80;

    private DBHelper dbHelper;
    private ThreadHandler threadHandler;
    private ConcurrentLinkedQueue<QueryModel> queryModels;
    protected OnSaveListener onSaveListener;
    private boolean isStart;

    public DaoImpl(DBHelper helper) {
        dbHelper = helper;
        threadHandler = new ThreadHandler("DaoImpl", this);
        queryModels = new ConcurrentLinkedQueue<QueryModel>();
    }


    public void setMaxFlushInterval(long maxFlushInterval) {
        this.maxFlushInterval = maxFlushInterval;
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    public void setMaxCache(int maxCache) {
        this.maxCache = maxCache;
    }

    public void setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public void save(QueryModel queryModel) {
        // Items are accepted while the counter is at most maxCache, so with the default 80 up to
        // 81 can wait; later ones are dropped and only logged.
        if (cacheSize.get() <= maxCache) {
            queryModels.offer(queryModel);
            cacheSize.incrementAndGet();
            DebugLoger.d(TAG, "save; count=" + queryModel.count);
        } else {
            DebugLoger.e(TAG, "save-fail; count=" + queryModel.count);
        }
        if (!isStart) {
            // isStart keeps the send result, so if scheduling fails the next save tries again.
            isStart = threadHandler.sendEmptyMessageDelayed(WHAT_FLUSH_ONCE, flushInterval);
        }
    }

    private QueryModel pop() {
        if (cacheSize.get() > 0) {
            cacheSize.decrementAndGet();
            return queryModels.poll();
        }
        return null;
    }

    private void flushOnce() {
        DebugLoger.d(TAG, "flushOnce-begin");
        synchronized (DaoImpl.class) {
            List<QueryModel> list = new ArrayList<QueryModel>();
            long t = System.currentTimeMillis();
            // Draining is bounded by ANR_TIME of wall-clock time; anything left stays queued for
            // the next flush.
            while (System.currentTimeMillis() - t < ANR_TIME) {
                QueryModel model = pop();
                if (null == model) {
                    break;
                } else {
                    list.add(model);
                }
            }
            if (!list.isEmpty()) {
                int saved = dbHelper.insert(list);
                if (null != onSaveListener) {
                    onSaveListener.onEventSaveToDb(saved);
                }
                DebugLoger.d(TAG, "flushOnce-size=" + list.size() + "; saved=" + saved);
                // A non-empty batch resets the back-off; an empty one lengthens the next delay by
                // a fixed 4 s regardless of flushInterval.
                flushIntervalUp = 0;
            } else {
                flushIntervalUp += FLUSH_INTERVAL;
            }
        }
    }

    public void flushAll() {
        DebugLoger.d(TAG, "flushAll");
        synchronized (DaoImpl.class) {
            List<QueryModel> list = new ArrayList<QueryModel>();
            while (true) {
                QueryModel model = pop();
                if (null == model) {
                    break;
                } else {
                    list.add(model);
                }
            }
            if (!list.isEmpty()) {
                int saved = dbHelper.insert(list);
                if (null != onSaveListener) {
                    onSaveListener.onEventSaveToDb(saved);
                }
                DebugLoger.d(TAG, "flushAll-size=" + list.size() + "; saved=" + saved);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_FLUSH_ONCE:
                DebugLoger.d(TAG, "handleMessage; flushInterval=" + flushInterval + "; flushIntervalUp=" + flushIntervalUp);
                flushOnce();
                if (flushIntervalUp < maxFlushInterval) {
                    // The delay grows with consecutive empty flushes: with defaults, after three
                    // empty flushes flushIntervalUp is 12000 and the next run waits 16000 ms.
                    long delay = flushInterval + flushIntervalUp;
                    threadHandler.sendEmptyMessageDelayed(WHAT_FLUSH_ONCE, delay);
                } else {
                    // The loop stops once the back-off reaches maxFlushInterval (30 empty flushes
                    // at defaults); clearing isStart lets save reschedule it.
                    flushIntervalUp = maxFlushInterval + 1;
                    isStart = false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public interface OnSaveListener {
        void onEventSaveToDb(int addCount);
    }
}
