package com.bradanor.velocityweather.Core;
import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for text weather products. Each request method validates its arguments,
 * starts a request for one product path and, in the callback, parses the JSON body into model
 * objects. Results and failures arrive only through the callback. The returned request is null
 * whenever no request was started.
 */
public final class VelocityWeatherAPI {

    /**
     * SimpleDateFormat is not thread-safe, so each thread that formats or parses through this
     * field gets its own instance. The pattern has no zone designator, so the zone set below
     * decides how every "from" parameter is written and every issue or valid time is read.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat= new ThreadLocal<SimpleDateFormat>() {
        @SuppressLint("SimpleDateFormat")
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Without this the device's default zone would apply, and times sent and parsed would
            // shift by its offset. For example, a Date at 12:00 in a UTC+2 zone is sent as
            // T10:00:00.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }
    };


    /**
     * Request all Aircraft weather reports.
     * @param   callback A <code>RequestAircraftReportsCallback</code> that will be called upon success or failure.
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAircraftReports(@NonNull RequestAircraftReportsCallback callback)
    {

        // This contract is shared by every request method here. A null callback is only logged,
        // and null is returned without any callback. Any other invalid argument calls the callback
        // at once, with a null result and a Throwable, and still returns null. Otherwise the
        // request is started and returned.
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAircraftReports : Callback can't be null");
        }
        else
        {
            result = new RequestTextProduct("reports/aircraft_report/all", new RequestParams());

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    // On failure the callback gets a null list. Success always gives a list,
                    // possibly empty, so null versus empty tells a failed request from a reply
                    // with no data.
                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAircraftReports fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AircraftReport> airports = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        // The lookup key must be exactly the path string passed to the
                        // constructor, because the batch result is stored under it.
                        response = new JSONObject(product.products.get("reports/aircraft_report/all"));
                    } catch (JSONException e) {
                        // Malformed JSON is only printed. The response stays null and the callback
                        // gets an empty list with no error, so a bad body looks the same as an
                        // empty reply.
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("stations");

                    AircraftReport dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = AircraftReport.parseAircraftReport(stations.optJSONObject(i));
                            // Entries that parse to null are dropped, so the list can be shorter
                            // than the "stations" array.
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request all Aircraft weather reports in the specified region.
     *
     * @param   northWest   A <code>LatLng</code> northwest coordinate for region
     * @param   southEast   A <code>LatLng</code> southeast coordinate for region
     * @param   callback   A <code>RequestAircraftReportsCallback</code> that will be called  (can't be null).
     *
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */

    @Nullable
    public static RequestTextProduct requestAircraftReports(@NonNull LatLng northWest,
                                                            @NonNull LatLng southEast ,
                                                            @NonNull  RequestAircraftReportsCallback callback)
    {
        // Arguments are checked in order, so only the first null argument is reported.
        RequestTextProduct result = null;

       if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAircraftReports : Callback can't be null");
        }
        else if (northWest == null)
        {
            Log.e("VelocityWeatherAPI","requestAircraftReports : North-West coordinate can't be null");
            callback.onResponse(null, new Throwable("requestAircraftReports : North-West coordinate can't be null"));
        }
        else if (southEast == null)
        {
            Log.e("VelocityWeatherAPI","requestAircraftReports : South-East coordinate can't be null");
            callback.onResponse(null, new Throwable("requestAircraftReports : South-East coordinate can't be null"));
        }
        else
        {
            //correction over meridian
            double end = southEast.longitude;
            double start = northWest.longitude;

            // When the west edge lies numerically east of the east edge, the box crosses the 180th
            // meridian. Only the wider side is kept: the edge on the narrower side is clamped just
            // inside ±180. For example, west 150 and east -175 give spans of 30 and 5, so end
            // becomes 179.999 and the box is 150..179.999. West 175 and east -150 give spans of 5
            // and 30, so start becomes -179.999 and the box is -179.999..-150. When the spans are
            // equal the western side is kept.
            if (start > end)
            {
                if ( Math.abs(-180 - end) > Math.abs(start - 180))
                {
                    start = -179.999;
                }
                else
                {
                    end = 179.999;
                }
            }
            // Coordinates are sent as strings. For example, the clamped edge 179.999 is sent as
            // "179.999".
            RequestParams params = new RequestParams();
            params.put("w_lon", Double.toString(start));
            params.put("e_lon", Double.toString(end));
            params.put("n_lat", Double.toString(northWest.latitude));
            params.put("s_lat", Double.toString(southEast.latitude));

            result = new RequestTextProduct("reports/aircraft_report/region", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAircraftReports by region fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AircraftReport> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        // The key must match the constructor path
                        // "reports/aircraft_report/region".
                        response = new JSONObject(product.products.get("reports/aircraft_report/region"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("stations");

                    AircraftReport dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = AircraftReport.parseAircraftReport(stations.optJSONObject(i));
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request all Aircraft weather reports within a radius around the given coordinate.
     * @param   centerCoordinate A <code>LatLng</code> center of region
     * @param   radius A <code>float</code> radius range
     * @param   callback A <code>RequestAircraftReportsCallback</code>
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAircraftReports(@NonNull LatLng centerCoordinate,
                                                            float radius,
                                                            @NonNull RequestAircraftReportsCallback callback)
    {
        // The radius must be positive, and 0 is rejected too.
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAircraftReports : Callback can't be null");
        }
        else if (centerCoordinate == null)
        {
            Log.e("VelocityWeatherAPI","requestAircraftReports : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestAircraftReports : Coordinate can't be null"));
        }
        else if (radius <= 0)
        {
            Log.e("VelocityWeatherAPI","requestAircraftReports : Radius can't be less then 0");
            callback.onResponse(null, new Throwable("requestAircraftReports : Radius can't be less then 0"));
        }
        else
        {
            RequestParams params = new RequestParams();
            // The radius is passed as a float, while lat and lon are sent as strings.
            params.put("radius", radius);
            params.put("lat", Double.toString(centerCoordinate.latitude));
            params.put("lon", Double.toString(centerCoordinate.longitude));

            result = new RequestTextProduct("reports/aircraft_report/radius", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAircraftReports by radius fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AircraftReport> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        // The key must match the constructor path
                        // "reports/aircraft_report/radius".
                        response = new JSONObject(product.products.get("reports/aircraft_report/radius"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("stations");

                    AircraftReport dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = AircraftReport.parseAircraftReport(stations.optJSONObject(i));
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Convenience method for determining the flight category by weather values.
     * @param skyCoverage A <code>String</code> coverage for determining flight category
     * @param visibility A <code>double</code> visibility for determining flight category
     * @return A <code>int</code> flight category
     */
    public static int getFlightCategory(@NonNull String  skyCoverage, double visibility)
    {

        // Returns 0 to 3, where higher numbers mean a lower ceiling or visibility. The ceiling is
        // the digits of the first BKN or OVC token. For example, "FEW010 BKN025 OVC040" with
        // visibility 6 gives ceiling 25, which falls in the up-to-30 band, so the result is 1.
        int flightCategory = 0;

        // A null coverage returns 0, the same value as the best category.
        if (skyCoverage == null) return flightCategory;

        // A visibility of 0 is treated as missing and replaced by 10, which is above every
        // threshold. So 0 never yields category 3 by itself.
        if (visibility == 0) visibility = 10;

        // The string is split on single spaces. Repeated spaces produce empty tokens, which never
        // contain BKN or OVC and are skipped.
        List<String> tempCovereage = Arrays.asList(skyCoverage.split(" "));

        // If MAX_VALUE survives the scan, no ceiling was found and only visibility decides. Below
        // 1 gives 3, below 3 gives 2, up to 5 gives 1, and anything higher gives 0.
        int ceiling = Integer.MAX_VALUE;

        // Each code matches only with a space on both sides. A code at the very start or end of
        // the string, without padding, is not seen as clear sky and falls through to the layer
        // scan.
        if (skyCoverage.contains(" CLR ") || skyCoverage.contains(" SKC ") || skyCoverage.contains(" NSC ") || skyCoverage.contains(" NCD ") || skyCoverage.contains(" CAVOK "))
        {
            // 120 marks clear sky. The first test below turns it into category 0 whatever the
            // visibility.
            ceiling = 120;
        }
        else
        {
            // first broken or overcast layer gives the ceiling
            for (String tmp : tempCovereage) {
                if (tmp.contains("BKN") || tmp.contains("OVC")) {
                    try {
                        // All non-digits are stripped, so "BKN025" gives 25 and "OVC100CB" gives
                        // 100. A token with no digits, or too many digits for an int, throws, and
                        // the scan moves on to the next token.
                        ceiling = Integer.parseInt(tmp.replaceAll("\\D+", ""));
                        break;
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        // The bands are tested from best to worst. If the best band fails, the worse categories
        // are checked first, so a value matching several bands gets the worst one. For example,
        // ceiling 8 with visibility 0.5 gives 3, because visibility below 1 is tested before
        // ceiling below 10.
        if ((ceiling > 30 && visibility > 5 && ceiling != Integer.MAX_VALUE) ||
                ceiling == 120)
        {
            flightCategory = 0;
        }
        else if (ceiling < 5 || visibility < 1)
        {
            flightCategory = 3;
        }
        else if (ceiling < 10 || visibility < 3)
        {
            flightCategory = 2;
        }
        else if (ceiling <= 30 || visibility <= 5)
        {
            flightCategory = 1;
        }
        else
        {
            flightCategory = 0;
        }

        return flightCategory;

    }

    /**
     * Convenience method for determining the flight category by weather values.
     * @param visibility A <code>double</code> visibility for determining flight category
     * @param ceilingAltitude A <code>double</code> ceiling altitude for determining flight category
     * @return A <code>int</code> flight category
     */
    public static int getFlightCategory(double visibility, double ceilingAltitude)
    {
        // Uses the same bands as the string overload, but takes the ceiling as a number. For
        // example, ceiling 12 with visibility 4 gives 1.
        int flightCategory = 0;

        // visibility != visibility is true only for NaN. Both 0 and NaN become 10, above the 5
        // threshold, so they count as unrestricted.
        if (visibility == 0 || visibility != visibility) visibility = 10;
        // A ceiling of 0 or NaN becomes 40, above the 30 threshold, so a missing ceiling leaves
        // visibility alone to decide. For example, visibility 2 with a NaN ceiling gives 2.
        if (ceilingAltitude == 0 || ceilingAltitude != ceilingAltitude) ceilingAltitude = 40;

        if (ceilingAltitude > 30 && visibility > 5)
        {
            flightCategory = 0;
        }
        else if (ceilingAltitude < 5 || visibility < 1)
        {
            flightCategory = 3;
        }
        else if (ceilingAltitude < 10 || visibility < 3)
        {
            flightCategory = 2;
        }
        else if (ceilingAltitude <= 30 || visibility <= 5)
        {
            flightCategory = 1;
        }
        else
        {
            flightCategory = 0;
        }

        return flightCategory;
    }

    /**
     * Request all Area Forecast zones. Returns a map, keyed on the zone identifier,
     * to <code>AreaForecastsZone</code> object.
     * @param   callback A <code>RequestAreaForecastsZonesCallback</code> that will be called upon success or failure.
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAreaForecastsZones(@NonNull RequestAreaForecastsZonesCallback callback)
    {
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAreaForecastsZones : Callback can't be null");
        }
        else
        {
            result = new RequestTextProduct("reports/area_forecasts/all", null);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAreaForecastsZones fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    Map<String, AreaForecastsZone> zones= new HashMap<>();
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/area_forecasts/all"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    // The zone list comes from "stations", the same key the report lists use.
                    if (response != null) stations = response.optJSONArray("stations");

                    AreaForecastsZone dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = parseAreaForecastsZone(stations.optJSONObject(i));
                            // Zones without an identifier are dropped. A repeated identifier
                            // replaces the earlier zone, so the map keeps the last one in array
                            // order.
                            if (dpb != null && dpb.getIdentifier() != null)
                            {
                                zones.put(dpb.getIdentifier(), dpb);
                            }
                        }
                    }

                    callback.onResponse(zones, null);
                }
            });
        }

        return result;
    }

    /**
     * Request AreaForecast by identifier
     * @param   identifier A <code>String</code> identifier of the zone to get the forecast for (can't be null or empty)
     * @param   callback A <code>RequestAreaForecastCallback</code> that will be called upon success or failure.
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAreaForecast(@NonNull String identifier, @NonNull RequestAreaForecastCallback callback)
    {

        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAreaForecast : Callback can't be null");
        }
        else if (identifier == null || identifier.isEmpty())
        {
            Log.e("VelocityWeatherAPI","requestAreaForecast : identifier == null || identifier.isEmpty()");
            callback.onResponse(null, new Throwable("requestAreaForecast : identifier == null || identifier.isEmpty()"));
        }
        else
        {
            // The identifier goes into the path as given. The same concatenation is rebuilt in the
            // callback to find the result, so both must stay identical.
            result = new RequestTextProduct("reports/area_forecasts/station/" + identifier, null);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAreaForecastsZones fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    AreaForecastsZone dpb = null;
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/area_forecasts/station/" + identifier));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject stations = null;
                    // The single-station reply wraps the zone under "forecast", unlike the
                    // "stations" array in the all-zones reply.
                    if (response != null) stations = response.optJSONObject("forecast");

                    if (stations != null)
                    {
                        dpb = parseAreaForecastsZone(stations);
                    }

                    // When "forecast" is missing or the body does not parse, the callback gets
                    // null with no error.
                    callback.onResponse(dpb, null);
                }
            });
        }

        return result;
    }

    /**
     * The object must not be null. The "station" and "forecasts" parts are both optional. A
     * missing "station" leaves identifier and name unset, and a missing "forecasts" array leaves
     * the forecast list unset rather than empty.
     */
    static AreaForecastsZone parseAreaForecastsZone(JSONObject object){

        AreaForecastsZone.Builder builder = AreaForecastsZone.builder();

        JSONObject zone = object.optJSONObject("station");
        if (zone != null)
        {
            builder.identifier(zone.optString("id", null));
            builder.name(zone.optString("name", null));
        }

        JSONArray forecasts = object.optJSONArray("forecasts");
        if (forecasts != null)
        {
            int length = forecasts.length();
            List<AreaForecast> list = new ArrayList<>();
            AreaForecast.Builder forecastBuilder;
            JSONObject forecast;
            Date issueTime;
            for (int i = 0; i < length; i++) {
                // Any failure in one entry drops only that entry, and the remaining entries are
                // still collected. Failures include a missing key, an unparsable time, or an
                // element that is not an object.
                try {
                    forecast = forecasts.optJSONObject(i);
                    forecastBuilder = AreaForecast.builder();
                    forecastBuilder.rawText(forecast.getString("raw_text"));
                    // issuetime must start with the yyyy-MM-dd'T'HH:mm:ss form and is read as UTC.
                    // parse(String) ignores trailing text after the seconds, such as a zone
                    // letter.
                    issueTime = dateFormat.get().parse(forecast.getString("issuetime"));
                    forecastBuilder.issueTime(issueTime);
                    list.add(forecastBuilder.build());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            builder.forecasts(list);
        }

        return builder.build();
    }

    /**
     * Request all domestic AirSigMet reports.
     * @param callback A <code>RequestAirSigMetCallback</code> callback
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAirSigMetDomesticReports(@NonNull RequestAirSigMetCallback callback){

        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAirSigMetDomesticReports : Callback can't be null");
        }
        else {

            result = new RequestTextProduct("reports/airsigmet/all", null);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAirSigMetDomesticReports fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AirSIGMET> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/airsigmet/all"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    // The domestic list sits under "sigmets".
                    if (response != null) stations = response.optJSONArray("sigmets");

                    AirSIGMET dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = AirSIGMET.parseAirSIGMET(stations.optJSONObject(i));
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request domestic AirSigMet reports at the requested coordinate.
     * @param centerCoordinate A <code>LatLng</code> center coordinate for get sigmets around (can't be null)
     * @param from A <code>Date</code> determine from time (can't be null)
     * @param callback A <code>RequestAirSigMetCallback</code> callback
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAirSigMetDomesticReports(@NonNull LatLng centerCoordinate, Date from, @NonNull RequestAirSigMetCallback callback){

        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAirSigMetDomesticReports : Callback can't be null");
        }
        else if (from == null)
        {
            Log.e("VelocityWeatherAPI","requestAirSigMetDomesticReports : from == null");
            callback.onResponse(null, new Throwable("from == null"));
        }
        else if (centerCoordinate == null)
        {
            Log.e("VelocityWeatherAPI","requestAirSigMetDomesticReports : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestAirSigMetDomesticReports : Coordinate can't be null"));
        }
        else
        {
            RequestParams params = new RequestParams();
            params.add("lat", String.valueOf(centerCoordinate.latitude));
            params.add("lon", String.valueOf(centerCoordinate.longitude));
            // "from" is written in UTC with no zone suffix, for example 12:00 in UTC+2 becomes
            // T10:00:00.
            params.put("from", dateFormat.get().format(from));

            result = new RequestTextProduct("reports/airsigmet/point", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAirSigMetDomesticReports by point fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AirSIGMET> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/airsigmet/point"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("sigmets");

                    AirSIGMET dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = AirSIGMET.parseAirSIGMET(stations.optJSONObject(i));
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request all international AirSigMet reports.
     * @param callback A <code>RequestAirSigMetCallback</code> callback
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAirSigMetInternationalReports(@NonNull RequestAirSigMetCallback callback)
    {
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAirSigMetInternationalReports : Callback can't be null");
        }
        else
        {
            result = new RequestTextProduct("reports/airmets_and_sigmets/all", null);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAirSigMetInternationalReports fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AirSIGMET> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/airmets_and_sigmets/all"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    // The international reply also carries its list under "sigmets", like the
                    // domestic one.
                    if (response != null) stations = response.optJSONArray("sigmets");

                    AirSIGMET dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = AirSIGMET.parseAirSIGMET(stations.optJSONObject(i));
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request international AirSigMet SIGMET / AIRMET reports at the requested coordinate
     * @param centerCoordinate A <code>LatLng</code> center coordinate for get airsigmets around(can't be null)
     * @param from A <code>Date</code> determine from time(can't be null)
     * @param callback A <code>RequestAirSigMetCallback</code> that will be called upon success or failure.(can't be null)
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    public static RequestTextProduct requestAirSigMetInternationalReports(@NonNull LatLng centerCoordinate,
                                                             @NonNull Date from,
                                                             @NonNull RequestAirSigMetCallback callback)
    {
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestAirSigMetInternationalReports : Callback can't be null");
        }
        else if (from == null)
        {
            Log.e("VelocityWeatherAPI","requestAirSigMetInternationalReports : from == null");
            callback.onResponse(null, new Throwable("from == null"));
        }
        else if (centerCoordinate == null)
        {
            Log.e("VelocityWeatherAPI","requestAirSigMetInternationalReports : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestAirSigMetInternationalReports : Coordinate can't be null"));
        }
        else
        {
            RequestParams params = new RequestParams();
            params.add("lat", String.valueOf(centerCoordinate.latitude));
            params.add("lon", String.valueOf(centerCoordinate.longitude));
            // "from" is written in UTC with no zone suffix.
            params.put("from", dateFormat.get().format(from));

            result = new RequestTextProduct("reports/airmets_and_sigmets/point", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestAirSigMetInternationalReports by point fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AirSIGMET> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/airmets_and_sigmets/point"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("sigmets");

                    AirSIGMET dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = AirSIGMET.parseAirSIGMET(stations.optJSONObject(i));
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Get all TAFs.
     * @param callback A <code>RequestTAFsCallback</code>
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestTAFs(@NonNull RequestTAFsCallback callback)
    {
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestTAFs : Callback can't be null");
        }
        else
        {
            result = new RequestTextProduct("reports/taf/all", new RequestParams());

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {
                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestTAFs fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<TAF> airports = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(product.products.get("reports/taf/all"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("stations");

                    TAF airport;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            airport = TAF.parseTAF(stations.optJSONObject(i));
                            // There is no null filter here, unlike the other report lists. Each
                            // parseTAF result is added as returned.
                            airports.add(airport);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request TAFs in the region of requested coordinate
     *
     * @param northWest A <code>LatLng</code>  represents North-West coordinate(can't be null)
     * @param southEast A <code>LatLng</code> represents South-East coordinate(can't be null)
     * @param callback A <code>RequestTAFsCallback</code> callback(can't be null)
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestTAFs(@NonNull LatLng northWest,
                                                 @NonNull LatLng southEast,
                                                 @NonNull RequestTAFsCallback callback){

        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestTAFs : Callback can't be null");
        }
        else if (northWest == null)
        {
            Log.e("VelocityWeatherAPI","requestTAFs : North-West coordinate can't be null");
            callback.onResponse(null, new Throwable("requestTAFs : North-West coordinate can't be null"));
        }
        else if (southEast == null)
        {
            Log.e("VelocityWeatherAPI","requestTAFs : South-East coordinate can't be null");
            callback.onResponse(null, new Throwable("requestTAFs : South-East coordinate can't be null"));
        }
        else {

            //correction over meridian
            double end = southEast.longitude;
            double start = northWest.longitude;

            // This is the same antimeridian clamp as the aircraft region request. The part of the
            // box on the narrower side is dropped, not requested separately.
            if (start > end) {
                if (Math.abs(-180 - end) > Math.abs(start - 180)) {
                    start = -179.999;
                } else {
                    end = 179.999;
                }
            }

            RequestParams params = new RequestParams();
            params.put("w_lon", Double.toString(start));
            params.put("e_lon", Double.toString(end));
            params.put("n_lat", Double.toString(northWest.latitude));
            params.put("s_lat", Double.toString(southEast.latitude));
            result = new RequestTextProduct("reports/taf/region", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestTAFs fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<TAF> airports = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(product.products.get("reports/taf/region"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("stations");

                    TAF airport;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            airport = TAF.parseTAF(stations.optJSONObject(i));
                            airports.add(airport);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request TAFs in the requested center coordinate with requested radius
     *
     * @param centerCoordinate A <code>LatLng</code> represents region center coordinate(can't be null)
     * @param radius A <code>float</code>  represents radius of region
     * @param callback A <code>RequestTAFsCallback</code> callback(can't be null)
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestTAFs(@NonNull LatLng centerCoordinate,
                                                 float radius,
                                                 @NonNull RequestTAFsCallback callback){

        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestTAFs : Callback can't be null");
        }
        else if (centerCoordinate == null)
        {
            Log.e("VelocityWeatherAPI","requestTAFs : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestTAFs : Coordinate can't be null"));
        }
        else if (radius <= 0)
        {
            Log.e("VelocityWeatherAPI","requestTAFs : Radius can't be less then 0");
            callback.onResponse(null, new Throwable("requestTAFs : Radius can't be less then 0"));
        }
        else
        {
            RequestParams params = new RequestParams();
            params.put("radius", radius);
            params.put("lat", Double.toString(centerCoordinate.latitude));
            params.put("lon", Double.toString(centerCoordinate.longitude));
            result = new RequestTextProduct("reports/taf/radius", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestTAFs fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<TAF> airports = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(product.products.get("reports/taf/radius"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("stations");

                    TAF airport;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            airport = TAF.parseTAF(stations.optJSONObject(i));
                            airports.add(airport);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Get a TAF at specific station
     *
     * @param stationName A <code>String</code>  represents station name(can't be null)
     * @param callback A <code>RequestTAFsCallback</code> callback(can't be null)
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestTAFs(@NonNull String stationName,
                                                 @NonNull RequestTAFsCallback callback){

        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestTAFs : Callback can't be null");
        }
        else if (stationName == null || stationName.isEmpty())
        {
            Log.e("VelocityWeatherAPI","requestTAFs : stationName == null || stationName.isEmpty()");
            callback.onResponse(null, new Throwable("requestTAFs : stationName == null || stationName.isEmpty()"));
        }
        else
        {
            // The station name goes into the path as given, with ".json" appended. The lookup in
            // the callback must build exactly the same string.
            result = new RequestTextProduct(String.format("reports/taf/station/%s.json", stationName),
                    new RequestParams());

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestTAFs fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<TAF> airports = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(product.products.get(String.format("reports/taf/station/%s.json", stationName)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (response != null)
                    {
                        // The station reply is a single object parsed as one TAF, so this list has
                        // at most one entry.
                        airports.add(TAF.parseTAF(response));
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request all TFRs.
     * @param callback A <code>RequestTFRsCallback</code>
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestTFRs(@NonNull RequestTFRsCallback callback)
    {
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestTFRs : Callback can't be null");
        }
        else
        {
            result = new RequestTextProduct("reports/tfr/all", new RequestParams());

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {
                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestTFRs fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<TFR> airports = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(product.products.get("reports/tfr/all"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    // TFR replies carry their list under "tfrs" rather than "stations".
                    if (response != null) stations = response.optJSONArray("tfrs");

                    TFR dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = TFR.parseTFR(stations.optJSONObject(i));
                            if (dpb != null)
                                airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request TFRs at the given coordinate from the given time.
     * @param centerCoordinate A <code>LatLng</code> (can't be null)
     * @param from A <code>Date</code> (can't be null)
     * @param callback A <code>RequestTFRsCallback</code>
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestTFRs(@NonNull LatLng centerCoordinate, @NonNull Date from, @NonNull RequestTFRsCallback callback)
    {
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestTFRs : Callback can't be null");
        }
        else if (centerCoordinate == null)
        {
            Log.e("VelocityWeatherAPI","requestTFRs : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestTFRs : Coordinate can't be null"));
        }
        else if (from == null)
        {
            Log.e("VelocityWeatherAPI","requestTFRs : From can't be null");
            callback.onResponse(null, new Throwable("requestTFRs : From can't be null"));
        }
        else
        {
            RequestParams params = new RequestParams();

            params.put("lat", Double.toString(centerCoordinate.latitude));
            params.put("lon", Double.toString(centerCoordinate.longitude));
            // "from" is written in UTC with no zone suffix.
            params.put("from", dateFormat.get().format(from));

            result = new RequestTextProduct("reports/tfr/point", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestTFRs fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<TFR> airports = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(product.products.get("reports/tfr/point"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("tfrs");

                    TFR dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = TFR.parseTFR(stations.optJSONObject(i));
                            if (dpb != null)
                                airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     * Request all SIGWX charts.
     *
     * @param callback A <code>RequestSIGWXsCallback</code> callback(can't be null)
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestSIGWXs(@NonNull RequestSIGWXsCallback callback)
    {
        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestTFRs : Callback can't be null");
        }
        else
        {
            result = new RequestTextProduct("reports/sigwx_chart/all", new RequestParams());

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {
                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestSIGWXs fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<SIGWX> forecasts = new ArrayList<>();

                    JSONObject response = null;

                    try { response = new JSONObject(product.products.get("reports/sigwx_chart/all")); }
                    catch (JSONException e) { e.printStackTrace(); }

                    JSONArray stations = null;

                    // Chart entries sit under "sigwx_prog_charts", and entries that parse to null
                    // are dropped.
                    if (response != null) stations = response.optJSONArray("sigwx_prog_charts");

                    SIGWX forecast;

                    if (stations != null) {
                        for (int i = 0; i < stations.length(); i++) {
                            forecast = SIGWX.parseSIGWX(stations.optJSONObject(i));
                            if (forecast != null) forecasts.add(forecast);
                        }
                    }
                    callback.onResponse(forecasts, null);
                }
            });
        }

        return result;
    }

    /**
     * Returns null when the array is null, and an empty list when the array is empty. Each field
     * is parsed on its own, so a bad issuetime, valid_time or image leaves only that field unset
     * and the forecast is still added.
     */
    static List<SIGWX.FlightLevel.Forecast> parseSigwxForecasts(JSONArray forecasts) {

        List<SIGWX.FlightLevel.Forecast> sigwxs = null;

        if (forecasts != null)
        {
            sigwxs = new ArrayList<>();
            SIGWX.FlightLevel.Forecast.Builder builder;
            JSONObject forecast;

            for (int i = 0; i < forecasts.length(); i++)
            {
                builder = SIGWX.FlightLevel.Forecast.builder();
                forecast = forecasts.optJSONObject(i);
                try {
                    String v = forecast.optString("issuetime", null);
                    // optString with a null fallback gives null for a missing key, so a missing
                    // time is stored as null without a parse attempt.
                    Date value = v != null ? dateFormat.get().parse(v) : null;
                    builder.issueTime(value);
                } catch (ParseException e) { e.printStackTrace();}


                try {
                    String tmp = forecast.optString("valid_time", null);
                    Date value = tmp != null ? dateFormat.get().parse(tmp) : null;
                    builder.validTime(value);
                } catch (ParseException e) { e.printStackTrace(); }

                try {
                    String tmp = forecast.optString("image", null);
                    // Double quotes are stripped from the image string before it is turned into a
                    // URL.
                    URL imageUrl = tmp != null ? new URL(tmp.replaceAll("\"", "")) : null;
                    builder.imageUrl(imageUrl);
                } catch (MalformedURLException e) { e.printStackTrace(); }

                sigwxs.add(builder.build());
            }
        }

        return sigwxs;
    }

    /**
     * Request all NOTAMs for a specific station
     * @param   stationIdentifier A <code>String</code> station identifier (can't be null)
     * @param   callback A <code>RequestNOTAMStationCallback</code>
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestNOTAMStation(@NonNull String stationIdentifier, @NonNull RequestNOTAMStationCallback callback)
    {

        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestNOTAMStation : Callback can't be null");
        }
        else if (stationIdentifier == null)
        {
            Log.e("VelocityWeatherAPI","requestNOTAMStation : Identifier can't be null");
            callback.onResponse(null, new Throwable("requestNOTAMStation : Identifier can't be null"));
        }
        else
        {
            // Only null is rejected here; the identifier is appended to the path as given.
            result = new RequestTextProduct("reports/notam/station/" + stationIdentifier, null);

            // This uses the single-product call, whose callback hands over the raw body string
            // instead of a batch result. No path key lookup is needed.
            result.requestProduct(new TextProduct.Callback() {
                @Override
                public void onTextProduct(@Nullable String product, @Nullable Throwable e, String productUrl) {
                    if (e != null) {

                        Log.e("VelocityWeatherAPI","requestNOTAMStation fail : " + e.getLocalizedMessage());
                        callback.onResponse(null, e);
                        return;
                    }

                    List<NOTAM> airports = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(product);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    JSONArray stations = null;
                    // Station NOTAMs sit under "notams", and entries that parse to null are
                    // dropped.
                    if (response != null) stations = response.optJSONArray("notams");

                    NOTAM dpb;

                    if (stations != null) {
                        for (int i = 0; i < stations.length(); i++) {
                            dpb = NOTAM.parseNOTAM(stations.optJSONObject(i));
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports, null);
                }
            });
        }

        return result;
    }

    /**
     *
     * Request NOTAMs in the region of requested coordinate
     *
     * @param northWest A <code>LatLng</code>  represents North-West coordinate(can't be null)
     * @param southEast A <code>LatLng</code> represents South-East coordinate(can't be null)
     * @param callback A <code>RequestNOTAMsCallback</code> callback(can't be null)
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestNOTAMs(@NonNull LatLng northWest,
                                  @NonNull LatLng southEast,
                                  @NonNull RequestNOTAMsCallback callback){

        RequestTextProduct result = null;

        if (callback == null)
        {
            Log.e("VelocityWeatherAPI","requestNOTAMs : Callback can't be null");
        }
        else if (northWest == null)
        {
            Log.e("VelocityWeatherAPI","requestNOTAMs : North-West coordinate can't be null");
            callback.onResponse(null, new Throwable("requestNOTAMs : North-West coordinate can't be null"));
        }
        else if (southEast == null)
        {
            Log.e("VelocityWeatherAPI","requestNOTAMs : South-East coordinate can't be null");
            callback.onResponse(null, new Throwable("requestNOTAMs : South-East coordinate can't be null"));
        }
        else
        {

            //correction over meridian
            double end = southEast.longitude;
            double start = northWest.longitude;

            // This is the same antimeridian clamp as the aircraft and TAF region requests. The
            // narrower side of a box that crosses 180 is not requested at all.
            if (start > end)
            {
                if ( Math.abs(-180 - end) > Math.abs(start - 180))
                {
                    start = -179.999;
                }
                else
                {
                    end = 179.999;
                }
            }

            RequestParams params = new RequestParams();
            params.put("w_lon", Double.toString(start));
            params.put("e_lon", Double.toString(end));
            params.put("n_lat", Double.toString(northWest.latitude));
            params.put("s_lat", Double.toString(southEast.latitude));

            result = new RequestTextProduct("reports/notam/region", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable e) {
                    if (e != null) {
                        Log.e("VelocityWeatherAPI","requestNOTAMs fail : " + e.getLocalizedMessage());
                        callback.onResponse(null, e);
                        return;
                    }

                    List<NOTAM> notams = new ArrayList<>();
                    JSONObject response = null;
                    try {
                        // The result is looked up by the product's own productUrl instead of
                        // repeating the path literal.
                        response = new JSONObject(product.products.get(product.productUrl));
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }

                    JSONArray notamsJSON = null;
                    if (response != null) notamsJSON = response.optJSONArray("notams");

                    NOTAM note;

                    if (notamsJSON != null) {
                        for (int i = 0; i < notamsJSON.length(); i++) {
                            note = NOTAM.parseNOTAM(notamsJSON.optJSONObject(i));
                            if (note != null) notams.add(note);
                        }
                    }

                    callback.onResponse(notams, null);
                }
            });
        }

        return result;
    }
}
