/*
 * Declares one abstract upgrade step that takes an open SQLite database and a Context.
 */
package com.dalbetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractMigratorHelper {

        public abstract void onUpgrade(SQLiteDatabase database, Context context);

}
