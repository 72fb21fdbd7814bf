/*
 * Keeps key/value settings in a properties file named http_cache, shared through one lazily
 * created instance. The file's folder comes from static state: before init it is a hidden folder
 * under external storage, and after init it is the app cache directory. getFileAbsultePath picks
 * between the two. getSettingFile creates the folder and file on demand, so the first read or
 * write works against an empty file. I/O errors are printed and swallowed, so callers get an empty
 * or unchanged result rather than an exception.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

final public class FilePropertiesUtil {
    private static final String SETTING_FILE_NAME = "http_cache";
    /**
     * Relative to external storage until init replaces it with the absolute cache path; because
     * the field is static, the change affects every later call.
     */
    private static String DIR_NAME = "/.system.data/.data.net/";
    private static boolean dirIsAbsolute = false;
    private static FilePropertiesUtil instance;

    private FilePropertiesUtil() {

    }

    /**
     * Reads the whole file on each call; a missing or unreadable file yields an empty Properties.
     */
    public Properties getProperties() {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(getSettingFile());
            props.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSavely(in);
        }
        return props;
    }

    public void setProperties(String key, String value) {
        Properties props = new Properties();
        OutputStream out = null;
        try {
            File settingFile = getSettingFile();
            props.load(new FileInputStream(settingFile));
            // The output stream is opened only after the load, because opening it truncates the
            // file and a later load would lose the other keys.
            out = new FileOutputStream(settingFile);
            Enumeration<?> enu = props.propertyNames();

            // Each other key is set back to its own loaded value, so the saved set is the loaded
            // one with key added or replaced.
            if (enu.hasMoreElements()) {
                while (enu.hasMoreElements()) {
                    String keyTemp = (String) enu.nextElement();
                    if (!keyTemp.equals(key)) {
                        props.setProperty(keyTemp, props.getProperty(keyTemp));
                    }
                }
            }
            props.setProperty(key, value);
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSavely(out);
        }
    }

    private File getSettingFile() {
        File file;
        // Before init, when external storage is not mounted the path is "", so the file is
        // resolved against that empty parent.
        String path = getFileAbsultePath(DIR_NAME);
        file = new File(path, SETTING_FILE_NAME);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static void closeSavely(Closeable close) {
        try {
            if (close != null) {
                close.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 获取文件的绝对路径
    public String getFileAbsultePath(String name) {

        File file = null;
        // After init, a request for the cache path itself is treated as an absolute path instead
        // of being placed under external storage.
        if (dirIsAbsolute && name.equals(DIR_NAME)) {
            file = new File(name);
            if (!file.exists()) {
                file.mkdirs();
            }
            return name;
        }
        // Without mounted external storage, file stays null and the method returns an empty
        // string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        }

        String absPath = "";
        if (file != null) {
            // The default DIR_NAME starts with a slash, so this produces a doubled slash after the
            // storage root, which File treats as a single separator.
            absPath = file.toString() + "/" + name;
            file = new File(absPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return absPath;
    }

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads from each creating one.
     */
    public static FilePropertiesUtil getInstance() {
        if (instance == null) {
            synchronized (FilePropertiesUtil.class) {
                if (instance == null) {
                    instance = new FilePropertiesUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Call this before the first read or write to keep the file in the cache directory; a null
     * context or a null cache directory leaves the external storage location in use.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        if (context.getCacheDir() == null) {
            return;
        }
        DIR_NAME = context.getCacheDir().getAbsolutePath();
        dirIsAbsolute = true;

    }
}
