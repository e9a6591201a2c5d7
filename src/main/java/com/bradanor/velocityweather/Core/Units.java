package com.bradanor.velocityweather.Core;

/**
 * Units a DataValue can be shown in. Each unit of a kind converts through that kind's base unit
 * (Kelvin, metre, metre per second, hectopascal, degree): base = value * factor + offset.
 */
public enum Units
{
    Celsius("T", 1, 273.15, "°C", "c", "celsius"),
    Fahrenheit("T", 5.0 / 9, 255.3722222, "°F", "f", "fahrenheit"),
    Kilometer("L", 1000, 0, "km", "kilometers"),
    Mile("L", 1609.344, 0, "mi", "miles", "statute miles"),
    MeterPerSecond("S", 1, 0, "m/s", "mps", "meters per second"),
    MilePerHour("S", 0.44704, 0, "mph", "miles per hour"),
    Hectopascal("P", 1, 0, "hPa", "mb", "mbar", "millibars"),
    InchMercury("P", 33.8638866667, 0, "inHg", "in", "inches of mercury"),
    Compass("D", 1, 0, "degrees", "deg", "°");

    final String kind;
    final double factor;
    final double offset;
    final String[] symbols;

    Units(String kind, double factor, double offset, String... symbols)
    {
        this.kind = kind;
        this.factor = factor;
        this.offset = offset;
        this.symbols = symbols;
    }

    public String getDescription()
    {
        return symbols[0];
    }

    /**
     * Kind, factor and offset of a server units string: one of the units above, or a unit the
     * server sends that no caller shows in (metres, knots, km/h); null when unknown.
     */
    static Object[] scale(String units)
    {
        for (Units unit : values()) {
            for (String symbol : unit.symbols) {
                if (symbol.equalsIgnoreCase(units)) return new Object[] {unit.kind, unit.factor, unit.offset};
            }
        }
        if ("m".equals(units) || "meters".equalsIgnoreCase(units)) return new Object[] {"L", 1.0, 0.0};
        if ("kt".equalsIgnoreCase(units) || "knots".equalsIgnoreCase(units)) return new Object[] {"S", 0.514444, 0.0};
        if ("km/h".equalsIgnoreCase(units) || "kph".equalsIgnoreCase(units)) return new Object[] {"S", 1 / 3.6, 0.0};
        return null;
    }
}
