/*
 * Checks the ongoing battery notification that BatteryWidgetService keeps while the notification
 * setting is on. The test covers its flags, level icon, tap target and texts, and how an earlier
 * log row turns the title into a remaining-time estimate. It also checks that the Celsius setting
 * changes the text and that the notification is removed once the setting is off.
 */
package com.dorrazo.android.widgets;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context mContext = Phone.context();
    private final ShadowNotificationManager mNotifications =
            shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));

    private String text(String key) {
        return mNotifications.getNotification(Constants.NOTIFICATION_ID).extras.getCharSequence(key).toString();
    }

    private int icon(int level) {
        // Looks up the drawable named for the level, such as ic_stat_notify_40; getIdentifier
        // returns 0 if there is none.
        return mContext.getResources().getIdentifier("ic_stat_notify_" + level, "drawable", mContext.getPackageName());
    }

    @Test
    public void stickyNotificationFollowsTheReadingWhileTheSettingIsOn() {
        Phone.setPreference(Constants.PREF_ENABLE_NOTIFICATION, true);
        ServiceController<BatteryWidgetService> service = Robolectric.buildService(BatteryWidgetService.class).create();
        Phone.requestUpdate(service, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.deliver(Phone.reading(40, BATTERY_STATUS_DISCHARGING));

        Notification notification = mNotifications.getNotification(Constants.NOTIFICATION_ID);
        // Both flags must be set, so the user can't clear the notification and it counts as
        // ongoing.
        int sticky = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        assertEquals(sticky, notification.flags & sticky);
        assertEquals(icon(40), notification.icon);
        assertEquals(Constants.ACTION_BATTERY_OVERVIEW, shadowOf(notification.contentIntent).getSavedIntent().getAction());
        // With only one logged reading there is no estimate yet.
        assertEquals("Calculating battery life…", text(Notification.EXTRA_TITLE));
        // 315 tenths of a degree is 31.5°C, which is 88.7°F, and 4123 millivolts show as 4.123V.
        assertEquals("88.7°F | 4.123V | Discharging", text(Notification.EXTRA_TEXT));

        ContentValues earlier = new ContentValues();
        earlier.put("timestamp", System.currentTimeMillis() - 5 * Constants.MINUTE_MILLIS);
        earlier.put("level", 41);
        earlier.put("status", BATTERY_STATUS_DISCHARGING);
        // A 41% row 5 minutes earlier gives a drop of 1% per 5 minutes, so the current 40% lasts
        // 200 minutes.
        new DatabaseBatteryLogger(mContext).log(earlier);
        Phone.setPreference(Constants.PREF_USE_CELSIUS, true);
        Phone.requestUpdate(service, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("3 hours 20 minutes remaining", text(Notification.EXTRA_TITLE));
        assertEquals("31.5°C | 4.123V | Discharging", text(Notification.EXTRA_TEXT));
        // A new reading alone refreshes the notification.
        Phone.deliver(Phone.reading(39, BATTERY_STATUS_DISCHARGING));
        assertEquals(icon(39), mNotifications.getNotification(Constants.NOTIFICATION_ID).icon);

        Phone.setPreference(Constants.PREF_ENABLE_NOTIFICATION, false);
        shadowOf(AppWidgetManager.getInstance(mContext)).createWidget(BatteryWidgetProvider.class, R.layout.battery_appwidget);
        // After a restart with the setting off, the notification is gone even though a widget is
        // placed.
        Phone.startAgain(service);
        assertEquals(0, mNotifications.size());
    }
}
