package com.bradanor.velocityweather.Core;

import android.util.Log;
import com.google.android.gms.maps.model.LatLng;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static entry points for report requests. Each method checks its arguments, builds a
 * RequestTextProduct, sends it and returns it, and the results arrive later through the callback.
 * A null callback is only logged, and null is returned. Other invalid arguments are reported to
 * the callback synchronously, before the method returns null, so the callback can fire before the
 * caller has the return value.
 */
public final class VelocityWeatherAPI {

	/* Formatter used to parse timestamps */
	private static final ThreadLocal<SimpleDateFormat>	dateFormat;

	static {
		// SimpleDateFormat holds mutable state while parsing and is not thread-safe, and response
		// callbacks may run on different threads, so each thread gets its own instance. The
		// pattern has whole seconds and a literal Z read as UTC. A timestamp that carries
		// milliseconds does not match it and throws ParseException.
		dateFormat = new ThreadLocal<SimpleDateFormat>() {

			@Override
			protected SimpleDateFormat initialValue() {
				SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
				df2.setTimeZone(TimeZone.getTimeZone("UTC"));
				return df2;
			}
		};
	}

	/****************************************
	 * Alerts *
	 ****************************************/

	/* Poly Alerts */
	/**
	 * <b>Builds and sends a request to get polygon alerts in the specified area.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If a corner is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param northWest North-west corner of the area.
	 * @param southEast South-east corner of the area.
	 * @param callback  Callback {@link VelocityWeatherAPI.RequestPolyAlertsCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestPolyAlerts(final LatLng northWest, final LatLng southEast,
	                                      final RequestPolyAlertsCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestPolyAlerts : Callback can't be null");
			return null;
		}

		if (northWest == null) {
			Log.e("VelocityWeatherAPI", "requestPolyAlerts : North-West coordinate can't be null");
			callback.onResponse(null, new Throwable("requestPolyAlerts : North-West coordinate can't be null"));
			return null;
		}
		if (southEast == null) {
			Log.e("VelocityWeatherAPI", "requestPolyAlerts : South-East coordinate can't be null");
			callback.onResponse(null, new Throwable("requestPolyAlerts : South-East coordinate can't be null"));
			return null;
		}

		/* If request spans the -180/180 line the API can't be called directly as the parameters don't make sense. We must detect the corner case and fall back to -180/180 instead */
		double lon2 = southEast.longitude;
		double lon1 = northWest.longitude;
		// When the west edge lies east of the east edge, the box crosses the ±180 line, and only
		// the wider of its two sides is requested. For example, nw 175 and se -150 give 30 > 5, so
		// w_lon becomes -179.999 and the box is -179.999..-150. With nw 150 and se -175 we get 5 <
		// 30, so e_lon becomes 179.999 and the box is 150..179.999. Results on the narrower side
		// are not requested. On a tie, such as 170/-170, the east edge moves. The 0.001 offset
		// keeps each bound just inside ±180. Latitudes are sent unchanged.
		if (northWest.longitude > southEast.longitude) {
			/* If closer to +180, fall back to -180, else fall back to +180 */
			if (Math.abs(-180.0 - southEast.longitude) > Math.abs(northWest.longitude - 180.0))
				lon1 = -180.0 + 1.0 * .001;
			else
				lon2 = 180.0 - 1.0 * .001;
		}

		final RequestParams params = new RequestParams();

		/* Set the bounds of the request */
		params.put("w_lon", Double.toString(lon1));
		params.put("e_lon", Double.toString(lon2));
		params.put("n_lat", Double.toString(northWest.latitude));
		params.put("s_lat", Double.toString(southEast.latitude));

		final RequestTextProduct request = new RequestTextProduct("reports/alert/poly/region.json", params);
		request.requestProduct(new TextProductRequestResultCallback() {

			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					List<PolyAlert> polyAlerts = new ArrayList<PolyAlert>();
					try {
						/* Get the list of poly alerts */
						PolyAlert alert;
						JSONObject json;
						JSONArray array = response.getJSONArrayTextProduct();
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								json = array.optJSONObject(i);
								if (json != null) {
									/* Parse the poly alert, add it to the list */
									alert = parsePolyAlert(json);
									if (alert != null) {
										polyAlerts.add(alert);
									}
								}
							}
						}
					} catch (Exception e) {
						// On a parse failure the callback gets a null list and the exception. On
						// success it gets a non-null list, empty when the body has no array,
						// together with whatever error the request itself reported.
						error = e;
						polyAlerts = null;
						e.printStackTrace();
					}
					// The response is released before the callback runs, so the callback only ever
					// sees the parsed objects. This line runs both after success and after a
					// caught parse failure.
					response.release();

					callback.onResponse(polyAlerts, error);
				}
			}
		});
		return request;
	}

	/**
	 * Parses a {@link PolyAlert} from a {@link JSONObject}
	 *
	 * @return The parsed {@link PolyAlert}, or <code>null</code> if the alert has no code.
	 */
	static
	PolyAlert parsePolyAlert(final JSONObject json) {
		PolyAlert.Builder builder;
		PolyAlert polyAlert = null;
		JSONArray array;
		JSONObject jsonObject;

		String code = json.optString("code");
		if (code != null) {

			/* Get the color associated with them */
			Integer color = Resources.alertColors.get(code);
			builder = PolyAlert.builder(color);

			/* Poly alert code and text */
			builder.code(json.optString("code"));
			builder.text(json.optString("text"));
			builder.type(json.optString("type"));
			try {
				// optString returns an empty string for a missing key, and that fails to parse. A
				// missing or malformed valid_end is logged and leaves validEnd unset, but the
				// alert is still built.
				builder.validEnd(dateFormat.get().parse(json.optString("valid_end")));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			/* Poly alert coordinates */
			jsonObject = json.optJSONObject("geometry");
			if (jsonObject != null) {
				array = jsonObject.optJSONArray("coordinates");
				if (array != null) {
					List<LatLng> coordinates = new ArrayList<LatLng>();
					for (int i = 0; i < array.length(); i++) {
						JSONArray coord = array.optJSONArray(i);
						if (coord != null) {
							// Points arrive as [lon, lat] pairs, hence index 1 for the latitude.
							// An entry that is not an array is skipped, and a missing number
							// becomes NaN.
							coordinates.add(new LatLng(coord.optDouble(1), coord.optDouble(0)));
						}
					}
					builder.points(coordinates);
				}
			}

			polyAlert = builder.build();
		}

		return polyAlert;
	}

	/* Other Alerts */
	/**
	 * <b>Builds and sends a request to get alerts of the given type at a coordinate.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If the coordinate or the type is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param type       Alert type, used in the request path.
	 * @param coordinate {@link LatLng}, used as the position where to return alerts.
	 * @param callback   Callback {@link VelocityWeatherAPI.RequestAlertsCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestAlerts(final String type, final LatLng coordinate,
	                                  final RequestAlertsCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestAlerts : Callback can't be null");
			return null;
		}

		if (coordinate == null) {
			Log.e("VelocityWeatherAPI", "requestAlerts : Coordinate can't be null");
			callback.onResponse(null, new Throwable("requestAlerts : Coordinate can't be null"));
			return null;
		}

		if (type == null) {
			Log.e("VelocityWeatherAPI", "requestAlerts : Type can't be null");
			callback.onResponse(null, new Throwable("requestAlerts : Type can't be null"));
			return null;
		}

		final RequestParams params = new RequestParams();

		/* Set the coordinate alerts are requested from */
		params.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
		params.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));

		// The type is inserted into the path as-is, so it has to be a single plain path segment.
		final RequestTextProduct request = new RequestTextProduct("reports/alert/" + type + "/point.json", params);
		request.requestProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					List<PointAlert> pointAlerts = new ArrayList<PointAlert>();

					try {
						/* Get the list of the point alerts */
						PointAlert pointAlert;
						JSONObject json;
						JSONArray array;
						array = response.getJSONArrayTextProduct();
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								json = array.optJSONObject(i);
								if (json != null) {
									/* Parse it */
									pointAlert = parsePointAlert(json, coordinate, false);
									if (pointAlert != null) {
										pointAlerts.add(pointAlert);
									}
								}
							}
						}
					} catch (Exception e) {
						error = e;
						pointAlerts = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(pointAlerts, error);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get "all-poly" alerts at a coordinate.</b>
	 *
	 * @param coordinate {@link LatLng}, used as the position where to return alerts.
	 * @param callback   Callback {@link VelocityWeatherAPI.RequestAlertsCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestAlerts(final LatLng coordinate,
	                                  final RequestAlertsCallback callback) {
		// A coordinate-only request asks for the "all-poly" alert type.
		return requestAlerts("all-poly", coordinate, callback);
	}

	/****************************************
	 * Buoys *
	 *****************************************/

	/**
	 * <b>Builds and sends a request to get buoys in the specified area.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If a corner is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param northWest North-west corner of the area.
	 * @param southEast South-east corner of the area.
	 * @param callback  Callback {@link VelocityWeatherAPI.RequestBuoysCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestBuoys(final LatLng northWest, final LatLng southEast,
	                                 final RequestBuoysCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestBuoys : Callback can't be null");
			return null;
		}

		if (northWest == null) {
			Log.e("VelocityWeatherAPI", "requestBuoys : North-West coordinate can't be null");
			callback.onResponse(null, new Throwable("requestBuoys : North-West coordinate can't be null"));
			return null;
		}
		if (southEast == null) {
			Log.e("VelocityWeatherAPI", "requestBuoys : South-East coordinate can't be null");
			callback.onResponse(null, new Throwable("requestBuoys : South-East coordinate can't be null"));
			return null;
		}

		/* If request spans the -180/180 line the API can't be called directly as the parameters don't make sense. We must detect the corner case and fall back to -180/180 instead */
		double lon2 = southEast.longitude;
		double lon1 = northWest.longitude;
		if (northWest.longitude > southEast.longitude) {
			/* If closer to +180, fall back to -180, else fall back to +180 */
			if (Math.abs(-180.0 - southEast.longitude) > Math.abs(northWest.longitude - 180.0))
				lon1 = -180.0 + 1.0 * .001;
			else
				lon2 = 180.0 - 1.0 * .001;
		}

		final RequestParams params = new RequestParams();

		/* Set the bounds of the request */
		params.put("w_lon", Double.toString(lon1));
		params.put("e_lon", Double.toString(lon2));
		params.put("n_lat", Double.toString(northWest.latitude));
		params.put("s_lat", Double.toString(southEast.latitude));

		final RequestTextProduct request = new RequestTextProduct("reports/buoy/region", params);
		request.requestBatchProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					List<Buoy> buoys = new ArrayList<Buoy>();
					try {
						/* Get the list of buoys */
						Buoy buoy;
						JSONObject json;
						JSONArray jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								json = jsonArray.optJSONObject(i);
								if (json != null) {
									/* Parse it */
									buoy = Buoy.buildBuoy(json);
									/* Add it to the list */
									if (buoy != null)
										buoys.add(buoy);
								}
							}
						}
					} catch (Exception e) {
						error = e;
						buoys = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(buoys, error);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get the {@link Buoy} of the specified buoy station.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If the station id is <code>null</code> or empty, the callback receives a Throwable and nothing is requested.
	 *
	 * @param stationId {@link String} containing the id of the requested buoy.
	 * @param callback  Callback {@link VelocityWeatherAPI.RequestBuoyCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestBuoy(final String stationId,
	                                final RequestBuoyCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestBuoy : Callback can't be null");
			return null;
		}

		if (stationId == null || stationId.isEmpty()) {
			Log.e("VelocityWeatherAPI", "requestBuoy : stationId == null || stationId.isEmpty()");
			callback.onResponse(null, new Throwable("requestBuoy : stationId == null || stationId.isEmpty()"));
			return null;
		}

		final RequestParams params = new RequestParams();

		// The station id is put into the path as-is; only null and empty ids are rejected.
		final RequestTextProduct request = new RequestTextProduct(String.format("reports/buoy/station/%s.json", stationId), params);
		request.requestProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					Buoy buoy = null;
					try {
						/* Get the buoy */
						JSONObject json;
						JSONArray jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							// Only the first element of the array is used, and any further ones
							// are ignored. An empty array leaves buoy null, with the request's
							// error passed through unchanged.
							json = jsonArray.optJSONObject(0);
							if (json != null) {
								/* Parse it */
								buoy = Buoy.buildBuoy(json);
							}
						}
					} catch (Exception e) {
						error = e;
						buoy = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(buoy, error);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get all {@link Buoy} in the world.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 *
	 * @param callback  Callback {@link VelocityWeatherAPI.RequestBuoysCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent. If <code>callback</code> is <code>null</code>,
	 * the returned reference is <code>null</code>.
	 */
	public static
	RequestTextProduct requestBuoys(final RequestBuoysCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestBuoys : Callback can't be null");
			return null;
		}

		final RequestParams params = new RequestParams();

		final RequestTextProduct request = new RequestTextProduct("reports/buoy/all", params);
		request.requestBatchProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					List<Buoy> buoys = new ArrayList<Buoy>();
					try {
						/* Get the list of buoys */
						Buoy buoy;
						JSONObject json;
						JSONArray jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								json = jsonArray.optJSONObject(i);
								if (json != null) {
									/* Parse it */
									buoy = Buoy.buildBuoy(json);
									/* Add it to the list */
									buoys.add(buoy);
								}
							}
						}
					} catch (Exception e) {
						error = e;
						buoys = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(buoys, error);
				}
			}
		});
		return request;
	}

	/****************************************
	 * Lightning Strikes *
	 *****************************************/

	/* Request */

	/**
	 * <b>Builds and sends a request to get the {@link LightningStrike} in the specified area and time range.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If a corner is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param northWest North-west corner of the area.
	 * @param southEast South-east corner of the area.
	 * @param timeFrom First {@link Date} of the range to download, or <code>null</code>.
	 * @param timeTo   End {@link Date} of the range to download, or <code>null</code>.
	 * @param callback Callback {@link VelocityWeatherAPI.RequestLightningStrikesCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestLightningStrikes(final LatLng northWest, final LatLng southEast,
	                                            final Date timeFrom, final Date timeTo,
	                                            final RequestLightningStrikesCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestLightningStrikes : Callback can't be null");
			return null;
		}

		if (northWest == null) {
			Log.e("VelocityWeatherAPI", "requestLightningStrikes : North-West coordinate can't be null");
			callback.onResponse(null, new Throwable("requestLightningStrikes : North-West coordinate can't be null"));
			return null;
		}
		if (southEast == null) {
			Log.e("VelocityWeatherAPI", "requestLightningStrikes : South-East coordinate can't be null");
			callback.onResponse(null, new Throwable("requestLightningStrikes : South-East coordinate can't be null"));
			return null;
		}

		/* If request spans the -180/180 line the API can't be called directly as the parameters don't make sense. We must detect the corner case and fall back to -180/180 instead */
		double lon2 = southEast.longitude;
		double lon1 = northWest.longitude;
		if (northWest.longitude > southEast.longitude) {
			/* If closer to +180, fall back to -180, else fall back to +180 */
			if (Math.abs(-180.0 - southEast.longitude) > Math.abs(northWest.longitude - 180.0))
				lon1 = -180.0 + 1.0 * .001;
			else
				lon2 = 180.0 - 1.0 * .001;
		}

		final RequestParams params = new RequestParams();

		/* Set the bounds of the request */
		params.put("w_lon", Double.toString(lon1));
		params.put("e_lon", Double.toString(lon2));
		params.put("n_lat", Double.toString(northWest.latitude));
		params.put("s_lat", Double.toString(southEast.latitude));

		/* Formatter for the time parameters */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US); /* Always use Locale.US */
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		/* Set each bound of the time range that is given */
		if (timeFrom != null)
			params.put("time_start", sdf.format(timeFrom));
		// Each bound is optional on its own, and an omitted bound is not sent at all.
		if (timeTo != null)
			params.put("time_end", sdf.format(timeTo));

		final RequestTextProduct request = new RequestTextProduct("reports/lightning/region.json", params);
		request.requestBatchProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					List<LightningStrike> lightningStrikes = new ArrayList<LightningStrike>();
					try {
						/* Get the list of the strikes, add them all to the list */
						JSONArray jsonArray = response.getJSONArrayTextProduct();
						// A body without an array yields an empty list rather than null.
						if (jsonArray != null)
							lightningStrikes.addAll(parseLightningStrikes(jsonArray));
					} catch (Exception e) {
						error = e;
						lightningStrikes = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(lightningStrikes, error);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get all {@link LightningStrike} in the world.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 *
	 * @param callback Callback {@link VelocityWeatherAPI.RequestLightningStrikesCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the callback is <code>null</code>.
	 */
	public static
	RequestTextProduct requestLightningStrikes(final RequestLightningStrikesCallback callback) {
		// World box. Its west edge, -180, is below its east edge, 179.999, so the wrap handling is
		// never triggered. The east edge equals the bound that the wrap fallback uses.
		return requestLightningStrikes(new LatLng(90.0, -180.0), new LatLng(-90.0, 180.0 - 1.0 * 0.001), null, null, callback);
	}

	/**
	 * <b>Builds and sends a request to get the {@link LightningStrike} in the specified area.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If a corner is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param northWest North-west corner of the area.
	 * @param southEast South-east corner of the area.
	 * @param callback  Callback {@link VelocityWeatherAPI.RequestLightningStrikesCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestLightningStrikes(final LatLng northWest, final LatLng southEast,
	                                            final RequestLightningStrikesCallback callback) {
		return requestLightningStrikes(northWest, southEast, null, null, callback);
	}

	/**
	 * <b>Builds and sends a request to get the count of {@link LightningStrike} in the specified area.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If a corner is <code>null</code>, the callback receives -1 and a Throwable, and nothing is requested.
	 *
	 * @param northWest North-west corner of the area.
	 * @param southEast South-east corner of the area.
	 * @param callback  Callback {@link VelocityWeatherAPI.RequestLightningStrikesCountCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestLightningStrikesCount(final LatLng northWest, final LatLng southEast,
	                                                 final RequestLightningStrikesCountCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestLightningStrikesCount : Callback can't be null");
			return null;
		}

		if (northWest == null) {
			Log.e("VelocityWeatherAPI", "requestLightningStrikesCount : North-West coordinate can't be null");
			callback.onResponse(-1, new Throwable("requestLightningStrikesCount : North-West coordinate can't be null"));
			return null;
		}
		if (southEast == null) {
			Log.e("VelocityWeatherAPI", "requestLightningStrikesCount : South-East coordinate can't be null");
			callback.onResponse(-1, new Throwable("requestLightningStrikesCount : South-East coordinate can't be null"));
			return null;
		}

		// The bounds are sent exactly as given. Unlike the other region requests, a box crossing
		// ±180 is not adjusted here, so w_lon can be greater than e_lon.
		final RequestParams params = new RequestParams();

		/* Set the bounds of the request */
		params.put("w_lon", Double.toString(northWest.longitude));
		params.put("e_lon", Double.toString(southEast.longitude));
		params.put("n_lat", Double.toString(northWest.latitude));
		params.put("s_lat", Double.toString(southEast.latitude));

		final RequestTextProduct request = new RequestTextProduct("reports/lightning/count/region.json", params);
		request.requestProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					// -1 stands for "no count". It is what the callback gets for invalid corners,
					// for a body without an array, and for a parse failure.
					int lightningStrikesCount = -1;
					try {
						/* Get the count of the strikes */
						JSONArray jsonArray;
						jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							// An empty array makes optJSONObject(0) return null, and the resulting
							// NullPointerException is caught, so the callback gets -1 with that
							// exception. A first object that lacks "count" yields 0, not -1.
							lightningStrikesCount = jsonArray.optJSONObject(0).optInt("count");
						}
					} catch (Exception e) {
						error = e;
						lightningStrikesCount = -1;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(lightningStrikesCount, error);
				}
			}
		});
		return request;
	}

	/**
	 * Parses a {@link List} of {@link LightningStrike} from a {@link JSONArray}
	 *
	 * @return The parsed {@link LightningStrike} {@link List}; entries without coordinates are skipped.
	 */
	static
	List<LightningStrike> parseLightningStrikes(final JSONArray jsonArray) {
		LightningStrike lightningStrike;
		JSONObject jsonObject;
		JSONArray coordinates;

		Date time;
		int intensity;
		List<LightningStrike> lightningStrikes = new ArrayList<LightningStrike>();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US); /* Always use Locale.US */
		// GMT and UTC have the same zero offset. This formatter is created per call and is never
		// shared between threads.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		/* For each json, parse it */
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject != null) {
				/* Get the strike coordinate */
				coordinates = jsonObject.optJSONArray("coordinates");
				// A strike without a coordinates array is skipped entirely.
				if (coordinates != null) {
					// Coordinates arrive as [lon, lat], so index 1 is the latitude.
					LightningStrike.Builder builder = LightningStrike.builder(new LatLng(coordinates.optDouble(1), coordinates.optDouble(0)));
					/* Get intensity & time of the strike, and create the object */
					intensity = jsonObject.optInt("intensity");
					builder.intensity(intensity);

					// An unparseable or missing time is dropped silently, and the strike is kept
					// without a date.
					try {
						time = sdf.parse(jsonObject.optString("time"));
						builder.date(time);
					} catch (ParseException e) {
					}
					lightningStrike = builder.build();
					lightningStrikes.add(lightningStrike);
				}
			}
		}

		return lightningStrikes;
	}

	/****************************************
	 * Ships *
	 ****************************************/

	/* Ships */
	/**
	 * <b>Builds and sends a request to get all {@link Ship} in the world.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 *
	 * @param callback  Callback {@link VelocityWeatherAPI.RequestShipsCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the callback is <code>null</code>.
	 */
	public static
	RequestTextProduct requestShips(final RequestShipsCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestShips : Callback can't be null.");
			return null;

		}

		final RequestParams params = new RequestParams();

		final RequestTextProduct request = new RequestTextProduct("reports/ship/all", params);
		request.requestBatchProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(final TextProductRequestResult response, final Throwable error) {
				if (callback != null) {
					List<Ship> ships = new ArrayList<Ship>();
					JSONObject json;
					Ship ship;
					JSONArray jsonArray;
					// The error parameter is final here, so it is copied. A parse failure is not
					// recorded into err: the callback then receives a null list alongside the
					// request's own error, which can itself be null.
					Throwable err = error;

					/* Parse all ships */
					try {
						jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								json = jsonArray.optJSONObject(i);
								if (json != null) {
									/* Parse it */
									ship = parseShip(json);
									if (ship != null)
										ships.add(ship);
								}
							}
						}
					} catch (Exception e) {
						ships = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(ships, err);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get all {@link Ship} in the specified area.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If a corner is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param northWest North-west corner of the area.
	 * @param southEast South-east corner of the area.
	 * @param callback  Callback {@link VelocityWeatherAPI.RequestShipsCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestShips(final LatLng northWest, final LatLng southEast,
	                                 final RequestShipsCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestShips : Callback can't be null.");
			return null;

		}

		if (northWest == null) {
			Log.e("VelocityWeatherAPI", "requestShips : North-West coordinate can't be null");
			callback.onResponse(null, new Throwable("requestShips : North-West coordinate can't be null"));
			return null;
		}
		if (southEast == null) {
			Log.e("VelocityWeatherAPI", "requestShips : South-East coordinate can't be null");
			callback.onResponse(null, new Throwable("requestShips : South-East coordinate can't be null"));
			return null;
		}

		/* If request spans the -180/180 line the API can't be called directly as the parameters don't make sense. We must detect the corner case and fall back to -180/180 instead */
		double lon2 = southEast.longitude;
		double lon1 = northWest.longitude;
		if (northWest.longitude > southEast.longitude) {
			/* If closer to +180, fall back to -180, else fall back to +180 */
			if (Math.abs(-180.0 - southEast.longitude) > Math.abs(northWest.longitude - 180.0))
				lon1 = -180.0 + 1.0 * .001;
			else
				lon2 = 180.0 - 1.0 * .001;
		}

		final RequestParams params = new RequestParams();

		/* Set the bounds of the request */
		params.put("w_lon", Double.toString(lon1));
		params.put("e_lon", Double.toString(lon2));
		params.put("n_lat", Double.toString(northWest.latitude));
		params.put("s_lat", Double.toString(southEast.latitude));

		final RequestTextProduct request = new RequestTextProduct("reports/ship/region", params);
		request.requestBatchProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(final TextProductRequestResult response, final Throwable error) {
				if (callback != null) {
					List<Ship> ships = new ArrayList<Ship>();
					JSONObject json;
					Ship ship;
					JSONArray jsonArray;
					Throwable err = error;

					/* Parse all ships */
					try {
						jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								json = jsonArray.optJSONObject(i);
								if (json != null) {
									/* Parse it */
									ship = parseShip(json);
									if (ship != null)
										ships.add(ship);
								}
							}
						}
					} catch (Exception e) {
						ships = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(ships, err);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get all {@link Ship} within a radius around the specified coordinate.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If the coordinate is <code>null</code> or the radius is &lt; 0, the callback receives a Throwable and nothing is requested.
	 *
	 * @param coordinate {@link LatLng} of the specified coordinate.
	 * @param radius     Radius around the specified coordinate, that must not be negative.
	 * @param callback   Callback {@link VelocityWeatherAPI.RequestShipsCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestShips(final LatLng coordinate, final float radius,
	                                 final RequestShipsCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestShips : Callback can't be null.");
			return null;

		}

		if (coordinate == null) {
			Log.e("VelocityWeatherAPI", "requestShips : Coordinate can't be null");
			callback.onResponse(null, new Throwable("requestShips : Coordinate can't be null"));
			return null;
		}

		// A radius of zero is accepted; only negative values are rejected.
		if (radius < 0.0f) {
			Log.e("VelocityWeatherAPI", "requestShips : Radius can't be < 0");
			callback.onResponse(null, new Throwable("requestShips : Radius can't be < 0"));
			return null;
		}

		final RequestParams params = new RequestParams();

		/* Put the coordinate */
		params.put("lat", Double.toString(coordinate.latitude));
		params.put("lon", Double.toString(coordinate.longitude));
		// The float radius is widened to double before formatting, so 0.1f is sent as
		// "0.10000000149011612".
		params.put("radius", Double.toString(radius));

		final RequestTextProduct request = new RequestTextProduct("reports/ship/radius", params);
		request.requestBatchProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(final TextProductRequestResult response, final Throwable error) {
				if (callback != null) {
					List<Ship> ships = new ArrayList<Ship>();
					JSONObject json;
					Ship ship;
					JSONArray jsonArray;
					Throwable err = error;

					/* Parse all ships */
					try {
						jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								json = jsonArray.optJSONObject(i);
								if (json != null) {
									/* Parse it */
									ship = parseShip(json);
									if (ship != null)
										ships.add(ship);
								}
							}
						}
					} catch (Exception e) {
						ships = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(ships, err);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get the nearest {@link Ship} from the specified coordinate.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If the coordinate is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param coordinate {@link LatLng} of the specified coordinate.
	 * @param callback   Callback {@link VelocityWeatherAPI.RequestShipCallback} that will be called, and contains the request results.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestShip(final LatLng coordinate,
	                                final RequestShipCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestShip : Callback can't be null");
			return null;

		}

		if (coordinate == null) {
			Log.e("VelocityWeatherAPI", "requestShip : Coordinate can't be null");
			callback.onResponse(null, new Throwable("requestShip : Coordinate can't be null"));
			return null;
		}

		final RequestParams params = new RequestParams();

		/* Set the coordinate */
		params.put("lat", Double.toString(coordinate.latitude));
		params.put("lon", Double.toString(coordinate.longitude));

		final RequestTextProduct request = new RequestTextProduct("reports/ship/nearest", params);
		request.requestProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(final TextProductRequestResult response, final Throwable error) {
				if (callback != null) {
					Ship ship = null;
					Throwable err = error;

					/* Parse the ship */
					try {
						// The nearest request returns a single object, not an array. A null or
						// unparseable body gives a null ship, and err is left as the request
						// reported it.
						ship = parseShip(response.getJSONObjectTextProduct());
					} catch (Exception e) {
						ship = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(ship, err);
				}
			}
		});
		return request;
	}

	/**
	 * Parses a {@link Ship} from a {@link JSONObject}
	 *
	 * @return The parsed {@link Ship}, or <code>null</code> if the station or its coordinates are missing.
	 */
	static
	Ship parseShip(final JSONObject json) {
		Ship ship = null;
		Ship.Builder builder;
		JSONObject object;
		JSONArray coordinates;

		/* Get the coordinate of the ship */
		if ((object = json.optJSONObject("station")) != null && (coordinates = object.optJSONArray("coordinates")) != null) {
			builder = Ship.builder(new LatLng(coordinates.optDouble(1), coordinates.optDouble(0)));
			// The null default lets a missing issuetime skip parsing rather than fail on an empty
			// string. A malformed value is logged and leaves the issue time unset.
			String time = json.optString("issuetime", null);
			if (time != null) { /* Set the issue time of the ship */
				try {
					Date date = dateFormat.get().parse(time);
					builder.issueTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			/* Parse every infos about current elements */
			if ((object = json.optJSONObject("temperature")) != null) {
				// Missing numbers become NaN through optDouble, and missing units become null.
				builder.temperature(DataValue.build(object.optDouble("value"), object.optString("units", null)));
				// Dew point has no units field of its own and reuses the temperature units.
				builder.dewPoint(DataValue.build(object.optDouble("dew_point"), object.optString("units", null)));
			}
			if ((object = json.optJSONObject("pressure")) != null) {
				builder.pressure(DataValue.build(object.optDouble("value"), object.optString("units", null)));
				// Tendency is stored as a bare number, without units.
				builder.pressureTendency(object.optDouble("tendency"));
			}
			if ((object = json.optJSONObject("wind")) != null) {
				builder.windSpeed(DataValue.build(object.optDouble("speed"), object.optString("speed_units", null)));
				builder.windDirection(DataValue.build(object.optDouble("dir"), object.optString("dir_units", null)));
			}
			if ((object = json.optJSONObject("wave")) != null) {
				builder.waveHeight(DataValue.build(object.optDouble("height"), object.optString("units", null)));
				// The height is read before object is reassigned to the nested dom_period.
				// Reversing these two steps would read the height from the wrong object.
				object = object.optJSONObject("dom_period");
				if (object != null)
					builder.waveDomPeriod(DataValue.build(object.optDouble("value"), object.optString("units", null)));
			}
			if ((object = json.optJSONObject("water_temperature")) != null) {
				builder.waterTemperature(DataValue.build(object.optDouble("value"), object.optString("units", null)));
			}
			if ((object = json.optJSONObject("visibility")) != null) {
				builder.visibility(DataValue.build(object.optDouble("value"), object.optString("units", null)));
			}

			ship = builder.build();
		}

		return ship;
	}

	/****************************************
	 * CWOP *
	 ****************************************/

	/**
	 * <b>Builds and sends a request to get the nearest CWOP station from the specified coordinate.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If the coordinate is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param coordinate {@link LatLng} of the specified coordinate.
	 * @param callback   Callback {@link VelocityWeatherAPI.RequestCWOPCallback} that will be called, and contains the request result.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestCWOP(final LatLng coordinate,
	                                final RequestCWOPCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestCWOP : Callback can't be null");
			return null;
		}

		if (coordinate == null) {
			Log.e("VelocityWeatherAPI", "requestCWOP : Coordinate can't be null");
			callback.onResponse(null, new Throwable("requestCWOP : Coordinate can't be null"));
			return null;
		}

		final RequestParams params = new RequestParams();

		/* Set the coordinate */
		params.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
		params.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));

		final RequestTextProduct request = new RequestTextProduct("reports/cwop/nearest.json", params);
		request.requestProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					CWOPStation cwopStation = null;
					try {
						/* Get the nearest cwop station */
						JSONObject jsonObject;
						jsonObject = response.getJSONObjectTextProduct();
						// A body without an object gives a null station, together with the
						// request's own error.
						if (jsonObject != null)
							cwopStation = CWOPStation.buildCWOPStation(jsonObject);
					} catch (Exception e) {
						error = e;
						cwopStation = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(cwopStation, error);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get the specified CWOP station.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If the station name is <code>null</code> or empty, the callback receives a Throwable and nothing is requested.
	 *
	 * @param station  Name of the CWOP station.
	 * @param callback Callback {@link VelocityWeatherAPI.RequestCWOPCallback} that will be called, and contains the request result.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestCWOP(final String station,
	                                final RequestCWOPCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestCWOP : Callback can't be null");
			return null;
		}

		if (station == null || station.isEmpty()) {
			Log.e("VelocityWeatherAPI", "requestCWOP : station == null || station.isEmpty()");
			callback.onResponse(null, new Throwable("requestCWOP : station == null || station.isEmpty()"));
			return null;
		}

		// The station name goes into the path unchanged, and no query parameters are sent.
		final RequestTextProduct request = new RequestTextProduct(String.format("reports/cwop/station/%s.json", station), null);
		request.requestProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					CWOPStation cwopStation = null;
					try {
						/* Get the cwop station */
						cwopStation = CWOPStation.buildCWOPStation(response.getJSONObjectTextProduct());
					} catch (Exception e) {
						error = e;
						cwopStation = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(cwopStation, error);
				}
			}
		});
		return request;
	}

	/**
	 * <b>Builds and sends a request to get all CWOP stations within a radius around the specified coordinate.</b>
	 * <br/>
	 * <br/>
	 * If the callback is <code>null</code>, nothing is requested.
	 * If the coordinate is <code>null</code>, the callback receives a Throwable and nothing is requested.
	 *
	 * @param coordinate {@link LatLng} of the specified coordinate.
	 * @param radius     Radius of the circle around the coordinate to get stations from. The absolute value will be used.
	 * @param callback   Callback {@link VelocityWeatherAPI.RequestCWOPCallback} that will be called, and contains the request result.
	 *
	 * @return The {@link RequestTextProduct} that was sent, or <code>null</code> if the arguments are invalid.
	 */
	public static
	RequestTextProduct requestCWOP(final LatLng coordinate, final float radius,
	                                final RequestCWOPCallback callback) {
		if (callback == null) {
			Log.e("VelocityWeatherAPI", "requestCWOP : Callback can't be null");
			return null;
		}

		if (coordinate == null) {
			Log.e("VelocityWeatherAPI", "requestCWOP : Coordinate can't be null");
			callback.onResponse(null, new Throwable("requestCWOP : Coordinate can't be null"));
			return null;
		}

		final RequestParams params = new RequestParams();

		/* Set the coordinate */
		params.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
		params.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
		/* Set the radius, positive only */
		params.put("radius", String.format(Locale.US, "%.5f", Math.abs(radius)));

		final RequestTextProduct request = new RequestTextProduct("reports/cwop/radius.json", params);
		request.requestProduct(new TextProductRequestResultCallback() {
			@Override
			public void onResponse(TextProductRequestResult response, Throwable error) {
				if (callback != null) {
					List<CWOPStation> cwopStations = new ArrayList<CWOPStation>();
					try {
						/* Get all cwop stations and add them to the list*/
						JSONArray jsonArray;
						jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// Non-object entries come through optJSONObject as null. Only
								// non-null stations are kept.
								final CWOPStation cwopStation = CWOPStation.buildCWOPStation(jsonArray.optJSONObject(i));
								if (cwopStation != null)
									cwopStations.add(cwopStation);
							}
						}
					} catch (Exception e) {
						error = e;
						cwopStations = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(cwopStations, error);
				}
			}
		});
		return request;
	}
}
