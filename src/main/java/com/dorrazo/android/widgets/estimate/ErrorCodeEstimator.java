/*
 * Keeps the error code that subclass estimations set; it starts as NO_ERROR.
 */
package com.dorrazo.android.widgets.estimate;

public abstract class ErrorCodeEstimator implements IBatteryLifeEstimator {
	protected ERROR_CODE error = ERROR_CODE.NO_ERROR;
	
	public ERROR_CODE getErrorCode() {
		return error;
	}
	
	public abstract long getEstimation();
}
