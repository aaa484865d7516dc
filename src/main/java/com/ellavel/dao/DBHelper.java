/*
 * SQLite store of JSON texts by key, shared process-wide through one helper. RedianListFragment
 * caches first pages in listcache and reads favourites from fav. put overwrites a key, get returns
 * the texts, and deleteall empties whole tables.
 */
package com.ellavel.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellavel.app.ShareApplication;

import java.util.ArrayList;

/**
 * The app's database. Each table maps a key to a JSON text: listcache holds the last page each
 * list loaded (a cache table, see R.array.app_sql_delete), fav the user's favourites.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper helper;

	private DBHelper() {
		// Uses the Application held by ShareApplication, so ShareApplication.onCreate must have
		// run first.
		super(ShareApplication.share, "ellavel.db", null, 1);
	}

	/**
	 * synchronized so that two threads can't each build a helper; list loads call this from
	 * background threads.
	 */
	public static synchronized DBHelper getDBHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE listcache (k TEXT PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE fav (k TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void put(String table, String key, String json) {
		ContentValues values = new ContentValues();
		values.put("k", key);
		values.put("json", json);
		// replace first deletes any row with the same k, because k is the primary key: putting key
		// "a" twice keeps only the second text.
		getWritableDatabase().replace(table, null, values);
	}

	/** The JSON texts of table, all of them when key is null. */
	public ArrayList<String> get(String table, String key) {
		ArrayList<String> result = new ArrayList<String>();
		// A null key gives a null selection and returns every row; a key matches at most one row.
		Cursor c = getReadableDatabase().query(table, new String[] { "json" }, key == null ? null : "k=?",
				key == null ? null : new String[] { key }, null, null, null);
		while (c.moveToNext()) {
			result.add(c.getString(0));
		}
		c.close();
		return result;
	}

	public void deleteall(String[] tables) {
		for (String table : tables) {
			// No where clause, so every row goes while the tables themselves stay.
			getWritableDatabase().delete(table, null, null);
		}
	}
}
