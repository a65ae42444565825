/*
 * Exercises the battery log end to end: readings delivered to a running service, a receiver
 * writing straight to the database logger, and truncation of a long log. Rows are read back
 * through Utils with an optional selection and sort order.
 */
package com.dorrazo.android.widgets;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryLogTest {
    private final ContentResolver mResolver = Phone.context().getContentResolver();

    @Test
    public void runningServiceLogsEachReadingNewestFirst() {
        // The service is created and started first because it is what logs the delivered readings.
        Robolectric.buildService(BatteryWidgetService.class).create().startCommand(0, 1);
        Phone.deliver(Phone.reading(50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Phone.deliver(Phone.reading(49, BatteryManager.BATTERY_STATUS_DISCHARGING));

        // Sorted newest first, the later reading of 49 comes before 50.
        ContentValues[] logs = Utils.getBatteryLogs(Phone.context(), null, null, "timestamp DESC");
        assertEquals(2, logs.length);
        assertEquals(49, (int) logs[0].getAsInteger("level"));
        assertEquals(50, (int) logs[1].getAsInteger("level"));

        BatteryLog.clearBatteryLogs(mResolver);
        // With no rows left, getBatteryLogs returns null rather than an empty array.
        assertNull(Utils.getBatteryLogs(Phone.context(), null, null, null));
    }

    @Test
    public void receiverHandsEveryColumnToTheLogger() {
        // The logged timestamp must fall between this moment and the moment just after onReceive.
        long before = System.currentTimeMillis();
        new BatteryReceiver(new DatabaseBatteryLogger(Phone.context()))
                .onReceive(Phone.context(), Phone.reading(77, BatteryManager.BATTERY_STATUS_CHARGING)
                        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                        .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));

        ContentValues log = Utils.getLatestBatteryLog(Phone.context());
        long timestamp = log.getAsLong("timestamp");
        assertTrue(before <= timestamp && timestamp <= System.currentTimeMillis());
        assertEquals(77, (int) log.getAsInteger("level"));
        // Scale, voltage, temperature and technology come unchanged from the intent Phone.reading
        // builds; temperature is in tenths of a degree Celsius and voltage in millivolts.
        assertEquals(100, (int) log.getAsInteger("scale"));
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, (int) log.getAsInteger("status"));
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, (int) log.getAsInteger("plugged"));
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, (int) log.getAsInteger("health"));
        assertEquals(4123, (int) log.getAsInteger("voltage"));
        assertEquals(315, (int) log.getAsInteger("temperature"));
        assertEquals("Li-ion", log.getAsString("technology"));
    }

    @Test
    public void truncateKeepsTheNewest2000() {
        // Timestamps run from 0 to 2002, so keeping the newest 2000 drops 0, 1 and 2 and leaves 3
        // as the oldest.
        for (int i = 0; i < 2003; i++) {
            ContentValues values = new ContentValues();
            values.put("timestamp", (long) i);
            values.put("level", i % 100);
            mResolver.insert(BatteryLog.BATTERYLOG_URI, values);
        }
        BatteryLog.truncateBatteryLogs(mResolver);

        ContentValues[] logs = Utils.getBatteryLogs(Phone.context(), null, null, "timestamp ASC");
        assertEquals(2000, logs.length);
        assertEquals(3, (long) logs[0].getAsLong("timestamp"));
    }
}
