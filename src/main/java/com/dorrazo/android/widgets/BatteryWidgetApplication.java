/*
 * Sets process-wide flags when the application starts, before any activity, service or receiver is
 * created: records whether the build is debuggable, and puts Google Analytics in dry-run mode
 * unless Constants.sGaEnabled is set, so no hits are sent.
 */
package com.dorrazo.android.widgets;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;

public class BatteryWidgetApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Constants.sIsDebuggable =
            (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        GoogleAnalytics.getInstance(this).setDryRun(!Constants.sGaEnabled);

        if (!Constants.sGaEnabled) {
            Log.d("BatteryWidget", "GA is dry run");
        } else {
            Log.d("BatteryWidget", "GA is NOT dry run");
        }
    }
}
