package com.dorrazo.android.widgets.settings;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * StateTracker is the base class for all the individual toggle-state
 * trackers.  The basic interface is an enum (of common, but not
 * complete, states) for the states users care about and what the
 * system can report to the user, methods to override for telling the
 * caller what the current status is, and methods for requesting a
 * state change.  Even though we've taken great pains to remove the
 * illegal states from consideration, they can still happen.  For
 * example, it's possible that someone toggles the bluetooth from our
 * UI, and while we're starting up, the phone gets an phone call,
 * switching the bluetooth state out from underneath us.  Or, a user
 * could rapidly use the UI to ask for the opposite states, and we'll
 * tend towards the later setting, even though the bluetooth callbacks
 * may happen in a different order.  
 */

public abstract class StateTracker {
	private static final String LOGTAG = "StateTracker";

	// Five observable states, plus an internal state when we don't
	// know the real state from our underlying source (e.g. while
	// turning on).
	public static final int STATE_DISABLED = 0;
	public static final int STATE_ENABLED = 1;

	/** Transitional states while turning on or off.
	 */
	public static final int STATE_TURNING_ON = 2;
	public static final int STATE_TURNING_OFF = 3;

	/** Invalid state which may mean disabling of the feature in the
	 * device.  Such as no Bluetooth support in the device, GPS chip
	 * broken, etc.
	 */
	public static final int STATE_UNKNOWN = 4;

	/** Tri state intermediate state used by toggle button UI to
	 * indicate state when the lower level radio state is in
	 * disabling/enabling or when intended state is different from
	 * the actual radio state.
	 */
	public static final int STATE_INTERMEDIATE = 5;

	/** True if we're in a tri-state toggle and we want to skip the
	 * onActualStateChange'd change to STATE_INTERMEDIATE
	 */
	private boolean mInTransition = false;

	/**
	 * CurrentState or null if not yet initialized.
	 */
	private Boolean mActualState = null;

	/**
	 * User's last desired state or null if none made since start
	 * activity.
	 */
	private Boolean mIntendedState = null;

	/** If true, then a state change must be requested when this
	 * current state change request is complete. 
	 */
	private boolean mDeferredStateChangeRequestNeeded = false;
	
	// View binder
	private ViewBinder mBinder = null;

	/** 
	 * User pressed a button to change the state.  Something should
	 * immediately appear to the user afterwards, even if the
	 * underlying radio has to take a while to catch up.  This function
	 * will set an intermediate state (local) and request the real
	 * (remote) state change.
	 */
	public final void toggleState(Context context) {
		// If there is no intended state yet, a press while intermediate requests off.
		boolean flipState = false;
		int current3State = getTriState(context);
		switch (current3State) {
		case STATE_DISABLED:
			flipState = true;
			break;
		case STATE_ENABLED:
			flipState = false;
			break;
		case STATE_INTERMEDIATE:
			if (mIntendedState != null) {
				flipState = !mIntendedState.booleanValue();
			}
			break;
		}
		// Stored before any request, so a deferred request replays the latest press.
		mIntendedState = flipState;
		// Only one request is in flight at a time. Presses made during a transition are replayed
		// by setCurrentState once the radio settles.
		if (mInTransition) {
			mDeferredStateChangeRequestNeeded = true;
		} else {
			mInTransition = true;
			requestStateChange(context, flipState);
		}
	}
	
	
	/**
	 * Sets the current state.
	 * 
	 * @param newState one of STATE_DISABLED, STATE_ENABLED,
	 *                 STATE_TURNING_ON, STATE_TURNING_OFF,
	 *                 STATE_UNKNOWN
	 */
	protected final void setCurrentState(Context context, int newState) {
		// Needed below to detect the moment a transition ends.
		boolean wasInTransition = mInTransition;
		// STATE_UNKNOWN and any other value leave both fields unchanged.
		switch (newState) {
		case STATE_DISABLED:
			mInTransition = false;
			mActualState = false;
			break;
		case STATE_ENABLED:
			mInTransition = false;
			mActualState = true;
			break;
		case STATE_TURNING_ON:
			mInTransition = true;
			mActualState = false;
			break;
		case STATE_TURNING_OFF:
			mInTransition = true;
			mActualState = true;
			break;
		}
		// The deferred press is replayed only when a transition has just ended.
		if (wasInTransition && !mInTransition && mDeferredStateChangeRequestNeeded) {
			Log.v(LOGTAG, "processing deferred state change");
			// The request is skipped if the radio already ended up where the user last asked.
			if (mActualState != null && mIntendedState != null &&
					mIntendedState.equals(mActualState)) {
				Log.v(LOGTAG, "... but intended state matches, so no changes.");
			} else if (mIntendedState != null) {
				// Marked in transition again, so further presses stay deferred until this request
				// settles.
				mInTransition = true;
				requestStateChange(context, mIntendedState.booleanValue());
			}
			// Cleared in every branch, so each deferred press is handled at most once.
			mDeferredStateChangeRequestNeeded = false;
		}
	}

	/**
	 * @return true when the intended state is on
	 */
	public final boolean isTurningOn() {
		return mIntendedState != null && mIntendedState.booleanValue();
	}
	
	/**
	 * Interprets the raw on, off state values from getActualState()
	 * into a tri-state: STATE_DISABLED, STATE_ENABLED or
	 * STATE_INTERMEDIATE.
	 */
	public final int getTriState(Context context) {
		// During a transition the toggle shows intermediate, whatever the radio reports.
		int state = STATE_INTERMEDIATE;
		if (!mInTransition) {
			// TURNING_ON, TURNING_OFF and UNKNOWN from getActualState also leave the result at
			// STATE_INTERMEDIATE.
			switch (getActualState(context)) {
			case STATE_DISABLED:
				state = StateTracker.STATE_DISABLED;
				break;
			case STATE_ENABLED:
				state = StateTracker.STATE_ENABLED;
				break;
			}
		}
		return state;
	}

	/**
	 * Predicate to see if we're on or off, used if we weren't
	 * transient.
	 * 
	 * @return one of the STATE_* constants
	 */
	public abstract int getActualState(Context context);

	/**
	 * This is the function that StateTrackers should analyze the
	 * intent to determine the new state of the underlying radio
	 * (i.e. Bluetooth, etc).
	 * 
	 * @param context
	 * @param intent the onActualStateChange call has the option to
	 *               look where state is now via the getActualState()
	 *               or analyze the intent directly, since "actual
	 *               state" may lag behind the intent.
	 */
	public abstract void onActualStateChange(Context context, Intent intent);

	/**
	 * Ask the underlying radio to turn {on,off}
	 * 
	 * If the underlying radio is in a transient state and can't honor
	 * the request, the implementor is responsible for firing an intent
	 * with the real state, so the UI can catch back up with reality.
	 * After this happens, we'll be called again later when the
	 * underlying bluetooth changes state.
	 * 
	 * @param context
	 * @param desiredState true to turn on, false to off.
	 */
	protected abstract void requestStateChange(Context context, boolean desiredState);
	
	/**
	 * Throws until setViewBinder has been called. views is passed unchanged to the binder.
	 */
	public <E> void bindView(Context context, E views) {
		if (mBinder==null) {
			throw new RuntimeException("Null view binder, please call setViewBinder() before bind views");
		}
		mBinder.bindView(context, views);
	}
	
	/**
	 * Set a ViewBinder to bind quick settings view.
	 * 
	 * @param binder
	 */
	public final void setViewBinder(ViewBinder binder) {
		mBinder = binder;
	}
	
	public interface ViewBinder<T>{
		public void bindView(Context context, T views);
	}
}
