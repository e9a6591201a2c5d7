/*
 * Maps forecast data to display resources and addresses: numeric weather condition codes to icon
 * drawables, with night variants for some codes; moon phase names to icon and string resources;
 * and a condition plus a day/night flag to a background image address. The address builder
 * combines the configured bucket ID, the display's portrait or landscape state from getRotation,
 * and a condition code normalized through a lookup table. Every method is static, and unmatched
 * input falls back to a placeholder resource or passes through unchanged.
 */
package com.sybemex.forecastsdk.utils;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.bradanor.velocityweather.Core.MoonPhase;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static lookups; nothing is cached between calls.
 */
public class ImageUtil {

    /**
     * Accepts the code as text, including zero-padded forms: "0014" parses to 14 and yields the
     * rain icon.
     */
    public static int getSybeMexIcon(String dwmlCode, boolean isNight) {
        try {
            int iCode = Integer.parseInt(dwmlCode);
            return getSybeMexIcon(iCode, isNight);
        } catch (Exception e) {
            // Any parse failure, such as a null or non-numeric code, returns the not-available
            // icon instead of throwing.
            return R.drawable.na;
        }
    }

    /**
     * Returns a drawable resource ID; isNight only matters for codes whose case offers a night
     * choice, and every other code ignores it.
     */
    public static int getSybeMexIcon(int dwmlCode, boolean isNight) {
        int baron_weather_icon;
        // Each chance code here is 2000 plus the matching base code, e.g. 2014 is chance of rain
        // where 14 is rain; every chance case makes an isNight choice, while among the base codes
        // only 14, 17, 18 and 21 do.
        switch (dwmlCode) {
            case 2: // haze
                baron_weather_icon = R.drawable.haze;
                break;
            case 3: // fog
                baron_weather_icon = R.drawable.fog;
                break;
            case 4: // dust
                baron_weather_icon = R.drawable.dust;
                break;
            case 5: // smoke
                baron_weather_icon = R.drawable.smoke_fire;
                break;
            case 6: // frost
                baron_weather_icon = R.drawable.frost;
                break;
            case 11: // Blowing Snow
                baron_weather_icon = R.drawable.blowing_snow;
                break;
            case 12: // drizzle
                baron_weather_icon = R.drawable.drizzle;
                break;
            case 13: // rain_showers
                baron_weather_icon = R.drawable.rain_showers;
                break;
            case 14: // rain
                baron_weather_icon = isNight ? R.drawable.rain_night : R.drawable.rain;
                break;
            case 16: // snow showers
                baron_weather_icon = R.drawable.snow_shower;
                break;
            case 17: // snow
                baron_weather_icon = isNight ? R.drawable.snow_night : R.drawable.snow;
                break;
            case 18: // rain and snow mix
                baron_weather_icon = isNight ? R.drawable.sleet_night : R.drawable.sleet;
                break;
            // Code 19 shares freezing_drizzle with 28, and 20 shares freezing_rain with 29, so
            // several codes collapse onto one drawable.
            case 19: // freezing drizzle
                baron_weather_icon = R.drawable.freezing_drizzle;
                break;
            case 20: // freezing rain
                baron_weather_icon = R.drawable.freezing_rain;
                break;
            case 21: // thunderstorm
                baron_weather_icon = isNight ? R.drawable.thunderstorm_night : R.drawable.thunderstorm;
                break;
            case 22: // rain thunderstorm
                baron_weather_icon = R.drawable.rain_thunderstorm;
                break;
            case 23: // showers and thunderstorms
                baron_weather_icon = R.drawable.showers_thunderstorms;
                break;
            case 24: // rain over snow
                baron_weather_icon = R.drawable.rain_snow;
                break;
            case 25: // rain snow showers
                baron_weather_icon = R.drawable.rain_snow_shower;
                break;
            case 26: // rain over sleet
                baron_weather_icon = R.drawable.rain_sleet;
                break;
            case 27: // snow over sleet/ ice pellets
                baron_weather_icon = R.drawable.snow_sleet;
                break;
            case 28: // drizzle over freezing drizzle
                baron_weather_icon = R.drawable.freezing_drizzle;
                break;
            case 29: // drizzle over freezing rain
                baron_weather_icon = R.drawable.freezing_rain;
                break;
            case 30: // rain over freezing rain
                baron_weather_icon = R.drawable.freezing_rain_sleet;
                break;
            // Code 2012 with isNight true returns chance_drizzle_night; with false it returns
            // chance_of_drizzle.
            case 2012: // chance of drizzle
                baron_weather_icon = isNight ? R.drawable.chance_drizzle_night : R.drawable.chance_of_drizzle;
                break;
            case 2013: // chance of rain showers
                baron_weather_icon = isNight ? R.drawable.chance_rain_showers_night : R.drawable.chance_rain_showers;
                break;
            case 2014: // chance of rain
                baron_weather_icon = isNight ? R.drawable.chance_rain_night : R.drawable.chance_rain;
                break;
            case 2016: // chance of snow showers
                baron_weather_icon = isNight ? R.drawable.chance_snow_showers_night : R.drawable.chance_snow_showers;
                break;
            case 2017: // chance of snow
                baron_weather_icon = isNight ? R.drawable.chance_snow_night : R.drawable.chance_snow;
                break;
            case 2018: // chance of rain and snow mix
                baron_weather_icon = isNight ? R.drawable.chance_sleet_night : R.drawable.chance_sleet;
                break;
            // Codes 2019, 2020, 2028 and 2029 all resolve to the same pair of freezing-rain chance
            // icons.
            case 2019: // chance of freezing drizzle
                baron_weather_icon = isNight ? R.drawable.chance_freeze_rain_night : R.drawable.chance_freezing_rain;
                break;
            case 2020: // chance of freezing rain
                baron_weather_icon = isNight ? R.drawable.chance_freeze_rain_night : R.drawable.chance_freezing_rain;
                break;
            case 2021: // chance of thunderstorm
                baron_weather_icon = isNight ? R.drawable.chance_thunderstorm_night : R.drawable.chance_thunderstorm;
                break;
            case 2022: // chance of rain thunderstorm
                baron_weather_icon = isNight ? R.drawable.chance_rain_thunderstorm_night : R.drawable.chance_rain_thunderstorm;
                break;
            case 2023: // chance of showers and thunderstorms
                baron_weather_icon = isNight ? R.drawable.chance_showers_thunderstorms_night : R.drawable.chance_showers_thunderstorms;
                break;
            case 2024: // chance of rain over snow
                baron_weather_icon = isNight ? R.drawable.chance_rain_snow_night : R.drawable.chance_rain_snow;
                break;
            case 2025: // chance of rain snow showers
                baron_weather_icon = isNight ? R.drawable.chance_rain_snow_showers_night : R.drawable.chance_rain_snow_showers;
                break;
            case 2026: // chance of rain over sleet
                baron_weather_icon = isNight ? R.drawable.chance_rain_sleet_night : R.drawable.chance_of_rain_sleet;
                break;
            case 2027: // chance of snow over sleet
                baron_weather_icon = isNight ? R.drawable.chance_snow_sleet : R.drawable.chance_snow_sleet;
                break;
            case 2028: // chance of drizzle over freezing drizzle
                baron_weather_icon = isNight ? R.drawable.chance_freeze_rain_night : R.drawable.chance_freezing_rain;
                break;
            case 2029: // chance of drizzle over freezing rain
                baron_weather_icon = isNight ? R.drawable.chance_freeze_rain_night : R.drawable.chance_freezing_rain;
                break;
            case 2030: // chance of rain over freezing rain
                baron_weather_icon = isNight ? R.drawable.chance_freeze_rain_sleet_night : R.drawable.chance_freezing_rain_sleet;
                break;
            // Both clear-sky codes fall through to one assignment.
            case 9000: // clear sky
            case 9001: // clear sky
                baron_weather_icon = isNight ? R.drawable.clear_night : R.drawable.sunny;
                break;
            case 9002: // mostly clear
                baron_weather_icon = isNight ? R.drawable.mostly_clear_night : R.drawable.mostly_clear;
                break;
            case 9003: // partly cloudy
                baron_weather_icon = isNight ? R.drawable.mostly_clear_night : R.drawable.partly_cloudy;
                break;
            case 9004: // mostly cloudy
                // Mostly cloudy and cloudy have no night variant.
                baron_weather_icon = R.drawable.mostly_cloudy;
                break;
            case 9005: // cloudy
                baron_weather_icon = R.drawable.cloudy;
                break;

            // Among codes from 9100 up, only 9100, 9106 and 9107 have night icons.
            case 9100: // windy
                baron_weather_icon =
                        isNight ? R.drawable.windy_night : R.drawable.windy;
                break;
            case 9101: // Humid
                baron_weather_icon = R.drawable.humid;
                break;

            case 9102: // dry
                baron_weather_icon = R.drawable.dry;
                break;

            case 9103: // freezing
                baron_weather_icon = R.drawable.freezing;
                break;

            case 9104: // very hot
                baron_weather_icon = R.drawable.very_hot;
                break;

            case 9105: // very cold
                baron_weather_icon = R.drawable.very_cold;
                break;
            // shown with the clear-sky icons
            case 9106:
                // Codes 9106 and 9107 resolve exactly like 9000.
                baron_weather_icon = isNight ? R.drawable.clear_night : R.drawable.sunny;
                break;
            case 9107:
                baron_weather_icon = isNight ? R.drawable.clear_night : R.drawable.sunny;
                break;
            // snow & rain mix
            case 9200:
                baron_weather_icon = R.drawable.rain_snow;
                break;
            // thunderstorm with frozen precipitation
            case 9201:
                baron_weather_icon = R.drawable.thunderstorm_frozen_precip;
                break;

            // Any code without a case, such as 1, 15 or 9006, yields the not-available icon.
            default:
                baron_weather_icon = R.drawable.na;
                break;
        }
        return baron_weather_icon;
    }

    /**
     * Matches phase.type exactly and case-sensitively against eight names, in order; a name not
     * listed, or one with different capitalization, gives the not-available icon. phase and
     * phase.type must be non-null, or the equals call throws NullPointerException.
     */
    public static int getBaronMoonIcon(MoonPhase phase) {
        return phase.type.equals("New") ? R.drawable.new_moon :
                phase.type.equals("Waxing crescent") ? R.drawable.waxing_crescent :
                        phase.type.equals("First quarter") ? R.drawable.first_quarter :
                                phase.type.equals("Waxing gibbous")
                                        ? R.drawable.waxing_gibbous :
                                        phase.type.equals("Full") ? R.drawable.full_moon :
                                                phase.type.equals("Waning gibbous")
                                                        ? R.drawable.waning_gibbous :
                                                        phase.type.equals("Last quarter")
                                                                ? R.drawable.last_quarter :
                                                                phase.type.equals("Waning crescent") ? R.drawable.waning_crescent
                                                                        : R.drawable.na;
    }


    /**
     * Uses the same eight names and order as getBaronMoonIcon but returns a string resource ID;
     * e.g. "Full" gives moon_full, while "full" gives moon_unknown.
     */
    public static int getBaronMoonName(MoonPhase phase) {
        return phase.type.equals("New")
                ? R.string.moon_new
                : phase.type.equals("Waxing crescent")
                ? R.string.moon_waxing_crescent
                : phase.type.equals("First quarter")
                ? R.string.moon_first_quarter
                : phase.type.equals("Waxing gibbous")
                ? R.string.moon_waxing_gibbous
                : phase.type.equals("Full")
                ? R.string.moon_full
                : phase.type.equals("Waning gibbous")
                ? R.string.moon_waning_gibbous
                : phase.type.equals("Last quarter")
                ? R.string.moon_last_quarter
                : phase.type.equals("Waning crescent")
                ? R.string.moon_waning_crescent
                : R.string.moon_unknown;
    }

    /**
     * Reduces the display rotation to a two-way label: upright and upside-down count as portrait,
     * while 90 degrees and anything else, including 270, count as landscape.
     */
    public static String getRotation(Context context) {
        String orientation;
        // Requires a Context that can supply the window service; the rotation reflects the default
        // display at call time.
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = "PRT";
                break;
            case Surface.ROTATION_90:
                orientation = "LND";
                break;
            case Surface.ROTATION_180:
                orientation = "PRT";
                break;
            default:
                orientation = "LND";
                break;
        }
        return orientation;
    }

    /**
     * Returns an image address string, not a resource ID. Worked example: condition "2014", isDay
     * true and landscape, for a bucket with no special case, give background-0012_LND_DAY_
     * followed by the fixed device suffix and .png, under the bucket's folder.
     */
    public static String getBackgroundURLForCondition(String condition, boolean isDay, Context context) {
        String dayTime = isDay ? "DAY" : "NIGHT";
        // The bucket ID selects both the branch below and the folder in the address; a null bucket
        // would throw at the first equalsIgnoreCase.
        String bucket = BaronForecast.getInstance().getBucketID();
        String rotationString = getRotation(context);
        String conditionOut;

        // Normalizes condition codes to the smaller set that has background images: chance codes
        // fold onto base codes (2014 and 2013 to 0012), freezing variants onto 0018 or 0026, and
        // cloud and clear codes onto neighbors (9005 to 9004, 9001 to 9000). Keys are four-digit
        // zero-padded strings, so "14" finds no entry; the table is rebuilt on every call.
        Map<String, String> map = new HashMap<String, String>()
        {{
            // The temperature codes land on the freezing and very-hot backgrounds: 9107 and 9105
            // map to 9103, and 9106 maps to 9104.
            put("9107", "9103");
            put("9106", "9104");
            put("0011", "0011");
            put("2012", "0012");
            put("2019", "0018");
            put("2028", "0026");
            put("2020", "0018");
            put("2029", "0026");
            put("2030", "0026");
            put("2014", "0012");
            put("2026", "0026");
            put("2024", "0024");
            put("2025", "0024");
            put("2022", "0021");
            put("2013", "0012");
            put("2023", "0021");
            put("2018", "0018");
            // Snow chances 2016 and 2017, and their base codes 0016 and 0017, share the 0011
            // background with blowing snow.
            put("2017", "0011");
            put("2027", "0027");
            put("2016", "0011");
            put("2021", "0021");
            put("9000", "9000");
            put("9005", "9004");
            put("0012", "0012");
            put("9102", "9102");
            put("0004", "0004");
            put("0003", "0003");
            put("9103", "9103");
            put("0019", "0018");
            put("0028", "0026");
            put("0020", "0018");
            put("0029", "0026");
            put("0030", "0026");
            put("0006", "0006");
            put("0002", "0002");
            put("9101", "9101");
            // The rain-snow mix 9200 shares the rain-over-snow background 0024, matching its
            // rain_snow icon.
            put("9200", "0024");
            put("9002", "9002");
            put("9004", "9004");
            put("9003", "9002");
            put("0014", "0012");
            put("0026", "0026");
            put("0024", "0024");
            put("0025", "0024");
            put("0022", "0021");
            put("0013", "0012");
            put("0023", "0021");
            put("0018", "0018");
            put("0005", "0005");
            put("0017", "0011");
            put("0027", "0027");
            put("0016", "0011");
            put("9001", "9000");
            put("0021", "0021");
            put("9201", "9201");
            put("9105", "9103");
            put("9104", "9104");
            put("9100", "9100");
        }};

        // map the condition to its background code, falling back to the condition itself
        String conditionIn = map.get(condition);
        // Codes not in the table, e.g. "0001" or "14", pass through unchanged into the address.
        if (conditionIn == null) {
            conditionIn = condition;
        }

        // Bucket comparisons ignore case. The first two special buckets return fixed addresses and
        // ignore condition and rotation; the second of them picks a day or night image.
        if (bucket.equalsIgnoreCase("WRCB")) {
            conditionOut = "https://tiles.example/station-a/blue3.png";
        }
        else if (bucket.equalsIgnoreCase("KTVN")) {
            // dayTime is DAY exactly when isDay is true, so this choice follows isDay.
            conditionOut = dayTime.equalsIgnoreCase("DAY") ? "https://tiles.example/station-b/day_blue.png" :
                           "https://tiles.example/station-b/night_blue.jpg";
        }
        else if (bucket.equalsIgnoreCase("WBBH")){
            // This bucket uses the raw condition, skipping the table, and always asks for the
            // portrait image whatever getRotation reports.
            conditionOut = condition + "_" + "PRT" + "_" + dayTime + "_" + "iPhone";
            conditionOut = "background-" + conditionOut;
            conditionOut = "https://backgrounds.example/" + bucket + "/" + conditionOut + ".png";
        }
        else {
            // Default path: the normalized code, current orientation and day/night are joined by
            // underscores, e.g. 0021_PRT_NIGHT for "2023" at night in portrait.
            conditionOut = conditionIn + "_" + rotationString + "_" + dayTime + "_" + "iPhone";
            conditionOut = "background-" + conditionOut;
            // The bucket ID goes into the path as given, not lower- or upper-cased.
            conditionOut = "https://backgrounds.example/" + bucket + "/" + conditionOut + ".png";
        }
        return conditionOut;
    }
}
