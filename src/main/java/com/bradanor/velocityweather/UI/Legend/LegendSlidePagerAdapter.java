/*
 * Serves one page per legend to a ViewPager, building each page in code when it is instantiated: a
 * white title over a row of cells, each with an entry's colour and its value as text. setLegends
 * replaces the whole list and notifies the pager, and getItemPosition answers POSITION_NONE, so
 * every existing page is rebuilt from the new data. The legends list is package-visible because
 * the pager reads the current page's entries from it.
 */
package com.bradanor.velocityweather.UI.Legend;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per legend: the product's name over a bar of its colours, each labelled with its value.
 */
public class LegendSlidePagerAdapter extends PagerAdapter
{
	private final Context context;
	final List<Pair<String, List<Pair<Integer, String>>>> legends = new ArrayList<>();

	public LegendSlidePagerAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * @param legends per page, the title and the (colour, value) entries
	 */
	public void setLegends(List<Pair<String, List<Pair<Integer, String>>>> legends)
	{
		// Cleared before adding, so entries from earlier calls never remain.
		this.legends.clear();
		this.legends.addAll(legends);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return legends.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText(legends.get(position).first);
		title.setTextColor(Color.WHITE);
		page.addView(title);
		LinearLayout bar = new LinearLayout(context);
		for (Pair<Integer, String> entry : legends.get(position).second)
		{
			TextView cell = new TextView(context);
			cell.setText(entry.second);
			cell.setGravity(Gravity.CENTER);
			cell.setBackgroundColor(entry.first);
			// Width 0 with weight 1 splits the bar evenly, so with five entries each cell gets a
			// fifth of the width whatever its text length.
			bar.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		page.addView(bar);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
}
