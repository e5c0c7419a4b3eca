/*
 * Maps DateGuest objects to and from the DATE_GUEST table for greenDAO. Each column's position is
 * fixed in Properties, and it drives both the cursor offsets used when reading and, plus one, the
 * statement bind index used when writing. The string id is the primary key and is supplied by the
 * entity, not by SQLite. _queryContent_Dates loads every row belonging to one content id and is
 * the query behind the content-to-dates relationship.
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
 * DAO for table "DATE_GUEST".
 */
public class DateGuestDao extends AbstractDao<DateGuest, String> {

    public static final String TABLENAME = "DATE_GUEST";

    /**
     * Properties of entity dateGuest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number of each property is its column position; createTable, bindValues,
         * readKey and both readEntity methods rely on these positions, so reordering one means
         * changing them all together.
         */
        public final static Property Duration = new Property(0, String.class, "duration", false, "DURATION");
        public final static Property EndDt = new Property(1, String.class, "endDt", false, "END_DT");
        public final static Property Id = new Property(2, String.class, "id", true, "ID");
        public final static Property OrderId = new Property(3, Integer.class, "orderId", false, "ORDER_ID");
        public final static Property ShowHr = new Property(4, Boolean.class, "showHr", false, "SHOW_HR");
        public final static Property StartDt = new Property(5, String.class, "startDt", false, "START_DT");
        public final static Property ContentId = new Property(6, long.class, "contentId", false, "CONTENT_ID");
    }

    /**
     * Built lazily on first use and then reused for every content id; building is guarded by this
     * DAO's monitor.
     */
    private Query<DateGuest> content_DatesQuery;

    public DateGuestDao(DaoConfig config) {
        super(config);
    }
    
    public DateGuestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTENT_ID is NOT NULL because the entity field is a primitive long, and ID is a TEXT
        // primary key to match the String key type of this DAO.
        db.execSQL("CREATE TABLE " + constraint + "'DATE_GUEST' (" +
                "'DURATION' TEXT," + // 0: duration
                "'END_DT' TEXT," + // 1: endDt
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 2: id
                "'ORDER_ID' INTEGER," + // 3: orderId
                "'SHOW_HR' INTEGER," + // 4: showHr
                "'START_DT' TEXT," + // 5: startDt
                "'CONTENT_ID' INTEGER NOT NULL );"); // 6: contentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DATE_GUEST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DateGuest entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field
        // then leaves its parameter unbound, which SQLite stores as NULL. Example: duration null
        // and id "a" leave parameter 1 NULL and bind parameter 3 to "a".
        stmt.clearBindings();
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(1, duration);
        }
 
        String endDt = entity.getEndDt();
        if (endDt != null) {
            stmt.bindString(2, endDt);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
        Integer orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(4, orderId);
        }
        Boolean showHr = entity.getShowHr();
        if (showHr != null) {
            // Booleans are stored as 1 or 0 in the INTEGER column and read back as true for any
            // non-zero value.
            stmt.bindLong(5, showHr ? 1l: 0l);
        }
 
        String startDt = entity.getStartDt();
        if (startDt != null) {
            stmt.bindString(6, startDt);
        }
        stmt.bindLong(7, entity.getContentId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the id sits at offset + 2
        // whatever columns the query placed before it.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    @Override
    public DateGuest readEntity(Cursor cursor, int offset) {
        DateGuest entity = new DateGuest(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // duration
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // endDt
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // orderId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // showHr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startDt
            cursor.getLong(offset + 6) // contentId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DateGuest entity, int offset) {
        // Refills an existing instance in place, using the same column positions as the
        // constructor-based read above.
        entity.setDuration(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEndDt(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setShowHr(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setStartDt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContentId(cursor.getLong(offset + 6));
     }
    
    @Override
    protected String updateKeyAfterInsert(DateGuest entity, long rowId) {
        // The key is the entity's own string id, so the SQLite row id is ignored and inserting
        // leaves the key unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(DateGuest entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "dates" to-many relationship of Content. */
    public List<DateGuest> _queryContent_Dates(long contentId) {
        // Only the building is synchronized; the built query is shared, and forCurrentThread gives
        // each thread its own instance, so setting the parameter does not interfere with other
        // threads.
        synchronized (this) {
            if (content_DatesQuery == null) {
                QueryBuilder<DateGuest> queryBuilder = queryBuilder();
                // eq(null) is a placeholder for parameter 0, which each call fills with the
                // requested content id before listing.
                queryBuilder.where(Properties.ContentId.eq(null));
                content_DatesQuery = queryBuilder.build();
            }
        }
        Query<DateGuest> query = content_DatesQuery.forCurrentThread();
        query.setParameter(0, contentId);
        return query.list();
    }

}
