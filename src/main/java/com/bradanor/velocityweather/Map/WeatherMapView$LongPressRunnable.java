package com.bradanor.velocityweather.Map;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The long-press action posted by dispatchTouchEvent. It tests the stored down position against
 * the same 30 dp extended areas used on ACTION_DOWN.
 */
final class WeatherMapView$LongPressRunnable implements Runnable
{
	final WeatherMapView view;

	WeatherMapView$LongPressRunnable(WeatherMapView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		// Without a gesture listener the runnable does nothing at all: map gestures stay on and no
		// legend info appears.
		if (view.legendTouchListener != null)
		{
			boolean legendViewPagerContain = false;
			if (view.legendViewPager != null && view.legendViewPager.getVisibility() == View.VISIBLE)
			{
				int[] location = new int[2];
				view.legendViewPager.getLocationOnScreen(location);
				Rect rect = new Rect(location[0], (int) (location[1] - view.density * 30f), location[0]
						+ view.legendViewPager.getWidth(), location[1] + view.legendViewPager.getHeight());

				// we retrieve the absolute position on the screen, and check if the user is inside
				// of this area.
				legendViewPagerContain = rect.contains((int) view.touchDownX, (int) view.touchDownY);
			}

			boolean calloutViewContain = false;
			if (view.calloutView != null && view.calloutView.getVisibility() == View.VISIBLE)
			{
				int[] location = new int[2];
				view.calloutView.getLocationOnScreen(location);
				Rect rect = new Rect(location[0], (int) (location[1] - view.density * 30f), location[0]
						+ view.calloutView.getWidth(), location[1] + view.calloutView.getHeight());

				// we retrieve the absolute position on the screen, and check if the user is inside
				// of this area.
				calloutViewContain = rect.contains((int) view.touchDownX, (int) view.touchDownY);
			}

			// When the user touch the callout or the legend, we disable every gesture on the map
			if (view.googleMap != null && (calloutViewContain || legendViewPagerContain))
			{
				// These stay off until ACTION_UP (or ACTION_CANCEL) turns them back on for a gesture that
				// began on the callout or legend.
				view.googleMap.getUiSettings().setScrollGesturesEnabled(false);
				view.googleMap.getUiSettings().setZoomGesturesEnabled(false);
			}

			// when we touch the legend, we want to show the legend info immediately
			if (view.lastTouchEvent != null && (legendViewPagerContain) && !view.legendViewPager.isScrolling())
			{
				final Pair<Integer, String> legend = view.legendViewPager.getColor((int) view.touchDownX);

				// A null result leaves the legend info hidden and paging on.
				if (legend != null)
				{
					view.legendInfoLayout.setVisibility(View.VISIBLE);
					view.legendInfoLayout.setParams(legend.second, legend.first);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.legendInfoLayout.getLayoutParams();
					params.leftMargin = view.computeLegendInfoLeft(view.touchDownX);
					view.legendInfoLayout.setLayoutParams(params);

					// Prevent the legend viewpager from scrolling, because we want
					// the pointer to be on the legend while dragging.
					view.legendViewPager.setPagingEnabled(false);

					// Inform the listener that we started our action.
					if (view.legendInfoListener != null)
					{
						view.legendInfoListener.onStart();
					}
				}
			}

			// Outside the legend and the callout, the long press goes to the gesture listener.
			if (view.lastTouchEvent != null && !legendViewPagerContain && !calloutViewContain)
			{
				// A long press on bare map goes to the gesture listener with the raw down
				// position.
				view.legendTouchListener.onGesture(view.lastTouchEvent, view.touchDownX, view.touchDownY);
			}
		}
	}
}
