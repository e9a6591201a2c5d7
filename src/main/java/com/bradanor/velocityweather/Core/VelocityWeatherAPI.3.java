package com.bradanor.velocityweather.Core;
import android.text.TextUtils;
import android.util.Log;
import com.bradanor.velocityweather.Utilities.Placemark;
import com.google.android.gms.maps.model.LatLng;
import java.net.MalformedURLException;
import java.net.URL;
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
 * Static entry points that issue the astronomy and airport requests and turn their JSON into model
 * objects. Parsers tolerate missing fields and leave them unset.
 */
public final class VelocityWeatherAPI {
    private static final String LOG_TAG = "VelocityWeatherAPI";

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance. The
     * request callbacks and the callers may run on different threads. Every date sent or parsed
     * here uses this GMT, Locale.US pattern.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return dateFormat;
        }
    };

    /**
     * Each sub-object is optional, and a missing one leaves its fields unset. Numeric values read
     * without a fallback are NaN when absent.
     */
    static Condition parseCondition(JSONObject conditionJSONObject) {
        final Condition.Builder builder = Condition.builder();
        final JSONObject cloudCoverJSONObject = conditionJSONObject.optJSONObject("cloud_cover");
        if (cloudCoverJSONObject != null) {
            builder.cloudCoverText(cloudCoverJSONObject.optString("text", null));
            builder.cloudCover(DataValue.build(cloudCoverJSONObject.optDouble("value"), cloudCoverJSONObject.optString("units", null)));
        }
        // Daylight counts as true when the flag is absent.
        builder.daylight(conditionJSONObject.optBoolean("daylight", true));
        builder.issueTime(conditionJSONObject.optString("issuetime", null));
        builder.rawMetar(conditionJSONObject.optString("raw_metar", null));
        final JSONObject pressureJSONObject = conditionJSONObject.optJSONObject("pressure");
        if (pressureJSONObject != null) {
            builder.pressure(DataValue.build(pressureJSONObject.optDouble("value"), pressureJSONObject.optString("units", null)));
        }
        final JSONObject cloudCeilingJSONObject = conditionJSONObject.optJSONObject("cloud_ceiling");
        if (cloudCeilingJSONObject != null) {
            builder.cloudCeiling(DataValue.build(cloudCeilingJSONObject.optDouble("value"), cloudCeilingJSONObject.optString("units", null)));
        }
        final JSONObject humidityJSONObject = conditionJSONObject.optJSONObject("relative_humidity");
        if (humidityJSONObject != null) {
            builder.relativeHumidity(DataValue.build(humidityJSONObject.optDouble("value"), humidityJSONObject.optString("units", null)));
        }
        final JSONObject temperatureJSONObject = conditionJSONObject.optJSONObject("temperature");
        if (temperatureJSONObject != null) {
            builder.temperature(DataValue.build(temperatureJSONObject.optDouble("value"), temperatureJSONObject.optString("units", null)));
            // Dew point, heat index and wind chill carry no units of their own. They reuse the
            // temperature units, and each is NaN when its key is missing.
            builder.dewPoint(DataValue.build(temperatureJSONObject.optDouble("dew_point"), temperatureJSONObject.optString("units", null)));
            builder.heatIndex(DataValue.build(temperatureJSONObject.optDouble("heat_index"), temperatureJSONObject.optString("units", null)));
            builder.windChill(DataValue.build(temperatureJSONObject.optDouble("wind_chill"), temperatureJSONObject.optString("units", null)));
        }
        final JSONObject visibilityJSONObject = conditionJSONObject.optJSONObject("visibility");
        if (visibilityJSONObject != null) {
            builder.visibility(DataValue.build(visibilityJSONObject.optDouble("value"), visibilityJSONObject.optString("units", null)));
        }
        // Metres are scaled to miles (visibility) and to hundreds of feet (ceiling)
        builder.flightCategory(getFlightCategory(visibilityJSONObject != null ? visibilityJSONObject.optDouble("value", 0.0) * 0.0006213 : 0.0,
                cloudCeilingJSONObject != null ? cloudCeilingJSONObject.optDouble("value", 0.0) * 0.0328084 : 0.0));
        final JSONObject weatherCodeJSONObject = conditionJSONObject.optJSONObject("weather_code");
        if (weatherCodeJSONObject != null) {
            builder.weatherCodeValue(weatherCodeJSONObject.optString("value", null));
            builder.weatherCodeText(weatherCodeJSONObject.optString("text", null));
        }
        final JSONObject windJSONObject = conditionJSONObject.optJSONObject("wind");
        if (windJSONObject != null) {
            builder.windSpeed(DataValue.build(windJSONObject.optDouble("speed"), windJSONObject.optString("speed_units", null)));
            builder.windDirection(DataValue.build(windJSONObject.optDouble("dir"), windJSONObject.optString("dir_units", null)));
            // Gust has no units field of its own and reuses the wind speed units.
            builder.windGust(DataValue.build(windJSONObject.optDouble("gust"), windJSONObject.optString("speed_units", null)));
        }
        final JSONObject stationJSONObject = conditionJSONObject.optJSONObject("station");
        // A station is attached only when it has coordinates. Without them the name, id and
        // elevation are dropped too.
        if (stationJSONObject != null) {
            final JSONArray coordinateJSONArray = stationJSONObject.optJSONArray("coordinates");
            if (coordinateJSONArray != null) {
                // Coordinates arrive as [longitude, latitude], so index 1 is the latitude. A
                // missing element becomes NaN rather than failing.
                final Station.Builder stationBuilder = Station.builder(new LatLng(coordinateJSONArray.optDouble(1), coordinateJSONArray.optDouble(0)));
                stationBuilder.name(stationJSONObject.optString("name", null));
                stationBuilder.stationId(stationJSONObject.optString("id", null));
                // Priority is 0 when absent.
                stationBuilder.priority(stationJSONObject.optInt("priority"));
                final JSONObject elevationJSONObject = stationJSONObject.optJSONObject("elev");
                if (elevationJSONObject != null) {
                    stationBuilder.elevation(DataValue.build(elevationJSONObject.optDouble("value"), elevationJSONObject.optString("units", null)));
                }
                builder.station(stationBuilder.build());
            }
        }
        return builder.build();
    }

    /**
     * Units here come from optString without a fallback, so they are "" rather than null when
     * missing. Tilt defaults to 0 and bti to NaN.
     */
    static ShearMarker parseShearMarker(JSONObject shearMarkerJSONObject) {
        final ShearMarker.Builder builder = ShearMarker.builder();
        builder.tilt(shearMarkerJSONObject.optInt("tilt"));
        builder.bti(shearMarkerJSONObject.optDouble("bti"));
        builder.source(shearMarkerJSONObject.optString("source", null));
        final JSONObject shearJSONObject = shearMarkerJSONObject.optJSONObject("shear");
        if (shearJSONObject != null) {
            builder.shear(DataValue.build(shearJSONObject.optDouble("value"), shearJSONObject.optString("units")));
        }
        final JSONObject widthJSONObject = shearMarkerJSONObject.optJSONObject("width");
        if (widthJSONObject != null) {
            builder.width(DataValue.build(widthJSONObject.optDouble("value"), widthJSONObject.optString("units")));
        }
        // Without a "coordinates" array the marker is built with no coordinate.
        final JSONArray coordinateJSONArray = shearMarkerJSONObject.optJSONArray("coordinates");
        if (coordinateJSONArray != null) {
            builder.coordinate(new LatLng(coordinateJSONArray.optDouble(1), coordinateJSONArray.optDouble(0)));
        }
        return builder.build();
    }

    /**
     * Returns null when the placemark has no "coordinates" array, since the builder needs a
     * position up front.
     */
    static Placemark parsePlacemark(JSONObject placemarkJSONObject) {
        Placemark placemark = null;
        final JSONArray coordinateJSONArray = placemarkJSONObject.optJSONArray("coordinates");
        if (coordinateJSONArray != null) {
            final Placemark.Builder builder = Placemark.builder(new LatLng(coordinateJSONArray.optDouble(1), coordinateJSONArray.optDouble(0)));
            builder.country(placemarkJSONObject.optString("country", null));
            builder.state(placemarkJSONObject.optString("state", null));
            builder.city(placemarkJSONObject.optString("city", null));
            final JSONObject regionJSONObject = placemarkJSONObject.optJSONObject("region");
            // When a region object is present, its code also overwrites the state read from the
            // plain "state" field above.
            if (regionJSONObject != null) {
                builder.regionCode(regionJSONObject.optString("code", null));
                builder.state(regionJSONObject.optString("code", null));
                builder.region(regionJSONObject.optString("name", null));
            }
            // "country" may be an object. The optString call above would then have stored its JSON
            // text, so this branch must run after it to replace that text with the plain name.
            final JSONObject countryJSONObject = placemarkJSONObject.optJSONObject("country");
            if (countryJSONObject != null) {
                builder.countryCode(countryJSONObject.optString("code", null));
                builder.country(countryJSONObject.optString("name", null));
            }
            final JSONObject countyJSONObject = placemarkJSONObject.optJSONObject("county");
            if (countyJSONObject != null) {
                builder.countyCode(countyJSONObject.optString("code", null));
                builder.county(countyJSONObject.optString("name", null));
            }
            // Count and rank are 0 when their keys are absent.
            final JSONObject populationJSONObject = placemarkJSONObject.optJSONObject("population");
            if (populationJSONObject != null) {
                builder.population(populationJSONObject.optInt("count"));
                builder.rank(populationJSONObject.optInt("rank"));
            }
            placemark = builder.build();
        }
        return placemark;
    }

    /**
     * optString without a fallback yields "" for missing keys. An unknown or empty zoneinfo name
     * makes TimeZone.getTimeZone return GMT rather than failing.
     */
    static UTCOffset parseUTCOffset(JSONObject utcOffsetJSONObject) {
        final UTCOffset.Builder builder = UTCOffset.builder();
        builder.timeZoneAbbreviation(utcOffsetJSONObject.optString("timezone"));
        builder.utcOffset(utcOffsetJSONObject.optString("utc_offset"));
        builder.zoneinfoName(utcOffsetJSONObject.optString("zoneinfo_name"));
        builder.isDst(utcOffsetJSONObject.optBoolean("is_dst"));
        builder.timeZone(TimeZone.getTimeZone(utcOffsetJSONObject.optString("zoneinfo_name")));
        return builder.build();
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private VelocityWeatherAPI() {}

    // =============================================================================================
    // region Moon Events
    public static RequestTextProduct requestMoonEvents(final Date date, final LatLng coordinates, final RequestMoonEventsCallback callback) {
        RequestTextProduct request = null;
        // With no callback there is nowhere to report, so the request is dropped and null is
        // returned. For the other bad inputs the callback is invoked synchronously before null is
        // returned.
        if (callback == null) {
            Log.e(LOG_TAG, "requestMoonEvents : Callback can't be null");
            return request;
        }

        if (date == null) {
            Log.e(LOG_TAG, "requestMoonEvents : date == null");
            callback.onResponse(null, new Throwable("requestMoonEvents : date == null"));
            return request;
        }

        if (coordinates == null) {
            final String error = "requestMoonEvents : Coordinates can't be null";
            Log.e(LOG_TAG, error);
            callback.onResponse(null, new Throwable(error));
            return request;
        }
        final RequestParams params = new RequestParams();
        params.put("date", dateFormat.get().format(date));
        // Locale.US keeps a '.' decimal separator under any device locale, and the coordinate is
        // rounded to two decimals. For example, 35.123456 is sent as "35.12".
        params.put("lat", String.format(Locale.US, "%.2f", coordinates.latitude));
        params.put("lon", String.format(Locale.US, "%.2f", coordinates.longitude));
        request = new RequestTextProduct("reports/astronomy/moon/events.json", params);
        request.requestProduct(new RequestCallback() {
            @Override
            public void onResponse(RequestTextProduct requestTextProduct, Throwable error) {
                List<MoonEvent> moonEvents = null;
                // When JSON is present, the transport error is passed through as is and may be
                // null. The list is null if the "moon" array is missing, or empty if the array has
                // no entries.
                if (requestTextProduct != null && requestTextProduct.getJsonProduct() != null) {
                    final JSONObject json = requestTextProduct.getJsonProduct();
                    final JSONArray moon = json.optJSONArray("moon");
                    if (moon != null) {
                        moonEvents = parseMoonEvents(moon);
                    }
                    callback.onResponse(moonEvents, error);
                } else {
                    // This branch always hands the callback a non-null error, synthesising one
                    // when the transport gave none.
                    if (error == null) {
                        error = new Throwable("requestMoonEvents : requestTextProduct == null || JSON == null");
                    }
                    Log.e(LOG_TAG, "requestMoonEvents : requestTextProduct == null || JSON == null");
                    callback.onResponse(null, error);
                }
            }
        });

        return request;
    }

    /**
     * Entries that are not objects, lack "time" or "type", or have an unparsable time are skipped
     * silently. An unknown type is kept, with the label "No data". Always returns a list, never
     * null.
     */
    static List<MoonEvent> parseMoonEvents(JSONArray moonEventsJSONArray) {
        List<MoonEvent> moonEvents = new ArrayList<>();
        for (int i = 0; i < moonEventsJSONArray.length(); i++) {
            MoonEvent moonEvent;
            try {
                final JSONObject moonEventJSONObject = moonEventsJSONArray.getJSONObject(i);
                final String dateText = moonEventJSONObject.getString("time");
                final Date date = dateFormat.get().parse(dateText);
                String type = "No data";
                switch (moonEventJSONObject.getString("type")) {
                    case "rise": {
                        type = "Rise";
                        break;
                    }
                    case "transit": {
                        type = "Transit";
                        break;
                    }
                    case "set": {
                        type = "Set";
                        break;
                    }
                }
                moonEvent = new MoonEvent(type, date);
                moonEvents.add(moonEvent);
            } catch (ParseException | JSONException e) {
            }
        }

        return moonEvents;
    }
    // endregion

    // =============================================================================================
    // region Moon Phase

    public static RequestTextProduct requestMoonPhase(final Date date, final RequestMoonPhaseCallback callback) {
        RequestTextProduct request = null;
        if (callback == null) {
            Log.e(LOG_TAG, "requestMoonPhase : Callback can't be null");
            return request;
        }

        if (date == null) {
            Log.e(LOG_TAG, "requestMoonPhase : date == null");
            callback.onResponse(null, new Throwable("requestMoonPhase : date == null"));
            return request;
        }

        final RequestParams params = new RequestParams();
        params.put("date", dateFormat.get().format(date));
        request = new RequestTextProduct("reports/astronomy/moon/phase.json", params);
        request.requestProduct(new RequestCallback() {
            @Override
            public void onResponse(RequestTextProduct requestTextProduct, Throwable error) {
                MoonPhase moonPhase = null;
                if (requestTextProduct != null && requestTextProduct.getJsonProduct() != null) {
                    final JSONObject json = requestTextProduct.getJsonProduct();
                    final JSONObject moon = json.optJSONObject("moon");
                    if (moon != null) {
                        moonPhase = parseMoonPhase(moon);
                    }
                    callback.onResponse(moonPhase, error);
                } else {
                    if (error == null) {
                        error = new Throwable("requestMoonPhase : requestTextProduct == null || JSON == null");
                    }
                    Log.e(LOG_TAG, "requestMoonPhase : requestTextProduct == null || JSON == null");
                    callback.onResponse(null, error);
                }
            }
        });

        return request;
    }

    /**
     * Returns null unless "phase" is one of the eight known names. A missing phase reads as "" and
     * so also yields null.
     */
    static MoonPhase parseMoonPhase(JSONObject phaseJSONObject) {
        String phase;
        final String phaseText = phaseJSONObject.optString("phase");
        MoonPhase moonPhase = null;
        if (phaseText != null) {
            phase = "No data";
            switch (phaseText) {
                case "New": {
                    phase = "New";
                    break;
                }
                case "Waxing Crescent": {
                    phase = "Waxing crescent";
                    break;
                }
                case "First Quarter": {
                    phase = "First quarter";
                    break;
                }
                case "Waxing Gibbous": {
                    phase = "Waxing gibbous";
                    break;
                }
                case "Full": {
                    phase = "Full";
                    break;
                }
                case "Waning Gibbous": {
                    phase = "Waning gibbous";
                    break;
                }
                case "Last Quarter": {
                    phase = "Last quarter";
                    break;
                }
                case "Waning Crescent": {
                    phase = "Waning crescent";
                    break;
                }
            }
            // "No data" serves as the sentinel for an unrecognised phase, so no MoonPhase is built
            // in that case.
            if (!TextUtils.equals(phase, "No data")) {
                final MoonPhase.Builder moonPhaseBuilder = MoonPhase.builder(phase);
                final JSONObject illuminated = phaseJSONObject.optJSONObject("illuminated");
                if (illuminated != null) {
                    moonPhaseBuilder.illuminated(DataValue.build(illuminated.optDouble("value"), illuminated.optString("units", null)));
                }

                // A missing or unparsable new moon time leaves lastNewMoon unset, without
                // discarding the phase.
                try {
                    final String lastNewMoonText = phaseJSONObject.getString("new_moon");
                    moonPhaseBuilder.lastNewMoon(dateFormat.get().parse(lastNewMoonText));
                } catch (ParseException | JSONException e) {
                }
                moonPhase = moonPhaseBuilder.build();
            }
        }

        return moonPhase;
    }
    // endregion

    // =============================================================================================
    // region Sun Events
    public static RequestTextProduct requestSunEvents(final Date date, final LatLng coordinates, final RequestSunEventsCallback callback) {
        RequestTextProduct request = null;
        if (callback == null) {
            Log.e(LOG_TAG, "requestSunEvents : Callback can't be null");
            return request;
        }

        if (date == null) {
            Log.e(LOG_TAG, "requestSunEvents : date == null");
            callback.onResponse(null, new Throwable("requestSunEvents : date == null"));
            return request;
        }

        if (coordinates == null) {
            final String error = "requestSunEvents : Coordinate can't be null";
            Log.e(LOG_TAG, error);
            callback.onResponse(null, new Throwable(error));
            return request;
        }
        final RequestParams params = new RequestParams();
        params.put("date", dateFormat.get().format(date));
        params.put("lat", String.format(Locale.US, "%.2f", coordinates.latitude));
        params.put("lon", String.format(Locale.US, "%.2f", coordinates.longitude));
        request = new RequestTextProduct("reports/astronomy/sun/events.json", params);
        request.requestProduct(new RequestCallback() {
            @Override
            public void onResponse(RequestTextProduct requestTextProduct, Throwable error) {
                SunEvents sunEvents = null;
                if (requestTextProduct != null && requestTextProduct.getJsonProduct() != null) {
                    final JSONObject json = requestTextProduct.getJsonProduct();
                    final JSONObject sun = json.optJSONObject("sun");
                    if (sun != null) {
                        sunEvents = parseSunEvents(sun);
                    }
                    callback.onResponse(sunEvents, error);
                } else {
                    if (error == null) {
                        error = new Throwable("requestSunEvents : requestTextProduct == null || JSON == null");
                    }
                    Log.e(LOG_TAG, "requestSunEvents : requestTextProduct == null || JSON == null");
                    callback.onResponse(null, error);
                }
            }
        });

        return request;
    }

    /**
     * Returns null when "type" is missing or unknown. Each of the five event times is optional and
     * independent, so one bad time does not drop the others, as polar day or night may omit some
     * of them.
     */
    static SunEvents parseSunEvents(JSONObject sunEventsJSONObject) {
        String type;
        final String typeText = sunEventsJSONObject.optString("type", null);
        SunEvents sunEvents = null;
        if (typeText != null) {
            type = "No data";
            switch (typeText) {
                case "regular": {
                    type = "Regular";
                    break;
                }
                case "polar_day": {
                    type = "Polar day";
                    break;
                }
                case "polar_night": {
                    type = "Polar night";
                    break;
                }
                case "polar_twilight": {
                    type = "Polar twilight";
                }
            }
            if (!TextUtils.equals(type, "No data")) {
                final SunEvents.Builder sunEventsBuilder = SunEvents.builder(type);
                try {
                    Date setTime = dateFormat.get().parse(sunEventsJSONObject.getString("set"));
                    sunEventsBuilder.setTime(setTime);
                } catch (JSONException | ParseException e) {
                }
                try {
                    Date riseTime = dateFormat.get().parse(sunEventsJSONObject.getString("rise"));
                    sunEventsBuilder.riseTime(riseTime);
                } catch (JSONException | ParseException e) {
                }
                try {
                    Date dawnTime = dateFormat.get().parse(sunEventsJSONObject.getString("dawn"));
                    sunEventsBuilder.dawnTime(dawnTime);
                } catch (JSONException | ParseException e) {
                }
                try {
                    Date duskTime = dateFormat.get().parse(sunEventsJSONObject.getString("dusk"));
                    sunEventsBuilder.duskTime(duskTime);
                } catch (JSONException | ParseException e) {
                }
                try {
                    Date noonTime = dateFormat.get().parse(sunEventsJSONObject.getString("noon"));
                    sunEventsBuilder.noonTime(noonTime);
                } catch (JSONException | ParseException e) {
                }

                sunEvents = sunEventsBuilder.build();
            }
        }

        return sunEvents;
    }

    // endregion

    // =============================================================================================
    // region Sun Position
    public static RequestTextProduct requestSunPosition(final Date date, final LatLng coordinates, final RequestSunPositionCallback callback) {
        RequestTextProduct request = null;
        if (callback == null) {
            Log.e(LOG_TAG, "requestSunPosition : Callback can't be null");
            return request;
        }

        if (date == null) {
            Log.e(LOG_TAG, "requestSunPosition : date == null");
            callback.onResponse(null, new Throwable("date == null"));
            return request;
        }

        if (coordinates == null) {
            final String error = "requestSunPosition : Coordinate can't be null";
            Log.e(LOG_TAG, error);
            callback.onResponse(null, new Throwable("requestSunPosition : Coordinate can't be null"));
            return request;
        }
        final RequestParams params = new RequestParams();
        params.put("date", dateFormat.get().format(date));
        params.put("lat", String.format(Locale.US, "%.2f", coordinates.latitude));
        params.put("lon", String.format(Locale.US, "%.2f", coordinates.longitude));
        request = new RequestTextProduct("reports/astronomy/sun/position.json", params);
        request.requestProduct(new RequestCallback() {
            @Override
            public void onResponse(RequestTextProduct requestTextProduct, Throwable error) {
                SunPosition sunPosition = null;
                if (requestTextProduct != null && requestTextProduct.getJsonProduct() != null) {
                    final JSONObject json = requestTextProduct.getJsonProduct();
                    final JSONObject sun = json.optJSONObject("sun");
                    if (sun != null) {
                        // Either component may stay null when its object is missing, and a
                        // SunPosition is still built.
                        DataValue azimuth = null, elevation = null;
                        final JSONObject azimuthJSONObject = sun.optJSONObject("azimuth");
                        if (azimuthJSONObject != null) {
                            azimuth = DataValue.build(azimuthJSONObject.optDouble("value"), azimuthJSONObject.optString("units", null));
                        }
                        final JSONObject elevationJSONObject = sun.optJSONObject("elevation");
                        if (elevationJSONObject != null) {
                            elevation = DataValue.build(elevationJSONObject.optDouble("value"), elevationJSONObject.optString("units", null));
                        }
                        sunPosition = SunPosition.build(azimuth, elevation);
                    }
                    callback.onResponse(sunPosition, error);
                } else {
                    if (error == null) {
                        error = new Throwable("requestSunPosition : requestTextProduct == null || JSON == null");
                    }
                    Log.e(LOG_TAG, "requestSunPosition : requestTextProduct == null || JSON == null");
                    callback.onResponse(null, error);
                }
            }
        });
        return request;
    }
    // endregion

    // =============================================================================================
    // region Airport Station

    public static RequestTextProduct requestAirportStation(final String identifier, final RequestAirportStationCallback callback) {
        RequestTextProduct request = null;
        if (callback == null) {
            Log.e(LOG_TAG, "requestAirportStation : Callback can't be null");
            return request;
        }

        if (identifier == null) {
            final String error = "requestAirportStation : Identifier can't be null";
            Log.e(LOG_TAG, error);
            callback.onResponse(null, new Throwable(error));
            return request;
        }
        // The identifier is used as the final path segment exactly as given, with no query
        // parameters.
        request = new RequestTextProduct("reports/airport/station/" + identifier, null);
        request.requestProduct(new RequestCallback() {
            @Override
            public void onResponse(RequestTextProduct requestTextProduct, Throwable error) {
                Airport airport = null;
                if (requestTextProduct != null && requestTextProduct.getJsonProduct() != null) {
                    final JSONObject json = requestTextProduct.getJsonProduct();
                    airport = parseAirport(json);
                    callback.onResponse(airport, error);
                } else {
                    if (error == null) {
                        error = new Throwable("requestAirportStation : requestTextProduct == null || JSON == null");
                    }
                    Log.e(LOG_TAG, "requestAirportStation : requestTextProduct == null || JSON == null");
                    callback.onResponse(null, error);
                }
            }
        });
        return request;
    }
    // endregion

    // =============================================================================================
    // region Airports

    public static RequestTextProduct requestAirports(final LatLng minCoordinate, final LatLng maxCoordinate, final RequestAirportsCallback callback) {
        RequestTextProduct request = null;
        if (callback == null) {
            Log.e(LOG_TAG, "requestAirports : Callback can't be null");
            return request;
        }

        if (minCoordinate == null) {
            final String error = "requestAirports : North-West coordinate can't be null";
            Log.e(LOG_TAG, error);
            callback.onResponse(null, new Throwable(error));
            return request;
        }

        if (maxCoordinate == null) {
            final String error = "requestAirports : South-East coordinate can't be null";
            Log.e(LOG_TAG, error);
            callback.onResponse(null, new Throwable(error));
            return request;
        }
        double east = maxCoordinate.longitude;
        double west = minCoordinate.longitude;
        // The region crosses the antimeridian: keep the wider side of it
        if (minCoordinate.longitude > maxCoordinate.longitude) {
            if (Math.abs(-180.0 - maxCoordinate.longitude) > Math.abs(minCoordinate.longitude - 180.0)) {
                west = -179.999;
            } else {
                east = 179.999;
            }
        }
        final RequestParams params = new RequestParams();
        params.put("w_lon", Double.toString(west));
        params.put("e_lon", Double.toString(east));
        // "min" is the north-west corner and "max" the south-east one, so the north latitude comes
        // from minCoordinate. The names do not mean the smaller latitude.
        params.put("n_lat", Double.toString(minCoordinate.latitude));
        params.put("s_lat", Double.toString(maxCoordinate.latitude));
        request = new RequestTextProduct("reports/airport/region", params);
        // The airport region, radius and all-airports queries use the batch request, whereas the
        // single-station lookup does not.
        request.requestBatchProduct(new RequestCallback() {
            @Override
            public void onResponse(RequestTextProduct requestTextProduct, Throwable error) {
                List<Airport> airports = null;
                if (requestTextProduct != null && requestTextProduct.getJsonProduct() != null) {
                    final JSONObject json = requestTextProduct.getJsonProduct();
                    airports = getAirports(json);
                    callback.onResponse(airports, error);
                } else {
                    if (error == null) {
                        error = new Throwable("requestAirports : requestTextProduct == null || JSON == null");
                    }
                    Log.e(LOG_TAG, "requestAirports : requestTextProduct == null || JSON == null");
                    callback.onResponse(null, error);
                }
            }
        });
        return request;
    }

    public static RequestTextProduct requestAirports(final LatLng coordinate, final int radius, final RequestAirportsCallback callback) {
        RequestTextProduct request = null;
        if (callback == null) {
            Log.e(LOG_TAG, "requestAirports : Callback can't be null");
            return request;
        }

        if (coordinate == null) {
            final String error = "requestAirports : Coordinate can't be null";
            Log.e(LOG_TAG, error);
            callback.onResponse(null, new Throwable(error));
            return request;
        }
        final RequestParams params = new RequestParams();
        // Unlike the other requests, the coordinates here are sent at full double precision.
        params.add("lat", String.valueOf(coordinate.latitude));
        params.add("lon", String.valueOf(coordinate.longitude));
        params.add("radius", String.valueOf(radius));
        request = new RequestTextProduct("reports/airport/radius", params);
        request.requestBatchProduct(new RequestCallback() {
            @Override
            public void onResponse(RequestTextProduct requestTextProduct, Throwable error) {
                List<Airport> airports = null;
                if (requestTextProduct != null && requestTextProduct.getJsonProduct() != null) {
                    final JSONObject json = requestTextProduct.getJsonProduct();
                    airports = getAirports(json);
                    callback.onResponse(airports, error);
                } else {
                    if (error == null) {
                        error = new Throwable("requestAirports : requestTextProduct == null || JSON == null");
                    }
                    Log.e(LOG_TAG, "requestAirports : requestTextProduct == null || JSON == null");
                    callback.onResponse(null, error);
                }
            }
        });
        return request;
    }

    public static RequestTextProduct requestAirports(final RequestAirportsCallback callback) {
        RequestTextProduct request = null;
        if (callback == null) {
            Log.e(LOG_TAG, "requestAirports : Callback can't be null");
            return request;
        }

        request = new RequestTextProduct("reports/airport/all", null);
        request.requestBatchProduct(new RequestCallback() {
            @Override
            public void onResponse(RequestTextProduct requestTextProduct, Throwable error) {
                List<Airport> airports = null;
                if (requestTextProduct != null && requestTextProduct.getJsonProduct() != null) {
                    final JSONObject json = requestTextProduct.getJsonProduct();
                    airports = getAirports(json);
                    callback.onResponse(airports, error);
                } else {
                    if (error == null) {
                        error = new Throwable("requestAirports : requestTextProduct == null || JSON == null");
                    }
                    Log.e(LOG_TAG, "requestAirports : requestTextProduct == null || JSON == null");
                    callback.onResponse(null, error);
                }
            }
        });
        return request;
    }

    /**
     * Entries that are not objects, or that have no "station" object, are skipped. Always returns
     * a list, never null, even when "airports" is missing.
     */
    private static List<Airport> getAirports(JSONObject json) {
        List<Airport> airports = new ArrayList<>();
        final JSONArray airportsJSONArray = json.optJSONArray("airports");
        if (airportsJSONArray != null) {
            for (int i = 0; i < airportsJSONArray.length(); i++) {
                final JSONObject airportsJsonObject = airportsJSONArray.optJSONObject(i);
                if (airportsJsonObject == null) {
                    continue;
                }
                Airport airport = parseAirport(airportsJsonObject);
                if (airport != null) {
                    airports.add(airport);
                }
            }
        }
        return airports;
    }

    /**
     * Returns null only when there is no "station" object. Everything else is optional.
     */
    static Airport parseAirport(JSONObject airportJSONObject) {
        Airport airport = null;
        final Airport.Builder builder = Airport.builder();
        final JSONObject stationJSONObject = airportJSONObject.optJSONObject("station");
        if (stationJSONObject != null) {
            builder.name(stationJSONObject.optString("name", null));
            builder.identifier(stationJSONObject.optString("id", null));
            final JSONArray coordinateJSONArray = stationJSONObject.optJSONArray("coordinates");
            if (coordinateJSONArray != null) {
                builder.coordinate(new LatLng(coordinateJSONArray.optDouble(1), coordinateJSONArray.optDouble(0)));
            }
            final JSONObject elevationJSONObject = stationJSONObject.optJSONObject("elevation");
            if (elevationJSONObject != null) {
                builder.elevation(DataValue.build(elevationJSONObject.optDouble("value"), elevationJSONObject.optString("units")));
            }
            final String typeText = stationJSONObject.optString("type");
            // optString without a fallback gives "" for a missing type, which falls to default and
            // leaves the type unset. The codes run from 0 for large_airport to 6 for closed.
            switch (typeText) {
                case "large_airport": {
                    builder.type(0);
                    break;
                }
                case "medium_airport": {
                    builder.type(1);
                    break;
                }
                case "small_airport": {
                    builder.type(2);
                    break;
                }
                case "heliport": {
                    builder.type(3);
                    break;
                }
                case "seaplane_base": {
                    builder.type(4);
                    break;
                }
                case "balloonport": {
                    builder.type(5);
                    break;
                }
                case "closed": {
                    builder.type(6);
                    break;
                }
                default:
                    break;
            }
            // "extended" is a sibling of "station" on the airport object, not a child of it.
            final JSONObject extendedJSONObject = airportJSONObject.optJSONObject("extended");
            if (extendedJSONObject != null) {
                final JSONObject urlsJSONObject = extendedJSONObject.optJSONObject("urls");
                if (urlsJSONObject != null) {
                    try {
                        final String homePage = urlsJSONObject.optString("home", null);
                        // Embedded double quotes are stripped before parsing. A malformed URL
                        // leaves only that link unset, and parsing of the rest goes on.
                        builder.homePageURL(homePage != null ? new URL(homePage.replaceAll("\"", "")) : null);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    try {
                        final String wikiPage = urlsJSONObject.optString("wikipedia", null);
                        builder.wikiPageURL(wikiPage != null ? new URL(wikiPage.replaceAll("\"", "")) : null);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                final JSONObject locationJSONObject = extendedJSONObject.optJSONObject("location");
                if (locationJSONObject != null) {
                    final JSONObject countryJSONObject = locationJSONObject.optJSONObject("country");
                    if (countryJSONObject != null) {
                        builder.countryCode(countryJSONObject.optString("code", null));
                        builder.country(countryJSONObject.optString("name", null));
                    }
                    final JSONObject regionJSONObject = locationJSONObject.optJSONObject("region");
                    if (regionJSONObject != null) {
                        builder.regionCode(regionJSONObject.optString("code", null));
                        builder.region(regionJSONObject.optString("name", null));
                    }
                    final JSONObject continentJSONObject = locationJSONObject.optJSONObject("continent");
                    if (continentJSONObject != null) {
                        builder.continentCode(continentJSONObject.optString("code", null));
                        builder.continent(continentJSONObject.optString("name", null));
                    }
                    builder.municipality(locationJSONObject.optString("municipality", null));
                    builder.city(locationJSONObject.optString("city", null));
                }
                builder.keywords(extendedJSONObject.optString("keywords", null));
                final JSONObject codesJSONObject = extendedJSONObject.optJSONObject("codes");
                if (codesJSONObject != null) {
                    builder.gps(codesJSONObject.optString("gps", null));
                    builder.iata(codesJSONObject.optString("iata", null));
                    builder.local(codesJSONObject.optString("local", null));
                }
                // False when the flag is absent.
                builder.scheduledService(extendedJSONObject.optBoolean("scheduled_service"));
            }
            airport = builder.build();
        }

        return airport;
    }
}
