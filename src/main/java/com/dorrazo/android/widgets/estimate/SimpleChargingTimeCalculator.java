package com.dorrazo.android.widgets.estimate;

import android.content.ContentValues;
import android.content.Context;
import android.os.BatteryManager;

import com.dorrazo.android.widgets.Utils;

/**
 * This class calculates the estimated charging time of the battery
 * while charging.
 */
public class SimpleChargingTimeCalculator extends ErrorCodeEstimator {
	private static final String LOGTAG = "ChargingTimeEstimator";
	private static final boolean DEBUG = false;
	private Context mContext;

	public SimpleChargingTimeCalculator(Context context){
		mContext = context;
	}

	/** Gets the remaining charging time to 100%.
	 * 
	 * When there is not enough logs, this method will return -1.
	 * This may be because of the battery status is not charging or the log is 
	 * too short.
	 * 
	 * @return the estimated charging time, or -1
	 */
	public long getEstimation() {
		// Newest log first. estimateLevel depends on this order because it scans back in time from
		// the current level.
		ContentValues[] values = Utils.getBatteryLogs(mContext, null, null, "timestamp DESC");
		long estimation;

		// A rate needs at least two logs, so fewer than two (or none, which gives null) gives -1.
		if (values == null || values.length<2) {
			error = ERROR_CODE.NOT_MORE_THAN_2_RECORDS;
			estimation = -1;
		}else{
			estimation = estimate(values);
		}
		return estimation;
	}

	/** 
	 * This method estimates the charging time both from the current
	 * battery level and from the level just below it. Current battery
	 * status must be charging for this to work. 
	 * 
	 * When the acceleration of the battery charging curve is not constant, 
	 * consideration of acceleration of charging curve can help obtain a
	 * better estimation, because there are more data points provided by 
	 * considering target battery level. In the other case, when 
	 * acceleration of the battery charging curve is constant, 
	 * calculation of estimated charging time from the current battery 
	 * level can help obtain a better estimation.
	 * 
	 * @param values - an array of battery logs
	 * @return the larger of both estimated charging times to 100%.
	 */
	private long estimate(ContentValues[] values){
		long estimatedTime = 0;

		// Only the newest log's status is checked here. Older logs are checked one by one in
		// estimateLevel.
		if (values[0].getAsInteger(BatteryManager.EXTRA_STATUS)!=BatteryManager.BATTERY_STATUS_CHARGING) {
			error = ERROR_CODE.CURRENT_STATUS_IS_NOT_CHARGING;
			return -1;
		}

		int currentLevel = values[0].getAsInteger(BatteryManager.EXTRA_LEVEL);
		long currentLevelEstimation = estimateLevel(values, currentLevel);
		// One level below, because older logs have lower levels while charging.
		long nextLevelEstimation = estimateLevel(values, currentLevel-1);
		// A failed estimate is -1, so taking the larger value prefers any estimate that succeeded. When
		// both fail, error keeps the failure from the scans.
		if (nextLevelEstimation > currentLevelEstimation) {
			error = ERROR_CODE.NO_ERROR_T;
			estimatedTime = nextLevelEstimation;
		}else{
			if (currentLevelEstimation >= 0) error = ERROR_CODE.NO_ERROR_C;
			estimatedTime = currentLevelEstimation;
		}
		return estimatedTime;
	}

	/**
	 * Walks the logs from newest to oldest. It finds the newest log at targetLevel, then the first
	 * older log below it within two hours, and scales that time per level to the levels left until
	 * 100. It returns -1 and sets error on a non-charging log, a skipped target level, or an
	 * exceeded window. If the logs run out first, it returns -1 and error keeps its previous
	 * value.
	 */
	private long estimateLevel(ContentValues[] values, int targetLevel) {
		long estimatedTime = -1;

		int currentLevel = values[0].getAsInteger(BatteryManager.EXTRA_LEVEL);

		long targetLevelTimestamp = 0;
		boolean firstLevelFound=false;
		for (int i=0;i<values.length;i++) {
			int status = values[i].getAsInteger(BatteryManager.EXTRA_STATUS);
			// A non-charging log ends the scan, because the charging run is broken there.
			if (status!=BatteryManager.BATTERY_STATUS_CHARGING) {
				error = ERROR_CODE.NO_CONSECUTIVE_LOGS;
				estimatedTime = -1;
				break;
			}
			int level = values[i].getAsInteger(BatteryManager.EXTRA_LEVEL);
			long timestamp = values[i].getAsLong("timestamp");
			if (!firstLevelFound) {
				if (level==targetLevel) {
					targetLevelTimestamp = timestamp;
					firstLevelFound=true;
				}else{
					// Levels fall going back in time, so a level below the target means no log
					// sits at it.
					if (level<targetLevel) {
						error = ERROR_CODE.MISSING_TARGRT_LEVEL_LOGS;
						estimatedTime = -1;
						break;
					}
				}
			}else{
				// The window is measured from the target log: 7200000 ms is two hours.
				if (Math.abs(targetLevelTimestamp-timestamp) > 7200000) {//2 hour window.
					error = ERROR_CODE.EXCEED_TIME_WINDOW;
					estimatedTime = -1;
					break;
				}else{
					// Logs still at targetLevel are passed over. The first lower log gives the
					// span.
					if (level<targetLevel) {
						int levelDiff = level-targetLevel;
						long timeDiff = timestamp-targetLevelTimestamp;
						// Example: target 50 at t=0 and level 48 at t=-600000 give timeDiff
						// -600000 and levelDiff -2, which is 300000 ms per level.
						float timePerUnitLevelDiff = timeDiff/levelDiff;
						// At currentLevel 80, 20 levels remain, so 20 * 300000 = 6000000 ms to
						// full.
						estimatedTime = (long)((100-currentLevel)*Math.abs(timePerUnitLevelDiff));
						error = ERROR_CODE.NO_ERROR;
						break;
					}
				}
			}
		}//for

		return estimatedTime;
	}


}
