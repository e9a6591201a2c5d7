/*
 * Keeps one shared list of forecast locations, including a special "device" entry that follows the
 * phone's position, and stores it as JSON in private SharedPreferences. init stores the context,
 * loads the saved list once, and starts GPS-precision updates, which builds and connects a Play
 * services client. When the client connects, onConnected runs checkLocationPermission, which
 * either asks for location permission or registers this object for fused updates. Each fix then
 * lands in onLocationChanged, which creates or updates the device entry and tells listeners. List
 * and active-location changes save and notify listeners, except while load runs, when the loading
 * flag holds them back.
 */
package com.sybemex.forecastsdk.controllers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.sybemex.forecastsdk.models.BSLocationModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the connection callback, failure listener and location listener for its own client, so
 * all three kinds of callbacks arrive on the one shared instance.
 */
public class BSForecastLocationManager implements GoogleApiClient.ConnectionCallbacks,
                                                  GoogleApiClient.OnConnectionFailedListener,
                                                  LocationListener {

    private static final String          TAG                           = "BaronForecastSDK:LocMgr";
	/**
	 * isDeviceLocationActive and hasLocation compare against this id ignoring case, while
	 * getLocationForId and the add paths compare exactly.
	 */
	public static final  String          DEFAULT_DEVICE_LOCATION_ID    = "device";
	private static final int             MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;
	/**
	 * This request code is sent with every permission request here, and onRequestPermissionsResult
	 * matches on it.
	 */
	private static final int             MY_PERMISSION_ACCESS_FINE_LOCATION   = 12;
	/**
	 * volatile, so the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile BSForecastLocationManager instance                 = null;
    /**
     * Created by the first startLocationUpdates call with a precision other than NONE, then
     * reused; stopLocationUpdates only disconnects it.
     */
    private GoogleApiClient                   locationClient = null;
    /**
     * Built by startLocationUpdates and cleared by stopLocationUpdates; requestLocationUpdates
     * does nothing while it is null.
     */
    private LocationRequest                   locationRequest                         = null;

	// Ensure singleton
    private BSForecastLocationManager() {
	}

	/**
	 * The unlocked test skips the monitor once the instance exists; the locked test stops two
	 * threads that both saw null from building two managers.
	 */
	public static BSForecastLocationManager getInstance() {
        if (instance == null) {
            synchronized (BSForecastLocationManager.class) {
                if (instance == null) {
                    instance = new BSForecastLocationManager();
                }
            }
		}
		return instance;
	}

	public               float               activeScrollY = 0f;
	/**
	 * load assigns a new list object here, so a list returned by getLocations before load is not
	 * the one changed afterwards.
	 */
	private              List<BSLocationModel> locations                    = new ArrayList<>();
	/**
	 * Set only by the first init; a later init with another context is ignored. save, load and the
	 * permission checks all read it.
	 */
	Context            context;
	/**
	 * Stored by save and restored by load; getActiveLocation turns it back into a model by exact
	 * id.
	 */
	private String       activeLocationId;
	/**
	 * Set only by setLocationVisible and never persisted.
	 */
	private String       visibleLocationId;
    /**
     * NONE means no updates are running. startLocationUpdates records the requested value,
     * stopLocationUpdates resets it, and checkLocationPermission returns early while it is NONE.
     */
    private UpdatePrecision currentLocationUpdatePrecision = UpdatePrecision.NONE;
    /**
     * Only affects the interval at NETWORK precision. Nothing in this class assigns it after this
     * line, so the NETWORK interval is 7 seconds.
     */
    private UpdateFrequency currentLocationUpdateFrequency = UpdateFrequency.LOW;
	/**
	 * Set by each fix in onLocationChanged and cleared by stopLocationUpdates. While it is true,
	 * checkLocationPermission returns true without asking or registering again.
	 */
	private boolean      locationTrackingEnabled           = false;

	/**
	 * These are reentry guards. loading holds back saves and listener calls in the activate,
	 * remove and clear paths while load runs. saving stops save from nesting. loaded makes init
	 * load only once.
	 */
	private Boolean       loading         = false;
	private Boolean       saving          = false;
	private Boolean       loaded          = false;
	/**
	 * addLocationChangeListener keeps this list free of duplicates, so no listener hears an event
	 * twice.
	 */
	private final ArrayList<BSForecastLocationManagerListener> locationListeners = new ArrayList<>();

	/**
	 * Only the first call, made while context is null, does anything. The forced GPS start then
	 * builds and connects the client, and updates are registered later from onConnected.
	 */
	public void init(Context inContext) {
		if (context == null) {
			context = inContext;
			Log.d(TAG,"Initializing");
			if (!loaded) {
				load();
			}
            startRequestedLocationUpdates(true);
        }
	}

	/**
	 * Return true if the locationId parameter is the default ID associated with the device's location
	 * If the parameter is null, or is any other value, the function will return false
	 *
	 * @param locationId
	 * @return true if it is the device location
	 */
	public static Boolean isDeviceLocationActive(String locationId) {
		// For example, "Device" matches, while "device1" and null do not.
		return locationId != null && locationId.equalsIgnoreCase(DEFAULT_DEVICE_LOCATION_ID);
	}

	public void addLocationChangeListener(BSForecastLocationManagerListener listener) {
		// contains uses equals, so adding the same listener object a second time changes nothing.
		if (!locationListeners.contains(listener)) {
			locationListeners.add(listener);
		}
	}

    public void removeLocationChangeListener(BSForecastLocationManagerListener listener) {
        locationListeners.remove(listener);
    }

    public Context getContext() {
        return context;

    }
    /**
     * Sets the NETWORK-precision interval: HIGH gives 3 s, MEDIUM 5 s and LOW 7 s.
     */
    enum UpdateFrequency {
        LOW,
        MEDIUM,
        HIGH
    }

    /**
     * The fused provider calls this for each fix once updates are registered. The first fix
     * creates the device entry through addLocation, which puts it at index 0, saves it and
     * announces it. Every fix then copies the position into that entry and sends
     * currentLocationGeocoded.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Set before anything else, so any later checkLocationPermission call returns true at
            // once instead of re-requesting.
            locationTrackingEnabled = true;
            BSLocationModel currentLocation = getCurrentLocation();
            if (currentLocation == null) {
                currentLocation = new BSLocationModel(location.getLatitude(),
                                                             location.getLongitude(),
                                                             DEFAULT_DEVICE_LOCATION_ID,
                                                             DEFAULT_DEVICE_LOCATION_ID,
                                                             context);
                addLocation(currentLocation);
            }
            currentLocation.set(location);
            Log.i(TAG, String.format("Loc: %1$.06f %2$.06f", location.getLatitude(), location.getLongitude()));
            notifyDeviceLocationListeners();

            // This only fills an empty active id. It is neither saved here nor announced through
            // activeLocationChanged.
            if (activeLocationId == null) {
                activeLocationId = currentLocation.locationId;
            }
        }

    }

    /**
     * Sends the device entry to each listener through currentLocationGeocoded; if there is no
     * device entry, nothing is sent.
     */
    private void notifyDeviceLocationListeners() {
        BSLocationModel currentLocation = getCurrentLocation();
        if (currentLocation != null) {
            // The list is copied once, so a listener added or removed during a callback takes
            // effect from the next event and no other listener is skipped.
            List<BSForecastLocationManagerListener> snapshot = new ArrayList<>(locationListeners);
            for (BSForecastLocationManagerListener listener : snapshot) {
                listener.currentLocationGeocoded(currentLocation);
            }
        }
    }

    /**
     * Only logged. The client stays unconnected, so no updates are requested until a later
     * startLocationUpdates calls connect again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG,"Google API Connection failed!");
    }

    /**
     * connect finishes asynchronously, so on a fresh client the permission check and the request
     * for updates happen here, not in startLocationUpdates.
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        Log.i(TAG, "Google API - Location client connected");
        checkLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG,"Location Client connection suspended. ");
    }

    /**
     * NONE means stopped. NETWORK uses low-power priority at the frequency interval. GPS uses
     * high-accuracy priority every second.
     */
    public enum UpdatePrecision {
        NONE,
        NETWORK,
        GPS
    }

    public void startRequestedLocationUpdates(Boolean inBackground) {
        // The one-argument form always asks for GPS precision.
        startRequestedLocationUpdates(inBackground, UpdatePrecision.GPS);
    }

    /**
     * Restarts when forced or when the precision changes; otherwise it does nothing. For example,
     * running at GPS, a call with (false, GPS) is a no-op and (false, NETWORK) stops and restarts.
     * Restarting disconnects the client and connects it again, so registration waits for
     * onConnected.
     */
    public void startRequestedLocationUpdates(Boolean inBackground, UpdatePrecision requestedPrecision) {
        if (inBackground || (requestedPrecision != currentLocationUpdatePrecision)) {
            stopLocationUpdates();
            startLocationUpdates(context, requestedPrecision);
        }
    }

    public void stopLocationUpdates() {
        // Acts only while updates are running, so calling it twice is harmless.
        if (currentLocationUpdatePrecision != UpdatePrecision.NONE) {
            if ((locationClient != null) && locationClient.isConnected()) {
                locationClient.disconnect();
            }
            locationRequest = null;
            // Going back to NONE lets the next start pass the precision-change test in
            // startRequestedLocationUpdates.
            currentLocationUpdatePrecision = UpdatePrecision.NONE;
            Log.i(TAG,"Stopping location updates");
            // Cleared so that the next connect goes through the permission check and registers
            // updates, instead of returning early.
            locationTrackingEnabled = false;
        }
    }

    /**
     * Does nothing for NONE. For example, GPS gives high accuracy and a 1000 ms interval, while
     * NETWORK at LOW frequency gives low power and 7000 ms. The fastest interval is 1000 ms in
     * every case.
     */
    private void startLocationUpdates(@NonNull Context inContext, UpdatePrecision requestedPrecision ) {
        if (requestedPrecision != UpdatePrecision.NONE) {
            int priority = LocationRequest.PRIORITY_LOW_POWER;
            int intervalInSeconds = 7; // Default low interval
            if (requestedPrecision == UpdatePrecision.GPS) {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                intervalInSeconds = 1;
            }
            else {
                if (currentLocationUpdateFrequency == UpdateFrequency.HIGH) {
                    intervalInSeconds = 3;
                }
                else if (currentLocationUpdateFrequency == UpdateFrequency.MEDIUM) {
                    intervalInSeconds = 5;
                }
            }
            // A new client, or one that is neither connected nor connecting, is told to connect. A
            // client already connecting is left alone and will reach onConnected.
            if (locationClient == null) {
                locationClient = new GoogleApiClient.Builder(inContext)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
                locationClient.connect();
            }
            else if (! locationClient.isConnected() && ! locationClient.isConnecting()) {
                locationClient.connect();
            }
            locationRequest  = LocationRequest.create();
            locationRequest.setPriority(priority);
            locationRequest.setInterval(intervalInSeconds * 1000);
            locationRequest.setFastestInterval(1 * 1000);
            Log.i(TAG,"Attempting to start location updates");
            requestLocationUpdates();
            // Recorded after the request call; onConnected reads this value through
            // checkLocationPermission, which returns early while it is still NONE.
            currentLocationUpdatePrecision = requestedPrecision;
        }
    }

    /**
     * Needs a connected client and a built request, then leaves the permission test and the
     * registration itself to checkLocationPermission.
     */
    public void requestLocationUpdates() {
        if ((locationClient != null) && locationClient.isConnected() && (locationRequest != null)) {
            Log.i(TAG, String.format("Requesting location updates: %s precision, %d minutes",
                    (locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) ? "high" : "low",
                    (int)(locationRequest.getInterval() / (60 * 1000))));
            checkLocationPermission();
        }
    }

    /**
     * Steps are taken in order. While updates are stopped or the client is not connected, it does
     * nothing. It returns true at once if tracking is already on, and asks for permission if
     * neither fine nor coarse access is granted. Otherwise it registers this object and returns
     * true. Asking returns false, and a grant comes back through onRequestPermissionsResult. The
     * request branches cast context to Activity.
     */
    public boolean checkLocationPermission() {
        boolean canUpdate = false;
        if (currentLocationUpdatePrecision == UpdatePrecision.NONE) {

        } else if (locationClient == null || ! locationClient.isConnected()) {

        } else if (locationTrackingEnabled) {
            canUpdate = true;
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // If the user has declined before, a dialog explains the need first, and its OK button
            // makes the same fine-location request.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(context)
                        .setTitle("Locations Permission Needed")
                        .setMessage("Location permission is required to obtain your current location and obtain the weather for this location.")
                        .setPositiveButton("ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ActivityCompat.requestPermissions((Activity) context,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                MY_PERMISSION_ACCESS_FINE_LOCATION);
                                    }
                                })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSION_ACCESS_FINE_LOCATION);
            }
        } else {
            // Either a fine or a coarse grant reaches this branch and requests updates.
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, (LocationListener)this);
                canUpdate = true;
            }
        }
        return canUpdate;
    }

    /**
     * This class is not an Activity, so the host has to pass permission results in. Only the
     * fine-location code is handled. A grant is checked again before registering with the existing
     * client and request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, (LocationListener) this);
                    }
                }
            }
            break;
        }
    }

	// Getters and Setters


    public void setLocationTrackingEnabled(boolean newValue) {
        // Passing true restarts at GPS precision only when the current precision differs; passing
        // false stops updates.
        if (newValue) {
            startRequestedLocationUpdates(false);
        } else {
            stopLocationUpdates();
        }
    }

    public boolean isLocationProviderEnabled() {
        BSLocationModel currentLocation = getCurrentLocation();
        // True only when the client is connected and a device entry exists.
        return ((locationClient != null)  && locationClient.isConnected()) && (currentLocation != null);
    }


	public BSLocationModel getCurrentLocation() {
		// Uses an exact, case-sensitive lookup of the "device" id.
		return getLocationForId(DEFAULT_DEVICE_LOCATION_ID);
	}

	public String getCurrentLocationDisplayName() {
		BSLocationModel currentLocation = getCurrentLocation();
		// Falls back to the fixed label when the device entry is missing or unnamed, or the client
		// is not connected.
		if (currentLocation != null && currentLocation.displayName != null && isLocationProviderEnabled()) {
			return currentLocation.displayName;
		}
		else {
			return "Current Location";
		}
	}

	public BSLocationModel getActiveLocation() {
		// Returns null when no id is active or when no entry has exactly that id.
		return activeLocationId == null ? null : getLocationForId(activeLocationId);
	}

	public void makeLocationActive(BSLocationModel locationToActivate) {
		// The device entry is routed through makeDeviceLocationActive and other entries by their
		// own id, so both end in makeLocationActiveWithID.
		if (locationToActivate != null) {
			// The device entry is activated through makeDeviceLocationActive; others by their id.
			if (isDeviceLocationActive(locationToActivate.locationId)) {
				makeDeviceLocationActive();
			} else {
				makeLocationActiveWithID(locationToActivate.locationId);
			}
		}
	}

	/**
	 * Ignores null ids and ids with no exact match. While load runs, the id is set but not saved
	 * or announced. Otherwise the change is saved and each listener gets activeLocationChanged,
	 * even when the id was already active.
	 */
	public void makeLocationActiveWithID(String inActiveLocationId) {
		if (inActiveLocationId != null) {
			// Make sure location with this ID is present in list
			BSLocationModel locationToActivate = getLocationForId(inActiveLocationId);

			if (locationToActivate != null) {
				activeLocationId = inActiveLocationId;
				if (loading == false) {
					save();
					for (BSForecastLocationManagerListener listener : locationListeners) {
						listener.activeLocationChanged(locationToActivate);
					}
				}
			}
		}
	}

	public void makeDeviceLocationActive() {
		this.makeLocationActiveWithID(BSForecastLocationManager.DEFAULT_DEVICE_LOCATION_ID);
	}

	public BSLocationModel getVisibleLocation() {
		return visibleLocationId == null ? null : getLocationForId(visibleLocationId);
	}

	public void setLocationVisible(BSLocationModel locationToSetVisible) {
		if (locationToSetVisible != null) {
			// A null argument leaves the previous visible id in place.
			visibleLocationId = locationToSetVisible.locationId;
		}
	}

	public void clearActiveLocation() {
		// Changes memory only; the stored active id changes at the next save.
		activeLocationId = null;
	}

	public int countLocations() {
		return locations.size();
	}

	public int countEnabledLocations() {
		int                     locationCount = 0;
		for (BSLocationModel location : locations) {
			if (location.enabled) { locationCount++; }
		}
		return locationCount;
	}

	// Location Array Management
	private void notifyListenersOfAddLocation(BSLocationModel location) {
        // Each listener gets locationAdded and then locationListUpdated before the next listener
        // is called. The copy keeps the loop valid if a listener changes the listener list.
        for (BSForecastLocationManagerListener listener : new ArrayList<>(locationListeners)) {
			listener.locationAdded(location);
			listener.locationListUpdated(this);
		}
	}

    private void notifyListenersOfDeleteLocation(String locationId) {
        // Walks by index up to the starting count and checks the current size each step, so a
        // listener removed during a call shortens the walk without an index error.
        int nListeners = locationListeners.size();
        for (int i = 0; i < nListeners; i++) {
            boolean maybeRemoved = i < locationListeners.size();
            if (maybeRemoved) {
                locationListeners.get(i).locationDeleted(locationId);
                locationListeners.get(i).locationListUpdated(this);
            }
        }
    }

	/**
	 * Ids already present, compared ignoring case, are ignored. position starts as the old list
	 * size. A device entry instead goes to index 0 with position 0, and positions already stored
	 * stay as they are. The first entry in an empty list becomes active. For example, with two
	 * cities a new city gets position 2.
	 */
	public void addLocation(BSLocationModel locationToAdd) {
		// locationToAdd and its id must be non-null, since the id is read here.
		if (!hasLocation(locationToAdd.locationId)) {
			locationToAdd.position = locations.size();
			if (locationToAdd.locationId.compareTo(DEFAULT_DEVICE_LOCATION_ID) == 0) {
				locations.add(0, locationToAdd);
				locationToAdd.position = 0;
			} else {
				locations.add(locationToAdd);
			}
			if (locations.size() == 1) {
				activeLocationId = locationToAdd.locationId;
			}
			save();

			notifyListenersOfAddLocation(locationToAdd);
		}
	}

	/**
	 * Runs the same steps as addLocation(BSLocationModel) but builds and returns the model. For an
	 * id already present, it returns the stored entry and ignores the given coordinates and name.
	 */
	public BSLocationModel addLocation(Double latitude, Double longitude, @NonNull String locationId, String displayName) {
		BSLocationModel newLocation;
		if (! hasLocation(locationId)) {
			newLocation = new BSLocationModel(latitude, longitude, locationId, displayName, context);
			newLocation.position = locations.size();
			if (newLocation.locationId.compareTo(DEFAULT_DEVICE_LOCATION_ID) == 0) {
				locations.add(0,newLocation);
				newLocation.position = 0;
			}
			else {
				locations.add(newLocation);
			}
			if (locations.size() == 1) {
				activeLocationId = locationId;
			}
			save();
			notifyListenersOfAddLocation(newLocation);
		}
		else {
			// hasLocation ignores case, so the stored entry is found by the same case-insensitive
			// match.
			newLocation = locations.get(getLocationIndex(locationId));
		}
		return newLocation;
	}

	/**
	 * Works like the Double overload, but takes a LatLng and tests the device id with exact
	 * equals.
	 */
	public BSLocationModel addLocation(LatLng coordinate, @NonNull String locationId, String displayName) {
		BSLocationModel newLocation;
		if (! hasLocation(locationId)) {
			newLocation = new BSLocationModel(coordinate, locationId, displayName, context);
			newLocation.position = locations.size();
			if (DEFAULT_DEVICE_LOCATION_ID.equals(newLocation.locationId)) {
				locations.add(0,newLocation);
				newLocation.position = 0;
			}
			else {
				locations.add(newLocation);
			}
			if (locations.size() == 1) {
				activeLocationId = locationId;
			}
			save();
			notifyListenersOfAddLocation(newLocation);
		}
		else {
			newLocation = locations.get(getLocationIndex(locationId));
		}
		return newLocation;
	}

	/**
	 * Like the overload above, but the new entry gets an empty display name.
	 */
	public BSLocationModel addLocation(LatLng coordinate, String locationId) {
		BSLocationModel newLocation;
		if (! hasLocation(locationId)) {
			newLocation = new BSLocationModel(coordinate, locationId, "", context);
			newLocation.position = locations.size();
			if (DEFAULT_DEVICE_LOCATION_ID.equals(newLocation.locationId)) {
				locations.add(0,newLocation);
				newLocation.position = 0;
			}
			else {
				locations.add(newLocation);
			}
			if (locations.size() == 1) {
				activeLocationId = locationId;
			}
			save();
			notifyListenersOfAddLocation(newLocation);
		}
		else {
			newLocation = locations.get(getLocationIndex(locationId));
		}
		return newLocation;
	}

	/**
	 * Matching ignores case, so "Paris" and "paris" count as the same location.
	 */
	public Boolean hasLocation(@NonNull String locationId) {
		for (BSLocationModel location : locations) {
			if (location.locationId.equalsIgnoreCase(locationId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks the entry up ignoring case. After removal, positions are renumbered to match list
	 * order, so removing A from [device, A, B] leaves B at position 1. Listeners get only
	 * locationDeleted, and only when load is not running.
	 */
	public void removeLocation(String locationId) {
		if (locationId != null) {
			int index = getLocationIndex(locationId);
			if (index != -1) {
				locations.remove(index);

				// Update positions
				for (int i = 0; i < locations.size(); i++) {
					locations.get(i).position = i;
				}

				// makeDeviceLocationActive saves when the device entry is present; otherwise the
				// active id is cleared and saved here.
				if (locationId.equalsIgnoreCase(activeLocationId)) {
					activeLocationId = null;
					// When a device entry exists, this sets it active, saves and announces it.
					// Otherwise activeLocationId stays null and is saved below.
					makeDeviceLocationActive();
					if (activeLocationId == null && loading == false) {
						save();
					}
				}
				else {
					if (loading == false) {
						save();
					}
				}

				if (loading == false) {
					for (BSForecastLocationManagerListener listener : locationListeners) {
						listener.locationDeleted(locationId);
					}

				}
			}
		}
	}

	/**
	 * Both ids must match entries exactly, because getLocationForId returns null otherwise. The
	 * two position values are swapped, the list is re-sorted by the models' natural order, and the
	 * result is saved without notifying listeners.
	 */
	public void swapLocations(@NonNull String swap1, @NonNull String swap2) {
		BSLocationModel l1 = getLocationForId(swap1);
		BSLocationModel l2 = getLocationForId(swap2);

		int tempPos = l1.position;
		l1.position = l2.position;
		l2.position = tempPos;

		Collections.sort(locations);
        save();
	}

	/**
	 * This also removes the device entry, so makeDeviceLocationActive finds nothing and the active
	 * id stays null. While loading, only the list is emptied. Listeners then get locationDeleted
	 * with a null id.
	 */
	public void clearLocations() {
		locations.clear();
		if (loading == false) {
			activeLocationId = null;
			save();
			makeDeviceLocationActive();
			for (BSForecastLocationManagerListener listener : locationListeners) {
				listener.locationDeleted(null);
			}
		}
	}

	public List<BSLocationModel> getLocations() {
		// Returns the live list, so changes made through it skip saving and listener calls.
		return locations;
	}

	public List<BSLocationModel> getLocations(Boolean enabledOnly) {
		List<BSLocationModel> returnedLocations =null;
		// Passing true builds a new filtered list; passing false returns the live list.
		if (enabledOnly == true) {
			returnedLocations = new ArrayList<>();
			for (BSLocationModel location : locations) {
				if (location.enabled) {
					returnedLocations.add(location);
				}
			}
		} else {
			returnedLocations = getLocations();
		}
		return returnedLocations;
	}

	public BSLocationModel getLocationForId(@NonNull String locationId) {
		for (BSLocationModel location : locations) {
			// This is an exact, case-sensitive match, unlike hasLocation and getLocationIndex. It
			// returns null when nothing matches.
			if (location.locationId.compareTo(locationId) == 0) {
				return location;
			}
		}
		return null;
	}

	public List<String> getLocationIds() {
		List<String> locationIds = new ArrayList<>();
		for (BSLocationModel location : locations) { locationIds.add(location.locationId); }
		return locationIds;
	}

	public List<String> getLocationIds(Boolean enabledOnly) {
		List<String> returnLocationIds = null;

		// Passing true collects only enabled ids; passing false returns every id in list order.
		if (enabledOnly == true) {
			returnLocationIds = new ArrayList<>();
			for (BSLocationModel location : locations) {
				if (location.enabled) {
					returnLocationIds.add(location.locationId);
				}
			}
		} else {
			returnLocationIds = getLocationIds();
		}
		return returnLocationIds;
	}

	public void enableLocation(BSLocationModel locationToEnable) {
		// Acts only when the flag actually changes, saving before notifying. Enabling the device
		// entry forces GPS updates to restart.
		if (locationToEnable != null && locationToEnable.enabled != true) {
			locationToEnable.enabled = true;
			this.save();
			for (BSForecastLocationManagerListener listener : locationListeners) {
				listener.locationEnabled(locationToEnable);
			}

			if (locationToEnable.locationId.equalsIgnoreCase(BSForecastLocationManager.DEFAULT_DEVICE_LOCATION_ID)) {
                startRequestedLocationUpdates(true);
			}
		}
	}

	public void disableLocation(BSLocationModel locationToDisable) {
		// Mirrors enableLocation. Disabling the device entry stops location updates.
		if (locationToDisable != null && locationToDisable.enabled == true) {
			locationToDisable.enabled = false;
			this.save();
			for (BSForecastLocationManagerListener listener : locationListeners) {
				listener.locationDisabled(locationToDisable);
			}
			if (locationToDisable.locationId.equalsIgnoreCase(BSForecastLocationManager.DEFAULT_DEVICE_LOCATION_ID)) {
                stopLocationUpdates();
			}
		}
	}

	// Private
	private int getLocationIndex(String locationId) {
		// Matches ignoring case and returns -1 when nothing matches. The add paths call it only
		// after hasLocation has matched, so they never get -1.
		for (int i = 0; i < locations.size(); i ++) {
			if (locations.get(i).locationId.equalsIgnoreCase(locationId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Outer record stored under the "locations" key. The location array is kept as a JSON string
	 * inside it, so the stored value is JSON holding an encoded string.
	 */
	static class SaveDataObject implements Serializable {
		public String activeLocation;
		public String locations;
		public String version;
	}
	/**
	 * Each model is written through its own toJSON, the array string is wrapped in SaveDataObject,
	 * and the result is committed to the private preferences file. The saving flag stops a nested
	 * save. Any exception is printed and that save is dropped, and the flag is reset afterwards.
	 */
	public void save(){
		if (!saving) {
			saving = true;
			try {
				Log.d("SAVING", "Starting Save");

				final String version = "1.0";
				JsonSerializer<BSLocationModel> locationSerializer = new JsonSerializer<BSLocationModel>() {
					@Override
					public JsonElement serialize(BSLocationModel location, Type type, JsonSerializationContext
							jsonSerializationContext) {

						JsonObject jsonObject;
						jsonObject = location.toJSON();
						return jsonObject;
					}
				};

				Log.d("SAVING", "Writer ready");
				GsonBuilder gsonBuilder = new GsonBuilder();
				// With null serialization, an empty active id is written as null instead of being
				// left out.
				gsonBuilder.serializeNulls();

				Type locationsArrayListType = new TypeToken<List<BSLocationModel>>() {}.getType();
				gsonBuilder.registerTypeAdapter(BSLocationModel.class, locationSerializer);
				Gson locationsGson = gsonBuilder.create();
				Log.d("SAVING", "Getting locations");

				Log.d("SAVING", "Serializing ");
				String serializedLocations = locationsGson.toJson(this.locations, locationsArrayListType);
				Log.d("SAVING", "Serializing complete - " + serializedLocations);

				// Create state object using serialized location array
				SaveDataObject saveDataObj = new SaveDataObject();
				saveDataObj.version = version;
				saveDataObj.activeLocation = activeLocationId;
				saveDataObj.locations = serializedLocations;

				Log.d("SAVING", "serialized locs  " + serializedLocations);
				String serializedState = locationsGson.toJson(
						saveDataObj,
						new TypeToken<SaveDataObject>() {
						}.getType());
				SharedPreferences prefs = context.getSharedPreferences("BaronFavLocations", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString("locations", serializedState);
				// commit writes at once and returns a success flag, which is not checked here.
				prefsEditor.commit();

				Log.d("SAVING", "save complete  ");
				Log.d("SAVING", "Done saving");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			saving = false;
		}
	}

	/**
	 * Reads the key that save writes. If nothing is stored, the list is left as it is. Otherwise
	 * it restores the active id, rebuilds each model from its JSON object with the context set,
	 * and sorts. Errors are logged, and a failure after the clear leaves the list empty. loaded is
	 * set either way.
	 */
	public void load(){

		if (loading == false) {
			loading = true;
			try {
				Log.d("LOADING", "Begin Loading");
				SharedPreferences prefs = context.getSharedPreferences("BaronFavLocations", Context.MODE_PRIVATE);
				String serializedLocations = prefs.getString("locations", null);

				if (serializedLocations != null) {
					JsonDeserializer<BSLocationModel> locationDeserializer = new JsonDeserializer<BSLocationModel>() {
						@Override
						public BSLocationModel deserialize(JsonElement inJson, Type type, JsonDeserializationContext
								jsonDeserializationContext) {
							JsonObject jsonObject = inJson.getAsJsonObject();
							BSLocationModel location = new BSLocationModel(jsonObject);
							location.setContext(getContext());
							return location;
						}
					};

					GsonBuilder gsonBuilder = new GsonBuilder();
					// Register the custom location deserializer
					gsonBuilder.registerTypeAdapter(BSLocationModel.class, locationDeserializer);
					// Create new GSON instance with state configuration
					Gson gson = gsonBuilder.create();
					// Decoding runs in two passes that mirror save: first the wrapper, then the
					// locations string held inside it.
					SaveDataObject obj = gson.fromJson(serializedLocations, SaveDataObject.class);

					activeLocationId = obj.activeLocation;
					locations.clear();

					Type locationsArrayListType = new TypeToken<List<BSLocationModel>>() {
					}.getType();
					this.locations = gson.fromJson(obj.locations, locationsArrayListType);

					// Restores list order by the models' natural ordering, the same order that
					// swapLocations relies on.
					Collections.sort(locations);
					Log.d("LOADING", "Done Loading - " + locations.size());
				}
			}
			catch (Exception ex) {
				Log.d("LOADING EXCEPTION","Done Loading - "+ ex.toString());
			}
			loaded = true;
			loading = false;
		}

	}

	public void alertTapped(BSLocationModel location) {
		// Forwards a tapped alert for a location to every registered listener.
		for (BSForecastLocationManagerListener listener : locationListeners) {
			listener.alertTappedForLocation(location);
		}
	}
}
