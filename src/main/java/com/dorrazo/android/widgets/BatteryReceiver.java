/*
 * Turns each battery-changed broadcast into one row of reading fields and passes it to the logger
 * given at construction. Other actions are ignored. The row's timestamp is the wall-clock time of
 * receipt, not a value carried by the broadcast.
 */
package com.dorrazo.android.widgets;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.dorrazo.android.widgets.BatteryLog.BatteryLogColumns;

/**
 * Turns each ACTION_BATTERY_CHANGED broadcast into one battery log entry and hands it to its
 * logger.
 */
public class BatteryReceiver extends BroadcastReceiver {

    private final BatteryLogger mLogger;

    public BatteryReceiver(BatteryLogger logger) {
        mLogger = logger;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }

        // Missing extras get fixed defaults: 0 for plugged, level, voltage and temperature, 100
        // for scale, and the unknown constants for status and health. Present defaults to false,
        // and technology may be null.
        ContentValues values = new ContentValues();
        values.put(BatteryLogColumns.TIMESTAMP, System.currentTimeMillis());
        values.put(BatteryLogColumns.PLUGGED, intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        values.put(BatteryLogColumns.LEVEL, intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        values.put(BatteryLogColumns.SCALE, intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        values.put(BatteryLogColumns.VOLTAGE, intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
        values.put(BatteryLogColumns.TEMPERATURE, intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        values.put(BatteryLogColumns.STATUS, intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN));
        values.put(BatteryLogColumns.HEALTH, intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                BatteryManager.BATTERY_HEALTH_UNKNOWN));
        values.put(BatteryLogColumns.PRESENT, intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
        values.put(BatteryLogColumns.TECHNOLOGY, intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));

        // Storage is left entirely to the logger, so the same receiver feeds whatever
        // BatteryLogger it was built with.
        mLogger.log(values);
    }
}
