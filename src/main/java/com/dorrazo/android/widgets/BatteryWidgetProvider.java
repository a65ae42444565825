package com.dorrazo.android.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Handles widget lifecycle callbacks, boot and unlock broadcasts, and the custom timed-update
 * broadcast. The actual update work runs in BatteryWidgetService.
 */
public class BatteryWidgetProvider extends AppWidgetProvider {
    private static final boolean DEBUG = false;

    private static final String LOGTAG = "BatteryWidgetProvider";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        if (Constants.sGaEnabled) {
            EasyTracker.getInstance(context).send(MapBuilder
                    .createEvent("widget",
                                 "life_cycle",
                                 "on_enabled",
                                 null)
                    .build()
                    );
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // The service keeps running after the last widget is removed if the status bar
        // notification is still enabled.
        if (!BatterySettings.getInstance().notificationEnabled()) {
            Intent updateIntent = new Intent(context, BatteryWidgetService.class);
            context.stopService(updateIntent);
        }

        if (Constants.sGaEnabled) {
            EasyTracker.getInstance(context).send(MapBuilder
                    .createEvent("widget",
                                 "life_cycle",
                                 "on_disabled",
                                 null)
                    .build()
                    );
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This method runs on the UI thread, so the actual update work is
        // handed off to the update service. Should not use CPU bound stuff here.
        BatterySettings.getInstance()
            .syncSharedPreferences(context,
                    PreferenceManager.getDefaultSharedPreferences(context));

        // Both flags are computed after the sync above, so they reflect the stored preferences for
        // every broadcast.
        final boolean widgetInstalled =
            checkWidgetInstalled(context, BatteryWidgetProvider.class);

        final boolean notificationEnabled =
            BatterySettings.getInstance().notificationEnabled();

        // For the timed update, the service is stopped when neither a widget nor the notification
        // needs it. Otherwise an update is requested.
        if (Constants.ACTION_APPWIDGET_UPDATE_BATTERY.equals(intent.getAction())) {
            // Performs a timed update, or stops the service if nothing needs updating
            if (!widgetInstalled && !notificationEnabled) {
                Intent updateIntent = new Intent(context, BatteryWidgetService.class);
                context.stopService(updateIntent);
            } else {
                performUpdate(context, null);
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Do a single update once after boot is complete
            if (!widgetInstalled && notificationEnabled) {
                performUpdate(context, null);
            }

            if (Constants.sGaEnabled) {
                EasyTracker.getInstance(context).send(MapBuilder
                        .createEvent("widget",
                                     "behavior",
                                     "boot_completed",
                                     null)
                        .build()
                        );
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // Do a single update every time a user unlocks their device
            if (widgetInstalled || notificationEnabled) {
                performUpdate(context, null);
            }
        } else {
            // Allows the implementation of AppWidgetProvider to dispatch
            // calls to onUpdate(), onDisabled() etc. when appropiate
            super.onReceive(context, intent);
        }
    }

    /**
     * These IDs are merged with any pending IDs, so the service can update the widgets the system
     * asked for.
     */
    public void onUpdate(Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        super.onUpdate(context, appWidgetManager, appWidgetIds);
        performUpdate(context, appWidgetIds);
    }

    /**
     * Convenience method for calling out from this class to external code
     * outside BatteryWidgetProvider so we can schedule an update without
     * needing to know the details of our update mechanism with AppWidgetShared#sLock
     */
    static void performUpdate(Context context, int[] appWidgetIds) {
        // The request flag and the merged IDs are set before the service is started, all under the
        // shared lock. The service therefore finds the pending request when it runs. A null array
        // requests an update without adding IDs.
        synchronized (AppWidgetShared.sLock) {
            // Creates a pending update request
            AppWidgetShared.sUpdateRequested = true;

            // Merges the given appWidgetIds with the pending ones
            AppWidgetShared.mergeAppWidgetIdsLocked(appWidgetIds);

            // Starts the update service
            Intent updateIntent = new Intent(context,
                    BatteryWidgetService.class);

            context.startService(updateIntent);
        }
    }

    /**
     * With the same action, request code 0 and no flags, each call returns the same PendingIntent.
     * Scheduling and cancelling therefore refer to one alarm.
     */
    static PendingIntent getScheduledUpdateIntent(Context context) {
        Intent updateIntent = new Intent(Constants.ACTION_APPWIDGET_UPDATE_BATTERY);
        return PendingIntent.getBroadcast(context, 0, updateIntent, 0);
    }

    /**
     * Returns true when at least one widget of cls is placed. A null or empty ID array counts as
     * none.
     */
    static boolean checkWidgetInstalled(Context context, Class<?> cls) {
        final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, cls));

        if (appWidgetIds != null && appWidgetIds.length > 0)
            return true;

        return false;
    }
}
