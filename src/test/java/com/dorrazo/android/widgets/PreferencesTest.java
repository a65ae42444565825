/*
 * Tests the BatteryPreferences screen by tapping its entries by key through its list view and
 * checking what each tap started. ShadowApplication records started activities and services and
 * hands them back oldest first, so each assertion reads the one the tap just before it caused. The
 * tests also check the notification the screen clears and the settings it leaves behind.
 */
package com.dorrazo.android.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final ShadowApplication mApp = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * JUnit builds a new instance for every test, so each test gets a freshly created, started and
     * resumed screen.
     */
    private final ActivityController<BatteryPreferences> mController =
            Robolectric.buildActivity(BatteryPreferences.class).setup();
    private final BatteryPreferences mScreen = mController.get();

    /** Taps the entry with the given key in the screen's list. */
    private void tap(String key) {
        // Lets pending main-thread work run before the adapter is read.
        Phone.idle();
        ListView list = mScreen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // Position and id are both i; the list's click handling routes the click to the
                // preference at that position.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A key with no entry fails here, instead of the test going on as if the tap had happened.
        fail("no entry " + key);
    }

    @Test
    public void linksOpenTheStoreAMailAndATweet() {
        // Five entries: rate, feedback, share, notification and Celsius, each reached by key
        // below.
        assertEquals(5, mScreen.getPreferenceScreen().getPreferenceCount());
        tap(Constants.PREF_RATE_APPLICATION);
        assertEquals("market://details?id=com.dorrazo.android.widgets", mApp.getNextStartedActivity().getDataString());
        tap(Constants.PREF_SEND_FEEDBACK);
        Intent mail = mApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "feedback@support.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Battery Widget feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(Constants.PREF_SHARE_ON_TWITTER);
        assertTrue(mApp.getNextStartedActivity().getDataString().startsWith("http://www.twitter.com/intent/tweet?text="));

        // With checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, as on a phone with no store. The rate listener must survive
        // that and return false.
        mApp.checkActivities(true);
        Preference rate = mScreen.findPreference(Constants.PREF_RATE_APPLICATION);
        assertFalse(rate.getOnPreferenceClickListener().onPreferenceClick(rate));
    }

    @Test
    public void switchesStartTheServiceClearTheNotificationAndChangeUnits() {
        // The first tap turns the notification on, which starts the service.
        tap(Constants.PREF_ENABLE_NOTIFICATION);
        assertEquals(BatteryWidgetService.class.getName(), mApp.getNextStartedService().getComponent().getClassName());

        NotificationManager manager = (NotificationManager) mScreen.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification, so the second tap has one to clear; the manager must then hold
        // none.
        Utils.updateNotification(mScreen, new Notification());
        tap(Constants.PREF_ENABLE_NOTIFICATION);
        assertEquals(0, shadowOf(manager).size());
        assertEquals(BatteryWidgetService.class.getName(), mApp.getNextStoppedService().getComponent().getClassName());

        tap(Constants.PREF_USE_CELSIUS);
        // After two taps the notification is off, and after one tap Celsius is on; the settings
        // are read after the screen is paused.
        mController.pause();
        assertTrue(BatterySettings.getInstance().useCelsius());
        assertFalse(BatterySettings.getInstance().notificationEnabled());
    }
}
