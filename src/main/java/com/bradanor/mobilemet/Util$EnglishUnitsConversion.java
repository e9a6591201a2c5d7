package com.bradanor.mobilemet;

import java.util.Locale;

/**
 * Formats report values in English units (degrees Fahrenheit).
 */
public class Util$EnglishUnitsConversion implements Util.UnitsConversion {

	@Override
	public String formatTemperature(float value, String units) {
		return String.format(Locale.US, "%d\u00b0F", Math.round(Util.toFahrenheit(value, units)));
	}
}
