/*
 * Prepares the database file before the generated open helper uses it. On construction it compares
 * the file against a version kept in default shared preferences. A file whose stored version
 * differs from the configured one is deleted, and a missing file is replaced by copying the
 * bundled asset with the same name. onUpgrade does nothing, so a version change is handled only by
 * this delete-and-copy step. openDatabase and close manage a separate connection kept in
 * sqliteDatabase, apart from the helper's own.
 */
package com.dalbetro.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbetro.constants.Constants;
import com.dalbetro.model.DaoMaster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UpgradeHelper extends DaoMaster.OpenHelper {

	/**
	 * Overwritten in the constructor from Constants; a stored version different from it forces a
	 * fresh copy.
	 */
	private static int DATABASE_VERSION = 1;
	private static final String SP_KEY_DB_VER = "db_ver";
	/**
	 * Replaced in the constructor by the parent folder of the context's database path.
	 */
	private String DB_PATH = "/data/data/com.dalbetro.guestapp/databases/";

	private String DB_NAME = "";

	private SQLiteDatabase sqliteDatabase;
	private Context context;

	public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
		this.context = context;
		DATABASE_VERSION = Constants.DATABASE_VERSION;
		DB_PATH = context.getDatabasePath(name).getParent() + "/";
		DB_NAME = name;
		// Any exception while checking or copying becomes an Error, which ordinary Exception
		// handlers do not catch.
		try {
			initialize();
		} catch (Exception ex) {
			throw new Error("Unable to create database");
		}
	}

	private void initialize() {

		if (databaseExists()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing preference reads as 0, so a file with no stored version counts as outdated
			// unless the configured version is 0.
			int dbVersion = prefs.getInt(SP_KEY_DB_VER, 0);
			if (DATABASE_VERSION != dbVersion) {
				File dbFile = context.getDatabasePath(DB_NAME);
				// If the delete fails, only a warning is logged and the old file stays in use.
				if (!dbFile.delete())
					Log.w("db", "Unable to update database");
			}
		}

		// Checked again because the file may have just been deleted above.
		if (!databaseExists())
			createDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void openDatabase() {
		sqliteDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (sqliteDatabase != null)
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		super.close();
	}

	public SQLiteDatabase getSqliteDatabase() {
		return sqliteDatabase;
	}

	public void createDatabase() {
		if (!databaseExists()) {
			// Opening once creates the file and its directory for the copy; the version is stored
			// before copying, and a copy that fails partway removes it again.
			this.getReadableDatabase().close();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
			prefsEditor.commit();
			copyDataBase();
		}
	}

	/**
	 * Tests existence by opening the file read-only. An open failure is printed and reported as
	 * absent, so an unreadable file is treated like a missing one.
	 */
	private boolean databaseExists() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (checkDB != null)
			checkDB.close();
		return checkDB != null;
	}

	/**
	 * The asset name equals DB_NAME. An I/O error during the copy deletes the partial file and the
	 * stored version, so the next start copies again.
	 */
	public void copyDataBase() {
		InputStream databaseInputFile;
		OutputStream databaseOutputFile;
		byte[] buffer = new byte[1024];
		int length;
		String databasePath = DB_PATH + DB_NAME;
		try {
			databaseInputFile = context.getAssets().open(DB_NAME);
			databaseOutputFile = new FileOutputStream(databasePath);
			try {
				// Copies in 1024-byte chunks until read returns no more bytes.
				while ((length = databaseInputFile.read(buffer)) > 0) {
					databaseOutputFile.write(buffer, 0, length);
					databaseOutputFile.flush();
				}
			} finally {
				databaseInputFile.close();
				databaseOutputFile.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			new File(databasePath).delete();
			PreferenceManager.getDefaultSharedPreferences(context).edit().remove(SP_KEY_DB_VER).commit();
		}
	}

}
