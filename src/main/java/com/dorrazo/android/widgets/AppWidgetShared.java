/*
 * Holds the update requests that BatteryWidgetProvider and BatteryWidgetService pass between them:
 * two flags and a set of pending widget ids. Ids are merged as requests arrive and collected once
 * per update pass. When the pass ends, they are cleared along with both flags.
 */
package com.dorrazo.android.widgets;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Update requests shared by BatteryWidgetProvider and BatteryWidgetService. Every member is used
 * under sLock.
 */
class AppWidgetShared {
    static final Object sLock = new Object();

    static boolean sUpdateRequested;
    static boolean sUpdateRunning;

    /**
     * A LinkedHashSet drops repeats and keeps arrival order, so merging {3, 5} and then {5, 7}
     * collects as {3, 5, 7}.
     */
    private static final Set<Integer> sAppWidgetIds = new LinkedHashSet<Integer>();

    /**
     * Adds the given ids to the pending ones; null adds none.
     */
    static void mergeAppWidgetIdsLocked(int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int id : appWidgetIds) {
                sAppWidgetIds.add(id);
            }
        }
    }

    /**
     * Returns the ids merged since the last collect and forgets them.
     */
    static int[] collectAppWidgetIdsLocked() {
        int[] ids = new int[sAppWidgetIds.size()];
        int i = 0;
        for (int id : sAppWidgetIds) {
            ids[i++] = id;
        }
        sAppWidgetIds.clear();
        return ids;
    }

    /**
     * Ends an update pass: not running, nothing requested, no ids.
     */
    static void clearLocked() {
        sUpdateRunning = false;
        sUpdateRequested = false;
        sAppWidgetIds.clear();
    }
}
