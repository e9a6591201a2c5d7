/*
 * Loads the product configuration JSON into a ProductEntryTable. loadProductTable tries the copy
 * in the app's files directory first, then the asset bundled in the package, and finally an empty
 * table. Each loaded file goes through loadConfig, which picks the section for the device (tablet
 * or phone), then parses the "primary" products as OVERLAY and the optional "secondary" ones as
 * SEVERE. parseProduct and parseUTCOffsets share a one-element int array as an id counter. As a
 * result, every product and each of its UTC-offset variants gets a consecutive id across the whole
 * file, in parse order. Table timestamps are file modification times in seconds.
 */
package com.bradanor.mobilemet.activities;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.SparseArray;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.dialogs.MapLayerSelectionDialog$MapOverlayOption;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class TiledProductsActivityBase$ProductParser {
    /**
     * Used for resources and as the owner handed to every ProductEntryTable built here.
     */
    final TiledProductsActivityBase activity;

    protected TiledProductsActivityBase$ProductParser(TiledProductsActivityBase activity) {
        this.activity = activity;
    }

    /**
     * Builds one variant per UTC offset, keyed by the offset, and returns null for a null or empty
     * array. Each element takes the next id from idCounter. Because SparseArray.append acts like
     * put for a key that is not larger than the rest, a repeated offset replaces the earlier
     * variant, but the id it took stays used.
     */
    protected SparseArray<TiledProductsActivityBase$OverlayVariant> parseUTCOffsets(JsonArray elements, String configName, int[] idCounter) {
        if (elements != null && elements.size() != 0) {
            SparseArray<TiledProductsActivityBase$OverlayVariant> results = new SparseArray<TiledProductsActivityBase$OverlayVariant>();
            for (JsonElement e : elements) {
                int utc_offset = e.getAsInt();
                String c;
                // Name examples with configName "Standard-Mercator": -3 gives
                // "ZMinus3-Standard-Mercator", 2 gives "ZPlus2-Standard-Mercator", and 0 gives
                // "Z-Standard-Mercator".
                if (utc_offset < 0) {
                    c = String.format(Locale.US, "ZMinus%d-%s", utc_offset * -1, configName);
                } else if (utc_offset > 0) {
                    c = String.format(Locale.US, "ZPlus%d-%s", utc_offset, configName);
                } else {
                    c = String.format(Locale.US, "Z-%s",  configName);
                }
                TiledProductsActivityBase$OverlayVariant o = new TiledProductsActivityBase$OverlayVariant(utc_offset, c, idCounter[0]);
                results.append(utc_offset, o);
                idCounter[0] += 1;
            }
            if (results.size() == 0) {
                results = null;
            }
            return results;
        } else {
            return null;
        }
    }

    /**
     * Lower-cases the code and turns dashes into underscores, so "Radar-US" becomes
     * "legend_radar_us".
     */
    protected String legendName(String code) {
        return "legend_" + code.toLowerCase(Locale.US).replace('-', '_');
    }

    /**
     * Returns null when an IllegalArgumentException (including a NumberFormatException from a
     * non-numeric value) is thrown while reading fields, and the caller skips that entry. Other
     * exceptions, such as a non-object "autocenter", propagate to loadConfig. Label and code are
     * read before the id is taken, so failing on them uses no id.
     */
    protected TiledProductsActivityBase$ProductEntry parseProduct(JsonObject prod_obj, TiledProductsActivityBase$ProductType pType, int[] idCounter) {
        TiledProductsActivityBase$ProductEntry ret = null;
        try {
            String desc = Util.Json.get_required_string(prod_obj, "label");
            String code = Util.Json.get_required_string(prod_obj, "code");
            String config = Util.Json.get_optional_string(prod_obj, "config", "Standard-Mercator");
            float opacity = Util.Json.get_optional_float(prod_obj, "opacity", 0.65f);
            // -1000 lies outside any valid latitude or longitude and stays there when no
            // autocenter coordinates are given.
            double lon = -1000;
            double lat = -1000;
            int zoom_level = 0;
            boolean myDefault = Util.Json.get_optional_boolean(prod_obj, "default", false);
            boolean forcegapfill = Util.Json.get_optional_boolean(prod_obj, "animate", false);
            String legend_code = legendName(code);
            int interval = Util.Json.get_optional_int(prod_obj, "interval", 0);
            int num_frames = 5;
            int forecast_frames = 0;
            // the product takes its id before any of its variants
            int idx = idCounter[0];
            idCounter[0] += 1;
            // A number means that many past frames (at least 1) and no forecast frames. An array
            // means [past, forecast], each clamped at 0, so [0,3] gives 0 past and 3 forecast.
            // [0,0] or an empty array falls back to 5 past, as does a missing key.
            if (prod_obj.has("frames")) {
                JsonElement frames_obj = prod_obj.get("frames");
                if (frames_obj.isJsonPrimitive()) {
                    num_frames = Math.max(1, frames_obj.getAsInt());
                    forecast_frames = 0;
                } else if (frames_obj.isJsonArray()) {
                    JsonArray frames_ja = frames_obj.getAsJsonArray();
                    if (frames_ja.size() > 0) {
                        num_frames = Math.max(0, frames_ja.get(0).getAsInt());
                    }
                    if (frames_ja.size() > 1) {
                        forecast_frames = Math.max(0, frames_ja.get(1).getAsInt());
                    }
                    if (num_frames == 0 && forecast_frames == 0) {
                        num_frames = 5;
                    }
                }
            }
            // Opacity becomes a rounded percentage of transparency: the default 0.65 gives (0.35 *
            // 100 + 0.5) = 35.5, which truncates to 35.
            int transparency = (int)((1.0f - opacity) * 100.0f + 0.5);
            if (prod_obj.has("autocenter")) {
                JsonObject ac = prod_obj.get("autocenter").getAsJsonObject();
                if (ac.has("coordinates")) {
                    JsonArray coordinates = ac.getAsJsonArray("coordinates");
                    // Coordinates are read in [longitude, latitude] order, and the zoom level
                    // defaults to 0.
                    lon = coordinates.get(0).getAsDouble();
                    lat = coordinates.get(1).getAsDouble();
                }
                zoom_level = Util.Json.get_optional_int(ac, "zoomlevel", 0);
            }
            SparseArray<TiledProductsActivityBase$OverlayVariant> variants = null;
            // Runs after the product took its id, so variant ids follow it. For example, product
            // id 4 with offsets [-3,0,2] gets variants 5, 6 and 7, and the next product gets 8.
            if (prod_obj.has("config_utc_offset")) {
                variants = parseUTCOffsets(prod_obj.getAsJsonArray("config_utc_offset"), config, idCounter);
            }
            // Case-sensitive prefix test on the raw code.
            boolean isAlert = code.startsWith("alert");
            ret = new TiledProductsActivityBase$ProductEntry(idx, desc, code, config, legend_code, transparency, interval, num_frames, forecast_frames, lat, lon, zoom_level, myDefault, pType, forcegapfill, isAlert, variants);
        } catch (IllegalArgumentException e) {
            Log.d("ProductConfigParser", "Failed to parse config");
        }
        return ret;
    }

    /**
     * Returns null when the root is not an object, has no section for this device, has no
     * "primary" array, or any exception occurs. The stream is closed in every case.
     */
    protected TiledProductsActivityBase$ProductEntryTable loadConfig(InputStream stream, int timestamp) {
        Log.d("ProductConfigParser", "Initialize Configuration");
        TiledProductsActivityBase$ProductEntryTable ret = null;
        try {
            JsonParser parser = new JsonParser();
            InputStreamReader in = new InputStreamReader(stream);
            JsonElement root = parser.parse(in);

            // A single-element array so that the callee methods can advance the shared counter.
            int idCounter[] = new int[1];
            if (root.isJsonObject()) {
                JsonObject dev_obj;
                // Tablets use the "tablet" object and phones the "phone" object. If that key is
                // absent, the root itself is used when it has "primary", and otherwise there is no
                // table. The early returns still close the stream in the finally block.
                if (activity.getResources().getBoolean(R.bool.is_tablet)) {
                    if (root.getAsJsonObject().has("tablet")) {
                        dev_obj = root.getAsJsonObject().getAsJsonObject("tablet");
                    } else if (root.getAsJsonObject().has("primary")) {
                        dev_obj = root.getAsJsonObject();
                    } else {
                        return null;
                    }
                } else {
                    if (root.getAsJsonObject().has("phone")) {
                        dev_obj = root.getAsJsonObject().getAsJsonObject("phone");
                    } else if (root.getAsJsonObject().has("primary")) {
                        dev_obj = root.getAsJsonObject();
                    } else {
                        return null;
                    }
                }

                // Gson returns null for a missing member, so a section without "primary" yields no
                // table.
                JsonArray main_prod_arr = dev_obj.getAsJsonArray("primary");
                if (main_prod_arr == null) {
                    return null;
                }
                SparseArray<TiledProductsActivityBase$ProductEntry> map = new SparseArray<TiledProductsActivityBase$ProductEntry>();
                ArrayList<MapLayerSelectionDialog$MapOverlayOption> overlayOpts = new ArrayList<MapLayerSelectionDialog$MapOverlayOption>();
                ArrayList<MapLayerSelectionDialog$MapOverlayOption> severeOpts  = new ArrayList<MapLayerSelectionDialog$MapOverlayOption>();
                // 0 stands for no default chosen. The first primary product marked default with a
                // nonzero id is kept, and later defaults and all secondary products are ignored.
                int defaultProduct = 0;
                for (JsonElement e : main_prod_arr) {
                    TiledProductsActivityBase$ProductEntry prod = parseProduct(e.getAsJsonObject(), TiledProductsActivityBase$ProductType.OVERLAY, idCounter);
                    if (prod != null) {
                        MapLayerSelectionDialog$MapOverlayOption opt = new MapLayerSelectionDialog$MapOverlayOption(prod.displayName, prod.id, prod.transparency);

                        // Every parsed product goes into one id-keyed map, while the option lists
                        // keep file order per type.
                        map.append(prod.id, prod);
                        overlayOpts.add(opt);
                        if (defaultProduct == 0 && prod.defaultProduct) {
                            Log.d("ProductConfigParser", String.format("Select Default Product %s", prod.displayName));
                            defaultProduct = prod.id;
                        }
                    }
                }
                // The secondary list is optional, and its ids continue after the primary ones.
                JsonArray secondary_prod_arr = dev_obj.getAsJsonArray("secondary");
                if (secondary_prod_arr != null) {
                    for (JsonElement e : secondary_prod_arr) {
                        TiledProductsActivityBase$ProductEntry prod = parseProduct(e.getAsJsonObject(), TiledProductsActivityBase$ProductType.SEVERE, idCounter);
                        if (prod != null) {
                            MapLayerSelectionDialog$MapOverlayOption opt = new MapLayerSelectionDialog$MapOverlayOption(prod.displayName, prod.id, prod.transparency);

                            map.append(prod.id, prod);
                            severeOpts.add(opt);
                        }
                    }
                }
                MapLayerSelectionDialog$MapOverlayOption[] overlayProducts = overlayOpts.toArray(new MapLayerSelectionDialog$MapOverlayOption[0]);
                MapLayerSelectionDialog$MapOverlayOption[] severeProducts  = severeOpts.toArray(new MapLayerSelectionDialog$MapOverlayOption[0]);

                ret = new TiledProductsActivityBase$ProductEntryTable(activity, timestamp, map, overlayProducts, severeProducts, defaultProduct);
            }
        } catch (Exception e) {
            // Malformed JSON or a wrong element type ends here, leaving ret null.
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                //ignore
            }
        }

        return ret;
    }

    /**
     * Reads the asset bundled in the package and stamps the table with the package version. An
     * IOException from opening it yields null.
     */
    protected TiledProductsActivityBase$ProductEntryTable loadBuildinConfig(Context context, int package_version) {
        TiledProductsActivityBase$ProductEntryTable ret = null;
        AssetManager am = activity.getResources().getAssets();
        try {
            ret = loadConfig(am.open("productConfig.json"), package_version);
        } catch (IOException e) {
            //ignore, the caller falls back to a blank table
        }
        return ret;
    }

    /**
     * Modification time of the installed package file, in whole seconds since the epoch, cast to
     * int.
     */
    protected int getPackageVersion(Context context) {
        File f = new File(context.getPackageResourcePath());
        return (int)(f.lastModified()/1000);
    }

    /**
     * Loads the stored file whenever it exists, stamped with its own modification time.
     * package_version only appears in the log message.
     */
    protected TiledProductsActivityBase$ProductEntryTable loadUpdatedConfig(Context context, int package_version) {
        TiledProductsActivityBase$ProductEntryTable ret = null;
        try {
            File latest_config = new File(context.getFilesDir() + "/" + "productConfig.json");
            if (latest_config.exists()) {
                int updated_version = (int)(latest_config.lastModified()/1000);
                Log.d("ProductConfigParser", String.format("Updated productconfig (%d) newer than package version (%d)", updated_version, package_version));
                ret = loadConfig(context.openFileInput("productConfig.json"), updated_version);
            } else {
                Log.d("ProductConfigParser", "No updated productconfig found");
            }
        } catch (FileNotFoundException e) {
            Log.d("ProductConfigParser", "No updated productconfig found");
        }
        return ret;
    }

    /**
     * Never returns null: the stored config comes first, then the bundled asset, then an empty
     * table built from the activity alone.
     */
    final TiledProductsActivityBase$ProductEntryTable loadProductTable(Context context) {
        int package_version = getPackageVersion(context);
        TiledProductsActivityBase$ProductEntryTable ret = null;
        ret = loadUpdatedConfig(context, package_version);

        if (ret == null) {
            Log.d("ProductConfigParser", "Loading buildin config");
            ret = loadBuildinConfig(context, package_version);
            if (ret == null) {
                ret = new TiledProductsActivityBase$ProductEntryTable(activity);
            }
        }
        return ret;
    }
}
