/*
 * Turns new missed calls into notification events for the rest of the app. As a phone state
 * listener it remembers the number of the latest ringing call. The constructor registers a content
 * observer on the call log, which recounts new missed calls on each change and messages the
 * handler when the count rises. The handler builds a missed-call NotificationEvent from the
 * remembered number, the contact name and the count, and posts it on the default EventBus.
 * stopCallService unregisters the observer and clears the resolver, so it must be called at most
 * once.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class CallService extends PhoneStateListener {
    private static final String TAG = "CallService";

    private static final int MSG_NEED_UPDATE_MISSED_CALL = 100;

    private Context mContext = null;
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;
    private String mIncomingNumber = null;
    private MissedCallContentOberserver mMCOberserver = null;
    private ContentResolver mContentResolver = null;

    private IWearable mWearableHelper;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds this
     * object; the observer's onChange is also delivered through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_NEED_UPDATE_MISSED_CALL == msg.what) {
                // Reads the number stored at handling time, i.e. the last ringing number seen by
                // onCallStateChanged.
                String contactNumber = mIncomingNumber;
                String displayName = CommonUtils.getContactName(mContext, contactNumber);
                String content = getMessageContent(displayName);

                NotificationEvent event = new NotificationEvent();
                TimeZone tz = TimeZone.getDefault();
                // Local wall-clock seconds: UTC millis plus the zone's raw offset, without
                // daylight saving, divided by 1000. For example, 1,000,000 ms with a +3,600,000 ms
                // offset gives 4600.
                event.arriveTime = (System.currentTimeMillis() + tz.getRawOffset()) / 1000;
                event.appName = mContext.getString(R.string.missed_call);
                event.packageName = mContext.getPackageName();
                event.notifTitle = mContext.getString(R.string.missed_call);
                event.tickerText = content;
                event.notifId = 0;
                // Type 2 with action 1 matches what the notification collector posts for telecom,
                // call-missed, notifications.
                event.type = 2;
                event.action = 1;
                EventBus.getDefault().post(event);
            }
        }
    };

    public CallService(Context context) {
        mContext = context;

        mContentResolver = context.getContentResolver();
        mMCOberserver = new MissedCallContentOberserver(mHandler);
        // With notifyForDescendants set to false, only changes reported on the call-log URI itself
        // trigger onChange.
        mContentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, mMCOberserver);

        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
    }

    public void stopCallService(){
        Timber.e("StopCallService(), CallService stoped!");
        mContentResolver.unregisterContentObserver(mMCOberserver);
        mMCOberserver = null;
        mContentResolver = null;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.i(TAG, "onCallStateChanged(), incomingNumber" + incomingNumber);

        if (TelephonyManager.CALL_STATE_RINGING == state) {
            // A null number leaves the earlier stored number in place.
            if (null != incomingNumber) {
                mIncomingNumber = incomingNumber;
            }
        }

        mLastState = state;
    }

    private String getMessageContent(String displayName) {
        StringBuilder content = new StringBuilder();
        // Two lines joined by CRLF: the missed-call label with the contact name, then the current
        // count of new missed calls.
        content.append(mContext.getText(R.string.missed_call)).append(": ").append(displayName).append("\r\n");
        content.append("Missed Call Count:").append(getMissedCallCount());
        Timber.e("getMessageContent(), content=" + content);
        return content.toString();
    }

    private int getMissedCallCount() {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the selection "type = missed type AND new = 1", which matches missed calls not
        // yet marked as seen.
        stringBuilder.append(CallLog.Calls.TYPE);
        stringBuilder.append(" = ");
        stringBuilder.append(CallLog.Calls.MISSED_TYPE);
        stringBuilder.append(" AND ");
        stringBuilder.append(CallLog.Calls.NEW);
        stringBuilder.append(" = ");
        stringBuilder.append("1");

        Log.i(TAG, "getMissedCallCount(), query string=" + stringBuilder);

        int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG);
        // Without READ_CALL_LOG the count is 0, which the observer treats as nothing to report.
        if (PackageManager.PERMISSION_GRANTED != permission) {
            return 0;
        }

        // Only the row count is used, so only the _ID column is projected.
        Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{
                CallLog.Calls._ID }, stringBuilder.toString(), null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
        int count = 0;
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    private class MissedCallContentOberserver extends ContentObserver {
        private Handler mHandler = null;
        /**
         * Starts at 0 so the first change that shows any new missed call fires.
         */
        private int mPreviousMissedCallCount = 0;

        public MissedCallContentOberserver(Handler handler) {
            super(handler);
            mHandler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            final int currentMissedCallCount = getMissedCallCount();
            // Fires only on an increase: 1 to 2 sends a message, while 2 to 2 or 2 to 0 does not.
            // The stored count still follows every change, so a later rise from 0 fires again.
            if (0 != currentMissedCallCount && mPreviousMissedCallCount < currentMissedCallCount) {
                Message message = new Message();
                message.what = MSG_NEED_UPDATE_MISSED_CALL;
                mHandler.sendMessage(message);
            }
            mPreviousMissedCallCount = currentMissedCallCount;
        }
    }
}
