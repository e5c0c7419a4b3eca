/*
 * Maps Config objects to and from the CONFIG SQLite table with greenDAO's AbstractDao, using the
 * Long id as the key. The key is not the first column: ID is the fourth, at index 3, so readKey
 * reads offset + 3 and bindValues binds it at position 4. ID is declared INTEGER PRIMARY KEY,
 * which SQLite treats as the row id, so an insert with a null id gets a generated value that
 * updateKeyAfterInsert copies back into the entity. All ten columns are nullable, and each one is
 * bound only when its value is non-null and read back as null when its column is NULL.
 */
package com.dalbetro.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONFIG".
 */
public class ConfigDao extends AbstractDao<Config, Long> {

    public static final String TABLENAME = "CONFIG";

    /**
     * Properties of entity Config.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property BackgroundImage = new Property(0, String.class, "backgroundImage", false, "BACKGROUND_IMAGE");
        public final static Property BeaconUUID = new Property(1, String.class, "beaconUUID", false, "BEACON_UUID");
        public final static Property DarkColor = new Property(2, String.class, "darkColor", false, "DARK_COLOR");
        /**
         * Ordinal 3 marks where the key sits; readKey and both readEntity methods depend on it.
         */
        public final static Property Id = new Property(3, Long.class, "id", true, "ID");
        public final static Property KeyCode = new Property(4, String.class, "keyCode", false, "KEY_CODE");
        public final static Property LightColor = new Property(5, String.class, "lightColor", false, "LIGHT_COLOR");
        public final static Property Logo = new Property(6, String.class, "logo", false, "LOGO");
        public final static Property NavbarColor = new Property(7, String.class, "navbarColor", false, "NAVBAR_COLOR");
        public final static Property PassCode = new Property(8, String.class, "passCode", false, "PASS_CODE");
        public final static Property Version = new Property(9, Integer.class, "version", false, "VERSION");
    }

    public ConfigDao(DaoConfig config) {
        super(config);
    }
    
    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so the call is harmless on a
        // database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONFIG' (" +
                "'BACKGROUND_IMAGE' TEXT," + // 0: backgroundImage
                "'BEACON_UUID' TEXT," + // 1: beaconUUID
                "'DARK_COLOR' TEXT," + // 2: darkColor
                "'ID' INTEGER PRIMARY KEY ," + // 3: id
                "'KEY_CODE' TEXT," + // 4: keyCode
                "'LIGHT_COLOR' TEXT," + // 5: lightColor
                "'LOGO' TEXT," + // 6: logo
                "'NAVBAR_COLOR' TEXT," + // 7: navbarColor
                "'PASS_CODE' TEXT," + // 8: passCode
                "'VERSION' INTEGER );"); // 9: version
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Config entity) {
        // Clearing first matters because every field here is optional: a null value is simply not
        // bound, so it must start out as NULL instead of holding the previous entity's value.
        stmt.clearBindings();
 
        String backgroundImage = entity.getBackgroundImage();
        if (backgroundImage != null) {
            stmt.bindString(1, backgroundImage);
        }
 
        String beaconUUID = entity.getBeaconUUID();
        if (beaconUUID != null) {
            stmt.bindString(2, beaconUUID);
        }
 
        String darkColor = entity.getDarkColor();
        if (darkColor != null) {
            stmt.bindString(3, darkColor);
        }
 
        // Bound at position 4 because ID is the fourth column; when id is null it is left unbound,
        // and SQLite assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(4, id);
        }
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            stmt.bindString(5, keyCode);
        }
 
        String lightColor = entity.getLightColor();
        if (lightColor != null) {
            stmt.bindString(6, lightColor);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(7, logo);
        }
 
        String navbarColor = entity.getNavbarColor();
        if (navbarColor != null) {
            stmt.bindString(8, navbarColor);
        }
 
        String passCode = entity.getPassCode();
        if (passCode != null) {
            stmt.bindString(9, passCode);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer is widened to long for binding.
            stmt.bindLong(10, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column 3, which matches the position of ID in createTable.
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }    

    @Override
    public Config readEntity(Cursor cursor, int offset) {
        // Values are passed in the constructor's parameter order, which mirrors the column order;
        // version becomes a boxed Integer, or null when the column is NULL.
        Config entity = new Config(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // backgroundImage
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // beaconUUID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // darkColor
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // keyCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lightColor
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // logo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // navbarColor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // passCode
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Config entity, int offset) {
        // Overwrites every field of an existing instance, turning NULL columns into null.
        entity.setBackgroundImage(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBeaconUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDarkColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setKeyCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLightColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLogo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNavbarColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPassCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVersion(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Config entity, long rowId) {
        // Writes the row id back so that the entity's id matches the stored key. For example,
        // inserting a Config with a null id into an empty table sets its id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Config entity) {
        // Returns null both for a null entity and for one whose id is still null.
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
