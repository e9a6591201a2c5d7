package com.sybemex.bsalerts.bsalerts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.sybemex.bsalerts.bsalerts.exceptions.BSAlertEmptyValueException;
import com.sybemex.bsalerts.bsalerts.exceptions.BSAlertNullValueException;
import com.sybemex.bsalerts.bsalerts.exceptions.BSAlertRangeException;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.handlers.LocationMetadataCompletionHandler;
import com.sybemex.bsalerts.bsalerts.models.AlertType;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;
import com.sybemex.bsalerts.bsalerts.utils.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton class that holds all notification information, LatLon, Settings etc
 *
 */
public class NotificationsManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /// Used to indicate that a locaion is the mobile location.
    public static String kMobileLocationName = "mobile";

    /// Google cloud messaging project unmber
    String gcmProjectNumber;

    /// GCM device token
    String deviceToken;

    /// Platform app key.
    String appKey;

    /// Shared access key
    String sharedAccessKey;

    /// Shared access secret key
    String sharedAccessKeySecret;

    /// Shared secret
    String sharedSecret;

    /// The subscription identifier for this instance.
    String subscriptionId;

    /// Device language code
    String languageCode;

    /// Server api object for making network calls.
    ServerApi serverApi;

    boolean loggedIn = false;

    boolean dirty = false;

    /// Default locations waiting to be initialized with the server.
    private ArrayList<SearchLocationBuilder> defaultLocations =
            new ArrayList<SearchLocationBuilder>();

    /// Dictionary of the locations that have been loaded. Accessed by location name for easy key
    /// value access.
    HashMap<String,StnLocation> locations = new HashMap<String, StnLocation>();

    /// Listing of the state of subscriptions for the locations.
    HashMap<String,Boolean> subscriptionStates = new HashMap<String, Boolean>();

    /// Singleton instance.
    private static NotificationsManager instance = null;

    Context context;

    /// Contains the the last location of the device that was received from the mobile OS.
    private Location lastLocation;

    /// Google api client object for accessing the current location manager.
    private GoogleApiClient googleApiClient;

    /**
     * Location request object for interacting with Google's GPS api.
     */
    private LocationRequest locationRequest;

    /**
     * Initializes all default locations of the given manager.
     */
    static void initAllDefaultLocations(NotificationsManager manager, CompletionHandler handler) {
        // Defaults are sent one at a time; the callback starts the next, so they reach the server
        // in the order they were added.
        manager.addAllDefaultLocation(new NotificationsManager$InitAllDefaultLocationsHandler(manager, handler));
    }

    /**
     * Initializes the mobile location of the given manager, starting at 0,0.
     */
    static void initMobileLocation(NotificationsManager manager, CompletionHandler handler) {
        StnLocation location = new StnLocation(kMobileLocationName);
        location.setLat(0.0);
        location.setLng(0.0);
        manager.initLocation(location, new NotificationsManager$InitMobileLocationHandler(manager, handler));
    }

    private NotificationsManager() {}

    /**
     * Static method used to access the Notifications Manager object.
     */
    public static NotificationsManager getInstance() {
        // Created lazily without a context. Until initialize runs, calls that touch context or
        // serverApi fail, so only an error is logged here.
        if (instance == null) {
            instance = new NotificationsManager();
        } else if (instance.context == null) {
            Log.e("BSAlerts/NoteMgr", "Attempting to use NotificationsManager without setting context.");
        }
        return instance;
    }

    public void initialize(Context context) {
        if (instance == null) {
            instance = new NotificationsManager();
        }
        // Keeps the application context so that this long-lived object never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
        serverApi = new ServerApi(this.context);
        // Must run after serverApi is created, because loading can set the subscription id and
        // check the language, and both go through serverApi.
        load();
        // Built only once, so calling initialize again does not register these callbacks a second
        // time or reconnect.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this.context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            googleApiClient.connect();
        }
    }

    // GETTERS AND SETTERS
    public Context getContext() {
        return context;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void useFakeDeviceToken() {
        // Lets the flow run without a real GCM registration; the server receives this literal
        // string as the token.
        setDeviceToken("FAKE-GCM-TOKEN");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Keeps the local copy and the serverApi copy in step; set both through here.
     */
    final void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
        serverApi.setSubscriptionId(subscriptionId);
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    /// A check to see if we've got an App Key yet.
    public boolean hasAppKey() {
        return (appKey != null);
    }

    /**
     * Sets the application app key.
     * @param appKey Application app key.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
        serverApi.setAppKey(this.appKey);
    }

    /**
     * Sets the shared secret key.
     * @param sharedSecret The shared secret; must not be null or empty.
     */
    public void setSharedSecret(String sharedSecret) throws BSAlertEmptyValueException, BSAlertNullValueException {
        if (sharedSecret == null) {
            throw new BSAlertNullValueException("Attempting to set shared secret key with a null key");
        } else if (sharedSecret.isEmpty()) {
            throw new BSAlertEmptyValueException("Attempting to set shared secret key with a empty key");
        }
        this.sharedSecret = sharedSecret;
        serverApi.setSharedSecret(this.sharedSecret);
    }

    /**
     * Sets the shared access key.
     * @param sharedAccessKey The shared access key; must not be null or empty.
     */
    public void setSharedAccessKey(String sharedAccessKey) throws BSAlertEmptyValueException, BSAlertNullValueException {
        if (sharedAccessKey == null) {
            throw new BSAlertNullValueException("Attempting to set shared access key with a null key");
        } else if (sharedAccessKey.isEmpty()) {
            throw new BSAlertEmptyValueException("Attempting to set shared access key with a empty key");
        }
        this.sharedAccessKey = sharedAccessKey;
        serverApi.setSharedAccessKey(this.sharedAccessKey);
    }

    /**
     * Sets the shared access key secret.
     * @param sharedKeySecret The shared access key secret; must not be null or empty.
     */
    public void setSharedAccessKeySecret(String sharedKeySecret) throws BSAlertEmptyValueException, BSAlertNullValueException{
        if (sharedKeySecret == null) {
            throw new BSAlertNullValueException("Attempting to set shared access key secret with a null key");
        } else if (sharedKeySecret.isEmpty()) {
            throw new BSAlertEmptyValueException("Attempting to set shared access key secret with a empty key");
        }
        this.sharedAccessKeySecret = sharedKeySecret;
        serverApi.setSharedAccessKeySecret(this.sharedAccessKeySecret);
    }

    public void setGcmProjectNumber(String projectNumber) {
        this.gcmProjectNumber = projectNumber;
        // A null or empty project number is stored but starts no GCM registration.
        if (gcmProjectNumber == null || gcmProjectNumber.length() == 0){
            return;
        }
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        new NotificationsManager$GcmRegistrationTask(this, gcm, this).execute();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void checkIfLanguageHasChanged() {
        if (!loggedIn) {
            return;
        }
        String deviceLanguage = Util.getLanguageCodeFromDevice();
        // A null on either side always sends an update, even when both are null; otherwise it
        // sends only when the codes differ.
        if (deviceLanguage == null || languageCode == null) {
            updateNewLanguageCode(deviceLanguage, new NotificationsManager$LanguageChangeHandler(this, this));
        } else if (!deviceLanguage.equals(languageCode)) {
            updateNewLanguageCode(deviceLanguage, new NotificationsManager$LanguageChangeHandler(this, this));
        }
    }

    // API Access

    /**
     * Updates the access keys on the server.
     */
    public void updateAccessKeys(String key, String keySecret, @NonNull CompletionHandler callback) {
        serverApi.updateAccessKeys(key, keySecret, callback);
    }

    /**
     * Gets location metadata for a given lat/lon.
     * @param lat The latitude for the location.
     * @param lon The longitude for the location.
     */
    public void getLocationMetadataForLatLon(double lat, double lon, @NonNull final LocationMetadataCompletionHandler handler) {
        // The coordinates use Java's default double formatting; for example 38.5 and -97.25 give
        // "latlng=38.5,-97.25".
        String URL = "https://maps.google.com/maps/api/geocode/json?sensor=false&latlng="
                + lat + "," + lon;
        // Geocoding lookup runs in the background
        new NotificationsManager$LocationMetadataTask(this, URL, handler).execute();
    }

    /**
     * Activates the subscriber.
     * @param handler The handler that will let the app know if the activation succeeded.
     */
    public void activate(@NonNull final CompletionHandler handler) {
        serverApi.activateSubscriber(new NotificationsManager$ActivateHandler(this, handler));
    }

    /**
     * Updates the language code on the server.
     * @param languageCode The new language code to use
     * @param handler The handler that will let the app know if the update was successfully or not.
     */
    public void updateNewLanguageCode(String languageCode, @NonNull final CompletionHandler handler) {
        serverApi.updateLanguageCode(languageCode, new NotificationsManager$UpdateLanguageCodeHandler(this, handler, this, languageCode));
    }

    public void deactivate(@NonNull final CompletionHandler handler) {
        serverApi.deactivateSubscriber(new NotificationsManager$DeactivateHandler(this, handler));
    }

    public void checkForLocationServicePermission(Activity activity) {
        // Asks only when neither fine nor coarse permission is granted. The result reaches the
        // activity's permission callback with request code 12.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No Location permissions.
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 12);
        }
    }

    /**
     * Pings the server with the current device's status.
     */
    public void ping() {
        // Both values identify the device to the server, so without them nothing is sent.
        if (subscriptionId == null || deviceToken == null) { // if these aren't defined, we can't do a ping.
            return;
        }
        HashMap<String, Object> postdata = new HashMap<String, Object>();
        postdata.put("delivery_token",deviceToken);
        postdata.put("delivery_type", "GCM");
        postdata.put("status", this.loggedIn ? "active" : "inactive");
        postdata.put("application_appkey",this.appKey);
        if (languageCode != null) {
            postdata.put("language_code", this.languageCode);
        }

        ArrayList<HashMap<String, Object>> paramLocations = new ArrayList<HashMap<String, Object>>();
        for (StnLocation loc : locations.values()) {
            HashMap<String,Object> params = ServerApi.buildLocationParams(loc);
            // Each location is sent with "active" removed and its uuid and subscription list
            // added.
            params.remove("active");
            params.put("location_id",loc.getUuid());
            params.put("subscriptions", getSubscriptionMaps(loc));
            paramLocations.add(params);
        }
        postdata.put("locations", paramLocations);

        serverApi.pingSubscriber(postdata);
    }

    public void addDefaultLocation(String defaultName, double defaultLat, double defaultLon) throws BSAlertRangeException {
        if (defaultLat < -90.0 || defaultLat > 90.0) {
            throw new BSAlertRangeException(-90.0, 90.0, defaultLat);
        } else if (defaultLon < -180.0 || defaultLon > 180.0) {
            throw new BSAlertRangeException(-180.0, 180.0, defaultLon);
        }
        // Only queues the location; nothing is sent until addAllDefaultLocation drains the queue.
        SearchLocationBuilder defSearchLoc = new SearchLocationBuilder(this, (byte) 0);
        defSearchLoc.city = defaultName;
        defSearchLoc.lat = defaultLat;
        defSearchLoc.lon = defaultLon;
        defaultLocations.add(defSearchLoc);
    }

    public void removeAllDefaultLocations() {
        defaultLocations.clear();
    }


    /**
     * Initializes the log in process. This will check if it is already recognized. If not recognized, then the program will activate and register the device.
     */
    public void activeAndRegister(@NonNull final CompletionHandler handler) {
        // A logged-in session succeeds at once with no network call. Otherwise the path depends on
        // what is already stored: with keys and a subscription id it activates, with keys only it
        // registers this token, and with nothing it provisions keys first.
        if (!loggedIn) {
            if (sharedAccessKey != null && getSubscriptionId() != null) {
                this.activate(handler);
            } else if (sharedAccessKey != null) {
                serverApi.registerSubscriber(deviceToken, new NotificationsManager$RegisterHandler(this, handler));
            } else {
                serverApi.provisionAccessKeys(new NotificationsManager$ProvisionKeysHandler(this, handler));
            }
        } else {
            handler.onSuccess();
        }
    }

    public void addAllDefaultLocation(@NonNull final CompletionHandler handler) {
        // Empty queue ends the chain. This is also how the recursion started by the callback
        // stops.
        if ( defaultLocations == null || defaultLocations.size() == 0) {
            handler.onSuccess();
            return;
        }
        SearchLocationBuilder searchLocBuilder = defaultLocations.get(0);
        StnLocation defaultStnLoc = new StnLocation(searchLocBuilder.city);
        defaultStnLoc.setLat(searchLocBuilder.lat);
        defaultStnLoc.setLng(searchLocBuilder.lon);
        defaultStnLoc.setIsDefault(true);
        // The head is removed before the server call, so a failed location is not retried and the
        // rest stay queued.
        defaultLocations.remove(0);
        initLocation(defaultStnLoc, new NotificationsManager$AddNextDefaultLocationHandler(this, handler));
    }

    final void initLocations(ArrayList<StnLocation> locations, @NonNull final CompletionHandler handler) {
        // Works on a copy so the caller's list is never changed. The callback carries the
        // shrinking queue and calls back in with it.
        ArrayList<StnLocation> locationsQueue = new ArrayList<>(locations);
        if (locationsQueue.size() == 0) {
            handler.onSuccess();
            return;
        }
        StnLocation loc = locationsQueue.get(0);
        locationsQueue.remove(0);
        initLocation(loc, new NotificationsManager$InitNextLocationHandler(this, locationsQueue, handler));
    }

    public void enabledCurrentLocation(boolean enable, @NonNull final CompletionHandler handler) {
        // When not logged in, this returns without calling the handler.
        if (!loggedIn) {
            return;
        }
        StnLocation loc =getLocationWithName(kMobileLocationName);
        if (enable && loc == null) {
            StnLocation location = new StnLocation(kMobileLocationName);
            location.setLat(0.0);
            location.setLng(0.0);
            initLocation(location, new NotificationsManager$EnableCurrentLocationHandler(this, handler));
        } else if (enable) {
            // With the default locations layout, the mobile location is only flagged on or off
            // locally and saved, with no server call.
            if (UniversalSettings.defaultLocationsLayout) {
                loc.setIsEnabled(true);
                save();
            }
            handler.onSuccess();
        } else { // Disabling the current location
            if (loc == null) {
                handler.onSuccess();
                return;
            }
            if (UniversalSettings.defaultLocationsLayout) {
                loc.setIsEnabled(false);
                save();
                handler.onSuccess();
            } else {
                // A location with no uuid was never registered with the server. It is dropped from
                // the map without a server call or a save.
                if (loc.getUuid() == null || loc.getUuid().length() == 0) {   // Not initialized, so let's just remove it.
                    locations.remove(loc.getName());
                    handler.onSuccess();
                    return;
                }
                deleteLocation(loc, true, new NotificationsManager$DisableCurrentLocationHandler(this, handler));
            }
        }
    }

    /**
     * Initializes a location with the server. For the mobile location the last known device position is used.
     * @param location The location to initialize
     * @param handler The completion handler to inform the application of the results of the task.
     */
    public void initLocation(@NonNull StnLocation location, @NonNull final CompletionHandler handler) {
        // For the mobile location, the last device fix replaces the passed coordinates. With no
        // fix yet, the 0,0 placeholder set by the callers is sent.
        if (location.getName().equals(kMobileLocationName) && lastLocation != null) {
            // because this is the current location, we can get the lat lon immediately and run with it.
            location.setLat(lastLocation.getLatitude());
            location.setLng(lastLocation.getLongitude());
            try {
                // Enabled only when location permission is granted and at least one provider is on
                // (status 2).
                location.setIsEnabled(getLocationServiceStatus() == 2);
            } catch (Exception e) {
                handler.onFailure(new Exception("Failure to initialize current location with server.", e));
                return;
            }
        }
        final NotificationsManager notificationsManager = NotificationsManager.getInstance();
        serverApi.initializeLocation(location, new NotificationsManager$InitLocationHandler(this, handler, location, notificationsManager));
    }

    /**
     * Sends the updated location to the server.
     * @param location The location to update.
     * @param handler The completion handler to inform the application of the results of the task.
     */
    public void updateLocation(StnLocation location, @NonNull final CompletionHandler handler) {
        serverApi.updateLocation(location, new NotificationsManager$UpdateLocationHandler(this, location, handler));
    }

    /**
     * Retrieves subscriptions for the active location from the server.
     * @param handler The completion handler whether it worked or not
     */
    public void getSubscriptions(@NonNull final CompletionHandler handler) {
        // Fails at once when no location qualifies under getActivateLocation.
        StnLocation activeLocation = getActivateLocation();
        if ( activeLocation == null) {
            handler.onFailure(new Exception("Getting subscriptions for the active location, but no location has been marked active."));
            return;
        }
        serverApi.getSubscriptions(activeLocation, new NotificationsManager$GetSubscriptionsHandler(this, handler, this));
    }

    // Deleting and searching

    public void deleteLocation(StnLocation location, final boolean localDeleteOnly, @NonNull final CompletionHandler handler) {
        // Three cases. Local delete of a disabled location: removed and saved with no server call.
        // Server delete of a disabled location: succeeds with no change. Enabled location: deleted
        // on the server first, then handled in the callback.
        if (localDeleteOnly && !location.isEnabled()) { // not enabled, so just delete locally
            this.locations.remove(location.getName());
            save();
            handler.onSuccess();
            return;
        } else if (!location.isEnabled() && !localDeleteOnly) {
            handler.onSuccess();
            return;
        }
        serverApi.deleteLocation(location, new NotificationsManager$DeleteLocationHandler(this, localDeleteOnly, location, handler));
    }

    /**
     * Searches for locations matching the given text.
     * @param locSearch Examples "Wichita" or "Lawrence, KS"
     * @param handler The completion handler to inform the application of the results of the task.
     */
    public void searchLocations(String locSearch, @NonNull final NotificationsManager$LocationSearchCompletionHandler handler) {
        serverApi.searchLocations(locSearch, new NotificationsManager$SearchLocationsHandler(this, handler));
    }

    /**
     * Retrieves alerts from the server.
     * @param handler The completion handler whether it worked or not
     */
    public void retrieveAlerts(@NonNull final CompletionHandler handler) {
        serverApi.retrieveAlerts(new NotificationsManager$RetrieveAlertsHandler(this, handler));
    }

    /**
     * Retrieves locations from the server.
     * @param handler The completion handler whether it worked or not
     */
    public void retrieveLocations(@NonNull final CompletionHandler handler) {
        serverApi.retrieveLocations(new NotificationsManager$RetrieveLocationsHandler(this, handler));
    }

    /**
     * Updates the subscriptions of the active location.
     * @param handler The completion handler whether it worked or not
     */
    public void updateSubscriptions(CompletionHandler handler) {
        // An empty string, not null, is passed as the language code.
        updateSubscriptions("", handler);
    }

    /**
     * Updates the subscriptions for a location.
     * @param languageCode The language code sent with the update.
     * @param handler The completion handler whether it worked or not
     */
    public void updateSubscriptions(String languageCode, @NonNull final CompletionHandler handler) {
        StnLocation activeLocation = getActivateLocation();
        if (activeLocation != null) {
            // Stores each subscription state of the active location in subscriptionStates, keyed
            // by the same keys as its subscription map.
            for (String type : activeLocation.getSubscriptions().keySet()) {
                AlertType subType = activeLocation.getSubscriptions().get(type);
                boolean subTypeIsSubscribed = subType.isSubscribed();
                subscriptionStates.put(type, subTypeIsSubscribed);
            }
        }

        // With no active location, getSubscriptionMaps returns an empty list, so the call is still
        // made with no subscriptions.
        serverApi.updateSubscriptions(getSubscriptionMaps(getActivateLocation()), locations, languageCode, new SaveAndNotifyCallback(this, handler));

    }

    /**
     * Applies the subscription state of the given alert type to all locations, then updates the server.
     * @param type The alert type whose code and subscription state are applied.
     * @param handler The completion handler whether it worked or not
     */
    public void updateSubscriptions(AlertType type, @NonNull final CompletionHandler handler) {
        Log.d("BSAlerts/NoteMgr", "Updating Subscriptions");
        for(StnLocation location : locations.values()) {
            List<AlertType> subscriptions = new ArrayList<AlertType>();
            // Iterates a copy of the values, so the location's own map is only read here.
            subscriptions.addAll(location.getSubscriptions().values());
            for (AlertType sub : subscriptions) {
                // Matches by alert type code across every location, not by uuid.
                if (sub.getCode().equals(type.getCode())) {
                    sub.setSubscribed(type.isSubscribed());
                }
            }
        }
        updateSubscriptions(handler);
    }

    //returns the maps for this location
    private static ArrayList<HashMap<String,Object>> getSubscriptionMaps(StnLocation location) {
        ArrayList<HashMap<String, Object>> subTypePosts = new ArrayList<HashMap<String, Object>>();
        // A null location or a null subscription map gives an empty list rather than null.
        if (location == null || location.getSubscriptions()== null) {
            return subTypePosts;
        }
        for (AlertType subType: location.getSubscriptions().values()) {
            HashMap<String, Object> mapSub = new HashMap<String, Object>();
            mapSub.put("alert_type_id", subType.getUuid());
            mapSub.put("is_subscribed", subType.isSubscribed()? true: false);
            subTypePosts.add(mapSub);
        }
        return subTypePosts;
    }

    // Save state

    /**
     * Saves state the current state of notification manager. This will save it off to shared preferences.
     */
    public void save() {
        // The preferences file and the "notification_manager" key must match the ones used in
        // load.
        SharedPreferences prefs = this.context.getSharedPreferences("com.sybemex.bsalerts.bsalerts",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new GsonBuilder().
                registerTypeAdapter(NotificationsManager$NotificationManagerData.class, new NotificationsManager$NotificationManagerDataSerializer()).
                setPrettyPrinting().create();
        NotificationsManager$NotificationManagerData data = new NotificationsManager$NotificationManagerData(this);
        String userJson = gson.toJson(data);
        editor.putString("notification_manager", userJson);
        // commit writes synchronously and returns whether it worked; a failure is only logged.
        boolean saved = editor.commit();
        Log.d("BSAlerts", "Save (NotificationManager): " + (saved ? "worked" : "failed"));
    }

    /**
     * Parses the data from the shared preferences back into the notification manager.
     */
    public void load() {
        SharedPreferences prefs = this.context.getSharedPreferences("com.sybemex.bsalerts.bsalerts",
                Context.MODE_PRIVATE);
        // A missing key gives an empty string. Gson returns null for empty input, which leads to
        // the first-run branch below.
        String notificationDataJson = prefs.getString("notification_manager", "");
        NotificationsManager$NotificationManagerData notificationData = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(NotificationsManager$NotificationManagerData.class, new NotificationManagerDataDeserializer(this, this));
            Gson gson = builder.create();
            Type type = new NotificationsManager$NotificationManagerDataTypeToken(this).getType();
            // JsonSyntaxException extends JsonParseException, so it must be caught first. Either
            // failure returns before the language check.
            notificationData = gson.fromJson(notificationDataJson, type);
        } catch (JsonSyntaxException e) {
            Log.d("BSAlerts/NoteMgr", "NotificationManager failed to load. JsonSyntaxException: " + e.getMessage());
            e.printStackTrace();
            return;
        } catch (JsonParseException ex) {
            Log.d("BSAlerts/NoteMgr", "NotificationManager failed to load. JsonParseException: " + ex.getMessage());
            ex.printStackTrace();
            return;
        }
        if (notificationData != null) {
            notificationData.loadManager(this);
        } else {
            Log.d("BSAlerts/NoteMgr", "NotificationManager failed to load. First run?");
        }
        // Runs after loadManager so that the restored login state and language code are in place.
        checkIfLanguageHasChanged();
    }

    /**
     * get a location with the supplied name.
     * @param name The location name.
     * @return The location, or null if none has that name.
     */
    public StnLocation getLocationWithName(String name) {
        // Scans by each location's name instead of using a map lookup; the map is keyed by name
        // elsewhere, for example in deleteLocation.
        for (StnLocation loc : getLocations().values()) {
            if (loc.getName().equals(name)) {
                return loc;
            }
        }
        return null;
    }

    /**
     * Sets the subscription state of an alert type code for all locations and saves.
     * @param code The alert type code.
     * @param enabled Whether the alert type is subscribed.
     */
    public void setAlertTypeEnabled(String code, boolean enabled) {
        for (StnLocation loc: locations.values()) {
            for (AlertType type: loc.getSubscriptions().values()) {
                if (type.getCode().equals(code)) {
                    type.setSubscribed(enabled);
                }
            }
        }
        save();
    }

    /**
     * The first initialized location; with the default locations layout it must also be enabled.
     * @return The active location, or null if there is none.
     */
    public StnLocation getActivateLocation() {
        // HashMap iteration order is unspecified. "First" is whichever qualifying entry the map
        // yields first, and it may change as entries are added.
        for (StnLocation loc: locations.values()) {
            if (loc.getUuid() != null) {
                if (!UniversalSettings.defaultLocationsLayout) { // want to return first initialized location
                    return loc;
                } else if (loc.isEnabled()) { // with a default layout, we must make sure it's enabled
                    return loc;
                }
            }
        }
        return null;
    }

    /**
     * Gets the list of locations other than the mobile location.
     * @return an array of locations that are not registered as the mobile
     */
    public List<StnLocation> getNonMobileLocations() {
        List<StnLocation> nonMobileLocations = new ArrayList<StnLocation>();
        nonMobileLocations.addAll(locations.values());
        // The mobile location is removed from the copy only; the map is not changed.
        StnLocation mobileLocation = getLocationWithName(kMobileLocationName);
        if (mobileLocation != null) {
            nonMobileLocations.remove(mobileLocation);
        }
        return nonMobileLocations;
    }

    public HashMap<String, StnLocation> getLocations() {
        return locations;
    }

    /**
     *
     * @param uuid the uuid of the location
     * @return the location with that uuid, or null if there is none
     */
    public StnLocation locationForUuid(String uuid) {
        for (StnLocation loc : locations.values()) {
            if (loc.getUuid() != null && loc.getUuid().equals(uuid)) {
                return loc;
            }
        }
        return null;
    }

    public int countLocations() {
        return locations.size();
    }

    // Returns 0 without fine or coarse location permission, 1 if both providers are disabled, 2
    // otherwise.
    private int getLocationServiceStatus() throws Exception {
        int status;
        LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            status = 0;
            return status;
        }
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            // Provider check failures are rethrown with the cause kept. Callers handle this as a
            // failure, not as a status.
            gpsEnabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            throw new Exception("Checking permissions resulted in exception." + ex.getMessage(), ex);
        }

        try {
            networkEnabled = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            throw new Exception("Checking permissions resulted in exception." + ex.getMessage(), ex);
        }
        // Permission granted, but both providers are disabled
        if (!gpsEnabled && !networkEnabled) {
            status = 1;
        } else {
            status = 2;
        }
        return status;
    }

    public void toggleAlerts(Boolean enable, @NonNull final CompletionHandler handler) {
        // Enabling while logged out follows the same three paths as activeAndRegister. Enabling
        // while logged in, or disabling while logged out, does nothing and never calls the
        // handler.
        if (enable && !isLoggedIn()) {
            if (sharedAccessKey != null && getSubscriptionId() != null) {
                activate(new NotificationsManager$ToggleAlertsActivateHandler(this, handler));
            } else if (sharedAccessKey != null) {
                serverApi.registerSubscriber(
                        deviceToken, new NotificationsManager$ToggleAlertsRegisterHandler(this, handler));
            } else {
                serverApi.provisionAccessKeys(new NotificationsManager$ToggleAlertsProvisionKeysHandler(this, handler));
            }
        } else if (!enable && isLoggedIn()) {
            deactivate(handler);
            if (UniversalSettings.loggedOutBackClass != null) {
                Intent i = new Intent(getContext(), UniversalSettings.loggedOutBackClass);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
            }
        }
    }

    // interface

    @Override
    public void onLocationChanged(Location location) {
        // Stored even when no mobile location exists yet, so a later initLocation can use this
        // fix.
        lastLocation = location;
        StnLocation loc = locations.get(kMobileLocationName);
        if (loc != null) {
            boolean forced = false;
            // 0,0 is the placeholder that unpositioned mobile locations start with, so the first
            // real fix is always sent.
            if (loc.getLat() == 0.0 && loc.getLng() == 0.0) {
                forced = true;
            }
            double distanceBetween = forced ? 0.0 : Util.distanceBetweenLatLon(loc.getLat(), loc.getLng(), location.getLatitude(), location.getLongitude());
            // Local coordinates always follow the device. The server is told only when the
            // location is forced or has moved at least 500.0 as measured by
            // Util.distanceBetweenLatLon.
            loc.setLat(location.getLatitude());
            loc.setLng(location.getLongitude());
            if (forced || distanceBetween >= 500.0) {
                updateLocation(loc, new NotificationsManager$DeviceLocationUpdateHandler(this));
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        // 5 * 60 * 1000 = 300000 ms. This is a low-power interval, so fixes can arrive less often.
        locationRequest.setInterval(5 * 60 * 1000); // 5 minutes
        try {
            // Updates are requested only if permission and a provider are available at connect
            // time. Otherwise none arrive until the client connects again.
            if (getLocationServiceStatus() == 2) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        } catch (SecurityException se) {
            Log.e("BSAlerts/NoteMgr", "Security exception when connecting to google services for GPS.");
            se.printStackTrace();
        } catch (Exception e) {
            Log.e("BSAlerts/NoteMgr", "Security exception when getting location permission for google services for GPS.");
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("BSAlerts", "Current Location : onConnectionFailed");
    }
}
