/*
 * Keeps the battery widget and the status bar notification up to date while the service runs.
 * onCreate loads settings and sets a repeating one-minute alarm. onStart registers a
 * battery-change receiver whose callback stores each reading and then asks for a redraw. Redraw
 * requests go through the shared flags in AppWidgetShared: the first request starts a
 * HandlerThread that runs this service's run(), and run() repeats drawing passes until no request
 * is left. Each pass reads the latest stored log, renders the level wheel into a bitmap for the
 * widget, and then rebuilds or clears the notification. onDestroy cancels the alarm and
 * unregisters the receiver.
 */
package com.dorrazo.android.widgets;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.dorrazo.android.widgets.estimate.IBatteryLifeEstimator;
import com.dorrazo.android.widgets.estimate.SimpleEstimationCalculator;
import com.todddavies.components.progressbar.ProgressWheel;

import java.text.DecimalFormat;

public class BatteryWidgetService extends Service implements Runnable {
    private static final boolean DEBUG = BuildConfig.DEBUG;
    private static final String LOGTAG = "BatteryWidgetService";

    /**
     * Receiver for battery-change broadcasts; it is null until the first onStart and is kept so
     * that a later onStart or onDestroy can unregister it.
     */
    private BroadcastReceiver mBatteryReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are synced from the default shared preferences before anything reads them,
        // because the drawing passes ask BatterySettings for the temperature unit and the
        // notification switch.
        BatterySettings.getInstance().syncSharedPreferences(this, PreferenceManager.getDefaultSharedPreferences(this));

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Fires the provider's scheduled-update intent now and then every MINUTE_MILLIS (60,000
        // ms) of wall-clock time; RTC alarms do not wake a sleeping device, so a tick that falls
        // during sleep is delivered after the device wakes.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), Constants.MINUTE_MILLIS,
                BatteryWidgetProvider.getScheduledUpdateIntent(this));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Each start builds a new receiver, so the previous one is unregistered first; without
        // this, repeated starts would leave several receivers logging the same broadcast.
        if (mBatteryReceiver != null) {
            unregisterReceiver(mBatteryReceiver);
        }

        // The callback receives a ContentValues reading from BatteryReceiver and writes it to the
        // database before flagging a redraw, so the pass that follows reads this reading back as
        // the latest log.
        mBatteryReceiver = new BatteryReceiver(new BatteryLogger() {
            @Override
            public void log(ContentValues values) {
                // logging
                BatteryLogger logger = new DatabaseBatteryLogger(BatteryWidgetService.this);
                logger.log(values);

                // update widget content
                synchronized (AppWidgetShared.sLock) {
                    // The flags are tested and set under the shared lock, so at most one update pass
                    // is started at a time, and a pass that is running does one more; run() clears
                    // the state under the same lock.
                    AppWidgetShared.sUpdateRequested = true;
                    if (!AppWidgetShared.sUpdateRunning) {
                        AppWidgetShared.sUpdateRunning = true;
                        // A new thread is made for each pass because run() quits the looper of
                        // whatever thread it runs on once no request is pending.
                        UpdateWidgetThread thread = new UpdateWidgetThread("UpdateWidget");
                        // Posts this service's run() to the new thread's handler, so the drawing
                        // and the sleeps in beaming happen off the main thread, where this
                        // receiver's broadcasts are delivered.
                        thread.run(BatteryWidgetService.this);
                    }
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is sticky, so registering for it also delivers the current
        // battery state at once.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is built the same way as in onCreate, so it matches the alarm that was
        // set and cancel can find it.
        alarmManager.cancel(BatteryWidgetProvider.getScheduledUpdateIntent(this));

        // This stays null if onStart never ran, and in that case nothing was registered.
        if (mBatteryReceiver != null) {
            unregisterReceiver(mBatteryReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    /**
     * The thread starts itself in its constructor so that its looper exists when the Handler is
     * made; getLooper waits until the looper is ready.
     */
    private static class UpdateWidgetThread extends HandlerThread {
        private Handler mHandler;

        public UpdateWidgetThread(String name) {
            super(name);
            start();

            mHandler = new Handler(getLooper());
        }

        public void run(Runnable r) {
            mHandler.post(r);
        }
    }

    @Override
    public void run() {
        // Each pass clears sUpdateRequested and copies the widget ids under the lock, then draws
        // outside it. A request that arrives while drawing causes one more pass. When none is
        // pending, shared state is cleared and the loop and its thread end.
        int[] appWidgetIds = null;

        for (;;) {
            synchronized (AppWidgetShared.sLock) {
                if (!AppWidgetShared.sUpdateRequested) {
                    AppWidgetShared.clearLocked();
                    // Ends this pass's UpdateWidgetThread.
                    Looper.myLooper().quit();
                    return;
                }

                AppWidgetShared.sUpdateRequested = false;
                appWidgetIds = AppWidgetShared.collectAppWidgetIdsLocked();
            }

            // Runs with the lock released, so new requests from the battery callback are not
            // blocked while a pass draws.
            performUpdate(this, appWidgetIds);
        }
    }

    private void performUpdate(Context context, int[] appWidgetIds) {
        // Only the most recent stored log is read, wrapped in a one-element array; both builders
        // use values[0].
        ContentValues[] values = new ContentValues[] { Utils.getLatestBatteryLog(context) };

        // The widget is drawn only when one is installed; the notification is handled either way.
        if (BatteryWidgetProvider.checkWidgetInstalled(context, BatteryWidgetProvider.class)) {
            // A times value of 1 gives a single flash of the beam.
            beaming(buildWidget(context, values), appWidgetIds, 1);
        }

        // The setting is read again on every pass, so turning it off clears the notification at
        // the next battery change.
        if (BatterySettings.getInstance().notificationEnabled()) {
            Notification notification = buildNotification(context, values);
            Utils.updateNotification(context, notification);
        } else {
            Utils.clearNotification(context);
        }
    }

    private Notification buildNotification(Context context, ContentValues[] values) {
        Resources res = context.getResources();
        ContentValues current_values = values[0];
        int status = current_values.getAsInteger("status");
        CharSequence entry = "";
        CharSequence separator = res.getString(R.string.separator);

        // The stored temperature is divided by 10, so 315 becomes 31.5 degrees; with Fahrenheit
        // selected, 31.5 * 9 / 5 + 32 gives 88.7. The #.## pattern prints at most two decimals and
        // drops trailing zeros.
        float temp = current_values.getAsFloat("temperature") / 10;
        DecimalFormat df = new DecimalFormat("#.##");

        if (!BatterySettings.getInstance().useCelsius()) {
            temp = (temp * 9) / 5 + 32;
            entry = TextUtils.concat(entry,
                    Html.fromHtml(df.format(temp) + getText(R.string.degree) + getText(R.string.degree_f)));
        } else {
            entry = TextUtils.concat(entry,
                    Html.fromHtml(df.format(temp) + getText(R.string.degree) + getText(R.string.degree_c)));
        }

        // Voltage is read into a float so that the division keeps the fraction: 4123 becomes the
        // string 4.123 before the unit is appended.
        float voltage = current_values.getAsInteger("voltage");
        String volts = String.valueOf(voltage / 1000);
        entry = TextUtils.concat(entry, separator, Html.fromHtml(volts +
                getText(R.string.voltage_unit)));

        CharSequence text;

        // Charging and discharging both read the same estimate; a negative value means no estimate
        // yet and shows the calculating text instead.
        IBatteryLifeEstimator estimator = new SimpleEstimationCalculator(this);
        switch (status) {
        case BatteryManager.BATTERY_STATUS_CHARGING:
            entry = TextUtils.concat(entry, separator, res.getString(R.string.status_charging));
            long timeToFull = estimator.getEstimation();
            if (timeToFull >= 0) {
                CharSequence until_full = TextUtils.concat(Utils.epochToHoursAndMinutes(this, timeToFull, false, true), " ");
                until_full = TextUtils.concat(until_full, res.getString(R.string.until_full));
                text = until_full;
            } else {
                text = res.getString(R.string.calculating_battery_life);
            }
            break;
        case BatteryManager.BATTERY_STATUS_DISCHARGING:
            entry = TextUtils.concat(entry, separator, res.getString(R.string.status_discharging));
            long timeToEmpty = estimator.getEstimation();
            if (timeToEmpty >= 0) {
                CharSequence remaining = TextUtils.concat(Utils.epochToHoursAndMinutes(this, timeToEmpty, false, true), " ");
                remaining = TextUtils.concat(remaining, res.getString(R.string.remaining));
                text = remaining;
            } else {
                text = res.getString(R.string.calculating_battery_life);
            }
            break;
        // For not charging, full and any other status, the title is a status text and nothing is
        // added to the entry line.
        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            text = res.getString(R.string.status_not_charging);
            break;
        case BatteryManager.BATTERY_STATUS_FULL:
            text = res.getString(R.string.status_full);
            break;
        default:
            text = res.getString(R.string.status_unknow);
        }

        int scale = current_values.getAsInteger("scale");
        int level = current_values.getAsInteger("level");
        int scaledLevel = Utils.scaleLevel(level, scale);

        // The launcher icon is kept when the scaled level falls outside 0 to 100; otherwise the
        // icon is looked up by name, for example ic_stat_notify_73 for a level of 73.
        int iconId = R.drawable.ic_launcher;

        // use an unified naming policy here!
        if (scaledLevel >= 0 && scaledLevel <= 100) {
            iconId = res.getIdentifier("ic_stat_notify_" + scaledLevel, "drawable", getPackageName());
        }

        long when = System.currentTimeMillis();
        Notification notification = new Notification(iconId, "", when);
        notification.icon = iconId;

        // The title is the time estimate or the status, and the body is temperature and voltage,
        // plus the status word while charging or discharging; tapping opens the overview.
        notification.setLatestEventInfo(context, text, entry, getOverviewIntent(context));

        return notification;
    }

    private RemoteViews buildWidget(Context context, ContentValues[] values) {
        Resources res = context.getResources();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.battery_appwidget);

        // Gauge size in pixels, used to lay out the off-screen wheel.
        float width = res.getDimension(R.dimen.widget_gauge_width);
        float height = res.getDimension(R.dimen.widget_gauge_height);

        ContentValues current_values = values[0];

        int scale = current_values.getAsInteger("scale");
        int level = current_values.getAsInteger("level");
        int scaledLevel = Utils.scaleLevel(level, scale);

        // text inside battery level wheel
        String val = String.valueOf(scaledLevel);

        // inflate layout and customize progress wheel
        LayoutInflater inflater = LayoutInflater.from(context);
        // The wheel is inflated with no parent and is never attached; it exists only to be
        // rendered into a bitmap.
        ProgressWheel pw = (ProgressWheel) inflater.inflate(R.layout.battery_level_wheel, null);

        pw.setText(val);

        // progress = scaledLevel / 100 * 360
        int progress = 360 * scaledLevel / 100;
        // Integer arithmetic truncates the arc: a level of 73 gives 360 * 73 / 100 = 262 degrees.
        pw.setProgress(progress);

        // dynamic change color
        if (scaledLevel <= 15) {
            // Red covers 15 and below, yellow covers 16 to 30, and green is above 30, so 30 is
            // yellow and 31 is green.
            pw.setBarColor(res.getColor(R.color.widget_gauge_wheel_red));
        } else if (scaledLevel <= 30) {
            pw.setBarColor(res.getColor(R.color.widget_gauge_wheel_yellow));
        } else {
            pw.setBarColor(res.getColor(R.color.widget_gauge_wheel_green));
        }

        // dummy layout
        pw.measure((int)width, (int)height);
        // Without measure and layout the view has no size and its drawing cache holds no bitmap;
        // these calls size it to the gauge dimensions.
        pw.layout(0, 0, (int)width, (int)height);

        pw.setDrawingCacheEnabled(true);
        Bitmap bmp = pw.getDrawingCache();

        // The loading view is hidden and the gauge shown only once the bitmap is set, and a tap
        // anywhere on the widget opens the overview.
        views.setViewVisibility(R.id.loading, View.GONE);
        views.setImageViewBitmap(R.id.battery_gauge, bmp);
        views.setOnClickPendingIntent(R.id.battery_widget, getOverviewIntent(context));
        views.setViewVisibility(R.id.battery_gauge, View.VISIBLE);

        return views;
    }

    //
    // drawable naming convention for the notification:
    //
    // # status icon on notification panel (0 ~ 100)
    // R.drawable.ic_stat_notify_0 ~ R.drawable.ic_stat_notify_100
    //
    private void refresh(RemoteViews views, int[] appWidgetIds) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(this);

        // With null or no ids, every instance of BatteryWidgetProvider is updated through its
        // component name.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            mgr.updateAppWidget(appWidgetIds, views);
        } else {
            ComponentName thisWidget = new ComponentName(this, BatteryWidgetProvider.class);
            mgr.updateAppWidget(thisWidget, views);
        }
    }

    /**
     * Flashes the beam by pushing the same RemoteViews several times, blocking the calling thread:
     * the beam is on for 100 ms, then times - 1 cycles of 200 ms off and 100 ms on follow, then it
     * is off. With times at 1 the loop body never runs, so there is one 100 ms flash.
     */
    private void beaming(RemoteViews views, int[] appWidgetIds, int times) {
        views.setImageViewResource(R.id.beam, R.drawable.beam);
        refresh(views, appWidgetIds);
        try {
            Thread.sleep(100);
            while (--times > 0) {
                views.setImageViewResource(R.id.beam, R.drawable.beam_background);
                refresh(views, appWidgetIds);
                Thread.sleep(200);
                views.setImageViewResource(R.id.beam, R.drawable.beam);
                refresh(views, appWidgetIds);
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // Hmm. Makes no difference.
            // So, just ignore it.
        }

        // Runs even after an interrupt, so the beam always ends on its background image.
        views.setImageViewResource(R.id.beam, R.drawable.beam_background);
        refresh(views, appWidgetIds);
    }

    static PendingIntent getOverviewIntent(Context context) {
        // The "widget" extra marks launches from the widget or the notification.
        Intent launch = new Intent(Constants.ACTION_BATTERY_OVERVIEW);
        launch.putExtra("widget", true);
        // Request code 0 with no flags, so every call gives a matching PendingIntent for the same
        // launch intent.
        return PendingIntent.getActivity(context, 0, launch, 0);
    }

    static PendingIntent getPufferballIntent(Context context) {
        // Uses the same request code 0 as the overview intent, but the different action keeps the
        // two PendingIntents distinct.
        Intent launch = new Intent(Constants.ACTION_LAUNCH_PUFFERBALL);
        return PendingIntent.getActivity(context, 0, launch, 0);
    }
}
