/*
 * Runs a weather map screen as an abstract support-library Fragment. It loads a product table,
 * shows the chosen primary tile product with an optional secondary product, and keeps pins for
 * saved, device, alerted and tapped locations in step with the forecast location manager. The
 * lifecycle ties it together: onCreate gathers shared services and preferences, init builds the
 * map and leaves pin and product setup to the map-ready callback, onResume re-registers listeners
 * and refreshes state, and onPause saves the camera and info-window state. Pins are held in two
 * maps, pinMap by location id and pinMarkerIndex by marker, and updateMarker keeps the two paired
 * whenever it recreates a marker. Subclasses supply the views and marker styling through the
 * abstract methods at the end.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.dialogs.LocationConditionsDialog;
import com.bradanor.mobilemet.fragments.WeatherMapFragment;
import com.bradanor.mobilemet.listeners.MetarPinsLayerListener;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.bradanor.mobilemet.utils.weather.WeatherDataFetcher;
import com.bradanor.mobilemet.views.map.MetarPinsLayer;
import com.bradanor.mobilemet.views.map.MetarPinsLayerOptions;
import com.bradanor.velocityweather.Core.Alert;
import com.bradanor.velocityweather.Core.ProductInstance;
import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Map.WeatherMap;
import com.bradanor.velocityweather.Map.WeatherMapExt;
import com.bradanor.velocityweather.Utilities.Placemark;
import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.forecastsdk.Activities.BSForecastLocationsActivity;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Map and pin events arrive through the three interfaces. Marker clicks, info-window clicks, taps
 * and long presses come from the pins layer and are passed on to the handle* methods below.
 */
public abstract class TiledProductsActivityBase extends Fragment
		implements MetarPinsLayerListener,
		WeatherMap.OnWeatherMapDelegate, WeatherMap.OnWeatherMapLegendsViewListener {

	/**
	 * All but WATCHES_AND_WARNINGS and POLYGON_ALERTS are cases in selectProduct's switch, where a
	 * matching secondary product code turns on a built-in map product.
	 */
	public static final String SPAGHETTI_PLOTS = "spaghetti_plots";
	public static final String ADVANCED_SENSORS = "sensor_advanced";
	public static final String BASIC_SENSORS = "sensor_basic";
	public static final String HURRICANE_HUNTER = "hurricane_hunter";
	public static final String BARON_STORM_VECTORS = "baron_storm_vectors";
	public static final String NWS_STORM_VECTORS = "nws_storm_vectors";
	public static final String LIGHTNING_STRIKES = "lightning_strikes";
	public static final String NHC_TRACK = "nhc_track";
	public static final String WATCHES_AND_WARNINGS = "alert-all";
	public static final String POLYGON_ALERTS = "alert-poly";
	public static final String BUOYS = "buoys";
	public static final String EARTHQUAKES = "earthquakes";

	/**
	 * These are pin ids in pinMap. Temporary pins are recognized with
	 * contains(TEMPORARY_LOCATION_ID), so suffixed ids such as tempDevice1 and tempDevice0 from
	 * updateTemporaryMarkers also count as temporary.
	 */
	protected static final String TEMPORARY_LOCATION_ID = "tempDevice";
	protected static final String DEVICE_LOCATION_ID = "device";

	/**
	 * When true, onPause stores the camera target and zoom in shared preferences and
	 * restoreCameraPosition reads them back.
	 */
	protected static final boolean SAVE_VIEW = true;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	protected static final int MAP_LAYER_SELECTION_REQUEST = 101;
	protected static final int PLACES_CHOOSER_REQUEST = 102;

	protected static final String TAG = "BaronWx:Map";


	protected WeatherMapFragment mapFragment;

	/**
	 * Set in init and cleared in onDestroy; most methods return early while it is null.
	 */
	protected WeatherMapExt map;
	protected View topView;

	protected BaronWebConnector webApi = null;
	protected WeatherDataFetcher weatherDataFetcher;
	protected WeatherDataFetcher.UpdateListener weatherDataUpdateListener;
	protected SybeMexApplication app;
	protected BSForecastLocationManager locMgr;
	protected MyPrefsDatabase prefsdb;
	protected ScheduledThreadPoolExecutor executor;
	protected SharedPreferences sharedPrefs;
	protected Geocoder geocoder;
	protected Util.UnitsConversion unitsConversion;

	protected boolean destroyed = false;

	/**
	 * Set by the map-ready callback in init and reset in onDestroy. Camera animation, alert
	 * markers and marker rebuilding wait for it.
	 */
	boolean mapReady = false;

	/**
	 * Pins keyed by location id. Selection, focus and weather callbacks all look pins up here.
	 */
	protected HashMap<String, TiledProductsActivityBase$PlacePin> pinMap = new HashMap<>();
	/**
	 * Reverse index from a live Marker to its pin, used to resolve clicks. updateMarker drops the
	 * old marker's entry and adds the new one, so the index only holds markers currently on the
	 * layer.
	 */
	public final HashMap<Marker, TiledProductsActivityBase$PlacePin> pinMarkerIndex = new HashMap<>();
	protected MetarPinsLayer pinsLayer;
	/**
	 * Marker of the most recent temporary pin. handleMapClick tests it to decide whether a tap
	 * clears it or drops a new one.
	 */
	protected Marker temporaryMarker;

	protected boolean lapseActive;

	protected boolean showLegend = true;

	/**
	 * Calendars reused for time zone work. localCalendar follows the fetcher's zone in
	 * checkTimeZone, and cachedCalendar follows the pin shown in showLocationConditionsDialog. The
	 * String fields hold the zone id each calendar is set to, or null for the device default.
	 */
	protected final GregorianCalendar localCalendar = new GregorianCalendar();
	protected final GregorianCalendar cachedCalendar = new GregorianCalendar();
	protected String localTimeZone = null;
	protected String cachedTimeZone = null;

	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that constructs the
	 * fragment.
	 */
	protected final Handler handler;

	/**
	 * Indices into displayProductsTable of the products now on the map; -1 means none has been
	 * shown yet.
	 */
	protected int displayedOverlay = -1;
	protected int displayedSevere = -1;

	/**
	 * Map padding in pixels. updateMapPadding does nothing while mapPaddingBottom is still 0, so a
	 * subclass has to set these values first.
	 */
	protected int mapPaddingTop;
	protected int mapPaddingBottom;
	protected int mapPaddingWithLegend;

	private TiledProductsActivityBase$OverlayVariant selectedOverlayVariant;
	/**
	 * Variant that selectProduct uses while no local time zone is known.
	 */
	protected TiledProductsActivityBase$OverlayVariant dummyOverlayVariant;
	private TileProductLayer tileProductLayer;
	/**
	 * Product entry that selectProduct last panned to when jumpToLocation was set.
	 */
	private TiledProductsActivityBase$ProductEntry focusedEntry;
	/**
	 * Size of the saved location list when it was last checked; onResume compares against it to
	 * detect added or removed locations.
	 */
	private int locationCount;

	// This is the id of the currently selected (highlighted) location.
	protected String selectedLocationID;
	/**
	 * Id of the manager's active location as last seen; onResume rebuilds every pin when it
	 * changes.
	 */
	private String activeLocationId;

	/**
	 * Transparency percent of the tile layers. It is -1 until a product is selected, and
	 * selectProduct treats a -1 argument as the product's own default.
	 */
	protected int transparencyBias;

	protected final int resolutionBias;

	/**
	 * Time of the last product table load; onResume reloads the table once more than 10 seconds
	 * have passed.
	 */
	private Date lastProductsRefresh;


	protected boolean markerNameLookupInProgress;
	/**
	 * Tap mode. When true, a long press drops the temporary marker and a plain tap only clears;
	 * when false, a plain tap does the work (see handleMapClick).
	 */
	protected boolean useLongPressQuery;
	/**
	 * When true, selecting or showing a pin animates the camera to it at the current zoom.
	 */
	protected boolean useViewCentering;

	protected boolean extraPadding = false;	// Whether we're preserving an extra padding space because a legend is visible

	private boolean pendingPinFocus = false;

	private BSLocationListener locationListener;
	private BSForecastLocationManagerListener locationManagerListener;

	/**
	 * Product table loaded by ProductParser. The overlay and severe numbers used throughout are
	 * indices into it.
	 */
	protected TiledProductsActivityBase$ProductEntryTable displayProductsTable;

	/**
	 * Only plain defaults are set here. Services, preferences and the product table are loaded in
	 * onCreate, once a Context exists.
	 */
	public TiledProductsActivityBase() {
		super();
		handler = new Handler();
		selectedLocationID = "";
		markerNameLookupInProgress = false;
		transparencyBias = -1;
		resolutionBias = 100;
		dummyOverlayVariant = new TiledProductsActivityBase$OverlayVariant(0, null, -1);
		focusedEntry = null;
	}

	/**
	 * Lookups go through topView, so this only works after a subclass has set topView; before that
	 * it throws a NullPointerException.
	 */
	protected View findViewById(int id) {
		return topView.findViewById(id);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = SybeMexApplication.getInstance();
        locMgr = BSForecastLocationManager.getInstance();
        webApi = app.getBaronWebConnector();
        weatherDataFetcher = app.getWeatherDataFetcher();
        prefsdb = app.getPrefsDatabase();
        executor = app.getExecutor();
	    progressBarManager = app.getProgressBarManager();

        // One-time migration: each row of the old places table becomes a manager location unless a
        // location with the same id already exists. The flag is written in finally, so a failure
        // partway through still marks the migration as done and it is not retried.
        SharedPreferences mSettings = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        Boolean previouslyMigrated = mSettings.getBoolean("loadedOldSavedLocations", false);
        if (!destroyed && (previouslyMigrated == false)){
	        ArrayList<BSLocationModel> syncLocs = new ArrayList<>();
	        Cursor cursor = prefsdb.getPlaces();

	        try {
		        // Columns are read by position: 0 is the id, 1 the name, 2 the latitude and 3 the
		        // longitude.
		        for (boolean exists = cursor.moveToFirst(); exists; exists = cursor.moveToNext()) {
			        String locid = cursor.getString(0);
			        String name = cursor.getString(1);
			        double lat = cursor.getDouble(2);
			        double lon = cursor.getDouble(3);
			        String radar = cursor.getString(4);

			        BSLocationModel foundLocation = locMgr.getLocationForId(locid);

			        if (foundLocation == null)
			            locMgr.addLocation(lat, lon, locid, name);
		        }
	        }
	        finally {
		        if (cursor != null)
			        cursor.close();

		        // Done setting up locations.
		        SharedPreferences.Editor editor = mSettings.edit();
		        editor.putBoolean("loadedOldSavedLocations", true);
		        editor.commit();
	        }
        }

	    // Map settings live in their own preferences file, separate from the settings file that
	    // holds the migration flag.
	    sharedPrefs = getActivity().getSharedPreferences("MapsConfiguration", Context.MODE_PRIVATE);

        TiledProductsActivityBase$ProductParser productParser = new TiledProductsActivityBase$ProductParser(this);
	    // Stamped before loading so that onResume's 10-second reload check counts from now.
	    lastProductsRefresh = new Date();
	    displayProductsTable = productParser.loadProductTable(getActivity());
	    
        // The fetcher callbacks only refresh the progress bar or rerun updateWithLatestData. The
        // listener is registered in onResume and removed in onPause.
        weatherDataUpdateListener = new WeatherDataFetcher.UpdateListener() {
            public void pollsInProgress(WeatherDataFetcher wdf, boolean inProgress) {
                updateProgressBar();
            }
            public void locationQueryInProgress(WeatherDataFetcher wdf, boolean inProgress) {
                updateProgressBar();
            }

            public void receivedLatestData(WeatherDataFetcher wdf) {
                updateWithLatestData();
            }
        };

	    displayedSevere = -1;
	    displayedOverlay = -1;

        // Saved toggles take priority over defaults; the legend default comes from the application
        // setting.
        showLegend = sharedPrefs.getBoolean("showLegend", app.getShowLegends());
	    useLongPressQuery = sharedPrefs.getBoolean("longPressQuery", false);
	    useViewCentering = sharedPrefs.getBoolean("viewCentering", true);

	    setHasOptionsMenu(true);

	    geocoder = new Geocoder(getActivity());

	    // Baselines for onResume's change checks on the location count and the active location id.
	    locationCount = locMgr.getLocations(true).size();
	    if(BSForecastLocationManager.getInstance().getActiveLocation() != null)
	        activeLocationId = BSForecastLocationManager.getInstance().getActiveLocation().locationId;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Some things in the map/markers are stateful. Record the state, so it can be reinstated at Resume.
	    if (map != null) {
	        map.onPause();

		    // A running lapse is stopped, and the toggle widget is set to the stopped state.
		    if (lapseActive) {
			    map.stopAnimation();
			    lapseActive = false;
			    setLapseToggleWidgetState(false);
		    }

		    CameraPosition cp = map.getCameraPosition();
		    // Coordinates are stored as micro-degrees in ints, so 40.123456 becomes 40123456; the
		    // full range of ±180,000,000 fits in an int. restoreCameraPosition multiplies by 1e-6
		    // to undo this.
		    if (SAVE_VIEW && cp != null && cp.target != null) {
			    Log.i(TAG, String.format("Camera position %1$.6f %2$.6f (%3$.1f)", cp.target.latitude, cp.target.longitude, cp.zoom));
			    SharedPreferences.Editor editor = sharedPrefs.edit();
			    editor.putInt("latitude", (int) (cp.target.latitude * 1E6));
			    editor.putInt("longitude", (int) (cp.target.longitude * 1E6));
			    editor.putFloat("zoom", cp.zoom);
			    editor.apply();
		    }

	        // Releases the listeners and location updates that onResume registered, then records
	        // the info-window flags that rebuildMarkersForPins reads back.
	        weatherDataFetcher.removeUpdateListener( weatherDataUpdateListener );
	        SybeMexApplication.getInstance().cancelLocationUpdates( SybeMexApplication.UpdateRequestSource.MAPVIEW );
	        locMgr.removeLocationChangeListener( getLocationManagerListener() );

		    savePinInfoWindowState();

		    progressBarManager.deactivate(this);
	    }
    }

    @Override
    public void onResume() {
        super.onResume();

		Util.logPageView(getContext(),this);
		// Check if locations have changed to refresh marker.
	    List<BSLocationModel> gottenLocations = locMgr.getLocations(true);
	    // A changed count means locations were added or removed elsewhere. The last location in
	    // the list becomes selected, and rebuildPins(false) keeps that choice by skipping the
	    // reset to app.getLocationID().
	    if(gottenLocations.size() != locationCount) {
	        locationCount = gottenLocations.size();
	        if(gottenLocations.size() > 0)
	            setSelectedLocationIDAndUpdatePin(gottenLocations.get(gottenLocations.size()-1).locationId);
	        rebuildPins(false);
	    }

	    // If the active location changed while away, a full rebuild runs, which also recenters on
	    // the active location.
	    if(BSForecastLocationManager.getInstance().getActiveLocation() != null && !BSForecastLocationManager.getInstance().getActiveLocation().locationId.equals(activeLocationId)){
	        activeLocationId = BSForecastLocationManager.getInstance().getActiveLocation().locationId;
	        rebuildPins();
	    }

        // Registers the same listener instance that onPause removes; getLocationManagerListener
        // guarantees this by caching it.
        locMgr.addLocationChangeListener( getLocationManagerListener() );
        app.requestLocationUpdates( SybeMexApplication.UpdateRequestSource.MAPVIEW );

	    weatherDataFetcher.addUpdateListener( weatherDataUpdateListener );
	    // Pulls in any data that arrived while the fragment was paused.
	    updateWithLatestData();
	    progressBarManager.activate(this);

	    if (mapFragment != null && mapFragment.getMapView() != null)
	    	mapFragment.getMapView().onResume();

	    // Some things in the map/markers are stateful. Reinstate the state we recorded for them at Pause.
	    if (map != null) {
	        map.onResume();
		    
		    // Determine if we should refresh the products list
		    int timeSinceRefresh = (int)((new Date().getTime() - lastProductsRefresh.getTime()) / 1000.0);
	        if(timeSinceRefresh > 10){
	            lastProductsRefresh = new Date();
	            TiledProductsActivityBase$ProductParser productParser = new TiledProductsActivityBase$ProductParser(this);
	            displayProductsTable = productParser.loadProductTable(getActivity());
	            restoreSavedProducts();
	        }

		    if(pendingPinFocus){
		        if(BSForecastLocationManager.getInstance().getActiveLocation() != null){
		            if(!destroyed){
		                BSLocationModel activeLoc = locMgr.getActiveLocation();
		                if(activeLoc != null) {
		                    TiledProductsActivityBase$PlacePin pin = pinMap.get(activeLoc.locationId);
		                    if(pin != null && pin.marker != null){
		                        setLastSelectedPin(pin);
		                        pin.marker.showInfoWindow();
		                        if (useViewCentering && map != null && mapReady) {
		                            CameraPosition cp = map.getCameraPosition();
		                            map.animateCamera(new LatLng(pin.loc.getLatitude(), pin.loc.getLongitude()), cp.zoom);
		                        }
		                    }
		                }
		            }
		        }
		        else{
		            if(!destroyed){
		                BSLocationModel loc = locMgr.getCurrentLocation();
		                TiledProductsActivityBase$PlacePin pin = pinMap.get(loc.locationId);
		                if(pin != null && pin.marker != null){
		                    setLastSelectedPin(pin);
		                    pin.marker.showInfoWindow();
		                    if (useViewCentering && map != null && mapReady) {
		                        CameraPosition cp = map.getCameraPosition();
		                        map.animateCamera(new LatLng(pin.loc.getLatitude(), pin.loc.getLongitude()), cp.zoom);
		                    }
		                }
		            }
		        }
		        pendingPinFocus = false;
		    }
	   }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

	    if( map != null) {
		    map.onDestroy();
		    map = null;
		    mapReady = false;
	    }
        // destroyed blocks updateSavedPlaces and the migration from running after teardown.
        destroyed = true;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		((ViewGroup) topView.getParent()).removeView(topView);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// clear() removes items added by the host or by earlier calls before the map menu is
		// inflated, so items do not appear twice.
		menu.clear();
		inflater.inflate(R.menu.menu_main_map, menu);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Layer-selection results carry the chosen indices and toggles as extras. Missing extras
        // fall back to the defaults shown, and mapType falls back to the current map type, which
        // needs map to be non-null.
        if (requestCode == MAP_LAYER_SELECTION_REQUEST) {
            if (resultCode != Activity.RESULT_OK || data == null)
                return;

            // Any older lapses are now out of date. Stop on the newest frame.
            lapseActive = false;
	        setLapseToggleWidgetState(false);

            Intent i = data;
            int selectedOverlay = i.getIntExtra("selectedOverlay", -1);
            int selectedSevere = i.getIntExtra("selectedSevere", -1);
            int transparencyBias = i.getIntExtra("transparencyBias", 50);
            boolean showLegend = i.getBooleanExtra("showLegend", true);
            boolean centering = i.getBooleanExtra("viewCentering", true);
            boolean longPressQuery = i.getBooleanExtra("longPressQuery", true);
            int mapType = i.getIntExtra("mapType", map.getMapType());

            updateSelection(selectedOverlay, selectedSevere, mapType, transparencyBias, showLegend, centering, longPressQuery);
        }
	    else if (requestCode == PLACES_CHOOSER_REQUEST) {
	        if (resultCode != Activity.RESULT_OK )
	            return;

		    selectedLocationID = app.getLocationID();
		    rebuildPins();      // Rebuild so that this marker is now highlighted
		    focusSelectedPin();
	    }
    }

	@Override
	public void onTimelineStateChanged(int newFrameNumber, ProductInstance newProduct, int totalFrames) {
		// The label update is posted to the UI thread because views may only be changed there. A
		// null activity means the fragment is detached, and the update is dropped.
		if (getActivity() == null)
			return;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mapReady) {
					TiledProductsActivityBase.this.setFrameTime(timeFormat.format(newProduct.date), newFrameNumber, totalFrames);
				}
			}
		});
	}

	@Override
	public void metarPinsLayerOnMarkerClick(Marker m) {
		// Tapping a pin's marker selects it and toggles its info window. Only opening the window
		// recenters the camera, and the zoom is kept.
		TiledProductsActivityBase$PlacePin pin = pinMarkerIndex.get(m);
		if (pin != null)
			setLastSelectedPin(pin);

		if (m.isInfoWindowShown()) {
			m.hideInfoWindow();
		}
		else {
			m.showInfoWindow();
			if (useViewCentering && map != null) {
				CameraPosition cp = map.getCameraPosition();
				map.animateCamera(m.getPosition(), cp.zoom);
			}
		}
	}

	@Override
	public void metarPinsLayerOnInfoWindowClick(Marker marker) {
		handleInfoWindowClick(marker);
	}

	@Override
	public void metarPinsLayerOnMapClick(LatLng ll) {
		handleMapClick(ll);
	}

	@Override
	public void metarPinsLayerOnMapLongClick(LatLng ll) {
		handleMapLongClick(ll);
	}

	// Initialize the frame # and date/time in the pinned info box
	public void initializeFrameText() {
		if (map != null) {
			// Only the first TileProductLayer is read; the frame is shown as 0 of 100 with the
			// newest product's time.
			List<Layer> layers = map.getLayersByType( TileProductLayer.class );
			if (layers != null && layers.size() > 0) {
				ProductInstance newest = ((TileProductLayer)layers.get(0)).getNewestProductInstance();
				if(newest != null)
					setFrameTime(timeFormat.format(newest.date), 0, 100);
			}
		}
	}

	/**
	 * Must run after topView holds the map container, since the WeatherMapFragment is found as a
	 * child fragment. Work that needs a drawn map waits for onWeatherMapReady; the steps after the
	 * constructor run at once, possibly before the map is ready.
	 */
	public void init() {
		selectedLocationID = app.getLocationID();

		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.mapview_container);
		if (fragment instanceof WeatherMapFragment) {
			mapFragment = (WeatherMapFragment) fragment;
			map = new WeatherMapExt(mapFragment.getMapView(), getActivity(), new WeatherMapExt.OnWeatherMapReady() {

				@Override
				public void onWeatherMapReady() {
					mapReady = true;
					map.setOnWeatherMapDelegate(TiledProductsActivityBase.this);
					try {
						// The pins layer is added before rebuildPins because pin creation and
						// removal go through pinsLayer. Products are restored after the pins.
						pinsLayer = (MetarPinsLayer) map.addLayer(MetarPinsLayer.class, new MetarPinsLayerOptions());
						pinsLayer.setMapFragment(TiledProductsActivityBase.this);
						pinsLayer.setListener(TiledProductsActivityBase.this);
					} catch (WeatherMapException e) {
						e.printStackTrace();
					}
					rebuildPins();
					restoreSavedProducts();
					updateProductIndicators();
				}
			});

			map.setOnWeatherMapLegendsViewListener(this);

			updateMapPadding(false);
			updateProductIndicators();
			rebuildMarkersForPins();
			updateLocationName();

			// A saved map type overrides the default, which is chosen from a resource flag.
			int defaultMapType = getResources().getBoolean( R.bool.main_maps_use_satellite ) ? 1 : 4;    // Set default
			int mapType = sharedPrefs.getInt( "mapType", defaultMapType );    // Get saved value, if any
			map.setMapType(mapType);

			restoreCameraPosition();
		}
	}

	@Override
	public void onShowLegendsView() {
		topView.findViewById(R.id.legend_container);
	}

	@Override
	public void onHideLegendsView() {
		topView.findViewById(R.id.legend_container);
	}

	@Override
	public void onShowInfoWindow() {
		// The legend is hidden while an info window is open, and onHideInfoWindow shows it again.
		LinearLayout legendContainer = (LinearLayout)topView.findViewById(R.id.legend_container);

		if(legendContainer != null)
			legendContainer.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHideInfoWindow() {
		LinearLayout legendContainer = (LinearLayout)topView.findViewById(R.id.legend_container);

		if(legendContainer != null)
			legendContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores only when a latitude was saved; the defaults inside getInt matter only if the
	 * longitude or zoom is missing. With nothing saved, the map centers on the user's location
	 * instead.
	 */
	private void restoreCameraPosition() {
		boolean restore = false;

		if (SAVE_VIEW && sharedPrefs.contains("latitude")) {
			double lat = sharedPrefs.getInt("latitude", 40*1000*1000) * 1e-6;
			double lon = sharedPrefs.getInt("longitude", -95*1000*1000) * 1e-6;
			float zoom = sharedPrefs.getFloat("zoom", 3);
			map.moveCamera(new LatLng(lat, lon), zoom);

			restore = true;
		}

		if (!restore) {
			centerOnCurrentLocation();
		}
	}

	// Restore saved products with database defaults for missing values
	final void restoreSavedProducts() {

		// Look up saved product settings by name
		String productName = sharedPrefs.getString("primaryProduct", "");
		// Products are stored by name rather than index, so the lookup still works after the table
		// is reordered.
		int selectedOverlay = displayProductsTable.findOverlay( productName );
		if ( selectedOverlay == -1 ) {	// In case we ever remove this product, or it is no longer supported on this platform
			selectedOverlay = displayProductsTable.getDefaultProduct();
		}

		int selectedSevere = displayProductsTable.findSevere( sharedPrefs.getString("secondaryProduct", "") );
		int transparencyBias = sharedPrefs.getInt( "transparencyBias", 50 );

		// resolutionBias2 replaces resolutionBias. When it is missing, the old key is read, and
		// its default of 50 becomes 100, while an old saved 75 stays 75. Any value other than 100
		// makes selectProduct rebuild the layers even when the product is unchanged.
		int resolutionBias = sharedPrefs.getInt( "resolutionBias2", -1 );
		if ( resolutionBias == -1 ) {	// No new value is yet set; see if an old value is set
			resolutionBias = sharedPrefs.getInt( "resolutionBias", 50 );
			if (resolutionBias == 50)	// If old value was the default, it's not saved by the user; treat as no value set
				resolutionBias = 100;
		}

		// jumpToLocation is false, so restoring products never moves the camera.
		selectProduct(selectedOverlay, selectedSevere, transparencyBias, resolutionBias, false );
	}

	/**
	 * Prefers the manager's active location and falls back to the current device location; a
	 * position of exactly (0,0) is treated as unknown. Tablets zoom to 13 and other devices to 9.
	 */
	private void centerOnCurrentLocation() {

		FragmentActivity host = getActivity();

		Log.d(TAG, "Attempting center map on current location");

		if (host != null) 	{

			BSLocationModel location = BSForecastLocationManager.getInstance().getActiveLocation();

			if( location == null )
				location = BSForecastLocationManager.getInstance().getCurrentLocation();

			if( map != null && location != null && location != null && (location.getLatitude() != 0 || location.getLongitude() != 0) ) {
				boolean tablet = this instanceof TabletTiledProductsActivity;
				panToLocation( location.getLatitude(), location.getLongitude(), tablet ? 13 : 9 );
			}
		}
	}

	private void focusSelectedPin() {
	    // Runs only when the app has a non-empty location id. The pin is looked up by
	    // selectedLocationID, panned to with the same zoom rule as centerOnCurrentLocation, and
	    // flashed.
	    if(app.getLocationID() != null && app.getLocationID().length() != 0) {
	        TiledProductsActivityBase$PlacePin pin = pinMap.get(selectedLocationID);

	        if (pin != null && pin.marker != null) {
	            BSLocationModel location = pin.loc;

	            if (map != null && location != null && location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
	                boolean tablet = this instanceof TabletTiledProductsActivity;
	                panToLocation(location.getLatitude(), location.getLongitude(), tablet ? 13 : 9);

	                pin.flashMarker();
	            }
	        }
	    }
	}


	protected void setLegendImage(int resourceId) {
		// Any non-zero resource id switches to the larger legend padding; 0 uses the normal bottom
		// padding.
		boolean expandMapView = resourceId != 0;
		updateMapPadding(expandMapView);
	}

	// Show the legend view if a legend is defined and legends are enabled; otherwise hide it
	protected void loadLegend(String productCode) {
		if ( productCode == null || !showLegend ) {	// = no legend defined, or legend is hidden
			map.hideLegendView();
		} else {
			map.showLegendView( null, false );
		}
	}

	private void updateMapPadding(boolean expandLegend) {
		if (mapPaddingBottom == 0)	// = Padding values not yet set; ignore this
			return;

		// The bottom padding is mapPaddingWithLegend when expandLegend is set and mapPaddingBottom
		// otherwise; extraPadding remembers which one is in force.
		extraPadding = expandLegend;

		int bottomPadding = extraPadding ? mapPaddingWithLegend : mapPaddingBottom;

		// Suppress zoom controls on all platforms, tablet included
		boolean hasZoomControls = false;

		// To pad the map to keep legend visible
		if (map != null) {
			map.setPadding(0, mapPaddingTop, 0, bottomPadding);
			map.setZoomControlsEnabled(false);
			if(pinsLayer != null)
				map.setZoomControlsEnabled(hasZoomControls);
		}
	}

	protected void panToLocation(double latitude, double longitude, int zoomLevel) {
		// Out-of-range coordinates are ignored without any error. A zoomLevel of -1 keeps the
		// current camera zoom, and any other value is used as given.
		if (latitude < -90.0 || latitude > 90.0 || longitude < -180.0 || longitude > 180.0)
			return;

		if (map == null)
			return;

		float zoom = zoomLevel == -1 ? map.getCameraPosition().zoom : zoomLevel;
		map.animateCamera( new LatLng( latitude, longitude), zoom);
	}

	protected boolean checkMapAutoPan() {
		boolean didPan = false;
		// Pans to the application's requested auto-pan point at the current zoom and reports
		// whether a pan was requested.
		if(app.isMapAutoPanRequested()) {
			panToLocation( app.getMapAutoPanLat(), app.getMapAutoPanLon(), -1 );
			didPan = true;
		}
		return didPan;
	}


	/**
	 * Walks pinMarkerIndex, so only pins with a live marker are removed from the layer and from
	 * pinMap, and the iterator's remove keeps the walk valid. The selected pin is released first
	 * so its location listener is detached.
	 */
	protected void removeAllPins() {
		for (Iterator<Map.Entry<Marker, TiledProductsActivityBase$PlacePin>> it = pinMarkerIndex.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Marker, TiledProductsActivityBase$PlacePin> entry = it.next();
			TiledProductsActivityBase$PlacePin pin = entry.getValue();
			if( pin == lastSelectedPin )
				clearLastSelectedPin();
			pinsLayer.removeMarker(pin.marker);
			pinMap.remove(pin.loc.locationId);
			it.remove();
		}
    }

    /**
     * Full rebuild with every step enabled.
     */
    protected void rebuildPins() {
        rebuildPins(true, true, true, true, true);
    }
    /**
     * Rebuild that can skip resetting the selection to the app's location id.
     */
    protected void rebuildPins(boolean updateSelected) {
        rebuildPins(true, true, true, true, updateSelected);
    }
	
	/**
	 * Steps run in a fixed order: clear pins, add the device pin and recenter, apply the
	 * selection, sync saved places, place alert markers, then recreate markers and focus the
	 * selection. Each flag gates the one branch it is tested in.
	 */
	protected void rebuildPins(boolean updateDevice, boolean updateSelection, boolean updateSaved,
			boolean updateAlerted, boolean updateSelected) {

		if (map == null)
			return;

		// updateDevice gates removal of every pin that has a marker, not only the device pin.
		if (updateDevice) {
			removeAllPins();
		}

		if (updateSelection) {
			addDeviceLocationPin();
			centerOnCurrentLocation();
		}

		if (updateSelected) {
			setSelectedLocationIDAndUpdatePin(app.getLocationID());
		}

		if (updateSaved) {
			updateSavedPlaces();
		}
		// Alert markers need mapReady. A list of alert points gets one temporary pin per point; a
		// single point gets one pin and a camera move at the current zoom. In both cases the alert
		// is cleared so it is shown once.
		if (updateAlerted && app.isAlertLocationSet() && mapReady) {
			if (app.getAlertLocations() != null) {
				updateTemporaryMarkers(app.getAlertLocations(), "Alerted location", true);
				app.clearAlertLocation();
			}
			else {
				updateTemporaryMarker(new LatLng(app.getAlertLat(), app.getAlertLon()), "Alerted location", true);
				map.animateCamera(new LatLng(app.getAlertLat(), app.getAlertLon()), map.getCameraPosition().zoom);
				app.clearAlertLocation();
			}
		}

		if (map != null && mapReady) {
			rebuildMarkersForPins();

			focusSelectedPin();

			// tempDevice1 is the id updateTemporaryMarkers gives its first point (1 - 0), so the
			// first alerted location opens its info window and becomes selected.
			if( pinMap.get("tempDevice1") != null ){
				TiledProductsActivityBase$PlacePin pin = pinMap.get("tempDevice1");
				if(pin != null){
					if(pin.marker != null){
						pin.marker.showInfoWindow();
						setLastSelectedPin( pin );
					}
				}
			}
		}
	}

	final void addDeviceLocationPin() {
		BSLocationModel location = locMgr.getCurrentLocation();
		// Skips when the latitude or longitude is exactly 0, or before map and pinsLayer exist.
		// Any existing device pin is torn down first, and if its info window was open, the window
		// is reopened on the replacement.
		if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0 || map == null || pinsLayer == null)
			return;

		TiledProductsActivityBase$PlacePin pin = pinMap.get(DEVICE_LOCATION_ID);
		boolean showWindow = false;
		if (pin != null && pin.marker != null) {
			showWindow = pin.marker.isInfoWindowShown();
			pinMarkerIndex.remove(pin.marker);
			pinMap.remove(DEVICE_LOCATION_ID);
			pinsLayer.removeMarker(pin.marker);
		}

		if (location != null) {
			pin = createPlacePin( location, TiledProductsActivityBase$PinStyle.DEVICE_LOC );
			updateMarker(pin, false);
			if(showWindow) {
				pin.marker.showInfoWindow();
				setLastSelectedPin( pin );
			}
		}
	}

	/**
	 * Records for each pin whether its window is open, since markers are recreated and lose that
	 * state; rebuildMarkersForPins reads these flags back.
	 */
	protected void savePinInfoWindowState() {
		for (TiledProductsActivityBase$PlacePin pin : pinMap.values() ) {
			pin.infoWindowShown = pin.marker != null && pin.marker.isInfoWindowShown();
		}
	}

	protected void rebuildMarkersForPins() {
		// The index is cleared first because updateMarker recreates every marker and re-adds the
		// new ones. Pins flagged infoWindowShown reopen their window and become selected; with
		// several flagged, the last one visited ends up selected.
		pinMarkerIndex.clear();

		for (TiledProductsActivityBase$PlacePin pin : pinMap.values()) {
			updateMarker(pin, false);
			if (pin.infoWindowShown) {
				setLastSelectedPin(pin);
				pin.marker.showInfoWindow();
			}
		}
	}

	/**
	 * Standard-style pin for a saved location, with its marker created immediately.
	 */
	protected TiledProductsActivityBase$PlacePin addPlacePin(BSLocationModel loc) {
		TiledProductsActivityBase$PlacePin pin = createPlacePin( loc, TiledProductsActivityBase$PinStyle.STANDARD );
		updateMarker(pin, false);
		return pin;
	}

	/**
	 * Mark and sweep over the saved list. First, non-temporary pins with an id are marked absent.
	 * Then every listed location is marked present, getting a new pin if none exists. Finally,
	 * pins still marked absent are removed. Temporary pins are not reset in the first pass.
	 */
	protected void updateSavedPlacePins() {
		for (Map.Entry<Marker, TiledProductsActivityBase$PlacePin> entry : pinMarkerIndex.entrySet()) {
			TiledProductsActivityBase$PlacePin pin = entry.getValue();
			if (pin.loc.locationId != null && pin.loc.locationId.length() > 0 && !pin.loc.locationId.contains(TEMPORARY_LOCATION_ID))
				entry.getValue().stillPresent = false;
		}

		// Add any place pins we don't already have.
		List<BSLocationModel> placeList = locMgr.getLocations(true);
		for (int i = 0; i < placeList.size(); i++) {

			BSLocationModel loc = placeList.get(i);
			TiledProductsActivityBase$PlacePin pin = pinMap.get(loc.locationId);

			// Add new pin if needed
			if (pin == null) {
				pin = addPlacePin(loc);
			}

			// Mark pin as present
			pin.stillPresent = true;
		}

		// The sweep runs over pinMarkerIndex, so a pin whose marker creation returned null is
		// never removed here.
		for (Iterator<Map.Entry<Marker, TiledProductsActivityBase$PlacePin>> it = pinMarkerIndex.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Marker, TiledProductsActivityBase$PlacePin> entry = it.next();
			TiledProductsActivityBase$PlacePin pin = entry.getValue();
			if (pin.loc != null && pin.loc.locationId != null && pin.loc.locationId.length() > 0 && !pin.stillPresent) {
				if( pin == lastSelectedPin )
					clearLastSelectedPin();
				pinsLayer.removeMarker(pin.marker);
				pinMap.remove(pin.loc.locationId);
				it.remove();
			}
		}
	}

	/**
	 * A marker counts as visible when its position lies inside the camera's visible bounds; with
	 * no map, nothing is visible.
	 */
	protected boolean isVisible(Marker marker) {
		if (map == null)
			return false;

		LatLng pos = marker.getPosition();
		return map.getProjection().getVisibleRegion().latLngBounds.contains(pos);
	}

	/**
	 * Markers are recreated rather than edited. The selected flag is recomputed against
	 * selectedLocationID with a null-safe comparison, the old marker leaves the index and layer,
	 * and a new marker is made. The window reopens only if it was open before and showInfo is
	 * true; a null from createMarker leaves the pin out of the index.
	 */
	protected void updateMarker(TiledProductsActivityBase$PlacePin pin, boolean showInfo) {
		pin.selected = TextUtils.equals(pin.loc.locationId, selectedLocationID);

		boolean showWindow = false;
		Marker oldMarker = pin.marker;
		if (oldMarker != null) {
			showWindow = oldMarker.isInfoWindowShown();
			pinMarkerIndex.remove(oldMarker);
			pinsLayer.removeMarker(oldMarker);
		}

		pin.marker = createMarker(pin);

		if (pin.marker != null) {
			pinMarkerIndex.put(pin.marker, pin);
			if (showWindow && showInfo) {
				pin.marker.showInfoWindow();
				setLastSelectedPin( pin );
			}
		}
	}

	protected final void updateInfoWindow(TiledProductsActivityBase$PlacePin pin) {
		// Hiding and showing again makes an open window render current data; closed windows stay
		// closed.
		if (pin.marker != null && pin.marker.isInfoWindowShown()) {
			pin.marker.hideInfoWindow();
			pin.marker.showInfoWindow();
		}
	}

	protected void updateWeatherInfo(TiledProductsActivityBase$PlacePin pin) {
		updateInfoWindow(pin);
	}

	/**
	 * A lighter refresh than rebuildPins: it reapplies the selection, places pending alert
	 * markers, syncs saved pins and applies any auto-pan, without recreating existing markers. A
	 * single alert point is placed here without opening its info window.
	 */
	protected void checkPlaces() {
		setSelectedLocationIDAndUpdatePin(app.getLocationID());
		if (app.isAlertLocationSet() && map != null && mapReady) {
			if (app.getAlertLocations() != null) {
				updateTemporaryMarkers(app.getAlertLocations(), "Alerted location", true);
				app.clearAlertLocation();
			}
			else {
				updateTemporaryMarker(new LatLng(app.getAlertLat(), app.getAlertLon()), "Alerted location", false);
				map.animateCamera(new LatLng(app.getAlertLat(), app.getAlertLon()), map.getCameraPosition().zoom);
				app.clearAlertLocation();
			}
		}

		if (map != null && mapReady) {
			updateSavedPlaces();
			checkMapAutoPan();
		}
	}


	/**
	 * Ids that are equal ignoring case count as unchanged, and nothing happens. Otherwise both the
	 * old and the new pin are redrawn so the selected style moves, and any open info window stays
	 * open.
	 */
	protected void setSelectedLocationIDAndUpdatePin(String locationIDToSelect) {
		if(!locationIDToSelect.equalsIgnoreCase(selectedLocationID)) {
			String oldSelectedID = selectedLocationID;
			selectedLocationID = locationIDToSelect;
			TiledProductsActivityBase$PlacePin pinOne = pinMap.get(oldSelectedID);
			if (pinOne != null) {
				updateMarker(pinOne, true);
			}
			TiledProductsActivityBase$PlacePin pinTwo = pinMap.get(locationIDToSelect);
			if (pinTwo != null) {
				updateMarker(pinTwo, true);
			}
		}
	}
	
	/**
	 * City and state are joined as "City, State", so Dover and DE give "Dover, DE". If one is
	 * missing the other is used alone, and if both are missing the result is null.
	 */
	protected static String formatAddress(Placemark address) {
        String addrStr;
        String locality = address.city;    // City, usually
        String adminArea = address.state;    // State
        if (locality != null && adminArea != null) {
            // Concatenate city, state to form place description
            addrStr = String.format("%1$s, %2$s", locality, adminArea);
        } else {
            if (locality != null)
                addrStr = locality;
            else
                addrStr = adminArea;
        }
        return addrStr;
    }

	/**
	 * Replaces all temporary pins with one pin per point, with ids TEMPORARY_LOCATION_ID plus (1 -
	 * i): three points give tempDevice1, tempDevice0 and tempDevice-1. With showInfo, each point
	 * becomes selected in turn, so the last one ends selected, and only the last point moves the
	 * camera, at a fixed zoom of 4.
	 */
	protected void updateTemporaryMarkers( LatLng[] locs, String title, boolean showInfo) {
		removeAllTemporaryPins();

		temporaryMarker = null;
	    clearLastSelectedPin();

		if (locs == null)
			return;

		for (int i = 0; i < locs.length; i++) {

			boolean loadAddressFromCoordinates = false;
			LatLng latLon = locs[i];

			// If title is null, use an empty temporary title, and kick off geocoder lookup for a real place name
			String displayTitle;
			if (title == null) {
				displayTitle = String.format("");
				loadAddressFromCoordinates = true;

			} else {
				displayTitle = title;
			}

			TiledProductsActivityBase$PlacePin pin = createPlacePin( TEMPORARY_LOCATION_ID + (1 - i), displayTitle,
					TiledProductsActivityBase$PinStyle.TEMPORARY, latLon );
			updateMarker( pin, false );
			BSLocationModel loc = pin.loc;

			if( loadAddressFromCoordinates ) {
				// The callback sets the location model's display name from the first address, and
				// only when at least one address comes back; the marker itself is not redrawn
				// here.
				com.bradanor.velocityweather.Utilities.Geocoder.reverseGeocodeCoordinate( latLon, (address, error) -> {
					if( address != null && !address.isEmpty() ) {
						loc.setDisplayName( formatAddress( address.get(0) ) );
					}
				});
			}

			// Only the last point's marker is kept as temporaryMarker.
			temporaryMarker = pin.marker;

			if (showInfo) {
				setLastSelectedPin( pin );
		        if(pin.marker != null)
		            pin.marker.showInfoWindow();
				if (useViewCentering && i == locs.length - 1 && map != null && mapReady) {
					CameraPosition cp = map.getCameraPosition();
					map.moveCamera(
						new LatLng( latLon.latitude, latLon.longitude),
						4);		// Force fixed zoom level so that all titles are visible
				}
			}
		}
	}
	
	protected void removeAllTemporaryPins() {
		// Removes every temporary pin. Iterator.remove is used because pinMap is being iterated,
		// which the HashMap iterator would otherwise reject with ConcurrentModificationException.
		for (Iterator<Map.Entry<String, TiledProductsActivityBase$PlacePin>> it = pinMap.entrySet().iterator(); it.hasNext(); ) {
		    Map.Entry<String, TiledProductsActivityBase$PlacePin> entry = it.next();
		    if(!entry.getKey().contains(TEMPORARY_LOCATION_ID)) continue;
		    TiledProductsActivityBase$PlacePin pin = entry.getValue();
		    pinMarkerIndex.remove(pin.marker);
		    pinsLayer.removeMarker(pin.marker);
		    it.remove();
		}
	}
	
	/**
	 * Single-point form of updateTemporaryMarkers. It clears the selection and all temporary pins,
	 * then returns early when ll is null, which is how handleMapClick removes the marker. The new
	 * pin uses the bare TEMPORARY_LOCATION_ID and is centered at the current zoom.
	 */
	protected void updateTemporaryMarker(LatLng ll, String title, boolean showInfo) {
		removeAllTemporaryPins();

		temporaryMarker = null;
	    clearLastSelectedPin();

		if (ll == null)
			return;

		boolean loadAddressFromCoordinates = false;

		// If title is null, use an empty temporary title, and kick off geocoder lookup for a real place name
		String displayTitle;
		if (title == null) {
			displayTitle = String.format("");
			loadAddressFromCoordinates = true;

		} else {
			displayTitle = title;
		}

		TiledProductsActivityBase$PlacePin pin = createPlacePin( TEMPORARY_LOCATION_ID, displayTitle, TiledProductsActivityBase$PinStyle.TEMPORARY, ll );
		updateMarker( pin, false );
		BSLocationModel loc = pin.loc;

		if( loadAddressFromCoordinates ) {
			com.bradanor.velocityweather.Utilities.Geocoder.reverseGeocodeCoordinate( ll, (address, error) -> {
				if( address != null && !address.isEmpty() ) {
					loc.setDisplayName( formatAddress( address.get(0) ) );
				}
			});
		}

		temporaryMarker = pin.marker;

		if (showInfo) {
			setLastSelectedPin( pin );
			pin.marker.showInfoWindow();

			if (useViewCentering && map != null && mapReady) {
				CameraPosition cp = map.getCameraPosition();
				map.animateCamera(
					new LatLng( ll.latitude, ll.longitude),
					cp.zoom);
			}
		}
	}
	
	
	/**
	 * Untitled form used for taps: the name comes from reverse geocoding, and the info window
	 * opens.
	 */
	protected void updateTemporaryMarker( LatLng ll) {
		updateTemporaryMarker( ll, null, true);
	}

	/**
	 * Selects the clicked pin. The dialog opens only when the pin's location has an alert list,
	 * even an empty one.
	 */
	protected void handleInfoWindowClick(Marker marker) {
		TiledProductsActivityBase$PlacePin pin = pinMarkerIndex.get(marker);
		if( pin != null ) {
			setLastSelectedPin( pin );
			if(pin.loc.getAlerts() != null)
				showLocationConditionsDialog( pin );
		}
	}

	protected void showPlacesChooser() {
		Intent tempIntent = new Intent(getActivity(), BSForecastLocationsActivity.class);
		// The result arrives in onActivityResult under PLACES_CHOOSER_REQUEST.
		startActivityForResult(tempIntent, PLACES_CHOOSER_REQUEST);
	}

	protected void showLocationConditionsDialog(TiledProductsActivityBase$PlacePin pin) {
		// Temporary pins get a "Save location" entry, and all other pins get "More Conditions".
		String title = pin.loc.displayName;

		ArrayList<LocationConditionsDialog.Entry> entries = new ArrayList<>();

		//Add on - location details
		if (!pin.loc.locationId.contains(TEMPORARY_LOCATION_ID))
			entries.add(new LocationConditionsDialog.LocationDetailsEntry("More Conditions", pin.loc.locationId, pin.loc.displayName, pin.loc.getLatitude(), pin.loc.getLongitude(), 1) );

		if (pin.loc.locationId.contains(TEMPORARY_LOCATION_ID))
			entries.add(new LocationConditionsDialog.LocationDetailsEntry("Save location", pin.loc.locationId, pin.loc.displayName, pin.loc.getLatitude(), pin.loc.getLongitude(), 0) );

		// cachedCalendar is re-zoned only when the pin's zone differs from the cached id; with no
		// pin zone, it returns to the device default.
		Calendar cal = cachedCalendar;
		TimeZone pinTimeZone = pin.loc.timezone;
		// If time zones don't match, adjust calendar to new zone
		String timeZone = cachedTimeZone;
		if (pinTimeZone == null) {
			if (timeZone != null) {
				cal.setTimeZone(TimeZone.getDefault());
				cachedTimeZone = null;
			}
		} else {
			if (!pinTimeZone.getID().equals(timeZone)) {
				cal.setTimeZone(pinTimeZone);
				cachedTimeZone = pinTimeZone.getID();
			}
		}

		// Alerts
		if (pin.loc.getAlerts() != null) {
			HashSet<String> typesAdded = new HashSet<>();    // Set for tracking what types we've added, so we don't repeat duplicates
			for (Alert alert : pin.loc.getAlerts()) {
				// Skip if we've already processed an alert of this type
				if (typesAdded.contains(alert.type))
					continue;

				String validUntil = null;
				if (alert.validEnd != null) {
					// valid_end is UTC, e.g. "2017-05-01T18:00:00Z"; it shows in the pin's zone
					SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
					utc.setTimeZone(TimeZone.getTimeZone("UTC"));
					// Cloned so that setTime leaves the shared calendar untouched. If parsing
					// fails, validUntil stays null and the alert is still listed.
					Calendar end = (Calendar) cal.clone();
					try {
						end.setTime(utc.parse(alert.validEnd));
						validUntil = String.format("Until %1$s %2$s", Util.dateStr(end), Util.timeStr(end, true, true));
					} catch (java.text.ParseException e) {
						e.printStackTrace();
					}
				}
				entries.add(new LocationConditionsDialog.AlertEntry(alert.type, validUntil, alert.text));
				typesAdded.add(alert.type);
			}
		}
		String currentWeatherString = null;
		String conditionsString;
		// The current weather line appears only when both the condition and its code text exist.
		if (pin.loc.getCondition() != null && (conditionsString=pin.loc.getCondition().weatherCodeText) != null) {
			currentWeatherString = "Current weather: " + conditionsString;
		}
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		LocationConditionsDialog editNameDialog = LocationConditionsDialog.newInstance(title, currentWeatherString, entries);
		editNameDialog.show(fm, "fragment_location_conditions_popup");
	}
	
	/**
	 * Keeps localCalendar in step with the fetcher's time zone id. Only a change, including from
	 * null to a zone or back, sets newTime. The id is then cached, and if a product is shown,
	 * selectProduct reruns with the current settings so the severe variant follows the new UTC
	 * offset.
	 */
	public void checkTimeZone() {
		String requestTimeZone = weatherDataFetcher.getTimeZone();

		boolean newTime = false;
		Calendar cal = localCalendar;
		String timeZone = localTimeZone;
		if (requestTimeZone == null) {
			if (timeZone != null) {
				cal.setTimeZone(TimeZone.getDefault());
				newTime = true;
			}
		}
		else {
			if (!requestTimeZone.equals(timeZone)) {
				cal.setTimeZone(TimeZone.getTimeZone(requestTimeZone));
				newTime = true;
			}
		}

		if (newTime) {
			localTimeZone = requestTimeZone;

			// Update product time, if a product is selected
			if (displayedOverlay != -1) {
				selectProduct( displayedOverlay, displayedSevere, transparencyBias, 100, false );
			}
		}
	}

	private Util.ProgressBarManager progressBarManager;

    public void updateProgressBar() {
        // The bar reflects only the fetcher's location query; poll activity also calls this method
        // but does not change the result.
        boolean show = weatherDataFetcher.isLocationQueryInProgress();
		progressBarManager.setVisible( this, show );
    }
	
	/**
	 * 12-hour format for frame labels, so 14:05 is shown as 2:05 PM.
	 */
	final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);


	protected void showMapLayersActivity(int view) {
		// Add parameters

		Bundle bundle = new Bundle();
		// Sends the current state to the layer screen; the same keys come back as result extras,
		// which onActivityResult reads.
		bundle.putParcelableArray("overlays", displayProductsTable.getOverlayOptions());
		bundle.putInt("selectedOverlay", displayedOverlay);
		bundle.putParcelableArray("severe", displayProductsTable.getSevereOptions());
		bundle.putInt("selectedSevere", displayedSevere);
		bundle.putInt("mapType", map.getMapType());
		bundle.putInt("transparencyBias", transparencyBias);
		bundle.putBoolean("showLegend", showLegend);
		bundle.putBoolean("viewCentering", useViewCentering);
		bundle.putBoolean("longPressQuery", useLongPressQuery);
		bundle.putInt("requestedTab", view);

		showMapLayersActivity(bundle);
	}

	protected void showMapLayersActivity(Bundle bundle) {
		Intent i = new Intent(getActivity(), MapLayerSelectionV2.class);
		// The whole bundle travels under the single extra "args".
		i.putExtra("args", bundle);
		startActivityForResult(i, MAP_LAYER_SELECTION_REQUEST);
	}

	@SuppressWarnings("StringEquality")
	protected void handleMapClick(LatLng ll) {
		// In long-press mode, a tap only clears the temporary marker and hides the selected
		// window. Otherwise taps cycle: a visible temporary marker is cleared first, then a
		// visible selected window is closed, and only a tap with neither drops a new temporary
		// marker at the point.
		if (useLongPressQuery) {
			if (temporaryMarker != null) {
				updateTemporaryMarker( null );
			}
			// Hide current marker if it is visible
			if (lastSelectedPin != null && lastSelectedPin.marker != null) {
				lastSelectedPin.marker.hideInfoWindow();
			}
		}
		else {
			if (temporaryMarker != null && isVisible(temporaryMarker)) {
				updateTemporaryMarker( null );
			}
			else if (lastSelectedPin != null && lastSelectedPin.marker != null && isVisible(lastSelectedPin.marker)) {
				lastSelectedPin.marker.hideInfoWindow();
				clearLastSelectedPin();
			}
			else {
				updateTemporaryMarker( ll );
			}
		}
	}

	protected void handleMapLongClick(LatLng ll) {
		// Long presses only act in long-press mode, where they drop an untitled temporary marker.
		if (useLongPressQuery)
			updateTemporaryMarker(ll);
	}

	@SuppressWarnings ( "SameParameterValue" )
	protected void selectProduct( int overlayProductNumber, int severeProductNumber, int transparency,
			int resolutionBias, boolean jumpToLocation )
	{
		if( map == null ) 
		    return;

		// The severe product's variant is picked by localCalendar's whole-hour UTC offset:
		// -18000000 ms gives -5, and UTC+5:30 truncates to 5. While no zone is known, the dummy
		// variant is used.
		TiledProductsActivityBase$ProductEntry severe = displayProductsTable.get( severeProductNumber );
		TiledProductsActivityBase$OverlayVariant variant = null;
		if( severe != null && severe.variants != null ) {
			if( localTimeZone == null ) {
				variant = dummyOverlayVariant;
			}
			else {
				int utcOffsetHours = (localCalendar.getTimeZone().getOffset( (new Date()).getTime() ) / 1000 / 60 / 60);
				variant = severe.variants.get( utcOffsetHours );
			}
		}

		// Layers are rebuilt only when the overlay, severe product, variant or resolution differs,
		// and a resolutionBias of 100 means no change. Otherwise only a transparency change is
		// applied.
		if ( overlayProductNumber != displayedOverlay ||
				variant != selectedOverlayVariant ||
				severeProductNumber != displayedSevere ||
				resolutionBias != 100 ) {	// = Selected different product, variant, or resolution

			// All tile layers are removed first, so the primary and secondary layers are added
			// again from scratch.
			map.removeLayersByType( TileProductLayer.class );
			
			final TiledProductsActivityBase$ProductEntry primaryProduct = displayProductsTable.get( overlayProductNumber );
			final TiledProductsActivityBase$ProductEntry secondaryProduct = displayProductsTable.get( severeProductNumber );

			if( primaryProduct == null )
			    return;
			
			// -1 means the product's own transparency is used.
			if (transparency == -1) {
			    transparency = primaryProduct.transparency;
			}
			
			// Add overlay
			TileProductLayerOptions tpOptions = new TileProductLayerOptions(primaryProduct.code, primaryProduct.config, 1.0f, ((float)primaryProduct.deltaSeconds)/60, true);
			// Opacity is 1 minus the percent as a fraction, so transparency 30 gives 0.7 and 0
			// gives a fully opaque layer.
			map.setLayersOpacity(1 - ((float)transparency)/100 );

			// The primary layer sits at z 0.4, above the secondary tile layer at 0.1.
			tpOptions.zIndex(0.4f);
			try {
				// Two product codes use another addTileProduct overload with fixed extra
				// arguments. All other products pass deltaSeconds / 60, so 300 becomes 5.0.
				if(primaryProduct.code.equalsIgnoreCase("BBH-0x0066-1")) {
					tileProductLayer = map.addTileProduct( primaryProduct.displayName, primaryProduct.code, primaryProduct.config, 1.0f, .5f, 100.0f, 35,true, 0.4f);
				}
				else if(primaryProduct.code.equalsIgnoreCase("bams-5km-preciprate-inph-surface")) {
					tileProductLayer = map.addTileProduct( primaryProduct.displayName, primaryProduct.code, primaryProduct.config, 1.0f, 60, 24,0,true, 0.4f);
				}
				else {
					tileProductLayer = map.addTileProduct( primaryProduct.displayName, primaryProduct.code, primaryProduct.config, 1.0f, ((float) primaryProduct.deltaSeconds) / 60, true, 0.4f);
				}
			}
			catch (WeatherMapException e) {
				e.printStackTrace();
			}

			// Map products and alert polygons are reset before the secondary product decides what
			// to turn on.
			map.removeMapProducts();
			map.setNWSAlertPolygonsEnabled(false);

			// The label lets a matched case leave the whole if block with "break secondary", which
			// skips the tile layer and polygon setup below.
			secondary:
			if (secondaryProduct != null) {
				// Handle special products; all but earthquakes skip the additional tile layer and alert polygons
				switch (secondaryProduct.code) {
					case BASIC_SENSORS:
						map.addMapProduct(WeatherMapExt.Product.BASIC_SENSORS, 1000);
						break secondary;
					case ADVANCED_SENSORS:
						map.addMapProduct(WeatherMapExt.Product.ADVANCED_SENSORS, 1000);
						break secondary;
					case HURRICANE_HUNTER:
						map.addMapProduct(WeatherMapExt.Product.HURRICANE_HUNTER, 1000);
						break secondary;
					case BUOYS:
						map.addMapProduct(WeatherMapExt.Product.BUOYS, 1000);
						break secondary;
					case BARON_STORM_VECTORS:
						map.addMapProduct(WeatherMapExt.Product.BARON_STORM_VECTORS, 1000);
						break secondary;
					case NWS_STORM_VECTORS:
						map.addMapProduct(WeatherMapExt.Product.NWS_STORM_VECTORS, 1000);
						break secondary;
					case EARTHQUAKES:
						map.addMapProduct(WeatherMapExt.Product.EARTHQUAKES, 1,
								(context, weatherMap, optPostData) -> weatherMap.addMapProduct(WeatherMapExt.Product.EARTHQUAKES, 1000));
						break;
					case SPAGHETTI_PLOTS:
						map.addMapProduct(WeatherMapExt.Product.SPAGHETTI_PLOTS, 1000);
						break secondary;
					case LIGHTNING_STRIKES:
						map.addMapProduct(WeatherMapExt.Product.LIGHTNING_STRIKES, 1000);
						break secondary;
					case NHC_TRACK:
						map.addMapProduct(WeatherMapExt.Product.NHC_TRACK, 1,
								(context, weatherMap, optPostData) -> weatherMap.addMapProduct(WeatherMapExt.Product.NHC_TRACK, 1000));
						break secondary;
				}

				// Add additional layer with selected overlay
				try {
					TileProductLayerOptions spOptions = new TileProductLayerOptions(secondaryProduct.code, secondaryProduct.config, 1.0f, 1.0f, false);
					spOptions.zIndex(0.1F);
					// The secondary tile layer sits under the primary one at z 0.1.
					map.addTileProduct(secondaryProduct.code, secondaryProduct.config, 1.0f, 1.0f, false, 0.1F);
				}
				catch (WeatherMapException e) {
					e.printStackTrace();
				}

				// Add alert polygons overlay if appropriate
				map.setNWSAlertPolygonsEnabled(secondaryProduct.showPolygons);
			}

			// Only user selections move the camera: updateSelection passes true, while restoring
			// and time zone updates pass false.
			if (jumpToLocation) {
				focusedEntry = primaryProduct;
				panToLocation( primaryProduct.panLat, primaryProduct.panLon, primaryProduct.zoomLevel );
			}

		    selectedProductName = primaryProduct.displayName;
		    // From here on, map refers to this local HashMap, which hides the map field.
		    HashMap<String, String> map = new HashMap<>();
		    map.put("displayName", primaryProduct.displayName);
		    Util.logEvent(getActivity().getApplicationContext(), "Product Displayed", map);

			// Remember new product selections, so they can be restored
			displayedOverlay = overlayProductNumber;
			displayedSevere = severeProductNumber;
			// The transparency in force, after a -1 is resolved to the product default, is kept
			// for later comparisons; updateSelection writes it to preferences.
			TiledProductsActivityBase.this.transparencyBias = transparency;
		}
		else {
			// Same product: only a changed transparency is applied here, and it is also saved.
			if( transparency != this.transparencyBias ) {    // = transparency bias changed
				this.transparencyBias = transparency;

				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putInt( "transparencyBias", transparency );
				editor.apply();

				map.setLayersOpacity( 1 - ((float)transparency)/100 );
			}
		}

		// If we're currently stopped on a product, make sure we stop at the newest product when we reset the product
		setLapseToggleWidgetState( false );
	}
	/**
	 * Refreshes the legend and primary label from the displayed overlay entry, and the secondary
	 * label from the displayed severe entry, showing "Alerts Hidden" when none is displayed.
	 */
	protected void updateProductIndicators() {
		TiledProductsActivityBase$ProductEntry primaryEntry = displayProductsTable.get(displayedOverlay);
		if (primaryEntry != null) {

			loadLegend(primaryEntry.legend);
			setProductText(primaryEntry.displayName, primaryEntry.pastFrames, primaryEntry.futureFrames);

		}

		String alertString = "Alerts Hidden";
		if ( displayedSevere != -1 ) {
			TiledProductsActivityBase$ProductEntry secondaryEntry = displayProductsTable.get( displayedSevere );
			if ( secondaryEntry != null ) {
	            alertString = secondaryEntry.displayName;
			}
		}
	    setSecondaryProductText(alertString);
	}
	
	/**
	 * Applies a layer-screen result. It stops any lapse, stores the toggles, selects the product
	 * and pans to it, updates the labels and map type, then saves everything. Products are saved
	 * by name so restoreSavedProducts can find them after the table changes.
	 */
	protected void updateSelection(int overlayIndex, int severeIndex, int mapType, int transparency,
	                               boolean showLegendSelection, boolean viewCentering, boolean longPressQuery) {

		// Any older lapses are now out of date. Stop on the newest frame.
		lapseActive = false;
		setLapseToggleWidgetState(false);

        showLegend = showLegendSelection;
		useViewCentering = viewCentering;
		useLongPressQuery = longPressQuery;

		selectProduct(overlayIndex, severeIndex, transparency, 100, true);

		updateProductIndicators();
		if (mapType != map.getMapType()) {
			map.setMapType( mapType );
		}

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt( "mapType", mapType );

		editor.putInt("transparencyBias", transparency);
		if ( overlayIndex < 0 )
			editor.remove( "primaryProduct" );
		else
			editor.putString( "primaryProduct", displayProductsTable.getProductName( overlayIndex ) );
		if ( overlayIndex < 0 )
			editor.remove( "secondaryProduct" );
		else
			editor.putString( "secondaryProduct", displayProductsTable.getProductName( severeIndex ) );
		editor.putBoolean("showLegend", showLegend);
		editor.putBoolean("viewCentering", viewCentering);
		editor.putBoolean("longPressQuery", useLongPressQuery);
		editor.apply();
	}
	
	/**
	 * The one pin whose location carries the weather listener. It is set and cleared only through
	 * the two methods below, which move the listener along with it.
	 */
	protected TiledProductsActivityBase$PlacePin lastSelectedPin;
	
	@SuppressWarnings("VisibleForTests")
	private void setLastSelectedPin(TiledProductsActivityBase$PlacePin pin) {
	    // The previous pin is cleared first, so at most one location holds the listener.
	    if(lastSelectedPin != null) clearLastSelectedPin();
	    lastSelectedPin = pin;
	    pin.loc.addListener( getLocationListener() );
	}
	
	@SuppressWarnings("VisibleForTests")
	private void clearLastSelectedPin() {
	    if(lastSelectedPin != null){
	        lastSelectedPin.loc.removeListener( getLocationListener() );
	        lastSelectedPin = null;
	    }
	}

	private BSLocationListener getLocationListener() {
	    // Created once and cached, so removeListener receives the same instance that addListener
	    // registered.
	    if(locationListener == null){
	        locationListener = new BSLocationListener(){

	            @Override
	            public void onWeatherLoaded(BSLocationModel location) {
	                // When weather arrives for a location, its pin's open info window is
	                // refreshed.
	                TiledProductsActivityBase$PlacePin pin = pinMap.get(location.locationId);
	                if( pin != null )
	                    updateWeatherInfo( pin );
	            }
	        };
	    }
	    return locationListener;
	}
	private BSForecastLocationManagerListener getLocationManagerListener() {
	    // Also cached, so onPause removes the same listener that onResume added. Only list updates
	    // trigger any work, which syncs the saved pins.
	    if(locationManagerListener == null){
	        locationManagerListener = new BSForecastLocationManagerListener(){

	            @Override
	            public void locationListUpdated(BSForecastLocationManager locMgr) {
	                updateSavedPlaces();
	            }

	            @Override
	            public void updateLocations(BSForecastLocationManager locMgr) { }

	            @Override
	            public void updateCurrentLocation(BSForecastLocationManager locMgr) { }

	            @Override
	            public void updateActiveLocation(BSForecastLocationManager locMgr) { }
	        };
	    }
	    return locationManagerListener;
	}

	public void updateSavedPlaces(){
	    // Skipped after onDestroy so manager callbacks do not touch a torn-down map.
	    if(!destroyed){
	        updateSavedPlacePins();
	    }
	}

	/**
	 * Runs on resume and whenever the fetcher reports new data. It picks the unit conversion from
	 * the forecast units, redraws the selected pin's open info window, rechecks the time zone and
	 * refreshes the progress bar.
	 */
	protected void updateWithLatestData() {

		if (BaronForecast.getInstance().getUnits() == BaronForecast.BSForecastUnits.Standard) {
			unitsConversion = Util.ENGLISH_UNITS_CONVERSION;
		} else {
			unitsConversion = Util.METRIC_UNITS_CONVERSION;
		}

		// This is currently only called to refresh automatically downloaded data -- for any onscreen info
		// bubbles, refresh them (by hiding and showing).
		if (lastSelectedPin != null && lastSelectedPin.marker != null && lastSelectedPin.marker.isInfoWindowShown()) {
			lastSelectedPin.marker.hideInfoWindow();
			lastSelectedPin.marker.showInfoWindow();
		}

		checkTimeZone();

		updateProgressBar();
	}


	protected String selectedProductName;

	
	/**
	 * Switches the map animation and lapseActive. Starting also hides every pin info window, and
	 * the widget and an analytics event then reflect the new state.
	 */
	protected void toggleLapse() {
		if (map == null)
			return;

		if( lapseActive ) {
			map.stopAnimation();
			lapseActive = false;
		}
		else {
			try {
				map.startAnimation();
				if( pinsLayer != null )
					pinsLayer.hideAllInfoWindows();
			} catch (WeatherMapException e) {
				e.printStackTrace();
			}
			lapseActive = true;
		}


		// Update toggle button label to reflect which state the *new* button represents (what it will do when next clicked)
		setLapseToggleWidgetState( lapseActive );
	
	    // map here is a local HashMap that hides the field; the product name is included only once
	    // a product has been displayed.
	    HashMap<String, String> map = new HashMap<>();
	    if( selectedProductName != null ) {
	        map.put("displayName", selectedProductName);
	    }
	    if( lapseActive )
	        Util.logEvent(getActivity().getApplicationContext(), "Product Lapse Started", map);
	    else
	        Util.logEvent(getActivity().getApplicationContext(), "Product Lapse Stopped", map);
	}

	/**
	 * Subclass hooks that update the screen's own labels and lapse widget.
	 */
	protected abstract void updateLocationName();
	protected abstract void setProductText(String productName, int pastFrames, int futureFrames);
	protected abstract void setSecondaryProductText(String title);
	protected abstract void setLapseToggleWidgetState( boolean lapseActive );
	protected abstract void setFrameTime( String formattedTime, int frameNum, int numFrames );

	/**
	 * Subclasses build pins and markers. The first form wraps an existing location; the second
	 * makes a temporary pin from an id, title and point. updateMarker handles a null result from
	 * createMarker.
	 */
	protected abstract TiledProductsActivityBase$PlacePin createPlacePin(BSLocationModel loc, TiledProductsActivityBase$PinStyle style);
	protected abstract TiledProductsActivityBase$PlacePin createPlacePin(String name, String title, TiledProductsActivityBase$PinStyle style, LatLng ll);
	protected abstract Marker createMarker(TiledProductsActivityBase$PlacePin pin);
}
