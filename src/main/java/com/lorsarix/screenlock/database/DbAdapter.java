/*
 * Keeps string settings as rows of one SQLite table with a text primary key. open() must run
 * before any read or write, because db stays null until it fetches the writable database. close()
 * closes the helper and the database with it. Inserts overwrite through the primary key, while
 * updates touch only rows that already exist.
 */
package com.lorsarix.screenlock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value settings in SQLite. A key with no row reads as the text "null".
 */
public class DbAdapter {
    private static final String DATABASE_NAME = "screenlock.db";
    private static final String TABLE_SETTING = "setting";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The primary key on key allows one row per setting, and it is what turns a repeated
            // insert into a conflict.
            db.execSQL("CREATE TABLE " + TABLE_SETTING + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DbAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    public DbAdapter open() {
        // The first call creates the file and runs onCreate, so the table exists before any query.
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public String getSetting(String key) {
        Cursor cursor = db.query(TABLE_SETTING, new String[]{VALUE}, KEY + "=?", new String[]{key}, null, null, null);
        try {
            // moveToFirst is false when no row matches, and the finally block closes the cursor on
            // both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : "null";
        } finally {
            cursor.close();
        }
    }

    /**
     * A key inserted again replaces its value.
     */
    public void insertSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        db.insertWithOnConflict(TABLE_SETTING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(VALUE, value);
        // Changes only a row that already exists: for a missing key zero rows match and nothing is
        // stored, unlike insertSetting.
        db.update(TABLE_SETTING, values, KEY + "=?", new String[]{key});
    }
}
