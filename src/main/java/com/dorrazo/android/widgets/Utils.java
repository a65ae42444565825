package com.dorrazo.android.widgets;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

public class Utils {

	private static final String LOGTAG = "Utils";
    private static final boolean DEBUG = false;

    /**
     * Returns the battery level in percent of the scale, or the level as it is when there is no
     * scale.
     *
     * @param level The battery level (relative to scale).
     * @param scale The scale of the level values.
     * @return int The battery level in percent.
     */
    public static int scaleLevel(int level, int scale){
        if(scale > 0)
            level = (level * 100) / scale;

        return level;
    }
	
	/**
     * Show/updates the sticky notification.
     *
     * @param context API context
     * @param notification The notification to show.
     */
    static void updateNotification(Context context, Notification notification) {

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sticky notification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // The fixed id makes each call replace the same notification instead of adding another.
        notificationManager.notify(Constants.NOTIFICATION_ID, notification);
    }

    /**
     * Clears the sticky notification
     * @param context API context
     */
    static void clearNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the sticky one.
        notificationManager.cancelAll();
    }
	
    /**
     * Returns the last report of battery life, with the keys:
     * <ul>
     * <li>timestamp</li>
     * <li>plugged</li>
     * <li>level</li>
     * <li>scale</li>
     * <li>voltage</li>
     * <li>temperature</li>
     * <li>status</li>
     * <li>health</li>
     * <li>technology</li>
     * </ul>
     * @param context API context.
     * @return ContentValues, the battery's data
     */
    public static ContentValues getLatestBatteryLog(Context context){
        // "limit 1" is appended to the sort order, so at most the newest row is fetched; null
        // means no log exists.
        ContentValues[] cv = getBatteryLogs(context, null, null, "timestamp DESC limit 1");
        return ((cv == null) || (cv[0] == null)) ? null : cv[0];
    }

    /**
     * Returns battery reports.
     *
     * @param context API context.
     * @param selection Filter param
     * @param selectionArgs Filter args param
     * @param sortOrder Order param
     * @return ContentValues[], the requested battery reports, or null if there are none.
     * @see 	{@link #getLatestBatteryLog(Context)}
     */
    public static ContentValues[] getBatteryLogs(Context context, String selection, String[] selectionArgs, String sortOrder){
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        int i = 0;

        try {
            c = cr.query(BatteryLog.BATTERYLOG_URI, BatteryLog.BATTERYLOG_PROJECTION, selection, selectionArgs, sortOrder);
            // An empty result gives null rather than an empty array, and callers check for that.
            if (c.moveToFirst()) {
                // The array is sized from the row count, so i never passes its end.
                ContentValues[] cvs = new ContentValues[c.getCount()];
                do{
                    cvs[i] = new ContentValues();

                    cvs[i].put("timestamp", c.getLong(c.getColumnIndex("timestamp")));
                    cvs[i].put("plugged", c.getInt(c.getColumnIndex("plugged")));
                    cvs[i].put("level", c.getInt(c.getColumnIndex("level")));
                    cvs[i].put("scale", c.getInt(c.getColumnIndex("scale")));
                    cvs[i].put("voltage", c.getInt(c.getColumnIndex("voltage")));
                    cvs[i].put("temperature", c.getInt(c.getColumnIndex("temperature")));
                    cvs[i].put("status", c.getInt(c.getColumnIndex("status")));
                    cvs[i].put("health", c.getInt(c.getColumnIndex("health")));
                    cvs[i].put("technology", c.getString(c.getColumnIndex("technology")));

                    i++;
                }while (c.moveToNext());

                return cvs;
            }else {
                return null;
            }
        }finally {
            // Runs on both returns and on a thrown exception, so the cursor is always released.
            if (c != null && !c.isClosed())
                c.close();
        }
    }
    
    /**
     * millis is in milliseconds, and hours do not wrap at 24. For example, 3725000 gives
     * "1:02:05", or "1:02" when showSec is false.
     */
    public static String epochToReadableTime(long millis, boolean showSec){
		long epochSeconds = millis / 1000;

		int seconds = (int) (epochSeconds % 60);
	    int minutes = (int) ((epochSeconds / 60) % 60);
	    int hours = (int) ((epochSeconds / 3600));
	    
	    return showSec ? "" + hours     + ":" 
	                  + pad(minutes) + ":" 
	                  + pad(seconds)
	                : "" + hours     + ":" 
	                  + pad(minutes);
    }
    
    public static String epochToHoursAndMinutes(Context context, long millis, boolean showSec, boolean longString){
		long epochSeconds = millis / 1000;

		int seconds = (int) (epochSeconds % 60);
	    int minutes = (int) ((epochSeconds / 60) % 60);
	    int hours = (int) ((epochSeconds / 3600));
	    Resources res = context.getResources();
	    
	    String labelHours = longString ? " " + res.getString(R.string.hours) : "h";
	    String labelMinutes = longString ? " " + res.getString(R.string.minutes) : "m";
	    String labelSeconds = longString ? " " + res.getString(R.string.seconds) : "s";
	    
	    // The hours part is dropped when it is zero, and minutes are not padded. For example,
	    // 65000 ms gives "1m 5s" in short form.
	    return showSec ? "" + (hours > 0 ? hours + labelHours + " " : "") +  minutes + labelMinutes + " " + seconds + labelSeconds 
	                : "" + (hours > 0 ? hours + labelHours + " " : "") +  minutes + labelMinutes;
    }
    
    /**
     * Pads to two digits, so 5 gives "05" and 42 stays "42".
     */
    private static String pad(int c) {
    	return c >= 10 ? "" + c : "0" + c;    
    }
}
