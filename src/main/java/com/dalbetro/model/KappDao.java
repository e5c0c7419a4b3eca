/*
 * Maps Kapp entities to rows of the KAPP table through greenDAO's AbstractDao. createTable builds
 * the three-column schema, bindValues writes an entity's fields into a compiled statement, and the
 * two readEntity methods build a new entity from a cursor row or refill an existing one. The
 * Properties indexes, the CREATE TABLE order, the 1-based bind slots and the 0-based cursor
 * offsets all describe the same column order, so they must change together. The key is the text
 * KEY_CODE held by the entity. When the DAO is built with a DaoSession, attachEntity hands that
 * session to each entity it attaches.
 */
package com.dalbetro.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "KAPP".
 */
public class KappDao extends AbstractDao<Kapp, String> {

    public static final String TABLENAME = "KAPP";

    /**
     * Properties of entity Kapp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is both cursor offset 0 and bind slot 1, and the true flag marks KEY_CODE as the
         * primary key.
         */
        public final static Property KeyCode = new Property(0, String.class, "keyCode", true, "KEY_CODE");
        public final static Property ConfigId = new Property(1, Long.class, "configId", false, "CONFIG_ID");
        public final static Property InfoId = new Property(2, Long.class, "infoId", false, "INFO_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    public KappDao(DaoConfig config) {
        super(config);
    }
    
    public KappDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // creating KAPP a second time fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'KAPP' (" +
                "'KEY_CODE' TEXT PRIMARY KEY NOT NULL ," + // 0: keyCode
                "'CONFIG_ID' INTEGER," + // 1: configId
                "'INFO_ID' INTEGER );"); // 2: infoId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Kapp entity) {
        // The compiled statement is reused across entities, so clearing it first makes a null
        // field, whose bind is skipped, end up as SQL NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            stmt.bindString(1, keyCode);
        }
 
        Long configId = entity.getConfigId();
        if (configId != null) {
            stmt.bindLong(2, configId);
        }
 
        Long infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindLong(3, infoId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, so the same code can
        // read columns that start later in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Kapp readEntity(Cursor cursor, int offset) {
        Kapp entity = new Kapp(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // keyCode
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // configId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // infoId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Kapp entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor call
        // above, overwriting every field including those whose column is NULL.
        entity.setKeyCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setConfigId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setInfoId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected String updateKeyAfterInsert(Kapp entity, long rowId) {
        // KEY_CODE is a text key the entity supplies itself, so the SQLite rowId is ignored and
        // the entity's own key is returned unchanged.
        return entity.getKeyCode();
    }
    
    @Override
    public String getKey(Kapp entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getKeyCode() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected void attachEntity(Kapp entity) {
        super.attachEntity(entity);
        // The base class runs first, then the session from the constructor is stored on the
        // entity.
        entity.__setDaoSession(daoSession);
    }

}
