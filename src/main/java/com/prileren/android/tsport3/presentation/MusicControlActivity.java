/*
 * Invisible activity that carries out one media command from its intent and then closes. onCreate
 * and onNewIntent both call control. control waits 100 ms, reads the command byte and passes the
 * activity and its handler to the matching MusicControlUtils method. A message with what equal to
 * 1 on that handler then finishes the activity one second later. Window flags let it show over the
 * lock screen and turn the screen on.
 */
package com.prileren.android.tsport3.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import com.prileren.android.tsport3.utils.MusicControlUtils;

import timber.log.Timber;

public class MusicControlActivity extends Activity {

    /**
     * Only a message with what equal to 1 schedules finish; every other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                handler.postDelayed(() -> finish(), 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Timber.i("onCreate");
        // A 1x1 window keeps the activity practically invisible.
        getWindow().setLayout(1, 1);
        getWindow().setGravity(Gravity.CENTER);

        control();
    }

    public void control() {
        handler.postDelayed(() -> {
            // A missing extra defaults to 2, which takes the controlMusic branch. Values outside 2
            // to 6 run nothing, so no finish is scheduled.
            byte type = getIntent().getByteExtra("command", (byte) 0x02);
            if (type == 2) {
                MusicControlUtils.controlMusic(this, handler);
            } else if (type == 3) {
                MusicControlUtils.controlMusicVolumeAdd(this, handler);
            } else if (type == 4) {
                MusicControlUtils.controlMusicVolumeSub(this, handler);
            } else if (type == 5) {
                MusicControlUtils.controlMusicNext(this, handler);
            } else if (type == 6) {
                MusicControlUtils.controlMusicLast(this, handler);
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        Timber.i( "onResume");
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Timber.i("onNewIntent");
        // setIntent runs before control so the delayed read sees the new command rather than the
        // first one.
        setIntent(intent);
        control();
        super.onNewIntent(intent);
    }


}
