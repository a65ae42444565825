/*
 * Stand-in for Google Analytics v3's GoogleAnalytics, which no registry here serves. It keeps the
 * dry-run setting the app hands it and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private boolean mDryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return mDryRun;
    }
}
