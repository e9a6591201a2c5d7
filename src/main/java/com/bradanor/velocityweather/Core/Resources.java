package com.bradanor.velocityweather.Core;

import android.content.Context;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Colours the map draws alert polygons in, by alert code or event name, and the tropical symbols. */
public final class Resources
{
    public static final Map<String, Integer> alertColors = new HashMap<>();

    static {
        alertColors.put("TO", Color.RED);
        alertColors.put("Tornado Warning", Color.RED);
        alertColors.put("SV", Color.rgb(255, 165, 0));
        alertColors.put("Severe Thunderstorm Warning", Color.rgb(255, 165, 0));
        alertColors.put("FF", Color.rgb(139, 0, 0));
        alertColors.put("Flash Flood Warning", Color.rgb(139, 0, 0));
        alertColors.put("FL", Color.GREEN);
        alertColors.put("Flood Warning", Color.GREEN);
        alertColors.put("WS", Color.MAGENTA);
        alertColors.put("Winter Storm Warning", Color.MAGENTA);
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

    /** The forecast points use the same symbols as the current position. */
    public static int getTropicalFanImageId(Context context, String classification)
    {
        return getTropicalBaseImageId(context, classification);
    }
}
