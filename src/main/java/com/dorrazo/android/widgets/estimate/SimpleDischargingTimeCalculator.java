/*
 * Estimates remaining discharge time from battery logs read newest first. getEstimation needs at
 * least two logs, estimate needs the newest log to be discharging, and then estimateLevel scans
 * twice: once from the current level and once from the level just above it. Each scan measures the
 * time per level over an unbroken discharging run and multiplies it by the current level. Both
 * scans write the shared error field, so estimate sets it again depending on which result wins.
 */
package com.dorrazo.android.widgets.estimate;

import android.content.ContentValues;
import android.content.Context;
import android.os.BatteryManager;

import com.dorrazo.android.widgets.Utils;

public class SimpleDischargingTimeCalculator extends ErrorCodeEstimator {
	private static final String LOGTAG = "DischargingTimeEstimator";
	private static final boolean DEBUG = false;
	private Context mContext;
	
	public SimpleDischargingTimeCalculator(Context context) {
		mContext = context;
	}
	@Override
	public long getEstimation() {
		ContentValues[] values = Utils.getBatteryLogs(mContext, null, null, "timestamp DESC");
		long estimation;

		if (values == null || values.length<2) {
			error = ERROR_CODE.NOT_MORE_THAN_2_RECORDS;
			estimation = -1;
		}else{
			estimation = estimate(values);
		}
		return estimation;
	}
	
	private long estimate(ContentValues[] values){
		long estimatedTime = 0;

		if (values[0].getAsInteger(BatteryManager.EXTRA_STATUS)!=BatteryManager.BATTERY_STATUS_DISCHARGING) {
			error = ERROR_CODE.CURRENT_STATUS_IS_NOT_DISCHARGING;
			return -1;
		}

		int currentLevel = values[0].getAsInteger(BatteryManager.EXTRA_LEVEL);
		long currentLevelEstimation = estimateLevel(values, currentLevel);
		// During discharge older logs hold higher levels, so the level just above the current one
		// is currentLevel+1.
		long nextLevelEstimation = estimateLevel(values, currentLevel+1);
		// A failed estimate is -1, so the larger value prefers a successful one. When both fail, error
		// keeps the failure from the scans.
		if (nextLevelEstimation > currentLevelEstimation) {
			error = ERROR_CODE.NO_ERROR_T;
			estimatedTime = nextLevelEstimation;
		}else{
			if (currentLevelEstimation >= 0) error = ERROR_CODE.NO_ERROR_C;
			estimatedTime = currentLevelEstimation;
		}
		return estimatedTime;
	}

	private long estimateLevel(ContentValues[] values, int targetLevel) {
		// If the loop runs out without a break, -1 is returned and this scan leaves error
		// unchanged, for example when every log is at the target level.
		long estimatedTime = -1;

		int currentLevel = values[0].getAsInteger(BatteryManager.EXTRA_LEVEL);

		long targetLevelTimestamp = 0;
		boolean firstLevelFound=false;
		for (int i=0;i<values.length;i++) {
			int status = values[i].getAsInteger(BatteryManager.EXTRA_STATUS);
			// Any non-discharging log reached before a result ends the scan.
			if (status!=BatteryManager.BATTERY_STATUS_DISCHARGING) {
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
					// Levels rise as the scan moves back in time, so a higher level seen first
					// means no log was recorded at the target level.
					if (level>targetLevel) {
						error = ERROR_CODE.MISSING_TARGRT_LEVEL_LOGS;
						estimatedTime = -1;
						break;
					}
				}
			}else{
				// The window is measured from the newest log at the target level, and 7200000 ms
				// is two hours.
				if (Math.abs(targetLevelTimestamp-timestamp) > 7200000) {//2 hour window.
					error = ERROR_CODE.EXCEED_TIME_WINDOW;
					estimatedTime = -1;
					break;
				}else{
					// Older logs at the same level are skipped, and the first higher level ends
					// the scan.
					if (level>targetLevel) {
						int levelDiff = targetLevel-level;
						long timeDiff = timestamp-targetLevelTimestamp;
						// The division is done in long arithmetic before it becomes a float, so
						// the remainder is dropped. For example, target 50 at 10000000 and level
						// 52 at 9400000 give -600000/-2 = 300000 ms per level, and at level 50
						// that gives 15000000 ms.
						float timePerUnitLevelDiff = timeDiff/levelDiff;
						estimatedTime = (long) (currentLevel*Math.abs(timePerUnitLevelDiff));
						error = ERROR_CODE.NO_ERROR;
						break;
					}
				}
			}
		}//for
		
		return estimatedTime;
	}

}
