package com.bradanor.velocityweather.Core;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/** Colours the map draws alert polygons in, by alert code or event name. */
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
}
