/*
 * Process-wide cache of two boolean preferences, Celsius display and notification, held in a
 * lazily created singleton. Both stay false until syncSharedPreferences copies them in; readers
 * then get the last synced values.
 */
package com.dorrazo.android.widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class BatterySettings {
    private boolean mUseCelsius =
        false;

    private boolean mNotificationEnabled =
        false;

    private static BatterySettings sSingletonSettings;

    private BatterySettings() {
    }

    /**
     * The context argument is unused; missing keys read as false.
     */
    public void syncSharedPreferences(Context context, SharedPreferences preferences) {
        mUseCelsius = preferences.getBoolean(Constants.PREF_USE_CELSIUS, false);
        mNotificationEnabled = preferences.getBoolean(Constants.PREF_ENABLE_NOTIFICATION, false);
    }

    public boolean useCelsius() {
        return mUseCelsius;
    }

    public boolean notificationEnabled() {
        return mNotificationEnabled;
    }

    public static BatterySettings getInstance() {
        if (sSingletonSettings == null) {
            sSingletonSettings = new BatterySettings();
        }
        return sSingletonSettings;
    }
}
