/*
 * Maps MenuItem objects to rows of the MENU_ITEM table for greenDAO's AbstractDao, which calls
 * bindValues when writing and readEntity or readKey when reading cursors. The Properties ordinals,
 * the CREATE TABLE statement, the bind slots and the cursor indices fix one column order, and all
 * of them must agree. After an insert, the generated row id is copied back into the entity so that
 * later updates and deletes find the same row.
 */
package com.dalbetro.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MENU_ITEM".
 */
public class MenuItemDao extends AbstractDao<MenuItem, Long> {

    public static final String TABLENAME = "MENU_ITEM";

    /**
     * Properties of entity MenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0..3 are the column positions that readEntity reads as offset + ordinal and
         * bindValues fills as slot ordinal + 1; only Id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MenuId = new Property(1, Long.class, "menuId", false, "MENU_ID");
        public final static Property ContentId = new Property(2, String.class, "contentId", false, "CONTENT_ID");
        public final static Property PoiId = new Property(3, String.class, "poiId", false, "POI_ID");
    }

    public MenuItemDao(DaoConfig config) {
        super(config);
    }
    
    public MenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true lets the call run against a database that already has the table; with
        // false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, and an entity inserted
        // with a null id gets a fresh one.
        db.execSQL("CREATE TABLE " + constraint + "'MENU_ITEM' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MENU_ID' INTEGER," + // 1: menuId
                "'CONTENT_ID' TEXT," + // 2: contentId
                "'POI_ID' TEXT);"); // 3: poiId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MenuItem entity) {
        // The compiled statement is reused, so clearing it first makes a null field store NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(2, menuId);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(3, contentId);
        }
 
        String poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindString(4, poiId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MenuItem readEntity(Cursor cursor, int offset) {
        MenuItem entity = new MenuItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // menuId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // poiId
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place; a NULL column clears the field rather than keeping
     * the old value.
     */
    @Override
    public void readEntity(Cursor cursor, MenuItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMenuId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPoiId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(MenuItem entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so a MenuItem inserted with
        // a null id and given row 42 now reports id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MenuItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
