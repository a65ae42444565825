/*
 * Checks three things at startup: the application object is the app's own class, the debuggable
 * flag is read from the manifest, and Google Analytics dry run is on exactly when analytics is
 * disabled.
 */
package com.dorrazo.android.widgets;

import static org.junit.Assert.*;

import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startReadsTheDebuggableFlagAndSetsUpAnalytics() {
        assertTrue(Phone.context() instanceof BatteryWidgetApplication);
        // The manifest is not debuggable, while the field starts as true.
        assertFalse(Constants.sIsDebuggable);
        assertEquals(!Constants.sGaEnabled, GoogleAnalytics.getInstance(Phone.context()).isDryRunEnabled());
    }
}
