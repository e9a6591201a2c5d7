/*
 * Maps weather condition codes and moon phases to display assets: a remote background image URL, a
 * drawable icon id, and a moon icon or moon name string id. getBackgroundURLForCondition first
 * collapses the condition code through a fixed table to a shared background key, then picks a URL
 * layout from the forecast controller's bucket ID and the day/night flag. The two getSybeMexIcon
 * overloads work as a pair: the String form parses the code and hands it to the int form, which
 * switches on it and picks a day or night variant where one exists. The moon helpers compare the
 * phase's type text and fall back to a not-available resource.
 */
package com.bradanor.mobilemet.utils.images;

import android.content.Context;

import com.bradanor.mobilemet.R;
import com.bradanor.velocityweather.Core.MoonPhase;
import com.sybemex.forecastsdk.controllers.BaronForecast;

import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
	
	/**
	 * The same condition gives a different URL per bucket, and in the default layout codes that
	 * share a map value share one image. The context parameter is not read here.
	 */
	public static String getBackgroundURLForCondition(String condition,boolean isDay,Context context) {
		
		// Rebuilt on every call; keys and values are four-digit strings, and several keys collapse
		// to one value, e.g. "2019", "2020", "0019" and "0020" all give "0018". Lookups need the
		// exact string, so "18" finds nothing.
		Map<String, String> map = new HashMap<String, String>() {{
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
		
		// The upper-case DAY or NIGHT tag goes into generated file names, and the second bucket
		// branch compares against it.
		String daynight = "DAY";
		
		if(!isDay) {
			daynight = "NIGHT";
		}
		
		// Fixed device tag that ends every generated file name, whatever device runs the code.
		String deviceType = "iPhone";
		
		// The bucket ID picks the URL layout; it must be non-null, since each branch below calls
		// equalsIgnoreCase on it.
		String bucket = BaronForecast.getInstance().getBucketID();
		
		String conditionKey = map.get(condition);
		
		// Codes missing from the table pass through unchanged, so "1234" would build a name on
		// "1234" itself.
		if(conditionKey == null) {
			conditionKey = condition;
		}
		
		String urlString = "";
		
		// Three bucket IDs, compared case-insensitively, get special handling: the first ignores
		// both condition and time of day, and the second depends only on day or night.
		if( bucket.equalsIgnoreCase("WRCB") ) {
			
			urlString = "https://tiles.example/station-a/blue3.png";
			
		} else if( bucket.equalsIgnoreCase("KTVN") ) {
			
			if( daynight.equalsIgnoreCase("DAY")) {
				urlString = "https://tiles.example/station-b/day_blue.png";
			} else {
				urlString = "https://tiles.example/station-b/night_blue.jpg";
			}
			
		} else if( bucket.equalsIgnoreCase("WBBH") ) {
			
			// This layout builds a PRT-marked name from the raw condition, not conditionKey, so
			// "2019" by day gives background-2019_PRT_DAY_ followed by the device tag.
			String background_name = condition + "_" + "PRT" + "_" + daynight + "_" + deviceType;
			
			String complete_name = "background-" + background_name;
			urlString = "https://tiles.example/" + bucket + "/" + complete_name + ".png";
			
		} else {
			
			// Default layout uses the mapped key with an LND marker: condition "2019" at night
			// maps to "0018" and gives background-0018_LND_NIGHT_ plus the device tag, under the
			// bucket's own path.
			String background_name = conditionKey + "_" + "LND" + "_" + daynight + "_" + deviceType;

			String complete_name = "background-" + background_name;
			urlString = "https://tiles.example/" + bucket + "/" + complete_name + ".png";
			
		}
		
		return urlString;
		
	}
	
	/**
	 * Accepts codes as text, including zero-padded forms: "0018" parses to 18 and "2019" to 2019
	 * before the switch.
	 */
	public static int getSybeMexIcon(String condition,boolean isDay) {
		
		int iconResource = R.drawable.baronicn_na;
		
		
		// Any parse failure, including null or non-numeric text, lands in the catch and gives the
		// not-available icon.
		try {
			
			iconResource = getSybeMexIcon(Integer.parseInt(condition),isDay);
			
		} catch(Exception e) {
			
			
			iconResource = R.drawable.baronicn_na;
			
			
		}
		
		return iconResource;
		
	}
	
	/**
	 * Each listed code gets a fixed drawable, some split by isDay; the default branch gives the
	 * not-available icon for any unlisted code, such as 1 or 15.
	 */
	public static int getSybeMexIcon(int condition,boolean isDay) {
		
	    int iconResource = R.drawable.baronicn_windday;
		
		switch(condition) {
		case 2: iconResource = R.drawable.baronicn_tornado; break;
		case 3: iconResource = R.drawable.baronicn_strmwnd; break;
		case 4: iconResource = R.drawable.baronicn_lgtng; break;
		case 5: iconResource = R.drawable.baronicn_wintmix; break;
		case 6: iconResource = R.drawable.baronicn_sleet; break;
		case 11: iconResource = R.drawable.baronicn_blwgblwng; break;
		case 12: iconResource = R.drawable.baronicn_rain; break;
		case 13: iconResource = R.drawable.baronicn_snow; break;
		// Ternary cases pick a day or night drawable; for example 14 with isDay false gives the
		// night flurry icon.
		case 14: iconResource = isDay ? R.drawable.baronicn_flurrysday : R.drawable.baronicn_flurrysnight; break;
		case 16: iconResource = R.drawable.baronicn_snowhvy; break;
		case 17: iconResource = isDay ? R.drawable.baronicn_snowflryday : R.drawable.baronicn_snowflrynite; break;
		case 18: iconResource = isDay ? R.drawable.baronicn_showrday : R.drawable.baronicn_showrnight; break;
		case 19: iconResource = R.drawable.baronicn_fog; break;
		case 20: iconResource = R.drawable.baronicn_haze; break;
		case 21: iconResource = isDay ? R.drawable.baronicn_wndytdday : R.drawable.baronicn_wndytdnight; break;
		case 22: iconResource = R.drawable.baronicn_smoke; break;
		case 23: iconResource = R.drawable.baronicn_rainmixhvy; break;
		case 24: iconResource = R.drawable.baronicn_rainmixlgt; break;
		case 25: iconResource = R.drawable.baronicn_rainmixmod; break;
		case 26: iconResource = R.drawable.baronicn_rainmix; break;
		case 27: iconResource = R.drawable.baronicn_snowwntryday; break;
		case 28: iconResource = R.drawable.baronicn_fog; break;
		case 29: iconResource = R.drawable.baronicn_haze; break;
		case 30: iconResource = R.drawable.baronicn_mist; break;
		// 9000, 9001, 9106 and 9107 all share the same sunrise or moon-and-star pair.
		case 9000: iconResource = isDay ? R.drawable.baronicn_sunrise : R.drawable.baronicn_moonvstar; break;
		case 9001: iconResource = isDay ? R.drawable.baronicn_sunrise : R.drawable.baronicn_moonvstar; break;
		case 9002: iconResource = isDay ? R.drawable.baronicn_nicesunset : R.drawable.baronicn_nicesunset_night; break;
		case 9003: iconResource = isDay ? R.drawable.baronicn_nicesunset : R.drawable.baronicn_moon; break;
		case 9004: iconResource = R.drawable.baronicn_fullmoon; break;
		case 9005: iconResource = R.drawable.baronicn_newmoon; break;
		case 9100: iconResource = isDay ? R.drawable.baronicn_happyday : R.drawable.baronicn_happydaynight; break;
		case 9101: iconResource = R.drawable.baronicn_hazynite; break;
		case 9102: iconResource = R.drawable.baronicn_hazyday; break;
		case 9103: iconResource = R.drawable.baronicn_blueday; break;
		case 9104: iconResource = R.drawable.baronicn_blueraysday; break;
		case 9105: iconResource = R.drawable.baronicn_blueraysdaynite; break;
		case 9106: iconResource = isDay ? R.drawable.baronicn_sunrise : R.drawable.baronicn_moonvstar; break;
		case 9107: iconResource = isDay ? R.drawable.baronicn_sunrise : R.drawable.baronicn_moonvstar; break;
		case 9200: iconResource = R.drawable.baronicn_rainmixlgt; break;
		case 9201: iconResource = R.drawable.baronicn_wndytdnightstarspassedcloud; break;
		
		// Codes in the 2000s have their own cases, so they do not fall back to the matching 00xx
		// icon: 2019 by day gives the wind-day icon, while 19 gives fog.
		case 2012: iconResource = isDay ? R.drawable.baronicn_driznwndyday : R.drawable.baronicn_driznwndynight; break;
		case 2013: iconResource = isDay ? R.drawable.baronicn_drznmixwndyday : R.drawable.baronicn_drznmixwndynite; break;
		case 2014: iconResource = isDay ? R.drawable.baronicn_flurrswndyday : R.drawable.baronicn_flurrswndynight; break;
		case 2016: iconResource = isDay ? R.drawable.baronicn_snowhwndyday : R.drawable.baronicn_snowhwndynight; break;
		case 2017: iconResource = isDay ? R.drawable.baronicn_snowflrywndyday : R.drawable.baronicn_snowflrywndynight; break;
		case 2018: iconResource = isDay ? R.drawable.baronicn_snowsleetwndyday : R.drawable.baronicn_snowsleetwndynight; break;
		case 2019: iconResource = isDay ? R.drawable.baronicn_windday : R.drawable.baronicn_wind; break;
		case 2020: iconResource = isDay ? R.drawable.baronicn_windday : R.drawable.baronicn_wind; break;
		case 2021: iconResource = isDay ? R.drawable.baronicn_happywndyday : R.drawable.baronicn_happywndynight; break;
		case 2022: iconResource = isDay ? R.drawable.baronicn_gloomywndyday : R.drawable.baronicn_gloomywndynight; break;
		case 2023: iconResource = isDay ? R.drawable.baronicn_hdcldwndyday : R.drawable.baronicn_hdcldwndynight; break;
		case 2024: iconResource = isDay ? R.drawable.baronicn_mxrainsprd : R.drawable.baronicn_mxrainsprdnite; break;
		case 2025: iconResource = isDay ? R.drawable.baronicn_mxshwersday : R.drawable.baronicn_mxshwersnite; break;
		case 2026: iconResource = isDay ? R.drawable.baronicn_mxsnowsprdday : R.drawable.baronicn_mxsnowsprdnite; break;
		case 2027: iconResource = isDay ? R.drawable.baronicn_wntrmxsday : R.drawable.baronicn_wntrmxsday; break;
		case 2028: iconResource = isDay ? R.drawable.baronicn_windday : R.drawable.baronicn_wind; break;
		case 2029: iconResource = isDay ? R.drawable.baronicn_windday : R.drawable.baronicn_wind; break;
		case 2030: iconResource = isDay ? R.drawable.baronicn_nice : R.drawable.baronicn_nicedaynight; break;
		default: iconResource = R.drawable.baronicn_na; break;
		}
		
		return iconResource;
		
	}
	
	/**
	 * Matches moonPhase.type exactly and case-sensitively against eight phase names; any other
	 * text keeps the not-available icon. A null moonPhase or null type throws
	 * NullPointerException.
	 */
	public static int getBaronMoonIcon(MoonPhase moonPhase) {
		
		int icon = R.drawable.baronicn_na;
		
		if(moonPhase.type.equals("New")) {
			icon = R.drawable.baronicn_newmoonphase;
		} else if(moonPhase.type.equals("Waxing crescent")) {
			icon = R.drawable.baronicn_wxc;
		} else if(moonPhase.type.equals("First quarter")) {
			icon = R.drawable.baronicn_firstqtr;
		} else if(moonPhase.type.equals("Waxing gibbous")) {
			icon = R.drawable.baronicn_wxg;
		} else if(moonPhase.type.equals("Full")) {
			icon = R.drawable.baronicn_fullmoonphase;
		} else if(moonPhase.type.equals("Waning gibbous")) {
			icon = R.drawable.baronicn_wng;
		} else if(moonPhase.type.equals("Last quarter")) {
			icon = R.drawable.baronicn_lastqtr;
		} else if(moonPhase.type.equals("Waning crescent")) {
			icon = R.drawable.baronicn_wnc;
		}
		
		
		return icon;
		
	}
	
	/**
	 * Same eight-way match as getBaronMoonIcon but returns a string resource id; keep both ladders
	 * in step when adding a phase, or the icon and its label can disagree.
	 */
	public static int getBaronMoonName(MoonPhase moonPhase) {
		
		int name = R.string.moon_na;
		
		if(moonPhase.type.equals("New")) {
			name = R.string.moon_new;
		} else if(moonPhase.type.equals("Waxing crescent")) {
			name = R.string.moon_wxc;
		} else if(moonPhase.type.equals("First quarter")) {
			name = R.string.moon_firstqtr;
		} else if(moonPhase.type.equals("Waxing gibbous")) {
			name = R.string.moon_wxg;
		} else if(moonPhase.type.equals("Full")) {
			name = R.string.moon_full;
		} else if(moonPhase.type.equals("Waning gibbous")) {
			name = R.string.moon_wng;
		} else if(moonPhase.type.equals("Last quarter")) {
			name = R.string.moon_lastqtr;
		} else if(moonPhase.type.equals("Waning crescent")) {
			name = R.string.moon_wnc;
		}
		
		return name;
		
	}

}
