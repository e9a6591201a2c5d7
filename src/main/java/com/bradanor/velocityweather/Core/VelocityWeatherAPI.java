package com.bradanor.velocityweather.Core;
import android.text.TextUtils;

import com.bradanor.velocityweather.Core.PointQuery.NumericPointQuery;
import com.bradanor.velocityweather.Core.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.PointQuery.TextPointQuery;
import com.bradanor.velocityweather.Core.PointQuery.VectorPointQuery;
import com.google.android.gms.maps.model.LatLng;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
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
}
