/*
 * Application object that sets up process-wide state at start and exposes it through static fields
 * and getters. onCreate stores the context and creates the configuration and location holder. It
 * then initialises date-time support, the external storage path and the Bluetooth manager, and
 * schedules database and typeface loading on a background thread after 200 ms. Finally it starts
 * crash reporting and, when the stored device config has the Sf device type, sets up the Sf
 * tracking SDK. Static helpers derive stride, distance and calories from the current user, and
 * static getters return null until onCreate has run.
 */
package com.prileren.android.tsport3.presentation;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.sf.gather.SfGather;
import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.LocationInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class LovewinApplication extends Application {

    /**
     * Assigned in onCreate, so getContext, getVersion and getTypeface only work after that.
     */
    protected static Context mContext = null;
    static LocationInfo locationInfo;


    public static int DEV_TYPE_SF = 60; //sf设备类型

    static Typeface typeface;

    public LovewinApplication setTypeface(Typeface typeface) {
        // Writes the static field through an instance, so the value is shared with every caller of
        // getTypeface.
        this.typeface = typeface;
        return this;
    }

    public static String userId = "";//用户id

    private static LovewinConfiguration mConfiguration;

    //sf埋点的sdk
    public static SfGather sfGather;

    public static int[] functionEnable = new int[32];


    public static String EXTERNAL_STORAGE_PATH;


    public static User user;//用户信息

    /**
     * Read once in onCreate to decide whether the Sf SDK starts; a later setConfig does not run
     * that check again.
     */
    public static DevicesConfigLoader.DeviceConfigInfo config;

    public static LovewinConfiguration getConfiguration() {
        return mConfiguration;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installs multidex support at the earliest application hook, before onCreate touches any
        // app classes.
        MultiDex.install(this);
        super.attachBaseContext(base);
    }

    public LovewinApplication() {
        super();
    }


    public void onCreate() {
        super.onCreate();
        mContext = this;
        mConfiguration = new LovewinConfiguration();
        locationInfo = new LocationInfo();

        JodaTimeAndroid.init(this);
        // The path ends with a separator so callers can append file names directly.
        EXTERNAL_STORAGE_PATH = getExternalFilesDir("").getAbsolutePath() + "/.rftech-smartwatch/";

        // Runs synchronously with the device type from the configuration created above, so it must
        // follow that line.
        LwBluetoothManager.getInstance().init(getContext(), mConfiguration.getDeviceType(getContext()));

        //延迟初始化数据库
        new Handler().postDelayed(() -> {
            new Thread() {
                @Override
                public void run() {
                    DBManager.init(LovewinApplication.this.getApplicationContext(), "lovewin-smartwatch.db");
                    DBManager.getDaoSession();
                    // Preloads the font so getTypeface usually finds it already cached.
                    typeface = Typeface.createFromAsset(getAssets(), "BebasNeue Regular.ttf");
                }
            }.start();

        }, 200);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Only a config whose device type equals DEV_TYPE_SF (60) starts the Sf SDK; a null config
        // skips it.
        if (config != null && config.getDev_type() == DEV_TYPE_SF){
            Log.i("LovewinApplication", "connect sf dev");
            //针对sf设备集成sf的埋点sdk
            useSfSDK(this);
        }

    }

    /**
     * Stride is a fraction of the user's height: 0.415 when running and 0.37 when walking. With no
     * user a height of 170 is assumed, e.g. 170 * 0.37 = 62.9 when walking.
     */
    public static float calStride(boolean running) {
        if (user != null) {
            return running ? user.getHeight() * 0.415f : user.getHeight() * 0.37f;
        } else {
            return running ? 170 * 0.415f : 170 * 0.37f;
        }
    }


    /**
     * Multiplies distance by weight and by 1.036 when running or 0.78 when walking, then truncates
     * rather than rounds to two decimals, e.g. 12.3456 becomes 1234 and then 12.34. It reads user
     * without a null check, so a user must be set.
     */
    public static double calCalorie(boolean running, double distance) {
        double temp = running ? 1.036f * distance * user.getWeight() : 0.78f * distance * user.getWeight();
        return (int)(temp * 100) / 100.0;
    }

    /**
     * Multiplies stride by steps and by 100, truncating to int; e.g. 1000 walking steps with no
     * user gives 62.9 * 1000 * 100, about 6,290,000.
     */
    public static int calDistance(boolean running, int steps) {
        float temp = calStride(running) * (float) steps;
        return (int) (temp * 100);
    }

    public static LocationInfo getLocationInfo() {
        return locationInfo;
    }


    /**
     * 只sf设备使用
     */
    public static void useSfSDK(Context context){
        //sf的上传地址
        String SERVER_URL = mConfiguration.getServerUrl(context, "https://inc-ubas-web.sf-express.com/json_data");
        String PROJECT_NAME = "intelligent_bracelet";
        String TOKEN = "YOUR_SF_TOKEN";

        // init must come before the setters below, which all configure the same shared instance.
        // They set upload and flush intervals, a batch size of 5 and a minimum free size of 10 *
        // 1024 * 1024, turn off automatic tracking and activity listening, and turn on crash
        // reporting and local saving.
        SfGather.sharedInstance().init(context,SERVER_URL,PROJECT_NAME,TOKEN);
        //开启日志
        SfGather.sharedInstance().setReportAble(true).setUploadInterval(10000).setMaxUploadIntervalUp(50000).setUploadBatchSize(5)
                .setAutoTrack(false).setListenActivity(false).setMaxMemory(4).setSaveAble(true).enableReportCrash().setFlushInterval(4000)
                .setMaxFlushInterval(20000).setCloseWaitTime(10000).setMinFreeSize(10*1024*1024).doSelfCount(true);
        // Kept in sfGather so other code can reach the configured instance.
        sfGather = SfGather.sharedInstance();
    }

    /**
     * On API 28 and later, sets the private mHiddenApiWarningShown flag of the current
     * ActivityThread through reflection, so the hidden-API warning counts as already shown. Below
     * 28 it returns at once, and any reflection failure is only printed.
     */
    private void disableAPIDialog(){
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取应用版本名
     *
     * @return String
     */
    public static String getVersion() {
        String versionName;

        // Any lookup failure, including a null context before onCreate, is logged and gives a
        // blank name instead of an exception.
        try {
            versionName = LovewinApplication.getContext().getPackageManager()
                    .getPackageInfo(LovewinApplication.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
            Timber.e("Get the package version failed: " + e.getMessage());
        }

        return versionName;
    }

    public static DevicesConfigLoader.DeviceConfigInfo getConfig() {
        return config;
    }

    public static void setConfig(DevicesConfigLoader.DeviceConfigInfo config) {
        LovewinApplication.config = config;
    }

    //字体获取
    public static Typeface getTypeface() {
        // Loads the font on demand if the background preload has not finished yet; this needs
        // mContext, which onCreate sets.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(
                    mContext.getAssets(), "BebasNeue Regular.ttf");
        }
        return typeface;
    }
}
