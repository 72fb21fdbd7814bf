/*
 * Maps User objects to rows of the USER table and back, supplying the hooks greenDAO's AbstractDao
 * calls for inserts, updates and loads. Each column has one position used everywhere: its Property
 * ordinal, its place in createTable, its cursor offset in readEntity, and its statement index in
 * bindValues, which is the ordinal plus one. The _id column is the key, and updateKeyAfterInsert
 * copies SQLite's new row id back into the entity.
 */
package com.prileren.android.tsport3.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prileren.android.tsport3.data.entities.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * createTable and dropTable spell "USER" literally, so a rename must change those strings too.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and must match the DDL order and the
         * readEntity offsets; true marks Id as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        /**
         * Primitive properties map to NOT NULL columns, so they are always bound and read without
         * null checks; only Id, Username and Avatar may be null.
         */
        public final static Property Gender = new Property(3, int.class, "gender", false, "GENDER");
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(5, int.class, "weight", false, "WEIGHT");
        public final static Property Goal = new Property(6, int.class, "goal", false, "GOAL");
        public final static Property MaxHeartrate = new Property(7, int.class, "maxHeartrate", false, "MAX_HEARTRATE");
        public final static Property Birthday = new Property(8, long.class, "birthday", false, "BIRTHDAY");
        public final static Property Sleep_time = new Property(9, long.class, "sleep_time", false, "SLEEP_TIME");
        public final static Property Wake_time = new Property(10, long.class, "wake_time", false, "WAKE_TIME");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so with ifNotExists
        // true a repeat call leaves the existing schema alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite assigns a new row id whenever _id is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"GENDER\" INTEGER NOT NULL ," + // 3: gender
                "\"HEIGHT\" INTEGER NOT NULL ," + // 4: height
                "\"WEIGHT\" INTEGER NOT NULL ," + // 5: weight
                "\"GOAL\" INTEGER NOT NULL ," + // 6: goal
                "\"MAX_HEARTRATE\" INTEGER NOT NULL ," + // 7: maxHeartrate
                "\"BIRTHDAY\" INTEGER NOT NULL ," + // 8: birthday
                "\"SLEEP_TIME\" INTEGER NOT NULL ," + // 9: sleep_time
                "\"WAKE_TIME\" INTEGER NOT NULL );"); // 10: wake_time
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER__id ON \"USER\"" +
                " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement is reused and null fields are skipped below. If a user with username "a"
        // is inserted and then one with a null username, the second row would keep "a" without
        // this call. After clearing, unbound parameters are NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the row id, which
        // updateKeyAfterInsert then stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        // Gender has ordinal 3 and binds to parameter 4; wake_time, ordinal 10, binds to 11.
        stmt.bindLong(4, entity.getGender());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindLong(6, entity.getWeight());
        stmt.bindLong(7, entity.getGoal());
        stmt.bindLong(8, entity.getMaxHeartrate());
        stmt.bindLong(9, entity.getBirthday());
        stmt.bindLong(10, entity.getSleep_time());
        stmt.bindLong(11, entity.getWake_time());
    }

    /**
     * Same binding for the platform SQLiteStatement; both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        stmt.bindLong(4, entity.getGender());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindLong(6, entity.getWeight());
        stmt.bindLong(7, entity.getGoal());
        stmt.bindLong(8, entity.getMaxHeartrate());
        stmt.bindLong(9, entity.getBirthday());
        stmt.bindLong(10, entity.getSleep_time());
        stmt.bindLong(11, entity.getWake_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Offset shifts every index, so User columns starting at column 5 are read from columns 5
        // to 15. Arguments follow the User constructor's order.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.getInt(offset + 3), // gender
            cursor.getInt(offset + 4), // height
            cursor.getInt(offset + 5), // weight
            cursor.getInt(offset + 6), // goal
            cursor.getInt(offset + 7), // maxHeartrate
            cursor.getLong(offset + 8), // birthday
            cursor.getLong(offset + 9), // sleep_time
            cursor.getLong(offset + 10) // wake_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing instance with the same mapping as the constructor form; change both
        // readers together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setWeight(cursor.getInt(offset + 5));
        entity.setGoal(cursor.getInt(offset + 6));
        entity.setMaxHeartrate(cursor.getInt(offset + 7));
        entity.setBirthday(cursor.getLong(offset + 8));
        entity.setSleep_time(cursor.getLong(offset + 9));
        entity.setWake_time(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Storing the row id makes hasKey true and lets getKey return it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
