package com.dorrazo.android.widgets.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Maps BluetoothAdapter states onto the StateTracker state values.
 */
public class BluetoothStateTracker extends StateTracker {
	private static final String LOGTAG = "BluetoothStateTracker";

	/**
	 * Updates the current state from a bluetooth adapter state change
	 * broadcast.
	 */
	public void onActualStateChange(Context context, Intent intent) {
		// Any other broadcast action leaves the state unchanged.
		if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			return;
		}
		// -1 matches no adapter state, so a missing extra maps to STATE_UNKNOWN.
		int bluetoothState = intent.getIntExtra(
				BluetoothAdapter.EXTRA_STATE, -1);
		setCurrentState(context, bluetoothStateToFiveState(bluetoothState));
	}

	/**
	 * Gets the state of Bluetooth on this device.
	 * 
	 * @return the five-state value, or STATE_UNKNOWN if there is no adapter.
	 */
	public int getActualState(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter == null
		? STATE_UNKNOWN
				: bluetoothStateToFiveState(adapter.getState());
	}

	/**
	 * Turns Bluetooth on or off.
	 * 
	 * @param context
	 * @param desiredState
	 * 
	 */
	protected void requestStateChange(Context context,
			final boolean desiredState) {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			Log.w(LOGTAG, "No bluetooth adapter");
			return;
		}

		// enable() and disable() run off the calling thread. The result arrives later as an
		// ACTION_STATE_CHANGED broadcast, which is handled by onActualStateChange.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... args) {
				if (desiredState) {
					adapter.enable();
				} else {
					adapter.disable();
				}
				return null;
			}
		}.execute();
	}

	private static int bluetoothStateToFiveState(int bluetoothState) {
		int fiveState;
		switch (bluetoothState) {
		case BluetoothAdapter.STATE_ON:
			fiveState = STATE_ENABLED;
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			fiveState = STATE_TURNING_ON;
			break;
		case BluetoothAdapter.STATE_OFF:
			fiveState = STATE_DISABLED;
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			fiveState = STATE_TURNING_OFF;
			break;
		// This includes the -1 used for a missing extra.
		default:
			fiveState = STATE_UNKNOWN;
		}
		return fiveState;
	}
}
