/*
 * Helpers for files on device storage: deleting a directory tree, mirroring an assets directory
 * onto storage, asking the media scanner to index a path, finding or registering an image's
 * MediaStore content Uri, and a generic array difference. The asset copy recurses through
 * copyAssetsDirToSDCard, prunes local entries the assets no longer list with deleteDirWihtFile,
 * and calls scanFile for each directory and copied file.
 */
package com.prileren.android.tsport3.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    private static String TAG = FileUtils.class.getSimpleName();

    /**
     * Deletes the files and recurses into subdirectories before deleting dir itself, since a
     * non-empty directory cannot be deleted. Null, missing or non-directory input returns with no
     * change, and failed deletes are ignored.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    public static void copyAssetsDirToSDCard(Context context, String srcDirName, String outDirName) {
        try {
            AssetManager am = context.getAssets();
            String strArray[] = am.list(srcDirName);
            // AssetManager.list returns no entries for a file, so an empty listing is copied as a
            // single file.
            if (strArray.length == 0) {
                // file is file.
                InputStream input = context.getAssets().open(srcDirName);
                byte[] buffer = new byte[1024];
                // get file name from a path
                File dstFile = new File(outDirName + File.separator + srcDirName.substring(srcDirName.lastIndexOf('/')));
                if (!dstFile.exists()) {
                    dstFile.createNewFile();
                } else {
                    // An existing file whose length equals input.available() is kept and the copy
                    // is skipped; one with a different length is recreated. Contents are not
                    // compared.
                    if (dstFile.length() == input.available()) {
                        //文件相同直接返回
                        return;
                    } else {
                        //删除后创建新的
                        dstFile.delete();
                        dstFile.createNewFile();
                    }
                }

                FileOutputStream fos = new FileOutputStream(dstFile);
                int len;
                while ((len = input.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                fos.flush();
                input.close();
                fos.close();
                scanFile(context, dstFile.getAbsolutePath());
            } else {
                // If we have a directory, we make it and recurse.
                String dirName = srcDirName;
                // The directory is recreated under outDirName by its last segment, so copying
                // "faces/01" into /x/faces yields /x/faces/01.
                if (srcDirName.contains("/")) {
                    dirName = srcDirName.substring(srcDirName.lastIndexOf('/') + 1);
                }
                String outPath = outDirName + File.separator + dirName;
                File file = new File(outPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                scanFile(context, file.getAbsolutePath());

                // Removes local entries whose names are missing from the asset listing, so after
                // the copy the output mirrors the assets.
                File[] files = file.listFiles();
                //检查多余的文件删除
                if (null != files && files.length > 0) {
                    List<String> assetFileList = Arrays.asList(strArray);
                    for (int i = 0; i < files.length; i++) {
                        if (!assetFileList.contains(files[i].getName())) {
                            if (files[i].isFile()) {
                                //直接删除文件
                                files[i].delete();
                            }else{
                                //递归删除文件夹及文件
                                deleteDirWihtFile(files[i]);
                            }
                        }
                    }
                }
                for (String str : strArray) {
                    // Where the asset manager lists a whole tree, an entry names a file below a
                    // folder ("01/preview.png"); the file keeps its folder.
                    String out = str.contains("/") ? outPath + File.separator + str.substring(0, str.lastIndexOf('/')) : outPath;
                    new File(out).mkdirs();
                    // Each child recurses with its full asset path: a child directory is created
                    // under outPath by its own last segment, and a child file is written into out.
                    FileUtils.copyAssetsDirToSDCard(context, srcDirName + File.separator + str, out);
                }
            }
        } catch (Exception e) {
            // Any exception, including one raised in a nested copy, ends this level with only a
            // stack trace, which can leave a partial copy.
            e.printStackTrace();
        }
    }

    /**
     * Returns before the scan ends; it passes a null MIME type and a callback that does nothing,
     * and exceptions are printed and swallowed.
     */
    public static void scanFile(Context context, String filePath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得两个数组的差集
     *
     * @param arr1 数组1
     * @param arr2 数组2
     * @return 数组2中不在数组1里的元素
     */
    public static <T> List<T> compare(T[] arr1, T[] arr2) {
        // Matching uses List.contains, so it goes by equals and scans arr1 for each element;
        // duplicates in arr2 are kept, so arr1 {a, b} and arr2 {b, c, c} give [c, c].
        List<T> list = new ArrayList<T>();
        List<T> asList = Arrays.asList(arr1);

        //对第二个数组遍历 如果asList中没有与之相同的就加入list
        for (T i : arr2) {
            if (!asList.contains(i)) {
                list.add(i);
            }
        }
        return list;
    }


    /**
     * Finds the MediaStore image row whose _data equals path and builds a content Uri from its
     * _id. Failing that, if the file exists it inserts a row with that path and returns the Uri
     * from insert; an absent file gives null.
     */
    public static Uri getImageUri(Context context, String path) {
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return uri;
        }
    }

}
