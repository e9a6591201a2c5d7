package com.bradanor.mobilemet;

import java.util.Locale;

/**
 * Formats report values in metric units (degrees Celsius).
 */
public class Util$MetricUnitsConversion implements Util.UnitsConversion {

	@Override
	public String formatTemperature(float value, String units) {
		float celsius = (Util.toFahrenheit(value, units) - 32f) * 5f / 9f;
		return String.format(Locale.US, "%d\u00b0C", Math.round(celsius));
	}
}
