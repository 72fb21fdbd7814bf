/*
 * Watches posted status-bar notifications and forwards selected ones to the rest of the app as
 * events on the default EventBus. A notification needs both a title and text, and a repeat of the
 * previous title and text pair is dropped until a 5-second reset clears it. In-call UI or dialer
 * notifications post an incoming-call event, using the title as the number, at most once per 5
 * seconds and only when the call setting is on. Allowed packages, and telecom, contacts or mms
 * packages whose call or message setting is on, become NotificationEvents typed by their source
 * package.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.prileren.android.bluetooth.event.IncommingEvent;
import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class NotificationCollectorService extends NotificationListenerService {
    /**
     * Static, so the last incoming number can be read without a service instance; it is set from
     * the notification title.
     */
    public static String phoneNumber = "";
    String tmpTitle = "";
    String tmpText = "";
    long previousInCommimg = 0;

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        android.app.Notification notification = sbn.getNotification();
        if (null == notification) {
            return;
        }

        if (null == notification.extras) {
            return;
        }

        if (null == notification.extras.get(Notification.EXTRA_TITLE) || null == notification.extras.get(Notification.EXTRA_TEXT)) {
            return;
        }

        String title = notification.extras.get(Notification.EXTRA_TITLE).toString();
        String text = notification.extras.get(Notification.EXTRA_TEXT).toString();
        final String packageName = sbn.getPackageName();
        // Only the immediately previous pair is compared, so the sequence A, B, A lets all three
        // through.
        if(tmpText.equals(text) && tmpTitle.equals(title)){
            return;
        }
        tmpText = text;
        tmpTitle = title;

        // Each accepted notification schedules its own reset, so an earlier timer can clear a
        // newer pair before its 5 seconds have passed.
        new Handler().postDelayed(() -> {
            tmpText = "";
            tmpTitle = "";
        }, 5000);

        List allowList = AllowNotifyApplicationList.getInstance(LovewinApplication.getContext()).getAllowList();
        Log.e("NotifyService", "----> allowList === " + allowList.contains(packageName));

        boolean isIncommingCall = LovewinApplication.getConfiguration().getCallServiceStatus(LovewinApplication.getContext());
        boolean isMessage = LovewinApplication.getConfiguration().getSmsServiceStatus(LovewinApplication.getContext());

        if(packageName.contains("android.incallui") || packageName.equals("com.android.dialer")){
            // bottom incomming record view
            if(isIncommingCall && System.currentTimeMillis()-previousInCommimg>5000){
                phoneNumber = title ;
                previousInCommimg = System.currentTimeMillis();

                EventBus.getDefault().post(new IncommingEvent(phoneNumber));
            }
        }

        Log.d("NotifyService", "StatusBarNotification:" + packageName + "," + title + "," + text);

        // && binds tighter than ||, so each setting guards only its own clause; an allow-listed
        // package is forwarded whatever the settings say.
        if (allowList.contains(packageName)
                || isIncommingCall && packageName.contains("telecom") && !"misscall".equals(title) && !"misscall".equals(text)
                || isMessage && packageName.contains("contacts")
                || isMessage && packageName.contains("mms")) {
            NotificationEvent event = new NotificationEvent();
            TimeZone tz = TimeZone.getDefault();

            // Daylight saving is added when the current time falls in DST, not notification.when.
            // For example, a raw offset of 3,600,000 ms plus 3,600,000 ms of DST adds 7200
            // seconds.
            if (tz.useDaylightTime() && tz.inDaylightTime(new Date(System.currentTimeMillis()))) {
                event.arriveTime = (notification.when + tz.getRawOffset() + tz.getDSTSavings()) / 1000;
            } else {
                event.arriveTime = (notification.when + tz.getRawOffset()) / 1000;
            }

            event.packageName = packageName;
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
                if (null != applicationInfo) {
                    event.appName = getPackageManager().getApplicationLabel(applicationInfo).toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("NotifyService", "NameNotFoundException e: " + e.getMessage());
            }

            event.notifTitle = title;
            event.tickerText = text;
            event.notifId = sbn.getId();
            // Defaults to 3, and the checks run in order, so a package name containing both
            // "contacts" and "telecom" gets 1. Type 4 is reached only when the in-call UI package
            // passes the filter above, for example through the allow list.
            event.type = 3;
            //sms
            if (packageName.contains("contacts") || packageName.contains("mms")) {
                event.type = 1;
                //call-missed
            } else if (packageName.contains("telecom")) {
                event.type = 2;
                //call-incomming
            } else if ("com.android.incallui".equals(packageName)) {
                event.type = 4;
            }
            event.action = 1;

            EventBus.getDefault().post(event);
        }
    }
    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
    }

    @Override
    public void onCreate() {
        Log.d("NotifyService", "onCreate");

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("NotifyService", "onStartCommand");

        CommonUtils.restatNotifyService(this, NotificationCollectorService.class);
        // START_STICKY asks the system to recreate the service after it has been killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("NotifyService", "onDestroy");

        super.onDestroy();
    }

}
