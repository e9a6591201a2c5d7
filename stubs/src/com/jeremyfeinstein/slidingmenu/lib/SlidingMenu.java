// Replacement for the SlidingMenu library: wraps the activity's content and shows or hides a menu view over its left edge.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(int layoutResId) {
		if (menu != null) removeView(menu);
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setVisibility(GONE);
		menu.setClickable(true);
		addView(menu, new LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Moves the views of the activity's content into this one, under the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; content.getChildCount() > 0; i++) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, i);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menu != null) menu.getLayoutParams().width = width;
		requestLayout();
	}

	public void setBehindWidthRes(int resId) {
		setBehindWidth(getResources().getDimensionPixelSize(resId));
	}

	/**
	 * These four setters do nothing here; the library draws a shadow, fades the content and sets
	 * the swipe margin.
	 */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchmodeMarginThreshold(int touchmodeMarginThreshold) {
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		// Shows or hides the menu at once with no slide; the library animates the content aside.
		if (menu != null) menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}
}
