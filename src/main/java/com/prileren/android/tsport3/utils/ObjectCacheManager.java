/*
 * Stores Serializable objects as files in the app's private file directory, one file per key, and
 * reads them back with an age limit. save and get both map a key to CACHE_ plus the key's MD5
 * string, so a key always maps to the same file. get asks isExistDataCache, which asks
 * isCacheDataFailure, whether that file exists and, by its last-modified time, is fresh enough.
 * clean deletes every file with the CACHE_ prefix on a background thread.
 */
package com.prileren.android.tsport3.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Description: 一个对象存储，可以将任何继承Java.io.Serializable的类保存到本地。
 */
public class ObjectCacheManager {

    /**
     * Maximum cache age in milliseconds: 12,000,000 ms is 200 minutes, or 3 hours 20 minutes.
     */
    public final static int TIME_OFFSET = 12000000;
    /**
     * Prefix that marks cache files; clean relies on it to leave other files in the directory
     * alone.
     */
    private final static String CACHE_TAG = "CACHE_";

    public static <T extends Serializable> boolean save(Context ct, T obj, String key) {
        FileOutputStream fileOut = null;
        ObjectOutputStream objOut = null;
        String fileName = CACHE_TAG + MD5Util.getMD5String(key);
        Log.d("ObjectManager", fileName);
        try {
            // MODE_PRIVATE replaces any earlier file for the same key, so a save overwrites the
            // old object and also resets the file's age.
            fileOut = ct.openFileOutput(fileName, Context.MODE_PRIVATE);
            objOut = new ObjectOutputStream(fileOut);
            objOut.writeObject(obj);
            objOut.flush();
            // Any failure, including a field inside obj that cannot be serialized, is printed and
            // reported as false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fileOut != null)
                    fileOut.close();
                if (objOut != null)
                    objOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once and deletes on a new thread, so a get made right after this call can still
     * find old files.
     */
    public static void clean(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 清除app下面的缓存
                String[] fileList = context.fileList();
                int i = 0;
                int contentLen = fileList.length;
                for (i = 0; i < contentLen; i++) {
                    if (fileList[i].startsWith(CACHE_TAG)) {
                        context.deleteFile(fileList[i]);
                    }
                }
            }
        }).start();
    }

    /**
     * 从对外部读取一个对象，但是时间经过了12000000毫秒后自动无效，将返回null
     * <p>
     * 如果时间经过了12000000毫秒，返回NULL
     */
    public static <T extends Serializable> T get(Context ctx, String key) {
        return get(ctx, key, false);
    }

    /**
     * 从对外部读取一个对象, 但是时间经过了12000000毫秒后也会返回旧数据
     *
     * @return null如果没有发现数据
     */
    public static <T extends Serializable> T getWithOldCache(Context ctx, String key) {
        return get(ctx, key, true);
    }

    /**
     * 从对外部读取一个对象
     *
     * @param key           文件名称（key）
     * @param timeAvailable true允许取出旧数据，false不允许（只允许在时间offset内）
     * @return null 如果没有发现数据
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T get(
            Context ctx, String key, boolean timeAvailable) {
        FileInputStream fileIn = null;
        ObjectInputStream objIn = null;
        Serializable obj = null;
        String fileName = CACHE_TAG + MD5Util.getMD5String(key);
        Log.d("ObjectManager", fileName);
        // The freshness check receives the hashed file name, not the raw key.
        if (!isExistDataCache(ctx, fileName, timeAvailable)) {
            return null;
        }
        try {
            fileIn = ctx.openFileInput(fileName);
            objIn = new ObjectInputStream(fileIn);
            // The cast to T is unchecked, so asking for the wrong type fails at the caller with
            // ClassCastException, not here.
            obj = (Serializable) objIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fileIn != null)
                    fileIn.close();
                if (objIn != null)
                    objIn.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return (T) obj;
    }

    /**
     * 判断缓存是否可用
     */
    public static boolean isExistDataCache(Context context, String cachefile, boolean timeAvailable) {
        boolean exist = false;
        if (context == null) return exist;
        File data = context.getFileStreamPath(cachefile);
        if (data.exists()) exist = true;
        // 判断是否可读取旧缓存
        if (timeAvailable) {
        } else {
            // Age matters only when old data is not allowed; with timeAvailable true, existence
            // alone decides.
            if (isCacheDataFailure(context, cachefile)) {
                exist = false;
            }
        }
        return exist;
    }

    /**
     * 判断缓存是否失效
     */
    public static boolean isCacheDataFailure(Context context, String cachefile) {
        boolean failure = false;
        File data = context.getFileStreamPath(cachefile);
        // A missing file also counts as failed, so only a file modified within the last
        // TIME_OFFSET ms passes. For example, a file written 250 minutes ago fails and one written
        // 100 minutes ago passes.
        if (data.exists()
                && (System.currentTimeMillis() - data.lastModified()) > TIME_OFFSET)
            failure = true;
        else if (!data.exists()) failure = true;
        return failure;
    }
}
