/*
 * Maps Menu entities to the MENU table through greenDAO's AbstractDao, with one column order
 * shared by createTable, Properties, bindValues and both readEntity methods. ID is an
 * autoincrement integer: bindValues leaves a null id unbound and updateKeyAfterInsert copies the
 * rowId SQLite chose onto the entity. Three lazily built queries select the menus whose KEY_CODE1,
 * KEY_CODE2 or KEY_CODE3 equals a given key code; each is compiled once under the DAO's lock and
 * run through a per-thread copy.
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
 * DAO for table "MENU".
 */
public class MenuDao extends AbstractDao<Menu, Long> {

    public static final String TABLENAME = "MENU";

    /**
     * Properties of entity Menu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is both cursor offset 0 and bind slot 1; the id is a Long so a menu not yet
         * inserted can have none.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        /**
         * int.class rather than Integer.class matches the primitive iconId and the NOT NULL
         * column.
         */
        public final static Property IconId = new Property(2, int.class, "iconId", false, "ICON_ID");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Day = new Property(4, Integer.class, "day", false, "DAY");
        public final static Property OrderId = new Property(5, Integer.class, "orderId", false, "ORDER_ID");
        public final static Property KeyCode1 = new Property(6, String.class, "keyCode1", false, "KEY_CODE1");
        public final static Property KeyCode2 = new Property(7, String.class, "keyCode2", false, "KEY_CODE2");
        public final static Property KeyCode3 = new Property(8, String.class, "keyCode3", false, "KEY_CODE3");
    }

    /**
     * Each query is null until its matching _queryKapp_Menu method first builds it, then reused.
     */
    private Query<Menu> kapp_Menu1Query;
    private Query<Menu> kapp_Menu2Query;
    private Query<Menu> kapp_Menu3Query;

    public MenuDao(DaoConfig config) {
        super(config);
    }
    
    public MenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row for a new one.
        db.execSQL("CREATE TABLE " + constraint + "'MENU' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TEXT' TEXT," + // 1: text
                "'ICON_ID' INTEGER NOT NULL ," + // 2: iconId
                "'DATE' TEXT," + // 3: date
                "'DAY' INTEGER," + // 4: day
                "'ORDER_ID' INTEGER," + // 5: orderId
                "'KEY_CODE1' TEXT," + // 6: keyCode1
                "'KEY_CODE2' TEXT," + // 7: keyCode2
                "'KEY_CODE3' TEXT);"); // 8: keyCode3
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Menu entity) {
        // The compiled statement is reused for many menus; clearing it first makes every skipped
        // bind, id included, SQL NULL instead of the previous menu's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns the next one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        // Bound unconditionally because iconId is a primitive; a never-set icon is stored as 0,
        // which meets NOT NULL.
        stmt.bindLong(3, entity.getIconId());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        Integer day = entity.getDay();
        if (day != null) {
            stmt.bindLong(5, day);
        }
 
        Integer orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(6, orderId);
        }
 
        String keyCode1 = entity.getKeyCode1();
        if (keyCode1 != null) {
            stmt.bindString(7, keyCode1);
        }
 
        String keyCode2 = entity.getKeyCode2();
        if (keyCode2 != null) {
            stmt.bindString(8, keyCode2);
        }
 
        String keyCode3 = entity.getKeyCode3();
        if (keyCode3 != null) {
            stmt.bindString(9, keyCode3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the ID column in the cursor row; the other columns follow at
        // offset+1 to offset+8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Menu readEntity(Cursor cursor, int offset) {
        // ICON_ID is read without an isNull check because the column is NOT NULL; every nullable
        // column turns NULL into null.
        Menu entity = new Menu(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.getInt(offset + 2), // iconId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // day
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // orderId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // keyCode1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // keyCode2
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // keyCode3
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Menu entity, int offset) {
        // Overwrites every field of an existing entity, including those whose column is NULL, in
        // the same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconId(cursor.getInt(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDay(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOrderId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setKeyCode1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKeyCode2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setKeyCode3(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** The id SQLite assigned is written back, so menu item rows can refer to it. */
    @Override
    protected Long updateKeyAfterInsert(Menu entity, long rowId) {
        entity.setId(rowId);
        // Example: inserting a Menu whose id is null, with SQLite choosing row 12, leaves the
        // entity with id 12 and returns 12 as its key.
        return rowId;
    }
    
    @Override
    public Long getKey(Menu entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "menu1" to-many relationship of Kapp. */
    public List<Menu> _queryKapp_Menu1(String keyCode1) {
        // The lock makes the null check and the build happen once even when two threads ask
        // together; the compiled query is shared afterwards.
        synchronized (this) {
            if (kapp_Menu1Query == null) {
                QueryBuilder<Menu> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the key code is set on the per-thread copy
                // below.
                queryBuilder.where(Properties.KeyCode1.eq(null));
                kapp_Menu1Query = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter cannot
        // clash with another thread running the same query.
        Query<Menu> query = kapp_Menu1Query.forCurrentThread();
        query.setParameter(0, keyCode1);
        // list runs the query and loads every menu whose KEY_CODE1 equals the given code, each
        // built through readEntity.
        return query.list();
    }

    /** Internal query to resolve the "menu2" to-many relationship of Kapp. */
    public List<Menu> _queryKapp_Menu2(String keyCode2) {
        // Same pattern as _queryKapp_Menu1, filtering on KEY_CODE2 with its own cached query.
        synchronized (this) {
            if (kapp_Menu2Query == null) {
                QueryBuilder<Menu> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.KeyCode2.eq(null));
                kapp_Menu2Query = queryBuilder.build();
            }
        }
        Query<Menu> query = kapp_Menu2Query.forCurrentThread();
        query.setParameter(0, keyCode2);
        return query.list();
    }

    /** Internal query to resolve the "menu3" to-many relationship of Kapp. */
    public List<Menu> _queryKapp_Menu3(String keyCode3) {
        // Same pattern as _queryKapp_Menu1, filtering on KEY_CODE3 with its own cached query.
        synchronized (this) {
            if (kapp_Menu3Query == null) {
                QueryBuilder<Menu> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.KeyCode3.eq(null));
                kapp_Menu3Query = queryBuilder.build();
            }
        }
        Query<Menu> query = kapp_Menu3Query.forCurrentThread();
        query.setParameter(0, keyCode3);
        return query.list();
    }

}
