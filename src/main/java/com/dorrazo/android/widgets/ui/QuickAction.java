/*
 * Builds a popup from the quickaction layout and appends one inflated action_item view per added
 * item to its tracks container. Each item's position is fixed when it is added. The listener is
 * read only at click time, so it can be set before or after items are added. show drops the window
 * below the anchor.
 */
package com.dorrazo.android.widgets.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorrazo.android.widgets.R;

/**
 * A popup shown next to its anchor with one clickable icon per action item, in the order added.
 * A click closes the popup and reports the item's position and action id to the listener.
 */
public class QuickAction {
	private final Context mContext;
	private final PopupWindow mWindow;
	private final ViewGroup mTrack;
	private OnActionItemClickListener mListener;

	public QuickAction(Context context) {
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.quickaction, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		// The final true makes the popup focusable, so it takes key input such as back while
		// shown.
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		View container = LayoutInflater.from(mContext).inflate(R.layout.action_item, mTrack, false);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		img.setImageDrawable(action.getIcon());

		// The position is the child count before this view is added, so the first item gets 0 and
		// the second gets 1.
		final int pos = mTrack.getChildCount();
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is already closed by the time the listener runs.
				mWindow.dismiss();
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
			}
		});
		mTrack.addView(container);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickAction source, int pos, int actionId);
	}
}
