/*
 * Represents a saved weather location: an Android Location with an id, a display name, an enabled
 * flag, a list position, and state and country text. Weather requests are forwarded to a
 * per-location BSWeatherModel. A model is built either from a stored JSON object or from
 * coordinates, and toJSON writes it back. Every construction requests a UTC offset to set its time
 * zone. refreshWeatherData issues one request per chosen data kind and brackets each with will/did
 * callbacks to the registered listeners. For the "device" location, reverse geocoding derives a
 * name, state and country, which are then persisted through BSForecastLocationManager.
 */
package com.sybemex.forecastsdk.models;

import android.content.Context;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI$RequestUTCOffsetCallback;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.annotation.NonNull;

import com.bradanor.velocityweather.Core.Alert;
import com.bradanor.velocityweather.Core.Condition;
import com.bradanor.velocityweather.Core.DailyForecast;
import com.bradanor.velocityweather.Core.HourlyForecast;
import com.bradanor.velocityweather.Core.MoonPhase;
import com.bradanor.velocityweather.Core.SunEvents;
import com.bradanor.velocityweather.Core.UTCOffset;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.utils.StateUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BSLocationModel extends Location implements Comparable<BSLocationModel> {

    /**
     * Property names shared by the JSON constructor and toJSON, so both sides must change together
     * to keep stored data readable.
     */
    private static transient String Key_LocationID = "LocationId";
    private static transient String Key_DisplayName = "DisplayName";
    private static transient String Key_Latitude = "Lat";
    private static transient String Key_Longitude = "Lon";
    private static transient String Key_Enabled = "Enabled";
    private static transient String Key_TimeZone = "Timezone";
    private static transient String Key_Position = "Position";
    private static transient String Key_State = "State";
    private static transient String Key_Country = "Country";
    /**
     * Id that marks the device's own location; isCurrentLocation compares against it ignoring
     * case.
     */
    private static transient String Default_LocationID = "device";

    @Expose
    public String locationId;
    @Expose
    public String displayName;
    @Expose
    public Boolean enabled;
    @Expose
    public int position;
    @Expose
    public String state = "";
    @Expose
    public String country = "";

    /**
     * Excluded from Gson's Expose filtering in both directions and not written by toJSON, so it is
     * rebuilt by geocodeTimezone after every load.
     */
    @Expose(serialize = false, deserialize = false)
    public TimeZone timezone = TimeZone.getDefault();

    /**
     * Observers notified in insertion order by the notify methods; addListener keeps entries
     * unique by equals.
     */
    List<BSLocationListener> listeners = new ArrayList<>();

    /**
     * Time of the last reverse geocode that returned an address; geocodeName uses it for its
     * five-minute rate limit.
     */
    private Date lastNameGeocode;
    private BSWeatherModel weather;
    private Context context;

    /**
     * True for the id "device" in any case, which the two-coordinate constructor and the JSON
     * constructor without a LocationId both assign.
     */
    public Boolean isCurrentLocation() {
        return locationId.equalsIgnoreCase(Default_LocationID);
    }

    /**
     * Kinds of weather data refreshWeatherData can request; each maps to one BSWeatherModel
     * refresh call and one will/did listener pair.
     */
    public enum BSWeatherType {
        DAILY_FORECAST,
        HOURLY_FORECAST,
        SUN_EVENTS,
        CURRENT_CONDITIONS,
        TODAYS_FORECAST,
        MOON_PHASE,
        ALERTS,
    }

    /**
     * Rebuilds a model from stored JSON; each absent key falls back to a default instead of
     * failing. No context is stored here, so name geocoding waits until setContext and a later
     * set() call.
     */
    public BSLocationModel(JsonObject map) {
        // Provider starts empty and is replaced only when the id falls back to "device".
        super("");

        JsonElement jlat = map.get(Key_Latitude);
        if (jlat != null)
            setLatitude(jlat.getAsDouble());

        JsonElement jlon = map.get(Key_Longitude);
        if (jlon != null)
            setLongitude(jlon.getAsDouble());

        JsonElement jdisplayname = map.get(Key_DisplayName);
        if (jdisplayname != null)
            this.displayName = jdisplayname.getAsString();
        else
            displayName = null;

        JsonElement jLocationId = map.get(Key_LocationID);
        // A missing id makes this the current location, which also unlocks the "Current Location"
        // default name below.
        if (jLocationId != null)
            this.locationId = jLocationId.getAsString();
        else {
            this.locationId = Default_LocationID;
            this.setProvider(locationId);
        }

        JsonElement jEnabled = map.get(Key_Enabled);
        // Missing Enabled means enabled, and missing Position means 0, so older stored entries all
        // sort together at the front.
        if (jEnabled != null)
            this.enabled = jEnabled.getAsBoolean();
        else
            this.enabled = true;

        JsonElement jPosition = map.get(Key_Position);
        if (jPosition != null)
            this.position = jPosition.getAsInt();
        else
            position = 0;

        JsonElement jState = map.get(Key_State);
        if (jState != null)
            this.state = jState.getAsString();
        else
            this.state = "";

        JsonElement jCountry = map.get(Key_Country);
        if (jCountry != null)
            this.country = jCountry.getAsString();
        else
            this.country = "";

        // Set Display Name
        if (isCurrentLocation() && this.displayName == null)
            this.displayName = "Current Location";

        // Built after the coordinates are read, so a missing Lat or Lon leaves the weather model
        // at 0 for that axis.
        weather = new BSWeatherModel(new LatLng(getLatitude(), getLongitude()));

        geocodeTimezone();
    }

    /**
     * Convenience form for the device location: id "device" with no name, so geocodeName supplies
     * one when a context is given.
     */
    public BSLocationModel(double latitude, double longitude, Context context) {
        this(latitude, longitude, Default_LocationID, null, context);
    }

    public BSLocationModel(double latitude, double longitude, String locationID, String displayName, Context context) {
        this(new LatLng(latitude, longitude), locationID, displayName, context);
    }

    /**
     * Primary coordinate constructor; the provider string is set to the location id.
     */
    public BSLocationModel(LatLng coords, String locationID, String displayName, Context context) {
        super(locationID);
        setLatitude(coords.latitude);
        setLongitude(coords.longitude);

        this.locationId = locationID;
        this.displayName = displayName;
        this.enabled = true;
        this.position = 0;

        weather = new BSWeatherModel(coords);

        // Keeps the application context, which lives as long as the process, rather than the
        // caller's possibly shorter-lived one; a null context disables name geocoding.
        if (context != null)
            this.context = context.getApplicationContext();

        // Time zone is requested first; geocodeName then returns at once unless this is the device
        // location and a context was given.
        geocodeTimezone();
        geocodeName();
    }

    /**
     * Recreates the list if it is null and ignores a listener that is already registered, so each
     * one receives each callback once per pass.
     */
    public void addListener(BSLocationListener toAdd) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(toAdd))
            listeners.add(toAdd);
    }

    public void removeListener(BSLocationListener toRemove) {
        if (listeners == null)
            return;

        listeners.remove(toRemove);
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * These getters delegate to the weather model and return null while it is absent, so callers
     * must handle null before data arrives.
     */
    public List<DailyForecast> getDailyForecasts() {
        return (weather != null) ? weather.getDailyForecasts() : null;
    }

    public List<HourlyForecast> getHourlyForecasts() {
        return (weather != null) ? weather.getHourlyForecasts() : null;
    }

    public List<Alert> getAlerts() {
        return (weather != null) ? weather.getAlerts() : null;
    }

    public SunEvents getSunEvents() {
        return (weather != null) ? weather.getSunEvents() : null;
    }

    public Condition getCondition() {
        return (weather != null) ? weather.getCondition() : null;
    }

    public DailyForecast getTodayForecast() {
        return (weather != null) ? weather.getTodayForecast() : null;
    }

    public MoonPhase getMoonPhase() {
        return (weather != null) ? weather.getMoonPhase() : null;
    }

    /**
     * Notifies listeners on every call, even when the name is unchanged.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        notifyNewName();
    }

    public LatLng getCoordinate() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Writes the same keys the JSON constructor reads; timezone and cached weather are not stored.
     */
    public JsonObject toJSON() {
        JsonObject res = new JsonObject();
        res.addProperty(Key_LocationID, locationId);
        res.addProperty(Key_DisplayName, displayName);
        res.addProperty(Key_Latitude, getLatitude());
        res.addProperty(Key_Longitude, getLongitude());
        res.addProperty(Key_Enabled, enabled);
        res.addProperty(Key_Position, position);
        res.addProperty(Key_State, state);
        res.addProperty(Key_Country, country);
        return res;
    }

    public void refreshWeatherData() {
        refreshWeatherData(false);
    }

    /**
     * Requests all seven kinds in enum order with the given force flag.
     */
    public void refreshWeatherData(Boolean forceRefresh) {
        List<BSWeatherType> types = new ArrayList<>();
        types.add(BSWeatherType.DAILY_FORECAST);
        types.add(BSWeatherType.HOURLY_FORECAST);
        types.add(BSWeatherType.SUN_EVENTS);
        types.add(BSWeatherType.CURRENT_CONDITIONS);
        types.add(BSWeatherType.TODAYS_FORECAST);
        types.add(BSWeatherType.MOON_PHASE);
        types.add(BSWeatherType.ALERTS);
        refreshWeatherData(types, forceRefresh);
    }

    public void refreshWeatherData(final List<BSWeatherType> types, Boolean forceRefresh) {
        // A coordinate exactly equal to 0 is treated as unset: nothing is requested and no
        // listener is notified.
        if (getLatitude() == 0 || getLongitude() == 0)
            return;

        // Each kind fires its will-callback before the request and its did-callback from the
        // completion handler. The Throwable is not checked, so listeners get the did-callback on
        // failure too and must inspect the data themselves.
        for (BSWeatherType type : types) {
            switch (type) {
                case DAILY_FORECAST:
                    notifyWillUpdateDailyForecast();
                    // Only the daily forecast request is given the stored country and state.
                    weather.refreshDailyForecast(this.country, this.state, forceRefresh, new BSWeatherModel.RequestCallback() {
                        @Override
                        public void onComplete(Throwable ex) {
                            notifyDidUpdateDailyForecast();
                        }
                    });
                    break;
                case HOURLY_FORECAST:
                    notifyWillUpdateHourlyForecast();
                    weather.refreshHourlyForecast(forceRefresh, new BSWeatherModel.RequestCallback() {
                        @Override
                        public void onComplete(Throwable ex) {
                            notifyDidUpdateHourlyForecast();
                        }
                    });
                    break;
                case SUN_EVENTS:
                    notifyWillUpdateSunEvents();
                    weather.refreshSunPositions(forceRefresh, new BSWeatherModel.RequestCallback() {
                        @Override
                        public void onComplete(Throwable ex) {
                            notifyDidUpdateSunEvents();
                        }
                    });
                    break;
                case CURRENT_CONDITIONS:
                    notifyWillUpdateCurrentConditions();
                    weather.refreshCurrentWeather(forceRefresh, new BSWeatherModel.RequestCallback() {
                        @Override
                        public void onComplete(Throwable ex) {
                            notifyDidUpdateCurrentConditions();
                        }
                    });
                    break;
                case TODAYS_FORECAST:
                    notifyWillUpdateTodaysForecast();
                    weather.refreshTodaysForecast(forceRefresh, new BSWeatherModel.RequestCallback() {
                        @Override
                        public void onComplete(Throwable ex) {
                            notifyDidUpdateTodaysForecast();
                        }
                    });
                    break;
                case MOON_PHASE:
                    notifyWillUpdateMoonPhase();
                    weather.refreshMoonPhase(forceRefresh, new BSWeatherModel.RequestCallback() {
                        @Override
                        public void onComplete(Throwable ex) {
                            notifyDidUpdateMoonPhase();
                        }
                    });
                    break;
                case ALERTS:
                    notifyWillUpdateAlerts();
                    weather.refreshAlerts(forceRefresh, new BSWeatherModel.RequestCallback() {
                        @Override
                        public void onComplete(Throwable ex) {
                            notifyDidUpdateAlerts();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves the model and its weather coordinates together, so later refreshes query the new
     * point. Only the device location is renamed, subject to geocodeName's rate limit.
     */
    @Override
    public void set(Location coordinate) {
        super.set(coordinate);
        weather.setCoordinate(coordinate.getLatitude(), coordinate.getLongitude());
        if (isCurrentLocation())
            geocodeName();
    }

    /**
     * Every notify method uses this pattern: the loop bound is the size at entry, and the index
     * check avoids an out-of-range get if a callback removes listeners. Listeners added during the
     * pass are not called until the next one.
     */
    private void notifyWillUpdateDailyForecast() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            if (i < listeners.size())
                listeners.get(i).willUpdateDailyForecast();
        }
    }

    private void notifyWillUpdateHourlyForecast() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).willUpdateHourlyForecast();
    }

    private void notifyWillUpdateSunEvents() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).willUpdateSunEvents();
    }

    private void notifyWillUpdateCurrentConditions() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).willUpdateCurrentConditions();
    }

    private void notifyWillUpdateTodaysForecast() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).willUpdateTodayForecast();
    }

    private void notifyWillUpdateMoonPhase() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).willUpdateMoonPhases();
    }

    private void notifyWillUpdateAlerts() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).willUpdateAlerts();
    }

    final void notifyDidUpdateDailyForecast() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).didUpdateDailyForecast();
    }

    final void notifyDidUpdateHourlyForecast() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).didUpdateHourlyForecast();
    }

    final void notifyDidUpdateSunEvents() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).didUpdateSunEvents();
    }

    /**
     * Also fires onWeatherLoaded; notifyDidUpdateAlerts does the same, so a full refresh calls
     * onWeatherLoaded twice per listener.
     */
    final void notifyDidUpdateCurrentConditions() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size()) {
                listeners.get(i).didUpdateCurrentConditions();
                listeners.get(i).onWeatherLoaded(this);
            }
    }

    final void notifyDidUpdateTodaysForecast() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).didUpdateTodayForecast();
    }

    final void notifyDidUpdateMoonPhase() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).didUpdateMoonPhases();
    }

    final void notifyDidUpdateAlerts() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size()) {
                listeners.get(i).didUpdateAlerts();
                listeners.get(i).onWeatherLoaded(this);
            }
    }

    private void notifyNewName() {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
            if (i < listeners.size())
                listeners.get(i).locationNameChanged();
    }

    /**
     * Resets to the device's default zone until a response arrives. An error or null response
     * leaves that default in place and notifies no listener.
     */
    private void geocodeTimezone() {
        this.timezone = TimeZone.getDefault();
        VelocityWeatherAPI.requestUTCOffset(getCoordinate(), new Date(), new VelocityWeatherAPI$RequestUTCOffsetCallback() {
            @Override
            public void onResponse(UTCOffset response, Throwable error) {
                if(response != null){
                    BSLocationModel.this.timezone = response.timeZone;
                    for (BSLocationListener listener : listeners){
                        listener.didUpdateTimezone();
                    }
                }
            }
        });
    }

    /**
     * Runs only for the device location with a stored context. Geocoder.getFromLocation is a
     * blocking lookup, so it runs on the caller's thread.
     */
    private void geocodeName() {
        if (!isCurrentLocation() || context == null)
            return;

        // 300000 ms is five minutes. The stamp is set only after an address is found, so empty
        // results and IOExceptions do not start the wait.
        if (lastNameGeocode != null) {
            // Rate limit this to every 5 minutes
            if (new Date().getTime() - lastNameGeocode.getTime() < 300000)
                return;
        }

        Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());

        try {
            List<Address> addressList = geocoder.getFromLocation(getCoordinate().latitude, getCoordinate().longitude, 1);
            // Only the first of at most one result is used; locality, admin area and country may
            // each be null.
            if (addressList != null && addressList.size() > 0) {
                String city;
                String state;
                String country;

                city = addressList.get(0).getLocality();
                state = addressList.get(0).getAdminArea();
                country = addressList.get(0).getCountryName();
                // The abbreviation comes from StateUtils; a null result moves the name to the
                // city-and-country form.
                String abbrState = new StateUtils().getStateAbbr(state);

                if (!addressList.isEmpty()) {
                    lastNameGeocode = new Date();

                    // The display name prefers "City, ST", then "City, Country", then the city alone,
                    // and otherwise "Current Location".
                    if (city != null && abbrState != null)
                        setDisplayName(city + ", " + abbrState);
                    else if (city != null && country != null)
                        setDisplayName(city + ", " + country);
                    else
                        setDisplayName(city != null ? city : "Current Location");
                    this.state = new StateUtils().getStateAbbr(abbrState);

                    // A null country keeps the previous value rather than clearing it.
                    if (country != null)
                        this.country = country;
                    this.state = abbrState;

                    // Persists through the shared manager after the name, state and country have
                    // been updated.
                    BSForecastLocationManager.getInstance().save();
                }
            } else {
                // An empty result renames the location but sets no timestamp, so the next call
                // geocodes again.
                setDisplayName("Unknown Location");
            }
        } catch (IOException e) {
            // On an I/O failure the name and region stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(@NonNull BSLocationModel o) {

        if (this.position < o.position) {
            return -1;
        }
        if (this.position > o.position) {
            return 1;
        }
        return 0;
    }
}
