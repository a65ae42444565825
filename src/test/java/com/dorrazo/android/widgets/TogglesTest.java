/*
 * Tests the Wi-Fi, Bluetooth and brightness toggles on BatteryOverview. After a click, each test
 * waits until the radio actually changes. It then posts the state-changed broadcast itself and
 * idles, so the overview's receivers update the button. Every test opens with manual brightness
 * 30, Wi-Fi off and a 40 percent reading. The Wi-Fi tests also check how clicks made during a
 * change are held and then replayed or dropped.
 */
package com.dorrazo.android.widgets;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TogglesTest {
    private final WifiManager mWifi = (WifiManager) Phone.context().getSystemService(Context.WIFI_SERVICE);
    private BatteryOverview mOverview;

    @Before
    public void openWithWifiOff() {
        OverviewTest.manualBrightnessAt(30);
        // Off before opening, so the Wi-Fi button starts enabled and unchecked.
        mWifi.setWifiEnabled(false);
        Phone.context().sendStickyBroadcast(Phone.reading(40, BATTERY_STATUS_DISCHARGING));
        mOverview = OverviewTest.open();
    }

    private ToggleButton button(int id) {
        return (ToggleButton) mOverview.findViewById(id);
    }

    private static void wifiReports(int state) {
        // The broadcast is followed by an idle, so the receivers have run before any assertion.
        Phone.context().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        Phone.idle();
    }

    private void assertShows(ToggleButton button, boolean enabled, boolean checked) {
        assertEquals(enabled, button.isEnabled());
        assertEquals(checked, button.isChecked());
    }

    @Test
    public void wifiAndBluetoothTogglesTurnTheRadioOn() {
        ToggleButton wifi = button(R.id.wifi_toggle);
        assertShows(wifi, true, false);
        wifi.performClick();
        // Polled, since the click may switch the radio from off the main thread.
        Phone.waitFor(mWifi::isWifiEnabled);
        wifiReports(WifiManager.WIFI_STATE_ENABLING);
        // While Wi-Fi reports ENABLING, the button is checked but disabled; ENABLED makes it
        // usable again.
        assertShows(wifi, false, true);
        wifiReports(WifiManager.WIFI_STATE_ENABLED);
        assertShows(wifi, true, true);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is set off and announced, so its button starts unchecked.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        Phone.context().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Phone.idle();
        ToggleButton bluetooth = button(R.id.bluetooth_toggle);
        assertShows(bluetooth, true, false);
        bluetooth.performClick();
        Phone.waitFor(adapter::isEnabled);
        // The shadow adapter's state is moved to on by hand, and the matching broadcast follows.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        Phone.context().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Phone.idle();
        assertShows(bluetooth, true, true);
    }

    @Test
    public void pressDuringATransitionIsReplayedOnceTheRadioSettles() {
        ToggleButton wifi = button(R.id.wifi_toggle);
        // The first click turns Wi-Fi on. The second click comes during the change, so it is held.
        wifi.performClick();
        wifi.performClick();
        Phone.waitFor(mWifi::isWifiEnabled);
        // Once ENABLED is reported, the held click is replayed, which turns Wi-Fi off again;
        // DISABLED leaves the button enabled and unchecked.
        wifiReports(WifiManager.WIFI_STATE_ENABLED);
        Phone.waitFor(() -> !mWifi.isWifiEnabled());
        wifiReports(WifiManager.WIFI_STATE_DISABLED);
        assertShows(wifi, true, false);
    }

    @Test
    public void deferredPressIsSkippedWhenTheRadioEndedWhereAsked() {
        ToggleButton wifi = button(R.id.wifi_toggle);
        // The first click turns Wi-Fi on, and the next two come during the change, asking for off
        // and then on again. Wi-Fi ends where the last click asked, so nothing is replayed and the
        // button shows on.
        wifi.performClick();
        wifi.performClick();
        wifi.performClick();
        Phone.waitFor(mWifi::isWifiEnabled);
        wifiReports(WifiManager.WIFI_STATE_ENABLED);
        assertShows(wifi, true, true);
    }

    @Test
    public void brightnessStepsThroughLowHighAutoAndMinimum() {
        ContentResolver resolver = Phone.context().getContentResolver();
        ToggleButton brightness = button(R.id.brightness);
        assertShows(brightness, true, false);
        String[] labels = { "Low", "High", "Auto" };
        // Expected value after each click: Low sets 102 and High sets 255 in manual mode; Auto
        // keeps 255 and switches the mode to automatic.
        int[] levels = { 102, 255, 255 };
        for (int i = 0; i < 3; i++) {
            brightness.performClick();
            Phone.idle();
            assertEquals(levels[i], Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
            // Only the third step, i == 2, is automatic; the first two stay manual.
            assertEquals(i == 2 ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                    Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
            assertEquals(labels[i], brightness.getText().toString());
            assertShows(brightness, true, true);
        }
        // A fourth click returns to manual brightness 30, the starting value, and unchecks the
        // button.
        brightness.performClick();
        Phone.idle();
        assertEquals(30, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertShows(brightness, true, false);
    }
}
