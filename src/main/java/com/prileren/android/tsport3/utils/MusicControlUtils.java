/*
 * Sends media and volume key presses to the system so that the active player or audio stream
 * reacts. Each public method sends one key code through the private controlMusic. It then posts an
 * empty message with what = 1 to the caller's Handler as a completion signal.
 */
package com.prileren.android.tsport3.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;

/**
 * @FileName:MusicControlUtils
 */

public class MusicControlUtils {
    /**
     * First runs the shell command input keyevent with the numeric key code. exec returns once the
     * process has started, and the command's outcome is not checked.
     */
    private static void controlMusic(Context paramContext, int keyCode) {
        Log.i("controlMusic", "controlMusic .." + keyCode);
        try {
            Runtime
                    .getRuntime()
                    .exec("input keyevent " + Integer.toString(keyCode));
        } catch (IOException e) {
            // Only when the command cannot be started does it fall back to broadcasting a
            // MEDIA_BUTTON down event and then an up event. Both are ordered broadcasts limited to
            // receivers that hold CALL_PRIVILEGED.
            e.printStackTrace();
            KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            Intent localIntent1 = new Intent(
                    "android.intent.action.MEDIA_BUTTON").putExtra(
                    "android.intent.extra.KEY_EVENT", localKeyEvent1);
            paramContext.sendOrderedBroadcast(localIntent1,
                    "android.permission.CALL_PRIVILEGED");
            KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            Intent localIntent2 = new Intent(
                    "android.intent.action.MEDIA_BUTTON").putExtra(
                    "android.intent.extra.KEY_EVENT", localKeyEvent2);
            paramContext.sendOrderedBroadcast(localIntent2,
                    "android.permission.CALL_PRIVILEGED");
        }
    }

    /**
     * Description：播放或暂停音乐
     */
    public static void controlMusic(Context paramContext, Handler handler) {
        // Any exception, including one from a null handler, is printed and swallowed, and the
        // completion message is then not sent.
        try {
            controlMusic(paramContext, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：上一首
     */
    public static void controlMusicLast(Context paramContext, Handler handler) {
        try {
            // Same sequence as controlMusic, but with the previous-track key; the next-track and
            // volume methods below differ only in their key code.
            controlMusic(paramContext, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：下一首
     */
    public static void controlMusicNext(Context paramContext, Handler handler) {
        try {
            controlMusic(paramContext, KeyEvent.KEYCODE_MEDIA_NEXT);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：减小音量
     */
    public static void controlMusicVolumeSub(Context paramContext, Handler handler) {
        try {
            controlMusic(paramContext, KeyEvent.KEYCODE_VOLUME_DOWN);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：调大音量
     */
    public static void controlMusicVolumeAdd(Context paramContext, Handler handler) {
        try {
            controlMusic(paramContext, KeyEvent.KEYCODE_VOLUME_UP);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
