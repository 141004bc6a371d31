/*
 * Message bar built in code and added, hidden, to the bottom of the activity's content frame when
 * the object is made. show fills its title, info and icon, then makes it visible above the other
 * content. A tap on the bar hides it and calls the listener set through onClick, passing a null
 * token.
 */
package com.alveza.paris.garden.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message bar laid over the bottom of the activity's content. Tapping it hides it and calls the
 * listener.
 */
public class Roast {

	public interface OnRoastClickListener {
		/**
		 * The bar's own click handler always passes null as the token.
		 */
		void onMessageClick(Parcelable token);
	}

	private final LinearLayout mBar;
	private final ImageView mIcon;
	private final TextView mTitle;
	private final TextView mInfo;
	private OnRoastClickListener mListener;

	public Roast(Activity activity) {
		mBar = new LinearLayout(activity);
		mBar.setOrientation(LinearLayout.HORIZONTAL);
		mBar.setGravity(Gravity.CENTER_VERTICAL);
		// The background is a mostly opaque dark grey, with alpha 0xE6 out of 0xFF.
		mBar.setBackgroundColor(Color.argb(0xE6, 0x20, 0x20, 0x20));
		mBar.setPadding(16, 16, 16, 16);
		// The bar stays hidden until show is called.
		mBar.setVisibility(View.GONE);

		mIcon = new ImageView(activity);
		mIcon.setPadding(0, 0, 16, 0);
		mBar.addView(mIcon);

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		mTitle = new TextView(activity);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mInfo = new TextView(activity);
		mInfo.setTextColor(Color.LTGRAY);
		texts.addView(mTitle);
		texts.addView(mInfo);
		mBar.addView(texts);

		mBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				if (mListener != null) {
					// The bar is hidden before the listener runs, so a listener that calls show
					// again leaves it visible.
					mListener.onMessageClick(null);
				}
			}
		});

		// The content view is a FrameLayout, so this gravity places the bar along its bottom at
		// full width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(mBar, params);
	}

	public void show(String title, String info, int iconRes) {
		mTitle.setText(title);
		mInfo.setText(info);
		mIcon.setImageResource(iconRes);
		mBar.setVisibility(View.VISIBLE);
		// This raises the bar above any sibling added to the content frame after it.
		mBar.bringToFront();
	}

	public void hide() {
		mBar.setVisibility(View.GONE);
	}

	/**
	 * This replaces any earlier listener, and null removes it.
	 */
	public void onClick(OnRoastClickListener listener) {
		mListener = listener;
	}
}
