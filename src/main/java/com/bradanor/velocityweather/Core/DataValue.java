package com.bradanor.velocityweather.Core;

import java.util.Locale;

/** A value as the server sent it, with its units string; converts to the Units a caller shows. */
public final class DataValue
{
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private final double value;
    private final String units;

    private DataValue(double value, String units)
    {
        this.value = value;
        this.units = units;
    }

    public static DataValue build(double value, String units)
    {
        return new DataValue(value, units);
    }

    public double getSourceValue()
    {
        return value;
    }

    /** The value in metricUnits or usUnits, as APIClient's measurement system says. */
    public double getValue(Units metricUnits, Units usUnits)
    {
        Units target = APIClient.getInstance().getMeasurementSystem() == APIClient.US_STANDARD ? usUnits : metricUnits;
        Object[] source = Units.scale(units);
        if (target == null || source == null || !source[0].equals(target.kind)) return value;
        return (value * (Double) source[1] + (Double) source[2] - target.offset) / target.factor;
    }

    public String getDescription()
    {
        return format(value) + (units == null || units.isEmpty() ? "" : units.equals("%") ? "%" : " " + units);
    }

    /** The converted value with its unit symbol; a compass direction as its 16-point name. */
    public String getDescription(Units metricUnits, Units usUnits)
    {
        if (metricUnits == Units.Compass) return COMPASS[(int) Math.round(((value % 360) + 360) % 360 / 22.5) % 16];
        Units target = APIClient.getInstance().getMeasurementSystem() == APIClient.US_STANDARD ? usUnits : metricUnits;
        return format(getValue(metricUnits, usUnits)) + " " + target.getDescription();
    }

    private static String format(double value)
    {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }
}
