/*
 * Tests the popup behind BatteryOverview's settings button. The popup has four items: the first
 * three start the Wi-Fi, Bluetooth and location settings actions, and the fourth opens
 * BatteryPreferences. When no activity answers an action, a "not supported" toast appears and
 * nothing is started. Both tests open the screen with the same brightness and battery state,
 * through OverviewTest's helpers.
 */
package com.dorrazo.android.widgets;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    /**
     * Listed in the popup's order, so SETTINGS[i] is the action item i must start.
     */
    private static final String[] SETTINGS = {
        Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS
    };

    /** Opens the popup from the settings button and clicks its item at position. */
    private static void choose(BatteryOverview overview, int position) {
        overview.findViewById(R.id.settings).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = (ViewGroup) popup.getContentView();
        assertEquals(4, items.getChildCount());
        items.getChildAt(position).performClick();
        // Every click must also dismiss the popup.
        assertFalse(popup.isShowing());
    }

    private static BatteryOverview open() {
        // The same starting state as the other overview tests: manual brightness 30 and a 40
        // percent discharging reading, both set before the screen opens.
        OverviewTest.manualBrightnessAt(30);
        Phone.context().sendStickyBroadcast(Phone.reading(40, BATTERY_STATUS_DISCHARGING));
        return OverviewTest.open();
    }

    @Test
    public void itemsStartTheirSettingsScreens() {
        for (String action : SETTINGS) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.android.settings";
            info.activityInfo.name = action;
            // Registers a settings activity for each action so the package manager resolves it.
            // Without these, as in the second test, the item shows the toast instead.
            shadowOf(Phone.context().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
        }
        BatteryOverview overview = open();
        for (int i = 0; i < 3; i++) {
            choose(overview, i);
            // Each popped activity is the one the click just before it started.
            assertEquals(SETTINGS[i], shadowOf(overview).getNextStartedActivity().getAction());
        }
        choose(overview, 3);
        assertEquals(BatteryPreferences.class.getName(),
                shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemWithNothingToAnswerShowsNotSupported() {
        BatteryOverview overview = open();
        choose(overview, 0);
        // Nothing was registered for the Wi-Fi action, so no activity starts.
        assertNull(shadowOf(overview).getNextStartedActivity());
        assertEquals("Not supported on this device", ShadowToast.getTextOfLatestToast());
    }
}
