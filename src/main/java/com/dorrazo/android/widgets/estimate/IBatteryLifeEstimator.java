package com.dorrazo.android.widgets.estimate;

/**
 * Interface for calculating remaining battery life.
 *
 */
public interface IBatteryLifeEstimator {
	/**
	 * Error codes reported by estimators.
	 */
	public enum ERROR_CODE {
		NO_ERROR,
		/**
		 * NO_ERROR_C is set when the estimate from the current level is used, and NO_ERROR_T when
		 * the neighbouring level's estimate is larger.
		 */
		NO_ERROR_C,
		NO_ERROR_T,
		NOT_MORE_THAN_2_RECORDS,
		CURRENT_STATUS_IS_NOT_DISCHARGING,
		CURRENT_STATUS_IS_NOT_CHARGING,
		NO_CONSECUTIVE_LOGS,
		MISSING_TARGRT_LEVEL_LOGS,
		EXCEED_TIME_WINDOW,
		UNKNOWN_ERROR
	}
	
	/**
	 * @return estimated remaining battery life
	 */
	public long getEstimation();
	
	/**
	 * @return ERROR_CODE classifying the result of the last estimation.
	 */
	public ERROR_CODE getErrorCode();
}
