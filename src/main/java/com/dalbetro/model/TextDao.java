/*
 * Moves Text objects between Java and the TEXT table for greenDAO and provides three lookups that
 * list the texts of one content, info or POI id. The six-column layout is fixed in one order
 * across Properties, createTable, bindValues and both readEntity methods, so changing one means
 * changing all of them. Each lookup lazily builds a shared query under a lock and then runs a
 * thread-local copy with the id bound.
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
 * DAO for table "TEXT".
 */
public class TextDao extends AbstractDao<Text, Long> {

    public static final String TABLENAME = "TEXT";

    /**
     * Properties of entity Text.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to bind slot n + 1 and to cursor column offset + n; for example,
         * ContentId is slot 4 and column offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property ContentId = new Property(3, Long.class, "contentId", false, "CONTENT_ID");
        public final static Property InfoId = new Property(4, Long.class, "infoId", false, "INFO_ID");
        public final static Property PoiId = new Property(5, Long.class, "poiId", false, "POI_ID");
    }

    /**
     * Each starts null, is assigned the first time its lookup runs, and is then reused.
     */
    private Query<Text> content_TextsQuery;
    private Query<Text> info_TextsQuery;
    private Query<Text> pOI_TextsQuery;

    public TextDao(DaoConfig config) {
        super(config);
    }
    
    public TextDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TEXT' (" +
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'TEXT' TEXT," + // 2: text
                "'CONTENT_ID' INTEGER," + // 3: contentId
                "'INFO_ID' INTEGER," + // 4: infoId
                "'POI_ID' INTEGER);"); // 5: poiId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Text entity) {
        // The compiled insert statement is reused, so without clearing it, a null title could keep
        // the previous text's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 unbound (NULL), and SQLite then assigns the INTEGER PRIMARY
            // KEY.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        Long contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindLong(4, contentId);
        }
 
        Long infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindLong(5, infoId);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(6, poiId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice, so with offset 2 it is read from
        // column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Text readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field; for example, a text with only POI_ID set comes back
        // with contentId and infoId null.
        Text entity = new Text(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // contentId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // infoId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // poiId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Text entity, int offset) {
        // Overwrites every field of the given instance, so values that are NULL in the row are
        // cleared, not kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setInfoId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPoiId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Text entity, long rowId) {
        // Stores the row id that SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Text entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "texts" to-many relationship of Content. */
    public List<Text> _queryContent_Texts(Long contentId) {
        // Only the one-time build is locked, so two threads arriving together still get a single
        // shared query.
        synchronized (this) {
            if (content_TextsQuery == null) {
                QueryBuilder<Text> queryBuilder = queryBuilder();
                // eq(null) just reserves parameter slot 0; the real contentId is bound below on
                // each call.
                queryBuilder.where(Properties.ContentId.eq(null));
                content_TextsQuery = queryBuilder.build();
            }
        }
        // The thread-local copy keeps setParameter from changing a query that another thread may
        // be running.
        Query<Text> query = content_TextsQuery.forCurrentThread();
        // Example: contentId 5 returns every Text row whose CONTENT_ID is 5.
        query.setParameter(0, contentId);
        return query.list();
    }

    /** Internal query to resolve the "texts" to-many relationship of Info. */
    public List<Text> _queryInfo_Texts(Long infoId) {
        synchronized (this) {
            if (info_TextsQuery == null) {
                QueryBuilder<Text> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.InfoId.eq(null));
                info_TextsQuery = queryBuilder.build();
            }
        }
        Query<Text> query = info_TextsQuery.forCurrentThread();
        // Binds infoId into slot 0 of this thread's copy of the INFO_ID query.
        query.setParameter(0, infoId);
        return query.list();
    }

    /** Internal query to resolve the "texts" to-many relationship of POI. */
    public List<Text> _queryPOI_Texts(Long poiId) {
        synchronized (this) {
            if (pOI_TextsQuery == null) {
                QueryBuilder<Text> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PoiId.eq(null));
                pOI_TextsQuery = queryBuilder.build();
            }
        }
        Query<Text> query = pOI_TextsQuery.forCurrentThread();
        // Same pattern for POI_ID: poiId 9 lists the texts whose POI_ID is 9.
        query.setParameter(0, poiId);
        return query.list();
    }

}
