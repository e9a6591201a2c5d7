package com.bradanor.velocityweather.Core;
import android.text.TextUtils;
import android.util.Log;
import com.google.android.gms.maps.model.LatLng;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * These are static entry points for the weather text services. Each method validates its
 * arguments, builds the request parameters, starts the request and returns it. Results, or the
 * first error, arrive through the given callback. JSON responses are turned into model objects by
 * the package-private parse methods here.
 */
public final class VelocityWeatherAPI {

    // Per-thread formatter for API timestamps, since SimpleDateFormat is not thread-safe
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // The pattern writes and reads 'Z' as a literal character rather than a zone, so the
            // formatter must be fixed to UTC. Without this, device-local time would be sent and
            // parsed as if it were UTC.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }
    };

    private static final String TAG = "VelocityWeatherAPI";

    /**
     * Returns a list of local storm reports for the specified time window.
     *
     * @param timeStart the starting time in which to request reports or null
     * @param timeEnd the ending time in which to request reports or null
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestLocalStormReports(Date timeStart, Date timeEnd, final RequestLocalStormReportsCallback cb) {
        // The validation contract is the same for every request method here. A null callback is
        // only logged, and null is returned with nothing delivered. Any other invalid argument is
        // reported through the callback on the calling thread before null is returned.
        if (cb == null) {
            Log.e(TAG, "requestLocalStormReports : Callback can't be null");
            return null;
        }

        RequestParams params = new RequestParams();

        // This local formatter hides the static per-thread field inside this method. It uses the
        // same pattern and zone, so output matches what the parsers expect.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (timeStart != null) {
            params.put("time_start", dateFormat.format(timeStart));
        }

        if (timeEnd != null) {
            params.put("time_end", dateFormat.format(timeEnd));
        }

        RequestTextProduct request = new RequestTextProduct("reports/lsr/all", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    // Entries the parser rejects are dropped, so on success the callback always
                    // gets a non-null list. That list may be shorter than the response or empty.
                    ArrayList<LocalStormReport> reports = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        LocalStormReport report = parseLocalStormReport(object);
                        if (report != null) {
                            reports.add(report);
                        }
                    }
                    cb.onResponse(reports, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of local storm reports.
     *
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestLocalStormReports(final RequestLocalStormReportsCallback cb) {
        // The casts are needed because a bare (null, null, cb) would match both this overload and
        // the LatLng one and would not compile. The casts pick the time-window overload, so no
        // time parameters are sent.
        return requestLocalStormReports((Date) null, (Date) null, cb);
    }

    /**
     * Returns a list of local storm reports within the requested bounding box for the specified time window.
     *
     * @param northWest the north-west coordinate bounding box
     * @param southEast the south-east coordinate bounding box
     * @param timeStart the start time in which to request reports or null
     * @param timeEnd the end time in which to request reports or null
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestLocalStormReports(LatLng northWest, LatLng southEast,
                                                              Date timeStart, Date timeEnd,
                                                              final RequestLocalStormReportsCallback cb) {
        // The checks run in this order: callback, then northWest, then southEast. Only the first
        // failure is reported.
        if (cb == null) {
            Log.e(TAG, "requestLocalStormReports : Callback can't be null.");
            return null;
        } else if (northWest == null) {
            Log.e(TAG, "requestLocalStormReports : North-West coordinate can't be null");
            cb.onResponse(null, new Throwable("requestLocalStormReports : North-West coordinate can't be null"));
            return null;
        } else if (southEast == null) {
            Log.e(TAG, "requestLocalStormReports : South-East coordinate can't be null");
            cb.onResponse(null, new Throwable("requestLocalStormReports : South-East coordinate can't be null"));
            return null;
        }

        double east = southEast.longitude;
        double west = northWest.longitude;

        // Box crosses the antimeridian: clamp the side that lies closer to it
        if (northWest.longitude > southEast.longitude) {
            // The two pieces of a box that crosses the antimeridian are compared, and only the
            // larger one is requested. For example, with northWest at 170 and southEast at -175,
            // the east piece is |170 - 180| = 10 degrees and the west piece is |-180 - (-175)| = 5
            // degrees. Since 5 > 10 is false, east becomes 179.999 and the box sent is
            // 170..179.999. Reports in the dropped piece are not returned. On a tie, the east side
            // is the one clamped.
            if (Math.abs(-180.0 - southEast.longitude) > Math.abs(northWest.longitude - 180.0)) {
                west = -179.999;
            } else {
                east = 179.999;
            }
        }

        RequestParams params = new RequestParams();
        params.put("w_lon", Double.toString(west));
        params.put("e_lon", Double.toString(east));
        params.put("n_lat", Double.toString(northWest.latitude));
        params.put("s_lat", Double.toString(southEast.latitude));

        // This local formatter hides the static per-thread field. It has the same pattern and UTC
        // zone as that field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (timeStart != null) {
            params.put("time_start", dateFormat.format(timeStart));
        }

        if (timeEnd != null) {
            params.put("time_end", dateFormat.format(timeEnd));
        }

        RequestTextProduct request = new RequestTextProduct("reports/lsr/region", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    // Unparseable entries are dropped. Success always delivers a non-null,
                    // possibly empty list.
                    ArrayList<LocalStormReport> reports = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        LocalStormReport report = parseLocalStormReport(object);
                        if (report != null) {
                            reports.add(report);
                        }
                    }
                    cb.onResponse(reports, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of local storm reports within the requested bounding box.
     *
     * @param northWest the north-west coordinate bounding box
     * @param southEast the south-east coordinate bounding box
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestLocalStormReports(LatLng northWest, LatLng southEast,
                                                              final RequestLocalStormReportsCallback cb) {
        return requestLocalStormReports(northWest, southEast, null, null, cb);
    }

    /**
     * Returns null when location, report, its coordinates, or its type is absent, and the request
     * callbacks skip such entries. Every other field is optional and stays null when missing.
     */
    static LocalStormReport parseLocalStormReport(JSONObject data) {

        JSONObject locationObject = data.optJSONObject("location");
        JSONObject reportObject   = data.optJSONObject("report");

        if (locationObject == null || reportObject == null) {
            return null;
        }

        JSONArray coordinates = locationObject.optJSONArray("coordinates");
        String    reportType  = reportObject.optString("type", null);

        if (coordinates == null || reportType == null) {
            return null;
        }

        // The coordinates array is in longitude, latitude order, so index 1 is the latitude. A
        // missing element becomes NaN, and the report is kept.
        LatLng reportLocation  = new LatLng(coordinates.optDouble(1), coordinates.optDouble(0));
        LocalStormReport.Builder builder = LocalStormReport.builder(reportLocation, reportType);

        builder.source(reportObject.optString("source", null));
        builder.magnitude(reportObject.optString("magnitude", null));
        builder.nwsOffice(reportObject.optString("nws_office", null));
        builder.text(reportObject.optString("text", null));
        builder.county(locationObject.optString("county", null));
        builder.city(locationObject.optString("city", null));
        builder.state(locationObject.optString("state", null));

        try {
            // Parsed with the shared per-thread formatter, so the time is read as UTC. A missing
            // or malformed value throws here and the report is still built.
            builder.issueTime(dateFormat.get().parse(data.optString("issuetime")));
        } catch (ParseException e) {
            // An unparseable issue time is left unset.
        }

        return builder.build();
    }

    /**
     * Returns the current METAR that is nearest to the requested coordinate.
     *
     * @param coordinate the coordinate in which to search for the current METAR
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestMETAR(LatLng coordinate, final RequestMetarCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestMETAR : Callback can't be null");
            return null;
        }

        if (coordinate == null) {
            Log.e(TAG, "requestMETAR : Coordinate can't be null");
            cb.onResponse(null, new Throwable("requestMETAR : Coordinate can't be null"));
            return null;
        }

        RequestParams params = new RequestParams();
        // Locale.US keeps a period as the decimal separator whatever the device locale is. Five
        // decimals are kept, so -97.123456 is sent as -97.12346.
        params.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        params.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        // These search limits are fixed for every nearest-station request and cannot be set by the
        // caller.
        params.put("within_radius", "500");
        params.put("max_age", "360");

        RequestTextProduct request = new RequestTextProduct("reports/metar/nearest.json", params);
        request.requestProduct(new RequestProductCallback() {
            @Override
            public void onResponse(String product, Throwable error) {
                // The METAR text is passed back unparsed.
                if (error != null) {
                    cb.onResponse(null, error);
                } else {
                    cb.onResponse(product, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns the current METAR within the radius around the requested coordinate.
     *
     * @param coordinate the coordinate in which to search for the current METAR
     * @param radius the radius around the coordinate in which to search for the current METAR
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestMETAR(LatLng coordinate, float radius, final RequestMetarCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestMETAR : Callback can't be null");
            return null;
        }

        if (coordinate == null) {
            Log.e(TAG, "requestMETAR : Coordinate can't be null");
            cb.onResponse(null, new Throwable("requestMETAR : Coordinate can't be null"));
            return null;
        }

        RequestParams params = new RequestParams();
        params.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
        params.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
        // A negative radius is sent as its magnitude instead of being rejected. For example, -25
        // is sent as 25.00000.
        params.put("radius", String.format(Locale.US, "%.5f", Math.abs(radius)));

        RequestTextProduct request = new RequestTextProduct("reports/metar/radius.json", params);
        request.requestProduct(new RequestProductCallback() {
            @Override
            public void onResponse(String product, Throwable error) {
                if (error != null) {
                    cb.onResponse(null, error);
                } else {
                    cb.onResponse(product, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns the current METAR for the requested station.
     *
     * @param station the station identifier in which to search for the current METAR
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestMETAR(String station, final RequestMetarCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestMETAR : Callback can't be null");
            return null;
        }

        // Only null and empty are rejected. Whitespace or other characters pass through.
        if (station == null || station.isEmpty()) {
            Log.e(TAG, "requestMETAR : station == null || station.isEmpty()");
            cb.onResponse(null, new Throwable("requestMETAR : station == null || station.isEmpty()"));
            return null;
        }

        // The station goes into the path exactly as given. Only null and empty values are rejected
        // above.
        RequestTextProduct request = new RequestTextProduct(String.format("reports/metar/station/%s.json", station), null);
        request.requestProduct(new RequestProductCallback() {
            @Override
            public void onResponse(String product, Throwable error) {
                if (error != null) {
                    cb.onResponse(null, error);
                } else {
                    cb.onResponse(product, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of earthquakes.
     *
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestEarthquakes(final RequestEarthquakesCallback cb) {
        // -1 means no max_age parameter is sent. Any value of 0 or less behaves the same.
        return requestEarthquakes(-1, cb);
    }

    /**
     * Returns a list of earthquakes.
     *
     * @param maxAgeMins the maximum age of returned earthquakes, or a value of 0 or less for no limit
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestEarthquakes(int maxAgeMins, final RequestEarthquakesCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestEarthquakes : Callback can't be null");
            return null;
        }

        RequestParams params = new RequestParams();
        // min_magnitude 0 is sent on every earthquake request so no magnitude filter applies.
        params.put("min_magnitude", "0");
        // max_age is added only for a positive age. Zero and negative values mean no age limit.
        if (maxAgeMins > 0) {
            params.put("max_age", maxAgeMins);
        }

        RequestTextProduct request = new RequestTextProduct("reports/earthquake/all", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    // Entries are dropped only if parseEarthquake returns null. Success always
                    // delivers a non-null list.
                    ArrayList<Earthquake> earthquakes = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        Earthquake earthquake = parseEarthquake(object);
                        if (earthquake != null) {
                            earthquakes.add(earthquake);
                        }
                    }
                    cb.onResponse(earthquakes, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of earthquakes within the provided bounding box.
     *
     * @param northWest the north-west coordinate bounding box
     * @param southEast the south-east coordinate bounding box
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestEarthquakes(LatLng northWest, LatLng southEast, final RequestEarthquakesCallback cb) {
        return requestEarthquakes(northWest, southEast, -1, cb);
    }

    /**
     * Returns a list of earthquakes within the provided bounding box.
     *
     * @param northWest the north-west coordinate bounding box
     * @param southEast the south-east coordinate bounding box
     * @param maxAgeMins the maximum age of returned earthquakes, or a value of 0 or less for no limit
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestEarthquakes(LatLng northWest, LatLng southEast, int maxAgeMins, final RequestEarthquakesCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestEarthquakes : Callback can't be null.");
            return null;
        } else if (northWest == null) {
            Log.e(TAG, "requestEarthquakes : North-West coordinate can't be null");
            cb.onResponse(null, new Throwable("requestEarthquakes : North-West coordinate can't be null"));
            return null;
        } else if (southEast == null) {
            Log.e(TAG, "requestEarthquakes : South-East coordinate can't be null");
            cb.onResponse(null, new Throwable("requestEarthquakes : South-East coordinate can't be null"));
            return null;
        }

        double east = southEast.longitude;
        double west = northWest.longitude;

        // Box crosses the antimeridian: clamp the side that lies closer to it
        if (northWest.longitude > southEast.longitude) {
            // Same clamp as the local storm report region request: only the wider piece of an
            // antimeridian-crossing box is requested. For example, northWest 170 and southEast
            // -175 becomes 170..179.999.
            if (Math.abs(-180.0 - southEast.longitude) > Math.abs(northWest.longitude - 180.0)) {
                west = -179.999;
            } else {
                east = 179.999;
            }
        }

        RequestParams params = new RequestParams();
        params.put("w_lon", Double.toString(west));
        params.put("e_lon", Double.toString(east));
        params.put("n_lat", Double.toString(northWest.latitude));
        params.put("s_lat", Double.toString(southEast.latitude));
        params.put("min_magnitude", "0");
        if (maxAgeMins > 0) {
            params.put("max_age", maxAgeMins);
        }

        RequestTextProduct request = new RequestTextProduct("reports/earthquake/region", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<Earthquake> earthquakes = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        Earthquake earthquake = parseEarthquake(object);
                        if (earthquake != null) {
                            earthquakes.add(earthquake);
                        }
                    }
                    cb.onResponse(earthquakes, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of earthquakes within the provided radius.
     *
     * @param coordinate the coordinate in which to search for earthquakes
     * @param radius the radius around the coordinate at which to search for earthquakes
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestEarthquakes(LatLng coordinate, float radius, final RequestEarthquakesCallback cb) {
        return requestEarthquakes(coordinate, radius, -1, cb);
    }

    /**
     * Returns a list of earthquakes within the provided radius.
     *
     * @param coordinate the coordinate in which to search for earthquakes
     * @param radius the radius around the coordinate at which to search for earthquakes
     * @param maxAgeMins the maximum age of returned earthquakes, or a value of 0 or less for no limit
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestEarthquakes(LatLng coordinate, float radius, int maxAgeMins, final RequestEarthquakesCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestEarthquakes : Callback can't be null.");
            return null;
        } else if (coordinate == null) {
            Log.e(TAG, "requestEarthquakes : Coordinate can't be null");
            cb.onResponse(null, new Throwable("requestEarthquakes : Coordinate can't be null"));
            return null;
        } else if (radius < 0) {
            Log.e(TAG, "requestEarthquakes : Radius can't be < 0");
            cb.onResponse(null, new Throwable("requestEarthquakes : Radius can't be < 0"));
            return null;
        }

        RequestParams params = new RequestParams();
        params.put("lat", Double.toString(coordinate.latitude));
        params.put("lon", Double.toString(coordinate.longitude));
        // The float radius is widened to double before it is formatted, so 1.1f is sent as
        // 1.100000023841858. A radius of 0 is accepted.
        params.put("radius", Double.toString(radius));
        params.put("min_magnitude", "0");
        if (maxAgeMins > 0) {
            params.put("max_age", maxAgeMins);
        }

        RequestTextProduct request = new RequestTextProduct("reports/earthquake/radius", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<Earthquake> earthquakes = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        Earthquake earthquake = parseEarthquake(object);
                        if (earthquake != null) {
                            earthquakes.add(earthquake);
                        }
                    }
                    cb.onResponse(earthquakes, null);
                }
            }
        });

        return request;
    }

    /**
     * Unlike parseLocalStormReport, this requires no field. Absent coordinates, depth or magnitude
     * simply stay unset on the builder.
     */
    static Earthquake parseEarthquake(JSONObject data) {
        Earthquake.Builder builder = Earthquake.builder();
        builder.identifier(data.optString("id", null));

        try {
            // A missing or malformed issuetime throws ParseException, and the earthquake is still
            // built.
            builder.issueTime(dateFormat.get().parse(data.optString("issuetime")));
        } catch (ParseException e) {
            // An unparseable issue time is left unset.
        }

        JSONArray coords = data.optJSONArray("coordinates");
        if (coords != null) {
            // The array is in longitude, latitude order, so index 1 is the latitude. Missing
            // elements become NaN.
            builder.coordinate(new LatLng(coords.optDouble(1), coords.optDouble(0)));
        }

        JSONObject depth = data.optJSONObject("depth");
        if (depth != null) {
            // A missing value becomes NaN, which is passed through to DataValue rather than
            // skipping depth.
            builder.depth(DataValue.build(depth.optDouble("value"), depth.optString("units")));
        }

        JSONObject magnitude = data.optJSONObject("magnitude");
        if (magnitude != null) {
            // As with depth, a missing value becomes NaN and is still passed through.
            builder.magnitude(DataValue.build(magnitude.optDouble("value"), magnitude.optString("units")));
        }

        return builder.build();
    }

    /**
     * Returns the value of the product at the requested coordinate for the given product instance.
     *
     * @param productCode the product code
     * @param productConfig the product configuration
     * @param instance the {@link ProductInstance} whose time is queried
     * @param coordinate the coordinate in which to return the product value
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestPointQuery(String productCode, String productConfig,
                                                          ProductInstance instance, LatLng coordinate,
                                                          final RequestPointQueryCallback cb) {
        // instance.time goes into the product instance path segment as is, and no valid_time is
        // sent. instance is dereferenced before any check runs.
        return requestPointQuery(productCode, productConfig, instance.time, null, coordinate, cb);
    }

    /**
     * Returns the product value at the requested time and coordinate.
     *
     * @param productCode the product code
     * @param productConfig the product configuration
     * @param forecastValidTime the product time in which to return the product value
     * @param coordinate the coordinate in which to return the product value
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestPointQuery(String productCode, String productConfig,
                                                       Date forecastValidTime, LatLng coordinate,
                                                       final RequestPointQueryCallback cb) {

        // The formatted time fills the product instance slot of the path, not valid_time. The
        // five-argument overload sends no valid_time. forecastValidTime must not be null, because
        // it is formatted before any validation runs.
        String requestInstance = dateFormat.get().format(forecastValidTime);
        return requestPointQuery(productCode, productConfig, requestInstance, null, coordinate, cb);
    }

    /**
     * Returns the product value at the requested coordinate.
     *
     * @param productCode the product code
     * @param productConfig the product configuration
     * @param productInstanceTime the product creation time in which to pull the product value
     * @param forecastValidTime the forecast time at which to return the product value or null
     * @param coordinate the coordinate in which to return the product value
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestPointQuery(String productCode, String productConfig,
                                                          String productInstanceTime, String forecastValidTime,
                                                          LatLng coordinate, final RequestPointQueryCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestPointQuery : Callback can't be null");
            return null;
        }

        // TextUtils.isEmpty treats null and empty alike for each required string.
        if (TextUtils.isEmpty(productCode)) {
            Log.e(TAG, "requestPointQuery : TextUtils.isEmpty(productCode)");
            cb.onResponse(null, new Throwable("requestPointQuery : TextUtils.isEmpty(productCode)"));
            return null;
        }

        if (TextUtils.isEmpty(productConfig)) {
            Log.e(TAG, "requestPointQuery : TextUtils.isEmpty(productConfig)");
            cb.onResponse(null, new Throwable("requestPointQuery : TextUtils.isEmpty(productConfig)"));
            return null;
        }

        if (TextUtils.isEmpty(productInstanceTime)) {
            Log.e(TAG, "requestPointQuery : TextUtils.isEmpty(time)");
            cb.onResponse(null, new Throwable("requestPointQuery : TextUtils.isEmpty(time)"));
            return null;
        }

        if (coordinate == null) {
            Log.e(TAG, "requestPointQuery : Coordinate can't be null");
            cb.onResponse(null, new Throwable("requestPointQuery : Coordinate can't be null"));
            return null;
        }

        RequestParams params = new RequestParams();
        params.add("lat", Double.toString(coordinate.latitude));
        params.add("lon", Double.toString(coordinate.longitude));

        // valid_time is optional. Null and empty both leave it out of the request.
        if (!TextUtils.isEmpty(forecastValidTime)) {
            params.add("valid_time", forecastValidTime);
        }

        // This copy is final so the anonymous callback can read it. It is handed back on every
        // outcome so callers can tell which product a response belongs to.
        final String requestProductCode = productCode;
        // The path has the form point/{code}/{config}/{instance time}.json. The coordinate and the
        // optional valid time travel as parameters.
        String requestUrl = String.format("point/%s/%s/%s.json", productCode, productConfig, productInstanceTime);
        RequestTextProduct requestTextProduct = new RequestTextProduct(requestUrl, params);
        requestTextProduct.requestProduct(new RequestProductCallback() {
            @Override
            public void onResponse(String text, Throwable error) {
                if (error != null) {
                    cb.onResponse(requestProductCode, null, error);
                    return;
                }

                // A malformed body or a rejection by PointQueryData.fromJson is reported as an
                // error with the exception text. It never escapes the callback.
                try {
                    PointQueryData productData = PointQueryData.fromJson(new JSONObject(text));
                    cb.onResponse(requestProductCode, productData, null);
                } catch (Exception e) {
                    cb.onResponse(requestProductCode, null, new Throwable("Error parsing product: " + e.toString()));
                }
            }
        });

        return requestTextProduct;
    }

    /**
     * Returns a list of shear markers.
     *
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestShearMarkers(final RequestShearMarkersCallback cb) {
        // Passing a null start time sends no from parameter.
        return requestShearMarkers(null, cb);
    }

    /**
     * Returns a list of shear markers.
     *
     * @param startTime the start time in which to return shear markers or null
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestShearMarkers(Date startTime, final RequestShearMarkersCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestShearMarkers : Callback can't be null");
            return null;
        }

        RequestParams params = new RequestParams();
        if (startTime != null) {
            // This request uses hour precision only, so minutes and seconds are dropped. A start
            // time of 14:37:12 UTC is sent as hour 14 followed by the literal Z.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            params.put("from", timeFormat.format(startTime));
        }

        RequestTextProduct request = new RequestTextProduct("reports/shear_marker/all", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<ShearMarker> markers = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        ShearMarker marker = parseShearMarker(object);
                        if (marker != null) {
                            markers.add(marker);
                        }
                    }
                    cb.onResponse(markers, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of shear marker instances.
     *
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestShearMarkerInstances(final RequestShearMarkerInstancesCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestShearMarkerInstances : Callback can't be null");
            return null;
        }

        // This endpoint takes no parameters.
        RequestTextProduct request = new RequestTextProduct("reports/shear_marker/instances", null);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<ShearMarkerInstance> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        ShearMarkerInstance instance = parseShearMarkerInstance(object);
                        if (instance != null) {
                            list.add(instance);
                        }
                    }
                    cb.onResponse(list, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of recent Baron storm vectors.
     *
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestBaronStormVectors(final RequestStormVectorsCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestBaronStormVectors : Callback can't be null");
            return null;
        }

        RequestParams params = new RequestParams();
        // extended=1 is sent on every storm vector request, whichever overload is used.
        params.put("extended", "1");

        RequestTextProduct request = new RequestTextProduct("reports/stormvector/baron/all.json", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<BaronStormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        BaronStormVector vector = parseBaronStormVector(object);
                        if (vector != null) {
                            list.add(vector);
                        }
                    }
                    cb.onResponse(list, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of recent storm vectors around the requested coordinate.
     *
     * @param coordinate the coordinate location in which to search for recent storm vectors
     * @param radiusMiles the radius around {@code coordinate} in which to search for recent storm vectors;
     *                    must be at least 1
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestBaronStormVectors(LatLng coordinate, int radiusMiles, final RequestStormVectorsCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestBaronStormVectors : Callback can't be null");
            return null;
        } else if (radiusMiles <= 0) {
            Log.e(TAG, "requestBaronStormVectors : radius can't be < 1");
            cb.onResponse(null, new Throwable("requestBaronStormVectors : radius can't be < 1"));
            return null;
        } else if (coordinate == null) {
            Log.e(TAG, "requestBaronStormVectors : Coordinate can't be null");
            cb.onResponse(null, new Throwable("requestBaronStormVectors : Coordinate can't be null"));
            return null;
        }

        RequestParams params = new RequestParams();
        params.put("lat", Double.toString(coordinate.latitude));
        params.put("lon", Double.toString(coordinate.longitude));
        params.put("radius", Integer.toString(radiusMiles));
        params.put("extended", "1");

        RequestTextProduct request = new RequestTextProduct("stormvector/baron/radius", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<BaronStormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        BaronStormVector vector = parseBaronStormVector(object);
                        if (vector != null) {
                            list.add(vector);
                        }
                    }
                    cb.onResponse(list, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of recent storm vectors within the requested bounding box.
     *
     * @param northWest the north-west coordinate bounding box
     * @param southEast the south-east coordinate bounding box
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestBaronStormVectors(LatLng northWest, LatLng southEast, final RequestStormVectorsCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestBaronStormVectors : Callback can't be null");
            return null;
        } else if (northWest == null) {
            Log.e(TAG, "requestBaronStormVectors : North-West coordinate can't be null");
            cb.onResponse(null, new Throwable("requestBaronStormVectors : North-West coordinate can't be null"));
            return null;
        } else if (southEast == null) {
            Log.e(TAG, "requestBaronStormVectors : South-East coordinate can't be null");
            cb.onResponse(null, new Throwable("requestBaronStormVectors : South-East coordinate can't be null"));
            return null;
        }

        double east = southEast.longitude;
        double west = northWest.longitude;

        // Box crosses the antimeridian: clamp the side that lies closer to it
        if (northWest.longitude > southEast.longitude) {
            // Same clamp as the other region requests: only the wider piece of an
            // antimeridian-crossing box is requested. A tie clamps the east side.
            if (Math.abs(-180.0 - southEast.longitude) > Math.abs(northWest.longitude - 180.0)) {
                west = -179.999;
            } else {
                east = 179.999;
            }
        }

        RequestParams params = new RequestParams();
        params.put("w_lon", Double.toString(west));
        params.put("e_lon", Double.toString(east));
        params.put("n_lat", Double.toString(northWest.latitude));
        params.put("s_lat", Double.toString(southEast.latitude));
        params.put("extended", "1");

        RequestTextProduct request = new RequestTextProduct("reports/stormvector/baron/region", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<BaronStormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        BaronStormVector vector = parseBaronStormVector(object);
                        if (vector != null) {
                            list.add(vector);
                        }
                    }
                    cb.onResponse(list, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of recent Baron storm vectors for the requested station.
     *
     * @param stationName the station name in which to search for vectors
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestBaronStormVectors(String stationName, final RequestStormVectorsCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestBaronStormVectors : Callback can't be null");
            return null;
        } else if (stationName == null || stationName.isEmpty()) {
            Log.e(TAG, "requestBaronStormVectors : stationName == null || stationName.isEmpty()");
            cb.onResponse(null, new Throwable("requestBaronStormVectors : stationName == null || stationName.isEmpty()"));
            return null;
        }

        RequestParams params = new RequestParams();
        params.put("extended", "1");

        RequestTextProduct request = new RequestTextProduct(String.format("reports/stormvector/baron/station/%s.json", stationName), params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<BaronStormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        BaronStormVector vector = parseBaronStormVector(object);
                        if (vector != null) {
                            list.add(vector);
                        }
                    }
                    cb.onResponse(list, null);
                }
            }
        });

        return request;
    }

    /**
     * Returns a list of recent NWS storm vectors.
     *
     * @param cb the callback executed when the request completes
     * @return the started request or null on error
     */
    public static RequestTextProduct requestNWSStormVectors(final RequestStormVectorsCallback cb) {
        if (cb == null) {
            Log.e(TAG, "requestNWSStormVectors : Callback can't be null");
            return null;
        }

        RequestParams params = new RequestParams();
        params.put("extended", "1");

        RequestTextProduct request = new RequestTextProduct("reports/stormvector/nws/all.json", params);
        request.requestBatchProduct(new RequestBatchProductCallback() {
            @Override
            public void onResponse(RequestBatchProductCallbackResponse response) {
                if (response.error != null) {
                    cb.onResponse(null, response.error);
                } else {
                    ArrayList<BaronStormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        BaronStormVector vector = parseBaronStormVector(object);
                        if (vector != null) {
                            list.add(vector);
                        }
                    }
                    cb.onResponse(list, null);
                }
            }
        });

        return request;
    }
}
