package com.bradanor.velocityweather.Core;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Colours and drawables the map SDK picks by name.
 */
public final class Resources
{
	/**
	 * Fill colour of an NWS alert polygon by its code (phenomenon.significance).
	 */
	public static final Map<String, Integer> alertColors = new HashMap<>();

	static
	{
		alertColors.put("TO.W", 0xFFFF0000);
		alertColors.put("TO.A", 0xFFFFFF00);
		alertColors.put("SV.W", 0xFFFFA500);
		alertColors.put("SV.A", 0xFFDB7093);
		alertColors.put("FF.W", 0xFF8B0000);
		alertColors.put("FF.A", 0xFF2E8B57);
		alertColors.put("MA.W", 0xFF00FFFF);
		alertColors.put("SM.W", 0xFFB8860B);
	}

	/**
	 * The drawable "wm_tropical_&lt;classification&gt;", or the tropical depression one when there is
	 * none for that classification.
	 */
	public static int getTropicalBaseImageId(Context context, String classification)
	{
		String pkg = context.getPackageName();
		android.content.res.Resources res = context.getResources();
		int id = res.getIdentifier("wm_tropical_" + classification.toLowerCase(Locale.US), "drawable", pkg);
		return id != 0 ? id : res.getIdentifier("wm_tropical_td", "drawable", pkg);
	}

	/**
	 * The forecast points use the same symbols as the current position.
	 */
	public static int getTropicalFanImageId(Context context, String classification)
	{
		return getTropicalBaseImageId(context, classification);
	}
}
