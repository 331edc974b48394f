/*
 * SQLite helper for the database file "abdogain", which holds a single journal table of date and
 * text rows. onCreate builds the table on first open, and onUpgrade leaves the data untouched when
 * the version rises. clear empties the table but keeps it.
 */
package com.galvedex.apps.sevenminfw;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 2;

	private static final String JOURNAL_TABLE_CREATE = "CREATE TABLE journal (date LONG, txt TEXT);";
	private static final String JOURNAL_TABLE_NAME = "journal";

	Db(Context context) {
		super(context, "abdogain", null, DATABASE_VERSION);
	}	
	
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes every row.
		db.delete(JOURNAL_TABLE_NAME, null, null);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(JOURNAL_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
