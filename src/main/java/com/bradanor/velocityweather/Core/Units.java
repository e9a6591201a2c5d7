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

    /** The unit a server units string names, or null when none matches. */
    static Units fromString(String units)
    {
        for (Units unit : values()) {
            for (String symbol : unit.symbols) {
                if (symbol.equalsIgnoreCase(units)) return unit;
            }
        }
        return null;
    }
}
