/*
 * Exercises the BatteryOverview screen under Robolectric: how it is launched and what it shows for
 * a sticky battery reading. It also covers the once-a-second uptime text, the history graph, and
 * closing on a tap outside the panel. Each screen is opened with setup and then a looper idle, and
 * readings come from sticky broadcasts or Phone.deliver.
 */
package com.dorrazo.android.widgets;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.todddavies.components.progressbar.ProgressWheel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest {
    /** The phone's display settings, which the brightness button reads. */
    static void manualBrightnessAt(int level) {
        Settings.System.putInt(Phone.context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        Settings.System.putInt(Phone.context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    @Before
    public void manualBrightness() {
        // Every test starts from manual brightness at 30, a known setting for the screen's
        // brightness button.
        manualBrightnessAt(30);
    }

    static BatteryOverview open() {
        BatteryOverview overview = Robolectric.buildActivity(BatteryOverview.class).setup().get();
        // Idling runs the main-looper work queued while the activity was set up.
        Phone.idle();
        return overview;
    }

    private static String text(BatteryOverview overview, int id) {
        return ((TextView) overview.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherAndOverviewActionOpenTheScreen() {
        PackageManager pm = Phone.context().getPackageManager();
        Intent launcher = pm.getLaunchIntentForPackage(Phone.context().getPackageName());
        assertEquals(BatteryOverview.class.getName(), launcher.getComponent().getClassName());
        assertEquals(BatteryOverview.class.getName(), pm.resolveActivity(
                new Intent(Constants.ACTION_BATTERY_OVERVIEW), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    @Test
    public void screenShowsAndLogsTheReading() {
        // The reading is sticky, so the screen receives it as soon as it registers for battery
        // changes.
        Phone.context().sendStickyBroadcast(Phone.reading(40, BATTERY_STATUS_DISCHARGING));
        BatteryOverview overview = open();
        ProgressWheel wheel = overview.findViewById(R.id.percentage_spinner);
        assertEquals("40%", wheel.getText());
        assertEquals("calculating", wheel.getSecondaryText());
        assertEquals("4.123V", text(overview, R.id.voltage));
        assertEquals("88.7°F", text(overview, R.id.temperature));
        // Opening the screen also writes the reading to the battery log.
        assertEquals(40, (int) Utils.getLatestBatteryLog(overview).getAsInteger("level"));

        ContentValues earlier = new ContentValues();
        earlier.put("timestamp", System.currentTimeMillis() - 5 * Constants.MINUTE_MILLIS);
        earlier.put("level", 41);
        earlier.put("scale", 100);
        earlier.put("status", BATTERY_STATUS_DISCHARGING);
        new DatabaseBatteryLogger(overview).log(earlier);
        Phone.deliver(Phone.reading(40, BATTERY_STATUS_DISCHARGING));
        // A 41% row 5 minutes earlier and the new 40% reading give 40 × 5 = 200 minutes, shown as
        // 3h 20m.
        assertEquals("3h 20m<br/>remaining", wheel.getSecondaryText());

        Phone.setPreference(Constants.PREF_USE_CELSIUS, true);
        // A newly opened screen reflects the Celsius setting, so it shows 31.5°C.
        assertEquals("31.5°C", text(open(), R.id.temperature));
    }

    @Test
    public void uptimeTicksAndGraphRefreshes() {
        Phone.context().sendStickyBroadcast(Phone.reading(40, BATTERY_STATUS_DISCHARGING));
        BatteryOverview overview = open();
        XYSeries series = ((XYPlot) overview.findViewById(R.id.battery_gauge)).getSeriesSet().iterator().next();
        // The graph starts with the one logged reading.
        assertEquals(1, series.size());

        Phone.deliver(Phone.reading(39, BATTERY_STATUS_DISCHARGING));
        // The clock is advanced until elapsedRealtime is 3725999 ms, and its whole seconds, 3725,
        // show as 1:02:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3725999 - SystemClock.elapsedRealtime()));
        assertEquals("1:02:05", text(overview, R.id.uptime));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1:02:06", text(overview, R.id.uptime));
        // By now the graph has been refreshed with the 39 reading, which comes first in the
        // series.
        assertEquals(2, series.size());
        assertEquals(39, series.getY(0).intValue());
        assertEquals(40, series.getY(1).intValue());
    }

    @Test
    public void tapOutsideThePanelCloses() {
        Phone.context().sendStickyBroadcast(Phone.reading(40, BATTERY_STATUS_DISCHARGING));
        BatteryOverview overview = open();
        long now = SystemClock.uptimeMillis();
        // A tap at (2, 2) lands outside the panel.
        overview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        overview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        // The screen does not finish during the touch itself, only within the next second of
        // looper time.
        assertFalse(overview.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(overview.isFinishing());
    }
}
