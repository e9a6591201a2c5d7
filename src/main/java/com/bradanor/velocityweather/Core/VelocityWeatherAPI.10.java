package com.bradanor.velocityweather.Core;

import android.util.Log;
import com.bradanor.velocityweather.Utilities.AsyncTask;
import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static entry points. Each validates its arguments and reports bad input through the callback
 * before returning null. A null callback can only be logged.
 */
public final class VelocityWeatherAPI
{
	/**
	 * Date format shared by the tropical parsers and the UTC offset request.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		}
	};

	//region Tropical
	public static RequestTextProduct requestTropicalCones(int maxAge, RequestTropicalConesCallback callback)
	{
		// With no callback there is nowhere to report, so the caller only sees the null return.
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestTropicalCones : Callback can't be null");
			return null;
		}
		// Zero is accepted; only negative ages are rejected.
		if (maxAge < 0) {
			final String message = "requestTropicalCones : maxAge can't be < 0";
			Log.e("VelocityWeatherAPI", message);
			// The callback fires synchronously on the calling thread, before this method returns.
			callback.onResponse(null, new Throwable(message));
			return null;
		}

		final String endPoint = "reports/tropical/cone_forecast/us/all.json";
		final RequestParams params = new RequestParams();
		params.put("max_age", Integer.toString(maxAge));
		final RequestTextProduct product = new RequestTextProduct(endPoint, params);
		product.requestBatchProduct(new BatchProductCallback() {
			@Override
			public void onResponse(ProductResponse[] response, Throwable error) {
				// Only the first batch response is used, and its jsonArray must be non-null for
				// parsing.
				if (error == null && response != null)
					callback.onResponse(parseTropicalCones(response[0].jsonArray), null);
				else
					callback.onResponse(null, error);
			}
		});
		return product;
	}

	/**
	 * Lenient parser: entries that are not objects are skipped, and missing numbers become NaN.
	 * Missing optional strings become null, but a missing name becomes "". The array itself must
	 * be non-null.
	 */
	static List<TropicalCyclone.Cone> parseTropicalCones(JSONArray jsonArray)
	{
		final ArrayList<TropicalCyclone.Cone> tropicalCones = new ArrayList<>();

		//Iterate the TropicalCones
		for (int i = 0; i < jsonArray.length(); i++) {
			//Verify we got the expected object
			final JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject == null)
				continue;

			// Every object entry yields a cone, even one with no points or polygon.
			final TropicalCyclone.Cone.Builder coneBuilder = TropicalCyclone.Cone.builder(jsonObject.optString("name"));
			coneBuilder.source(jsonObject.optString("source", null));
			coneBuilder.type(jsonObject.optString("type", null));

			//Movement
			final JSONObject movementObject = jsonObject.optJSONObject("movement");
			if (movementObject != null) {
				JSONObject specificObject = movementObject.optJSONObject("direction");
				if (specificObject != null)
					coneBuilder.direction(DataValue.build(specificObject.optDouble("value"), specificObject.optString("units", null)));
				specificObject = movementObject.optJSONObject("speed");
				if (specificObject != null)
					coneBuilder.speed(DataValue.build(specificObject.optDouble("value"), specificObject.optString("units", null)));
			}

			//Pressure
			final JSONObject pressureObject = jsonObject.optJSONObject("pressure");
			if (pressureObject != null)
				coneBuilder.pressure(DataValue.build(pressureObject.optDouble("value"), pressureObject.optString("units", null)));

			//Tropical Points
			final JSONArray tropicalPointsObject = jsonObject.optJSONArray("points");
			if (tropicalPointsObject != null) {
				final List<TropicalCyclone.Point> tropicalPoints = new ArrayList<>();
				for (int i1 = 0; i1 < tropicalPointsObject.length(); i1++) {
					//Verify we got the expected object
					final JSONObject tropicalPoint = tropicalPointsObject.optJSONObject(i1);
					// Points that are not objects or have no coordinates are skipped and do not
					// count toward pointType.
					if (tropicalPoint == null)
						continue;

					//Point Coordinates
					final JSONArray coordinateArray = tropicalPoint.optJSONArray("coordinates");
					if (coordinateArray == null)
						continue;
					// Type 1 goes to the first two points actually added and type 2 to every later
					// one. Skipped entries are not counted, so with points A, B, C, D the types
					// are 1, 1, 2, 2.
					final int pointType = tropicalPoints.size() > 1 ? 2 : 1;
					// Coordinates arrive as [longitude, latitude], but LatLng takes latitude
					// first. A missing index reads as NaN.
					final TropicalCyclone.Point.Builder pointBuilder = TropicalCyclone.Point.builder(pointType, new LatLng(coordinateArray.optDouble(1), coordinateArray.optDouble(0)));
					// Each point takes the cone's name, not a name of its own.
					pointBuilder.name(jsonObject.optString("name"));
					try {
						// optString returns "" for a missing time, which makes parse throw. The
						// catch leaves the point without a time instead of dropping it.
						pointBuilder.time(dateFormat.get().parse(tropicalPoint.optString("time")));
					}
					catch (ParseException e) {
						//Ignore Failures
					}

					///Data for Cone Radius
					final JSONObject coneRadius = tropicalPoint.optJSONObject("cone_radius");
					if (coneRadius != null) {
						pointBuilder.coneRadius(DataValue.build(coneRadius.optDouble("value"), coneRadius.optString("units", null)));

						//Get endpoints
						final List<LatLng> endPoints = new ArrayList<>();
						final JSONArray endPointsArray = coneRadius.optJSONArray("endpoints");
						if (endPointsArray != null) {
							for (int i2 = 0; i2 < endPointsArray.length(); i2++) {
								final JSONArray endPointJSON = endPointsArray.optJSONArray(i2);
								if (endPointJSON != null)
									endPoints.add(new LatLng(endPointJSON.optDouble(1), endPointJSON.optDouble(0)));
							}
						}
						// Set whenever cone_radius exists, even if endpoints is absent, in which
						// case the list is empty.
						pointBuilder.endPoints(endPoints);
					}

					///Data for Wind
					final JSONObject windObject = tropicalPoint.optJSONObject("wind");
					if (windObject != null) {
						// Sustained wind and gust share the single units field.
						pointBuilder.windMaxSustained(DataValue.build(windObject.optDouble("max_sustained"), windObject.optString("units", null)));
						pointBuilder.windGust(DataValue.build(windObject.optDouble("gust"), windObject.optString("units", null)));
						final JSONObject classification = windObject.optJSONObject("classification");
						if (classification != null) {
							pointBuilder.classificationText(classification.optString("text", null));
							pointBuilder.classificationValue(classification.optString("value", null));
						}
					}

					tropicalPoints.add(pointBuilder.build());
				}
				coneBuilder.tropicalPoints(tropicalPoints);
			}

			//Cone Polygon
			final JSONArray cpuObject = jsonObject.optJSONArray("cone_polygon");
			if (cpuObject != null) {
				final List<LatLng> coneCoords = new ArrayList<>();
				for (int i1 = 0; i1 < cpuObject.length(); i1++) {
					final JSONArray coordinateArray = cpuObject.optJSONArray(i1);
					if (coordinateArray != null)
						coneCoords.add(new LatLng(coordinateArray.optDouble(1), coordinateArray.optDouble(0)));
				}
				coneBuilder.polygonPoints(coneCoords);
			}

			tropicalCones.add(coneBuilder.build());
		}

		return tropicalCones;
	}

	/**
	 * Same leniency as parseTropicalCones. A history is added only when it has a points array,
	 * which may still give an empty list.
	 */
	static List<TropicalCyclone.History> parseTropicalHistories(JSONArray jsonArray)
	{
		final ArrayList<TropicalCyclone.History> tropicalHistories = new ArrayList<>();

		//Iterate the Histories
		for (int i = 0; i < jsonArray.length(); i++) {
			//Verify we got the expected object
			final JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject == null)
				continue;

			final TropicalCyclone.History.Builder historiesBuilder = TropicalCyclone.History.builder(jsonObject.optString("name"));

			//Tropical Points; histories without points are skipped
			final JSONArray tropicalPointsObject = jsonObject.optJSONArray("points");
			if (tropicalPointsObject != null) {
				final List<TropicalCyclone.Point> tropicalPoints = new ArrayList<>();
				for (int i1 = 0; i1 < tropicalPointsObject.length(); i1++) {
					//Verify we got the expected object
					final JSONObject tropicalPoint = tropicalPointsObject.optJSONObject(i1);
					if (tropicalPoint == null)
						continue;

					//Point Coordinates
					final JSONArray coordinateArray = tropicalPoint.optJSONArray("coordinates");
					if (coordinateArray == null)
						continue;
					// History points always use type 0, unlike cone points.
					final TropicalCyclone.Point.Builder pointBuilder = TropicalCyclone.Point.builder(0, new LatLng(coordinateArray.optDouble(1), coordinateArray.optDouble(0)));
					pointBuilder.name(jsonObject.optString("name"));

					///Data for Wind
					final JSONObject windObject = tropicalPoint.optJSONObject("wind");
					if (windObject != null) {
						pointBuilder.windMaxSustained(DataValue.build(windObject.optDouble("max_sustained"), windObject.optString("units", null)));
						pointBuilder.windGust(DataValue.build(windObject.optDouble("gust"), windObject.optString("units", null)));
						final JSONObject classification = windObject.optJSONObject("classification");
						if (classification != null) {
							pointBuilder.classificationText(classification.optString("text", null));
							pointBuilder.classificationValue(classification.optString("value", null));
						}
					}

					// Time is parsed after the wind data. A missing or unparseable time leaves it
					// unset.
					try {
						pointBuilder.time(dateFormat.get().parse(tropicalPoint.optString("time")));
					}
					catch (ParseException e) {
						//Ignore Failures
					}

					tropicalPoints.add(pointBuilder.build());
				}
				tropicalHistories.add(historiesBuilder.tropicalPoints(tropicalPoints).build());
			}
		}

		return tropicalHistories;
	}
	//endregion

	//region Maps Page Stations
	public static AsyncTask requestNexradStations(RequestStationsCallback callback)
	{
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestNexradStations : Callback can't be null");
			return null;
		}

		// Absolute URL, so it goes straight through APIClient rather than RequestTextProduct.
		final String endpoint = "http://www.radar-sites.example/sites/all/modules/custom/text-products/nexradprod/js/nexrad.json";

		return APIClient.getInstance().performAPIRequest(endpoint, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final JSONArray stations) {
				// Parsing and the callback both run on the API queue's handler, not the HTTP
				// callback thread.
				BackgroundScheduler.scheduler.apiQueue.handler.post(new Runnable() {
					@Override
					public void run() {
						final List<Station> responseStations = parseStations(stations);
						callback.onResponse(responseStations, null);
					}
				});
			}

			@Override
			public void onFailure(final Throwable throwable) {
				BackgroundScheduler.scheduler.apiQueue.handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(null, throwable);
					}
				});
			}
		});
	}

	public static AsyncTask requestStations(RequestStationsCallback callback)
	{
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestStations : Callback can't be null");
			return null;
		}

		final String endpoint = "http://maps.weather-maps.example/sites/all/modules/custom/dashboard/js/drop-pins.json";
		return APIClient.getInstance().performAPIRequest(endpoint, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final JSONArray stations) {
				BackgroundScheduler.scheduler.apiQueue.handler.post(new Runnable() {
					@Override
					public void run() {
						final List<Station> responseStations = parseStations(stations);
						callback.onResponse(responseStations, null);
					}
				});
			}

			@Override
			public void onFailure(final Throwable throwable) {
				BackgroundScheduler.scheduler.apiQueue.handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(null, throwable);
					}
				});
			}
		});
	}
	//endregion

	//region Legends
	public static AsyncTask requestLegends(String productCode, String productConfig, RequestProductLegendsCallback callback)
	{
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestProductLegends : Callback can't be null");
			return null;
		}
		if (productCode == null || productCode.isEmpty()) {
			final String message = "requestProductLegends : productCode == null || productCode.isEmpty()";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable(message));
			return null;
		}
		if (productConfig == null || productConfig.isEmpty()) {
			final String message = "requestProductLegends : productConfig == null || productConfig.isEmpty()";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable(message));
			return null;
		}

		//Trim product codes matching this pattern to their leading part
		if (productCode.matches("([a-zA-Z0-9]{3}-[a-zA-Z0-9]x[a-zA-Z0-9]{4}-[a-zA-Z0-9])(.*)"))
			productCode = productCode.replaceAll("([a-zA-Z0-9]{3}-[a-zA-Z0-9]x[a-zA-Z0-9]{4}-[a-zA-Z0-9])(.*)","$1");

		final String endPoint = String.format("http://static.weather-legends.example/legends/%s/%s/legend.json", productCode, productConfig);
		// productCode is reassigned above, so the anonymous handler needs this effectively final
		// copy.
		final String finalProductCode = productCode;
		return APIClient.getInstance().performAPIRequest(endPoint, new AsyncHttpResponseHandler() {
			public void onSuccess(JSONObject response) {
				// Unlike the station requests, parsing happens here before posting, and only the
				// callback goes to the handler.
				final ProductLegends legends = parseProductLegends(response, finalProductCode);
				BackgroundScheduler.scheduler.apiQueue.handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(legends, null);
					}
				});
			}

			@Override
			public void onFailure(final Throwable throwable) {
				BackgroundScheduler.scheduler.apiQueue.handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(null, throwable);
					}
				});
			}
		});
	}
	//endregion

	//region Cities
	public static RequestTextProduct requestCities(String name, RequestCitiesCallback callback)
	{
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestCities : Callback can't be null");
			return null;
		}
		// Only null is rejected; an empty name is sent as is.
		if (name == null) {
			final String message = "requestCities : Name can't be null";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable(message));
			return null;
		}

		final String endpoint = "reports/city/name";
		final RequestParams params = new RequestParams();
		params.put("name", name);
		final RequestTextProduct product = new RequestTextProduct(endpoint, params);
		product.requestProduct(new ProductCallback() {
			@Override
			public void onResponse(ProductResponse response, Throwable error) {
				if (error == null && response != null)
					callback.onResponse(response.cities, null);
				else
					callback.onResponse(null, error);
			}
		});
		return product;
	}

	public static RequestTextProduct requestCities(String name, String countryCode, RequestCitiesCallback callback)
	{
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestCities : Callback can't be null");
			return null;
		}
		if (name == null) {
			final String message = "requestCities : Name can't be null";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable(message));
			return null;
		}
		// Both name and country code must be non-null; empty strings pass.
		if (countryCode == null) {
			final String message = "requestCities : Country code can't be null";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable(message));
			return null;
		}

		final String endpoint = "reports/city/name";
		final RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("country_code", countryCode);
		final RequestTextProduct product = new RequestTextProduct(endpoint, params);
		product.requestProduct(new ProductCallback() {
			@Override
			public void onResponse(ProductResponse response, Throwable error) {
				if (error == null && response != null)
					callback.onResponse(response.cities, null);
				else
					callback.onResponse(null, error);
			}
		});
		return product;
	}

	public static RequestTextProduct requestCities(LatLng coordinate, RequestCitiesCallback callback)
	{
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestCities : Callback can't be null");
			return null;
		}
		if (coordinate == null) {
			final String message = "requestCities : Coordinate can't be null";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable(message));
			return null;
		}

		final String endpoint = "reports/city/nearest";
		final RequestParams params = new RequestParams();
		params.put("lat", coordinate.latitude);
		params.put("lon", coordinate.longitude);
		final RequestTextProduct product = new RequestTextProduct(endpoint, params);
		product.requestProduct(new ProductCallback() {
			@Override
			public void onResponse(ProductResponse response, Throwable error) {
				if (error == null && response != null)
					callback.onResponse(response.cities, null);
				else
					callback.onResponse(null, error);
			}
		});
		return product;
	}

	public static RequestTextProduct requestCities(List<LatLng> points, RequestCitiesCallback callback)
	{
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestCities : Callback can't be null");
			return null;
		}
		// A shape needs at least three points to form a polygon.
		if (points == null || points.isEmpty() || points.size() < 3) {
			final String message = "requestCities : points == null || points.isEmpty() || points.size() < 3";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable(message));
			return null;
		}

		final String endpoint = "reports/city/shape";

		//Build String of Shape Points
		String shape = String.format(Locale.US, "%f,%f", points.get(0).longitude, points.get(0).latitude);
		for (int i = 1; i < points.size(); i++)
			shape += String.format(Locale.US, "|%f,%f", points.get(i).longitude, points.get(i).latitude);

		final RequestParams params = new RequestParams();
		try {
			// If encoding throws, the shape parameter is left out and the request still goes out.
			params.put("shape", URLEncoder.encode(shape, "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final RequestTextProduct product = new RequestTextProduct(endpoint, params);
		product.requestBatchProduct(new BatchProductCallback() {
			@Override
			public void onResponse(ProductResponse[] response, Throwable error) {
				if (error == null && response != null)
					callback.onResponse(response[0].cities, error);
				else
					callback.onResponse(null, error);
			}
		});
		return product;
	}

	/**
	 * Get the geocode for a given city name.
	 * @param cityName      Name of City to Search for
	 * @param callback Callback Method to Call when Response Returns
	 * @return RequestTextProduct, null if failure occurred
	 */
	public static RequestTextProduct requestGeocodeByCityName(String cityName, RequestCitiesCallback callback)
	{
		//Validate Parameters
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestGeocodeByCityName : Callback can't be null");
			return null;
		}
		if (cityName == null) {
			String error = "requestGeocodeByCityName : Name can't be null";
			Log.e("VelocityWeatherAPI", error);
			callback.onResponse(null, new Throwable(error));
			return null;
		}

		String endpoint = "reports/geocode/city.json";
		RequestParams params = new RequestParams();
		params.add("name", cityName);

		RequestTextProduct product = new RequestTextProduct(endpoint, params);
		product.requestProduct(new ProductCallback() {
			@Override
			public void onResponse(ProductResponse response, Throwable error) {
				if (error == null && response != null)
					callback.onResponse(response.cities, null);
				else {
					callback.onResponse(null, error);
				}
			}
		});
		return product;
	}

	/**
	 * Get the geocode based on the public facing IP address.
	 * @param callback Callback Method to Call when Response Returns
	 * @return RequestTextProduct, null if failure occurred
	 */
	public static RequestTextProduct requestGeocodeByIpAddress(RequestCitiesCallback callback)
	{
		//Validate Parameters
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestGeocodeByIpAddress : Callback can't be null");
			return null;
		}

		String endpoint = "reports/geocode/ipaddress.json";

		// This request sends no parameters; the server resolves the location itself.
		RequestTextProduct product = new RequestTextProduct(endpoint, null);
		product.requestProduct(new ProductCallback() {
			@Override
			public void onResponse(ProductResponse response, Throwable error) {
				if (error == null && response != null)
					callback.onResponse(response.cities, null);
				else {
					callback.onResponse(null, error);
				}
			}
		});
		return product;
	}

	/**
	 * Get the geocode for a given zip code.
	 * @param zipcode Zip Code to Request Geocode Information About
	 * @param callback Callback Method to Call when Response Returns
	 * @return RequestTextProduct, null if failure occurred
	 */
	public static RequestTextProduct requestGeocodeByZip(int zipcode, RequestCitiesCallback callback)
	{
		//Validate Parameter
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestGeocodeByZip : Callback can't be null");
			return null;
		}

		String endpoint = "reports/geocode/zip.json";

		RequestParams params = new RequestParams();
		// Sent as the plain decimal form of the int, without padding, so 501 is sent as "501".
		params.add("zip",String.valueOf(zipcode));

		RequestTextProduct product = new RequestTextProduct(endpoint, params);
		product.requestProduct(new ProductCallback() {
			@Override
			public void onResponse(ProductResponse response, Throwable error) {
				if (error == null && response != null)
					callback.onResponse(response.cities, null);
				else
					callback.onResponse(null, error);
			}
		});
		return product;
	}
	//endregion

	//region Maps
	public static RequestTextProduct requestUTCOffset(LatLng coordinate, Date date, RequestUTCOffsetCallback callback)
	{
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestUTCOffset : Callback can't be null");
			return null;
		}
		if (date == null) {
			final String message = "requestUTCOffset : stringDate == null || stringDate.isEmpty()";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable("requestUTCOffset : Date can't be null"));
			return null;
		}

		if (coordinate == null) {
			final String message = "requestUTCOffset : Coordinates can't be null";
			Log.e("VelocityWeatherAPI", message);
			callback.onResponse(null, new Throwable(message));
			return null;
		}

		final String endpoint = "reports/utcoffset/datetime";
		final RequestParams params = new RequestParams();
		// Five decimals in Locale.US, so -86.123456 is sent as "-86.12346".
		params.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
		params.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
		// Formatted with the shared "yyyy-MM-dd HH:mm:ss" pattern.
		params.put("utc", dateFormat.get().format(date));

		final RequestTextProduct product = new RequestTextProduct(endpoint, params);
		product.requestProduct(new ProductCallback() {
			@Override
			public void onResponse(ProductResponse response, Throwable error) {
				if (error == null && response != null)
					callback.onResponse(response.utcOffSet, null);
				else
					callback.onResponse(null, error);
			}
		});
		return product;
	}
	//endregion

}
