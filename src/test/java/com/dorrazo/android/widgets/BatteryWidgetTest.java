/*
 * Drives the home-screen widget through Robolectric. Placing a widget starts the update service
 * and a one-minute alarm, readings redraw the gauge bitmap in a colour that depends on the level,
 * and a tap opens the overview. Destroying the service cancels the alarm. A second test checks
 * which broadcasts start or stop the service, depending on whether a widget exists or the
 * notification setting is on.
 */
package com.dorrazo.android.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * Native graphics make drawing land in real bitmap pixels, which countPixels depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryWidgetTest {
    private final Context mContext = Phone.context();
    private final ShadowApplication mApp = shadowOf(RuntimeEnvironment.getApplication());
    private final ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mContext));

    /**
     * Counts pixels exactly equal to color in the gauge's bitmap; the gauge must be an ImageView
     * holding a BitmapDrawable, or the casts throw.
     */
    private static int countPixels(View gauge, int color) {
        Bitmap bmp = ((BitmapDrawable) ((ImageView) gauge).getDrawable()).getBitmap();
        int count = 0;
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                if (bmp.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    @Test
    public void placedWidgetShowsTheLevelWheelAndOpensTheOverview() throws Exception {
        int id = mWidgets.createWidget(BatteryWidgetProvider.class, R.layout.battery_appwidget);
        // Placing the widget must have started BatteryWidgetService, and that intent is reused to
        // build the service under test.
        Intent start = mApp.getNextStartedService();
        assertEquals(BatteryWidgetService.class.getName(), start.getComponent().getClassName());
        ServiceController<BatteryWidgetService> service =
                Robolectric.buildService(BatteryWidgetService.class, start).create().startCommand(0, 1);

        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(BatteryWidgetProvider.getScheduledUpdateIntent(mContext), alarm.operation);
        // The provider's scheduled-update intent must repeat every minute.
        assertEquals(Constants.MINUTE_MILLIS, alarm.getIntervalMs());

        int yellow = mContext.getColor(R.color.widget_gauge_wheel_yellow);
        int green = mContext.getColor(R.color.widget_gauge_wheel_green);
        // At level 25 the wheel is drawn yellow with no green pixels, and the loading view is
        // hidden once a reading exists.
        Phone.deliver(Phone.reading(25, BatteryManager.BATTERY_STATUS_DISCHARGING));
        View widget = mWidgets.getViewFor(id);
        View gauge = widget.findViewById(R.id.battery_gauge);
        assertEquals(View.VISIBLE, gauge.getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.loading).getVisibility());
        assertTrue(countPixels(gauge, yellow) > 50);
        assertEquals(0, countPixels(gauge, green));

        Phone.deliver(Phone.reading(80, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The view is re-read after an explicit update request for this id, and the 80 reading
        // must then show green with no yellow.
        Phone.requestUpdate(service, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        gauge = mWidgets.getViewFor(id).findViewById(R.id.battery_gauge);
        assertTrue(countPixels(gauge, green) > 50);
        assertEquals(0, countPixels(gauge, yellow));

        mWidgets.getViewFor(id).findViewById(R.id.battery_widget).performClick();
        Intent opened = mApp.getNextStartedActivity();
        assertEquals(Constants.ACTION_BATTERY_OVERVIEW, opened.getAction());

        service.destroy();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // Each update pass ends its thread.
        Phone.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("UpdateWidget")));
    }

    private Intent broadcast(String action) {
        // Sends the action straight to the provider and runs the main looper so onReceive
        // completes. It returns the service that was started, or null if none was.
        mContext.sendBroadcast(new Intent(action).setClass(mContext, BatteryWidgetProvider.class));
        Phone.idle();
        return mApp.getNextStartedService();
    }

    @Test
    public void broadcastsRunTheServiceOnlyWhileAWidgetOrTheNotificationNeedsIt() {
        // With no widget and the notification off, an update broadcast starts nothing and stops
        // the service, and user-present and boot start nothing.
        assertNull(broadcast(Constants.ACTION_APPWIDGET_UPDATE_BATTERY));
        assertEquals(BatteryWidgetService.class.getName(), mApp.getNextStoppedService().getComponent().getClassName());
        assertNull(broadcast(Intent.ACTION_USER_PRESENT));
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));

        Phone.setPreference(Constants.PREF_ENABLE_NOTIFICATION, true);
        assertNotNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
        // With the notification on, boot starts the service, and disabling widgets does not stop
        // it.
        assertNull(broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(mApp.getNextStoppedService());

        Phone.setPreference(Constants.PREF_ENABLE_NOTIFICATION, false);
        mWidgets.createWidget(BatteryWidgetProvider.class, R.layout.battery_appwidget);
        mApp.clearStartedServices();
        // The flag is reset so the next assert shows that this broadcast set it.
        AppWidgetShared.sUpdateRequested = false;
        assertNotNull(broadcast(Constants.ACTION_APPWIDGET_UPDATE_BATTERY));
        assertTrue(AppWidgetShared.sUpdateRequested);
        assertNotNull(broadcast(Intent.ACTION_USER_PRESENT));
        // Even with a widget placed, boot starts nothing, while disabling the widget stops the
        // service.
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertNotNull(mApp.getNextStoppedService());
    }

    @Test
    public void scaleLevelGivesPercentOfTheScale() {
        // scaleLevel gives level as a percent of scale, so 100 of 200 is 50; a zero scale returns
        // the level unchanged.
        assertEquals(50, Utils.scaleLevel(100, 200));
        assertEquals(42, Utils.scaleLevel(42, 0));
    }
}
