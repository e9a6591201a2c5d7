package com.bradanor.velocityweather.Core;

import android.util.Pair;

import java.util.List;

/** One colour bar of a product palette: and (colour, value label) entries in order. */
public final class Legend
{
    public final String product;
    public final String palette;
    public final List<Pair<Integer, String>> entries;

    public Legend(String product, String palette, List<Pair<Integer, String>> entries)
    {
        this.product = product;
        this.palette = palette;
        this.entries = entries;
    }
}
