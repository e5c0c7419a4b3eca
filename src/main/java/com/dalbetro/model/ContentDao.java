/*
 * Maps Content objects to rows of the CONTENT table and back, through the base DAO's insert, load
 * and query machinery. The Properties ordinals, the column order in createTable, the 1-based bind
 * positions in bindValues and the cursor offsets in both readEntity methods all follow one
 * 22-column layout, so a column that is added or moved has to change in all four places together.
 * ID is the key column, and readKey, getKey and updateKeyAfterInsert all work on it. Each attached
 * entity receives this DAO's DaoSession, and _queryKapp_Content lists the rows whose KEY_CODE
 * matches a given key code.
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
 * DAO for table "CONTENT".
 */
public class ContentDao extends AbstractDao<Content, Long> {

    /**
     * Holds the same name that createTable writes into its CREATE TABLE statement, so the two have
     * to stay equal.
     */
    public static final String TABLENAME = "CONTENT";

    /**
     * Properties of entity Content.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column's position in the table, which is also its cursor
         * offset and one less than its bind index; for example, Description has ordinal 0, is read
         * at offset + 0 and is bound at position 1.
         */
        public final static Property Description = new Property(0, String.class, "description", false, "DESCRIPTION");
        public final static Property Favorite = new Property(1, String.class, "favorite", false, "FAVORITE");
        /**
         * Only Id has the primary-key flag set to true, matching 'ID' INTEGER PRIMARY KEY in
         * createTable.
         */
        public final static Property Id = new Property(2, Long.class, "id", true, "ID");
        /**
         * Lat is a Double in a REAL column while Lng is a String in a TEXT column, so the code
         * uses bindDouble and getDouble for the first and bindString and getString for the second;
         * a type change here has to be repeated in every method below.
         */
        public final static Property Lat = new Property(3, Double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(4, String.class, "lng", false, "LNG");
        public final static Property OrderId = new Property(5, Integer.class, "orderId", false, "ORDER_ID");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property UpdateDt = new Property(8, String.class, "updateDt", false, "UPDATE_DT");
        public final static Property WebSite = new Property(9, String.class, "webSite", false, "WEB_SITE");
        public final static Property Address = new Property(10, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(11, String.class, "city", false, "CITY");
        public final static Property Email = new Property(12, String.class, "email", false, "EMAIL");
        public final static Property Feedback = new Property(13, String.class, "feedback", false, "FEEDBACK");
        public final static Property IconId = new Property(14, String.class, "iconId", false, "ICON_ID");
        /**
         * Lat1 and Lng1 repeat the Lat and Lng pattern: a Double in a REAL column and a String in
         * a TEXT column.
         */
        public final static Property Lat1 = new Property(15, Double.class, "lat1", false, "LAT1");
        public final static Property Lng1 = new Property(16, String.class, "lng1", false, "LNG1");
        public final static Property Pax = new Property(17, String.class, "pax", false, "PAX");
        public final static Property State = new Property(18, String.class, "state", false, "STATE");
        public final static Property Telephone = new Property(19, String.class, "telephone", false, "TELEPHONE");
        public final static Property Zip = new Property(20, String.class, "zip", false, "ZIP");
        /**
         * KeyCode is the column that _queryKapp_Content filters on.
         */
        public final static Property KeyCode = new Property(21, String.class, "keyCode", false, "KEY_CODE");
    }

    /**
     * Set only by the two-argument constructor and stays null otherwise; attachEntity passes
     * whatever it holds to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryKapp_Content and reused after that; the check and the build
     * happen while synchronized on this DAO.
     */
    private Query<Content> kapp_ContentQuery;

    public ContentDao(DaoConfig config) {
        super(config);
    }
    
    public ContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'CONTENT', so it
        // does nothing on a database that already has the table; with false, execSQL fails if the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the layout that the Property ordinals, bind positions and cursor
        // offsets rely on. 'ID' INTEGER PRIMARY KEY makes ID an alias of SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "'CONTENT' (" +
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
                "'ADDRESS' TEXT," + // 10: address
                "'CITY' TEXT," + // 11: city
                "'EMAIL' TEXT," + // 12: email
                "'FEEDBACK' TEXT," + // 13: feedback
                "'ICON_ID' TEXT," + // 14: iconId
                "'LAT1' REAL," + // 15: lat1
                "'LNG1' TEXT," + // 16: lng1
                "'PAX' TEXT," + // 17: pax
                "'STATE' TEXT," + // 18: state
                "'TELEPHONE' TEXT," + // 19: telephone
                "'ZIP' TEXT," + // 20: zip
                "'KEY_CODE' TEXT );"); // 21: keyCode
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Content entity) {
        // The statement is reused across entities, so its bindings are cleared first. A field that
        // is null below is then left unbound and goes in as SQL NULL, rather than keeping the
        // value bound for the previous entity.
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
            // A null id is left unbound, so the primary key column gets NULL and SQLite assigns a
            // new rowid; updateKeyAfterInsert then writes that value back to the entity.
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
            // The Integer is widened to long for bindLong; both readEntity methods read it back
            // with getInt.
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
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(12, city);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(13, email);
        }
 
        String feedback = entity.getFeedback();
        if (feedback != null) {
            stmt.bindString(14, feedback);
        }
 
        String iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindString(15, iconId);
        }
 
        Double lat1 = entity.getLat1();
        if (lat1 != null) {
            stmt.bindDouble(16, lat1);
        }
 
        String lng1 = entity.getLng1();
        if (lng1 != null) {
            stmt.bindString(17, lng1);
        }
 
        String pax = entity.getPax();
        if (pax != null) {
            stmt.bindString(18, pax);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(19, state);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(20, telephone);
        }
 
        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(21, zip);
        }
 
        String keyCode = entity.getKeyCode();
        if (keyCode != null) {
            // keyCode has ordinal 21, so it binds at position 22, the last one.
            stmt.bindString(22, keyCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ID is the third column, so the key sits at offset + 2; for offset 0 that is cursor
        // column 2. A NULL there gives a null key.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    @Override
    public Content readEntity(Cursor cursor, int offset) {
        // Builds a new Content by passing all 22 columns, read from offset onward, to its
        // constructor in table order. The offset lets the same code read an entity whose columns
        // start later in a wider cursor row. Each column is checked with isNull first, so SQL NULL
        // becomes a Java null rather than a primitive default.
        Content entity = new Content(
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
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // city
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // email
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // feedback
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // iconId
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // lat1
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // lng1
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // pax
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // state
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // telephone
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // zip
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // keyCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Content entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets and
        // null handling as the constructor form above. A field whose column is NULL is set to null
        // rather than left unchanged.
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
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCity(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFeedback(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIconId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLat1(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setLng1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPax(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setState(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTelephone(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setZip(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setKeyCode(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Content entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because ID is an INTEGER PRIMARY KEY,
        // it equals the new ID, so it is stored on the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Content entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true unconditionally, which tells the base class that Content entities may be
        // changed after they are stored.
        return true;
    }
    
    @Override
    protected void attachEntity(Content entity) {
        // The base class attaches the entity first. Then __setDaoSession hands it this DAO's
        // session, which is null if the DAO was built with the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Internal query to resolve the "content" to-many relationship of Kapp. */
    public List<Content> _queryKapp_Content(String keyCode) {
        // Only the one-time build is synchronized; after that, every caller shares the same built
        // query object.
        synchronized (this) {
            if (kapp_ContentQuery == null) {
                QueryBuilder<Content> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the KEY_CODE = ? condition; the actual key
                // code is supplied on each call.
                queryBuilder.where(Properties.KeyCode.eq(null));
                kapp_ContentQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting parameter 0
        // here does not change the value another thread is using.
        Query<Content> query = kapp_ContentQuery.forCurrentThread();
        query.setParameter(0, keyCode);
        // Returns every Content row whose KEY_CODE equals keyCode; no ordering is added to the
        // query.
        return query.list();
    }

}
