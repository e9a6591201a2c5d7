package com.bradanor.velocityweather.Core;
import android.text.TextUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for the Velocity Weather text products. Each request method checks its
 * inputs, builds the query parameters, starts a RequestTextProduct and routes the parsed result or
 * the error to the caller's callback. The package-private parse methods turn one JSON object into
 * a model.
 */
public final class VelocityWeatherAPI {

    /**
     * Per-thread parser for the times found in the server responses.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        // SimpleDateFormat keeps mutable parse state, so each thread gets its own instance. The
        // parse helpers can then run on any thread without sharing one formatter.
        @Override
        protected SimpleDateFormat initialValue() {
            // The 'Z' is quoted, so it is matched as a literal letter and not read as a zone
            // offset. The UTC zone set below is what makes the digits count as UTC; without it
            // they would be read in the device's zone. Locale.US keeps digits and separators in
            // ASCII whatever the device language.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }
    };

    //region NOTAMs

    /**
     * Starts a NOTAMs request to download all NOTAMs within a given distance of a coordinate.
     *
     * @param coordinate The coordinate
     * @param radius     The radius
     * @param callback   The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestNOTAMs(final LatLng coordinate, final int radius, final RequestNOTAMsCallback callback) {
        RequestTextProduct product = null;

        // With no callback there is nowhere to report to, so the problem is only logged and null
        // is returned without any request.
        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestNOTAMs : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestNOTAMs : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            // Input errors are reported synchronously on the calling thread, before this method
            // returns null.
            callback.onResponse(null, new Throwable(message));
        } else {
            final RequestParams requestParams = new RequestParams();
            // String.valueOf sends the full double text, so 0.0001 is sent as "1.0E-4" rather than
            // a fixed-point value.
            requestParams.add("lat", String.valueOf(coordinate.latitude));
            requestParams.add("lon", String.valueOf(coordinate.longitude));
            requestParams.add("radius", String.valueOf(radius));

            product = new RequestTextProduct("reports/notam/radius", requestParams);
            product.requestBatchProduct(new BatchProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestNOTAMsCallback) {
                        ((RequestNOTAMsCallback) callback).onResponse(((IRequestNOTAMs) product).getNOTAMs(), null);
                    }
                }

                @Override
                public void onResponse(final JSONArray response, final Throwable error) {
                    // When both arguments are null the call is dropped and the caller hears
                    // nothing from this path. Otherwise the caller gets a null result and the
                    // error, and that error is itself null when only a raw response arrived. A
                    // successful parse reaches the caller through onProductReceived instead.
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        // Null whenever validation failed; otherwise the request has already been started when it
        // is returned.
        return product;
    }

    /**
     * Starts a NOTAMs request to download all valid NOTAMs.
     *
     * @param callback The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestNOTAMs(final RequestNOTAMsCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestNOTAMs : Callback can't be null");
        } else {
            product = new RequestTextProduct("reports/notam/all", null);
            product.requestBatchProduct(new BatchProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestNOTAMsCallback) {
                        ((RequestNOTAMsCallback) callback).onResponse(((IRequestNOTAMs) product).getNOTAMs(), null);
                    }
                }

                @Override
                public void onResponse(final JSONArray response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    //endregion

    //region Volcanic Eruption

    /**
     * Starts a request to download the volcanic eruptions near a coordinate since a given time.
     *
     * @param coordinate The coordinate to download the volcanic eruptions for
     * @param pastTime   The time from which the volcanic eruptions are requested
     * @param callback   The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestVolcanicEruptions(final LatLng coordinate, final Date pastTime, final RequestVolcanicEruptionsCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestVolcanicEruptions : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestVolcanicEruptions : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else if (pastTime == null) {
            final String message = "requestVolcanicEruptions : Time can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            // Hour precision in UTC: minutes and seconds are dropped, not rounded, so 14:59 UTC is
            // sent as hour 14. A new formatter is built on every call, so nothing is shared
            // between threads.
            final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
            requestDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            final RequestParams requestParams = new RequestParams();
            // Five decimals with Locale.US so the separator is always '.'. For example, 12.3456789
            // is sent as "12.34568", which rounds rather than truncates.
            requestParams.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            requestParams.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            requestParams.put("from", requestDateFormat.format(pastTime));

            product = new RequestTextProduct("reports/volcanic_eruption/point", requestParams);
            // This is a single-object request, not a batch one. The one parsed eruption is wrapped
            // below into a one-element list to fit the list-based callback.
            product.requestProduct(new ProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestVolcanicEruptionsCallback) {
                        List<VolcanicEruption> list = new ArrayList<>();
                        list.add(((IRequestVolcanicEruption) product).getVolcanicEruption());
                        ((RequestVolcanicEruptionsCallback) callback).onResponse(list, null);
                    }
                }

                @Override
                public void onResponse(final JSONObject response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Starts a request to download all the volcanic eruption available.
     *
     * @param callback The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestVolcanicEruptions(final RequestVolcanicEruptionsCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestVolcanicEruptions : Callback can't be null");
        } else {
            product = new RequestTextProduct("reports/volcanic_eruption/all", null);
            // The "all" endpoint also goes through requestProduct, so the callback still receives
            // a list of exactly one eruption.
            product.requestProduct(new ProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestVolcanicEruptionsCallback) {
                        List<VolcanicEruption> list = new ArrayList<>();
                        list.add(((IRequestVolcanicEruption) product).getVolcanicEruption());
                        ((RequestVolcanicEruptionsCallback) callback).onResponse(list, null);
                    }
                }

                @Override
                public void onResponse(final JSONObject response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Builds a volcanic eruption from its JSON representation: advisory, volcano, observations
     * and forecasts.
     *
     * @param json The JSON object of one volcanic eruption
     * @return The volcanic eruption
     */
    static VolcanicEruption parseVolcanicEruption(JSONObject json) {
        // Every section is optional. A missing key leaves the matching builder field unset, and
        // optString with a null fallback yields null for an absent key. Nothing here throws on
        // malformed input, so a partly filled eruption is always returned.
        final VolcanicEruption.Builder builder = VolcanicEruption.builder();

        final JSONObject advisory = json.optJSONObject("advisory");
        if (advisory != null) {
            builder.advisoryNumber(advisory.optString("number", null));
            builder.advisorySource(advisory.optString("source", null));
            builder.advisoryAviationColorCode(advisory.optString("aviation_color_code", null));
            builder.advisoryRemarks(advisory.optString("remarks", null));
            builder.advisoryNext(advisory.optString("next", null));

            final JSONObject eruption = advisory.optJSONObject("eruption");
            if (eruption != null) {
                builder.advisoryEruptionRawText(eruption.optString("raw_text", null));
                final String eruptionTime = eruption.optString("time", null);
                if (eruptionTime != null) {
                    try {
                        // A time that does not match the UTC pattern is only logged. The eruption
                        // time stays unset and the rest of the object is still parsed.
                        builder.advisoryEruptionTime(DATE_TIME_FORMAT.get().parse(eruptionTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        final JSONObject volcano = json.optJSONObject("volcano");
        if (volcano != null) {
            builder.volcanoName(volcano.optString("name", null));
            // optInt yields 0 when "number" is absent or not numeric, so 0 cannot be told apart
            // from a missing number.
            builder.volcanoNumber(volcano.optInt("number"));
            builder.volcanoArea(volcano.optString("area", null));

            // Coordinates are given as [longitude, latitude]
            final JSONArray coordinates = volcano.optJSONArray("coordinates");
            if (coordinates != null) {
                // Coordinate pairs are [longitude, latitude], so index 1 is passed as the
                // latitude. A missing element reads as NaN through optDouble.
                builder.volcanoCoordinate(new LatLng(coordinates.optDouble(1), coordinates.optDouble(0)));
            }

            final JSONObject summitElevation = volcano.optJSONObject("summit_elevation");
            if (summitElevation != null) {
                // A missing "value" becomes NaN through optDouble, while the units may still be
                // set.
                builder.volcanoSummitElevation(DataValue.build(summitElevation.optDouble("value"),
                        summitElevation.optString("units", null)));
            }
        }

        final JSONArray observationsJson = json.optJSONArray("observations");
        if (observationsJson != null) {
            final List<VolcanicEruption.Observation> observations = new ArrayList<>();
            for (int i = 0; i < observationsJson.length(); i++) {
                final JSONObject observationJson = observationsJson.optJSONObject(i);
                // Entries that are not objects are skipped without any log.
                if (observationJson != null) {
                    final VolcanicEruption.Observation.Builder observationBuilder = VolcanicEruption.Observation.builder();
                    observationBuilder.rawText(observationJson.optString("raw_text", null));
                    // The issue time is stored as the raw string, unlike the eruption time, which
                    // is parsed into a Date.
                    observationBuilder.issueTime(observationJson.optString("issuetime", null));

                    final JSONObject geometry = observationJson.optJSONObject("geometry");
                    if (geometry != null) {
                        final List<LatLng> polygon = new ArrayList<>();
                        final JSONArray points = geometry.optJSONArray("coordinates");
                        if (points != null) {
                            for (int j = 0; j < points.length(); j++) {
                                final JSONArray point = points.optJSONArray(j);
                                if (point != null) {
                                    polygon.add(new LatLng(point.optDouble(1), point.optDouble(0)));
                                }
                            }
                        }
                        // When a geometry is present the polygon is always set, even if it ended
                        // up empty because it had no usable points.
                        observationBuilder.polygon(polygon);
                    }
                    observations.add(observationBuilder.build());
                }
            }
            // An empty list becomes null, so callers cannot tell a missing "observations" array
            // from an empty one or from one whose entries were all skipped.
            builder.observations(!observations.isEmpty() ? observations : null);
        }

        final JSONArray forecastsJson = json.optJSONArray("forecasts");
        if (forecastsJson != null) {
            final List<VolcanicEruption.Forecast> forecasts = new ArrayList<>();
            for (int i = 0; i < forecastsJson.length(); i++) {
                final JSONObject forecastJson = forecastsJson.optJSONObject(i);
                if (forecastJson != null) {
                    final VolcanicEruption.Forecast.Builder forecastBuilder = VolcanicEruption.Forecast.builder();
                    forecastBuilder.rawText(forecastJson.optString("raw_text", null));
                    forecastBuilder.validTime(forecastJson.optString("valid_time", null));

                    final JSONObject geometry = forecastJson.optJSONObject("geometry");
                    if (geometry != null) {
                        final List<LatLng> polygon = new ArrayList<>();
                        final JSONArray points = geometry.optJSONArray("coordinates");
                        if (points != null) {
                            for (int j = 0; j < points.length(); j++) {
                                // This loop uses getJSONArray, which throws on a non-array entry.
                                // The exception is caught and logged, and the point is skipped.
                                // The result matches the observation loop, which skips such
                                // entries silently through optJSONArray.
                                try {
                                    final JSONArray point = points.getJSONArray(j);
                                    polygon.add(new LatLng(point.optDouble(1), point.optDouble(0)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        forecastBuilder.polygon(polygon);
                    }
                    forecasts.add(forecastBuilder.build());
                }
            }
            // Same rule as the observations: an empty list is stored as null.
            builder.forecasts(!forecasts.isEmpty() ? forecasts : null);
        }

        return builder.build();
    }

    //endregion

    //region Hourly Forecasts

    /**
     * Starts an HTTP request to download BGFS hourly forecasts.
     *
     * @param coordinate The coordinate
     * @param length     The length of the forecast, in hours
     * @param callback   The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestBGFSHourly(final LatLng coordinate, final int length, final RequestHourlySetCallback callback) {
        // Passes a null time so the "utc" parameter is left out and the server chooses the start.
        return requestBGFSHourly(coordinate, null, length, callback);
    }

    /**
     * Starts an HTTP request to download BGFS hourly forecasts.
     *
     * @param coordinate        The coordinate
     * @param requestedUTCHours The requested hour, a UTC Date object.
     * @param callback          The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestBGFSHourly(final LatLng coordinate, final Date requestedUTCHours, final RequestHourlyCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestBGFSHourly : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestBGFSHourly : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else if (requestedUTCHours == null) {
            final String message = "requestBGFSHourly : Time can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
            requestDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            final RequestParams requestParams = new RequestParams();
            requestParams.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            requestParams.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            requestParams.put("utc", requestDateFormat.format(requestedUTCHours));

            product = new RequestTextProduct("reports/bgfs/hourly.json", requestParams);
            product.requestProduct(new ProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestHourlyCallback) {
                        ((RequestHourlyCallback) callback).onResponse(((IRequestHourly) product).getForecastHourly(), null);
                    }
                }

                @Override
                public void onResponse(final JSONObject response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Starts an HTTP request to download BGFS hourly forecasts.
     *
     * @param coordinate        The coordinate
     * @param requestedUTCHours date from which the forecast is requested, null to leave it out
     *                          of the request
     * @param length            The length of the forecast, in hours
     * @param callback          The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestBGFSHourly(final LatLng coordinate, final Date requestedUTCHours, final int length, final RequestHourlySetCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestBGFSHourly : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestBGFSHourly : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
            requestDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            final RequestParams requestParams = new RequestParams();
            requestParams.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            requestParams.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            // The length is sent as given. Zero or a negative value is not rejected here.
            requestParams.put("hours", length);

            if (requestedUTCHours != null) {
                requestParams.put("utc", requestDateFormat.format(requestedUTCHours));
            }

            product = new RequestTextProduct("reports/bgfs/hourly.json", requestParams);
            product.requestProduct(new ProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestHourlySetCallback) {
                        ((RequestHourlySetCallback) callback).onResponse(((IRequestHourlySet) product).getForecastHourlySet(), null);
                    }
                }

                @Override
                public void onResponse(final JSONObject response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    //endregion

    //region Daily Forecasts

    /**
     * Starts an HTTP request to download BGFS daily forecasts.
     *
     * @param coordinate The coordinate
     * @param length     The length of the forecast, in days
     * @param callback   The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final int length, final RequestDailySetCallback callback) {
        // A null time and a null language leave both "utc" and "text_language" out of the request.
        return requestBGFSBasic(coordinate, null, length, null, callback);
    }

    //region Basic

    /**
     * Starts an HTTP request to download BGFS basic forecasts.
     *
     * @param coordinate        The coordinate
     * @param requestedUTCHours date from which the forecast is requested
     * @param callback          The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final Date requestedUTCHours, final RequestDailyCallback callback) {
        // A null language leaves "text_language" out of the request.
        return requestBGFSBasic(coordinate, requestedUTCHours, null, callback);
    }

    /**
     * Starts an HTTP request to download BGFS basic forecasts.
     *
     * @param coordinate        The coordinate
     * @param requestedUTCHours date from which the forecast is requested
     * @param language          language for forecast represent
     * @param callback          The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final Date requestedUTCHours, String language, final RequestDailyCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestBGFSBasic : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestBGFSBasic : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else if (requestedUTCHours == null) {
            final String message = "requestBGFSBasic : Date can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            // Only the UTC calendar day is sent. A time late in the evening west of UTC can
            // therefore request the next day. For example, 23:30 at UTC-5 is 04:30 UTC on the
            // following day.
            final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            requestDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            final RequestParams requestParams = new RequestParams();
            requestParams.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            requestParams.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            requestParams.put("utc", requestDateFormat.format(requestedUTCHours));
            // TextUtils.isEmpty treats null and "" alike, so either one omits the parameter.
            if (!TextUtils.isEmpty(language)) {
                requestParams.put("text_language", language);
            }

            product = new RequestTextProduct("reports/bgfs/basic.json", requestParams);
            product.requestProduct(new ProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestDailyCallback) {
                        ((RequestDailyCallback) callback).onResponse(((IRequestDaily) product).getForecastDaily(), null);
                    }
                }

                @Override
                public void onResponse(final JSONObject response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Starts an HTTP request to download BGFS basic forecasts.
     *
     * @param coordinate        The coordinate
     * @param requestedUTCHours date from which the forecast is requested, null to leave it out
     *                          of the request
     * @param length            The length of the forecast, in days
     * @param callback          The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final Date requestedUTCHours, final int length, final RequestDailySetCallback callback) {
        return requestBGFSBasic(coordinate, requestedUTCHours, length, null, callback);
    }

    /**
     * Starts an HTTP request to download BGFS basic forecasts.
     *
     * @param coordinate        The coordinate
     * @param requestedUTCHours date from which the forecast is requested, null to leave it out
     *                          of the request
     * @param length            The length of the forecast, in days
     * @param language          language for forecast represent
     * @param callback          The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final Date requestedUTCHours, final int length, String language, final RequestDailySetCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestBGFSBasic : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestBGFSBasic : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            requestDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            final RequestParams requestParams = new RequestParams();
            requestParams.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            requestParams.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            // Days, not hours, unlike the hourly requests. The value is not range-checked.
            requestParams.put("days", length);
            if (requestedUTCHours != null)
                requestParams.put("utc", requestDateFormat.format(requestedUTCHours));
            if (!TextUtils.isEmpty(language)) {
                requestParams.put("text_language", language);
            }

            product = new RequestTextProduct("reports/bgfs/basic.json", requestParams);
            product.requestProduct(new ProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestDailySetCallback) {
                        ((RequestDailySetCallback) callback).onResponse(((IRequestDailySet) product).getForecastDailySet(), null);
                    }
                }

                @Override
                public void onResponse(final JSONObject response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    //endregion

    //endregion

    //region NDFD

    /**
     * Starts an HTTP request to download National Digital Forecasts Database hourly forecasts.
     *
     * @param coordinate The coordinate
     * @param length     The length of the forecast, in hours
     * @param callback   The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestNDFDHourly(final LatLng coordinate, final int length, final RequestHourlySetCallback callback) {
        return requestNDFDHourly(coordinate, null, length, callback);
    }

    /**
     * Single-hour NDFD forecast at a coordinate. The time is required and is sent with hour
     * precision in UTC. The result goes to the callback as one hourly forecast; the input rules
     * match the BGFS single-hour request.
     */
    public static RequestTextProduct requestNDFDHourly(final LatLng coordinate, final Date requestedUTCHours, final RequestHourlyCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestNDFDHourly : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestNDFDHourly : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else if (requestedUTCHours == null) {
            final String message = "requestNDFDHourly : Time can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
            requestDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            final RequestParams requestParams = new RequestParams();
            requestParams.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            requestParams.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            requestParams.put("utc", requestDateFormat.format(requestedUTCHours));

            product = new RequestTextProduct("reports/ndfd/hourly.json", requestParams);
            product.requestProduct(new ProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestHourlyCallback) {
                        ((RequestHourlyCallback) callback).onResponse(((IRequestHourly) product).getForecastHourly(), null);
                    }
                }

                @Override
                public void onResponse(final JSONObject response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Starts an HTTP request to download National Digital Forecasts Database hourly forecasts.
     *
     * @param coordinate        The coordinate
     * @param requestedUTCHours date from which the forecast is requested, null to leave it out
     *                          of the request
     * @param length            The length of the forecast, in hours
     * @param callback          The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestNDFDHourly(final LatLng coordinate, final Date requestedUTCHours, final int length, final RequestHourlySetCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestNDFDHourly : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestNDFDHourly : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
            requestDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            final RequestParams requestParams = new RequestParams();
            requestParams.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            requestParams.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            requestParams.put("hours", length);

            if (requestedUTCHours != null) {
                requestParams.put("utc", requestDateFormat.format(requestedUTCHours));
            }

            product = new RequestTextProduct("reports/ndfd/hourly.json", requestParams);
            product.requestProduct(new ProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof RequestHourlySetCallback) {
                        ((RequestHourlySetCallback) callback).onResponse(((IRequestHourlySet) product).getForecastHourlySet(), null);
                    }
                }

                @Override
                public void onResponse(final JSONObject response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    //endregion

    //region Winds and Temperatures Aloft

    /**
     * Starts a request to download all the winds and temperatures aloft available.
     *
     * @param callback The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestWindsAndTemperaturesAlofts(final RequestWindsAndTemperaturesAloftsCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestWindsAndTemperaturesAlofts : Callback can't be null");
        } else {
            product = new RequestTextProduct("reports/winds_and_temperatures_aloft/all", null);
            product.requestBatchProduct(new BatchProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    // The product is cast to the interface without a check, so the batch product
                    // must implement IRequestWindsAndTemperaturesAloft. A different type would
                    // throw here.
                    callback.onResponse(((IRequestWindsAndTemperaturesAloft) product).getWindsAndTemperaturesAloft(), null);
                }

                @Override
                public void onResponse(final JSONArray response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Builds the winds and temperatures aloft of one zone from its JSON representation.
     *
     * @param json The JSON object of one zone
     * @return The winds and temperatures aloft
     */
    static WindsAndTemperaturesAloft parseWindsAndTemperaturesAloft(JSONObject json) {
        final WindsAndTemperaturesAloft.Builder builder = WindsAndTemperaturesAloft.builder();

        final JSONObject zone = json.optJSONObject("zone");
        if (zone != null) {
            builder.zoneId(zone.optString("id", null));
        }

        final JSONArray forecastsJson = json.optJSONArray("forecasts");
        if (forecastsJson != null) {
            final List<WindsAndTemperaturesAloft.Forecast> forecasts = new ArrayList<>();
            for (int i = 0; i < forecastsJson.length(); i++) {
                final JSONObject forecastJson = forecastsJson.optJSONObject(i);
                if (forecastJson != null) {
                    final WindsAndTemperaturesAloft.Forecast.Builder forecastBuilder = WindsAndTemperaturesAloft.Forecast.builder();
                    forecastBuilder.issueTime(forecastJson.optString("issuetime", null));
                    forecastBuilder.rawText(forecastJson.optString("raw_text", null));
                    // Both validity bounds are parsed independently. A bad or missing one leaves
                    // only that bound unset.
                    final String validBegin = forecastJson.optString("valid_begin", null);
                    if (validBegin != null) {
                        try {
                            forecastBuilder.validBegin(DATE_TIME_FORMAT.get().parse(validBegin));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    final String validEnd = forecastJson.optString("valid_end", null);
                    if (validEnd != null) {
                        try {
                            forecastBuilder.validEnd(DATE_TIME_FORMAT.get().parse(validEnd));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    forecasts.add(forecastBuilder.build());
                }
            }
            // Unlike the volcanic eruption lists, an empty forecast list is kept as an empty list
            // rather than turned into null. A null forecasts value here means only that the
            // "forecasts" key was missing.
            builder.forecasts(forecasts);
        }

        return builder.build();
    }

    //endregion

    //region Marine Zones and Forecasts

    /**
     * Starts an HTTP request to download all US Marine zones.
     *
     * @param callback The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestUSMarineZones(final RequestMarineZonesCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestUSMarineZones : Callback can't be null");
        } else {
            // Empty parameters rather than null, unlike the other "all" requests in this class.
            final RequestParams requestParams = new RequestParams();
            product = new RequestTextProduct("reports/forecast/marine/us/zones/all", requestParams);
            product.requestBatchProduct(new BatchProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    callback.onResponse(((IRequestMarineZones) product).getMarineZones(), null);
                }

                @Override
                public void onResponse(final JSONArray response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Starts an HTTP request to download the US Marine zones of a National Weather Service office.
     *
     * @param nwsOfficeId        The National Weather Service Office ID of the zones to import
     * @param callback The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestUSMarineZones(final String nwsOfficeId, final RequestMarineZonesCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestUSMarineZones : Callback can't be null");
        } else if (nwsOfficeId == null) {
            final String message = "requestUSMarineZones : nwsOfficeId can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            final RequestParams requestParams = new RequestParams();
            // The office id becomes the last path segment as given. Only null is rejected, so an
            // empty id still starts a request.
            product = new RequestTextProduct("reports/forecast/marine/us/zones/id/" + nwsOfficeId, requestParams);
            product.requestBatchProduct(new BatchProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    callback.onResponse(((IRequestMarineZones) product).getMarineZones(), null);
                }

                @Override
                public void onResponse(final JSONArray response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Starts an HTTP request to download all US Marine forecasts.
     *
     * @param callback The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestUSMarineForecasts(final RequestMarineForecastsCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestUSMarineForecasts : Callback can't be null");
        } else {
            final RequestParams requestParams = new RequestParams();
            product = new RequestTextProduct("reports/forecast/marine/us/all", requestParams);
            product.requestBatchProduct(new BatchProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    callback.onResponse(((IRequestMarineForecasts) product).getMarineForecasts(), null);
                }

                @Override
                public void onResponse(final JSONArray response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    /**
     * Starts an HTTP request to download all US Marine forecasts available at a coordinate.
     *
     * @param coordinate Coordinate to download all Marine forecasts for
     * @param callback   The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestUSMarineForecasts(final LatLng coordinate, final RequestMarineForecastsCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestUSMarineForecasts : Callback can't be null");
        } else if (coordinate == null) {
            final String message = "requestUSMarineForecasts : Coordinate can't be null";
            Log.e("VelocityWeatherAPI", message);
            callback.onResponse(null, new Throwable(message));
        } else {
            final RequestParams requestParams = new RequestParams();
            // Double.toString sends full precision, unlike the "%.5f" used by the forecast
            // requests. Values below 0.001 in magnitude come out in scientific notation, so 0.0001
            // is sent as "1.0E-4".
            requestParams.put("lat", Double.toString(coordinate.latitude));
            requestParams.put("lon", Double.toString(coordinate.longitude));

            product = new RequestTextProduct("reports/forecast/marine/us/point", requestParams);
            product.requestBatchProduct(new BatchProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    callback.onResponse(((IRequestMarineForecasts) product).getMarineForecasts(), null);
                }

                @Override
                public void onResponse(final JSONArray response, final Throwable error) {
                    if (response != null || error != null) {
                        callback.onResponse(null, error);
                    }
                }
            });
        }

        return product;
    }

    //endregion

}
