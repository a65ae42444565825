/*
 * Stores battery readings in one SQLite table and serves them through the ContentProvider calls.
 * The table is created on the first database open, with an autoincrementing _ID and one column per
 * reading field. Every call goes to that single table whatever the uri, and rows can be added,
 * queried and deleted but never updated.
 */
package com.dorrazo.android.widgets;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dorrazo.android.widgets.BatteryLog.BatteryLogColumns;

/**
 * Answers content://battery/batterylog with one SQLite table holding BatteryLog's columns.
 */
public class BatteryLogProvider extends ContentProvider {

    private static final String DATABASE_NAME = "batterylog.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "batterylog";

    /**
     * Built in onCreate, but the database file is only opened, and if needed created, by the first
     * query, insert or delete.
     */
    private SQLiteOpenHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet; TECHNOLOGY is the one TEXT
            // column and every other field is INTEGER.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + BatteryLogColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + BatteryLogColumns.TIMESTAMP + " INTEGER,"
                    + BatteryLogColumns.PLUGGED + " INTEGER,"
                    + BatteryLogColumns.LEVEL + " INTEGER,"
                    + BatteryLogColumns.SCALE + " INTEGER,"
                    + BatteryLogColumns.VOLTAGE + " INTEGER,"
                    + BatteryLogColumns.TEMPERATURE + " INTEGER,"
                    + BatteryLogColumns.STATUS + " INTEGER,"
                    + BatteryLogColumns.HEALTH + " INTEGER,"
                    + BatteryLogColumns.PRESENT + " INTEGER,"
                    + BatteryLogColumns.TECHNOLOGY + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The uri is not matched, so any uri reads the whole table filtered by selection, with no
        // GROUP BY or HAVING.
        return mOpenHelper.getReadableDatabase()
                .query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; the number of rows removed is returned.
        return mOpenHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Battery logs are not updated");
    }
}
