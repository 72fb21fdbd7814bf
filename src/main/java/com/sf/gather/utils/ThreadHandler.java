/*
 * Runs a named background thread with its own Looper and delivers messages to the supplied
 * Handler.Callback on that thread. The constructor starts the thread, and run creates the Handler
 * there, so until then getHandler returns null, the remove methods do nothing and the send methods
 * return false.
 */
package com.sf.gather.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * thread handler
 */
public class ThreadHandler extends Thread {
    private Handler.Callback callback;
    private Handler handler;

    public ThreadHandler(String name, Handler.Callback callback) {
        super(name);
        this.callback = callback;
        // Because the thread starts inside the constructor, the handler may still be unset when
        // the constructor returns.
        start();
    }

    @Override
    public void run() {
        super.run();
        // 让handler运行于子线程
        Looper.prepare();
        // Looper.prepare must run first so myLooper is non-null; loop then blocks, dispatching
        // messages until the looper is quit.
        handler = new Handler(Looper.myLooper(), callback);
        Looper.loop();
    }

    public Handler getHandler() {
        return handler;
    }

    public void removeCallbacksAndMessages(Object obj) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(obj);
        }
    }

    public void removeMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        if (handler != null) {
            return handler.sendEmptyMessageDelayed(what, delayMillis);
        }
        return false;
    }

    public boolean sendEmptyMessage(int what) {
        if (handler != null) {
            return handler.sendEmptyMessage(what);
        }
        return false;
    }
}
