/*
 * Shared constants for the app: the notification id, three brightness values, analytics switches,
 * intent action strings, time units in milliseconds and preference keys.
 */
package com.dorrazo.android.widgets;

public class Constants {

    // Debug!
    public static final boolean DEBUG = BuildConfig.DEBUG;
    static final int NOTIFICATION_ID = 30498;

    static final int BRIGHTNESS_ON = 255;
    static final int BRIGHTNESS_DIM = 20;
    static final int BRIGHTNESS_OFF = 0;

    // Google Analytics
    public static boolean sIsDebuggable = true;
    /**
     * Computed once when the class loads from sIsDebuggable's initial value of true, so it starts
     * as false; changing sIsDebuggable later does not update it.
     */
    public static boolean sGaEnabled = !sIsDebuggable;

    // Intent action
    public final static String ACTION_APPWIDGET_UPDATE_BATTERY = "com.dorrazo.android.widgets.battery.APPWIDGET_UPDATE";
    public final static String ACTION_BATTERY_OVERVIEW = "com.dorrazo.android.widgets.battery.OVERVIEW";
    public final static String ACTION_LAUNCH_PUFFERBALL = "com.dorrazo.android.widgets.pufferball";

    /**
     * 60,000 ms, which makes HOUR_MILLIS 3,600,000 ms.
     */
    public final static long MINUTE_MILLIS = 60 * 1000;
    public final static long HOUR_MILLIS = 60 * MINUTE_MILLIS;

    // Pro Version
    public static final boolean PRO_VERSION = false;

    public final static String PREF_RATE_APPLICATION = "rate_application";
    public final static String PREF_SHARE_ON_TWITTER = "share_on_twitter";
    public final static String PREF_SEND_FEEDBACK = "send_feedback";
    public final static String PREF_USE_CELSIUS = "use_celsius";
    public final static String PREF_ENABLE_NOTIFICATION = "display_statusbar_notification";
    public final static String PREF_TIMEPANEL_MODE = "timepanel_mode";
    /**
     * The two values stored under PREF_TIMEPANEL_MODE.
     */
    public final static int PREF_TIMEPANEL_MODE_UPTIME = 0;
    public final static int PREF_TIMEPANEL_MODE_REMAINING = 1;
}
