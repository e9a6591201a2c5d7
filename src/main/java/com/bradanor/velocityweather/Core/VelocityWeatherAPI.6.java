package com.bradanor.velocityweather.Core;
import android.text.TextUtils;
import android.util.Log;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class that is the central access point to all requests to the VelocityWeather APIs.
 */
@SuppressWarnings("WeakerAccess")
public final class VelocityWeatherAPI {

    /**
     * SimpleDateFormat keeps mutable state and cannot be shared across threads, so each thread
     * gets its own instance. Response parsing runs inside the HTTP handler callbacks, which can
     * run on more than one thread. The pattern has no zone field, so parsed text is always read as
     * UTC because of the zone set below.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat;
        }
    };

    /****************** REPORTS ******************/
    /**
     * Requests the basic daily forecast from NDFD.
     *
     * @param coordinate The coordinates for the forecast.
     * @param days       Number of forecasts to return
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    @SuppressWarnings("unused")
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, int days, RequestDailySetCallback callback) {
        // This passes a null date and a null language, so the request starts from the server's
        // default date with only the day count given.
        return requestNDFDBasic(coordinate, null, days, null, callback);
    }

    /**
     * Requests basic daily forecast from NDFD.
     *
     * @param coordinate The coordinates for the forecast.
     * @param date       Date of the first forecast
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, Date date, RequestDailyCallback callback) {
        // This delegates with no text language, so the "text_language" parameter is omitted.
        return requestNDFDBasic(coordinate, date, null, callback);
    }

    /**
     * Requests basic daily forecast from NDFD.
     *
     * @param coordinate   The coordinates for the forecast.
     * @param date         Date of the first forecast
     * @param textLanguage The preferred text language.
     * @param callback     Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, Date date, String textLanguage, RequestDailyCallback callback) {
        RequestTextProduct product = null;

        // With no callback there is nowhere to report an error, so nothing is requested and null
        // is returned. The other argument errors are reported through the callback synchronously,
        // before this method returns null.
        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestNDFDBasic : Callback can't be null");
        } else if (coordinate == null) {
            Log.e("VelocityWeatherAPI", "requestNDFDBasic : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestNDFDBasic : Coordinate can't be null"));
        } else if (date == null) {
            Log.e("VelocityWeatherAPI", "requestNDFDBasic : Date can't be null");
            callback.onResponse(null, new Throwable("requestNDFDBasic : Date can't be null"));
        } else {
            // Only the UTC calendar day is sent. A local evening time west of UTC can already fall
            // on the next UTC day and shift the forecast by one day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            RequestParams parameters = new RequestParams();
            // Locale.US keeps the decimal separator a dot whatever the device locale is. Five
            // decimals round the coordinate, so 34.730412 is sent as "34.73041", roughly metre
            // precision.
            parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            parameters.put("utc", dateFormat.format(date));
            // An empty string is treated like null, and the parameter is left out.
            if (!TextUtils.isEmpty(textLanguage)) {
                parameters.put("text_language", textLanguage);
            }
            product = new RequestTextProduct("reports/ndfd/basic.json", parameters);
            // The anonymous handler can only capture an effectively final variable. product is
            // reassigned above, so it is copied into this final local.
            final RequestTextProduct request = product;
            product.requestProduct(new BaseJsonHttpResponseHandler<DailyForecast>() {
                @Override
                public void onStart() {
                    // The log line shows the path and parameters but not the host.
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DailyForecast response) {
                    // Status listeners on the request are notified before the caller's callback,
                    // so they see the result first.
                    request.notifyStatusListeners(response);
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DailyForecast errorResponse) {
                    // The parsed error body is discarded; the caller gets only the throwable and a
                    // null result.
                    callback.onResponse(null, throwable);
                }

                @Override
                protected DailyForecast parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    @Status
                    int status = Status.FAILED;

                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);
                        status = jsonResponse.optInt("status", Status.FAILED);
                        if (status == Status.OK) {
                            // The serial is stored on the request before the data is read, so it
                            // is set even when "data" turns out to be missing or empty.
                            request.setSerialNumber(jsonResponse.optString("serial", null));
                            JSONArray dailyForecasts = jsonResponse.optJSONArray("data");
                            // With an OK status but a missing or empty "data" array, the result is
                            // a status-only DailyForecast carrying OK and no forecast.
                            if (null != dailyForecasts && dailyForecasts.length() > 0) {
                                // Only the first element is used, even if the server returns more
                                // than one day.
                                return VelocityWeatherAPI.parseDailyForecast(dailyForecasts.optJSONObject(0));
                            }
                        }
                    }

                    return DailyForecast.fromStatus(status);
                }
            });
        }

        // This is null whenever validation failed. Otherwise it is the request that has already
        // been started, and the callback fires later when it completes.
        return product;
    }

    /**
     * Requests the basic daily forecast from NDFD.
     *
     * @param coordinate The coordinates for the forecast.
     * @param date       Date of the first forecast, or null
     * @param days       Number of forecasts to provide
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    @SuppressWarnings("unused")
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, Date date, int days, RequestDailySetCallback callback) {
        // This delegates with no text language.
        return VelocityWeatherAPI.requestNDFDBasic(coordinate, date, days, null, callback);
    }

    /**
     * Requests the basic daily forecast from NDFD.
     *
     * @param coordinate   The coordinates for the forecast.
     * @param date         Date of the first forecast, or null
     * @param days         Number of forecasts to provide
     * @param textLanguage The preferred text language.
     * @param callback     Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, Date date, int days, String textLanguage, RequestDailySetCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestNDFDBasic : Callback can't be null");
        } else if (coordinate == null) {
            Log.e("VelocityWeatherAPI", "requestNDFDBasic : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestNDFDBasic : Coordinate can't be null"));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            RequestParams parameters = new RequestParams();
            parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            // In the set variants the date is optional, and the "utc" parameter is left out
            // entirely when it is null.
            if (null != date) {
                parameters.put("utc", dateFormat.format(date));
            }
            // days is forwarded unchecked, so zero or negative values reach the server as given.
            parameters.put("days", days);
            if (!TextUtils.isEmpty(textLanguage)) {
                parameters.put("text_language", textLanguage);
            }
            product = new RequestTextProduct("reports/ndfd/basic.json", parameters);
            final RequestTextProduct request = product;
            product.requestProduct(new BaseJsonHttpResponseHandler<DailyForecastSet>() {
                @Override
                public void onStart() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DailyForecastSet response) {
                    request.notifyStatusListeners(response);
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DailyForecastSet errorResponse) {
                    callback.onResponse(null, throwable);
                }

                @Override
                protected DailyForecastSet parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    @SuppressWarnings("ConstantConditions")
                    DailyForecastSet.Builder set = DailyForecastSet.builder();

                    @Status
                    int status = Status.FAILED;

                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);
                        status = jsonResponse.optInt("status", Status.FAILED);
                        if (status == Status.OK) {
                            request.setSerialNumber(jsonResponse.optString("serial", null));
                            JSONArray day = jsonResponse.optJSONArray("data");
                            // A missing "data" array leaves the set's forecasts unassigned, while
                            // an empty array gives an empty list. Code reading the set may need to
                            // handle both.
                            if (null != day) {
                                DailyForecast[] dailyForecasts = new DailyForecast[day.length()];

                                for (int i = 0; i < dailyForecasts.length; i++) {
                                    // The element is passed on unchecked, and parseDailyForecast
                                    // dereferences its argument at once. Each entry of "data" must
                                    // therefore be a JSON object.
                                    dailyForecasts[i] = VelocityWeatherAPI.parseDailyForecast(day.optJSONObject(i));
                                }
                                // Arrays.asList returns a fixed-size list backed by the array, so
                                // elements cannot be added or removed through it.
                                set.forecasts(Arrays.asList(dailyForecasts));
                            }
                        }
                    }

                    return set.status(status).build();
                }
            });
        }

        return product;
    }


    /****************** POINT FORECASTS ******************/
    /**
     * Requests the hourly point forecast.
     *
     * @param coordinate The coordinates for the forecast.
     * @param hours      Number of forecasts to return
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    @SuppressWarnings("unused")
    public static RequestTextProduct requestPointForecastHourly(LatLng coordinate, int hours, RequestHourlySetCallback callback) {
        // This passes a null time, so no "utc" is sent and only the hour count is used.
        return requestPointForecastHourly(coordinate, null, hours, callback);
    }

    /**
     * Requests the hourly point forecast.
     *
     * @param coordinate The coordinates for the forecast.
     * @param time       Time of the first report to return. Only the hour is sent.
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestPointForecastHourly(LatLng coordinate, Date time, RequestHourlyCallback callback) {
        RequestTextProduct product = null;
        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastHourly : Callback can't be null");
        } else if (coordinate == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastHourly : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestPointForecastHourly : Coordinate can't be null"));
        } else if (time == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastHourly : Time can't be null");
            callback.onResponse(null, new Throwable("requestPointForecastHourly : Time can't be null"));
        } else {
            // The 'Z' is a literal, and minutes and seconds are dropped. A time of 14:37:12 UTC is
            // sent with hour 14, so the first report is for the start of that hour.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            RequestParams parameters = new RequestParams();
            parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            // The single-forecast hourly variant sends no count and no text language, only
            // position and hour.
            parameters.put("utc", dateFormat.format(time));
            product = new RequestTextProduct("reports/pointforecast/hourly.json", parameters);
            final RequestTextProduct request = product;
            product.requestProduct(new BaseJsonHttpResponseHandler<HourlyForecast>() {
                @Override
                public void onStart() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HourlyForecast response) {
                    request.notifyStatusListeners(response);
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HourlyForecast errorResponse) {
                    callback.onResponse(null, throwable);
                }

                @Override
                protected HourlyForecast parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    @Status
                    int status = Status.FAILED;

                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);
                        status = jsonResponse.optInt("status", Status.FAILED);
                        if (status == Status.OK) {
                            request.setSerialNumber(jsonResponse.optString("serial", null));
                            JSONArray day = jsonResponse.optJSONArray("data");
                            // With an OK status but no data, the result is a status-only
                            // HourlyForecast carrying OK.
                            if (null != day && day.length() > 0) {
                                // Only the first hourly entry is used, even if several are
                                // returned.
                                return VelocityWeatherAPI.parseHourlyForecast(day.optJSONObject(0));
                            }
                        }
                    }

                    return HourlyForecast.fromStatus(status);
                }
            });
        }

        return product;
    }

    /**
     * Requests the hourly point forecast.
     *
     * @param coordinate The coordinates for the forecast.
     * @param time       Time of the first report to return, or null. Only the hour is sent.
     * @param hours      Number of forecasts to return
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestPointForecastHourly(LatLng coordinate, Date time, int hours, RequestHourlySetCallback callback) {
        RequestTextProduct product = null;
        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastHourly : Callback can't be null");
        } else if (coordinate == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastHourly : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestPointForecastHourly : Coordinate can't be null"));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            RequestParams parameters = new RequestParams();
            parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            // hours is forwarded unchecked, so zero or negative values reach the server as given.
            parameters.put("hours", hours);
            // When no time is given, "utc" is left out and only the count is sent.
            if (null != time) {
                parameters.put("utc", dateFormat.format(time));
            }
            product = new RequestTextProduct("reports/pointforecast/hourly.json", parameters);
            final RequestTextProduct request = product;
            product.requestProduct(new BaseJsonHttpResponseHandler<HourlyForecastSet>() {
                @Override
                public void onStart() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HourlyForecastSet response) {
                    request.notifyStatusListeners(response);
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HourlyForecastSet errorResponse) {
                    callback.onResponse(null, throwable);
                }

                @Override
                protected HourlyForecastSet parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    @SuppressWarnings("ConstantConditions")
                    HourlyForecastSet.Builder set = HourlyForecastSet.builder();

                    @Status
                    int status = Status.FAILED;

                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);
                        status = jsonResponse.optInt("status", Status.FAILED);
                        if (status == Status.OK) {
                            request.setSerialNumber(jsonResponse.optString("serial", null));
                            JSONArray day = jsonResponse.optJSONArray("data");
                            if (null != day) {
                                // The array length matches "data" exactly, so a non-object element
                                // produces an entry built from null and fails in the parser.
                                HourlyForecast[] hourlyForecasts = new HourlyForecast[day.length()];

                                for (int i = 0; i < hourlyForecasts.length; i++) {
                                    hourlyForecasts[i] = VelocityWeatherAPI.parseHourlyForecast(day.optJSONObject(i));
                                }
                                set.forecasts(Arrays.asList(hourlyForecasts));
                            }
                        }
                    }

                    return set.status(status).build();
                }
            });
        }

        return product;
    }

    /**
     * Requests the basic daily point forecast.
     *
     * @param coordinate The coordinates for the forecast.
     * @param days       Number of forecasts to return
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    @SuppressWarnings("unused")
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, int days, RequestDailySetCallback callback) {
        // This passes a null date and a null language, so only the day count is sent.
        return requestPointForecastBasic(coordinate, null, days, null, callback);
    }

    /**
     * Requests the basic daily point forecast.
     *
     * @param coordinate The coordinates for the forecast.
     * @param date       Date of the first forecasts
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, Date date, RequestDailyCallback callback) {
        // This delegates with no text language.
        return requestPointForecastBasic(coordinate, date, null, callback);
    }

    /**
     * Requests the basic daily point forecast.
     *
     * @param coordinate   The coordinates for the forecast.
     * @param date         Date of the first forecasts
     * @param textLanguage The preferred text language.
     * @param callback     Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, Date date, String textLanguage, RequestDailyCallback callback) {
        RequestTextProduct product = null;
        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastBasic : Callback can't be null");
        } else if (coordinate == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastBasic : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestPointForecastBasic : Coordinate can't be null"));
        } else if (date == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastBasic : Date can't be null");
            callback.onResponse(null, new Throwable("requestPointForecastBasic : Date can't be null"));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            RequestParams parameters = new RequestParams();
            parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            parameters.put("utc", dateFormat.format(date));
            if (!TextUtils.isEmpty(textLanguage)) {
                parameters.put("text_language", textLanguage);
            }
            product = new RequestTextProduct("reports/pointforecast/basic.json", parameters);
            final RequestTextProduct request = product;
            product.requestProduct(new BaseJsonHttpResponseHandler<DailyForecast>() {
                @Override
                public void onStart() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DailyForecast response) {
                    request.notifyStatusListeners(response);
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DailyForecast errorResponse) {
                    callback.onResponse(null, throwable);
                }

                @Override
                protected DailyForecast parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    @Status
                    int status = Status.FAILED;

                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);
                        status = jsonResponse.optInt("status", Status.FAILED);
                        if (status == Status.OK) {
                            request.setSerialNumber(jsonResponse.optString("serial", null));
                            JSONArray day = jsonResponse.optJSONArray("data");
                            if (null != day && day.length() > 0) {
                                return VelocityWeatherAPI.parseDailyForecast(day.optJSONObject(0));
                            }
                        }
                    }

                    return DailyForecast.fromStatus(status);
                }
            });
        }

        return product;
    }

    /**
     * Requests the basic daily point forecast.
     *
     * @param coordinate The coordinates for the forecast.
     * @param date       Date of the first report
     * @param days       Number of forecasts to return
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, Date date, int days, RequestDailySetCallback callback) {
        // This delegates with no text language.
        return requestPointForecastBasic(coordinate, date, days, null, callback);
    }

    /**
     * Requests the basic daily point forecast.
     *
     * @param coordinate   The coordinates for the forecast.
     * @param date         Date of the first report
     * @param days         Number of forecasts to return
     * @param textLanguage The preferred text language.
     * @param callback     Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, Date date, int days, String textLanguage, RequestDailySetCallback callback) {
        RequestTextProduct product = null;
        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastBasic : Callback can't be null");
        } else if (coordinate == null) {
            Log.e("VelocityWeatherAPI", "requestPointForecastBasic : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestPointForecastBasic : Coordinate can't be null"));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            RequestParams parameters = new RequestParams();
            parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            parameters.put("days", days);
            if (null != date) {
                parameters.put("utc", dateFormat.format(date));
            }
            if (!TextUtils.isEmpty(textLanguage)) {
                parameters.put("text_language", textLanguage);
            }
            product = new RequestTextProduct("reports/pointforecast/basic.json", parameters);
            final RequestTextProduct request = product;
            product.requestProduct(new BaseJsonHttpResponseHandler<DailyForecastSet>() {
                @Override
                public void onStart() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DailyForecastSet response) {
                    request.notifyStatusListeners(response);
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DailyForecastSet errorResponse) {
                    callback.onResponse(null, throwable);
                }

                @Override
                protected DailyForecastSet parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    @SuppressWarnings("ConstantConditions")
                    DailyForecastSet.Builder set = DailyForecastSet.builder();

                    @Status
                    int status = Status.FAILED;
                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);
                        status = jsonResponse.optInt("status", Status.FAILED);
                        if (status == Status.OK) {
                            request.setSerialNumber(jsonResponse.optString("serial", null));
                            JSONArray day = jsonResponse.optJSONArray("data");
                            if (null != day) {
                                DailyForecast[] dailyForecasts = new DailyForecast[day.length()];

                                for (int i = 0; i < dailyForecasts.length; i++) {
                                    dailyForecasts[i] = VelocityWeatherAPI.parseDailyForecast(day.optJSONObject(i));
                                }
                                set.forecasts(Arrays.asList(dailyForecasts));
                            }
                        }
                    }

                    return set.status(status).build();
                }
            });
        }

        return product;
    }


    /****************** UDFD ******************/
    /**
     * Requests the basic daily forecast from UDFD.
     *
     * @param coordinate The coordinates for the forecast.
     * @param days       Number of forecasts to return
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, int days, RequestDailySetCallback callback) {
        // This passes a null date and a null language, so only the day count is sent.
        return requestUDFDBasic(coordinate, null, days, null, callback);
    }

    /**
     * Requests the basic daily forecast from UDFD.
     *
     * @param coordinate The coordinates for the forecast.
     * @param date       Date of the first forecast
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, Date date, RequestDailyCallback callback) {
        // This delegates with no text language.
        return requestUDFDBasic(coordinate, date, null, callback);
    }

    /**
     * Requests the basic daily forecast from UDFD.
     *
     * @param coordinate   The coordinates for the forecast.
     * @param date         Date of the first forecast
     * @param textLanguage The preferred text language.
     * @param callback     Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, Date date, String textLanguage, RequestDailyCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestUDFDBasic : Callback can't be null");
        } else if (coordinate == null) {
            Log.e("VelocityWeatherAPI", "requestUDFDBasic : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestUDFDBasic : Coordinate can't be null"));
        } else if (date == null) {
            Log.e("VelocityWeatherAPI", "requestUDFDBasic : Date can't be null");
            callback.onResponse(null, new Throwable("requestUDFDBasic : Date can't be null"));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            RequestParams parameters = new RequestParams();
            parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            parameters.put("utc", dateFormat.format(date));
            if (!TextUtils.isEmpty(textLanguage)) {
                parameters.put("text_language", textLanguage);
            }
            // The UDFD product is fetched from a path nested under udfd/ndfd; both UDFD overloads
            // use the same path.
            product = new RequestTextProduct("reports/udfd/ndfd/basic.json", parameters);
            final RequestTextProduct request = product;
            product.requestProduct(new BaseJsonHttpResponseHandler<DailyForecast>() {
                @Override
                public void onStart() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DailyForecast response) {
                    request.notifyStatusListeners(response);
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DailyForecast errorResponse) {
                    callback.onResponse(null, throwable);
                }

                @Override
                protected DailyForecast parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    @Status
                    int status = Status.FAILED;

                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);
                        status = jsonResponse.optInt("status", Status.FAILED);
                        if (status == Status.OK) {
                            request.setSerialNumber(jsonResponse.optString("serial", null));
                            JSONArray day = jsonResponse.optJSONArray("data");
                            if (null != day && day.length() > 0) {
                                return VelocityWeatherAPI.parseDailyForecast(day.optJSONObject(0));
                            }
                        }
                    }

                    return DailyForecast.fromStatus(status);
                }
            });
        }

        return product;
    }

    /**
     * Requests the basic daily forecast from UDFD.
     *
     * @param coordinate The coordinates for the forecast.
     * @param date       Date of the first forecast
     * @param days       Number of forecasts to return
     * @param callback   Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, Date date, int days, RequestDailySetCallback callback) {
        // This delegates with no text language.
        return requestUDFDBasic(coordinate, date, days, null, callback);
    }

    /**
     * Requests the basic daily forecast from UDFD.
     *
     * @param coordinate   The coordinates for the forecast.
     * @param date         Date of the first forecast
     * @param days         Number of forecasts to return
     * @param textLanguage The preferred text language.
     * @param callback     Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, Date date, int days, String textLanguage, RequestDailySetCallback callback) {
        RequestTextProduct product = null;
        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestUDFDBasic : Callback can't be null");
        } else if (coordinate == null) {
            Log.e("VelocityWeatherAPI", "requestUDFDBasic : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestUDFDBasic : Coordinate can't be null"));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            RequestParams parameters = new RequestParams();
            parameters.put("lon", String.format(Locale.US, "%.5f", coordinate.longitude));
            parameters.put("lat", String.format(Locale.US, "%.5f", coordinate.latitude));
            parameters.put("days", days);
            if (null != date) {
                parameters.put("utc", dateFormat.format(date));
            }
            if (!TextUtils.isEmpty(textLanguage)) {
                parameters.put("text_language", textLanguage);
            }
            product = new RequestTextProduct("reports/udfd/ndfd/basic.json", parameters);
            final RequestTextProduct request = product;
            product.requestProduct(new BaseJsonHttpResponseHandler<DailyForecastSet>() {
                @Override
                public void onStart() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DailyForecastSet response) {
                    request.notifyStatusListeners(response);
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DailyForecastSet errorResponse) {
                    callback.onResponse(null, throwable);
                }

                @Override
                protected DailyForecastSet parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    @SuppressWarnings("ConstantConditions")
                    DailyForecastSet.Builder set = DailyForecastSet.builder();

                    @Status
                    int status = Status.FAILED;
                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);
                        // The status read here has no explicit default, so a missing status reads
                        // as 0.
                        status = jsonResponse.optInt("status");
                        if (status == Status.OK) {
                            request.setSerialNumber(jsonResponse.optString("serial", null));
                            JSONArray day = jsonResponse.optJSONArray("data");
                            if (null != day) {
                                DailyForecast[] dailyForecasts = new DailyForecast[day.length()];

                                for (int i = 0; i < dailyForecasts.length; i++) {
                                    dailyForecasts[i] = VelocityWeatherAPI.parseDailyForecast(day.optJSONObject(i));
                                }
                                set.forecasts(Arrays.asList(dailyForecasts));
                            }
                        }
                    }

                    return set.status(status).build();
                }
            });
        }

        return product;
    }


    /**
     * Takes a JSON object and extracts the daily Forecast information.
     *
     * @param json Object containing the daily forecast information.
     * @return Instance of {@link DailyForecast.Forecast}
     */
    static DailyForecast.Forecast parseDailyForecast(JSONObject json) {
        // The json argument must not be null, since its fields are read with no null check. Every
        // nested block is optional: a missing object leaves its fields unset on the builder.
        @SuppressWarnings("ConstantConditions")
        DailyForecast.Forecast.Builder forecast = DailyForecast.Forecast.builder();

        forecast.description(json.optString("description", null));
        forecast.text(json.optString("text", null));
        try {
            // A missing "valid_begin" gives an empty string, and parsing that throws a
            // ParseException. In that case validBegin is left unset, a stack trace is printed, and
            // the remaining fields are still parsed. SimpleDateFormat.parse reads only a leading
            // match, so text after the seconds, such as a trailing "Z", is ignored.
            forecast.validBegin(dateFormat.get().parse(json.optString("valid_begin")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            forecast.validEnd(dateFormat.get().parse(json.optString("valid_end")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        JSONObject cloudCover = json.optJSONObject("cloud_cover");
        if (null != cloudCover) {
            // optDouble yields NaN when "value" is missing or not numeric, and NaN is passed on to
            // DataValue as is. Missing units become null.
            forecast.cloudCoverValue(DataValue.build(cloudCover.optDouble("value"), cloudCover.optString("units", null)));
            forecast.cloudCoverText(cloudCover.optString("text", null));
        }

        JSONObject relativeHumidity = json.optJSONObject("relative_humidity");
        if (null != relativeHumidity) {
            forecast.relativeHumidity(DataValue.build(relativeHumidity.optDouble("value"), relativeHumidity.optString("units", null)));
        }

        JSONObject temperature = json.optJSONObject("temperature");
        if (null != temperature) {
            forecast.temperature(DataValue.build(temperature.optDouble("value"), temperature.optString("units", null)));
            // Dew point, heat index and wind chill have no units of their own and reuse the
            // temperature units.
            forecast.dewPoint(DataValue.build(temperature.optDouble("dew_point"), temperature.optString("units", null)));
            forecast.heatIndex(DataValue.build(temperature.optDouble("heat_index"), temperature.optString("units", null)));
            forecast.windChill(DataValue.build(temperature.optDouble("wind_chill"), temperature.optString("units", null)));
        }

        JSONObject weatherCode = json.optJSONObject("weather_code");
        if (null != weatherCode) {
            forecast.weatherCodeValue(weatherCode.optString("value", null));
            forecast.weatherCodeText(weatherCode.optString("text", null));
        }

        JSONObject wind = json.optJSONObject("wind");
        if (null != wind) {
            forecast.windSpeed(DataValue.build(wind.optDouble("speed"), wind.optString("speed_units", null)));
            forecast.windDirection(DataValue.build(wind.optDouble("dir"), wind.optString("dir_units", null)));
            // Gust has no units of its own and shares speed_units with wind speed.
            forecast.windGust(DataValue.build(wind.optDouble("gust"), wind.optString("speed_units", null)));
        }

        JSONObject precipitation = json.optJSONObject("precipitation");
        if (null != precipitation) {
            JSONObject accumulation = precipitation.optJSONObject("accumulation");
            if (null != accumulation) {
                forecast.precipitationSnow(DataValue.build(accumulation.optDouble("snow"), accumulation.optString("units", null)));
                forecast.precipitationLiquid(DataValue.build(accumulation.optDouble("liquid"), accumulation.optString("units", null)));
            }
            JSONObject probability = precipitation.optJSONObject("probability");
            if (null != probability) {
                forecast.precipitationProbability(DataValue.build(probability.optDouble("value"), probability.optString("units", null)));
            }
        }

        JSONObject pressure = json.optJSONObject("pressure");
        if (null != pressure) {
            // The daily pressure reads "avg", "max" and "min", while the hourly parser reads a
            // single "value".
            forecast.pressure(DataValue.build(pressure.optDouble("avg"), pressure.optString("units", null)));
            forecast.pressureMax(DataValue.build(pressure.optDouble("max"), pressure.optString("units", null)));
            forecast.pressureMin(DataValue.build(pressure.optDouble("min"), pressure.optString("units", null)));
        }

        return forecast.build();
    }

    /**
     * Takes a JSON object and extracts the hourly Forecast information.
     *
     * @param json Object containing the hourly forecast information.
     * @return Instance of {@link HourlyForecast}
     */
    static HourlyForecast parseHourlyForecast(JSONObject json) {
        @SuppressWarnings("ConstantConditions")
        HourlyForecast.Builder forecast = HourlyForecast.builder();

        // When "daylight" is absent or not a boolean, the forecast is treated as daylight.
        forecast.daylight(json.optBoolean("daylight", true));

        try {
            // The hourly forecast carries only a begin time; there is no valid_end here, unlike
            // the daily parser.
            forecast.validBegin(dateFormat.get().parse(json.optString("valid_begin")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        JSONObject cloudCover = json.optJSONObject("cloud_cover");
        if (null != cloudCover) {
            forecast.cloudCoverValue(DataValue.build(cloudCover.optDouble("value"), cloudCover.optString("units", null)));
            forecast.cloudCoverText(cloudCover.optString("text", null));
        }

        JSONObject relativeHumidity = json.optJSONObject("relative_humidity");
        if (null != relativeHumidity) {
            forecast.relativeHumidity(DataValue.build(relativeHumidity.optDouble("value"), relativeHumidity.optString("units", null)));
        }

        JSONObject temperature = json.optJSONObject("temperature");
        if (null != temperature) {
            forecast.temperature(DataValue.build(temperature.optDouble("value"), temperature.optString("units", null)));
            forecast.dewPoint(DataValue.build(temperature.optDouble("dew_point"), temperature.optString("units", null)));
            forecast.heatIndex(DataValue.build(temperature.optDouble("heat_index"), temperature.optString("units", null)));
            forecast.windChill(DataValue.build(temperature.optDouble("wind_chill"), temperature.optString("units", null)));
        }

        JSONObject weatherCode = json.optJSONObject("weather_code");
        if (null != weatherCode) {
            forecast.weatherCodeValue(weatherCode.optString("value", null));
            forecast.weatherCodeText(weatherCode.optString("text", null));
        }

        JSONObject wind = json.optJSONObject("wind");
        if (null != wind) {
            forecast.windSpeed(DataValue.build(wind.optDouble("speed"), wind.optString("speed_units", null)));
            forecast.windDirection(DataValue.build(wind.optDouble("dir"), wind.optString("dir_units", null)));
            forecast.windGust(DataValue.build(wind.optDouble("gust"), wind.optString("speed_units", null)));
        }

        JSONObject precipitation = json.optJSONObject("precipitation");
        if (null != precipitation) {
            // Hourly precipitation has only a probability; accumulation is not read here, unlike
            // the daily parser.
            JSONObject probability = precipitation.optJSONObject("probability");
            if (null != probability) {
                forecast.precipitationProbability(DataValue.build(probability.optDouble("value"), probability.optString("units", null)));
            }
        }

        JSONObject pressure = json.optJSONObject("pressure");
        if (null != pressure) {
            forecast.pressure(DataValue.build(pressure.optDouble("value"), pressure.optString("units", null)));
        }

        return forecast.build();
    }

    /**
     * Requests the alert polygons for the whole globe.
     *
     * @param callback Method that will be fired upon completion of the request
     * @return {@link RequestTextProduct}
     */
    public static RequestTextProduct requestPolyAlerts(RequestPolyAlertsCallback callback) {

        RequestTextProduct poly = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestPolyAlerts : Callback can't be null");
        } else {

            RequestParams paramPoly = new RequestParams();
            // The box spans the whole globe. The int -180 is widened, so it is sent as "-180.0",
            // and the east edge is sent as "179.999".
            paramPoly.put("w_lon", Double.toString(-180));
            paramPoly.put("e_lon", Double.toString(179.999));
            paramPoly.put("n_lat", Double.toString(90.0));
            paramPoly.put("s_lat", Double.toString(-90.0));

            poly = new RequestTextProduct("reports/alert/poly/region.json", paramPoly);
            final RequestTextProduct request = poly;
            poly.requestProduct(new BaseJsonHttpResponseHandler<AlertPoly>() {
                @Override
                public void onStart() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()));
                }

                @Override
                public void onFinish() {
                    Log.d("REQUEST", request.getURL().getPath() + "?" + Objects.toString(request.getParams()) + " [DONE]");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AlertPoly response) {
                    request.notifyStatusListeners(response);
                    // As with the forecasts, listeners are notified before the caller's callback.
                    callback.onResponse(response, null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AlertPoly errorResponse) {
                    callback.onResponse(null, throwable);
                }

                @Override
                protected AlertPoly parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // A non-null AlertPoly is always returned, even for an empty body, a
                    // non-success status or missing features. A failed report cannot be told apart
                    // from an empty one by the result alone.
                    AlertPoly ap = new AlertPoly();
                    if (!TextUtils.isEmpty(rawJsonData)) {
                        JSONObject jsonResponse = new JSONObject(rawJsonData);

                        // This endpoint signals success with status 1, not the Status constants
                        // the forecast parsers compare against. A missing status reads as 0 and is
                        // treated as a failure.
                        int status = jsonResponse.optInt("status", 0);

                        if (status == 1) {
                            JSONArray features = jsonResponse.optJSONArray("features");
                            // With no "features" array the result is empty.
                            if (features == null) return ap;

                            for (int i = 0; i < features.length(); i++) {

                                JSONObject sl = features.optJSONObject(i);

                                // Entries that are not JSON objects, or that have no
                                // "geometry_coordinates", are skipped, and the remaining features
                                // are still read.
                                if (sl == null) continue;

                                List<LatLng> shape = new ArrayList<>();

                                JSONArray geometry_coordinates = sl.optJSONArray("geometry_coordinates");

                                if (geometry_coordinates == null) continue;

                                for (int j = 0; j < geometry_coordinates.length(); j++) {
                                    JSONArray coordinate = geometry_coordinates.optJSONArray(j);

                                    if (coordinate == null) continue;

                                    // Each point is stored as [lon, lat], longitude first, and is
                                    // swapped into LatLng's (lat, lon) order. optDouble on a
                                    // missing index or a non-numeric entry returns NaN, and the
                                    // check below drops that point.
                                    double lon = coordinate.optDouble(0);
                                    double lat = coordinate.optDouble(1);
                                    if (!(Double.isNaN(lat) || Double.isNaN(lon))) {
                                        shape.add(new LatLng(lat, lon));
                                    }
                                }

                                // A polygon needs at least three valid points. A feature with two
                                // or fewer is dropped without notice. Any of the text fields that
                                // is missing reaches add() as an empty string, not null.
                                if (shape.size() > 2)
                                    ap.add(shape,
                                            sl.optString("cap"),
                                            sl.optString("headline"),
                                            sl.optString("msgtype"),
                                            sl.optString("severity"),
                                            sl.optString("urgency"),
                                            sl.optString("certainty"),
                                            sl.optString("event"),
                                            sl.optString("guid"),
                                            sl.optString("description")
                                    );
                            }
                        }
                    }
                    return ap;
                }
            });
        }


        return poly;
    }

}
