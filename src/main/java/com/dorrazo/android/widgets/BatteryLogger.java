/*
 * Callback contract for recording one battery log entry given as column values.
 */
package com.dorrazo.android.widgets;

import android.content.ContentValues;

public interface BatteryLogger {
    void log(ContentValues values);
}
