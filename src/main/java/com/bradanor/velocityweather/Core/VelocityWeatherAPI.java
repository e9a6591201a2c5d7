package com.bradanor.velocityweather.Core;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bradanor.velocityweather.Core.PointQuery.NumericPointQuery;
import com.bradanor.velocityweather.Core.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.PointQuery.TextPointQuery;
import com.bradanor.velocityweather.Core.PointQuery.VectorPointQuery;
import com.bradanor.velocityweather.Core.RequestTextProduct.*;
import com.bradanor.velocityweather.Utilities.AsyncTask;
import com.bradanor.velocityweather.Utilities.Placemark;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn JSON objects into model objects. Missing keys never throw here:
 * optDouble gives NaN, one-argument optString gives an empty string, and the two-argument form
 * gives the supplied null. String codes map to fixed integers handed to the builders, so
 * renumbering a case must be matched wherever those integers are read.
 */
public final class VelocityWeatherAPI {
    // SimpleDateFormat is not thread-safe, so each thread gets its own instance.
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // The 'Z' is a quoted literal, not a zone letter, so the UTC zone set below is what
            // makes these timestamps read and write as UTC. Without it the device's default zone
            // would be applied with no error.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }
    };

    // Picks the point query kind from the keys present in the JSON object.
    static PointQuery parsePointQuery(JSONObject json, String name) {
        PointQuery query;
        // Branch order matters. The value/units/prefix test must come before value/units alone, or
        // the prefix would never be read. Each vector branch with magnitude must come before the
        // magnitude-only and direction-only branches. When both from_ and to_ directions are
        // present, the from_ pair wins.
        if (json.has("value") && json.has("units") && json.has("prefix")) {
            // Only the presence of keys is checked, so a non-numeric "value" still takes this
            // branch and becomes NaN.
            DataValue value = DataValue.build(json.optDouble("value"), json.optString("units"));
            query = new NumericPointQuery(name, value, json.optString("prefix"));
        } else if (json.has("value") && json.has("units")) {
            DataValue value = DataValue.build(json.optDouble("value"), json.optString("units"));
            query = new NumericPointQuery(name, value);
        } else if (json.has("text")) {
            query = new TextPointQuery(name, json.optString("text"));
        } else if (json.has("from_cardinal_direction") && json.has("from_direction") && json.has("magnitude")
                && json.has("magnitude_units")) {
            String cardinalDirection = json.optString("from_cardinal_direction");
            int direction = json.optInt("from_direction");
            DataValue value = DataValue.build(json.optDouble("magnitude"), json.optString("magnitude_units"));
            query = new VectorPointQuery(name, cardinalDirection, direction, value);
        } else if (json.has("to_cardinal_direction") && json.has("to_direction") && json.has("magnitude")
                && json.has("magnitude_units")) {
            String cardinalDirection = json.optString("to_cardinal_direction");
            int direction = json.optInt("to_direction");
            DataValue value = DataValue.build(json.optDouble("magnitude"), json.optString("magnitude_units"));
            query = new VectorPointQuery(name, cardinalDirection, direction, value);
        } else if (json.has("magnitude") && json.has("magnitude_units")) {
            DataValue value = DataValue.build(json.optDouble("magnitude"), json.optString("magnitude_units"));
            query = new VectorPointQuery(name, value);
        } else if (json.has("to_cardinal_direction") && json.has("to_direction")) {
            String cardinalDirection = json.optString("to_cardinal_direction");
            int direction = json.optInt("to_direction");
            query = new VectorPointQuery(name, cardinalDirection, direction);
        } else if (json.has("from_cardinal_direction") && json.has("from_direction")) {
            String cardinalDirection = json.optString("from_cardinal_direction");
            int direction = json.optInt("from_direction");
            query = new VectorPointQuery(name, cardinalDirection, direction);
        } else {
            // None of the known key sets matched, so the caller receives null and must handle it.
            query = null;
        }
        return query;
    }

    /**
     * Entries that are not objects are skipped, so the list can be shorter than the array. An
     * empty array gives an empty list, never null. Absent fields become null on the alert rather
     * than empty strings.
     */
    static List parseAlerts(JSONArray array) {
        List alerts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                Alert.Builder builder = Alert.builder();
                builder.text(json.optString("text", null));
                builder.validEnd(json.optString("valid_end", null));
                builder.type(json.optString("type", null));
                builder.code(json.optString("code", null));
                alerts.add(builder.build());
            }
        }
        return alerts;
    }

    /**
     * A missing "daylight" key reads as false. Elevation and azimuth stay unset when their objects
     * are absent. A present object with no "value" yields NaN.
     */
    static SunPosition parseSunPosition(JSONObject json) {
        SunPosition.Builder builder = SunPosition.builder(json.optBoolean("daylight"));
        JSONObject elevation = json.optJSONObject("elevation");
        if (elevation != null) {
            builder.elevation(DataValue.build(elevation.optDouble("value"), elevation.optString("units", null)));
        }
        JSONObject azimuth = json.optJSONObject("azimuth");
        if (azimuth != null) {
            builder.azimuth(DataValue.build(azimuth.optDouble("value"), azimuth.optString("units", null)));
        }
        return builder.build();
    }

    // Returns null when the report has no station with coordinates and id.
    static AircraftReport parseAircraftReport(JSONObject json) {
        JSONObject station = json.optJSONObject("station");
        if (station != null) {
            JSONArray coordinates = station.optJSONArray("coordinates");
            String stationId = station.optString("id", null);
            if (coordinates != null && stationId != null) {
                // Coordinates come in [longitude, latitude] order, so index 1 is passed as
                // latitude. For example, [-97.5, 35.4] becomes LatLng(35.4, -97.5). A shorter
                // array yields NaN for the missing part.
                AircraftReport.Builder builder = AircraftReport.builder(new LatLng(coordinates.optDouble(1),
                        coordinates.optDouble(0)), stationId);
                // A missing or unrecognised report type falls through to 2, so every built report
                // has a type.
                switch (json.optString("report_type")) {
                    case "AIREP":
                        builder.reportType(0);
                        break;
                    case "PIREP":
                        builder.reportType(1);
                        break;
                    default:
                        builder.reportType(2);
                        break;
                }
                JSONArray turbulenceArray = json.optJSONArray("turbulence_conditions");
                if (turbulenceArray != null) {
                    List<AircraftReport.TurbulenceCondition> conditions = new ArrayList<>();
                    for (int i = 0; i < turbulenceArray.length(); i++) {
                        JSONObject condition = turbulenceArray.optJSONObject(i);
                        if (condition != null) {
                            // -1 marks an unrecognised turbulence type, and such entries are
                            // dropped from the list entirely. Unknown frequency or intensity
                            // values keep the entry and store -1 instead.
                            int type = -1;
                            switch (condition.optString("type")) {
                                case "CAT":
                                    type = 0;
                                    break;
                                case "CHOP":
                                    type = 1;
                                    break;
                                case "LLWS":
                                    type = 2;
                                    break;
                                case "MWAVE":
                                    type = 3;
                                    break;
                                default:
                                    break;
                            }
                            if (type != -1) {
                                AircraftReport.TurbulenceCondition.Builder conditionBuilder =
                                        AircraftReport.TurbulenceCondition.builder(type);
                                JSONObject base = condition.optJSONObject("base");
                                if (base != null) {
                                    conditionBuilder.base(DataValue.build(base.optDouble("value"),
                                            base.optString("units", null)));
                                }
                                JSONObject top = condition.optJSONObject("top");
                                if (top != null) {
                                    conditionBuilder.top(DataValue.build(top.optDouble("value"),
                                            top.optString("units", null)));
                                }
                                switch (condition.optString("frequency")) {
                                    case "ISOL":
                                        conditionBuilder.frequency(0);
                                        break;
                                    case "OCNL":
                                        conditionBuilder.frequency(1);
                                        break;
                                    case "CONT":
                                        conditionBuilder.frequency(2);
                                        break;
                                    default:
                                        conditionBuilder.frequency(-1);
                                        break;
                                }
                                // Intensity codes rise with severity, from 0 for NEG to 8 for
                                // EXTM. Matching is exact and case-sensitive.
                                switch (condition.optString("intensity")) {
                                    case "NEG":
                                        conditionBuilder.intensity(0);
                                        break;
                                    case "SMTH-LGT":
                                        conditionBuilder.intensity(1);
                                        break;
                                    case "LGT":
                                        conditionBuilder.intensity(2);
                                        break;
                                    case "LGT-MOD":
                                        conditionBuilder.intensity(3);
                                        break;
                                    case "MOD":
                                        conditionBuilder.intensity(4);
                                        break;
                                    case "MOD-SEV":
                                        conditionBuilder.intensity(5);
                                        break;
                                    case "SEV":
                                        conditionBuilder.intensity(6);
                                        break;
                                    case "SEV-EXTM":
                                        conditionBuilder.intensity(7);
                                        break;
                                    case "EXTM":
                                        conditionBuilder.intensity(8);
                                        break;
                                    default:
                                        conditionBuilder.intensity(-1);
                                        break;
                                }
                                conditions.add(conditionBuilder.build());
                            }
                        }
                    }
                    // This is set whenever the array exists, so a report whose turbulence entries
                    // were all dropped gets an empty list rather than none.
                    builder.turbulenceConditions(conditions);
                }
                JSONArray icingArray = json.optJSONArray("icing_conditions");
                if (icingArray != null) {
                    List<AircraftReport.IcingCondition> conditions = new ArrayList<>();
                    for (int i = 0; i < icingArray.length(); i++) {
                        JSONObject condition = icingArray.optJSONObject(i);
                        if (condition != null) {
                            // Same rule as turbulence: entries with an unknown icing type are
                            // dropped.
                            int type = -1;
                            switch (condition.optString("icing_type")) {
                                case "RIME":
                                    type = 0;
                                    break;
                                case "CLEAR":
                                    type = 1;
                                    break;
                                case "MIXED":
                                    type = 2;
                                    break;
                                default:
                                    break;
                            }
                            if (type != -1) {
                                AircraftReport.IcingCondition.Builder conditionBuilder =
                                        AircraftReport.IcingCondition.builder(type);
                                JSONObject base = condition.optJSONObject("icing_base");
                                if (base != null) {
                                    conditionBuilder.base(DataValue.build(base.optDouble("value"),
                                            base.optString("units", null)));
                                }
                                JSONObject top = condition.optJSONObject("icing_top");
                                if (top != null) {
                                    conditionBuilder.top(DataValue.build(top.optDouble("value"),
                                            top.optString("units", null)));
                                }
                                // Codes run from 0 to 9 in rising intensity. "NEGclr" matches only
                                // with exactly this casing.
                                switch (condition.optString("icing_intensity")) {
                                    case "NEG":
                                        conditionBuilder.intensity(0);
                                        break;
                                    case "NEGclr":
                                        conditionBuilder.intensity(1);
                                        break;
                                    case "TRC":
                                        conditionBuilder.intensity(2);
                                        break;
                                    case "TRC-LGT":
                                        conditionBuilder.intensity(3);
                                        break;
                                    case "LGT":
                                        conditionBuilder.intensity(4);
                                        break;
                                    case "LGT-MOD":
                                        conditionBuilder.intensity(5);
                                        break;
                                    case "MOD":
                                        conditionBuilder.intensity(6);
                                        break;
                                    case "MOD-SEV":
                                        conditionBuilder.intensity(7);
                                        break;
                                    case "HVY":
                                        conditionBuilder.intensity(8);
                                        break;
                                    case "SEV":
                                        conditionBuilder.intensity(9);
                                        break;
                                    default:
                                        conditionBuilder.intensity(-1);
                                        break;
                                }
                                conditions.add(conditionBuilder.build());
                            }
                        }
                    }
                    builder.icingConditions(conditions);
                }
                JSONArray skyArray = json.optJSONArray("sky_conditions");
                if (skyArray != null) {
                    List<AircraftReport.SkyCondition> conditions = new ArrayList<>();
                    for (int i = 0; i < skyArray.length(); i++) {
                        JSONObject condition = skyArray.optJSONObject(i);
                        if (condition != null) {
                            // 11 is the code for a missing or unrecognised sky cover. Unlike
                            // turbulence and icing, such entries are kept, so every object entry
                            // produces one condition.
                            int cover = 11;
                            switch (condition.optString("sky_cover")) {
                                case "VMC":
                                    cover = 0;
                                    break;
                                case "VFR":
                                    cover = 1;
                                    break;
                                case "SKC":
                                    cover = 2;
                                    break;
                                case "CLR":
                                    cover = 3;
                                    break;
                                case "CAVOC":
                                    cover = 4;
                                    break;
                                case "FEW":
                                    cover = 5;
                                    break;
                                case "SCT":
                                    cover = 6;
                                    break;
                                case "BKN":
                                    cover = 7;
                                    break;
                                case "OVC":
                                    cover = 8;
                                    break;
                                case "OVX":
                                    cover = 9;
                                    break;
                                case "IFR":
                                    cover = 10;
                                    break;
                                default:
                                    break;
                            }
                            AircraftReport.SkyCondition.Builder conditionBuilder =
                                    AircraftReport.SkyCondition.builder(cover);
                            JSONObject base = condition.optJSONObject("cloud_base");
                            if (base != null) {
                                conditionBuilder.base(DataValue.build(base.optDouble("value"),
                                        base.optString("units", null)));
                            }
                            JSONObject top = condition.optJSONObject("cloud_top");
                            if (top != null) {
                                conditionBuilder.top(DataValue.build(top.optDouble("value"),
                                        top.optString("units", null)));
                            }
                            conditions.add(conditionBuilder.build());
                        }
                    }
                    builder.skyConditions(conditions);
                }
                // Elevation is read from the station object, not from the top level of the report.
                JSONObject elevation = station.optJSONObject("elev");
                if (elevation != null) {
                    builder.elevation(DataValue.build(elevation.optDouble("value"), elevation.optString("units", null)));
                }
                JSONObject weather = json.optJSONObject("weather");
                if (weather != null) {
                    builder.weatherEncoded(weather.optString("encoded", null));
                    builder.weatherDecoded(weather.optString("decoded", null));
                }
                builder.rawText(json.optString("raw_text", null));
                JSONObject temperature = json.optJSONObject("temperature");
                if (temperature != null) {
                    builder.temperature(DataValue.build(temperature.optDouble("value"),
                            temperature.optString("units", null)));
                }
                JSONObject wind = json.optJSONObject("wind");
                if (wind != null) {
                    builder.windSpeed(DataValue.build(wind.optDouble("speed"),
                            wind.optString("speed_units", null)));
                    // A wind object without "speed" or "dir" still sets those values, as NaN.
                    builder.windDirection(DataValue.build(wind.optDouble("dir"),
                            wind.optString("dir_units", null)));
                    // The vertical gust has no units key of its own and reuses speed_units.
                    builder.windVerticalGust(DataValue.build(wind.optDouble("vertical_gust"),
                            wind.optString("speed_units", null)));
                }
                // The flight level is taken from the first "FLnnn" or "Fnnn" token of the raw text.
                for (String token : json.optString("raw_text").split(" |/")) {
                    // Tokens are split on spaces and slashes, and consecutive separators give
                    // empty tokens, which fail both tests. The isEmpty guard is required because
                    // isDigitsOnly returns true for an empty string. Without it, a bare "FL" or
                    // "F" would reach parseInt("") and throw. Example: "UA /OV ABC /FL350 /TP
                    // B737" yields 350.
                    if (token.startsWith("FL") && !TextUtils.isEmpty(token.substring(2))
                            && TextUtils.isDigitsOnly(token.substring(2))) {
                        builder.flightLevel(Integer.parseInt(token.substring(2)));
                        break;
                    }
                    // This catches the short form, so "F100" gives 100. "FL350" never reaches here
                    // successfully because "L350" is not all digits. Scanning runs left to right,
                    // and the first token of either form wins.
                    if (token.startsWith("F") && !TextUtils.isEmpty(token.substring(1))
                            && TextUtils.isDigitsOnly(token.substring(1))) {
                        builder.flightLevel(Integer.parseInt(token.substring(1)));
                        break;
                    }
                }
                // Flight level stays unset when no token matches. That includes a missing
                // raw_text, which the one-argument optString above turns into a single empty
                // token.
                return builder.build();
            }
        }
        // Also reached when a station exists but lacks coordinates or an id.
        return null;
    }

    // Returns null for an unknown AIRMET/SIGMET type.
    static AirSigMet parseAirSigMet(JSONObject json) {
        AirSigMet met = null;
        int type;
        // A missing "type" reads as an empty string and so maps to -1.
        switch (json.optString("type")) {
            case "AIRMET":
                type = 0;
                break;
            case "SIGMET":
                type = 1;
                break;
            case "OUTLOOK":
                type = 2;
                break;
            default:
                type = -1;
                break;
        }
        // Unknown types build nothing, so the caller receives null.
        if (type != -1) {
            AirSigMet.Builder builder = AirSigMet.builder(type);
            builder.rawText(json.optString("raw_text", null));
            builder.validBegin(json.optString("valid_begin", null));
            builder.validEnd(json.optString("valid_end", null));
            JSONObject region = json.optJSONObject("region");
            if (region != null) {
                builder.regionId(region.optString("id", null));
                builder.regionName(region.optString("name", null));
            }
            JSONObject icao = json.optJSONObject("icao");
            if (icao != null) {
                builder.icaoId(icao.optString("id", null));
            }
            JSONObject altitude = json.optJSONObject("altitude");
            if (altitude != null) {
                JSONObject min = altitude.optJSONObject("min");
                if (min != null) {
                    builder.altitudeMin(DataValue.build(min.optDouble("value"), min.optString("units", null)));
                }
                JSONObject max = altitude.optJSONObject("max");
                if (max != null) {
                    builder.altitudeMax(DataValue.build(max.optDouble("value"), max.optString("units", null)));
                }
            }
            JSONObject hazard = json.optJSONObject("hazard");
            if (hazard != null) {
                builder.hazardQualifier(hazard.optString("qualifier", null));
                // Any hazard type not listed, or a missing one, is stored as -1.
                switch (hazard.optString("type")) {
                    case "MTN OBSCN":
                        builder.hazardType(0);
                        break;
                    case "IFR":
                        builder.hazardType(1);
                        break;
                    case "TURB":
                        builder.hazardType(2);
                        break;
                    case "ICE":
                        builder.hazardType(3);
                        break;
                    case "CONVECTIVE":
                        builder.hazardType(4);
                        break;
                    // ASH and VA share code 5, so both spellings give the same hazard value.
                    case "ASH":
                        builder.hazardType(5);
                        break;
                    case "VA":
                        builder.hazardType(5);
                        break;
                    case "DS":
                        builder.hazardType(6);
                        break;
                    case "MTW":
                        builder.hazardType(7);
                        break;
                    case "RDOACT CLD":
                        builder.hazardType(8);
                        break;
                    case "SS":
                        builder.hazardType(9);
                        break;
                    case "TC":
                        builder.hazardType(10);
                        break;
                    case "TS":
                        builder.hazardType(11);
                        break;
                    case "TSGR":
                        builder.hazardType(12);
                        break;
                    case "UNKNOWN":
                        builder.hazardType(13);
                        break;
                    default:
                        builder.hazardType(-1);
                        break;
                }
                // Severity codes rise from 0 for NONE to 4 for SEV. Anything else, including a
                // missing key, gives -1.
                switch (hazard.optString("severity")) {
                    case "NONE":
                        builder.hazardSeverity(0);
                        break;
                    case "LT-MOD":
                        builder.hazardSeverity(1);
                        break;
                    case "MOD":
                        builder.hazardSeverity(2);
                        break;
                    case "MOD-SEV":
                        builder.hazardSeverity(3);
                        break;
                    case "SEV":
                        builder.hazardSeverity(4);
                        break;
                    default:
                        builder.hazardSeverity(-1);
                        break;
                }
            }
            JSONObject movement = json.optJSONObject("movement");
            if (movement != null) {
                JSONObject direction = movement.optJSONObject("direction");
                if (direction != null) {
                    builder.movementDirection(DataValue.build(direction.optDouble("value"),
                            direction.optString("units", null)));
                }
                JSONObject speed = movement.optJSONObject("speed");
                if (speed != null) {
                    builder.movementSpeed(DataValue.build(speed.optDouble("value"), speed.optString("units", null)));
                }
            }
            JSONObject geometry = json.optJSONObject("geometry");
            if (geometry != null) {
                // A missing or unrecognised geometry type falls back to 2, the same code as
                // Polygon.
                switch (geometry.optString("type")) {
                    case "Point":
                        builder.geometryType(0);
                        break;
                    case "LineString":
                        builder.geometryType(1);
                        break;
                    case "Polygon":
                        builder.geometryType(2);
                        break;
                    default:
                        builder.geometryType(2);
                        break;
                }
                // Each element is read as one [longitude, latitude] pair and swapped into LatLng
                // order. Elements that are not arrays are skipped, and an empty array sets an
                // empty point list.
                JSONArray coordinates = geometry.optJSONArray("coordinates");
                if (coordinates != null) {
                    List<LatLng> points = new ArrayList<>();
                    for (int i = 0; i < coordinates.length(); i++) {
                        JSONArray point = coordinates.optJSONArray(i);
                        if (point != null) {
                            points.add(new LatLng(point.optDouble(1), point.optDouble(0)));
                        }
                    }
                    builder.coordinates(points);
                }
            }
            met = builder.build();
        }
        return met;
    }

    /**
     * Returns null unless "station" holds both a coordinates array and an id, because the TAF
     * builder needs both up front. Every other field is optional. optDouble without a fallback
     * yields NaN for a missing number, so a DataValue can carry NaN with a null unit.
     */
    static TAF parseTAF(JSONObject json) {
        JSONObject stationJson = json.optJSONObject("station");
        if (stationJson != null) {
            JSONArray coordinates = stationJson.optJSONArray("coordinates");
            // The null fallback makes a missing id fail the check below instead of passing as an
            // empty string.
            String stationId = stationJson.optString("id", null);
            if (coordinates != null && stationId != null) {
                // Coordinates are given as [longitude, latitude].
                TAF.Builder builder = TAF.builder(new LatLng(coordinates.optDouble(1), coordinates.optDouble(0)), stationId);
                JSONObject elevationJson = stationJson.optJSONObject("elev");
                if (elevationJson != null) {
                    builder.elevation(DataValue.build(elevationJson.optDouble("value"), elevationJson.optString("units", null)));
                }
                builder.rawText(json.optString("raw_text", null));
                builder.remarks(json.optString("remarks", null));
                // These four time fields use optString without a fallback, so a missing key gives
                // an empty string rather than the null that rawText and remarks get.
                builder.validBegin(json.optString("valid_begin"));
                builder.validEnd(json.optString("valid_end"));
                builder.bulletinTime(json.optString("bulletin_time"));
                builder.issueTime(json.optString("issue_time"));
                // An absent "forecasts" array leaves the list unset. A present but empty one sets
                // an empty list. Entries that are not objects are skipped, so the list can be
                // shorter than the array.
                JSONArray forecastsJson = json.optJSONArray("forecasts");
                if (forecastsJson != null) {
                    List<TAF.Forecast> forecasts = new ArrayList<>();
                    for (int i = 0; i < forecastsJson.length(); i++) {
                        JSONObject forecastJson = forecastsJson.optJSONObject(i);
                        if (forecastJson != null) {
                            TAF.Forecast.Builder forecastBuilder = TAF.Forecast.builder();
                            forecastBuilder.undecodedRawText(forecastJson.optString("undecoded_raw_text", null));
                            JSONObject changeIndicatorJson = forecastJson.optJSONObject("change_indicator");
                            if (changeIndicatorJson != null) {
                                // Change indicators map to fixed codes: TEMPO 0, BECMG 1, FM 2,
                                // PROB 3. Any other value, including a missing one read as an
                                // empty string, becomes -1. Readers of changeIndicatorValue depend
                                // on these numbers, so keep them stable.
                                switch (changeIndicatorJson.optString("value")) {
                                    case "TEMPO":
                                        {
                                            forecastBuilder.changeIndicatorValue(0);
                                            break;
                                        }
                                    case "BECMG":
                                        {
                                            forecastBuilder.changeIndicatorValue(1);
                                            break;
                                        }
                                    case "FM":
                                        {
                                            forecastBuilder.changeIndicatorValue(2);
                                            break;
                                        }
                                    case "PROB":
                                        {
                                            forecastBuilder.changeIndicatorValue(3);
                                            break;
                                        }
                                    default:
                                        {
                                            forecastBuilder.changeIndicatorValue(-1);
                                            break;
                                        }
                                }
                                forecastBuilder.changeIndicatorTime(changeIndicatorJson.optString("time_becoming"));
                                JSONObject probabilityJson = changeIndicatorJson.optJSONObject("probability");
                                if (probabilityJson != null) {
                                    forecastBuilder.changeIndicatorProbability(DataValue.build(probabilityJson.optDouble("value"),
                                            probabilityJson.optString("units", null)));
                                }
                            }
                            JSONObject windJson = forecastJson.optJSONObject("wind");
                            if (windJson != null) {
                                forecastBuilder.windSpeed(DataValue.build(windJson.optDouble("speed"),
                                        windJson.optString("speed_units", null)));
                                forecastBuilder.windDirection(DataValue.build(windJson.optDouble("dir"),
                                        windJson.optString("dir_units", null)));
                                // Gust is a plain float that defaults to 0.0 when absent, unlike
                                // the other wind fields, which become NaN-valued DataValues.
                                forecastBuilder.windGust((float) windJson.optDouble("gust", 0.0));
                                forecastBuilder.windShear(DataValue.build(windJson.optDouble("shear"),
                                        windJson.optString("shear_units", null)));
                                forecastBuilder.windShearHeight(DataValue.build(windJson.optDouble("shear_height"),
                                        windJson.optString("shear_height_units", null)));
                                forecastBuilder.windShearDirection(DataValue.build(windJson.optDouble("shear_dir"),
                                        windJson.optString("shear_dir_units", null)));
                            }
                            JSONObject visibilityJson = forecastJson.optJSONObject("visibility");
                            if (visibilityJson != null) {
                                forecastBuilder.visibility(DataValue.build(visibilityJson.optDouble("value"),
                                        visibilityJson.optString("units", null)));
                            }
                            // Visibility in meters is converted to miles for the flight category.
                            forecastBuilder.flightCategory(getFlightCategory(json.optString("raw_text", null),
                                    visibilityJson != null ? visibilityJson.optDouble("value", 0.0) * 0.0006213 : 0.0));
                            JSONObject altimeterJson = forecastJson.optJSONObject("altimeter");
                            if (altimeterJson != null) {
                                forecastBuilder.altimeter(DataValue.build(altimeterJson.optDouble("value"),
                                        altimeterJson.optString("units", null)));
                            }
                            forecastBuilder.validBegin(forecastJson.optString("valid_begin"));
                            forecastBuilder.validEnd(forecastJson.optString("valid_end"));
                            JSONObject temperatureJson = forecastJson.optJSONObject("temperature");
                            if (temperatureJson != null) {
                                forecastBuilder.temperatureTime(temperatureJson.optString("valid_time"));
                                forecastBuilder.temperatureSurface(DataValue.build(temperatureJson.optDouble("surface"),
                                        temperatureJson.optString("units", null)));
                                forecastBuilder.temperatureMax(DataValue.build(temperatureJson.optDouble("max"),
                                        temperatureJson.optString("units", null)));
                                forecastBuilder.temperatureMin(DataValue.build(temperatureJson.optDouble("min"),
                                        temperatureJson.optString("units", null)));
                            }
                            JSONArray skyConditionsJson = forecastJson.optJSONArray("sky_condition");
                            if (skyConditionsJson != null) {
                                List<TAF.Forecast.SkyCondition> skyConditions = new ArrayList<>();
                                for (int j = 0; j < skyConditionsJson.length(); j++) {
                                    JSONObject skyConditionJson = skyConditionsJson.optJSONObject(j);
                                    if (skyConditionJson != null) {
                                        TAF.Forecast.SkyCondition.Builder skyConditionBuilder = TAF.Forecast.SkyCondition.builder();
                                        // Sky cover maps to fixed codes: NSC 0, SKC 1, CLR 2, FEW
                                        // 3, SCT 4, BKN 5, OVC 6, OVX 7, and anything else -1.
                                        // Keep the order if codes are compared numerically.
                                        switch (skyConditionJson.optString("sky_cover")) {
                                            case "NSC":
                                                {
                                                    skyConditionBuilder.skyCover(0);
                                                    break;
                                                }
                                            case "SKC":
                                                {
                                                    skyConditionBuilder.skyCover(1);
                                                    break;
                                                }
                                            case "CLR":
                                                {
                                                    skyConditionBuilder.skyCover(2);
                                                    break;
                                                }
                                            case "FEW":
                                                {
                                                    skyConditionBuilder.skyCover(3);
                                                    break;
                                                }
                                            case "SCT":
                                                {
                                                    skyConditionBuilder.skyCover(4);
                                                    break;
                                                }
                                            case "BKN":
                                                {
                                                    skyConditionBuilder.skyCover(5);
                                                    break;
                                                }
                                            case "OVC":
                                                {
                                                    skyConditionBuilder.skyCover(6);
                                                    break;
                                                }
                                            case "OVX":
                                                {
                                                    skyConditionBuilder.skyCover(7);
                                                    break;
                                                }
                                            default:
                                                {
                                                    skyConditionBuilder.skyCover(-1);
                                                    break;
                                                }
                                        }
                                        // Cloud type maps CB 0, CU 1, TCU 2. A missing or unknown
                                        // type, the usual case for layers with no convective
                                        // cloud, becomes -1.
                                        switch (skyConditionJson.optString("cloud_type")) {
                                            case "CB":
                                                {
                                                    skyConditionBuilder.cloudType(0);
                                                    break;
                                                }
                                            case "CU":
                                                {
                                                    skyConditionBuilder.cloudType(1);
                                                    break;
                                                }
                                            case "TCU":
                                                {
                                                    skyConditionBuilder.cloudType(2);
                                                    break;
                                                }
                                            default:
                                                {
                                                    skyConditionBuilder.cloudType(-1);
                                                    break;
                                                }
                                        }
                                        JSONObject cloudBaseJson = skyConditionJson.optJSONObject("cloud_base");
                                        if (cloudBaseJson != null) {
                                            skyConditionBuilder.base(DataValue.build(cloudBaseJson.optDouble("value"),
                                                    cloudBaseJson.optString("units", null)));
                                        }
                                        // A layer is added even when cover, type and base are all
                                        // missing, so an entry can hold only -1 codes and no base.
                                        skyConditions.add(skyConditionBuilder.build());
                                    }
                                }
                                forecastBuilder.skyConditions(skyConditions);
                            }
                            JSONObject weatherJson = forecastJson.optJSONObject("weather");
                            if (weatherJson != null) {
                                forecastBuilder.weatherDecoded(weatherJson.optString("decoded", null));
                                forecastBuilder.weatherEncoded(weatherJson.optString("encoded", null));
                            }
                            // Icing and turbulence lists follow the same rule as forecasts: an
                            // absent array leaves the field unset and non-object entries are
                            // dropped.
                            JSONArray icingConditionsJson = forecastJson.optJSONArray("icing_condition");
                            if (icingConditionsJson != null) {
                                List<TAF.Forecast.IcingCondition> icingConditions = new ArrayList<>();
                                for (int j = 0; j < icingConditionsJson.length(); j++) {
                                    JSONObject icingConditionJson = icingConditionsJson.optJSONObject(j);
                                    if (icingConditionJson != null) {
                                        TAF.Forecast.IcingCondition.Builder icingConditionBuilder = TAF.Forecast.IcingCondition.builder();
                                        // optInt gives 0 for a missing intensity, so 0 cannot be
                                        // told apart from an absent value.
                                        icingConditionBuilder.intensity(icingConditionJson.optInt("intensity"));
                                        JSONObject altitudeJson = icingConditionJson.optJSONObject("altitude");
                                        if (altitudeJson != null) {
                                            JSONObject minJson = altitudeJson.optJSONObject("min");
                                            if (minJson != null) {
                                                icingConditionBuilder.altitudeMin(DataValue.build(minJson.optDouble("value"),
                                                        minJson.optString("units", null)));
                                            }
                                            JSONObject maxJson = altitudeJson.optJSONObject("max");
                                            if (maxJson != null) {
                                                icingConditionBuilder.altitudeMax(DataValue.build(maxJson.optDouble("value"),
                                                        maxJson.optString("units", null)));
                                            }
                                        }
                                        icingConditions.add(icingConditionBuilder.build());
                                    }
                                }
                                forecastBuilder.icingConditions(icingConditions);
                            }
                            JSONArray turbulenceConditionsJson = forecastJson.optJSONArray("turbulence_condition");
                            if (turbulenceConditionsJson != null) {
                                List<TAF.Forecast.TurbulenceCondition> turbulenceConditions = new ArrayList<>();
                                for (int j = 0; j < turbulenceConditionsJson.length(); j++) {
                                    JSONObject turbulenceConditionJson = turbulenceConditionsJson.optJSONObject(j);
                                    if (turbulenceConditionJson != null) {
                                        TAF.Forecast.TurbulenceCondition.Builder turbulenceConditionBuilder = TAF.Forecast.TurbulenceCondition.builder();
                                        JSONObject intensityJson = turbulenceConditionJson.optJSONObject("intensity");
                                        if (intensityJson != null) {
                                            turbulenceConditionBuilder.intensityDecoded(intensityJson.optString("decoded", null));
                                            turbulenceConditionBuilder.intensityEncoded(intensityJson.optString("encoded", null));
                                        }
                                        JSONObject altitudeJson = turbulenceConditionJson.optJSONObject("altitude");
                                        if (altitudeJson != null) {
                                            JSONObject minJson = altitudeJson.optJSONObject("min");
                                            if (minJson != null) {
                                                turbulenceConditionBuilder.altitudeMin(DataValue.build(minJson.optDouble("value"),
                                                        minJson.optString("units", null)));
                                            }
                                            JSONObject maxJson = altitudeJson.optJSONObject("max");
                                            if (maxJson != null) {
                                                turbulenceConditionBuilder.altitudeMax(DataValue.build(maxJson.optDouble("value"),
                                                        maxJson.optString("units", null)));
                                            }
                                        }
                                        turbulenceConditions.add(turbulenceConditionBuilder.build());
                                    }
                                }
                                forecastBuilder.turbulenceConditions(turbulenceConditions);
                            }
                            forecasts.add(forecastBuilder.build());
                        }
                    }
                    builder.forecasts(forecasts);
                }
                return builder.build();
            }
        }
        // Reached when "station" is missing or lacks coordinates or id. Callers must handle null.
        return null;
    }

    /**
     * Unlike parseTAF, this never returns null. Every field is optional, and an empty object still
     * yields a TFR.
     */
    static TFR parseTFR(JSONObject json) {
        TFR.Builder builder = TFR.builder();
        builder.issueTime(json.optString("issuetime", null));
        builder.modified(json.optString("modified", null));
        builder.notamId(json.optString("notam_id", null));
        // A missing or non-numeric id becomes 0.
        builder.identifier(json.optInt("id"));
        builder.type(json.optString("type", null));
        builder.shape(json.optString("shape", null));
        builder.comment(json.optString("comment", null));
        builder.text(json.optString("text", null));
        builder.name(json.optString("name", null));
        JSONObject appearanceJson = json.optJSONObject("appearance");
        if (appearanceJson != null) {
            JSONObject outlineJson = appearanceJson.optJSONObject("outline");
            if (outlineJson != null) {
                builder.outlineColor(outlineJson.optString("color", null));
                builder.outlineWidth(outlineJson.optInt("width"));
            }
            JSONObject fillJson = appearanceJson.optJSONObject("fill");
            if (fillJson != null) {
                builder.fillColor(fillJson.optString("color", null));
                builder.fillPattern(fillJson.optString("pattern", null));
                // Only the exact string "partial" gives 0. Any other value, including a missing
                // type, gives 1.
                builder.fillType("partial".equals(fillJson.optString("type")) ? 0 : 1);
            }
        }
        JSONObject altitudeJson = json.optJSONObject("altitude");
        if (altitudeJson != null) {
            JSONObject minJson = altitudeJson.optJSONObject("min");
            if (minJson != null) {
                // Units use optString without a fallback here, so a missing unit is an empty
                // string, not the null used elsewhere.
                builder.altitudeMin(DataValue.build(minJson.optDouble("value"), minJson.optString("units")));
                // Only "AGL" gives 0. Any other reference point, including a missing one, gives 1.
                // The same rule holds for the max altitude below.
                builder.altitudeMinReferencePoint("AGL".equals(minJson.optString("reference_point")) ? 0 : 1);
            }
            JSONObject maxJson = altitudeJson.optJSONObject("max");
            if (maxJson != null) {
                builder.altitudeMax(DataValue.build(maxJson.optDouble("value"), maxJson.optString("units")));
                builder.altitudeMaxReferencePoint("AGL".equals(maxJson.optString("reference_point")) ? 0 : 1);
            }
        }
        JSONObject geometryJson = json.optJSONObject("geometry");
        if (geometryJson != null) {
            JSONArray coordinates = geometryJson.optJSONArray("coordinates");
            if (coordinates != null) {
                // Only the first element of "coordinates" is read. It is taken as a list of rings,
                // each a list of points, and any further elements are ignored.
                JSONArray polygonsJson = coordinates.optJSONArray(0);
                if (polygonsJson != null) {
                    List<List<LatLng>> polygons = new ArrayList<>();
                    for (int i = 0; i < polygonsJson.length(); i++) {
                        JSONArray polygonJson = polygonsJson.optJSONArray(i);
                        if (polygonJson != null) {
                            List<LatLng> polygon = new ArrayList<>();
                            for (int j = 0; j < polygonJson.length(); j++) {
                                JSONArray pointJson = polygonJson.optJSONArray(j);
                                if (pointJson != null) {
                                    // Points are given as [longitude, latitude].
                                    polygon.add(new LatLng(pointJson.optDouble(1), pointJson.optDouble(0)));
                                }
                            }
                            // A ring is added even if none of its points parsed, so a polygon can
                            // be an empty list.
                            polygons.add(polygon);
                        }
                    }
                    builder.polygons(polygons);
                }
            }
        }
        return builder.build();
    }

    // Each entry is [name, longitude, latitude].
    static List parseStations(JSONArray json) {
        List stations = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONArray stationJson = json.optJSONArray(i);
            if (stationJson != null) {
                stations.add(Station.builder(new LatLng(stationJson.optDouble(2), stationJson.optDouble(1)))
                        .name(stationJson.optString(0, null)).build());
            }
        }
        return stations;
    }

    /**
     * Never returns null. A missing "flight_levels" array leaves the list unset.
     */
    static SIGWX parseSIGWX(JSONObject json) {
        SIGWX.Builder builder = SIGWX.builder();
        builder.icaoCode(json.optString("icao_code", null));
        builder.name(json.optString("name", null));
        builder.abbreviatedName(json.optString("abbreviated_name", null));
        JSONArray flightLevelsJson = json.optJSONArray("flight_levels");
        if (flightLevelsJson != null) {
            List<SIGWX.FlightLevel> flightLevels = new ArrayList<>();
            for (int i = 0; i < flightLevelsJson.length(); i++) {
                SIGWX.FlightLevel.Builder flightLevelBuilder = SIGWX.FlightLevel.builder();
                // Each entry is read without a null check, unlike the other loops in this class.
                JSONObject flightLevelJson = flightLevelsJson.optJSONObject(i);
                flightLevelBuilder.name(flightLevelJson.optString("name", null));
                // Missing bounds default to 0, so a level with neither min nor max reads as 0 to
                // 0.
                flightLevelBuilder.min(flightLevelJson.optInt("min", 0));
                flightLevelBuilder.max(flightLevelJson.optInt("max", 0));
                // The color and monochrome arrays are passed through even when absent, so
                // parseSIGWXForecasts receives whatever optJSONArray returns, possibly null.
                flightLevelBuilder.colorForecasts(parseSIGWXForecasts(flightLevelJson.optJSONArray("color_forecasts")));
                flightLevelBuilder.monochromeForecasts(parseSIGWXForecasts(flightLevelJson.optJSONArray("monochrome_forecasts")));
                flightLevels.add(flightLevelBuilder.build());
            }
            builder.flightLevels(flightLevels);
        }
        return builder.build();
    }

    // Each entry is [id, latitude, longitude, priority].
    static List parsePriorityStations(JSONArray json) {
        List stations = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONArray stationJson = json.optJSONArray(i);
            if (stationJson != null) {
                Station.Builder builder = Station.builder(new LatLng(stationJson.optDouble(1), stationJson.optDouble(2)));
                // Index 0 fills both name and stationId, so the two are always equal.
                builder.name(stationJson.optString(0, null));
                builder.stationId(stationJson.optString(0, null));
                // A missing priority becomes 0.
                builder.priority(stationJson.optInt(3));
                stations.add(builder.build());
            }
        }
        return stations;
    }

    /**
     * Returns null only when "station" is missing. Coordinates are optional here, unlike TAF and
     * Buoy.
     */
    static NOTAMStation parseNOTAMStation(JSONObject json) {
        NOTAMStation station = null;
        NOTAMStation.Builder builder = NOTAMStation.builder();
        JSONObject stationJson = json.optJSONObject("station");
        if (stationJson != null) {
            builder.name(stationJson.optString("name", null));
            builder.identifier(stationJson.optString("id", null));
            JSONArray coordinates = stationJson.optJSONArray("coordinates");
            if (coordinates != null) {
                builder.coordinate(new LatLng(coordinates.optDouble(1), coordinates.optDouble(0)));
            }
            // The notams array is read from the top-level object, not from "station", but only
            // when a station exists.
            JSONArray notamsJson = json.optJSONArray("notams");
            if (notamsJson != null) {
                List notams = new ArrayList<>();
                for (int i = 0; i < notamsJson.length(); i++) {
                    JSONObject notamJson = notamsJson.optJSONObject(i);
                    if (notamJson != null) {
                        NOTAM.Builder notamBuilder = NOTAM.builder();
                        notamBuilder.identifier(notamJson.optString("id", null));
                        notamBuilder.issuetime(notamJson.optString("issuetime", null));
                        notamBuilder.validBegin(notamJson.optString("valid_begin", null));
                        notamBuilder.rawText(notamJson.optString("raw_text", null));
                        notamBuilder.validEnd(notamJson.optString("valid_end", null));
                        notams.add(notamBuilder.build());
                    }
                }
                // An array with no usable entries leaves notams null, never empty, so callers
                // check for null only. An absent array also leaves it unset.
                builder.notams(!notams.isEmpty() ? notams : null);
            }
            station = builder.build();
        }
        return station;
    }

    /**
     * Always returns a MarineZone, even without "station". Office name, id and coordinate then
     * stay unset.
     */
    static MarineZone parseMarineZone(JSONObject json) {
        MarineZone.Builder builder = MarineZone.builder();
        JSONObject stationJson = json.optJSONObject("station");
        if (stationJson != null) {
            builder.nwsOfficeName(stationJson.optString("name", null));
            builder.nwsOfficeId(stationJson.optString("id", null));
            JSONArray coordinates = stationJson.optJSONArray("coordinates");
            if (coordinates != null) {
                builder.coordinate(new LatLng(coordinates.optDouble(1), coordinates.optDouble(0)));
            }
        }
        JSONArray zonesJson = json.optJSONArray("zones");
        if (zonesJson != null) {
            List<String> zones = new ArrayList<>();
            for (int i = 0; i < zonesJson.length(); i++) {
                // Non-string entries are read as null and dropped. Numbers and other values come
                // back as their string form, so they are kept.
                String zone = zonesJson.optString(i, null);
                if (zone != null) {
                    zones.add(zone);
                }
            }
            builder.zones(zones);
        }
        return builder.build();
    }

    /**
     * Unlike most parsers here, text fields use optString without a fallback, so missing keys
     * become empty strings rather than null.
     */
    static MarineForecast parseMarineForecast(JSONObject json) {
        MarineForecast.Builder builder = MarineForecast.builder();
        builder.category(json.optString("category"));
        builder.fileHeader(json.optString("file_header"));
        builder.blockHeader(json.optString("block_header"));
        builder.issueTime(json.optString("issuetime"));
        JSONObject zoneJson = json.optJSONObject("zone");
        if (zoneJson != null) {
            builder.zoneId(zoneJson.optString("id"));
            builder.nwsOffice(zoneJson.optString("nws_office"));
        }
        // The forecast comes either as a single text or as a list of periods.
        if (json.has("text")) {
            builder.text(json.optString("text", null));
        } else {
            JSONArray forecastsJson = json.optJSONArray("forecast");
            if (forecastsJson != null) {
                List<MarineForecast.ZoneForecast> forecasts = new ArrayList<>();
                // Entries that are not objects are skipped. Period and text default to empty
                // strings.
                for (int i = 0; i < forecastsJson.length(); i++) {
                    JSONObject forecastJson = forecastsJson.optJSONObject(i);
                    if (forecastJson != null) {
                        MarineForecast.ZoneForecast.Builder forecastBuilder = MarineForecast.ZoneForecast.builder();
                        forecastBuilder.text(forecastJson.optString("text"));
                        forecastBuilder.period(forecastJson.optString("period"));
                        forecasts.add(forecastBuilder.build());
                    }
                }
                builder.forecasts(forecasts);
            }
        }
        return builder.build();
    }

    static DailyForecast parseDailyForecast(JSONObject json) {
        DailyForecast.Builder builder = DailyForecast.builder();
        builder.description(json.optString("description", null));
        JSONObject daytimeJson = json.optJSONObject("daytime");
        if (daytimeJson != null) {
            // Each half-day is parsed only when present, so either day or night forecast may be
            // unset.
            builder.daytimeForecast(parseDailyForecastPeriod(daytimeJson));
        }
        JSONObject nighttimeJson = json.optJSONObject("nighttime");
        if (nighttimeJson != null) {
            builder.nighttimeForecast(parseDailyForecastPeriod(nighttimeJson));
        }
        JSONObject temperatureJson = json.optJSONObject("temperature");
        if (temperatureJson != null) {
            // Max and min share one "units" field, and a missing max or min becomes NaN.
            builder.temperatureMax(DataValue.build(temperatureJson.optDouble("max"), temperatureJson.optString("units", null)));
            builder.temperatureMin(DataValue.build(temperatureJson.optDouble("min"), temperatureJson.optString("units", null)));
        }
        return builder.build();
    }

    /**
     * Like parseTAF, this returns null unless "station" holds both coordinates and an id.
     */
    static Buoy parseBuoy(JSONObject json) {
        Buoy buoy = null;
        JSONObject stationJson = json.optJSONObject("station");
        if (stationJson != null) {
            JSONArray coordinates = stationJson.optJSONArray("coordinates");
            String stationId = stationJson.optString("id", null);
            if (coordinates != null && stationId != null) {
                // Coordinates are [longitude, latitude], so index 1 is latitude.
                Buoy.Builder builder = Buoy.builder(new LatLng(coordinates.optDouble(1), coordinates.optDouble(0)), stationId);
                builder.name(stationJson.optString("name", null));
                JSONObject elevationJson = stationJson.optJSONObject("elev");
                if (elevationJson != null) {
                    builder.elevation(DataValue.build(elevationJson.optDouble("value"), elevationJson.optString("units", null)));
                }
                JSONObject temperatureJson = json.optJSONObject("temperature");
                if (temperatureJson != null) {
                    // Temperature, dew point, heat index and wind chill share the single "units"
                    // field of the temperature object.
                    builder.temperature(DataValue.build(temperatureJson.optDouble("value"), temperatureJson.optString("units", null)));
                    builder.dewPoint(DataValue.build(temperatureJson.optDouble("dew_point"), temperatureJson.optString("units", null)));
                    builder.heatIndex(DataValue.build(temperatureJson.optDouble("heat_index"), temperatureJson.optString("units", null)));
                    builder.windChill(DataValue.build(temperatureJson.optDouble("wind_chill"), temperatureJson.optString("units", null)));
                }
                JSONObject pressureJson = json.optJSONObject("pressure");
                if (pressureJson != null) {
                    builder.pressure(DataValue.build(pressureJson.optDouble("value"), pressureJson.optString("units", null)));
                }
                JSONObject windJson = json.optJSONObject("wind");
                if (windJson != null) {
                    builder.windSpeed(DataValue.build(windJson.optDouble("speed"),
                            windJson.optString("speed_units", null)));
                    builder.windDirection(DataValue.build(windJson.optDouble("dir"),
                            windJson.optString("dir_units", null)));
                    // Gust has no unit of its own and reuses speed_units. Unlike the TAF gust, it
                    // is a DataValue that becomes NaN when absent.
                    builder.windGust(DataValue.build(windJson.optDouble("gust"), windJson.optString("speed_units", null)));
                }
                JSONObject waveJson = json.optJSONObject("wave");
                if (waveJson != null) {
                    // Wave height is set whenever the wave object exists, even if the dominant
                    // period is missing.
                    builder.waveHeight(DataValue.build(waveJson.optDouble("height"), waveJson.optString("units", null)));
                    JSONObject domPeriodJson = waveJson.optJSONObject("dom_period");
                    if (domPeriodJson != null) {
                        builder.waveDomPeriod(DataValue.build(domPeriodJson.optDouble("value"),
                                domPeriodJson.optString("units", null)));
                    }
                }
                JSONObject waterTemperatureJson = json.optJSONObject("water_temperature");
                if (waterTemperatureJson != null) {
                    builder.waterTemperature(DataValue.build(waterTemperatureJson.optDouble("value"),
                            waterTemperatureJson.optString("units", null)));
                }
                JSONObject relativeHumidityJson = json.optJSONObject("relative_humidity");
                if (relativeHumidityJson != null) {
                    builder.relativeHumidity(DataValue.build(relativeHumidityJson.optDouble("value"),
                            relativeHumidityJson.optString("units", null)));
                }
                JSONObject tideJson = json.optJSONObject("tide");
                if (tideJson != null) {
                    builder.relativeHumidity(DataValue.build(tideJson.optDouble("value"),
                            tideJson.optString("units", null)));
                }
                buoy = builder.build();
            }
        }
        return buoy;
    }
    private static final String LOG_TAG = "VelocityWeatherAPI";

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance. The
     * request callbacks and the callers may run on different threads. Every date sent or parsed
     * here uses this GMT, Locale.US pattern.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatGMT = new ThreadLocal<SimpleDateFormat>() {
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
        params.put("date", dateFormatGMT.get().format(date));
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
                final Date date = dateFormatGMT.get().parse(dateText);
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
        params.put("date", dateFormatGMT.get().format(date));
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
                    moonPhaseBuilder.lastNewMoon(dateFormatGMT.get().parse(lastNewMoonText));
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
        params.put("date", dateFormatGMT.get().format(date));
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
                    Date setTime = dateFormatGMT.get().parse(sunEventsJSONObject.getString("set"));
                    sunEventsBuilder.setTime(setTime);
                } catch (JSONException | ParseException e) {
                }
                try {
                    Date riseTime = dateFormatGMT.get().parse(sunEventsJSONObject.getString("rise"));
                    sunEventsBuilder.riseTime(riseTime);
                } catch (JSONException | ParseException e) {
                }
                try {
                    Date dawnTime = dateFormatGMT.get().parse(sunEventsJSONObject.getString("dawn"));
                    sunEventsBuilder.dawnTime(dawnTime);
                } catch (JSONException | ParseException e) {
                }
                try {
                    Date duskTime = dateFormatGMT.get().parse(sunEventsJSONObject.getString("dusk"));
                    sunEventsBuilder.duskTime(duskTime);
                } catch (JSONException | ParseException e) {
                }
                try {
                    Date noonTime = dateFormatGMT.get().parse(sunEventsJSONObject.getString("noon"));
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
        params.put("date", dateFormatGMT.get().format(date));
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

    public static RequestTextProduct requestAirportStation(final String identifier, final VelocityWeatherAPI$RequestAirportStationCallback callback) {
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

    public static RequestTextProduct requestAirports(final LatLng minCoordinate, final LatLng maxCoordinate, final VelocityWeatherAPI$RequestAirportsCallback callback) {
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

    public static RequestTextProduct requestAirports(final LatLng coordinate, final int radius, final VelocityWeatherAPI$RequestAirportsCallback callback) {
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

    public static RequestTextProduct requestAirports(final VelocityWeatherAPI$RequestAirportsCallback callback) {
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
                            dpb = parseAircraftReport(stations.optJSONObject(i));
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
                            dpb = parseAircraftReport(stations.optJSONObject(i));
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
                            dpb = parseAircraftReport(stations.optJSONObject(i));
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
     * @param   callback A <code>VelocityWeatherAPI$RequestAreaForecastsZonesCallback</code> that will be called upon success or failure.
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAreaForecastsZones(@NonNull VelocityWeatherAPI$RequestAreaForecastsZonesCallback callback)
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

                    callback.onResponse(new ArrayList<>(zones.values()), null);
                }
            });
        }

        return result;
    }

    /**
     * Request AreaForecast by identifier
     * @param   identifier A <code>String</code> identifier of the zone to get the forecast for (can't be null or empty)
     * @param   callback A <code>VelocityWeatherAPI$RequestAreaForecastCallback</code> that will be called upon success or failure.
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestAreaForecast(@NonNull String identifier, @NonNull VelocityWeatherAPI$RequestAreaForecastCallback callback)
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
                    issueTime = dateFormatUTC.get().parse(forecast.getString("issuetime"));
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

                    List<AirSigMet> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/airsigmet/all"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    // The domestic list sits under "sigmets".
                    if (response != null) stations = response.optJSONArray("sigmets");

                    AirSigMet dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = parseAirSigMet(stations.optJSONObject(i));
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
            params.put("from", dateFormatUTC.get().format(from));

            result = new RequestTextProduct("reports/airsigmet/point", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {
                        Log.e("VelocityWeatherAPI","requestAirSigMetDomesticReports by point fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AirSigMet> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/airsigmet/point"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("sigmets");

                    AirSigMet dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = parseAirSigMet(stations.optJSONObject(i));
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

                    List<AirSigMet> airports = new ArrayList<>();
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

                    AirSigMet dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = parseAirSigMet(stations.optJSONObject(i));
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
            params.put("from", dateFormatUTC.get().format(from));

            result = new RequestTextProduct("reports/airmets_and_sigmets/point", params);

            result.requestBatchProduct(new TextProductCallback() {
                @Override
                public void onTextProduct(@Nullable TextProduct product, @Nullable Throwable throwable) {

                    if (throwable != null) {

                        Log.e("VelocityWeatherAPI","requestAirSigMetInternationalReports by point fail : " + throwable.getLocalizedMessage());
                        callback.onResponse(null, throwable);
                        return;
                    }

                    List<AirSigMet> airports = new ArrayList<>();
                    JSONObject response = null;

                    try {
                        response = new JSONObject(product.products.get("reports/airmets_and_sigmets/point"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray stations = null;
                    if (response != null) stations = response.optJSONArray("sigmets");

                    AirSigMet dpb;

                    if (stations != null)
                    {
                        for (int i = 0; i < stations.length(); i++)
                        {
                            dpb = parseAirSigMet(stations.optJSONObject(i));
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
                            airport = parseTAF(stations.optJSONObject(i));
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
                            airport = parseTAF(stations.optJSONObject(i));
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
                            airport = parseTAF(stations.optJSONObject(i));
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
                        airports.add(parseTAF(response));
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
                            dpb = parseTFR(stations.optJSONObject(i));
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
            params.put("from", dateFormatUTC.get().format(from));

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
                            dpb = parseTFR(stations.optJSONObject(i));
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
     * @param callback A <code>VelocityWeatherAPI$RequestSIGWXsCallback</code> callback(can't be null)
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestSIGWXs(@NonNull VelocityWeatherAPI$RequestSIGWXsCallback callback)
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
                            forecast = parseSIGWX(stations.optJSONObject(i));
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
    static List<SIGWX.FlightLevel.Forecast> parseSIGWXForecasts(JSONArray forecasts) {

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
                    Date value = v != null ? dateFormatUTC.get().parse(v) : null;
                    builder.issueTime(value);
                } catch (ParseException e) { e.printStackTrace();}


                try {
                    String tmp = forecast.optString("valid_time", null);
                    Date value = tmp != null ? dateFormatUTC.get().parse(tmp) : null;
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
     * @param   callback A <code>VelocityWeatherAPI$RequestNOTAMStationCallback</code>
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestNOTAMStation(@NonNull String stationIdentifier, @NonNull VelocityWeatherAPI$RequestNOTAMStationCallback callback)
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

                    List<NOTAMStation> airports = new ArrayList<>();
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

                    NOTAMStation dpb;

                    if (stations != null) {
                        for (int i = 0; i < stations.length(); i++) {
                            dpb = parseNOTAMStation(stations.optJSONObject(i));
                            if (dpb != null) airports.add(dpb);
                        }
                    }

                    callback.onResponse(airports.isEmpty() ? null : airports.get(0), null);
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
     * @param callback A <code>VelocityWeatherAPI$RequestNOTAMsCallback</code> callback(can't be null)
     * @return A <code>RequestTextProduct</code> if callback exists, otherwise <b>null</b>
     */
    @Nullable
    public static RequestTextProduct requestNOTAMs(@NonNull LatLng northWest,
                                  @NonNull LatLng southEast,
                                  @NonNull VelocityWeatherAPI$RequestNOTAMsCallback callback){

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

                    List<NOTAMStation> notams = new ArrayList<>();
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

                    NOTAMStation note;

                    if (notamsJSON != null) {
                        for (int i = 0; i < notamsJSON.length(); i++) {
                            note = parseNOTAMStation(notamsJSON.optJSONObject(i));
                            if (note != null) notams.add(note);
                        }
                    }

                    callback.onResponse(notams, null);
                }
            });
        }

        return result;
    }


    //region NOTAMs

    /**
     * Starts a NOTAMs request to download all NOTAMs within a given distance of a coordinate.
     *
     * @param coordinate The coordinate
     * @param radius     The radius
     * @param callback   The callback called when Velocity Weather server responds
     * @return The request, or null when it could not be started
     */
    public static RequestTextProduct requestNOTAMs(final LatLng coordinate, final int radius, final VelocityWeatherAPI$RequestNOTAMsCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestNOTAMsCallback) {
                        callback.onResponse(((IRequestNOTAMs) product).getNOTAMs(), null);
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
    public static RequestTextProduct requestNOTAMs(final VelocityWeatherAPI$RequestNOTAMsCallback callback) {
        RequestTextProduct product = null;

        if (callback == null) {
            Log.e("VelocityWeatherAPI", "requestNOTAMs : Callback can't be null");
        } else {
            product = new RequestTextProduct("reports/notam/all", null);
            product.requestBatchProduct(new BatchProductCallback() {
                @Override
                public void onProductReceived(ProductAbstract product) {
                    if (callback instanceof VelocityWeatherAPI$RequestNOTAMsCallback) {
                        callback.onResponse(((IRequestNOTAMs) product).getNOTAMs(), null);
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
    public static RequestTextProduct requestVolcanicEruptions(final LatLng coordinate, final Date pastTime, final VelocityWeatherAPI$RequestVolcanicEruptionsCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestVolcanicEruptionsCallback) {
                        List<VolcanicEruption> list = new ArrayList<>();
                        list.add(((IRequestVolcanicEruption) product).getVolcanicEruption());
                        callback.onResponse(list, null);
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
    public static RequestTextProduct requestVolcanicEruptions(final VelocityWeatherAPI$RequestVolcanicEruptionsCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestVolcanicEruptionsCallback) {
                        List<VolcanicEruption> list = new ArrayList<>();
                        list.add(((IRequestVolcanicEruption) product).getVolcanicEruption());
                        callback.onResponse(list, null);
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
                        builder.advisoryEruptionTime(dateFormat.get().parse(eruptionTime));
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
    public static RequestTextProduct requestBGFSHourly(final LatLng coordinate, final int length, final VelocityWeatherAPI$RequestHourlySetCallback callback) {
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
    public static RequestTextProduct requestBGFSHourly(final LatLng coordinate, final Date requestedUTCHours, final VelocityWeatherAPI$RequestHourlyCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestHourlyCallback) {
                        callback.onResponse(((IRequestHourly) product).getForecastHourly(), null);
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
    public static RequestTextProduct requestBGFSHourly(final LatLng coordinate, final Date requestedUTCHours, final int length, final VelocityWeatherAPI$RequestHourlySetCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestHourlySetCallback) {
                        callback.onResponse(((IRequestHourlySet) product).getForecastHourlySet(), null);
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
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final int length, final VelocityWeatherAPI$RequestDailySetCallback callback) {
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
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final Date requestedUTCHours, final VelocityWeatherAPI$RequestDailyCallback callback) {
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
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final Date requestedUTCHours, String language, final VelocityWeatherAPI$RequestDailyCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestDailyCallback) {
                        callback.onResponse(((IRequestDaily) product).getForecastDaily(), null);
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
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final Date requestedUTCHours, final int length, final VelocityWeatherAPI$RequestDailySetCallback callback) {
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
    public static RequestTextProduct requestBGFSBasic(final LatLng coordinate, final Date requestedUTCHours, final int length, String language, final VelocityWeatherAPI$RequestDailySetCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestDailySetCallback) {
                        callback.onResponse(((IRequestDailySet) product).getForecastDailySet(), null);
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
    public static RequestTextProduct requestNDFDHourly(final LatLng coordinate, final int length, final VelocityWeatherAPI$RequestHourlySetCallback callback) {
        return requestNDFDHourly(coordinate, null, length, callback);
    }

    /**
     * Single-hour NDFD forecast at a coordinate. The time is required and is sent with hour
     * precision in UTC. The result goes to the callback as one hourly forecast; the input rules
     * match the BGFS single-hour request.
     */
    public static RequestTextProduct requestNDFDHourly(final LatLng coordinate, final Date requestedUTCHours, final VelocityWeatherAPI$RequestHourlyCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestHourlyCallback) {
                        callback.onResponse(((IRequestHourly) product).getForecastHourly(), null);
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
    public static RequestTextProduct requestNDFDHourly(final LatLng coordinate, final Date requestedUTCHours, final int length, final VelocityWeatherAPI$RequestHourlySetCallback callback) {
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
                    if (callback instanceof VelocityWeatherAPI$RequestHourlySetCallback) {
                        callback.onResponse(((IRequestHourlySet) product).getForecastHourlySet(), null);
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
    public static RequestTextProduct requestWindsAndTemperaturesAlofts(final VelocityWeatherAPI$RequestWindsAndTemperaturesAloftsCallback callback) {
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
                            forecastBuilder.validBegin(dateFormat.get().parse(validBegin));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    final String validEnd = forecastJson.optString("valid_end", null);
                    if (validEnd != null) {
                        try {
                            forecastBuilder.validEnd(dateFormat.get().parse(validEnd));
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


    /**
     * SimpleDateFormat keeps mutable state and cannot be shared across threads, so each thread
     * gets its own instance. Response parsing runs inside the HTTP handler callbacks, which can
     * run on more than one thread. The pattern has no zone field, so parsed text is always read as
     * UTC because of the zone set below.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatUTC = new ThreadLocal<SimpleDateFormat>() {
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
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, int days, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, Date date, VelocityWeatherAPI$RequestDailyCallback callback) {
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
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, Date date, String textLanguage, VelocityWeatherAPI$RequestDailyCallback callback) {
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
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, Date date, int days, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
    public static RequestTextProduct requestNDFDBasic(LatLng coordinate, Date date, int days, String textLanguage, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
                    callback.onResponse(response.forecasts, null);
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
    public static RequestTextProduct requestPointForecastHourly(LatLng coordinate, int hours, VelocityWeatherAPI$RequestHourlySetCallback callback) {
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
    public static RequestTextProduct requestPointForecastHourly(LatLng coordinate, Date time, VelocityWeatherAPI$RequestHourlyCallback callback) {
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
    public static RequestTextProduct requestPointForecastHourly(LatLng coordinate, Date time, int hours, VelocityWeatherAPI$RequestHourlySetCallback callback) {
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
                    callback.onResponse(response.forecasts, null);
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
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, int days, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, Date date, VelocityWeatherAPI$RequestDailyCallback callback) {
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
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, Date date, String textLanguage, VelocityWeatherAPI$RequestDailyCallback callback) {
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
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, Date date, int days, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
    public static RequestTextProduct requestPointForecastBasic(LatLng coordinate, Date date, int days, String textLanguage, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
                    callback.onResponse(response.forecasts, null);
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
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, int days, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, Date date, VelocityWeatherAPI$RequestDailyCallback callback) {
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
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, Date date, String textLanguage, VelocityWeatherAPI$RequestDailyCallback callback) {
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
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, Date date, int days, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
    public static RequestTextProduct requestUDFDBasic(LatLng coordinate, Date date, int days, String textLanguage, VelocityWeatherAPI$RequestDailySetCallback callback) {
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
                    callback.onResponse(response.forecasts, null);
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
    static DailyForecast.Forecast parseDailyForecastPeriod(JSONObject json) {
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
            forecast.validBegin(dateFormatUTC.get().parse(json.optString("valid_begin")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            forecast.validEnd(dateFormatUTC.get().parse(json.optString("valid_end")));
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
            forecast.validBegin(dateFormatUTC.get().parse(json.optString("valid_begin")));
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
					List<Alert> pointAlerts = new ArrayList<Alert>();

					try {
						/* Get the list of the point alerts */
						Alert pointAlert;
						JSONObject json;
						JSONArray array;
						array = response.getJSONArrayTextProduct();
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								json = array.optJSONObject(i);
								if (json != null) {
									/* Parse it */
									pointAlert = (Alert) parseAlerts(new JSONArray().put(json)).get(0);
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
									buoy = parseBuoy(json);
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
								buoy = parseBuoy(json);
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
									buoy = parseBuoy(json);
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
					Condition cwopStation = null;
					try {
						/* Get the nearest cwop station */
						JSONObject jsonObject;
						jsonObject = response.getJSONObjectTextProduct();
						// A body without an object gives a null station, together with the
						// request's own error.
						if (jsonObject != null)
							cwopStation = parseCondition(jsonObject);
					} catch (Exception e) {
						error = e;
						cwopStation = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(cwopStation != null ? Collections.singletonList(cwopStation) : null, error);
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
					Condition cwopStation = null;
					try {
						/* Get the cwop station */
						cwopStation = parseCondition(response.getJSONObjectTextProduct());
					} catch (Exception e) {
						error = e;
						cwopStation = null;
						e.printStackTrace();
					}
					response.release();

					callback.onResponse(cwopStation != null ? Collections.singletonList(cwopStation) : null, error);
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
					List<Condition> cwopStations = new ArrayList<Condition>();
					try {
						/* Get all cwop stations and add them to the list*/
						JSONArray jsonArray;
						jsonArray = response.getJSONArrayTextProduct();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// Non-object entries come through optJSONObject as null. Only
								// non-null stations are kept.
								final Condition cwopStation = parseCondition(jsonArray.optJSONObject(i));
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
                // The station's METAR is handed on as a Condition.
                if (error != null) {
                    cb.onResponse(null, error);
                } else {
                    JSONObject metar = RequestTextProduct.firstObject(product);
                    cb.onResponse(metar != null ? parseCondition(metar) : null, null);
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
                    JSONObject metar = RequestTextProduct.firstObject(product);
                    cb.onResponse(metar != null ? parseCondition(metar) : null, null);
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
                    JSONObject metar = RequestTextProduct.firstObject(product);
                    cb.onResponse(metar != null ? parseCondition(metar) : null, null);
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
    public static RequestTextProduct requestEarthquakes(final VelocityWeatherAPI$RequestEarthquakesCallback cb) {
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
    public static RequestTextProduct requestEarthquakes(int maxAgeMins, final VelocityWeatherAPI$RequestEarthquakesCallback cb) {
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
    public static RequestTextProduct requestEarthquakes(LatLng northWest, LatLng southEast, final VelocityWeatherAPI$RequestEarthquakesCallback cb) {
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
    public static RequestTextProduct requestEarthquakes(LatLng northWest, LatLng southEast, int maxAgeMins, final VelocityWeatherAPI$RequestEarthquakesCallback cb) {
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
    public static RequestTextProduct requestEarthquakes(LatLng coordinate, float radius, final VelocityWeatherAPI$RequestEarthquakesCallback cb) {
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
    public static RequestTextProduct requestEarthquakes(LatLng coordinate, float radius, int maxAgeMins, final VelocityWeatherAPI$RequestEarthquakesCallback cb) {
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
        Earthquake$Builder builder = Earthquake.builder();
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
                                                          final VelocityWeatherAPI$RequestPointQueryCallback cb) {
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
                                                       final VelocityWeatherAPI$RequestPointQueryCallback cb) {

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
                                                          LatLng coordinate, final VelocityWeatherAPI$RequestPointQueryCallback cb) {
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

                // A malformed body is reported as an error with the exception text; the value sits
                // under the product code when the body has it. It never escapes the callback.
                try {
                    JSONObject json = new JSONObject(text);
                    PointQuery productData = parsePointQuery(json.has(requestProductCode) ? json.getJSONObject(requestProductCode) : json, requestProductCode);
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
    public static RequestTextProduct requestShearMarkers(final VelocityWeatherAPI$RequestShearMarkersCallback cb) {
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
    public static RequestTextProduct requestShearMarkers(Date startTime, final VelocityWeatherAPI$RequestShearMarkersCallback cb) {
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
    public static RequestTextProduct requestShearMarkerInstances(final VelocityWeatherAPI$RequestShearMarkerInstancesCallback cb) {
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
                    ArrayList<ShearMarker.Instance> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        ShearMarker.Instance instance = parseShearMarkerInstance(object);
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
                    ArrayList<StormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        StormVector vector = parseBaronStormVector(object);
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
                    ArrayList<StormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        StormVector vector = parseBaronStormVector(object);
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
                    ArrayList<StormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        StormVector vector = parseBaronStormVector(object);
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
                    ArrayList<StormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        StormVector vector = parseBaronStormVector(object);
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
                    ArrayList<StormVector> list = new ArrayList<>();
                    for (JSONObject object : response.products) {
                        StormVector vector = parseBaronStormVector(object);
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

    // SimpleDateFormat is not thread-safe, so each thread gets its own instance. The parsers below
    // can run on different worker threads at the same time.
    private static final ThreadLocal<SimpleDateFormat> dateFormatLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // Locale.ENGLISH keeps parsing the same whatever the device locale is. No time zone is
            // set, so parsed times are read in the device's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        }
    };

    /**
     * Request data to get a list of Storm vectors for a specified center location and a radius.
     *
     * @param center   Plot storm vectors in a circle with this center.
     * @param radius   Plot storm vectors in a circle with this radius.
     * @param callback Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestNWSStormVectors(LatLng center,
                                                            int radius,
                                                            RequestStormVectorsCallback callback) {
        // The callback is checked first because the other argument errors are reported through it.
        // A null callback can only be logged, and the caller gets null.
        if (callback == null) {
            Log.e(TAG, "requestNWSStormVectors : Callback can't be null");
            return null;
        }
        // Zero counts as invalid as well as negative values, so the smallest accepted radius is 1.
        if (radius <= 0) {
            Log.e(TAG, "requestNWSStormVectors : radius can't be < 1");
            callback.onResponse(null, new Throwable("requestNWSStormVectors : radius can't be < 1"));
            return null;
        }
        if (center == null) {
            Log.e(TAG, "requestNWSStormVectors : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestNWSStormVectors : Coordinate can't be null"));
            return null;
        }
        RequestParams requestParams = new RequestParams();
        // Double.toString ignores the device locale and always writes a '.' decimal point. For
        // example, 35.5 becomes "35.5" and never "35,5".
        requestParams.put("lat", Double.toString(center.latitude));
        requestParams.put("lon", Double.toString(center.longitude));
        requestParams.put("radius", Integer.toString(radius));
        requestParams.put("extended", "1");
        RequestTextProduct requestProduct = new RequestTextProduct("stormvector/nws/radius", requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                // Every success path hands back a parsed list that may be empty, and every failure
                // passes the request's throwable through unchanged with null data.
                callback.onResponse(parseStormVectors(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    /**
     * Request data to get a list of Storm vectors for a specified frame with NW and SE Coordinates.
     *
     * @param northwestCoordinate Plot storm vectors in a rectangle with this North-West coordinate.
     * @param southeastCoordinate Plot storm vectors in a rectangle with this South-East coordinate.
     * @param callback            Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestNWSStormVectors(LatLng northwestCoordinate,
                                                            LatLng southeastCoordinate,
                                                            RequestStormVectorsCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestNWSStormVectors : Callback can't be null");
            return null;
        }
        if (northwestCoordinate == null) {
            Log.e(TAG, "requestNWSStormVectors : North-West coordinate can't be null");
            callback.onResponse(null, new Throwable("requestNWSStormVectors : North-West coordinate can't be null"));
            return null;
        }
        if (southeastCoordinate == null) {
            Log.e(TAG, "requestNWSStormVectors : South-East coordinate can't be null");
            callback.onResponse(null, new Throwable("requestNWSStormVectors : South-East coordinate can't be null"));
            return null;
        }
        // By default the box is sent unchanged, from the north-west longitude to the south-east
        // longitude.
        double west = northwestCoordinate.longitude;
        double east = southeastCoordinate.longitude;

        // A west edge greater than the east edge means the box crosses the ±180° meridian. Only
        // one side of the crossing is requested, and the kept side is the one reaching further
        // from ±180°. Example: NW 175, SE -160 gives |−180−(−160)| = 20 > |175−180| = 5, so west
        // becomes -179.999 and the request covers -179.999..-160. On a tie, such as NW 170 and SE
        // -170 (10 vs 10), east becomes 179.999 instead.
        if (northwestCoordinate.longitude > southeastCoordinate.longitude) {
            // The left side is the distance of the east edge from -180. The right side is the
            // distance of the west edge from 180.
            if (Math.abs(-180f - southeastCoordinate.longitude) > Math.abs(northwestCoordinate.longitude - 180f)) {
                west = -179.999;
            } else {
                east = 179.999;
            }
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("w_lon", Double.toString(west));
        requestParams.put("e_lon", Double.toString(east));
        requestParams.put("n_lat", Double.toString(northwestCoordinate.latitude));
        requestParams.put("s_lat", Double.toString(southeastCoordinate.latitude));
        requestParams.put("extended", "1");
        RequestTextProduct requestProduct = new RequestTextProduct("reports/stormvector/nws/region", requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                callback.onResponse(parseStormVectors(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    /**
     * Request data to get a list of Storm vectors for a specified station name.
     *
     * @param stationName The name of the station to plot storm vectors.
     * @param callback    Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestNWSStormVectors(String stationName,
                                                            RequestStormVectorsCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestNWSStormVectors : Callback can't be null");
            return null;
        }
        // An empty name is rejected as well as null, so the request path always has a station
        // segment.
        if (stationName == null || stationName.isEmpty()) {
            Log.e(TAG, "requestNWSStormVectors : stationName == null || stationName.isEmpty()");
            callback.onResponse(null, new Throwable("requestNWSStormVectors : stationName == null || stationName.isEmpty()"));
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("extended", "1");
        // The station name goes into the URL path exactly as given.
        RequestTextProduct requestProduct = new RequestTextProduct(String.format("reports/stormvector/nws/station/%s.json", stationName), requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                callback.onResponse(parseStormVectors(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    /**
     * Request data to get a list of all Storm vectors.
     *
     * @param callback Completion handler with success or failure.
     * @return The started request, or null if the callback is null.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestStormVectors(RequestStormVectorsCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestStormVectors : Callback can't be null");
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("extended", "1");
        RequestTextProduct requestProduct = new RequestTextProduct("reports/stormvector/all", requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                callback.onResponse(parseStormVectors(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    /**
     * Request data to get a list of Storm vectors for a specified center location and a radius.
     *
     * @param center   Plot storm vectors in a circle with this center.
     * @param radius   Plot storm vectors in a circle with this radius.
     * @param callback Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestStormVectors(LatLng center,
                                                         int radius,
                                                         RequestStormVectorsCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestStormVectors : Callback can't be null");
            return null;
        }
        if (radius <= 0) {
            Log.e(TAG, "requestStormVectors : radius can't be < 1");
            callback.onResponse(null, new Throwable("requestStormVectors : radius can't be < 1"));
            return null;
        }
        if (center == null) {
            Log.e(TAG, "requestStormVectors : Coordinate can't be null");
            callback.onResponse(null, new Throwable("requestStormVectors : Coordinate can't be null"));
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("lat", Double.toString(center.latitude));
        requestParams.put("lon", Double.toString(center.longitude));
        requestParams.put("radius", Integer.toString(radius));
        requestParams.put("extended", "1");
        RequestTextProduct requestProduct = new RequestTextProduct("stormvector/radius", requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                callback.onResponse(parseStormVectors(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    /**
     * Request data to get a list of Storm vectors for a specified frame with NW and SE Coordinates.
     *
     * @param northwestCoordinate Plot storm vectors in a rectangle with this North-West coordinate.
     * @param southeastCoordinate Plot storm vectors in a rectangle with this South-East coordinate.
     * @param callback            Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestStormVectors(LatLng northwestCoordinate,
                                                         LatLng southeastCoordinate,
                                                         RequestStormVectorsCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestStormVectors : Callback can't be null");
            return null;
        }
        if (northwestCoordinate == null) {
            Log.e(TAG, "requestStormVectors : North-West coordinate can't be null");
            callback.onResponse(null, new Throwable("requestStormVectors : North-West coordinate can't be null"));
            return null;
        }
        if (southeastCoordinate == null) {
            Log.e(TAG, "requestStormVectors : South-East coordinate can't be null");
            callback.onResponse(null, new Throwable("requestStormVectors : South-East coordinate can't be null"));
            return null;
        }
        double west = northwestCoordinate.longitude;
        double east = southeastCoordinate.longitude;

        // This uses the same meridian rule as the NWS region request. Only one side of a box that
        // crosses ±180° is requested, whichever reaches further from the meridian. On a tie, east
        // is clamped to 179.999.
        if (northwestCoordinate.longitude > southeastCoordinate.longitude) {
            if (Math.abs(-180f - southeastCoordinate.longitude) > Math.abs(northwestCoordinate.longitude - 180f)) {
                west = -179.999;
            } else {
                east = 179.999;
            }
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("w_lon", Double.toString(west));
        requestParams.put("e_lon", Double.toString(east));
        requestParams.put("n_lat", Double.toString(northwestCoordinate.latitude));
        requestParams.put("s_lat", Double.toString(southeastCoordinate.latitude));
        requestParams.put("extended", "1");
        RequestTextProduct requestProduct = new RequestTextProduct("reports/stormvector/region", requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                callback.onResponse(parseStormVectors(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    /**
     * Request data to get a list of Storm vectors for a specified station name.
     *
     * @param stationName The name of the station to plot storm vectors.
     * @param callback    Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestStormVectors(String stationName,
                                                         RequestStormVectorsCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestStormVectors : Callback can't be null");
            return null;
        }
        if (stationName == null || stationName.isEmpty()) {
            Log.e(TAG, "requestStormVectors : stationName == null || stationName.isEmpty()");
            callback.onResponse(null, new Throwable("requestStormVectors : stationName == null || stationName.isEmpty()"));
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("extended", "1");
        RequestTextProduct requestProduct = new RequestTextProduct(String.format("reports/stormvector/station/%s.json", stationName), requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                callback.onResponse(parseStormVectors(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    // Turns the server array into StormVector objects. The coordinates and the movement speed and
    // heading are required. If any of them is missing, a JSONException skips only that entry. All
    // other fields are optional and are set only when present. The result is empty, never null,
    // for an empty array.
    static List<StormVector> parseStormVectors(JSONArray stormVectorsArray) {
        List<StormVector> stormVectors = new ArrayList<>();
        for (int i = 0; i < stormVectorsArray.length(); i++) {
            try {
                JSONObject stormVectorObject = stormVectorsArray.optJSONObject(i);

                JSONArray coordinatesArray = stormVectorObject.getJSONArray("coordinates");
                // The coordinates array is ordered [longitude, latitude], so index 1 is the
                // latitude.
                LatLng coordinates = new LatLng(coordinatesArray.getDouble(1), coordinatesArray.getDouble(0));

                JSONObject movementObject = stormVectorObject.getJSONObject("movement");
                // Heading and speed values are narrowed to float here, while the optional fields
                // below keep double precision.
                DataValue heading = DataValue.build((float) movementObject.getJSONObject("heading").getDouble("value"), movementObject.getJSONObject("heading").getString("units"));

                StormVector.Builder builder = StormVector.builder(coordinates,
                        DataValue.build((float) movementObject.getJSONObject("speed").getDouble("value"), movementObject.getJSONObject("speed").getString("units")),
                        heading);

                // Optional parameters
                builder.identifier(stormVectorObject.optString("id", null));
                // Each optional block is set only when its object exists. Inside a block, a
                // missing "value" gives NaN through optDouble, and missing "units" gives null.
                JSONObject heightObject = stormVectorObject.optJSONObject("height");
                if (heightObject != null) {
                    builder.height(DataValue.build(heightObject.optDouble("value"), heightObject.optString("units", null)));
                }
                JSONObject topObject = stormVectorObject.optJSONObject("top");
                if (topObject != null) {
                    builder.top(DataValue.build(topObject.optDouble("value"), topObject.optString("units", null)));
                }
                JSONObject vilObject = stormVectorObject.optJSONObject("vil");
                if (vilObject != null) {
                    builder.vil(DataValue.build(vilObject.optDouble("value"), vilObject.optString("units", null)));
                }
                JSONObject maxReflectivityObject = stormVectorObject.optJSONObject("max_reflectivity");
                if (maxReflectivityObject != null) {
                    builder.maxReflectivity(DataValue.build(maxReflectivityObject.optDouble("value"), maxReflectivityObject.optString("units", null)));
                }
                // The three hail values are independent of each other. Any of chance,
                // chance_of_severe or size may be present without the others.
                JSONObject hailObject = stormVectorObject.optJSONObject("hail");
                if (hailObject != null) {
                    JSONObject chanceObject = hailObject.optJSONObject("chance");
                    if (chanceObject != null) {
                        builder.hail(DataValue.build(chanceObject.optDouble("value"), chanceObject.optString("units", null)));
                    }
                    JSONObject chanceOfSevereObject = hailObject.optJSONObject("chance_of_severe");
                    if (chanceOfSevereObject != null) {
                        builder.severeHail(DataValue.build(chanceOfSevereObject.optDouble("value"), chanceOfSevereObject.optString("units", null)));
                    }
                    JSONObject sizeObject = hailObject.optJSONObject("size");
                    if (sizeObject != null) {
                        builder.hailSize(DataValue.build(sizeObject.optDouble("value"), sizeObject.optString("units", null)));
                    }
                }
                JSONObject shearObject = stormVectorObject.optJSONObject("shear");
                if (shearObject != null) {
                    builder.shearRate(DataValue.build(shearObject.optDouble("value"), shearObject.optString("units", null)));
                }
                // bti is always set, and it is NaN when the field is absent.
                builder.bti(stormVectorObject.optDouble("bti"));
                // An explicit "type" string takes precedence, and the flags are consulted only
                // when it is absent. If there is neither a type nor a flags object, no type is set
                // at all.
                String type = stormVectorObject.optString("type", null);
                if (type != null) {
                    // Server labels are mapped to shorter display labels. Both tornado
                    // probabilities lose the " - " and the "Probability" suffix, and "High Winds"
                    // becomes "High winds".
                    switch (type) {
                        case "Tornado - High Probability":
                            builder.type("Tornado High");
                            break;
                        case "Tornado - Low Probability":
                            builder.type("Tornado Low");
                            break;
                        case "Extreme Hail":
                            builder.type("Extreme Hail");
                            break;
                        case "Hail":
                            builder.type("Hail");
                            break;
                        case "High Winds":
                            builder.type("High winds");
                            break;
                        // Any unrecognised type string falls back to "Storm".
                        default:
                            builder.type("Storm");
                            break;
                    }
                } else {
                    JSONObject flagsObject = stormVectorObject.optJSONObject("flags");
                    if (flagsObject != null) {
                        boolean isHail = flagsObject.optBoolean("hail");
                        boolean isMeso = flagsObject.optBoolean("meso");
                        boolean isSevereHail = flagsObject.optBoolean("severe_hail");
                        boolean isTvs = flagsObject.optBoolean("tvs");
                        // Flags are checked in priority order: TVS, then MESO, then severe hail,
                        // then hail. A storm with several flags gets only the first match. Missing
                        // flags read as false, so an empty flags object gives "Storm".
                        if (isTvs) {
                            builder.type("TVS");
                        } else if (isMeso) {
                            builder.type("MESO");
                        } else if (isSevereHail) {
                            builder.type("Severe Hail");
                        } else if (isHail) {
                            builder.type("Hail");
                        } else {
                            builder.type("Storm");
                        }
                    }
                }
                stormVectors.add(builder.build());
            } catch (JSONException ignored) {
            }
        }
        return stormVectors;
    }

    /**
     * Request data to get a list of Hurricane Hunters for a specified max age.
     *
     * @param maxAge   Filter hurricane hunters with a max age of this value.
     * @param callback Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestHurricaneHunters(int maxAge,
                                                             RequestHurricaneHuntersCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestHurricaneHunters : Callback can't be null");
            return null;
        }
        // maxAge 0 is accepted, and only negative values are rejected.
        if (maxAge < 0) {
            Log.e(TAG, "requestHurricaneHunters : maxAge can't be < 0");
            callback.onResponse(null, new Throwable("requestHurricaneHunters : maxAge can't be < 0"));
            return null;
        }
        RequestParams requestParams = new RequestParams();
        // The same max_age value is sent unchanged as a query parameter.
        requestParams.put("max_age", Integer.toString(maxAge));
        RequestTextProduct requestProduct = new RequestTextProduct("reports/tropical/hurricane_hunter/us/all.json", requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                callback.onResponse(parseHurricaneHunters(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    // Turns the server array into HurricaneHunter objects using only opt* lookups, so nothing here
    // throws JSONException. Entries that are not objects, or that have no aircraft_id, are
    // skipped. Points and vortex reports without a coordinates array are dropped, while missing
    // optional fields are simply left unset. The result is empty, never null, for an empty array.
    static List<HurricaneHunter> parseHurricaneHunters(JSONArray hurricaneHuntersArray) {
        List<HurricaneHunter> hurricaneHunters = new ArrayList<>();
        for (int i = 0; i < hurricaneHuntersArray.length(); i++) {
            JSONObject hurricaneHunterObject = hurricaneHuntersArray.optJSONObject(i);
            if (hurricaneHunterObject == null) {
                continue;
            }
            // aircraft_id is the only required field of a hunter, because every point is also
            // tagged with it.
            String aircraftId = hurricaneHunterObject.optString("aircraft_id", null);
            if (aircraftId == null) {
                continue;
            }
            HurricaneHunter.Builder builder = HurricaneHunter.builder(aircraftId);
            builder.basin(hurricaneHunterObject.optString("basin", null));
            builder.missionName(hurricaneHunterObject.optString("mission_name", null));
            builder.missionNumber(hurricaneHunterObject.optString("mission_number", null));
            builder.source(hurricaneHunterObject.optString("source", null));

            // The point list is set only when a "points" array exists. An array whose entries are
            // all skipped still yields an empty list.
            JSONArray pointsArray = hurricaneHunterObject.optJSONArray("points");
            if (pointsArray != null) {
                List<HurricaneHunter.Point> list = new ArrayList<>();
                for (int j = 0; j < pointsArray.length(); j++) {
                    JSONObject pointObject = pointsArray.optJSONObject(j);
                    if (pointObject == null) {
                        continue;
                    }
                    // Coordinates are [longitude, latitude]. A missing element reads as NaN
                    // through optDouble instead of skipping the point.
                    JSONArray coordinatesArray = pointObject.optJSONArray("coordinates");
                    if (coordinatesArray == null) {
                        continue;
                    }
                    // The first point of the track gets type 1, all following points type 0
                    HurricaneHunter.Point.Builder pointBuilder = HurricaneHunter.Point.builder(
                            list.size() > 0 ? 0 : 1,
                            aircraftId,
                            new LatLng(coordinatesArray.optDouble(1), coordinatesArray.optDouble(0)));
                    // A missing or malformed time fails to parse. The point is still kept, just
                    // without a time.
                    try {
                        pointBuilder.time(dateFormatLocal.get().parse(pointObject.optString("time")));
                    } catch (ParseException ignored) {
                    }

                    JSONObject altitudeObject = pointObject.optJSONObject("altitude");
                    if (altitudeObject != null) {
                        pointBuilder.altitude(DataValue.build(altitudeObject.optDouble("value"),
                                altitudeObject.optString("units", null)));
                    }

                    JSONObject windObject = pointObject.optJSONObject("wind");
                    if (windObject != null) {
                        JSONObject windSpeedObject = windObject.optJSONObject("speed");
                        if (windSpeedObject != null) {
                            pointBuilder.windSpeed(DataValue.build(windSpeedObject.optDouble("value"),
                                    windSpeedObject.optString("units", null)));
                        }
                        JSONObject windDirectionObject = windObject.optJSONObject("direction");
                        if (windDirectionObject != null) {
                            pointBuilder.windDirection(DataValue.build(windDirectionObject.optDouble("value"),
                                    windDirectionObject.optString("units", null)));
                        }
                        // windReport is set whenever a wind object exists, even if it has no speed
                        // or direction.
                        pointBuilder.windReport(windObject.optString("report", null));
                    }

                    JSONObject temperatureObject = pointObject.optJSONObject("temperature");
                    if (temperatureObject != null) {
                        pointBuilder.temperature(DataValue.build(temperatureObject.optDouble("value"),
                                temperatureObject.optString("units", null)));
                    }

                    JSONObject turbulenceObject = pointObject.optJSONObject("turbulence");
                    if (turbulenceObject != null) {
                        pointBuilder.turbulenceFrequency(turbulenceObject.optString("frequency", null));
                        pointBuilder.turbulenceLocation(turbulenceObject.optString("location", null));
                        pointBuilder.turbulenceType(turbulenceObject.optString("type", null));
                    }

                    list.add(pointBuilder.build());
                }
                builder.hunterPoints(list);
            }

            // Vortex reports follow the same rules as points. Entries without coordinates are
            // dropped, and the coordinates are read as [longitude, latitude].
            JSONArray vortexReportsArray = hurricaneHunterObject.optJSONArray("vortex_reports");
            if (vortexReportsArray != null) {
                List<HurricaneHunter.VortexReport> list = new ArrayList<>();
                for (int j = 0; j < vortexReportsArray.length(); j++) {
                    JSONObject vortexReportObject = vortexReportsArray.optJSONObject(j);
                    if (vortexReportObject == null) {
                        continue;
                    }
                    JSONArray coordinatesArray = vortexReportObject.optJSONArray("coordinates");
                    if (coordinatesArray == null) {
                        continue;
                    }
                    HurricaneHunter.VortexReport.Builder vortexReportBuilder = HurricaneHunter.VortexReport.builder(
                            new LatLng(coordinatesArray.optDouble(1), coordinatesArray.optDouble(0)));
                    // As with points, a report whose time fails to parse is kept without a time.
                    try {
                        vortexReportBuilder.time(dateFormatLocal.get().parse(vortexReportObject.optString("time")));
                    } catch (ParseException ignored) {
                    }

                    // The eye temperatures need both "eye" and "eye.temperature" to exist. If
                    // either is missing, the JSONException only skips the temperature and dew
                    // point, and the report is still added.
                    try {
                        JSONObject eyeTemperatureObject = vortexReportObject.getJSONObject("eye")
                                .getJSONObject("temperature");
                        JSONObject maxObject = eyeTemperatureObject.optJSONObject("max");
                        if (maxObject != null) {
                            vortexReportBuilder.temperatureMax(DataValue.build(maxObject.optDouble("value"),
                                    maxObject.optString("units", null)));
                        }
                        JSONObject dewPointObject = eyeTemperatureObject.optJSONObject("dewPoint");
                        if (dewPointObject != null) {
                            vortexReportBuilder.dewPoint(DataValue.build(dewPointObject.optDouble("value"),
                                    dewPointObject.optString("units", null)));
                        }
                    } catch (JSONException ignored) {
                    }
                    list.add(vortexReportBuilder.build());
                }
                builder.vortexReports(list);
            }

            hurricaneHunters.add(builder.build());
        }
        return hurricaneHunters;
    }

    /**
     * Request data to get a list of Spaghetti Plots for a specified max age.
     *
     * @param maxAge   Filter spaghetti plots with a max age of this value.
     * @param callback Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestSpaghettiPlots(int maxAge,
                                                           RequestSpaghettiPlotsCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestSpaghettiPlots : Callback can't be null");
            return null;
        }
        // maxAge 0 is accepted, and only negative values are rejected.
        if (maxAge < 0) {
            Log.e(TAG, "requestSpaghettiPlots : maxAge can't be < 0");
            callback.onResponse(null, new Throwable("requestSpaghettiPlots : maxAge can't be < 0"));
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("max_age", Integer.toString(maxAge));
        RequestTextProduct requestProduct = new RequestTextProduct("reports/tropical/spaghetti_plot/us/all.json", requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                callback.onResponse(parseSpaghettiPlots(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }

    // Parses spaghetti blocks with three levels of fault isolation. A block without "models" is
    // dropped. A model without name, color or points is dropped from its block. A point without
    // coordinates or a parsable time is dropped from its model.
    static List<SpaghettiPlot> parseSpaghettiPlots(JSONArray spaghettiBlocks) {
        List<SpaghettiPlot> spaghettiPlotList = new ArrayList<>();
        for (int i = 0; i < spaghettiBlocks.length(); i++) {
            try {
                // Each entry must be an object with a "models" array, otherwise the whole block is
                // skipped.
                JSONArray modelsArray = spaghettiBlocks.getJSONObject(i).getJSONArray("models");
                List<SpaghettiPlot.Model> models = new ArrayList<>();
                for (int j = 0; j < modelsArray.length(); j++) {
                    try {
                        JSONObject modelObject = modelsArray.getJSONObject(j);
                        // Color.parseColor turns the server's color string into an Android ARGB
                        // int.
                        SpaghettiPlot.Model.Builder modelBuilder = SpaghettiPlot.Model.builder(modelObject.getString("name"),
                                Color.parseColor(modelObject.getString("color")));
                        List<SpaghettiPlot.Model.Point> points = new ArrayList<>();
                        JSONArray pointsArray = modelObject.getJSONArray("points");
                        for (int k = 0; k < pointsArray.length(); k++) {
                            try {
                                JSONObject pointObject = pointsArray.getJSONObject(k);
                                JSONArray pointCoordinatesArray = pointObject.getJSONArray("coordinates");
                                // Coordinates are [longitude, latitude], as in the other feeds.
                                LatLng coordinates = new LatLng(pointCoordinatesArray.getDouble(1), pointCoordinatesArray.getDouble(0));
                                // Unlike the hunter points, a spaghetti point needs a valid time.
                                // A parse failure drops the point.
                                Date date = dateFormatLocal.get().parse(pointObject.getString("time"));
                                SpaghettiPlot.Model.Point point = new SpaghettiPlot.Model.Point(coordinates, date);
                                points.add(point);
                            } catch (JSONException | ParseException ignored) {
                            }
                        }
                        // A model is still added when all of its points were dropped, and it then
                        // has an empty point list.
                        models.add(modelBuilder.points(points).build());
                    } catch (JSONException ignored) {

                    }
                }
                // A block is added even if every model in it was dropped, giving a plot with no
                // models.
                spaghettiPlotList.add(new SpaghettiPlot(models));
            } catch (JSONException ignored) {
            }
        }
        return spaghettiPlotList;
    }

    /**
     * Requests Tropical Cyclone data.
     *
     * @param maxAge   Filter tropical cyclones with a max age of this value.
     * @param callback Completion handler with success or failure.
     */
    @SuppressWarnings("WeakerAccess")
    public static AsyncTask requestTropicalCyclones(int maxAge,
                                                    VelocityWeatherAPI$RequestTropicalCyclonesCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestTropicalCyclones : Callback can't be null");
            return null;
        }
        // maxAge 0 is accepted, and only negative values are rejected.
        if (maxAge < 0) {
            Log.e(TAG, "requestTropicalCyclones : maxAge can't be < 0");
            callback.onResponse(null, new Throwable("requestTropicalCyclones : maxAge can't be < 0"));
            return null;
        }

        AsyncTask<Void, Void, TropicalCycloneData> asyncTask = new AsyncTask<Void, Void, TropicalCycloneData>() {
            // Runs on the worker thread: asks for the cones and the histories and waits for both.
            @Override
            protected TropicalCycloneData doInBackground(Void[] params) {
                final TropicalCycloneData data = new TropicalCycloneData();
                final CountDownLatch latch = new CountDownLatch(2);
                requestTropicalCones(maxAge, new VelocityWeatherAPI$RequestTropicalConesCallback() {
                    @Override
                    public void onResponse(List<TropicalCyclone.Cone> cones, Throwable error) {
                        if (cones != null) data.cones.addAll(cones); else data.error = error;
                        latch.countDown();
                    }
                });
                requestTropicalHistories(maxAge, new VelocityWeatherAPI$RequestTropicalHistoriesCallback() {
                    @Override
                    public void onResponse(List<TropicalCyclone.History> histories, Throwable error) {
                        if (histories != null) data.histories.addAll(histories); else data.error = error;
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    data.error = e;
                }
                return data;
            }

            // onPostExecute is where the callback receives the cyclones, one per storm name.
            @Override
            protected void onPostExecute(TropicalCycloneData tropicalCycloneData) {
                super.onPostExecute(tropicalCycloneData);
                callback.onResponse(tropicalCycloneData.error == null ? TropicalCyclone.of(tropicalCycloneData.cones, tropicalCycloneData.histories) : null, tropicalCycloneData.error);
            }
        };
        return asyncTask.execute();
    }

    /**
     * Request data to get a list of Tropical Histories for a specified max age.
     *
     * @param maxAge   Filter tropical histories with a max age of this value.
     * @param callback Completion handler with success or failure.
     * @return The started request, or null if the arguments are invalid.
     */
    @SuppressWarnings("WeakerAccess")
    public static RequestTextProduct requestTropicalHistories(int maxAge,
                                                              VelocityWeatherAPI$RequestTropicalHistoriesCallback callback) {
        if (callback == null) {
            Log.e(TAG, "requestTropicalHistories : Callback can't be null");
            return null;
        }
        // maxAge 0 is accepted, and only negative values are rejected.
        if (maxAge < 0) {
            Log.e(TAG, "requestTropicalHistories : maxAge can't be < 0");
            callback.onResponse(null, new Throwable("requestTropicalHistories : maxAge can't be < 0"));
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("max_age", Integer.toString(maxAge));
        RequestTextProduct requestProduct = new RequestTextProduct("reports/tropical/tropical_history/us/all.json", requestParams);
        requestProduct.requestBatchProduct(new RequestTextProduct.BatchProductCallback() {
            @Override
            public void onGetJsonArray(JSONArray data, int fileSize) {
                // Successful responses are parsed and passed to the callback with a null error.
                callback.onResponse(parseTropicalHistories(data), null);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResponse(null, throwable);
            }
        });
        return requestProduct;
    }


	//region Tropical
	public static RequestTextProduct requestTropicalCones(int maxAge, VelocityWeatherAPI$RequestTropicalConesCallback callback)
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
						pointBuilder.time(dateFormatLocal.get().parse(tropicalPoint.optString("time")));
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
						pointBuilder.time(dateFormatLocal.get().parse(tropicalPoint.optString("time")));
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
	public static AsyncTask requestLegends(String productCode, String productConfig, VelocityWeatherAPI$RequestProductLegendsCallback callback)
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
	public static RequestTextProduct requestUTCOffset(LatLng coordinate, Date date, VelocityWeatherAPI$RequestUTCOffsetCallback callback)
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
		params.put("utc", dateFormatLocal.get().format(date));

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

    // region Parsers the requests above call by these names

    /**
     * Legends of {"palettes": [{"entries": [{"color": "#RRGGBBAA", "value": ...}]}]}; a palette
     * whose entries can't be read is left out, and so is a colour not written as #RRGGBBAA.
     */
    static ProductLegends parseProductLegends(JSONObject json, String productCode) {
        List<Legend> legends = new ArrayList<>();
        JSONArray palettes = json.optJSONArray("palettes");
        for (int i = 0; palettes != null && i < palettes.length(); i++) {
            JSONObject palette = palettes.optJSONObject(i);
            JSONArray entries = palette != null ? palette.optJSONArray("entries") : null;
            if (entries == null) continue;
            List<Pair<Integer, String>> legendEntries = new ArrayList<>();
            for (int j = 0; j < entries.length(); j++) {
                JSONObject entry = entries.optJSONObject(j);
                String color = entry != null ? entry.optString("color") : "";
                if (color.length() == 9) {
                    legendEntries.add(new Pair<>(Color.parseColor("#" + color.substring(7, 9) + color.substring(1, 7)), entry.optString("value")));
                }
            }
            legends.add(new Legend(productCode, palette.optString("name", null), legendEntries));
        }
        return new ProductLegends(productCode, legends);
    }

    /** One storm vector object, read as parseStormVectors reads each entry; null when it can't be. */
    static StormVector parseBaronStormVector(JSONObject json) {
        List<StormVector> vectors = parseStormVectors(new JSONArray().put(json));
        return vectors.isEmpty() ? null : vectors.get(0);
    }

    /** A shear marker instance from its "timestamp"; null without one. */
    static ShearMarker.Instance parseShearMarkerInstance(JSONObject json) {
        String timestamp = json.optString("timestamp", null);
        return timestamp != null ? ShearMarker.Instance.builder().timestamp(timestamp).build() : null;
    }
    // endregion

    // region Callbacks





















    public interface RequestAirSigMetCallback
    {
        void onResponse(List<AirSigMet> airSigMets, Throwable error);
    }

    public interface RequestAircraftReportsCallback
    {
        void onResponse(List<AircraftReport> reports, Throwable error);
    }

    public interface RequestAlertsCallback
    {
        void onResponse(List<Alert> alerts, Throwable error);
    }

    public interface RequestBuoyCallback
    {
        void onResponse(Buoy buoy, Throwable error);
    }

    public interface RequestBuoysCallback
    {
        void onResponse(List<Buoy> buoys, Throwable error);
    }

    public interface RequestCWOPCallback
    {
        void onResponse(List<Condition> stations, Throwable error);
    }

    public interface RequestCitiesCallback
    {
        void onResponse(List<Placemark> cities, Throwable error);
    }

    public interface RequestHurricaneHuntersCallback
    {
        void onResponse(List<HurricaneHunter> hurricaneHunters, Throwable error);
    }

    public interface RequestLightningStrikesCallback
    {
        void onResponse(List<LightningStrike> strikes, Throwable error);
    }

    public interface RequestLightningStrikesCountCallback
    {
        void onResponse(int count, Throwable error);
    }

    public interface RequestLocalStormReportsCallback
    {
        void onResponse(List<LocalStormReport> reports, Throwable error);
    }

    public interface RequestMarineForecastsCallback
    {
        void onResponse(List<MarineForecast> forecasts, Throwable error);
    }

    public interface RequestMarineZonesCallback
    {
        void onResponse(List<MarineZone> zones, Throwable error);
    }

    public interface RequestMetarCallback
    {
        void onResponse(Condition condition, Throwable error);
    }

    public interface RequestMoonEventsCallback
    {
        void onResponse(List<MoonEvent> events, Throwable error);
    }

    public interface RequestMoonPhaseCallback
    {
        void onResponse(MoonPhase phase, Throwable error);
    }

    public interface RequestPolyAlertsCallback
    {
        void onResponse(List<PolyAlert> alerts, Throwable error);
    }

    public interface RequestShipCallback
    {
        void onResponse(Ship ship, Throwable error);
    }

    public interface RequestShipsCallback
    {
        void onResponse(List<Ship> ships, Throwable error);
    }

    public interface RequestSpaghettiPlotsCallback
    {
        void onResponse(List<SpaghettiPlot> spaghettiPlots, Throwable error);
    }

    public interface RequestStationsCallback
    {
        void onResponse(List<Station> stations, Throwable error);
    }

    public interface RequestStormVectorsCallback
    {
        void onResponse(List<StormVector> stormVectors, Throwable error);
    }

    public interface RequestSunEventsCallback
    {
        void onResponse(SunEvents events, Throwable error);
    }

    public interface RequestSunPositionCallback
    {
        void onResponse(SunPosition position, Throwable error);
    }

    public interface RequestTAFsCallback
    {
        void onResponse(List<TAF> tafs, Throwable error);
    }

    public interface RequestTFRsCallback
    {
        void onResponse(List<TFR> tfrs, Throwable error);
    }
    // endregion
}
