package com.sf.gather.log;

import android.util.Log;

/**
 * Logging facade over android.util.Log. Every level except e is gated by the isOpen flag, so
 * errors are always written to logcat even when the flag is off.
 */
public class DebugLoger {

    /**
     * Public and mutable, so any caller can switch verbose, debug, info, warn and wtf output on or
     * off at runtime.
     */
    public static boolean isOpen = true;

    public static boolean isOpen() {
        return isOpen;
    }

    /**
     * 信息
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (isOpen()) {
            Log.i(tag, msg);
        }
    }

    /**
     * 啰嗦
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (isOpen()) {
            Log.v(tag, msg);
        }
    }

    /**
     * 调试信息
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (isOpen()) {
            Log.d(tag, msg);
        }
    }

    /**
     * 警告
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (isOpen()) {
            Log.w(tag, msg);
        }
    }

    /**
     * 错误
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 错误
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * 严重错误
     *
     * @param tag
     * @param msg
     */
    public static void wtf(String tag, String msg) {
        if (isOpen()) {
            Log.wtf(tag, msg);
        }
    }

}
