// Replacement for the SwipeListView fork: a ListView whose rows slide their front view aside on a horizontal swipe to show the back view (one row open at a time).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private final int slop;
	private int frontId, backId;
	private SwipeListViewListener listener;
	private float downX, downY, startX;
	private int downPosition = INVALID_POSITION, openPosition = INVALID_POSITION;
	private View downFront, openFront;
	private boolean swiping;

	/** The rows' front and back views are named by the swipeFrontView / swipeBackView attributes, else the row's last and first child. */
	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("swipeFrontView".equals(attrs.getAttributeName(i))) frontId = attrs.getAttributeResourceValue(i, 0);
			if ("swipeBackView".equals(attrs.getAttributeName(i))) backId = attrs.getAttributeResourceValue(i, 0);
		}
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Snaps the open row shut at once, while the library's closeOpenedItems slides it back with an
	 * animation.
	 */
	public void closeOpenedItems() {
		if (openFront == null) return;
		openFront.setTranslationX(0);
		openFront = null;
		int position = openPosition;
		openPosition = INVALID_POSITION;
		if (listener != null) listener.onClosed(position, false);
	}

	private View part(View row, int id, boolean front) {
		View v = id != 0 ? row.findViewById(id) : null;
		if (v == null && row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup g = (ViewGroup) row;
			v = g.getChildAt(front ? g.getChildCount() - 1 : 0);
		}
		return v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			View row = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
			downFront = row == null ? null : part(row, frontId, true);
			View back = row == null ? null : part(row, backId, false);
			if (downFront != null) downFront.setOnClickListener(v -> click(true));
			if (back != null && back != row) back.setOnClickListener(v -> click(false));
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (downFront != null && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY) && allowed(dx)) {
				if (openFront != null && openFront != downFront) closeOpenedItems();
				swiping = true;
				startX = downFront.getTranslationX();
				if (listener != null) listener.onStartOpen(downPosition, 0, dx > 0);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return swiping || super.onInterceptTouchEvent(ev);
	}

	private boolean allowed(float dx) {
		if (downFront == openFront) return true;
		int mode = listener == null ? SWIPE_MODE_BOTH : listener.onChangeSwipeMode(downPosition);
		return mode == SWIPE_MODE_BOTH || mode == (dx < 0 ? SWIPE_MODE_LEFT : SWIPE_MODE_RIGHT);
	}

	private void click(boolean front) {
		if (listener == null) return;
		if (front) {
			listener.onClickFrontView(downPosition);
		} else {
			listener.onClickBackView(downPosition);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE) onInterceptTouchEvent(ev);
		if (!swiping) return super.onTouchEvent(ev);
		int width = listener == null ? getWidth() : listener.swipeMenuWidth(downPosition);
		float x = Math.max(-width, Math.min(width, startX + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			downFront.setTranslationX(x);
			if (listener != null) listener.onMove(downPosition, x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// Here a released row jumps straight to fully open or fully shut, where the library
			// animates the slide; this stub also never calls onStartClose, onDismiss or the choice
			// callbacks that the library fires.
			if (Math.abs(x) > width / 2f) {
				downFront.setTranslationX(x < 0 ? -width : width);
				openFront = downFront;
				openPosition = downPosition;
				if (listener != null) listener.onOpened(downPosition, x > 0);
			} else {
				downFront.setTranslationX(0);
				if (openFront == downFront) openFront = null;
				if (listener != null) listener.onClosed(downPosition, x > 0);
			}
			break;
		}
		return true;
	}
}
