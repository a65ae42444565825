/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry here serves. It is an
 * analytics service: every call is accepted and nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker sInstance;

    /**
     * Ignores the context, from which the real EasyTracker reads its settings.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void send(Map<String, String> params) {
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
