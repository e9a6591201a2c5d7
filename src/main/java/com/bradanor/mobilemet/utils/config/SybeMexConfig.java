package com.bradanor.mobilemet.utils.config;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.application.SybeMexApplication.TabType;
import com.bradanor.mobilemet.listeners.ProductDownloadListener;
import com.bradanor.mobilemet.listeners.UIDownloadListener;
import com.bradanor.mobilemet.models.FeedProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SybeMexConfig {

    /**
     * The definition of the Application pages that are displayed
     */

    /**
     * Private members
     */

    private static ZipFile archive = null;

    /**
     * Listeners
     */
    List<UIDownloadListener> uiDownloadListeners = new ArrayList<UIDownloadListener>();
    List<ProductDownloadListener> productDownloadListeners = new ArrayList<ProductDownloadListener>();

    /**
     * Public members
     */

    public boolean refreshingUI = false;    // True when refreshing the UI in a background thread

    private int uiDownloadAttempts = 0;
    private int productConfigDownloadAttempts = 0;

    public final List<SybeMexConfig$Page> pages = new ArrayList<SybeMexConfig$Page>();
    public Map<String, SybeMexConfig$Feed> feed_map = new HashMap<String, SybeMexConfig$Feed>();
    public Map<String, SybeMexConfig$Ad> ad_map = new HashMap<String, SybeMexConfig$Ad>();
    public Map<String, SybeMexConfig$Media> media_map = new HashMap<String, SybeMexConfig$Media>();
    public Map<String, SybeMexConfig$Twitter> twitter_map = new HashMap<String, SybeMexConfig$Twitter>();
    public Map<String, SybeMexConfig$Web> www_map = new HashMap<String, SybeMexConfig$Web>();

    /**
     * Constructor
     */
    public SybeMexConfig() {}

    /**
     * Initialize the configuration
     *
     * @param context
     */
    public void init(Context context) {
        Log.d("SybeMexConfig", "Initialize Configuration");
    }

    /**
     * Add UI Download Update Listener that will be called after the user interface has been updated
     * @param listener
     */
    public void addUIDownloadListener(UIDownloadListener listener) {
        uiDownloadListeners.add(listener);
    }

    /**
     * Remove a UI Download Job from the list of Listeners
     * @param listener
     */
    public void removeUIDownloadListener(UIDownloadListener listener) {
        uiDownloadListeners.remove(listener);
    }

    /**
     * Add a listener that is called once the product configuration is available
     */
    public void addProductDownloadListener(ProductDownloadListener listener) {
        productDownloadListeners.add(listener);
    }

    /**
     * Remove product download job from the list
     * @param listener
     */
    public void removeProductDownloadListener(ProductDownloadListener listener) {
        productDownloadListeners.remove(listener);
    }

    /**
     * This function first tries to read the downloaded Dynamic UI. If that fails it reads the
     * factory installed version.
     *
     * @param context Context
     */
    final void loadDynamicUI(Context context) {
        InputStream in = null;
        try {
            // If a freshly downloaded UI is waiting, move it into place
            File tmp = context.getFileStreamPath("ui.zip.tmp");
            File file = context.getFileStreamPath("ui.zip");
            // A finished download is left as ui.zip.tmp, so it replaces ui.zip only here, on the
            // next load, and never while a download is being written.
            if ((tmp != null) && (tmp.exists() == true)) {
                file.delete();
                tmp.renameTo(file);
                file = context.getFileStreamPath("ui.zip.tmp");
                file.delete();
            }

            // Then read it. If the file does not exist, opening it throws and the archive is left as it was.
            try {
                file = context.getFileStreamPath("ui.zip");
                file.exists();
                context.getFileStreamPath("ui.zip.tmp").exists();
                // If ui.zip cannot be opened, the IOException is caught below and the static
                // archive keeps whatever was opened before, which may be null.
                ZipFile zipped = new ZipFile(file);

                // Since this worked, mark this as the new archive and use it.
                ZipFile previous = archive;
                archive = zipped;
                if (previous != null) {
                    previous.close();
                }

            } catch (IOException e) {
                Log.e(".", "...");
            }

            // Setup access using whatever version of the file we found.
            // First see if we have a zip archive
            if (archive != null) {
                ZipEntry entry = archive.getEntry("ui.json");
                in = archive.getInputStream(entry);

            // Then use the standard asset
            } else {
                AssetManager assets = context.getResources().getAssets();
                in = assets.open("ui2.json");
            }

            // Parse the json
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            JsonParser parser = new JsonParser();
            JsonElement top = parser.parse(reader);
            if (top.isJsonObject() == true) {
                // The data section is parsed before the pages because pages and tiles look up
                // their rss, twitter, ads, media and www entries by id in the maps it fills.
                JsonObject data = top.getAsJsonObject().getAsJsonObject("data");
                if (data != null) {
                    parseData(context, data);
                }
                // Only one of the tablet or phone sections is read, chosen by the is_tablet
                // resource. If that section or its pages array is missing, the pages list is left
                // unchanged.
                if (context.getResources().getBoolean(R.bool.is_tablet) == true) {
                    JsonObject tablet = top.getAsJsonObject().getAsJsonObject("tablet");
                    if (tablet != null) {
                        parseTabletUI(context, tablet);
                    }
                } else {
                    JsonObject phone = top.getAsJsonObject().getAsJsonObject("phone");
                    if (phone != null) {
                        parsePhoneUI(context, phone);
                    }
                }
            }

            // Link categoriesTwoColumn pages to home page tiles (if any)
            linkTabletCategories();

            // This runs last so that every feed in feed_map, including any added by this load,
            // gets a database id.
            initDatabase(context);

        } catch (Exception e) {
            // Log the error
            Log.e("SybeMexConfig", String.format("%s", e.getMessage()));

            // Create a very very simple set of pages.
            pages.clear();
            feed_map.clear();
            // The fallback pages share one empty ad list.
            List<SybeMexConfig$Ad> ads = new ArrayList<SybeMexConfig$Ad>();

            if (context.getResources().getBoolean(R.bool.is_tablet) == false) {
                pages.add(new SybeMexConfig$Page(TabType.STD_FORECAST, "Forecast", "Forecast", "drawer_forecast", ads));
                pages.add(new SybeMexConfig$Page(TabType.STD_MAP, "Map", "Map", "drawer_map", ads));
                if (isFroyoOrNewer()) {
                    pages.add(new SybeMexConfig$Page(TabType.STD_ALERTS, "Alerts", "Alerts", "drawer_alerts", ads));
                }
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Has Configured RSS Feeds
     *
     * @return false if there are no RSS Feeds defined
     */
    public boolean hasFeeds() {
        return !feed_map.isEmpty();
    }

    /** Get Feed using it's ID
     *
     * @param _id
     * @return the feed if found. null otherwise.
     */
    public SybeMexConfig$Feed getFeed(long _id) {
        for (SybeMexConfig$Feed feed : feed_map.values()) {
            if (feed._id == _id) {
                return feed;
            }
        }
        return null;
    }

    /**
     * Return the first page object with the specified type. Note that this may not return
     * the page or feed you expect if there are multiple pages of the same type (e.g. multiple RSS
     * pages or multiple twitter pages).
     *
     * <p>
     * If you want to get a page based on an ordinal value corresponding to it's position in the
     * app tab or drawer layout you should call getPage(int idx).
     * </p>
     */
    public SybeMexConfig$Page getPageByType(TabType type) {
        for (SybeMexConfig$Page page : pages) {
            if (page.type == type) return page;
        }
        return null;
    }

    /**
     * Return the page object with the specified page_id value.
     *
     * <p>
     * If the page_id is not valid, an exception is thrown.
     * </p>
     */
    public SybeMexConfig$Page getPage(int page_id) {
        // page_id is a position in pages, so it changes whenever pages are rebuilt or removed.
        return pages.get(page_id);
    }

    /**
     * Return the page_id corresponding to the specified Page object
     */
    public int getPageId(final SybeMexConfig$Page page) {
        // This returns -1 if the page is not in the list.
        return pages.lastIndexOf(page);
    }

    /**
     * Utility Function to remove any and all map pages from bottom tab or drawer.
     */
    public void disableMaps() {
        // The loop walks backwards so that removing an element does not shift entries that have
        // not been visited yet. Removing map pages also changes the ids of later pages.
        for (int idx = pages.size() - 1; idx >= 0; --idx) {
            if (pages.get(idx).type == TabType.STD_MAP) {
                pages.remove(idx);
            } else if (pages.get(idx).type == TabType.STD_TILES) {
                SybeMexConfig$HomePage home = (SybeMexConfig$HomePage) pages.get(idx);
                for (int jdx = home.tiles.size() - 1; jdx >= 0; --jdx) {
                    if (home.tiles.get(jdx).type == SybeMexConfig$HomePage$Tile$Type.STD_MAP) {
                        home.tiles.remove(jdx);
                    }
                }
            }
        }
    }

    /**
     * Android 2.2
     *
     * @return true if froyo (2.2, api level 8) or newer
     */
    private static boolean isFroyoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Download the user interface archive, retrying on failure for up to three attempts.
     */
    final void downloadUserInterface(Context ctx) {
        do {
            try {
                // The attempt count is a field and is not reset in this method, so the limit of
                // three counts every attempt made by this instance.
                uiDownloadAttempts++;

                // And note if there is no value configured for the config url (i.e. it is empty)
                String config_url = ctx.getString(R.string.user_interface_config_url);
                // An empty config URL counts as success: it returns without a download and without
                // a retry.
                if ((config_url != null) && (config_url.length() > 0)) {
                    Util.fetchRemoteFile(ctx, config_url, "ui.zip.tmp", "ui.zip.tmp");
                }
                return;
            } catch (Exception e) {
                Log.e("SybeMexConfig", "Error downloading UI", e);
            }
        } while (uiDownloadAttempts < 3);
        return;
    }

    final void downloadProductConfig(Context context) {
        do {
            try {
                // This count is kept the same way as uiDownloadAttempts: a field, limited to three
                // attempts in total, and not reset here.
                productConfigDownloadAttempts++;
                String prod_conf = context.getResources().getString(R.string.productUpdateUrl) +"/productConfig.json";
                Util.fetchRemoteFile(context, prod_conf, "productConfig.json", "ProductConfig");
                return;
            } catch (Exception e) {
                Log.e("SybeMexConfig", "Error downloading UI", e);
            }
        } while (productConfigDownloadAttempts < 3);
    }

    /**
     * This returns null when there is no archive, when the entry is missing, or when opening it
     * fails. The caller owns any stream that is returned.
     */
    public static InputStream inputStreamForArchivedFile(String filename, Context ctx) {
        if (archive != null) {
            ZipEntry entry = archive.getEntry(filename);
            if (entry != null) {
                try {
                    return archive.getInputStream(entry);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Replaces Resources.getIdentifier() with similar functionality but based on using the
     * ZipFile archive.
     * <p>
     * This takes a filename, e.g. "drawable_name" and returns the path of the image in the
     * archive, or an android.resource URI of the bundled drawable if none is found there.
     */
    public static String imagePathForFilename(String filename, Context ctx) {
        String path = null;
        if (archive != null) {
            // List the density directories in priority sorted order.
            String [] subdirs = {"", "-hdpi", "-large", "-ldpi", "-mdpi", "-sw600dp", "-xhdpi", "-xxhdpi"};

            // First, find the best match.
            int sub_dir_idx = 0;
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            // Any density not listed here, such as xxhigh, starts at index 0 (the bare drawable
            // directory).
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    sub_dir_idx = 0;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    sub_dir_idx = 4;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    sub_dir_idx = 5;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    sub_dir_idx = 6;
                    break;
            }
            // For example, medium density starts at 4 and tries -mdpi, -sw600dp, -xhdpi and
            // -xxhdpi, then wraps to "", -hdpi, -large and -ldpi. The first entry that exists
            // wins.
            for (int ndx = 0; ndx < 8; ++ndx) {
                int idx = (ndx + sub_dir_idx) % 8;
                path = "Android/drawable" + subdirs[idx] + "/" + filename;
                // A name with no dot gets ".png" appended. For example, "icon" at medium density
                // is looked up first as "Android/drawable-mdpi/icon.png".
                boolean has_ext = (TextUtils.indexOf(filename, '.') != -1);
                if (!has_ext) {
                    path += ".png";
                }
                InputStream in = null;

                ZipEntry latest_ze = new ZipEntry(path);
                try {
                    in = archive.getInputStream(latest_ze);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null stream means the archive has no entry at that path, so the search moves
                // on to the next directory.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return path;
                }
            }

            // Fall back to the bundled drawable resource.
            int id = ctx.getResources().getIdentifier(filename, "drawable", ctx.getPackageName());
            path = "android.resource://" + ctx.getPackageName() + "/" + id;
        } else {
            // Fall back to the bundled drawable resource.
            int id = ctx.getResources().getIdentifier(filename, "drawable", ctx.getPackageName());
            path = "android.resource://" + ctx.getPackageName() + "/" + id;
        }
        return path;
    }

    /**
     * @return Path to the ui.json file in the app's files directory
     */
    public String getExternalUserInterfaceConfigPath() {
        SybeMexApplication app = SybeMexApplication.getInstance();

        // The returned path has the form "<files dir>/data/ui_data/ui.json".
        return app.getFilesDir() + "/data/ui_data/ui.json";
    }

    /**
     *  Call to check for a new product configuration and fire off product update
     */
    public void refreshProductConfig(final Context context) {

        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        long last_update = settings.getLong("ProductConfig.LastUpdate", 0L);

        // If there is no update URL or the last check was within the hour, just move on with life
        if (!hasProductConfigUpdateUrl(context) || (last_update != 0L && (System.currentTimeMillis() - last_update) <= (60 * 60 * 1000))) {
            Log.d("SybeMexConfig", "Skip check for product config updates");
            // Listeners are notified on both paths, so callers waiting for products always get
            // productsDownloaded, whether or not a download happened.
            for (int i = 0; i < productDownloadListeners.size(); i++) {
                productDownloadListeners.get(i).productsDownloaded();
            }
        } else {
            Log.d("SybeMexConfig", "Checking for product config update");
            new AsyncTask<Context, Void, Void>() {
                @Override
                protected Void doInBackground(Context... contexts) {
                    downloadProductConfig(contexts[0]);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    for (int i = 0; i < productDownloadListeners.size(); i++) {
                        productDownloadListeners.get(i).productsDownloaded();
                    }
                }
            }.execute(context);
        }
    }

    /**
     * Reload the user interface from what is on hand, then download a fresh copy in the
     * background and notify the UI download listeners.
     */
    public void refreshDynamicUI(final Context context) {
        // Guards against overlapping refreshes. The flag is cleared only when the background
        // download finishes.
        if (refreshingUI) return;

        refreshingUI = true;

        // This reloads from what is already on disk, on the caller's thread. The copy downloaded
        // below is used only by the next load.
        loadDynamicUI(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Download User Interface Config File
                downloadUserInterface(context);

                // The flag is cleared and the listeners are called on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshingUI = false;
                        for (int i = 0; i < uiDownloadListeners.size(); i++) {
                            uiDownloadListeners.get(i).uiDownloaded();
                        }
                    }
                });
            }
        }).start();
    }

    public long getFeedID(String url) {
        // Only feeds listed on categories pages are searched. This returns -1 when the url is not
        // found there.
        List<SybeMexConfig$CategoriesPage> pages = getTabletCategoriesPages();
        for (int i = 0; i < pages.size(); i++) {
            List<SybeMexConfig$CategoriesPage$CategoriesFeed> feeds = pages.get(i).feed_list;
            for (int j = 0; j < feeds.size(); j++) {
                SybeMexConfig$CategoriesPage$CategoriesFeed fd = feeds.get(j);
                if (fd.feed.url.equals(url)) {
                    return fd.feed._id;
                }
            }
        }
        return -1;
    }

    /**
     * Get the Page from a Fragment
     *
     * @param fragment bottom tab or drawer layout page fragment
     * @return the page used to generate this fragment
     */
    public static SybeMexConfig$Page getPage(final Fragment fragment) {
        SybeMexApplication app = SybeMexApplication.getInstance();
        // The page_id argument is read as a position in the current pages list of the
        // application's config.
        return app.config.getPage(fragment.getArguments().getInt("page_id"));
    }

    /**
     * Get the Page from a DialogFragment
     *
     * @param dialogFragment dialog fragment created for a page
     * @return the page used to generate this fragment
     */
    public static SybeMexConfig$Page getPage(final DialogFragment dialogFragment) {
        SybeMexApplication app = SybeMexApplication.getInstance();
        return app.config.getPage(dialogFragment.getArguments().getInt("page_id"));
    }

    /**
     * Parse Tiles from the jsonArray and return a list with all of the tiles that can be
     * created.
     */
    protected List<SybeMexConfig$HomePage$Tile> parseHomePageTiles(Context context, JsonArray jsonArray) {
        Log.d("SybeMexConfig", "Parsing HomePage Tiles");

        List<SybeMexConfig$HomePage$Tile> list = new ArrayList<SybeMexConfig$HomePage$Tile>();
        if (jsonArray != null) for (JsonElement obj : jsonArray) {
            JsonObject tile = obj.getAsJsonObject();
            if ((tile != null) && (tile.has("type") == true)) {
                String cid = tile.get("type").getAsString();
                // The type string is normalized before the enum lookup. For example, "std-map"
                // becomes STD_MAP, and unknown names throw IllegalArgumentException, which skips
                // the tile.
                cid = cid.replace('-', '_');
                cid = cid.toUpperCase(Locale.US);
                try {
                    SybeMexConfig$HomePage$Tile$Type type = SybeMexConfig$HomePage$Tile$Type.valueOf(cid);
                    switch (type) {
                        case STD_ALERTS: {
                            String background = Util.Json.get_optional_icon_resource(context, tile, "image", "background_default");
                            String landscape = Util.Json.get_optional_landscape_icon_resource(context, tile, "image", "landscape_background_default");
                            String label = Util.Json.get_optional_string(tile, "label", "Safety Net Alerts");
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            list.add(new SybeMexConfig$HomePage$AlertsTile(background, landscape, label, size));
                            break;
                        }
                        case STD_MAP: {
                            String label = Util.Json.get_optional_string(tile, "label", "Weather Map");
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            list.add(new SybeMexConfig$HomePage$MapTile(label, size));
                            break;
                        }
                        case STD_FORECAST: {
                            String label = Util.Json.get_optional_string(tile, "label", "Local Conditions and Forecast");
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            list.add(new SybeMexConfig$HomePage$ForecastTile(label, size));
                            break;
                        }
                        case STD_MEDIA: {
                            String mid = Util.Json.get_required_string(tile, "media");
                            SybeMexConfig$Media media = media_map.get(mid);
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            list.add(new SybeMexConfig$HomePage$MediaTile(media, size));
                           break;
                        }
                        case STD_ADS: {
                            String aid = Util.Json.get_required_string(tile, "ads");
                            SybeMexConfig$Ad ad = ad_map.get(aid);
                            // An unknown ads id falls back to an arbitrary entry of ad_map,
                            // because HashMap order is unspecified. The ad is null only when the
                            // map is empty.
                            if ((ad == null) && (ad_map.size() > 0)) ad = ad_map.values().iterator().next();
                            Util.Json.get_required_ad_size(tile, "size");
                            list.add(new SybeMexConfig$HomePage$AdTile(ad));
                            break;
                        }
                        case STD_WEB: {
                            String www = Util.Json.get_required_string(tile, "www");
                            // Web and external web tiles are dropped when their www id is unknown.
                            // Media, twitter and rss tiles are added even if their lookup returns
                            // null.
                            if (www_map.get(www) != null) {
                                String label = Util.Json.get_optional_string(tile, "label", null);
                                String background = Util.Json.get_required_icon_resource(context, tile, "image");
                                String landscape = Util.Json.get_required_landscape_icon_resource(context, tile, "image");
                                SybeMexConfig$Web web = www_map.get(www);
                                SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                                list.add(new SybeMexConfig$HomePage$WebViewTile(type, label, background, landscape, web, size));
                            }
                            break;
                        }
                        case STD_EXTWEB: {
                            String www = Util.Json.get_required_string(tile, "www");
                            if (www_map.get(www) != null) {
                                String label = Util.Json.get_optional_string(tile, "label", null);
                                String background = Util.Json.get_required_icon_resource(context, tile, "image");
                                String landscape = Util.Json.get_required_landscape_icon_resource(context, tile, "image");
                                SybeMexConfig$Web web = www_map.get(www);
                                SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                                list.add(new SybeMexConfig$HomePage$WebViewTile(type, label, background, landscape, web, size));
                            }
                            break;
                        }
                        case STD_TWITTER: {
                            String www = Util.Json.get_required_string(tile, "twitter");
                            SybeMexConfig$Twitter twitter = twitter_map.get(www);
                            String text = Util.Json.get_required_string(tile, "label");
                            String subtitle = Util.Json.get_required_string(tile, "text");
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            String icon = Util.Json.get_optional_icon_resource(context, tile, "image", null);
                            String landscape = Util.Json.get_optional_landscape_icon_resource(context, tile, "image", null);
                            list.add(new SybeMexConfig$HomePage$TwitterTile(twitter, text, subtitle, size, icon, landscape));
                            break;
                        }
                        case STD_RSS: {
                            String www = Util.Json.get_required_string(tile, "rss");
                            SybeMexConfig$Feed feed = feed_map.get(www);
                            String text = Util.Json.get_required_string(tile, "label");
                            String background = Util.Json.get_optional_icon_resource(context, tile, "image", "categories_news");
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            list.add(new SybeMexConfig$HomePage$FeedTile(feed, text, background, size));
                            break;
                        }
                        case STD_RSS_ARTICLE: {
                            String www = Util.Json.get_required_string(tile, "rss");
                            SybeMexConfig$Feed feed = feed_map.get(www);
                            String text = Util.Json.get_required_string(tile, "label");
                            String background = Util.Json.get_optional_icon_resource(context, tile, "image", null);
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            list.add(new SybeMexConfig$HomePage$ArticleFeedTile(feed, text, background, size));
                            break;
                        }
                        case STD_UGC: {
                            String background = Util.Json.get_optional_icon_resource(context, tile, "image", "background_default");
                            String landscape = Util.Json.get_optional_landscape_string(tile, "image", "landscape_background_default");
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            list.add(new SybeMexConfig$HomePage$UGCTile(background, landscape, size));
                            break;
                        }
                        default: {
                            SybeMexConfig$HomePage$Tile$TileSize size = Util.Json.get_optional_size(tile);
                            list.add(new SybeMexConfig$HomePage$Tile(type, size));
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Log.d("SybeMexConfig", "Ignoring unknown tile " + cid + ": " + e.getMessage());
                }
            }
        }

        return list;
    }

    /**
     * Look up the RSS Feeds for a list of feed ids
     */
    protected List<SybeMexConfig$Feed> parseRSSIds(JsonArray jsonArray) {
        List<SybeMexConfig$Feed> list = new ArrayList<SybeMexConfig$Feed>();
        for (JsonElement item : jsonArray) {
            // Ids not in feed_map add null entries, so the list keeps the same length as the
            // array.
            String id = item.getAsString();
            list.add(feed_map.get(id));
        }
        return list;
    }

    protected void parseDataRSS(Context context, JsonArray jsonArray) {
        // RSS is the only data section cleared before it is parsed. The other maps keep entries
        // from earlier loads, and any id that appears again is overwritten.
        feed_map.clear();
        for (JsonElement item : jsonArray) {
            if (item.isJsonObject()) {
                JsonObject obj = item.getAsJsonObject();
                String id = Util.Json.get_required_string(obj, "id");
                SybeMexConfig$Feed config = new SybeMexConfig$Feed(Util.Json.get_required_string(obj, "url"), Util.Json.get_optional_string(obj, "item_display", "description"));
                feed_map.put(id, config);
            }
        }
    }

    protected List<SybeMexConfig$CategoriesPage$CategoriesFeed> parseCategoriesRSS(Context context, JsonArray jsonArray) {

        Log.d("SybeMexConfig", "Parsing CategoriesFeed");

        List<SybeMexConfig$CategoriesPage$CategoriesFeed> list = new ArrayList<SybeMexConfig$CategoriesPage$CategoriesFeed>();
        for (JsonElement item : jsonArray) {
            if (item.isJsonObject()) {
                JsonObject obj = item.getAsJsonObject();
                String rss_feed_id = Util.Json.get_required_string(obj, "rss");
                String text = Util.Json.get_required_string(obj, "label");
                String icon_resource = Util.Json.get_optional_icon_resource(context, obj, "icon", null);
                String image_resource = Util.Json.get_optional_icon_resource(context, obj, "image", "categories_news");
                list.add(new SybeMexConfig$CategoriesPage$CategoriesFeed(feed_map.get(rss_feed_id), text, icon_resource, image_resource));
            }
        }
        return list;
    }

    protected void parseDataTwitter(Context context, JsonArray jsonArray) {
        for (JsonElement item : jsonArray) {
            if (item.isJsonObject()) {
                JsonObject obj = item.getAsJsonObject();
                String aid = Util.Json.get_required_string(obj, "id");
                SybeMexConfig$Twitter ad = new SybeMexConfig$Twitter(aid, Util.Json.get_required_string(obj, "title"), Util.Json.get_required_string(obj, "url"), Util.Json.get_required_string(obj, "data-widget-id"), Util.Json.get_optional_color(obj, "backcolor", 0xffffffff));
                twitter_map.put(aid, ad);
            }
        }
    }

    protected void parseDataAds(Context context, JsonArray jsonArray) {
        for (JsonElement item : jsonArray) {
            if (item.isJsonObject()) {
                JsonObject obj = item.getAsJsonObject();
                String aid = Util.Json.get_required_string(obj, "id");
                SybeMexConfig$Ad ad = new SybeMexConfig$Ad(Util.Json.get_required_string(obj, "key"));
                ad_map.put(aid, ad);
            }
        }
        // "none" is added after the configured ads, so it always exists and replaces any ad
        // configured with that id.
        ad_map.put("none", new SybeMexConfig$Ad("none"));
    }

    protected void parseDataWWW(Context context, JsonArray jsonArray) {
        for (JsonElement item : jsonArray) {
            if (item.isJsonObject()) {
                JsonObject obj = item.getAsJsonObject();
                String aid = Util.Json.get_required_string(obj, "id");
                SybeMexConfig$Web www = new SybeMexConfig$Web(Util.Json.get_required_string(obj, "url"));
                www_map.put(aid, www);
            }
        }
    }

    protected void parseDataMedia(Context context, JsonArray jsonArray) {
        for (JsonElement item : jsonArray) {
            if (item.isJsonObject()) {
                JsonObject obj = item.getAsJsonObject();
                String aid = Util.Json.get_required_string(obj, "id");
                SybeMexConfig$Media media = new SybeMexConfig$Media(Util.Json.get_required_string(obj, "url"),
                        Util.Json.get_optional_string(obj, "title", null),
                        Util.Json.get_optional_string(obj, "subtitle", null));
                media_map.put(aid, media);
            }
        }
    }

    /**
     * Parses the rss, twitter, ads, media and www sections of the data object
     */
    protected void parseData(Context context, JsonObject data) {
        JsonArray rss = data.getAsJsonArray("rss");
        if (rss != null) parseDataRSS(context, rss);
        rss = data.getAsJsonArray("twitter");
        if (rss != null) parseDataTwitter(context, rss);
        rss = data.getAsJsonArray("ads");
        if (rss != null) parseDataAds(context, rss);
        rss = data.getAsJsonArray("media");
        if (rss != null) parseDataMedia(context, rss);
        rss = data.getAsJsonArray("www");
        if (rss != null) parseDataWWW(context, rss);
    }

    protected List<SybeMexConfig$Ad> parsePageAds(Context context, JsonArray jsonArray) {
        Log.d("SybeMexConfig", "Parsing Ads");

        List<SybeMexConfig$Ad> list = new ArrayList<SybeMexConfig$Ad>();
        if (jsonArray != null) for (JsonElement item : jsonArray) {
            if (item.isJsonPrimitive()) {
                String id = item.getAsString();
                // Unknown ad ids add null entries to the list.
                list.add(ad_map.get(id));
            }
        }

        return list;
    }

    /**
     * Parses the pages array of the UI JSON into Page objects, replacing any existing pages.
     * Pages of an unknown type are logged and skipped.
     */
    protected void parseUIPages(Context context, JsonArray jsonArray) {

        Log.d("SybeMexConfig", "Parsing Pages");

        // The page list is rebuilt, and each page's id is its position in this list. Fragments
        // that stored a page_id from an earlier load may then point at a different page.
        pages.clear();
        for (JsonElement item : jsonArray) {
            JsonObject obj = item.getAsJsonObject();
            if ((obj != null) && (obj.has("type") == true)) {
                String cid = obj.get("type").getAsString();
                cid = cid.replace('-', '_');
                cid = cid.toUpperCase(Locale.US);
                try {
                    TabType type = TabType.valueOf(cid);
                    String menu_title = Util.Json.get_required_string(obj, "menu_title");
                    String title = Util.Json.get_optional_string(obj, "title", menu_title);
                    String icon = Util.Json.get_optional_string(obj, "icon", null);
                    switch (type) {
                        case STD_ALERTS: {
                            // Alerts pages are skipped below API 8, which shifts the ids of every
                            // later page.
                            if (isFroyoOrNewer()) {
                                pages.add(new SybeMexConfig$Page(type, menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads"))));
                            }
                            break;
                        }
                        case STD_UGC: {
                            String info = Util.Json.get_optional_string(obj, "info", null);
                            pages.add(new SybeMexConfig$UGCPage(info, menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads"))));
                            break;
                        }
                        case STD_EXTWEB:
                        case STD_WEB: {
                            String www = Util.Json.get_required_string(obj, "www");
                            if (www_map.get(www) != null) {
                                pages.add(new SybeMexConfig$WebPage(type, www_map.get(www), menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads"))));
                            }
                            break;
                        }
                        case STD_MEDIA: {
                            String media = Util.Json.get_optional_string(obj, "media", null);
                            // A media page whose media id is missing or unknown is dropped rather
                            // than created empty.
                            if (media_map.get(media) != null) {
                                pages.add(new SybeMexConfig$MediaPage(media_map.get(media), menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads"))));
                            }
                            break;
                        }
                        case STD_TWITTER:
                        // Map pages are built as TwitterPage, the same way as twitter pages. Their
                        // twitter entry is null when no twitter id is given.
                        case STD_MAP: {
                            String twitter = Util.Json.get_optional_string(obj, "twitter", null);
                            pages.add(new SybeMexConfig$TwitterPage(type, twitter_map.get(twitter), menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads"))));
                            break;
                        }
                        case STD_TILES: {
                            pages.add(new SybeMexConfig$HomePage(menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads")), parseHomePageTiles(context, obj.getAsJsonArray("tiles"))));
                            break;
                        }
                        case STD_RSS: {
                            pages.add(new SybeMexConfig$CategoriesPage(menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads")), parseCategoriesRSS(context, obj.getAsJsonArray("rss"))));
                            break;
                        }
                        case STD_RSS_ARTICLE: {
                            String rss_feed = Util.Json.get_required_string(obj, "rss");
                            // The feed is null when the rss id is not in feed_map.
                            pages.add(new SybeMexConfig$RSSArticlePage(feed_map.get(rss_feed), menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads"))));
                            break;
                        }
                        default: {
                            pages.add(new SybeMexConfig$Page(type, menu_title, title, icon, parsePageAds(context, obj.getAsJsonArray("ads"))));
                            break;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // Log Error
                    Log.e("SybeMexConfig", "Ignoring unknown page " + cid + e.getMessage());
                }
            }
        }
    }

    /**
     * This function is passed the JsonObject that contains the phone specific user interface data.
     * The only entry we're interested in is the pages array
     */
    protected void parsePhoneUI(Context context, JsonObject ui) {
        // Get the configured pages
        JsonArray jsonArray = ui.getAsJsonArray("pages");
        if (jsonArray != null) parseUIPages(context, jsonArray);
    }

    /**
     * This function is passed the user interface data from the JSON file and parses it into
     * settings that are intialized as Pages.
     */
    protected void parseTabletUI(Context context, JsonObject ui) {
        // Get the configured pages
        JsonArray jsonArray = ui.getAsJsonArray("pages");
        if (jsonArray != null) parseUIPages(context, jsonArray);
    }

    /**
     * A routine to get all of the CategoriesPage objects present in the pages array
     * @return Empty list if there are none
     */
    protected List<SybeMexConfig$CategoriesPage> getTabletCategoriesPages() {
        List<SybeMexConfig$CategoriesPage> list = new ArrayList<SybeMexConfig$CategoriesPage>();
        for (SybeMexConfig$Page page : pages) {
            if (page.type == TabType.STD_RSS) {
                // The cast holds because parseUIPages builds every STD_RSS page as a
                // CategoriesPage.
                list.add((SybeMexConfig$CategoriesPage) page);
            }
        }
        return list;
    }

    /**
     * Loop through the tiles on the home page and see which have categoriesTwoColumn associated with them,
     * then use that info to direct the user to the categoriesTwoColumn page
     */
    protected void linkTabletCategories() {
        List<SybeMexConfig$CategoriesPage> page_list = getTabletCategoriesPages();
        for (SybeMexConfig$Page page : pages) {
            if (page.type == TabType.STD_TILES) {
                SybeMexConfig$HomePage hp = (SybeMexConfig$HomePage) page;
                for (SybeMexConfig$HomePage$Tile tile : hp.tiles) {
                    // The cast holds because parseHomePageTiles builds every STD_RSS tile as a
                    // FeedTile.
                    if (tile.type == SybeMexConfig$HomePage$Tile$Type.STD_RSS) {
                        SybeMexConfig$HomePage$FeedTile ft = (SybeMexConfig$HomePage$FeedTile) tile;
                        // The loop does not stop at the first match, so if several categories
                        // pages hold the feed, the last one sets page_index.
                        for (int i = 0; i < page_list.size(); i++) {
                            if (page_list.get(i).hasFeed(ft.feed) == true) {
                                ft.page_index = getPageId(page_list.get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This compares the url exactly, and returns the first match in unspecified map order.
     */
    protected SybeMexConfig$Feed findFeed(String url) {
        for (SybeMexConfig$Feed feed : feed_map.values()) {
            if (feed.url.contentEquals(url) == true) {
                return feed;
            }
        }
        return null;
    }

    /**
     * Resets the database id of every feed.
     */
    protected void removeUnusedFeeds() {
        for (SybeMexConfig$Feed feed : feed_map.values()) {
            feed._id = 0;
        }
    }

    /**
     * Removes all Feeds from the feed_map.
     */
    protected void removeAllFeeds() {
        // Removing through the values iterator removes the whole mapping, so this empties
        // feed_map.
        Iterator<SybeMexConfig$Feed> iterator = feed_map.values().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Called to move the feed configuration into the database
     */
    protected void initDatabase(Context context) {
        ContentValues cv = new ContentValues();
        // Every _id is set to 0 first, so each feed below is treated as new and inserted.
        removeUnusedFeeds();
        Cursor cursor = context.getContentResolver().query(FeedProvider.Feeds.CONTENT_URI, new String[]{"_id", "url"}, null, null, null);
        // This deletes every stored feed row by url before inserting. Row ids from an earlier load
        // are therefore not reused, and any _id held elsewhere goes stale.
        while (cursor.moveToNext()) {
            String url = cursor.getString(1);
            context.getContentResolver().delete(FeedProvider.Feeds.CONTENT_URI, "url = ?", new String[]{url});
        }
        for (SybeMexConfig$Feed feed : feed_map.values()) {
            if (feed._id == 0) {
                cv.clear();
                cv.put("url", feed.url);
                Uri uri = context.getContentResolver().insert(FeedProvider.Feeds.CONTENT_URI, cv);
                // If the insert returns no URI, the feed keeps _id 0.
                if (uri != null) {
                    feed._id = ContentUris.parseId(uri);
                }

            }
        }
        cursor.close();
    }

    /**
     * @param context
     * @return True if there is a defined URL for ProductConfig updates, false otherwise
     */
    protected boolean hasProductConfigUpdateUrl(final Context context) {
        boolean has_product_config_url = false;
        try {
            // First, see if there is a URL configured for product config updates
            String config_url = context.getResources().getString(R.string.productUpdateUrl);
            // An empty productUpdateUrl counts the same as a missing resource: both return false.
            if (config_url.length() == 0) {
                Log.d("SybeMexConfig", "No update url configured for this app");
            } else {
                has_product_config_url = true;
            }
        } catch (Resources.NotFoundException e) {
            Log.d("SybeMexConfig", "No update url configured for this app");
        }
        return has_product_config_url;
    }

}
