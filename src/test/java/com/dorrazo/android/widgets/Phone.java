/*
 * Plays the phone's side for the Robolectric tests. It builds battery readings, posts them as
 * sticky broadcasts, hands BatteryWidgetService the starts that BatteryWidgetProvider asks for,
 * and drains the main looper. Background updates are waited out by polling
 * AppWidgetShared.sUpdateRunning under AppWidgetShared.sLock until it is false.
 */
package com.dorrazo.android.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The phone's side in tests: battery readings, settings, and waiting for background work. */
final class Phone {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Level is out of a scale of 100, so level 40 reads as 40 percent. Voltage, temperature (in
     * tenths of a degree, so 31.5), presence and technology are fixed, so readings differ only in
     * level and status.
     */
    static Intent reading(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
        intent.putExtra(BatteryManager.EXTRA_PRESENT, true);
        intent.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        return intent;
    }

    /** Posts a sticky reading and lets every receiver, and any widget update it starts, finish. */
    static void deliver(Intent reading) {
        // Sticky, so a receiver registered after this call still gets the reading as the current
        // one.
        context().sendStickyBroadcast(reading);
        awaitUpdate();
    }

    /**
     * A broadcast to BatteryWidgetProvider, which starts the service again; the service logs the
     * sticky reading and runs the update that the provider requested.
     */
    static void requestUpdate(ServiceController<BatteryWidgetService> service, Intent broadcast) {
        context().sendBroadcast(broadcast.setClass(context(), BatteryWidgetProvider.class));
        // Runs the provider's onReceive on the main looper, so its start request is recorded
        // before startAgain reads it.
        idle();
        startAgain(service);
    }

    /** Hands the service the start that the provider asked for, and lets the update finish. */
    static void startAgain(ServiceController<BatteryWidgetService> service) {
        // Robolectric records startService calls rather than running them; this takes the oldest
        // recorded start and delivers it to the service by hand.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .startCommand(0, 0);
        awaitUpdate();
    }

    static void awaitUpdate() {
        idle();
        waitFor(() -> {
            synchronized (AppWidgetShared.sLock) {
                return !AppWidgetShared.sUpdateRunning;
            }
        });
    }

    static void setPreference(String key, boolean value) {
        // commit writes synchronously, so the value is stored before the next step reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(key, value).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper before every check so callbacks that background work posts there can
     * run; 500 tries with 20 ms sleeps give about ten seconds. An exception from the condition, or
     * an interrupted sleep, becomes an AssertionError that wraps it.
     */
    static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }
}
