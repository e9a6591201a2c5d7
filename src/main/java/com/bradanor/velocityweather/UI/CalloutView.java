/*
 * Builds a horizontal row in code: an icon beside a vertical stack of a black title over a dark
 * grey subtitle, all on white. The view starts hidden; show fills all three parts and makes it
 * visible, and hide takes it out of the layout again.
 */
package com.bradanor.velocityweather.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bubble at the bottom of the map telling about the selected feature: icon, title, subtitle.
 */
public class CalloutView extends LinearLayout
{
	private final ImageView icon;
	private final TextView title;
	private final TextView subtitle;

	public CalloutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		icon = new ImageView(context);
		addView(icon);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		subtitle = new TextView(context);
		subtitle.setTextColor(Color.DKGRAY);
		texts.addView(title);
		texts.addView(subtitle);
		addView(texts);
		// GONE rather than INVISIBLE, so the hidden callout takes no space in the layout until
		// show is called.
		setVisibility(GONE);
	}

	public void show(String title, String subtitle, Bitmap icon)
	{
		this.title.setText(title);
		this.subtitle.setText(subtitle);
		this.icon.setImageBitmap(icon);
		setVisibility(VISIBLE);
	}

	public void hide()
	{
		setVisibility(GONE);
	}
}
