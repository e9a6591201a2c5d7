package com.bradanor.velocityweather.UI.Legend;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.animation.Animation;

import java.util.List;

/**
 * The legend pager at the bottom of the map. Paging can be switched off while the finger reads a
 * value from the legend.
 */
public class LegendViewPager extends ViewPager
{
	private boolean pagingEnabled = true;
	private boolean scrolling;

	public LegendViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setVisibility(GONE);
		addOnPageChangeListener(new SimpleOnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
				scrolling = state != SCROLL_STATE_IDLE;
			}
		});
	}

	public void show(Animation animation)
	{
		setVisibility(VISIBLE);
		startAnimation(animation);
	}

	public void hide(Animation animation)
	{
		startAnimation(animation);
		setVisibility(GONE);
	}

	public boolean isScrolling()
	{
		return scrolling;
	}

	public void setPagingEnabled(boolean enabled)
	{
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return pagingEnabled && super.onTouchEvent(event);
	}

	/**
	 * The (colour, value) of the current legend's entry under screen position x, or null.
	 */
	public Pair<Integer, String> getColor(int x)
	{
		LegendSlidePagerAdapter adapter = (LegendSlidePagerAdapter) getAdapter();
		if (adapter == null || adapter.legends.isEmpty() || getWidth() == 0)
			return null;
		List<Pair<Integer, String>> entries = adapter.legends.get(getCurrentItem()).second;
		int[] location = new int[2];
		getLocationOnScreen(location);
		int index = (x - location[0]) * entries.size() / getWidth();
		return entries.isEmpty() ? null : entries.get(Math.max(0, Math.min(entries.size() - 1, index)));
	}
}
