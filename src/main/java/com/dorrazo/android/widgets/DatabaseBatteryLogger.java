/*
 * Stores each battery reading as a row through the ContentResolver at BatteryLog.BATTERYLOG_URI,
 * calling BatteryLog.truncateBatteryLogs before every insert.
 */
package com.dorrazo.android.widgets;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class DatabaseBatteryLogger implements BatteryLogger {

    private final static String LOGTAG = "DatabaseBatteryLogger";

    private Context mContext;
    private ContentResolver mContentResolver;

    public DatabaseBatteryLogger(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    @Override
    public void log(ContentValues values) {

        BatteryLog.truncateBatteryLogs(mContentResolver);

        Uri uri = mContentResolver.insert(BatteryLog.BATTERYLOG_URI, values);

        // A null uri is only logged; the reading is dropped without an exception.
        if (uri == null) Log.e(LOGTAG, "Insert battery log failed");
    }
}
