package com.dorrazo.android.widgets.estimate;

import android.content.ContentValues;
import android.content.Context;
import android.os.BatteryManager;

import com.dorrazo.android.widgets.Utils;

/**
 * Chooses the charging or discharging calculator from the newest log's status and delegates to it.
 */
public class SimpleEstimationCalculator extends ErrorCodeEstimator {
	@SuppressWarnings("unused")
	private static final String LOGTAG = "BatteryLifeEstimator";
	private Context mContext;
	private ErrorCodeEstimator mEstimator;
	
	public SimpleEstimationCalculator(Context context){
		mContext = context;
	}

	@Override
	public long getEstimation() {
		ContentValues currentBatteryLog = Utils.getLatestBatteryLog(mContext);
		long estimation;
		// An empty log (null) counts as an unknown status.
		int status = (currentBatteryLog == null) ? BatteryManager.BATTERY_STATUS_UNKNOWN
				: currentBatteryLog.getAsInteger(BatteryManager.EXTRA_STATUS);
		if (status==BatteryManager.BATTERY_STATUS_CHARGING) {
			// A new calculator is created on every call. getErrorCode reports this calculator's
			// error.
			mEstimator = new SimpleChargingTimeCalculator(mContext);
			estimation = mEstimator.getEstimation();
		}else if (status==BatteryManager.BATTERY_STATUS_DISCHARGING) {
			mEstimator = new SimpleDischargingTimeCalculator(mContext);
			estimation = mEstimator.getEstimation();
		}else{
			// Other statuses give -1 with their own error, and no calculator.
			mEstimator = null;
			error = ERROR_CODE.CURRENT_STATUS_IS_NOT_CHARGING;
			estimation = -1;
		}
		return estimation;
	}
	
	public long getEstimationAverage(long window, long interval) {
		long value = 0;
		
		return value;
	}

	@Override
	public ERROR_CODE getErrorCode() {
		// Returns the error of the calculator used by the latest estimation, or this one's own
		// when the status was neither charging nor discharging.
		return (mEstimator != null) ? mEstimator.getErrorCode() : error;
	}
}
