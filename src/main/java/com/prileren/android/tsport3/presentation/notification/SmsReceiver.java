/*
 * Reacts to an incoming-SMS broadcast by reading the phone's SMS inbox newest-first and posting
 * one NotificationEvent to the default EventBus for the newest message that has not been seen yet.
 * The last seen message id is static, so every receiver instance shares it. A repeated broadcast
 * for the same message therefore stops at the first row and posts nothing.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

import org.greenrobot.eventbus.EventBus;

import java.util.TimeZone;

import timber.log.Timber;

public class SmsReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Id of the newest inbox row read so far. It is null until the first read, so the first
     * broadcast never stops early.
     */
    private static String preID;
    /**
     * Set on each onReceive before sendSms runs, because sendSms reads the content resolver
     * through it.
     */
    private Context mContext = null;
    private IWearable mWearableHelper;

    public SmsReceiver() {
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive()");
        this.mContext = context;
        // Any action other than SMS_RECEIVED is ignored.
        if (intent.getAction().equals(SMS_RECEIVED)) {
            sendSms();
        }
    }

    void sendSms() {
        Cursor cursor = null;

        try {
            // Sorting by _id descending puts the newest message on the first row.
            cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    null, null, null, "_id desc");// 获取手机内部短信

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String body = cursor.getString(cursor.getColumnIndex("body"));// 获取短信内容
                    String address = cursor.getString(cursor.getColumnIndex("address"));// 获取短信发送方号码
                    long time = cursor.getLong(cursor.getColumnIndex("date"));
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    // Stop at the message that was already forwarded last time
                    if (id.equals(preID)) {
                        break;
                    } else {
                        preID = id;
                    }
                    // A row lacking body or address is not posted, but its id has already become
                    // preID, and the loop moves on to older rows.
                    if (body != null && address != null) {
                        NotificationEvent event = new NotificationEvent();
                        // Local seconds, as the other notifications give it.
                        event.arriveTime = (time + TimeZone.getDefault().getOffset(time)) / 1000;
                        event.packageName = mContext.getPackageName();
                        event.appName = mContext.getString(R.string.sms);
                        event.notifTitle = mContext.getString(R.string.sms);
                        // The ticker line reads "address: body".
                        event.tickerText = address + ": " + body;
                        event.notifId = 0;
                        event.type = 1;
                        event.action = 1;
                        EventBus.getDefault().post(event);
                        // Only one message is forwarded per broadcast.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed query, is only printed; the finally block still
            // closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
