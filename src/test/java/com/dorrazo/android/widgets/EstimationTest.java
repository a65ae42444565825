/*
 * Checks the estimators against log rows whose timestamps are set relative to a fixed NOW rather
 * than the clock. An estimate needs at least two rows of one charging or discharging run within
 * two hours. Otherwise getEstimation returns -1 and getErrorCode says why.
 */
package com.dorrazo.android.widgets;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static org.junit.Assert.*;

import android.content.ContentValues;

import com.dorrazo.android.widgets.estimate.IBatteryLifeEstimator.ERROR_CODE;
import com.dorrazo.android.widgets.estimate.SimpleChargingTimeCalculator;
import com.dorrazo.android.widgets.estimate.SimpleDischargingTimeCalculator;
import com.dorrazo.android.widgets.estimate.SimpleEstimationCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EstimationTest {
    private static final long MINUTE = Constants.MINUTE_MILLIS;
    /**
     * NOW is 100 hours in milliseconds, so rows up to 121 minutes before it still have positive
     * timestamps.
     */
    private static final long NOW = 100 * Constants.HOUR_MILLIS;

    /** Logs one reading, taken minutesAgo before NOW, as the app's logger writes it. */
    private static void log(int level, int status, long minutesAgo) {
        ContentValues values = new ContentValues();
        values.put("timestamp", NOW - minutesAgo * MINUTE);
        values.put("level", level);
        values.put("scale", 100);
        values.put("status", status);
        new DatabaseBatteryLogger(Phone.context()).log(values);
    }

    private static void clear() {
        BatteryLog.clearBatteryLogs(Phone.context().getContentResolver());
    }

    private static long estimate() {
        return new SimpleEstimationCalculator(Phone.context()).getEstimation();
    }

    @Test
    public void chargingGivesTimeToFullAndDischargingTimeToEmpty() {
        log(79, BATTERY_STATUS_CHARGING, 10);
        log(80, BATTERY_STATUS_CHARGING, 0);
        // Charging gained 1% in 10 minutes, so the remaining 20% takes 20 × 10 minutes.
        assertEquals((100 - 80) * 10 * MINUTE, estimate());

        clear();
        log(41, BATTERY_STATUS_DISCHARGING, 5);
        log(40, BATTERY_STATUS_DISCHARGING, 0);
        // Discharging lost 1% in 5 minutes, so 40% lasts 40 × 5 = 200 minutes.
        assertEquals(40 * 5 * MINUTE, estimate());
    }

    @Test
    public void noEstimateWithoutTwoLogsOfOneRunWithinTwoHours() {
        // The log is empty, as on first run.
        assertEquals(-1, estimate());
        SimpleDischargingTimeCalculator discharging = new SimpleDischargingTimeCalculator(Phone.context());
        assertEquals(-1, discharging.getEstimation());
        log(40, BATTERY_STATUS_DISCHARGING, 0);
        // The same calculator is asked again after a row is added, so each getEstimation rereads
        // the log.
        assertEquals(-1, discharging.getEstimation());
        assertEquals(ERROR_CODE.NOT_MORE_THAN_2_RECORDS, discharging.getErrorCode());

        clear();
        SimpleChargingTimeCalculator charging = new SimpleChargingTimeCalculator(Phone.context());
        log(99, BATTERY_STATUS_CHARGING, 10);
        log(100, BATTERY_STATUS_FULL, 0);
        assertEquals(-1, charging.getEstimation());
        // A newest row with status FULL is not charging, so both the charging calculator and the
        // combined one return -1.
        assertEquals(ERROR_CODE.CURRENT_STATUS_IS_NOT_CHARGING, charging.getErrorCode());
        SimpleEstimationCalculator full = new SimpleEstimationCalculator(Phone.context());
        assertEquals(-1, full.getEstimation());
        assertEquals(ERROR_CODE.CURRENT_STATUS_IS_NOT_CHARGING, full.getErrorCode());

        clear();
        assertEquals(-1, charging.getEstimation());
        log(79, BATTERY_STATUS_CHARGING, 121);
        // The two rows are 121 minutes apart, just past the two-hour window.
        log(80, BATTERY_STATUS_CHARGING, 0);
        SimpleEstimationCalculator estimator = new SimpleEstimationCalculator(Phone.context());
        assertEquals(-1, estimator.getEstimation());
        assertEquals(ERROR_CODE.EXCEED_TIME_WINDOW, estimator.getErrorCode());
        // A newer full reading reports its own error, not the charging run's.
        log(100, BATTERY_STATUS_FULL, -1);
        assertEquals(-1, estimator.getEstimation());
        assertEquals(ERROR_CODE.CURRENT_STATUS_IS_NOT_CHARGING, estimator.getErrorCode());

        clear();
        log(41, BATTERY_STATUS_DISCHARGING, 121);
        log(40, BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(-1, estimator.getEstimation());
        assertEquals(ERROR_CODE.EXCEED_TIME_WINDOW, estimator.getErrorCode());

        clear();
        log(79, BATTERY_STATUS_DISCHARGING, 10);
        // A discharging row followed by a charging one is not one run, so no estimate is made.
        log(80, BATTERY_STATUS_CHARGING, 0);
        assertEquals(-1, estimate());
    }
}
