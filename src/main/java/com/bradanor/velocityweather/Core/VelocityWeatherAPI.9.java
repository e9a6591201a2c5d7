package com.bradanor.velocityweather.Core;

import android.graphics.Color;
import android.util.Log;
import com.bradanor.velocityweather.Utilities.AsyncTask;
import com.google.android.gms.maps.model.LatLng;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main class to use the Velocity Weather SDK.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class VelocityWeatherAPI {

    private static final String TAG = "VelocityWeatherAPI";
    // SimpleDateFormat is not thread-safe, so each thread gets its own instance. The parsers below
    // can run on different worker threads at the same time.
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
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
                        pointBuilder.time(dateFormat.get().parse(pointObject.optString("time")));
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
                        vortexReportBuilder.time(dateFormat.get().parse(vortexReportObject.optString("time")));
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
                                Date date = dateFormat.get().parse(pointObject.getString("time"));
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
                                                    RequestTropicalCyclonesCallback callback) {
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
            private List<HurricaneHunter> mHurricaneHunters;
            private List<MapPolygon> mMapPolygons;
            private TabularGraphData mTabularGraphData;
            private List<SpaghettiPlot> mSpaghettiPlots;
            private GenericData mCurrent;
            private List<MapLine> mTropicalHistory;

            // Runs on the worker thread, so the six feeds below are fetched one after another
            // without blocking the caller's thread.
            @Override
            protected TropicalCycloneData doInBackground(Void[] params) {
                // The session is checked before any feed is requested, so that no data request is
                // made without a session.
                if (!VelocityWeatherAPI.hasValidSession(null)) {
                    callback.onResponse(null, new Throwable("Can't setup session"));
                    return null;
                }

                mHurricaneHunters = VelocityWeatherAPI.requestHurricaneHunters(maxAge, null).doInBackground();
                mMapPolygons = VelocityWeatherAPI.requestTropicalWarningWatch(maxAge, null).doInBackground();
                mTabularGraphData = VelocityWeatherAPI.requestTabularForecast(null).doInBackground();
                mSpaghettiPlots = VelocityWeatherAPI.requestSpaghettiPlots(maxAge, null).doInBackground();
                mCurrent = VelocityWeatherAPI.requestTropicalCurrent(null).doInBackground();
                mTropicalHistory = VelocityWeatherAPI.requestTropicalHistories(maxAge, null).doInBackground();
                // The six results are combined into one object that is passed to the callback in
                // onPostExecute.
                return TropicalCycloneData.builder()
                        .hunters(mHurricaneHunters)
                        .warnings(mMapPolygons)
                        .forecasts(mTabularGraphData)
                        .spaghettiPlots(mSpaghettiPlots)
                        .current(mCurrent)
                        .histories(mTropicalHistory)
                        .build();
            }

            // onPostExecute is where the callback receives the combined data, with a null error.
            @Override
            protected void onPostExecute(TropicalCycloneData tropicalCycloneData) {
                super.onPostExecute(tropicalCycloneData);
                callback.onResponse(tropicalCycloneData, null);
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
                                                              RequestTropicalHistoriesCallback callback) {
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

}
