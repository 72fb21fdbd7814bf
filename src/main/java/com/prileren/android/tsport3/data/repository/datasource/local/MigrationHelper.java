/*
 * Each DAO's table is renamed to a _TEMP copy and then recreated empty through the DAO's own
 * static createTable. It is refilled by a single INSERT ... SELECT over the columns both schemas
 * know, and the copy is then dropped. A table that is missing is only created. tableExists and
 * columns read SQLite's catalogue. DaoMaster.createAllTables runs last, after every listed DAO.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.database.Cursor;
import android.text.TextUtils;

import com.prileren.android.tsport3.data.dao.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Upgrades the tables of the given DAOs to their current schema and keeps their rows: each table
 * is copied aside, recreated by its DAO and filled again with the columns that the old and the new
 * schema share. Tables of other DAOs are left as they are; tables new in this version are created.
 */
public class MigrationHelper {

    /**
     * Appended to a table's name for the copy that holds its rows while the new table is built, so
     * USER becomes USER_TEMP.
     */
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * Tables are handled one at a time, in the order given. Each class needs a public static
     * createTable(Database, boolean); if it lacks one, an IllegalStateException ends the loop, and
     * the earlier tables are already migrated.
     */
    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + TEMP_SUFFIX;
            boolean exists = tableExists(db, table);
            if (exists) {
                // A copy left by a run that stopped before the final DROP would still hold the
                // name, and the RENAME would then fail.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            createTable(daoClass, db);
            if (exists) {
                List<String> oldColumns = columns(db, temp);
                List<String> into = new ArrayList<>();
                List<String> from = new ArrayList<>();
                // Example: old columns ID and NAME, with new properties ID, NAME, AGE (int) and
                // EMAIL (String), give INSERT INTO "USER" ("ID","NAME","AGE") SELECT "ID","NAME",0
                // FROM "USER_TEMP". EMAIL gets no value from the copy, and old columns without a
                // property are lost.
                for (Property property : config.properties) {
                    String column = "\"" + property.columnName + "\"";
                    if (oldColumns.contains(property.columnName)) {
                        into.add(column);
                        from.add(column);
                    } else if (property.type.isPrimitive()) {
                        // a new NOT NULL column
                        into.add(column);
                        from.add("0");
                    }
                }
                db.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", into) + ") SELECT "
                        + TextUtils.join(",", from) + " FROM \"" + temp + "\"");
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
            Timber.d("Migrated table " + table);
        }
        // With ifNotExists set to true, this only adds tables that are still missing, such as
        // those of DAOs not passed in. The tables migrated above are left as they are.
        DaoMaster.createAllTables(db, true);
    }

    private static boolean tableExists(Database db, String table) {
        // Counts catalogue rows of type 'table' with exactly this name. The name is bound as an
        // argument, not spliced into the SQL.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int name = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(name));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /** Calls the DAO's static createTable(db, false). */
    private static void createTable(Class<?> daoClass, Database db) {
        try {
            // The method is static, so the receiver is null. Passing false means a plain CREATE
            // TABLE, which succeeds because the old table was renamed away or never existed.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create the table of " + daoClass.getSimpleName(), e);
        }
    }
}
