/*
 * Creates the schema and opens DAO sessions over one SQLiteDatabase. createAllTables issues each
 * DAO's CREATE TABLE, OpenHelper runs it when Android creates a new database, and the constructor
 * registers each DAO class so that newSession can build a DaoSession from the collected
 * configurations in daoConfigMap.
 */
package com.dalbetro.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base master. Raising it makes SQLiteOpenHelper
     * call onUpgrade, which OpenHelper leaves to subclasses.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created one at a time in this order. With ifNotExists false, the first table
        // that already exists makes execSQL throw, and the tables after it are not created.
        ConfigDao.createTable(db, ifNotExists);
        InfoDao.createTable(db, ifNotExists);
        KappDao.createTable(db, ifNotExists);
        BeaconDao.createTable(db, ifNotExists);
        MenuDao.createTable(db, ifNotExists);
        MenuItemDao.createTable(db, ifNotExists);
        ContentDao.createTable(db, ifNotExists);
        DateGuestDao.createTable(db, ifNotExists);
        POIDao.createTable(db, ifNotExists);
        TextDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        LinkDao.createTable(db, ifNotExists);
    }

    /**
     * Abstract because SQLiteOpenHelper's onUpgrade is not implemented here, so a subclass must
     * decide what happens on a version change.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database that does not exist yet, which is why plain CREATE
            // TABLE, without IF NOT EXISTS, is used.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConfigDao.class);
        registerDaoClass(InfoDao.class);
        registerDaoClass(KappDao.class);
        registerDaoClass(BeaconDao.class);
        registerDaoClass(MenuDao.class);
        registerDaoClass(MenuItemDao.class);
        registerDaoClass(ContentDao.class);
        registerDaoClass(DateGuestDao.class);
        registerDaoClass(POIDao.class);
        registerDaoClass(TextDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(LinkDao.class);
    }

    public DaoSession newSession() {
        // The default session uses IdentityScopeType.Session; the overload below lets the caller
        // choose the scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
