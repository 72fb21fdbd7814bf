/*
 * Hosts the home screen: it sets up the wearable helper, shows the connection and weather-support
 * icons, asks for notification-listener access and missing permissions, and drives the sync
 * indicator for the presenter. A background thread posts an automatic sync to the main thread
 * every ten minutes, and manual sync comes from the right toolbar image. startAnimation spins that
 * image and arms a 60-second timeout that calls the presenter's timeout. stopAnimation or
 * closeMessageBar cancel it and clear the shared LwBleState syncing flag. EventBus delivers
 * link-loss and music-control events on the main thread, from registration at the end of
 * onCreateView until unregistration in onDestroy.
 */
package com.prileren.android.tsport3.presentation.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidadvance.topsnackbar.TSnackbar;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.base.BaseActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.heartrate.HeartrateFragment;
import com.prileren.android.tsport3.presentation.model.ControlMusic;
import com.prileren.android.tsport3.presentation.notification.NotificationCollectorService;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.sleep.SleepFragment;
import com.prileren.android.tsport3.presentation.steps.StepsFragment;
import com.prileren.android.tsport3.utils.ActivityUtils;
import com.prileren.android.tsport3.utils.MusicControlUtils;
import com.prileren.android.tsport3.utils.PermissionPageUtils;

import java.util.List;
import java.util.NoSuchElementException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeActivity extends BaseActivity<HomeFragment, HomePresent> {
    public static final int IS_EXIT = 83;
    public static final boolean isDestroy = false;
    /**
     * Delay after startAnimation before mStopRunnable tells the presenter that the sync has timed
     * out.
     */
    private static final long CONNECT_PERIOD = 60 * 1000L;//60 seconds
    private static final long SYNC_PERIOD = 10 * 60 * 1000L;//10 minutes
    boolean isAnimate = false;
    Animation circle_anim;
    @BindView(R.id.right_image)
    public ImageView mRightImage;
    @BindView(R.id.watch_image)
    public ImageView watch_image;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;//天气
    @BindView(R.id.toolbar_location)
    public TextView txtLocation;
    protected boolean isExit;
    IWearable mWearableHelper;
    private TextView mSnackTextView;
    private TSnackbar mSnackbar;
    private Handler mHandler = new Handler();
    /**
     * Written on the main thread and read by mSyncThread, so it is volatile to let the loop see
     * the change made in onDestroy.
     */
    private volatile boolean isLive = true;
    private Thread mSyncThread;
    private AlertDialog mLinkLossDialog;
    /**
     * Armed by startAnimation and removed whenever the animation stops, the screen exits or the
     * activity is destroyed, so timeout only fires for a sync still spinning after 60 seconds.
     */
    private Runnable mStopRunnable = new Runnable() {
        public void run() {
            if (mPresenter != null) {
                mPresenter.timeout();
            }
        }
    };

    /**
     * Posted by mSyncThread; the isLive check skips the sync when the activity has started
     * shutting down by the time the post runs.
     */
    private Runnable mSyncRunnable = new Runnable() {
        public void run() {
            if (mPresenter != null && isLive) {
                mPresenter.triggerSync(true);
            }
        }
    };

    private NotificationManager mNotifyMgr;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        // The helper is initialised with the application context before any of its state is read
        // below.
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        mWearableHelper.init(LovewinApplication.getContext());
        // The secure setting holds the enabled listener components as a single string, so a
        // substring match on the service class name tells whether notification access has been
        // granted. If the setting is null, no listener is enabled and the settings page is opened.
        String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (enabledNotificationListeners == null || !enabledNotificationListeners.contains(NotificationCollectorService.class.getName())) {
            Log.d("enabled_notification", "" + enabledNotificationListeners);
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }

        mRightImage.setImageResource(R.drawable.roate_img);
        circle_anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        watch_image.setImageResource(mWearableHelper.isConnected() ? R.drawable.watch_online : R.drawable.watch_offline);
        // Weather support is reported as an int flag; only the value 1 shows the location icon,
        // and any other value hides it.
        boolean ifSupportLocation = mWearableHelper.getEnableFeatures().getIsSupportWeather() == 1;
        if (ifSupportLocation) {
            mLeftImage.setImageResource(R.drawable.location);
        } else {
            mLeftImage.setVisibility(View.GONE);
        }

        isLive = true;
        // Background loop that triggers an automatic sync every SYNC_PERIOD (10 minutes). The
        // first one comes 10 minutes after creation, and the runnable is posted to mHandler so it
        // runs on the main thread. onDestroy clears isLive and interrupts the current sleep.
        mSyncThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (isLive) {
                        Thread.sleep(SYNC_PERIOD);
                        mHandler.post(mSyncRunnable);

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }

        };
        mSyncThread.start();

        // Only the first missing permission, in the order storage, phone, contacts, gets a
        // message; canGo ends true whenever any one of them is missing.
        boolean canGo = true;
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            canGo = true;
            showMessageBar(true, getString(R.string.right_write));
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            canGo = true;
            showMessageBar(true, getString(R.string.right_call));
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            canGo = true;
            showMessageBar(true, getString(R.string.right_CONTACTS));
        } else {
            canGo = false;
        }

        // showMessageBar above has just created mSnackbar, so setAction can run here; when every
        // permission is granted canGo is false and the bar may not exist yet.
        if (canGo) {
            mSnackbar.setAction(getString(R.string.settings), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PermissionPageUtils(HomeActivity.this).jumpPermissionPage();
                }
            });
        }

        EventBus.getDefault().register(this);
    }


    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.title_home);
    }

    @Override
    protected Class<HomeFragment> getViewClass() {
        return HomeFragment.class;
    }

    @Override
    protected Class<HomePresent> getPresenterClass() {
        return HomePresent.class;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @OnClick(R.id.right_image)
    public void onClickSync() {
        mPresenter.triggerSync(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setupSyncMessageBar() {
        // The length given here is replaced by the 10-second duration set below.
        mSnackbar = TSnackbar.make(findViewById(R.id.contentFrame), "Syncing", -1);
        mSnackbar.setAction(getResources().getString(R.string.hide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnackbar.dismiss();
            }
        });
        mSnackbar.setDuration(10 * 1000);
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white_half_transparent));
        View snackbarView = mSnackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.black_half_transparent));
        // The text view is kept so showMessageBar can swap the message without rebuilding the bar.
        mSnackTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        mSnackTextView.setTextColor(Color.WHITE);
    }

    /**
     * A new bar is built only when none exists or the last one is no longer shown; otherwise only
     * its text changes. isShow false does nothing, so hiding is left to the bar's own duration or
     * its hide action.
     */
    public void showMessageBar(boolean isShow, String message) {
        if (isShow) {
            if (mSnackbar == null || !mSnackbar.isShown()) {
                setupSyncMessageBar();
                mSnackbar.show();
            }
            mSnackTextView.setText(message);
        }
    }

    /**
     * Stops the sync indicator rather than dismissing the snackbar: it clears the shared syncing
     * flag, cancels the pending timeout and stops the rotation.
     */
    public void closeMessageBar() {
        LwBleState.mIsSyncing = false;
        mHandler.removeCallbacks(mStopRunnable);
        Timber.i("HomeActivity stopAnimation()");
        this.isAnimate = false;
        if (circle_anim != null) {
            mRightImage.clearAnimation();
        }
    }

    public void startAnimation() {
        Timber.i("HomeActivity startAnimation()");
        // The isAnimate guard keeps repeated calls from restarting the rotation or pushing the
        // timeout back; removing before posting leaves at most one pending timeout.
        if ((circle_anim != null) && (!this.isAnimate)) {
            mRightImage.startAnimation(circle_anim);
            isAnimate = true;
            mHandler.removeCallbacks(mStopRunnable);
            mHandler.postDelayed(mStopRunnable, CONNECT_PERIOD);
        }
    }

    public void stopAnimation() {
        Timber.i("HomeActivity stopAnimation()");
        mHandler.removeCallbacks(mStopRunnable);
        LwBleState.mIsSyncing = false;
        if (circle_anim != null) {
            mRightImage.clearAnimation();
            isAnimate = false;
            mHandler.removeCallbacks(mStopRunnable);
        }
    }

    //屏蔽返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exit(true), so a single press never closes the screen by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit(true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first call with isPermission true only shows a toast and opens a one-second window. A
     * second call inside that window, or any call with isPermission false, cancels the timeout,
     * destroys the presenter and finishes. Example: two back presses 0.5 s apart exit, while two
     * presses 1.5 s apart only show the toast twice.
     */
    public void exit(boolean isPermission) {
        if ((!isExit) && (isPermission)) {
            isExit = true;
            Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isExit = false;
                }
            }, 1000L);
        } else {
            mHandler.removeCallbacks(mStopRunnable);
            mPresenter.destroy();
            finish();
        }
    }

    public void setLocation(String location) {
        // Posting to the view's queue lets callers on any thread update the label; concatenating
        // with the empty string shows a null location as the text null.
        txtLocation.post(() -> {
            txtLocation.setText("" + location);
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the sync thread's loop and interrupts its current sleep.
        isLive = false;
        if (mSyncThread != null) {
            mSyncThread.interrupt();
        }
        // Drops a sync the thread already posted that the main thread has not yet run.
        mHandler.removeCallbacks(mSyncRunnable);
        if (mHandler != null && mStopRunnable != null) {
            mHandler.removeCallbacks(mStopRunnable);
        }
        if (mWearableHelper != null) {
            mWearableHelper.gotoBackground();
        }
        // Pairs with the register call at the end of onCreateView; without it the EventBus would
        // keep delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The dialog is built once on the current foreground activity and afterwards only reshown, so
     * later calls keep showing the first message. Whichever path runs, closeAlert fires 15 seconds
     * later.
     */
    public void showAlertDialog(String message) {
        try {
            if (mLinkLossDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getManager().currentActivity(), R.style.AlertDialog);
                builder.setTitle(getString(R.string.message));
                builder.setMessage(message);
                builder.setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            closeAlert();
                        }
                    });
                builder.setCancelable(true);
                mLinkLossDialog = builder.create();
                mLinkLossDialog.show();
            } else if (!mLinkLossDialog.isShowing()) {
                mLinkLossDialog.show();
            }
        } catch (NoSuchElementException e) {

            // If NoSuchElementException escapes the dialog code, the alert falls back to a
            // notification with id 100, the same id closeAlert cancels.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 100,
                    new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = new NotificationCompat.Builder(this)
                    .setVisibility(1).setSmallIcon(R.mipmap.logo).setTicker(message)
                    .setContentTitle(getString(R.string.app_name)).setContentText(message).setFullScreenIntent(fullScreenPendingIntent, false).build();
            if (mNotifyMgr == null) {
                mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }
            mNotifyMgr.notify(100, notification);

        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                closeAlert();
            }
        }, 15 * 1000L);
    }

    /**
     * Each step is null-checked, so this can run from the dialog button, from the 15-second timer,
     * or both in either order.
     */
    private void closeAlert() {
        if (mLinkLossDialog != null) {
            mLinkLossDialog.dismiss();
        }
        if (mWearableHelper != null) {
            mWearableHelper.stopAlert();
        }
        if (mNotifyMgr != null) {
            mNotifyMgr.cancel(100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void postMainMessage(String message) {
        // Only the showLinkLost event string opens the alert, and that string itself becomes the
        // dialog text when the dialog is first built.
        if ("showLinkLost".equals(message)) {
            showAlertDialog(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void postMusiccontrol(ControlMusic msg) {
        // Command bytes map to MusicControlUtils calls: 2 controlMusic, 3 volume up, 4 volume
        // down, 5 next, 6 last; any other value is ignored.
        byte type = msg.command;

        if (type == 2) {
            MusicControlUtils.controlMusic(this, new Handler());

        } else if (type == 3) {
            MusicControlUtils.controlMusicVolumeAdd(this, new Handler());
        } else if (type == 4) {
            MusicControlUtils.controlMusicVolumeSub(this, new Handler());
        } else if (type == 5) {
            MusicControlUtils.controlMusicNext(this, new Handler());
        } else if (type == 6) {
            MusicControlUtils.controlMusicLast(this, new Handler());
        }
    }

    public void showState(boolean isConnected) {
        watch_image.setImageResource(isConnected ? R.drawable.watch_online : R.drawable.watch_offline);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK reloads every attached sleep, steps and heart-rate
        // fragment; null entries in the fragment list are skipped.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment f : fragments) {
                    if (f != null) {
                        if (f instanceof SleepFragment) {
                            ((SleepFragment) f).reload();
                        } else if (f instanceof StepsFragment) {
                            ((StepsFragment) f).reload();
                        } else if (f instanceof HeartrateFragment) {
                            ((HeartrateFragment) f).reload();
                        }
                    }
                }
            }
        } else if (requestCode == 18) {
            // Request code 18 with RESULT_OK forgets the paired watch: address and device are
            // cleared, the paired flag is set false, the scan screen opens and the wearable is
            // unpaired.
            if (resultCode == RESULT_OK) {
                LovewinApplication.getConfiguration().setPairedAddress(this, "");
                LovewinApplication.getConfiguration().setPairedDevice(this, "");
                LovewinApplication.getConfiguration().setIsPaired(this, false);
                startActivity(new Intent(this, ScanActivity.class));
                mWearableHelper.unpair();
            }
        }
    }
}
