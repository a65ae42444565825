/*
 * Settings screen built from an XML preference resource, with click handlers that open the app's
 * store page, compose a feedback email and open a tweet page, and change handlers for the Celsius
 * and notification toggles. Each handler first sends a Google Analytics event when
 * Constants.sGaEnabled is set. Turning notifications on starts BatteryWidgetService; turning them
 * off clears the notification and stops the service only when no widget instance is installed. On
 * pause, the stored preferences are copied into the BatterySettings singleton so later readers of
 * it see the values chosen here.
 */
package com.dorrazo.android.widgets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class BatteryPreferences extends PreferenceActivity {

    private static final String LOGTAG = "BatteryPreferences";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hierarchy must be loaded first: findPreference returns null for any key missing from
        // this resource, and setting a listener on null would throw.
        addPreferencesFromResource(R.xml.battery_preferences);

        Preference p = findPreference(Constants.PREF_RATE_APPLICATION);
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (Constants.sGaEnabled) {
                    EasyTracker.getInstance(BatteryPreferences.this).send(MapBuilder
                            .createEvent("ui_action",
                                         "button_press",
                                         "rate_app_button",
                                         null)
                            .build()
                            );
                }

                // True only when the store activity actually launched, which tells the framework
                // the click was handled; on failure false is returned.
                boolean returnValue = false;
                try {
                    // Targets the app's own store listing through the market scheme; if no
                    // installed app handles it, startActivity throws and the catch below logs it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.dorrazo.android.widgets"));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // NO_HISTORY keeps the store screen off the back stack once the user leaves
                    // it, and CLEAR_WHEN_TASK_RESET drops it when the task is relaunched from the
                    // launcher.
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(intent);
                    returnValue = true;
                }
                catch (Exception e) {
                    // Any launch failure is only logged; the settings screen stays open and
                    // unchanged.
                    Log.w(LOGTAG, "Rate application failed", e);
                }
                return returnValue;
            }
        });

        p = findPreference(Constants.PREF_SEND_FEEDBACK);
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (Constants.sGaEnabled) {
                    EasyTracker.getInstance(BatteryPreferences.this).send(MapBuilder
                            .createEvent("ui_action",
                                         "button_press",
                                         "send_feedback_button",
                                         null)
                            .build()
                            );
                }

                boolean returnValue = false;
                try {
                    // ACTION_SEND with text/plain lets the user pick a mail or messaging app;
                    // recipient and subject are prefilled and the body is left empty.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[] { "feedback@support.example" });
                    String feedbackTitle = BatteryPreferences.this
                        .getString(R.string.send_feedback_title);
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            feedbackTitle);
                    // Throws if no app can handle the send intent, which the catch below turns
                    // into a logged warning and a false return.
                    startActivity(intent);
                    returnValue = true;
                }
                catch (Exception e) {
                    Log.w(LOGTAG, "Sending email failed", e);
                }
                return returnValue;
            }
        });

        p = findPreference(Constants.PREF_SHARE_ON_TWITTER);
        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (Constants.sGaEnabled) {
                    EasyTracker.getInstance(BatteryPreferences.this).send(MapBuilder
                            .createEvent("ui_action",
                                         "button_press",
                                         "share_on_twitter_button",
                                         null)
                            .build()
                            );
                }

                try {
                    // Opens a tweet-compose web page whose text parameter is already URL-encoded.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.twitter.com/intent/tweet?text=A%20better%20battery%20widget%20for%20your%20Android.%20%23buffpuffer%20https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.dorrazo.android.widgets"));
                    startActivity(intent);
                }
                catch (Exception e) {
                    Log.w(LOGTAG, "Share on twitter failed", e);
                }
                // Unlike the other two click handlers, this one reports the click as handled even
                // when the launch failed.
                return true;
            }
        });

        p = findPreference(Constants.PREF_USE_CELSIUS);
        p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (Constants.sGaEnabled) {
                    // newValue is the not-yet-saved value and is cast to Boolean here; the event
                    // value is 1 when Celsius is being turned on and 0 when off.
                    EasyTracker.getInstance(BatteryPreferences.this).send(MapBuilder
                            .createEvent("ui_action",
                                         "button_press",
                                         "use_celsius_button",
                                         ((Boolean) newValue).booleanValue()
                                                 ? Long.valueOf(1) : Long.valueOf(0))
                            .build()
                            );
                }
                // Returning true lets the framework save the new value.
                return true;
            }
        });

        p = findPreference(Constants.PREF_ENABLE_NOTIFICATION);
        p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean enabled = (Boolean) newValue;

                if (Constants.sGaEnabled) {
                    EasyTracker.getInstance(BatteryPreferences.this).send(MapBuilder
                            .createEvent("ui_action",
                                         "button_press",
                                         "enable_notification_button",
                                         enabled ? Long.valueOf(1) : Long.valueOf(0))
                            .build()
                            );
                }

                // Enabling starts BatteryWidgetService; calling startService on an already running
                // service only delivers another start command.
                if (enabled) {
                    Intent updateIntent = new Intent(BatteryPreferences.this,
                            BatteryWidgetService.class);
                    startService(updateIntent);
                }
                else {
                    // Disabling removes the notification right away, before the new value is
                    // saved.
                    Utils.clearNotification(BatteryPreferences.this);

                    // Widgets still need the service, so it is stopped only when
                    // checkWidgetInstalled finds no installed instance of BatteryWidgetProvider.
                    if (!BatteryWidgetProvider.checkWidgetInstalled(BatteryPreferences.this,
                            BatteryWidgetProvider.class)) {
                        Intent updateIntent = new Intent(BatteryPreferences.this,
                                BatteryWidgetService.class);
                        stopService(updateIntent);
                    }
                }
                // Returns true in both branches so the toggle's new value is persisted.
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EasyTracker activity tracking is started here and stopped in onStop, each only when
        // analytics is enabled.
        if (Constants.sGaEnabled)
            EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Constants.sGaEnabled)
            EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so the singleton is refreshed from the saved preferences before the
        // screen is stopped or destroyed, including any change made through the handlers above.
        BatterySettings.getInstance()
            .syncSharedPreferences(BatteryPreferences.this,
                    getPreferenceScreen().getSharedPreferences());
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the superclass behaviour.
        super.onDestroy();
    }
}
