package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// JSON-to-model parsing helpers for aviation, marine and forecast products.
public final class VelocityWeatherAPI {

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
}
