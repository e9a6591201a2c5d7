package com.bradanor.velocityweather.UI.Legend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The label shown above the legend under the finger: the value, on the colour it has on the map.
 */
public class LegendInfoLayout extends TextView
{
	public LegendInfoLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setVisibility(GONE);
	}

	public void setParams(String value, Integer color)
	{
		setText(value);
		setBackgroundColor(color);
		setTextColor(Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000 ? Color.BLACK : Color.WHITE);
	}
}
