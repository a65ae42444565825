/*
 * Defines the content URI and column names of a battery log table served by a content provider,
 * with helpers that trim or wipe that table through a ContentResolver. truncateBatteryLogs reads
 * every row id oldest first and deletes rows one at a time until at most MAX_LOGS_COUNT remain,
 * while clearBatteryLogs deletes everything in one call. BATTERYLOG_PROJECTION fixes a column
 * order so cursors built from it can be read by constant index.
 */
package com.dorrazo.android.widgets;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class BatteryLog {
    /**
     * The trailing numbers give each column's index in a cursor queried with this projection, so
     * reordering entries shifts those indexes.
     */
    public static final String[] BATTERYLOG_PROJECTION = {
        BatteryLogColumns._ID,          // 0
        BatteryLogColumns.TIMESTAMP,    // 1
        BatteryLogColumns.PLUGGED,      // 2
        BatteryLogColumns.LEVEL,        // 3
        BatteryLogColumns.SCALE,        // 4
        BatteryLogColumns.VOLTAGE,      // 5
        BatteryLogColumns.TEMPERATURE,  // 6
        BatteryLogColumns.STATUS,       // 7
        BatteryLogColumns.HEALTH,       // 8
        BatteryLogColumns.PRESENT,      // 9
        BatteryLogColumns.TECHNOLOGY,   // 10
    };

    public static final Uri BATTERYLOG_URI =
        Uri.parse("content://battery/batterylog");

    /**
     * Upper bound on rows kept by truncateBatteryLogs; any rows beyond it, counted from the
     * oldest, are deleted.
     */
    private static final int MAX_LOGS_COUNT = 2000;

    public static void truncateBatteryLogs(ContentResolver cr) {
        Cursor c = null;

        try {
            // Only _ID is fetched, sorted by timestamp ascending, so the oldest rows come first
            // and are the ones removed.
            c = cr.query(BATTERYLOG_URI,
                    new String[] {
                        BatteryLogColumns._ID,
                    }, null, null,
                    BatteryLogColumns.TIMESTAMP + " ASC");

            // Nothing is deleted unless the count exceeds the limit, and moveToFirst also
            // positions the cursor on the oldest row; for example 2005 rows give an offset of 5,
            // so the five oldest ids are deleted with five separate delete calls.
            if (c.moveToFirst() && c.getCount() > MAX_LOGS_COUNT) {
                int offset = c.getCount() - MAX_LOGS_COUNT;

                for (int i = 0; i < offset; i++) {
                    cr.delete(BATTERYLOG_URI,
                            BatteryLogColumns._ID + " = " + c.getInt(c.getColumnIndex(BatteryLogColumns._ID)), null);

                    // Stops early if the cursor runs out of rows; the finally block still closes
                    // it.
                    if (!c.moveToNext())
                        return;
                }
            }

        } finally {
            // Closes the cursor on every path, including the early return and an exception from
            // the query or a delete.
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    public static void clearBatteryLogs(ContentResolver cr) {
        // Passes no selection, so the delete targets all rows the provider matches for this URI.
        cr.delete(BATTERYLOG_URI, null, null);
    }

    /**
     * Column names for the log table; _ID and _COUNT come from BaseColumns.
     */
    public static class BatteryLogColumns implements BaseColumns {
        public static final String TIMESTAMP = "timestamp";
        public static final String PLUGGED = "plugged";
        public static final String LEVEL = "level";
        public static final String SCALE = "scale";
        public static final String VOLTAGE = "voltage";
        public static final String TEMPERATURE = "temperature";
        public static final String STATUS = "status";
        public static final String HEALTH = "health";
        public static final String PRESENT = "present";
        public static final String TECHNOLOGY = "technology";
    }
}
