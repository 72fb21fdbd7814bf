/*
 * Opens a per-app SQLite database whose name is a fixed prefix plus the app id, holding one table
 * of queued report rows described by the nested table and column constants. Construction also
 * deletes a database and its journal file named by the prefix alone. Any schema version change, up
 * or down, drops the table and recreates it empty, so stored rows do not survive a version change.
 */
package com.sf.gather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.File;

public class AbstractOpenHelper extends SQLiteOpenHelper {
    private static final String NAME = "db-sf-gather-";
    private static final long UNUSED_SIZE = 1024 * 18240L;
    private static final int VERSION = 5;

    protected File dbFile;

    /**
     * dbFile resolves the same name the base helper opens, so size checks in subclasses read the
     * real database file.
     */
    protected AbstractOpenHelper(Context context, String appId) {
        super(context, NAME + appId, null, VERSION);
        dbFile = context.getDatabasePath(NAME + appId);
        removeOld(context);
    }

    private void removeOld(Context context) {
        File oldFile = context.getDatabasePath("db-sf-gather");
        if (oldFile.exists()) {
            oldFile.delete();
        }

        File oldJournalFile = context.getDatabasePath("db-sf-gather-journal");
        if (oldJournalFile.exists()) {
            oldJournalFile.delete();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QueryTable.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(QueryTable.SQL_DROP);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public interface QueryTable {
        String NAME = "report_query";
        /**
         * _id is AUTOINCREMENT, so ids only grow and ordering by _id ascending yields rows
         * oldest-first in insertion order.
         */
        String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + NAME + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + QueryColumn.BODY + " TEXT NOT NULL, " + QueryColumn.HEADER + " TEXT, " + QueryColumn.CREATE_TIME + " INTEGER NOT NULL, " + QueryColumn.APPID + " TEXT NOT NULL, " + QueryColumn.FROM_TIME + " INTEGER, " + QueryColumn.TO_TIME + " INTEGER, " + QueryColumn.COUNT + " INTEGER, " + QueryColumn.TYPE + " INTEGER )";
        String SQL_DROP = "DROP TABLE IF EXISTS " + NAME;
    }

    public interface QueryColumn extends BaseColumns {
        String BODY = "body";
        String HEADER = "header";
        String CREATE_TIME = "create_time";
        String APPID = "appId";
        String FROM_TIME = "from_time";
        String TO_TIME = "to_time";
        String COUNT = "count";
        String TYPE = "type";
    }
}
