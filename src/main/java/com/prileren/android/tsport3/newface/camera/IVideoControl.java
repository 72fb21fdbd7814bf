/*
 * Declares a video playback controller with play, seek, pause, resume and stop, and two listener
 * hooks an implementation can call back on.
 */
package com.prileren.android.tsport3.newface.camera;

public interface IVideoControl {
    public void play();

    public void seekTo(int pos);

    public void pause();

    public void resume();

    public void stop();

    public void setPlayStateListener(PlayStateListener listener);

    public void setPlaySeekTimeListener(PlaySeekTimeListener listener);

    /**
     * Gets the total and current time when playback starts, and a separate call when it completes.
     */
    interface PlayStateListener {
        public void onStartListener(int totalTime, int currentTime);

        public void onCompletionListener();
    }

    /**
     * Reports the total and current time after a seek.
     */
    interface PlaySeekTimeListener {
        public void onSeekTime(int totalTime, int currentTime);
    }
}
