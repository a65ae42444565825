/*
 * Reports Wi-Fi as one of the five StateTracker states and asks WifiManager to switch it on or
 * off. The current state is read either from a state-change broadcast or directly from
 * WifiManager. A requested change is not reflected at once; it arrives later through
 * onActualStateChange.
 */
package com.dorrazo.android.widgets.settings;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Maps WifiManager states onto the StateTracker state values.
 */
public class WifiStateTracker extends StateTracker {
	private static final String LOGTAG = "WifiStateTracker";

	/**
	 * Updates the current state from a Wi-Fi state change broadcast.
	 */
	public void onActualStateChange(Context context, Intent intent) {
		if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			return;
		}
		// A broadcast without the extra yields -1, which the mapping turns into STATE_UNKNOWN.
		int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
		setCurrentState(context, wifiStateToFiveState(wifiState));
	}

	/**
	 * Gets the state of Wi-Fi on this device.
	 * 
	 * @return the five-state value, or STATE_UNKNOWN if there is no Wi-Fi manager.
	 */
	public int getActualState(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager == null
		? STATE_UNKNOWN
				: wifiStateToFiveState(wifiManager.getWifiState());
	}

	/**
	 * Turns Wi-Fi on or off. The result arrives later as a WIFI_STATE_CHANGED broadcast.
	 */
	protected void requestStateChange(Context context,
			final boolean desiredState) {
		final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			Log.w(LOGTAG, "No wifi manager");
			return;
		}

		// setWifiEnabled runs on an AsyncTask thread, so the calling thread does not wait on it.
		// desiredState and wifiManager are final so the task can capture them.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... args) {
				wifiManager.setWifiEnabled(desiredState);
				return null;
			}
		}.execute();
	}

	private static int wifiStateToFiveState(int wifiState) {
		switch (wifiState) {
		case WifiManager.WIFI_STATE_ENABLED:
			return STATE_ENABLED;
		case WifiManager.WIFI_STATE_ENABLING:
			return STATE_TURNING_ON;
		case WifiManager.WIFI_STATE_DISABLED:
			return STATE_DISABLED;
		case WifiManager.WIFI_STATE_DISABLING:
			return STATE_TURNING_OFF;
		// WIFI_STATE_UNKNOWN and any value without a case, such as -1, land here.
		default:
			return STATE_UNKNOWN;
		}
	}
}
