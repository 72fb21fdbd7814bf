/*
 * Keeps a lazily created, process-wide list of package names whose notifications may be forwarded.
 * The list is read once from a private app file written with Java serialization, and the exclusion
 * entries are stripped from it. If the file cannot be read, the default list is used instead.
 * Saving writes the whole list back to the same file. Only when that write succeeds does it
 * replace the cached copy, so later reads see the new list.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllowNotifyApplicationList {
    private static final String TAG = "NotifyAppList";
    /**
     * Created by the first getInstance call and then shared by every caller in the process.
     */
    private static AllowNotifyApplicationList INSTANCE;
    private static final String SAVE_FILE_NAME = "allowList";

    public static final String[] EXCLUSION_LIST = new String[] {
            "android",
            "com.android.settings",
            "com.android.phone",
            "com.android.providers.downloads",
            "com.android.bluetooth",
            "com.mediatek.bluetooth",
            "com.htc.music",
            "com.lge.music",
            "com.sec.android.app.music",
            "com.sonyericsson.music",
            "com.ijinshan.mguard",
            "com.android.music",
            "com.android.dialer",
            "com.google.android.music",
            "com.oppo.music",
            "com.lge.music"
    };

    public static final String[] DEFAULT_LIST = new String[] {
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.facebook.katana",
            "com.twitter.android",
            "com.linkedin.android",
            "com.whatsapp",
            "com.instagram.android",
            "com.skype.raider",
            "com.snapchat.android",
            "com.google.android.gm",
            "jp.naver.line.android"
    };

    private List mAllowList = null;
    private Context mContext = null;

    /**
     * Only the first call's context is stored; later calls return the same instance whatever
     * context they pass.
     */
    public static AllowNotifyApplicationList getInstance(final Context context) {
        if (null == INSTANCE) {
            INSTANCE = new AllowNotifyApplicationList(context);
        }
        return INSTANCE;
    }

    private AllowNotifyApplicationList(Context context) {
        mContext = context;
    }

    /**
     * The first call reads the file; after that the same cached list object is returned, so
     * changes a caller makes to it are seen by all callers.
     */
    public List<String> getAllowList() {
        if (null == mAllowList) {
            mAllowList = loadAllowListFromFile();
        }
        return mAllowList;
    }

    /**
     * Load allow notify application list.
     */
    private List<String> loadAllowListFromFile() {
        // Starts empty, so a stored null object yields an empty list rather than the defaults.
        List<String> allowList = new ArrayList<>();
        try {
            FileInputStream fis = mContext.openFileInput(SAVE_FILE_NAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object list = ois.readObject();
            if (null != list) {
                allowList = (List<String>)list;
            }
        } catch (IOException | ClassNotFoundException e) {
            // Any read or class error, including a file that does not exist yet, becomes null so
            // the defaults apply below.
            allowList = null;
        }

        if (null == allowList) {
            // Copied into an ArrayList so the result can be changed, which the fixed-size
            // Arrays.asList view does not allow.
            allowList = new ArrayList<>(Arrays.asList(DEFAULT_LIST));
        } else {
            // Exclusions are applied only to a loaded list; for example, a saved list containing
            // "android" comes back without it.
            allowList.removeAll(Arrays.asList(EXCLUSION_LIST));
        }
        return allowList;
    }

    /**
     * Save allow notify application list.
     *
     * @param list the allow list.
     */
    public void saveAllowList(List list) {
        // A null list is ignored, leaving both the file and the cache unchanged.
        if (null == list) {
            return;
        }

        try {
            // MODE_PRIVATE replaces any earlier file with the same name.
            FileOutputStream fos = mContext.openFileOutput(SAVE_FILE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
            oos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the cache keeps its previous value.
            return;
        }

        mAllowList = list;
    }
}
