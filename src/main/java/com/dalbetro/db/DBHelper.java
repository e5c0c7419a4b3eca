/*
 * Opens the writable database once, through UpgradeHelper, and hands out DAO sessions built from
 * it. getSession(false) returns one cached session, created on first use. getSession(true) always
 * builds a fresh session. Every call wraps the same cached SQLiteDatabase in a new DaoMaster.
 */
package com.dalbetro.db;

import android.database.sqlite.SQLiteDatabase;

import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.model.DaoMaster;
import com.dalbetro.model.DaoSession;

public class DBHelper {
	private static final String DB_NAME = "guest-db";
	private SQLiteDatabase _db = null;
	private DaoSession _session = null;

	private DaoMaster getMaster() {
		if (_db == null) {
			_db = getDatabase();
		}
		return new DaoMaster(_db);
	}

	public DaoSession getSession(boolean newSession) {
		DaoSession session;
		if (newSession) {
			session = getMaster().newSession();
		} else {
			if (_session == null) {
				_session = getMaster().newSession();
			}
			session = _session;
		}
		return session;
	}

	private synchronized SQLiteDatabase getDatabase() {
		UpgradeHelper helper = new UpgradeHelper(FourGuest.getInstance(), DB_NAME, null);
		return helper.getWritableDatabase();
	}
}
