/*
 * Maps Beacon objects to and from the BEACON SQLite table through greenDAO's AbstractDao, keyed by
 * the String id. The column order is defined once by the Properties ordinals. It must agree with
 * createTable, with the 1-based statement positions in bindValues and with the 0-based cursor
 * offsets in both readEntity methods: column n binds at position n+1 and is read at offset+n.
 * _queryKapp_Beacons returns the beacons of a Kapp by matching KEY_CODE.
 */
package com.dalbetro.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "BEACON".
 */
public class BeaconDao extends AbstractDao<Beacon, String> {

    public static final String TABLENAME = "BEACON";

    /**
     * Properties of entity Beacon.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the cursor offset that readEntity uses.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Major = new Property(1, int.class, "major", false, "MAJOR");
        public final static Property Minor = new Property(2, int.class, "minor", false, "MINOR");
        public final static Property EnterMsg = new Property(3, String.class, "enterMsg", false, "ENTER_MSG");
        public final static Property LeaveMsg = new Property(4, String.class, "leaveMsg", false, "LEAVE_MSG");
        public final static Property ContentId = new Property(5, Long.class, "contentId", false, "CONTENT_ID");
        public final static Property ContentLock = new Property(6, boolean.class, "contentLock", false, "CONTENT_LOCK");
        public final static Property ContentLockMsg = new Property(7, String.class, "contentLockMsg", false, "CONTENT_LOCK_MSG");
        public final static Property KeyCode = new Property(8, String.class, "keyCode", false, "KEY_CODE");
    }

    /**
     * Built on the first call to _queryKapp_Beacons and reused afterwards.
     */
    private Query<Beacon> kapp_BeaconsQuery;

    public BeaconDao(DaoConfig config) {
        super(config);
    }
    
    public BeaconDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BEACON' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MAJOR' INTEGER NOT NULL ," + // 1: major
                "'MINOR' INTEGER NOT NULL ," + // 2: minor
                "'ENTER_MSG' TEXT," + // 3: enterMsg
                "'LEAVE_MSG' TEXT," + // 4: leaveMsg
                "'CONTENT_ID' INTEGER," + // 5: contentId
                "'CONTENT_LOCK' INTEGER NOT NULL ," + // 6: contentLock
                "'CONTENT_LOCK_MSG' TEXT," + // 7: contentLockMsg
                "'KEY_CODE' TEXT);"); // 8: keyCode
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Beacon entity) {
        // Clears the bindings left by the previous entity, so that each null field skipped below
        // is written as SQL NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Primitive fields are always bound, so an unset major or minor goes in as 0.
        stmt.bindLong(2, entity.getMajor());
        stmt.bindLong(3, entity.getMinor());
 
        String enterMsg = entity.getEnterMsg();
        if (enterMsg != null) {
            stmt.bindString(4, enterMsg);
        }
 
        String leaveMsg = entity.getLeaveMsg();
        if (leaveMsg != null) {
            stmt.bindString(5, leaveMsg);
        }
 
        Long contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindLong(6, contentId);
        }
        // SQLite has no boolean type, so contentLock is stored as 1 or 0.
        stmt.bindLong(7, entity.getContentLock() ? 1l: 0l);
 
        String contentLockMsg = entity.getContentLockMsg();
        if (contentLockMsg != null) {
            stmt.bindString(8, contentLockMsg);
        }
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            stmt.bindString(9, keyCode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, so it sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Beacon readEntity(Cursor cursor, int offset) {
        // offset lets the row start at a later column of a wider cursor. Nullable columns are
        // checked with isNull first, so a NULL contentId comes back as null rather than 0.
        Beacon entity = new Beacon(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // major
            cursor.getInt(offset + 2), // minor
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // enterMsg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // leaveMsg
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // contentId
            cursor.getShort(offset + 6) != 0, // contentLock
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contentLockMsg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // keyCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Beacon entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMajor(cursor.getInt(offset + 1));
        entity.setMinor(cursor.getInt(offset + 2));
        entity.setEnterMsg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLeaveMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContentId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setContentLock(cursor.getShort(offset + 6) != 0);
        entity.setContentLockMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setKeyCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** The key is the id from the data, so the SQLite row id is ignored. */
    @Override
    protected String updateKeyAfterInsert(Beacon entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(Beacon entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "beacons" to-many relationship of Kapp. */
    public List<Beacon> _queryKapp_Beacons(String keyCode) {
        // Locking on the DAO means only one thread builds the shared query; later calls find it
        // set and skip the block.
        synchronized (this) {
            if (kapp_BeaconsQuery == null) {
                QueryBuilder<Beacon> queryBuilder = queryBuilder();
                // null is only a placeholder for parameter 0, which is replaced by the real
                // keyCode below.
                queryBuilder.where(Properties.KeyCode.eq(null));
                kapp_BeaconsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not disturb other threads that use it. Example: keyCode "abc" lists the rows whose
        // KEY_CODE is 'abc'.
        Query<Beacon> query = kapp_BeaconsQuery.forCurrentThread();
        query.setParameter(0, keyCode);
        return query.list();
    }

}
