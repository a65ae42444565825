/*
 * Holds an icon and an id as one immutable QuickAction entry; the id is what the click listener
 * receives.
 */
package com.dorrazo.android.widgets.ui;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction: an icon and the id handed to the click listener.
 */
public class ActionItem {
	private final int mActionId;
	private final Drawable mIcon;

	public ActionItem(int actionId, Drawable icon) {
		mActionId = actionId;
		mIcon = icon;
	}

	public int getActionId() {
		return mActionId;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
