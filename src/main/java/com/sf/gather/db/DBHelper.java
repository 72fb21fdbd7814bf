/*
 * Stores and reads queued report rows in the per-app database inherited from the open helper.
 * Inserts run in one transaction per batch, after a size check that may first evict the oldest
 * rows. query returns the oldest row for an app id and delete removes a row by id, so callers can
 * consume rows one at a time in insertion order. Every database method catches its exceptions,
 * logs them and returns a neutral result (null, 0 or nothing).
 */
package com.sf.gather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.QueryModel;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends AbstractOpenHelper {
    private static final String TAG = "DBHelper";
    private static final long PER_SIZE = 512L;

    /**
     * Both limits are in bytes and default to 10 MiB; a negative value switches that check off in
     * checkForSize.
     */
    private long maxSize = 1024 * 1024 * 10L;
    private long minFreeSize = 1024 * 1024 * 10L;

    public DBHelper(Context context, String appId) {
        super(context.getApplicationContext(), appId);

    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinFreeSize(long minFreeSize) {
        this.minFreeSize = minFreeSize;
    }

    /**
     * Returns only the single lowest-_id row for the app id, or null when there is none or the
     * read fails; the cursor is closed in every case.
     */
    public QueryModel query(String appId) {
        QueryModel model = null;
        Cursor c = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.query(QueryTable.NAME, null, QueryColumn.APPID + "=?", new String[]{appId}, null, null, QueryColumn._ID + " ASC", "1");

            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndex(QueryColumn._ID));
                long create_time = c.getLong(c.getColumnIndex(QueryColumn.CREATE_TIME));
                String body = c.getString(c.getColumnIndex(QueryColumn.BODY));
                String header = c.getString(c.getColumnIndex(QueryColumn.HEADER));
                long fromTime = c.getLong(c.getColumnIndex(QueryColumn.FROM_TIME));
                long toTime = c.getLong(c.getColumnIndex(QueryColumn.TO_TIME));
                int count = c.getInt(c.getColumnIndex(QueryColumn.COUNT));
                int type = c.getInt(c.getColumnIndex(QueryColumn.TYPE));
                model = new QueryModel(id, appId, create_time, body, header, fromTime, toTime, count, type);
            }
        } catch (Exception e) {
            DebugLoger.e(TAG, "appId=" + appId, e);
        } finally {
            close(c);
        }
        return model;
    }

    private void close(Cursor c) {
        if (null != c && !c.isClosed()) {
            c.close();
        }
    }

    public void delete(long id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(QueryTable.NAME, QueryColumn._ID + "=?", new String[]{id + ""});
        } catch (Exception e) {
            DebugLoger.e(TAG, "id=" + id, e);
        }
    }

    /**
     * Deletes up to size rows with the lowest _id values, across all app ids when appId is null or
     * empty, and returns how many rows the delete removed (0 when nothing matched or on error).
     */
    public int deleteOldest(String appId, int size) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (TextUtils.isEmpty(appId)) {
                cursor = db.query(QueryTable.NAME, new String[]{QueryColumn._ID}, null, null, null, null, QueryColumn._ID + " ASC", Integer.toString(size));
            } else {
                cursor = db.query(QueryTable.NAME, new String[]{QueryColumn._ID}, QueryColumn.APPID + "=?", new String[]{appId}, null, null, QueryColumn._ID + " ASC", Integer.toString(size));
            }

            if (cursor.moveToFirst()) {
                // Builds one placeholder per selected id, e.g. ids 3 and 7 give "?,?," trimmed to
                // "?,?" and arguments "3,7," split into ["3","7"], because split drops the
                // trailing empty piece.
                StringBuilder sb = new StringBuilder();
                StringBuilder ssb = new StringBuilder();
                do {
                    String id = cursor.getString(0);
                    sb.append(id + ",");
                    ssb.append("?,");
                } while (cursor.moveToNext());
                String s = ssb.toString();
                ssb.setLength(s.length() - 1);
                return db.delete(QueryTable.NAME, QueryColumn._ID + " in (" + ssb.toString() + ")", sb.toString().split(","));
            }
        } catch (Exception e) {
            DebugLoger.e(TAG, "appId=" + appId, e);
        } finally {
            close(cursor);
        }
        return 0;
    }

    public int insert(QueryModel queryModel) {
        List<QueryModel> queryModels = new ArrayList<QueryModel>(1);
        queryModels.add(queryModel);
        return insert(queryModels);
    }


    public int insert(List<QueryModel> queryModels) {
        int size = queryModels.size();
        // The size check runs before the transaction, so rows it evicts stay deleted even if this
        // insert later fails.
        checkForSize(size);
        int addCount = 0;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // All rows share one transaction: any exception skips setTransactionSuccessful, so
            // endTransaction rolls back the whole batch and 0 is returned even if some rows were
            // already inserted.
            db.beginTransaction();
            SQLiteStatement stat = db.compileStatement("insert into " + QueryTable.NAME + "( " + QueryColumn.APPID + ", " + QueryColumn.CREATE_TIME + ", " + QueryColumn.BODY + ", " + QueryColumn.HEADER + ", " + QueryColumn.FROM_TIME + ", " + QueryColumn.TO_TIME + ", " + QueryColumn.COUNT + ", " + QueryColumn.TYPE + ") values (?,?,?,?,?,?,?,?)");
            for (QueryModel queryModel : queryModels) {
                stat.bindString(1, queryModel.appId);
                stat.bindLong(2, queryModel.createTime);
                stat.bindString(3, queryModel.body);
                // A null header is bound as NULL; the column itself allows NULL.
                if (queryModel.header == null) {
                    stat.bindNull(4);
                } else {
                    stat.bindString(4, queryModel.header);
                }
                stat.bindLong(5, queryModel.fromTime);
                stat.bindLong(6, queryModel.toTime);
                stat.bindLong(7, queryModel.count);
                stat.bindLong(8, queryModel.type);
                // executeInsert yields the new row id, which is written back into the model and
                // gates whether its count is added to the returned total.
                long id = stat.executeInsert();
                if (id > 0L) {
                    queryModel.id = id;
                    // type 1 entries are not counted as saved events
                    if (queryModel.type != 1) {
                        addCount += queryModel.count;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLoger.e(TAG, null, e);
            return 0;
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
        return addCount;
    }

    /**
     * Evicts as many oldest rows as items are about to be added when the file exceeds maxSize,
     * free space is under minFreeSize, or free space cannot hold 512 bytes per item; e.g. 3 items
     * need 1536 free bytes. Nothing happens before the database file exists.
     */
    private void checkForSize(int additionItemSize) {
        if (dbFile.exists()) {
            long freeSize = dbFile.getFreeSpace();
            long fileSize = dbFile.length();
            boolean overMaxSize = maxSize >= 0 && maxSize < fileSize;
            boolean underMinFreeSize = minFreeSize >= 0 && minFreeSize > freeSize;
            if (overMaxSize || underMinFreeSize || freeSize < additionItemSize * PER_SIZE) {
                deleteOldest(null, additionItemSize);
            }
        }
    }
}
