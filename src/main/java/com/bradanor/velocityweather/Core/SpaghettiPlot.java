package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

public final class SpaghettiPlot
{

    public static final class Model
    {
        public final String name;
        public final int color;

        Model(Builder builder)
        {
            name = builder.name;
            color = builder.color;
        }

        public static Builder builder(String name, int color)
        {
            Builder builder = new Builder();
            builder.name = name;
            builder.color = color;
            return builder;
        }

        public static final class Builder
        {
            String name;
            int color;

            public Model build()
            {
                return new Model(this);
            }
        }
    }
}
