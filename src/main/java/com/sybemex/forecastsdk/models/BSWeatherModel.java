/*
 * Keeps the latest weather data for one map coordinate and refreshes each kind of data through
 * asynchronous calls to the weather API. The kinds are hourly and daily forecasts, sun events,
 * current conditions, today's forecast, moon phase and alerts. Every refresh method follows the
 * same pattern. If the kind's last-update time is set, force is false and fewer seconds than its
 * window have passed, the callback runs at once with null. Otherwise, if no fetch of that kind is
 * running, it sets the kind's fetching flag and sends the request. The response handler clears the
 * flag, stores the data and the update time on success, and passes any error to the caller's
 * callback. Callers then read the stored data through the getters.
 */
package com.sybemex.forecastsdk.models;

import android.util.Log;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI$RequestHourlySetCallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI$RequestDailySetCallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI$RequestDailyCallback;

import com.bradanor.velocityweather.Core.Alert;
import com.bradanor.velocityweather.Core.Condition;
import com.bradanor.velocityweather.Core.DailyForecast;
import com.bradanor.velocityweather.Core.HourlyForecast;
import com.bradanor.velocityweather.Core.MoonPhase;
import com.bradanor.velocityweather.Core.SunEvents;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.BaronForecast.BSForecastUnits;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

class BSWeatherModel implements Serializable {

    /**
     * Cache window in seconds for every kind except alerts: 20 * 60 = 1200 s. An update at
     * 10:00:00 is served from cache through 10:19:59 and refetched from 10:20:00, when 1200 is no
     * longer below the window.
     */
    private static final long refreshTime = 20 * 60;
    /**
     * Alerts use a shorter 60-second window; see refreshAlerts.
     */
    private static final long alertRefreshTime = 60;
    private static final String TAG = "BSForecastSDK:Weather";

    /**
     * Point sent with every request except the moon phase request, which takes only a date.
     */
    private LatLng coordinate;
    /**
     * These three lists are filled in place by the response handlers, and the getters return these
     * same instances. A caller holding a reference therefore sees later clears and refills without
     * calling the getter again.
     */
    List<DailyForecast> dailyForecasts = new ArrayList<>();
    List<HourlyForecast> hourlyForecasts = new ArrayList<>();
    List<Alert> alerts = new ArrayList<>();
    SunEvents sun;
    Condition condition;
    DailyForecast todayForecast;
    MoonPhase moon;

    /**
     * Time of the last successful response for each kind. Each is null until the first success,
     * which makes the first non-forced call always fetch. A failed response leaves the old value
     * in place.
     */
    Date lastDailyUpdate;
    Date lastForecastUpdate;
    Date lastHourlyUpdate;
    Date lastSunUpdate;
    Date lastCurrentUpdate;
    Date lastMoonUpdate;
    Date lastAlertsUpdate;

    /**
     * Each flag is set when a request is sent and cleared as the first step of its response. A
     * second call made in the meantime, forced or not, therefore sends no duplicate request.
     */
    Boolean fetchingDaily = false;
    Boolean fetchingHourly = false;
    Boolean fetchingSun = false;
    Boolean fetchingCurrent = false;
    Boolean fetchingForecast = false;
    Boolean fetchingMoon = false;
    Boolean fetchingAlerts = false;

    /**
     * Receives null on a cache hit or a successful fetch, and the request's Throwable otherwise.
     */
    public interface RequestCallback {
        void onComplete(Throwable error);
    }

    private final String requestDateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public BSWeatherModel(double cityLat, double cityLon) {
        this.coordinate = new LatLng(cityLat, cityLon);
    }

    BSWeatherModel(LatLng coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Replaces only the location; stored data and update times stay. Within a cache window, a
     * non-forced refresh keeps returning data fetched for the previous point, so pass force to
     * refetch for the new one.
     */
    void setCoordinate(double latitude, double longitude) {
        coordinate = new LatLng(latitude, longitude);
    }

    List<DailyForecast> getDailyForecasts() {
        return dailyForecasts;
    }
    List<HourlyForecast> getHourlyForecasts() {
        return hourlyForecasts;
    }
    List<Alert> getAlerts() { return alerts; }
    SunEvents getSunEvents() {
        return sun;
    }
    Condition getCondition() {
        return condition;
    }
    DailyForecast getTodayForecast() {
        return todayForecast;
    }
    MoonPhase getMoonPhase() {
        return moon;
    }


    void refreshHourlyForecast(Boolean force, RequestCallback callback) {
        Date now = new Date();
        refreshHourlyForecast(26, new Date(now.getTime()), force, callback);
    }

    void refreshHourlyForecast(int days, Date startTime, Boolean force, RequestCallback callback) {
        Date now = new Date();

        // Cache check, for example: a last update 15 minutes ago gives 900 s, below 1200, so the
        // callback gets null and nothing is fetched.
        if (lastHourlyUpdate != null && !force && secondsBetween(lastHourlyUpdate, now) < refreshTime) {
            callback.onComplete(null);
        } else if (!fetchingHourly){
            fetchingHourly = true;
            Date endDate = new Date();
            // End time one hour ahead: current milliseconds plus 1000*60*60 = 3,600,000 ms.
            endDate.setTime(System.currentTimeMillis() + (1000*60*60));

            VelocityWeatherAPI.requestPointForecastHourly(coordinate, endDate, 27, new VelocityWeatherAPI$RequestHourlySetCallback() {
                public void onResponse(List<HourlyForecast> result, Throwable error) {
                    fetchingHourly = false;
                    if (error != null) {
                        callback.onComplete(error);
                    } else {
                        // The list is replaced only on success, so after a failed fetch the
                        // previous hours stay readable.
                        hourlyForecasts.clear();
                        hourlyForecasts.addAll(result);
                        lastHourlyUpdate = new Date();
                        // sort the list in ascending order by validBegin
                        Collections.sort(hourlyForecasts, new Comparator<HourlyForecast>() {
                            // A null start time on either side yields 0, so entries missing a
                            // start time cause no exception during the sort.
                            @Override public int compare(HourlyForecast p1, HourlyForecast p2) {
                                if (p1.validBegin != null && p2.validBegin != null) {
                                    return p1.validBegin.compareTo(p2.validBegin);
                                } else {
                                    return 0;
                                }
                            }
                        });
                        // Called only after sorting, so a reader acting on the callback sees the
                        // hours in ascending order.
                        callback.onComplete(null);
                    }
                }
            });

        }
    }

    /**
     * With a null country code the location test below fails, so this overload always uses the
     * point forecast request for 8 days.
     */
    void refreshDailyForecast(Boolean force, RequestCallback callback) {
        refreshDailyForecast(8, null, null, force, callback);
    }

    void refreshDailyForecast(String countryCode, String region, Boolean force, RequestCallback callback) {
        refreshDailyForecast(8, countryCode, region, force, callback);
    }

    void refreshDailyForecast(int days, String countryCode, String region, Boolean force, RequestCallback callback) {
        Date now = new Date();
        if (lastDailyUpdate != null && !force && secondsBetween(lastDailyUpdate, now) < refreshTime) {
            callback.onComplete(null);
        } else if (!fetchingDaily) {
            fetchingDaily = true;
            // Cleared before the request is sent, so getDailyForecasts returns an empty list while
            // the fetch runs and stays empty if it fails.
            dailyForecasts.clear();
            Date startDate = new Date();
            String forecastPointParameters = "en-US-u-ms-ussystem";
            // Chooses the measurement-system (ms) Unicode locale extension sent with the request.
            // Standard units ask for the US system; any other setting asks for metric.
            if (BaronForecast.getInstance().getUnits() == BSForecastUnits.Standard) {
                forecastPointParameters = "en-US-u-ms-ussystem";
            } else {
                forecastPointParameters = "en-US-u-ms-metric";
            }

            // Picks the request by location. Country "US" or "United States", in any case, with a
            // non-null region other than Alaska or Hawaii, for example ("us", "Texas"), takes the
            // first request. ("US", "Hawaii"), ("US", null) or any other country falls to the
            // point forecast.
            if (countryCode != null && (countryCode.equalsIgnoreCase("US") || countryCode.equalsIgnoreCase("United States"))
                    && region != null && !region.equalsIgnoreCase("ALASKA") && !region.equalsIgnoreCase("HAWAII")) {

                VelocityWeatherAPI.requestUDFDBasic(coordinate, startDate, days, forecastPointParameters, new VelocityWeatherAPI$RequestDailySetCallback() {
                    public void onResponse(List<DailyForecast> result, Throwable error) {
                        fetchingDaily = false;
                        if (error == null) {
                            // Appends to the list emptied at request time, then sorts by the start
                            // of each day's daytime part.
                            dailyForecasts.addAll(result);
                            lastDailyUpdate = new Date();
                            // sort the list in ascending order by validBegin
                            Collections.sort(dailyForecasts, new Comparator<DailyForecast>() {
                                @Override public int compare(DailyForecast p1, DailyForecast p2) {
                                    // A day lacking a daytime part or its start time compares as 0
                                    // against any other day, so no null field is dereferenced.
                                    if (p1.daytimeForecast != null && p1.daytimeForecast.validBegin != null
                                            && p2.daytimeForecast != null && p2.daytimeForecast.validBegin != null) {
                                        return p1.daytimeForecast.validBegin.compareTo(p2.daytimeForecast.validBegin);
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            callback.onComplete(null);
                        } else {
                            callback.onComplete(error);
                        }
                    }
                });

            } else {
                // Same handling as the branch above; only the request differs.
                VelocityWeatherAPI.requestPointForecastBasic(coordinate, startDate, days, forecastPointParameters, new VelocityWeatherAPI$RequestDailySetCallback() {
                    public void onResponse(List<DailyForecast> result, Throwable error) {
                        fetchingDaily = false;
                        if (error == null) {
                            dailyForecasts.addAll(result);
                            lastDailyUpdate = new Date();
                            // sort the list in ascending order by validBegin
                            Collections.sort(dailyForecasts, new Comparator<DailyForecast>() {
                                @Override public int compare(DailyForecast p1, DailyForecast p2) {
                                    if (p1.daytimeForecast != null && p1.daytimeForecast.validBegin != null
                                            && p2.daytimeForecast != null && p2.daytimeForecast.validBegin != null) {
                                        return p1.daytimeForecast.validBegin.compareTo(p2.daytimeForecast.validBegin);
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            callback.onComplete(null);
                        } else {
                            callback.onComplete(error);
                        }
                    }
                });
            }
        }
    }


    void refreshSunPositions(Boolean force, RequestCallback callback) {

        Date now = new Date();
        if (lastSunUpdate != null && !force && secondsBetween(lastSunUpdate, now) < refreshTime) {
            callback.onComplete(null);
        } else if (!fetchingSun){
            fetchingSun = true;
            // Asks for the sun events of the current date at the coordinate. The stored object is
            // replaced only on success.
            VelocityWeatherAPI.requestSunEvents(new Date(), coordinate, new VelocityWeatherAPI.RequestSunEventsCallback() {
                public void onResponse(SunEvents result, Throwable error) {
                    fetchingSun = false;
                    if (error == null) {
                        sun = result;
                        lastSunUpdate = new Date();
                        callback.onComplete(null);
                    } else {
                        callback.onComplete(error);
                    }
                }
            });
        }
    }

    void refreshCurrentWeather(Boolean force, RequestCallback callback) {
        Date now = new Date();
        Log.d(TAG, "Updating Current Weather....");
        if (lastCurrentUpdate != null && !force && secondsBetween(lastCurrentUpdate, now) < refreshTime) {
            callback.onComplete(null);
        } else if (!fetchingCurrent){
            fetchingCurrent = true;
            Log.d(TAG, "Updating Current Weather.... for (" + coordinate.toString() + ")");
            // The result replaces the current condition and its timestamp only when no error is
            // reported.
            VelocityWeatherAPI.requestMETAR(coordinate, new VelocityWeatherAPI.RequestMetarCallback() {
                @Override
                public void onResponse(Condition result, Throwable error) {
                    fetchingCurrent = false;
                    if (error != null) {
                        callback.onComplete(error);
                    } else {
                        // A null result is still stored and timestamped, so getCondition returns
                        // null until the window passes or a forced refresh succeeds.
                        if (result == null) {
                            Log.e(TAG, "Updated Current Weather, received null result: ");
                        }
                        condition = result;
                        lastCurrentUpdate = new Date();
                        callback.onComplete(null);
                    }
                }
            });
        }
    }

    void refreshTodaysForecast(Boolean force, RequestCallback callback) {
        Date now = new Date();
        if (lastForecastUpdate != null && !force && secondsBetween(lastForecastUpdate, now) < refreshTime) {
            callback.onComplete(null);
        } else if (!fetchingForecast){
            fetchingForecast = true;
            // The request starts at the current moment, and the single forecast returned becomes
            // todayForecast.
            Date tomorrow = new Date();
            VelocityWeatherAPI.requestPointForecastBasic(coordinate, tomorrow, new VelocityWeatherAPI$RequestDailyCallback() {
                public void onResponse(DailyForecast result, Throwable error) {
                    fetchingForecast = false;
                    if (error != null) {
                        callback.onComplete(error);
                    } else {
                        todayForecast = result;
                        lastForecastUpdate = new Date();
                        callback.onComplete(null);
                    }
                }
            });
        }
    }

    void refreshMoonPhase(Boolean force, RequestCallback callback) {
        Date now = new Date();
        if (lastMoonUpdate != null && !force && secondsBetween(lastMoonUpdate, now) < refreshTime) {
            callback.onComplete(null);
        } else if (!fetchingMoon) {
            fetchingMoon = true;
            Date startDate = new Date();
            // The moon phase depends only on the date, so no coordinate is sent and a coordinate
            // change does not alter the stored phase.
            VelocityWeatherAPI.requestMoonPhase(startDate, new VelocityWeatherAPI.RequestMoonPhaseCallback() {
                public void onResponse(MoonPhase result, Throwable error) {
                    fetchingMoon = false;
                    if (error != null) {
                        callback.onComplete(error);
                    } else {
                        moon = result;
                        lastMoonUpdate = new Date();
                        callback.onComplete(null);
                    }
                }
            });

        }
    }

    void refreshAlerts(Boolean force, RequestCallback callback) {
        Date now = new Date();
        // Uses the 60-second window. A refresh 45 s after the last update is served from cache,
        // and one at 61 s refetches.
        if (lastAlertsUpdate != null && !force && secondsBetween(lastAlertsUpdate, now) < alertRefreshTime) {
            callback.onComplete(null);
        } else if (!fetchingAlerts) {
            fetchingAlerts = true;
            // Emptied before the request, so while it runs, or after it fails, getAlerts returns
            // no alerts.
            alerts.clear();

            VelocityWeatherAPI.requestAlerts(coordinate, new VelocityWeatherAPI.RequestAlertsCallback() {
                public void onResponse(List<Alert> result, Throwable error) {
                    fetchingAlerts = false;
                    if (error != null) {
                        callback.onComplete(error);
                    } else {
                        alerts.addAll(result);
                        lastAlertsUpdate = new Date();
                        callback.onComplete(null);
                    }
                }
            });
        }
    }

    /**
     * The absolute difference makes argument order irrelevant. toSeconds truncates, so 1,999 ms
     * counts as 1 s, and 1199.9 s since an update is still a cache hit.
     */
    private long secondsBetween(Date startTime, Date endTime){
        long difference = Math.abs(startTime.getTime() - endTime.getTime());
        return TimeUnit.MILLISECONDS.toSeconds(difference);
    }

}
