/*
 * Holds the process-wide app state and wires up the weather, forecast, alert and analytics
 * libraries when the process starts. onCreate publishes the singleton, restores saved options and
 * the last chosen place, builds the web connector whose auth store reads keys from the prefs
 * database, and starts push registration on the shared executor. Tab and popup requests go to one
 * registered handler and are queued while paused until unpause delivers them. Location-update
 * precision is worked out from per-source request counts. Access keys can be regenerated under a
 * lock and pushed to the connector, the notifications library and APIClient.
 */
package com.bradanor.mobilemet.application;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.util.Pair;

import com.bradanor.android.AndroidBaronWebConnector;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.services.LocationUpdateService;
import com.bradanor.mobilemet.utils.config.AlertConfiguration;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase$AlertCredentials;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase$Options;
import com.bradanor.mobilemet.utils.weather.WeatherDataFetcher;
import com.bradanor.mobilemet.utils.weather.WeatherImageLookupTable;
import com.bradanor.velocityweather.Core.APIClient;
import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.exceptions.BSAlertEmptyValueException;
import com.sybemex.bsalerts.bsalerts.exceptions.BSAlertNullValueException;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.AlertStorageManager;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.model.LatLng;
import com.valreren.reveal.Reveal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class SybeMexApplication extends MultiDexApplication
{

    /**
     * Implemented by the tab host; requestTab and requestPopupMessage call it only while the
     * application is not paused.
     */
    public interface OnTabRequestHandler
    {
        void onTabRequested(TabType tab);
        void onPopupMessageRequested(int resourceId);
    }
    /**
     * The single push listener; notifyPushNotificationHandler returns false when none is
     * registered.
     */
    public interface OnPushNotificationHandler
    {
        void onPushNotification();
    }

    public SybeMexConfig config ;


    /**
     * The string form of STD_FORECAST is the default value read for the "active-tab" setting in
     * onCreate.
     */
    public enum TabType { STD_MAP, STD_ALERTS, STD_WEB, STD_EXTWEB, STD_TILES, STD_RSS, STD_MEDIA, STD_UGC, STD_RSS_ARTICLE, STD_TWITTER, STD_FORECAST };

    /**
     * Each constant's ordinal indexes updateRequestCounts. MAPVIEW and UGC ask for GPS precision,
     * and the other sources ask for network precision under the conditions in
     * startRequestedLocationUpdates.
     */
    public enum UpdateRequestSource
    {
        SERVICE,
        LANDING_PAGE,
        TABHOST,
        UGC,
        MAPVIEW
    };

    /**
     * Null until onCreate assigns it, so getInstance returns null before the application is
     * created.
     */
    private static SybeMexApplication instance = null;

    private String locationName = null;
    private String locationId="";
    private double selectedLatitude;
    private double selectedLongitude;
    private String country = null;
    private double mapPanLat;
    private double mapPanLon;
    /**
     * One-shot flag: setMapPanDestination sets it and isMapAutoPanRequested clears it when read.
     */
    private boolean mapAutoPanRequested = false;
    /**
     * True while the device fix is the active place; LANDING_PAGE and TABHOST requests only raise
     * precision while this holds.
     */
    private boolean usingCurrentLocation = true;
    private double alertLat;
    private double alertLon;
    private boolean alertLocationSet = false;
    private boolean deviceInfoSent = false;
    private boolean useMetric = false;
    private boolean useSatellite = false;
    private boolean showLegends = true;
    private boolean checkForUpdates = true;
    private boolean reservedFlag = false;
    /**
     * Must be true for SERVICE requests on their own to raise precision to NETWORK.
     */
    private boolean serviceNetworkAllowed = false;
    private String tabView;
    private OnTabRequestHandler tabRequestHandler = null;
    private OnPushNotificationHandler pushNotificationHandler = null;
    /**
     * Starts true so requests made before the first unpause are queued rather than delivered.
     */
    private boolean paused = true;
    private TabType requestedTab = null;
    /**
     * -1 means no popup is waiting.
     */
    private int pendingPopupMessage = -1;
    /**
     * 0 means no cookie has been issued or adopted yet; see checkTabHostCookie.
     */
    private int tabHostCookie = 0;
    private boolean accessKeyResetting = false;
    private int tabIndex;
    private int selectedProduct = -1;

    private int saftnetId = -1;
    /**
     * Open request count per UpdateRequestSource. requestLocationUpdates increments and
     * cancelLocationUpdates decrements without clamping, so callers must pair them.
     */
    private int updateRequestCounts[] = new int[UpdateRequestSource.values().length];

    private long timestamp = 0;
    private ScheduledThreadPoolExecutor executor;
    private WeatherDataFetcher weatherDataFetcher;
    private BaronWebConnector baronWebConnector;
    private final Util.ProgressBarManager progressBarManager = new Util.ProgressBarManager();
    MyPrefsDatabase prefsDatabase;
    private Location deviceLocation = null;
    /**
     * Created while the application object is constructed, so it is bound to the main thread's
     * looper and delayed tab requests run there.
     */
    private Handler mainHandler = new Handler();

    /**
     * Its ordinal is persisted through saveSettings.
     */
    private BSForecastLocationManager.UpdatePrecision updatePrecision = BSForecastLocationManager.UpdatePrecision.NONE;

    private LatLng[] alertLocations=null;
    private AlertConfiguration alertConfiguration = null;


    /**
     * Typefaces keyed by asset path; only fonts that load successfully are cached.
     */
    private HashMap<String, Typeface> fontCache = new HashMap<>();
    private Tracker defaultTracker;

    /**
     * Creates the tracker on first use; synchronized so two first calls cannot each build one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To set an app-level tracker:
            defaultTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return defaultTracker;
    }

    private BSForecastLocationManager locationManager;

    /**
     * Replaces the connector's auth store with one that reads the stored key pair on each getAuth
     * call and, when a pair exists, also pushes it to APIClient and the notifications library.
     * Does nothing while the connector has not been built yet, which is before onCreate runs.
     */
    public void refreshWebApiForNewAuthKeys()
    {
        if(baronWebConnector != null)
        {
            final String appKey = getString(R.string.app_key);
            final String sharedSecret = getString(R.string.shared_secret);
            final String authName = getString(R.string.bsauthname);

            baronWebConnector.setAuthStore(new BaronWebConnector.AuthStore() {
                @Override
                public BaronWebConnector.Auth getAuth() {
                    // When no pair is stored, getAuth returns null and none of the side effects
                    // below happen.
                    Pair<String,String> accessAuth = prefsDatabase.getAuth(authName,appKey);
                    if(accessAuth!=null)
                    {
                        String accessKey = accessAuth.first;
                        String accessKeySecret = accessAuth.second;

                        // configureVelocitySdk reads its secret from baronWebConnector, so
                        // APIClient is reconfigured on every auth lookup that finds a pair.
                        configureVelocitySdk();
                        Log.e("MetWx:App","refreshWebApiForNewAuthKeys: ACCESS KEY UPDATED: " + accessAuth.first);

                        // Failures from the notifications library are only logged; the connector
                        // still receives the pair below.
                        try {
                            NotificationsManager.getInstance().setSharedAccessKey(accessAuth.first);
                        } catch (BSAlertNullValueException e) {
                            e.printStackTrace();
                        } catch (BSAlertEmptyValueException e) {
                            e.printStackTrace();
                        }
                        try {
                            NotificationsManager.getInstance().setSharedAccessKeySecret(accessAuth.second);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return new BaronWebConnector.Auth(accessAuth.first,accessAuth.second);
                    }
                    return null;
                }
            });

        }
    }

    /**
     * Replaces APIClient's host list with the same five hosts that configureVelocitySdk uses. It
     * then sets the key and secret through the context-taking call. It needs baronWebConnector, so
     * it can only run after createWebConnector.
     */
    public void setVelocitySDKUrls()
    {
        List<String>hosts = new ArrayList<String>(){
            {
                add("cdn1.velocityweather.com/v1/");
                add("cdn2.velocityweather.com/v1/");
                add("cdn3.velocityweather.com/v1/");
                add("cdn4.velocityweather.com/v1/");
                add("cdn5.velocityweather.com/v1/");
            }
        };
        APIClient.getInstance().clearApiHosts();
        for(String host : hosts)
        {
            APIClient.getInstance().addApiHost(host);
        }
        APIClient.getInstance().setAppKeyAndSharedSecret(getApplicationContext(), getString(R.string.velocityAppKey), getBaronWebConnector().getPrivateAccessKeySecret());
    }

    /**
     * Regenerates the stored access key only when the caller saw the current one. The check runs
     * once outside the lock and again inside it, so threads that all failed with the same stale
     * key cause a single regeneration; later threads find the new key and return. It expects a
     * stored auth pair, because tokens.first is read directly.
     */
    public void resetAccessKey(String currentAccessKey)
    {
        final String key = getString(R.string.app_key);
        final String authName = getString(R.string.bsauthname);
        Pair<String,String> tokens = getPrefsDatabase().getAuth(authName,key);
        if(currentAccessKey.equals(tokens.first) && this.accessKeyResetting == false)
        {
            // The fast check above ran without the lock, so the pair is read again here before
            // anything changes.
            synchronized (this.accessKeyLock)
            {
                tokens = getPrefsDatabase().getAuth(authName,key);
                if(!currentAccessKey.equals(tokens.first))
                {
                    return;
                }
                // Set while keys are being regenerated, so other callers skip even the locked path
                // until it is cleared below.
                this.accessKeyResetting = true;

                // Generates the new pair and reads it back, so both the old and the new key are at
                // hand for the log and for the library updates.
                getPrefsDatabase().generateNewAuthKeys(key,authName);
                Pair<String,String> newTokens = getPrefsDatabase().getAuth(authName,key);

                // Reinstalls the auth store that forwards keys to APIClient and the notifications
                // library whenever the connector asks for auth.
                refreshWebApiForNewAuthKeys();
                Log.e("MetWx:App","resetAccessKey: ACCESS KEY UPDATED: " + tokens.first + " to " + newTokens.first);

                // A logged-in notifications session must update its keys through the library's
                // asynchronous call, whose result is only logged. Otherwise the keys are set
                // locally and APIClient is reconfigured right away.
                if(NotificationsManager.getInstance().isLoggedIn())
                {
                    NotificationsManager.getInstance().updateAccessKeys(newTokens.first, newTokens.second, new CompletionHandler() {
                        @Override
                        public void onSuccess() {
                            Log.e("MetWx:App","Succeded at updating notifications lib access keys");
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            Log.e("MetWx:App","Failed at updating notifications lib access keys");

                        }
                    });
                }
                else {
                    try {
                        NotificationsManager.getInstance().setSharedAccessKey(newTokens.first);
                    } catch (BSAlertNullValueException e) {
                        e.printStackTrace();
                    } catch (BSAlertEmptyValueException e) {
                        e.printStackTrace();
                    }
                    try {
                        NotificationsManager.getInstance().setSharedAccessKeySecret(newTokens.second);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    configureVelocitySdk();
                }

                // Cleared while the lock is still held, so the next reset can only start after
                // this one has finished.
                this.accessKeyResetting = false;
            }

        }
    }

    /**
     * Sets APIClient's key from the velocityAppKey resource and its secret from the connector,
     * turns on SSL, then rebuilds the host list with five hosts. Requires baronWebConnector to be
     * non-null.
     */
    final void configureVelocitySdk()
    {
        String velocityKey = getString(R.string.velocityAppKey);
        String velocityKeySecret = baronWebConnector.getPrivateAccessKeySecret();

        APIClient.getInstance().setKeyAndSecret(velocityKey, velocityKeySecret);
        APIClient.getInstance().setUseSSL(true);
        APIClient.getInstance().clearApiHosts();
        APIClient.getInstance().addApiHost("cdn1.velocityweather.com/v1/");
        APIClient.getInstance().addApiHost("cdn2.velocityweather.com/v1/");
        APIClient.getInstance().addApiHost("cdn3.velocityweather.com/v1/");
        APIClient.getInstance().addApiHost("cdn4.velocityweather.com/v1/");
        APIClient.getInstance().addApiHost("cdn5.velocityweather.com/v1/");
    }

    /**
     * Guards the regeneration in resetAccessKey and is used nowhere else.
     */
    private Object accessKeyLock = new Object();

    /**
     * Writes the current options to the prefs database and the active tab string to the "settings"
     * preferences. commit writes synchronously, so every setter that calls this blocks its thread
     * on the disk write.
     */
    private void saveSettings()
    {
        prefsDatabase.setOptions(useMetric,tabIndex,locationId,useSatellite,selectedProduct,showLegends,updatePrecision.ordinal());

        SharedPreferences prefs = getSharedPreferences("settings",MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("active-tab", tabView);
        edit.commit();
    }

    public static SybeMexApplication getInstance()
    {
        return instance;
    }

    public void pause()
    {
        paused = true;
    }

    /**
     * Delivers whatever was queued while paused, at most one tab and one popup, since later
     * requests overwrite earlier ones. Both are cleared after delivery.
     */
    public void unpause()
    {
        paused = false;

        if (requestedTab != null)
        {
            requestTab(requestedTab);
            requestedTab = null;
        }

        if (pendingPopupMessage != -1)
        {
            requestPopupMessage(pendingPopupMessage);
            pendingPopupMessage = -1;
        }
    }

    /**
     * Registering a handler pauses delivery again, so the host must call unpause before it
     * receives requests. Passing null makes isTabHostRunning report false.
     */
    public void setTabRequestHandler(OnTabRequestHandler inRequestHandler)
    {
        tabRequestHandler = inRequestHandler;
        paused = true;
    }

    public boolean isTabHostRunning()
    {
        return (tabRequestHandler != null);
    }

    /**
     * Returns true whenever a handler exists, even if the tab was only queued. With no handler it
     * returns false and nothing is remembered, unlike requestPopupMessage.
     */
    public boolean requestTab(TabType tab)
    {
        boolean result = false;

        if (tabRequestHandler != null)
        {
            if (paused)
                requestedTab = tab;
            else
                tabRequestHandler.onTabRequested(tab);

            result = true;
        }

        return result;
    }

    /**
     * Whether a handler is registered is checked when the posted runnable fires, not when it is
     * posted.
     */
    public void requestTabDelayed(final TabType tab,int delayMs)
    {
        mainHandler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                requestTab(tab);
            }
        },delayMs);
    }

    public void clearRequestedTab()
    {
        requestedTab = null;
    }

    /**
     * Pre-increment, so the first cookie handed out is 1, the next 2, and so on.
     */
    public int getTabHostCookie()
    {
        return ++tabHostCookie;
    }

    /**
     * While the counter is still 0 the given cookie is adopted and accepted. After that only the
     * most recent cookie matches: after two getTabHostCookie calls return 1 and 2, check(1) is
     * false and check(2) is true.
     */
    public boolean checkTabHostCookie(int cookie)
    {
        if (tabHostCookie == 0)
            tabHostCookie = cookie;

        return (cookie == tabHostCookie);
    }

    public void setPushNotificationHandler(OnPushNotificationHandler inHandlerHandler)
    {
        pushNotificationHandler = inHandlerHandler;
    }

    public boolean notifyPushNotificationHandler()
    {
        boolean result = false;

        if(pushNotificationHandler != null)
        {
            pushNotificationHandler.onPushNotification();
            result = true;
        }

        return result;
    }

    /**
     * Queues the message both when no handler exists and when paused, and returns false in either
     * case. A later queued message replaces an earlier one.
     */
    public boolean requestPopupMessage(int resourceId)
    {
        boolean result = false;

        if ((tabRequestHandler != null) && (!paused))
        {
            tabRequestHandler.onPopupMessageRequested(resourceId);
            result = true;
        }
        else
            pendingPopupMessage = resourceId;

        return result;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        //Flurry
        FlurryAgent.init(this, getString(R.string.flurryKey));
        // Published here, after the base setup and analytics init but before the rest of onCreate
        // runs.
        instance = this;

        BaronForecast.getInstance().setColorScheme(getString(R.string.BSForecastColorScheme));
        BaronForecast.getInstance().setBucketID(getString(R.string.BSForecastBucketID));
        BaronForecast.getInstance().setVelocitySDKUrls();
        // The location manager must be initialised before createWebConnector, which starts its
        // updates, and before selectLocation or selectCurrentLocation run below.
        locationManager = BSForecastLocationManager.getInstance();
        locationManager.init(this);

        // Finds this process's name so a secondary process can be told from the main one. For
        // "pkg:bg" the part after the colon is "bg", so inBackground is true; for "pkg" there is
        // no colon, the part is "", and it is false.
        int pid = android.os.Process.myPid();
        String whichProcess = "";
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses())
        {
            if (processInfo.pid == pid)
            {
                whichProcess = processInfo.processName;
                break;
            }
        }

        int colon = whichProcess.indexOf(':');
        String processPart = (colon != -1) ? whichProcess.substring(colon + 1) : "";
        boolean inBackground = processPart.equals("bg");

        Log.i("MetWx:App", String.format("App created (%s)", inBackground ? "background" : "foreground"));

        prefsDatabase = new MyPrefsDatabase(this);

        // Shared pool with a core size of 12, used by the weather fetcher and by the push
        // registration task below.
        executor = new ScheduledThreadPoolExecutor(12);

        // Only the foreground process may start the location service, and only it builds config,
        // so config stays null in the background process.
        if (!inBackground)
        {
            SharedPreferences p = getSharedPreferences("AlertConfiguration", MODE_PRIVATE);
            boolean alertsEnabled = p.getBoolean("enabled", false);
            if (alertsEnabled)
            {
                //	We have alerts enabled configured, so start the equivalent service

                Intent serviceIntent = new Intent(this,LocationUpdateService.class);
                startService(serviceIntent);
            }

            config = new SybeMexConfig();
        }

        // Order matters: configureVelocitySdk and the fetcher both need the connector, and the
        // fetcher also needs the executor created above.
        WeatherImageLookupTable.load(getResources(), getPackageName());
        baronWebConnector = createWebConnector();
        configureVelocitySdk();
        weatherDataFetcher = new WeatherDataFetcher(baronWebConnector,executor, mainHandler,this);
        // Lets the fetcher react to location changes reported by the forecast location manager.
        locationManager.addLocationChangeListener(weatherDataFetcher.getLocManagerListener());

        //Initialize Alerts SDK
        NotificationsManager.getInstance().initialize(getApplicationContext());
        NotificationsManager notificationManager = NotificationsManager.getInstance();
        notificationManager.setAppKey(getString(R.string.app_key));

        // A rejected secret is only logged; startup continues.
        try {
            notificationManager.setSharedSecret(getString(R.string.shared_secret));
        } catch (BSAlertNullValueException e1) {
            e1.printStackTrace();
        } catch (BSAlertEmptyValueException e2) {
            e2.printStackTrace();
        }



        notificationManager.setGcmProjectNumber(getString(R.string.gcm_project_number));
        AlertStorageManager alertsDatabase = AlertStorageManager.getInstance();

        String authName = getString(R.string.bsauthname);
        String alertCredentialsName = getString(R.string.alert_credentials_name);

        SharedPreferences prefs = getSharedPreferences("settings",MODE_PRIVATE);
        // Falls back to the string form of STD_FORECAST when no tab has been saved.
        tabView = prefs.getString("active-tab", TabType.STD_FORECAST.toString());

        MyPrefsDatabase$Options options = prefsDatabase.getOptions();
        useMetric = options.useMetric;
        tabIndex = options.tabIndex;
        useSatellite = options.useSatellite;
        selectedProduct = options.selectedProduct;
        showLegends = options.showLegends;

        // The saved place is restored only when its id is non-empty and its name is present;
        // otherwise the device location becomes active. Either path calls saveSettings, so the
        // options are written back during startup.
        if((options.placeId.length() > 0) && (options.placeName != null))
            selectLocation(options.placeId,options.placeName,options.placeLat,options.placeLon,options.placeCountry,false);
        else
            selectCurrentLocation(false);

        // saftnetId keeps -1 when no alert credentials are stored.
        MyPrefsDatabase$AlertCredentials credentials = prefsDatabase.getAlertCredentials(authName, alertCredentialsName);
        if(credentials!=null)
        {
            saftnetId = credentials.saftnetID;
        }
        credentials= prefsDatabase.getAlertCredentials(getString(R.string.bsauthname), getString(R.string.alert_credentials_name));

        final GoogleCloudMessaging gcmInstance = GoogleCloudMessaging.getInstance(this);

        ApplicationMarker applicationMarker = null;

        // Registration blocks, so it runs on the shared executor. onPostExecute runs on the main
        // thread and passes the new token to the notifications library. A null result, such as
        // after an IOException, leaves the token as it was.
        Util.executeTask(getExecutor(), new AsyncTask<Void, Void, String>()
        {
            private ApplicationMarker marker = applicationMarker;
            private boolean started = false;

            @Override
            protected String doInBackground(Void...params)
            {
                return register();
            }

            @Override
            protected void onPostExecute(final String registrationIdentifier)
            {
                if(registrationIdentifier != null)
                {
                    Util.logEvent(getApplicationContext(), "Switching GCM key with updated registration ID");
                    Log.i("MetWx:App", "Switching GCM key with updated registration ID");
                    NotificationsManager.getInstance().setDeviceToken(registrationIdentifier);
                }
            }

            private String register()
            {
                String result = null;

                try
                {
                    String senderId = getString(R.string.gcm_project_number);
                    result = gcmInstance.register(new String[]{senderId});
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                return result;
            }
        }, new Void[0]);

        // Measurement system: 0 is metric, 1 is US standard
        if (useMetric)
        {
            BaronForecast.getInstance().setForecastUnits(BaronForecast.BSForecastUnits.Metric);
            APIClient.getInstance().setMeasurementSystem(0);
        }
        else
        {
            BaronForecast.getInstance().setForecastUnits(BaronForecast.BSForecastUnits.Standard);
            APIClient.getInstance().setMeasurementSystem(1);
        }

        // The location SDK starts only when its key resource is non-empty.
        String key = getString(R.string.reveal_key);
        if((key != null) && (key.length() > 0))
        {
            Reveal reveal = Reveal.getInstance();
            reveal.setAPIKey(key);
            reveal.start(this);
        }
        // Runs last, so its host list and context-based key setup are what APIClient ends up with
        // at startup.
        setVelocitySDKUrls();
    }

    public boolean getUseMetric() { return useMetric; }
    /**
     * Changes only the field and the stored options; the units in the forecast library and
     * APIClient are set from this flag in onCreate.
     */
    public void setUseMetric(boolean inUseMetric)
    {
        useMetric = inUseMetric;

        saveSettings();
    }

    public boolean getCheckForUpdates() { return checkForUpdates; }
    /**
     * Kept in memory only; saveSettings does not write it.
     */
    public void setCheckForUpdates(boolean inCheckForUpdates) { checkForUpdates = inCheckForUpdates; }

    public int getSelectedProduct() { return selectedProduct; }
    /**
     * Saves only when the value actually changes.
     */
    public void setSelectedProduct(int inSelectedProduct)
    {
        if (inSelectedProduct != selectedProduct)
        {
            selectedProduct = inSelectedProduct;
            saveSettings();
        }
    }

    public boolean getUseSatellite() { return useSatellite; }
    public void setUseSatellite(boolean inUseSatellite)
    {
        useSatellite = inUseSatellite;
        saveSettings();
    }

    public boolean getShowLegends() { return showLegends; }
    public void setShowLegends(boolean inShowLegends)
    {
        showLegends = inShowLegends;
        saveSettings();
    }

    public String getTabView() { return tabView; }
    public void setTabView(String inTabView)
    {
        tabView = inTabView;
        saveSettings();
    }

    public boolean isDeviceInfoSent() { return deviceInfoSent; }
    /**
     * One-way flag held in memory, so it resets when the process restarts.
     */
    public void deviceInfoSent() { deviceInfoSent = true; }

    public void setSaftnetID(int inSaftnetID) { saftnetId = inSaftnetID; }
    public int getSaftnetID() { return saftnetId; }

    public ScheduledThreadPoolExecutor getExecutor() { return executor; }
    public WeatherDataFetcher getWeatherDataFetcher() { return weatherDataFetcher; }
    public BaronWebConnector getBaronWebConnector() { return baronWebConnector; }
    public MyPrefsDatabase getPrefsDatabase() { return prefsDatabase; }

    /**
     * Builds the connector from string resources plus a user agent made from the package version
     * and build info. As a side effect it starts the location manager's updates. The returned
     * connector gets an auth store that reads the stored pair on every call and returns null when
     * none exists. Its last argument is the velocityAppKey resource.
     */
    private BaronWebConnector createWebConnector()
    {
        final String appKey = getString(R.string.app_key);
        final String sharedSecret = getString(R.string.shared_secret);
        final String authName = getString(R.string.bsauthname);
        final String baseUrl = getString(R.string.base_url);
        final String apiHost = getString(R.string.api_host);
        final String databaseFileName = getString(R.string.database_file_name);
        final String httpResponseCacheFolder = getString(R.string.cache_folder);
        final String accessKeySecret = getString(R.string.velocityAppKey);

        // Builds the user agent string: <name>/<version> Android/<release> <manufacturer>/<model>
        StringBuilder userAgentStringBuilder = new StringBuilder();
        userAgentStringBuilder.append(getString(R.string.user_agent));
        userAgentStringBuilder.append("/");

        String versionName;
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            // A package that cannot be found yields "Unknown" in the user agent instead of
            // failing.
            versionName = "Unknown";
        }

        // For example, name "App", version "3.1", release "9" and maker "Acme" with model "X1"
        // give "App/3.1 Android/9 Acme/X1".
        userAgentStringBuilder.append(versionName).append(" ").append("Android").append("/").append(android.os.Build.VERSION.RELEASE).append(" ").append(android.os.Build.MANUFACTURER).append("/").append(android.os.Build.MODEL);
        final String userAgent = userAgentStringBuilder.toString();
        locationManager.requestLocationUpdates();

        BaronWebConnector.AuthStore authStore = new BaronWebConnector.AuthStore()
        {
            @Override
            public BaronWebConnector.Auth getAuth()
            {
                Pair<String,String> accessAuth = prefsDatabase.getAuth(authName,appKey);
                if(accessAuth!=null)
                {
                    return new BaronWebConnector.Auth(accessAuth.first,accessAuth.second);
                }
                return null;
            }
        };

        return new AndroidBaronWebConnector(authStore, authName, baseUrl, apiHost, databaseFileName, httpResponseCacheFolder, appKey, sharedSecret, userAgent, accessKeySecret);
    }

    /**
     * Asks the forecast location manager for its current fix; the deviceLocation field is not
     * consulted.
     */
    public Location getDeviceLocation() { return BSForecastLocationManager.getInstance().getCurrentLocation(); }

    public boolean isUsingCurrentLocation() { return usingCurrentLocation; }
    public void setUsingCurrentLocation(boolean inUsingCurrentLocation) { usingCurrentLocation = inUsingCurrentLocation; }

    public String getLocationName() { return locationName; }
    /**
     * Taken from the manager's active location, or "" when none is active; the locationId field is
     * not read here.
     */
    public String getLocationID() { return BSForecastLocationManager.getInstance().getActiveLocation() !=null?BSForecastLocationManager.getInstance().getActiveLocation().locationId:""; }
    public String getCountry() { return country; }

    public double getSelectedLatitude() { return selectedLatitude; }
    public double getSelectedLongitude() { return selectedLongitude; }

    public double getAlertLat() {return alertLat;}
    public double getAlertLon() {return alertLon;}

    public void setMapPanDestination(double latitude,double longitude)
    {
        mapAutoPanRequested = true;
        mapPanLat = latitude;
        mapPanLon = longitude;
    }

    /**
     * Reads the flag without clearing it, unlike isMapAutoPanRequested.
     */
    public boolean getIsMapAutoPanRequested()
    {
        return mapAutoPanRequested;
    }

    /**
     * Consumes the one-shot request, so only the first caller after setMapPanDestination sees
     * true.
     */
    public boolean isMapAutoPanRequested()
    {
        boolean result = mapAutoPanRequested;
        mapAutoPanRequested = false;
        return result;
    }

    public double getMapAutoPanLat() { return mapPanLat; }
    public double getMapAutoPanLon() { return mapPanLon; }

    public LatLng[] getAlertLocations() {return alertLocations;}
    /**
     * Both setters mark the alert location as set. clearAlertLocation only clears that flag and
     * leaves the stored coordinates in place.
     */
    public void setAlertLocations(LatLng[] locs)
    {
        alertLocationSet=true;
        alertLocations = locs;
    }
    public void setAlertLocation(double lat,double lon)
    {
        alertLocationSet = true;
        alertLat = lat;
        alertLon = lon;
    }
    public void clearAlertLocation() {alertLocationSet = false;}

    public boolean isAlertLocationSet()
    {
        return alertLocationSet;
    }

    /**
     * Makes a chosen place active, optionally queues a map pan to it, persists it and re-evaluates
     * precision. Since usingCurrentLocation is now false, LANDING_PAGE and TABHOST requests no
     * longer keep NETWORK precision.
     */
    public void selectLocation(String id, String name, double latitude, double longitude, String theCountry, boolean requestPanning)
    {
        usingCurrentLocation = false;
        locationName = name;
        locationId = id;
        selectedLatitude = latitude;
        selectedLongitude = longitude;
        country = theCountry;
        if(requestPanning)
        {
            setMapPanDestination(selectedLatitude,selectedLongitude);
        }
        locationManager.makeLocationActiveWithID(id);
        saveSettings();
        startRequestedLocationUpdates(false);
    }

    /**
     * Switches to the device fix. Coordinates come from the manager's current location, or 0,0
     * when there is none, and a pan is requested only when a real fix exists. The manager is
     * pointed at its "device" entry.
     */
    public void selectCurrentLocation(boolean requestPanning)
    {

        usingCurrentLocation = true;
        lastLocation = BSForecastLocationManager.getInstance().getCurrentLocation();
       if(lastLocation ==null) {
           selectedLatitude =0;
           selectedLongitude=0;
       }
       else {
           selectedLatitude = lastLocation.getLatitude();
           selectedLongitude = lastLocation.getLongitude();
       }
        locationName = null;
        locationId = "";
        country = null;

        if(requestPanning &&lastLocation !=null)
        {
            setMapPanDestination(selectedLatitude,selectedLongitude);
        }
        locationManager.makeLocationActiveWithID("device");
        saveSettings();

        startRequestedLocationUpdates(false);
    }

    /**
     * Picks the lowest precision that current requests need. For example, one MAPVIEW request
     * gives GPS whatever else is open. With only one TABHOST request it gives NETWORK while the
     * device location is active, and NONE once a chosen place is active.
     */
    public void startRequestedLocationUpdates(Boolean force)
    {
        BSForecastLocationManager.UpdatePrecision desiredPrecision = BSForecastLocationManager.UpdatePrecision.NONE;
        if(updateRequestCounts[UpdateRequestSource.MAPVIEW.ordinal()]>0 ||updateRequestCounts[UpdateRequestSource.UGC.ordinal()]>0 )
        {
            desiredPrecision = BSForecastLocationManager.UpdatePrecision.GPS;
        }
        else if(updateRequestCounts[UpdateRequestSource.SERVICE.ordinal()]>0 && serviceNetworkAllowed ||
                (usingCurrentLocation && updateRequestCounts[UpdateRequestSource.LANDING_PAGE.ordinal()]>0) || (usingCurrentLocation && updateRequestCounts[UpdateRequestSource.TABHOST.ordinal()]>0))
        {
            desiredPrecision = BSForecastLocationManager.UpdatePrecision.NETWORK;
        }
        locationManager.startRequestedLocationUpdates(force, desiredPrecision);
    }

    /**
     * Each call must be matched by cancelLocationUpdates for the same source, or the raised
     * precision stays in effect.
     */
    public void requestLocationUpdates(UpdateRequestSource source)
    {


        updateRequestCounts[source.ordinal()]++;

        debugPrintUpdateRequestSource(source," is requesting location updates");
        startRequestedLocationUpdates(false);
    }

    public void cancelLocationUpdates(UpdateRequestSource source)
    {
        updateRequestCounts[source.ordinal()]--;

        debugPrintUpdateRequestSource(source," cancelled location updates");
        startRequestedLocationUpdates(false);
    }

    /**
     * Prefixes the message with a readable source name before logging at debug level.
     */
    public void debugPrintUpdateRequestSource(UpdateRequestSource source,String string)
    {
        String message = "";

        if(source==UpdateRequestSource.SERVICE)
        {
            message+="Service ";
        }
        else if(source==UpdateRequestSource.LANDING_PAGE)
        {
            message+="Landing Page ";
        }
        else if(source==UpdateRequestSource.MAPVIEW)
        {
            message+="MapView ";
        }
        else if(source==UpdateRequestSource.TABHOST)
        {
            message+="TabHost ";
        }
        else if(source==UpdateRequestSource.UGC)
        {
            message+="UGC ";
        }
        message+=string;
        Log.d("MetWx:App",message);


    }


    public Util.ProgressBarManager getProgressBarManager()
    {
        return progressBarManager;
    }



    /**
     * Last device fix read by selectCurrentLocation.
     */
    private Location lastLocation = null;

    /**
     * Created once, on first request. Whether a location provider is enabled is sampled only at
     * that moment, and querySettings is issued only once.
     */
    public AlertConfiguration getAlertConfiguration()
    {
        if (alertConfiguration == null) {
            alertConfiguration =  new AlertConfiguration(this, baronWebConnector, locationManager.isLocationProviderEnabled());
            // The legacy alert account's id (from the stored alert credentials) addresses its settings on the server.
            alertConfiguration.setSaftnetID(saftnetId);
            alertConfiguration.querySettings();
        }
        return alertConfiguration;
    }

    /**
     * Returns a cached typeface when one exists. A failed or null load returns Typeface.DEFAULT
     * without caching, so the load is tried again on the next call.
     */
    public Typeface getFont(String fontPath)
    {
        try
        {
            if(fontCache.containsKey(fontPath))
            {
                return fontCache.get(fontPath);
            }
            Typeface newFont = Typeface.createFromAsset(getAssets(),fontPath);
            if(newFont!=null)
            {
                fontCache.put(fontPath,newFont);
            }
            else
            {
                return Typeface.DEFAULT;
            }
            return newFont;
        }
        catch(Exception ex)
        {
            // Fall back to the default typeface
        }
        return Typeface.DEFAULT;
    }
}
