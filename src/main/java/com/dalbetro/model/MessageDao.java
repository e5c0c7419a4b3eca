/*
 * Translates Message objects to and from the MESSAGE table for greenDAO and answers three lookups
 * that list the messages attached to a content, info or POI id. Writes go through bindValues and
 * reads through readEntity and readKey, and all of them rely on the seven-column order defined by
 * Properties and createTable. Each lookup builds its query once under a lock and keeps it in a
 * field. It then runs a per-thread copy with the caller's id bound, so repeated lookups skip
 * building the query again.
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
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0..6 match the createTable column order; bindValues uses ordinal + 1 as the
         * statement slot, and readEntity uses offset + ordinal as the cursor column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property StartDt = new Property(3, String.class, "startDt", false, "START_DT");
        public final static Property ContentId = new Property(4, Long.class, "contentId", false, "CONTENT_ID");
        public final static Property InfoId = new Property(5, Long.class, "infoId", false, "INFO_ID");
        public final static Property PoiId = new Property(6, Long.class, "poiId", false, "POI_ID");
    }

    /**
     * Built lazily on the first lookup and then shared; all three start null and are only assigned
     * inside synchronized(this).
     */
    private Query<Message> content_MessagesQuery;
    private Query<Message> info_MessagesQuery;
    private Query<Message> pOI_MessagesQuery;

    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so a message inserted with a null id
        // gets a row id chosen by SQLite, while a non-null id is stored as given.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" +
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TEXT' TEXT," + // 1: text
                "'TYPE' TEXT," + // 2: type
                "'START_DT' TEXT," + // 3: startDt
                "'CONTENT_ID' INTEGER," + // 4: contentId
                "'INFO_ID' INTEGER," + // 5: infoId
                "'POI_ID' INTEGER);"); // 6: poiId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Clearing is needed because the statement is reused; a null field must reach the row as
        // NULL, not as the previous message's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String startDt = entity.getStartDt();
        if (startDt != null) {
            stmt.bindString(4, startDt);
        }
 
        Long contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindLong(5, contentId);
        }
 
        Long infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindLong(6, infoId);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(7, poiId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's slice of the cursor, so with offset 3
        // it is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        Message entity = new Message(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startDt
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // contentId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // infoId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // poiId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Used to refresh an object in place; every field is overwritten, so a NULL column resets
        // the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartDt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setInfoId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPoiId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity and returns it as the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Message entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "messages" to-many relationship of Content. */
    public List<Message> _queryContent_Messages(Long contentId) {
        // The lock guards only the one-time build; without it, two threads could each build and
        // assign a query.
        synchronized (this) {
            if (content_MessagesQuery == null) {
                QueryBuilder<Message> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the actual contentId is bound below for
                // each call.
                queryBuilder.where(Properties.ContentId.eq(null));
                content_MessagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter never
        // changes a query that another thread is running.
        Query<Message> query = content_MessagesQuery.forCurrentThread();
        // Example: contentId 7 returns every message whose CONTENT_ID is 7, in no order set by
        // this query.
        query.setParameter(0, contentId);
        return query.list();
    }

    /** Internal query to resolve the "messages" to-many relationship of Info. */
    public List<Message> _queryInfo_Messages(Long infoId) {
        synchronized (this) {
            if (info_MessagesQuery == null) {
                QueryBuilder<Message> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.InfoId.eq(null));
                info_MessagesQuery = queryBuilder.build();
            }
        }
        Query<Message> query = info_MessagesQuery.forCurrentThread();
        // Same per-thread pattern as the content lookup, here matching INFO_ID.
        query.setParameter(0, infoId);
        return query.list();
    }

    /** Internal query to resolve the "messages" to-many relationship of POI. */
    public List<Message> _queryPOI_Messages(Long poiId) {
        synchronized (this) {
            if (pOI_MessagesQuery == null) {
                QueryBuilder<Message> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PoiId.eq(null));
                pOI_MessagesQuery = queryBuilder.build();
            }
        }
        Query<Message> query = pOI_MessagesQuery.forCurrentThread();
        // Binds the POI id into slot 0, so poiId 12 lists the messages whose POI_ID is 12.
        query.setParameter(0, poiId);
        return query.list();
    }

}
