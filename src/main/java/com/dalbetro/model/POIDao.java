/*
 * Maps POI objects onto the twelve-column POI table for greenDAO and lists the POIs that share a
 * key code. The primary key is the third column, not the first, so the Properties ordinals,
 * createTable, bindValues, readKey and readEntity all place ID at position 2. Entities loaded or
 * inserted through this DAO are handed the DaoSession kept from the constructor. The key-code
 * lookup builds its query once and then binds the code on a thread-local copy for each call.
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
 * DAO for table "POI".
 */
public class POIDao extends AbstractDao<POI, Long> {

    public static final String TABLENAME = "POI";

    /**
     * Properties of entity POI.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal order is column order, not key first: Id is ordinal 2, so its bind slot is 3 and
         * its cursor column is offset + 2.
         */
        public final static Property Description = new Property(0, String.class, "description", false, "DESCRIPTION");
        public final static Property Favorite = new Property(1, String.class, "favorite", false, "FAVORITE");
        public final static Property Id = new Property(2, Long.class, "id", true, "ID");
        public final static Property Lat = new Property(3, Double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(4, String.class, "lng", false, "LNG");
        public final static Property OrderId = new Property(5, Integer.class, "orderId", false, "ORDER_ID");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property UpdateDt = new Property(8, String.class, "updateDt", false, "UPDATE_DT");
        public final static Property WebSite = new Property(9, String.class, "webSite", false, "WEB_SITE");
        public final static Property Source = new Property(10, String.class, "source", false, "SOURCE");
        public final static Property KeyCode = new Property(11, String.class, "keyCode", false, "KEY_CODE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes null on.
     */
    private DaoSession daoSession;

    /**
     * Cached query for the key-code lookup, assigned once under synchronized(this).
     */
    private Query<POI> kapp_PoiQuery;

    public POIDao(DaoConfig config) {
        super(config);
    }
    
    public POIDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order must match the Properties ordinals; moving ID or inserting a column
        // shifts every bind slot and cursor index that follows it.
        db.execSQL("CREATE TABLE " + constraint + "'POI' (" +
                "'DESCRIPTION' TEXT," + // 0: description
                "'FAVORITE' TEXT," + // 1: favorite
                "'ID' INTEGER PRIMARY KEY ," + // 2: id
                "'LAT' REAL," + // 3: lat
                "'LNG' TEXT," + // 4: lng
                "'ORDER_ID' INTEGER," + // 5: orderId
                "'TEXT' TEXT," + // 6: text
                "'TYPE' TEXT," + // 7: type
                "'UPDATE_DT' TEXT," + // 8: updateDt
                "'WEB_SITE' TEXT," + // 9: webSite
                "'SOURCE' TEXT," + // 10: source
                "'KEY_CODE' TEXT );"); // 11: keyCode
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, POI entity) {
        // Needed because the statement is reused across rows; any null field then binds as NULL
        // rather than keeping an earlier POI's value.
        stmt.clearBindings();
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(1, description);
        }
 
        String favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindString(2, favorite);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 3 unbound, so SQLite assigns the INTEGER PRIMARY KEY itself.
            stmt.bindLong(3, id);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(4, lat);
        }
 
        String lng = entity.getLng();
        if (lng != null) {
            stmt.bindString(5, lng);
        }
 
        Integer orderId = entity.getOrderId();
        if (orderId != null) {
            // orderId is an Integer that is widened to long for bindLong; readEntity narrows it
            // back with getInt.
            stmt.bindLong(6, orderId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String updateDt = entity.getUpdateDt();
        if (updateDt != null) {
            stmt.bindString(9, updateDt);
        }
 
        String webSite = entity.getWebSite();
        if (webSite != null) {
            stmt.bindString(10, webSite);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            stmt.bindString(12, keyCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column offset + 2 because ID is the third column: for a cursor that starts with
        // this table (offset 0) the key is column 2, and with offset 4 it is column 6.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    @Override
    public POI readEntity(Cursor cursor, int offset) {
        // Column positions follow the Properties ordinals, and each NULL becomes a null field; for
        // example, a row with NULL LAT gives a POI whose lat is null rather than 0.0.
        POI entity = new POI(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // description
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // favorite
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // lat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lng
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // orderId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // text
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updateDt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // webSite
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // source
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // keyCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, POI entity, int offset) {
        // Refreshes an existing object in place; all twelve fields are overwritten, so NULL
        // columns clear values that were set before.
        entity.setDescription(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFavorite(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLat(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLng(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateDt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWebSite(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSource(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setKeyCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected Long updateKeyAfterInsert(POI entity, long rowId) {
        // Puts the row id that SQLite chose back on the entity, so it carries its key after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(POI entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected void attachEntity(POI entity) {
        // The superclass handles the entity first; then this DAO's session is handed to the entity
        // through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Internal query to resolve the "poi" to-many relationship of Kapp. */
    public List<POI> _queryKapp_Poi(String keyCode) {
        // The lock guards only the one-time build of the query; the bind and list below run
        // outside it on a per-thread copy.
        synchronized (this) {
            if (kapp_PoiQuery == null) {
                QueryBuilder<POI> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0 for the key code, which setParameter fills on
                // each call.
                queryBuilder.where(Properties.KeyCode.eq(null));
                kapp_PoiQuery = queryBuilder.build();
            }
        }
        Query<POI> query = kapp_PoiQuery.forCurrentThread();
        // Example: key code "A1" returns every POI whose KEY_CODE text equals "A1".
        query.setParameter(0, keyCode);
        return query.list();
    }

}
