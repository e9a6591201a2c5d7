// Replacement for the maker's web API library com.bradanor.webapi: the JSON parser, date format and answer types.
package com.bradanor.webapi;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.Gson;

public class BaronTextProducts
{
	public static final Gson gson = new Gson();

	/** UTC "yyyy-MM-ddTHH:mm:ssZ"; formatting is synchronized so threads can share it. */
	public static final DateFormat xmlDateTimeFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US )
	{
		{
			setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		}

		@Override
		public synchronized StringBuffer format( Date date, StringBuffer toAppendTo, FieldPosition pos )
		{
			return super.format( date, toAppendTo, pos );
		}
	};

	public static class LatLon
	{
		public double lat, lon;

		public LatLon( double lat, double lon )
		{
			this.lat = lat;
			this.lon = lon;
		}

		public boolean equalsApproximately( LatLon other )
		{
			return other != null && Math.abs( lat - other.lat ) <= 1e-6 && Math.abs( lon - other.lon ) <= 1e-6;
		}
	}

	public static class UTCOffsetResult
	{
		public Data utc_offset;

		public static class Data
		{
			public Offset data;
		}

		public static class Offset
		{
			public String zoneinfo_name;
		}
	}

	public static class Metar
	{
		public Data metars;

		public static class Data
		{
			public Report data;
		}

		/** One station's observation, as reports/metar/nearest.json gives it. */
		public static class Report
		{
			public Value temperature;
			public WeatherCode weather_code;
			public boolean daylight = true;
			public String issuetime;
		}

		public static class Value
		{
			public double value;
			public String units;
		}

		public static class WeatherCode
		{
			public int value;
			public String text;
		}
	}

	public static class GeocodeLookupResult
	{
		public Data geocode;

		public static class Data
		{
			public Entry[] data;
		}

		public static class Entry
		{
			public String city, state, street, postal, country;
			/** [lon, lat] */
			public double[] coordinates;
		}
	}

	public static class UploadInfo
	{
		public String text;
		public Author author;
		/** [lon, lat], or null */
		public double[] coordinates;

		public static class Author
		{
			public String name, email;

			public Author( String name, String email )
			{
				this.name = name;
				this.email = email;
			}
		}
	}

	public static class UploadResult
	{
		public Item object;

		public static class Item
		{
			public Content content;
		}

		public static class Content
		{
			public Link original;
		}

		public static class Link
		{
			public String url;
		}
	}

	public static class SaftnetAccountInfo
	{
		public int tw, ssa, dsa, tsw, ffw, sia, active;
	}

	public static class SaftnetLocationEntry
	{
		public String location;
		public double lat, lon;
	}

	public static class SaftnetAlertFlags
	{
		public int tw, ssa, dsa, tsw, ffw, sia;
	}

	public static class SaftnetStatusFlags
	{
		public int active;
	}

	public static class SaftnetAccountUpdateRequest
	{
		public String type;
		public int externalID;
		public String devicetoken;
	}
}
