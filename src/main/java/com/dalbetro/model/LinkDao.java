/*
 * Maps Link entities to the nine-column LINK table through greenDAO's AbstractDao. createTable,
 * Properties, bindValues and the two readEntity methods all follow one column order, with 1-based
 * bind slots and 0-based cursor offsets, so adding or moving a column means changing each of them
 * together. The key is the text ID taken from the entity, not the SQLite row id. Three lazily
 * built queries return the links whose CONTENT_ID, INFO_ID or POI_ID equals a given owner id; each
 * is compiled once under the DAO's lock and then run through a per-thread copy whose parameter is
 * set before listing.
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
 * DAO for table "LINK".
 */
public class LinkDao extends AbstractDao<Link, String> {

    public static final String TABLENAME = "LINK";

    /**
     * Properties of entity Link.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is both cursor offset 0 and bind slot 1, and each later property adds one to
         * both, up to index 8, slot 9.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Note = new Property(4, String.class, "note", false, "NOTE");
        public final static Property InApp = new Property(5, String.class, "inApp", false, "IN_APP");
        public final static Property ContentId = new Property(6, Long.class, "contentId", false, "CONTENT_ID");
        public final static Property InfoId = new Property(7, Long.class, "infoId", false, "INFO_ID");
        public final static Property PoiId = new Property(8, Long.class, "poiId", false, "POI_ID");
    }

    /**
     * Each query is null until its matching _query method first builds it, then reused for the
     * DAO's lifetime.
     */
    private Query<Link> content_LinksQuery;
    private Query<Link> info_LinksQuery;
    private Query<Link> pOI_LinksQuery;

    public LinkDao(DaoConfig config) {
        super(config);
    }
    
    public LinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except ID is nullable, so a row may have any or none of its three owner ids
        // set.
        db.execSQL("CREATE TABLE " + constraint + "'LINK' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'URL' TEXT," + // 2: url
                "'DESCRIPTION' TEXT," + // 3: description
                "'NOTE' TEXT," + // 4: note
                "'IN_APP' TEXT," + // 5: inApp
                "'CONTENT_ID' INTEGER," + // 6: contentId
                "'INFO_ID' INTEGER," + // 7: infoId
                "'POI_ID' INTEGER);"); // 8: poiId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Link entity) {
        // The compiled statement is reused for many entities; clearing it first makes a null
        // field, whose bind is skipped, end up as SQL NULL instead of the value of the Link bound
        // before it.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
 
        String inApp = entity.getInApp();
        if (inApp != null) {
            stmt.bindString(6, inApp);
        }
 
        Long contentId = entity.getContentId();
        if (contentId != null) {
            // Slots 7 to 9 hold the owner ids; which of them are set decides which of the three
            // _query methods can find this link.
            stmt.bindLong(7, contentId);
        }
 
        Long infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindLong(8, infoId);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(9, poiId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of the ID column in the cursor row, so the other eight columns
        // follow at offset+1 to offset+8.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Link readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter so that a NULL column becomes null on the entity
        // rather than whatever the getter would return for it, keeping absent owner ids null.
        Link entity = new Link(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // note
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // inApp
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // contentId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // infoId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // poiId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Link entity, int offset) {
        // Overwrites every field of an existing entity, including those whose column is NULL, so
        // nothing from its previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInApp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContentId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setInfoId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPoiId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** The key is the id from the data, so the SQLite row id is ignored. */
    @Override
    protected String updateKeyAfterInsert(Link entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(Link entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "links" to-many relationship of Content. */
    public List<Link> _queryContent_Links(Long contentId) {
        // The lock makes the null check and the build happen once even when two threads ask at the
        // same time; the compiled query is shared afterwards.
        synchronized (this) {
            if (content_LinksQuery == null) {
                QueryBuilder<Link> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real owner id is set
                // on the per-thread copy below.
                queryBuilder.where(Properties.ContentId.eq(null));
                content_LinksQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the shared query, so the
        // setParameter below cannot clash with another thread running the same query.
        Query<Link> query = content_LinksQuery.forCurrentThread();
        query.setParameter(0, contentId);
        // list runs the query and loads every matching row at once, each built through readEntity.
        return query.list();
    }

    /** Internal query to resolve the "links" to-many relationship of Info. */
    public List<Link> _queryInfo_Links(Long infoId) {
        // Same pattern as _queryContent_Links, filtering on INFO_ID with its own cached query.
        synchronized (this) {
            if (info_LinksQuery == null) {
                QueryBuilder<Link> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.InfoId.eq(null));
                info_LinksQuery = queryBuilder.build();
            }
        }
        Query<Link> query = info_LinksQuery.forCurrentThread();
        query.setParameter(0, infoId);
        return query.list();
    }

    /** Internal query to resolve the "links" to-many relationship of POI. */
    public List<Link> _queryPOI_Links(Long poiId) {
        // Same pattern as _queryContent_Links, filtering on POI_ID with its own cached query.
        synchronized (this) {
            if (pOI_LinksQuery == null) {
                QueryBuilder<Link> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PoiId.eq(null));
                pOI_LinksQuery = queryBuilder.build();
            }
        }
        Query<Link> query = pOI_LinksQuery.forCurrentThread();
        query.setParameter(0, poiId);
        return query.list();
    }

}
