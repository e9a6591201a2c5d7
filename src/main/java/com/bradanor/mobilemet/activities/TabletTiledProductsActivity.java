/*
 * Tablet map screen built on the shared tiled-products base. It inflates a tablet layout once and
 * reuses it, wires a play/pause control for the time lapse and shows the frame time with a 0–100
 * progress bar. It also adds a feed fragment on first creation or hides the sliding drawer. Each
 * place pin's marker shows a weather glyph drawn onto one of three pin templates; the templates
 * are built on a background thread for each icon id and cached in iconSets. When a set finishes
 * loading, updateWithLatestData works out each pin's icon id again from its condition and rebuilds
 * markers whose icon changed or that still show a fallback. The action-bar place label and product
 * text views exist only between onResume and onPause, so every write to them outside onResume
 * checks for null.
 */
package com.bradanor.mobilemet.activities;

import android.content.Intent;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$TwitterPage;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.velocityweather.Core.Condition;
import com.bradanor.velocityweather.Core.ProductInstance;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.utils.ImageUtil;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class TabletTiledProductsActivity
extends TiledProductsActivityBase
{
    private ImageView lapseToggleButton;
    private TextView frameTimeView;
    private ProgressBar progressBar;
    
    /**
     * Replaced by the base's pinMap in onCreateView, so pins added through createPlacePin land in
     * the same map that updateWithLatestData walks.
     */
    private HashMap<String, TiledProductsActivityBase$PlacePin> placePins = new HashMap<String, TiledProductsActivityBase$PlacePin>();
    
    /**
     * Icon sets keyed by glyph resource id. An entry is inserted before its background load
     * starts, so a second request for the same id finds it and starts no second load.
     */
    private final SparseArray<PlacePinIcons> iconSets = new SparseArray<PlacePinIcons>();
    
    /**
     * Both belong to the action-bar places button: looked up in onResume and cleared in onPause.
     */
    private TextView productTextView = null;
    private TextView locationNameView = null;
    
    private TextView firstStatusView = null;
    private TextView secondStatusView = null;
    
    /**
     * Last product text, kept so onResume can show it on the newly looked-up view after a pause.
     */
    private String productText = null;
    
    private boolean paused = true;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        // Cleared on each call; the icon-load callback skips its refresh while this flag is set.
        destroyed = false;
        
        // The inflated view is cached, so a later call returns it without running the setup below
        // again.
        if (topView != null)
        {
            return topView;
        }
        
        topView = inflater.inflate(R.layout.bw_tiled_products_fragment_tablet, container, false);
        
        if (((RelativeLayout)findViewById(R.id.ad_wrapper)) != null)
        {
            Util.setupAd(this, topView);
        }
        
        final View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                toggleLapse();
            }
        };

        lapseToggleButton = (ImageView)findViewById(R.id.transport_control);
        lapseToggleButton.setOnClickListener(listener);
        
        frameTimeView = (TextView)findViewById(R.id.frame_time);
        progressBar = (ProgressBar)findViewById(R.id.lapse_progress);
        
        firstStatusView = (TextView)findViewById(R.id.first_status_text);
        secondStatusView = (TextView)findViewById(R.id.second_status_text);
        
        // Aliases the base's pin map so that the pins this class creates and the pins the base
        // tracks are one collection.
        placePins = pinMap;
        init();
        
        // The cast assumes the configured page is the nested page type that carries an optional
        // feed description.
        final SybeMexConfig$TwitterPage page = (SybeMexConfig$TwitterPage)(SybeMexConfig.getPage(this));
        
        // Only on first creation; after a restore, the child fragment manager re-adds the fragment
        // it saved.
        if (state == null)
        {
            if (page.twitter != null)
            {
                final FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                
                final TabletTwitterView twitter = new TabletTwitterView();
                
                final Bundle args = new Bundle();
                
                args.putString("title", page.twitter.title);
                args.putString("baseurl", "https://www.twitter.com");
                args.putString("content", page.twitter.formatContent());
                args.putString("twitter", page.twitter.id);
                
                twitter.setArguments(args);
                
                transaction.add(R.id.twitter_fragment, twitter);
                
                transaction.commit();
            }
            else
            {
                // Without a feed there is nothing to show in the drawer, so it is taken out of
                // layout.
                final SlidingDrawer drawer = (SlidingDrawer)(findViewById(R.id.sliding_drawer));
                
                drawer.setVisibility(View.GONE);
            }
        }
        
        return topView;
    }
    
    @Override
    protected void setFrameTime(String time, int frame, int maxFrame)
    {
        final int value;
        
        // Maps the frame index onto 0–100: with maxFrame 5, frame 2 gives 100/4*2 = 50 and frame 4
        // gives 100; the min caps indexes past the last frame.
        if (maxFrame > 1)
        {
            value = Math.min((int)((100.0f / (float)(maxFrame - 1)) * (float)frame), 100);
        }
        else
        {
            // A single frame, or none, has no progression, so the bar is shown full.
            value = 100;
        }
        
        progressBar.setProgress(value);
        frameTimeView.setText(time);
        
        return;
    }

    @Override
    protected void setProductText(String text, int firstStatus, int secondStatus)
    {
        // Stored even when the view is absent, so onResume can apply it later.
        productText = text;
        
        if (productTextView != null)
        {
            productTextView.setText(productText);
        }
        
        if (firstStatusView != null)
        {
            // Zero selects the no-warnings string; any other value selects the forecast frame
            // label.
            if (firstStatus == 0)
            {
                firstStatusView.setText(this.getResources().getString(R.string.productDisplayNoWarnings));
            }
            else
            {
                firstStatusView.setText(this.getResources().getString(R.string.productDisplayFrameTypeForecast));
            }
        }
        
        if (secondStatusView != null)
        {
            // Same rule for the second status, with the future frame label.
            if (secondStatus == 0)
            {
                secondStatusView.setText(this.getResources().getString(R.string.productDisplayNoWarnings));
            }
            else
            {
                secondStatusView.setText(this.getResources().getString(R.string.productDisplayFrameTypeFuture));
            }
        }
    }

    @Override
    protected void setSecondaryProductText(String text)
    {
        return;
    }

    @Override
    protected void setLapseToggleWidgetState(boolean active)
    {
        // Shows pause while the lapse runs and play while it is stopped.
        lapseToggleButton.setImageResource(active ? R.drawable.ic_action_pause_dark : R.drawable.ic_action_play_dark);
    }

    @Override
    protected Marker createMarker(TiledProductsActivityBase$PlacePin pin)
    {
        Marker retMarker = null;
        
        // No map layer yet means no marker, and the caller gets null.
        if (pinsLayer == null)
        {
            return retMarker;
        }

        // Only tablet pins get a marker; any other pin type returns null.
        if (pin instanceof TabletPlacePin)
        {
            final TabletPlacePin placePin = (TabletPlacePin)pin;

            Bitmap bitmap = null;
            
            // Ids -1 and 0 mean no weather icon has been chosen yet, so the bare template below is
            // used.
            if ((placePin.iconId != -1) && (placePin.iconId != 0))
            {
                final PlacePinIcons icons = iconSets.get(placePin.iconId);
                
                // An entry can exist and still be loading; ready is set only on the main thread
                // after a successful load.
                if ((icons != null) && icons.ready)
                {
                    // Style picks the template: DEVICE_LOC uses the plain pin, TEMPORARY the
                    // marker template, and every other style the selected template.
                    switch (pin.style)
                    {
                    default:
                        bitmap = icons.selectedBitmap;
                        break;
                    case DEVICE_LOC:
                        bitmap = icons.defaultBitmap;
                        break;
                    case TEMPORARY:
                        bitmap = icons.highlightBitmap;
                        break;
                    }
                    
                    // Lets updateIconFromCondition skip this pin until its icon id changes.
                    placePin.showsCorrectIcon = true;
                    
                    Log.w("BaronWx:Map", String.format("Showed correct icon for %1$s (%2$d)", placePin.loc.displayName, placePin.iconId));
                }
                else
                {
                    
                    Log.w("BaronWx:Map", String.format("Do not have correct icon for %1$s (%2$d)", placePin.loc.displayName, placePin.iconId));
                    
                    // An entry that exists but is not ready means a load is running or has failed,
                    // so no new task is started.
                    if (icons == null)
                    {
                        final int iconID = placePin.iconId;
                        
                        // We do not have the image for this pin.
                        // Load it on a background thread.
                        final Resources resources = this.getResources();
                        
                        // Registered before the task runs, so repeated createMarker calls for this
                        // id reuse it.
                        final PlacePinIcons iconSet = new PlacePinIcons(this, (byte) 0);
                        
                        iconSets.put(iconID, iconSet);
                        
                        Log.w("BaronWx:Map", String.format("Loading graphics for %1$d", iconID));
                        
                        new AsyncTask<Void, Void, PlacePinIcons>()
                        {
                            @Override
                            protected PlacePinIcons doInBackground(Void... unused)
                            {
                                PlacePinIcons result = null;
                                
                                // A glyph that is not a bitmap drawable yields null, which leaves
                                // the set unloaded and never ready.
                                final Bitmap glyph = loadBitmap(resources, iconID);
                                
                                if (glyph != null)
                                {                                
                                    try
                                    {
                                        // Each variant copies its template and paints the glyph
                                        // into it; map descriptors are then made from the composed
                                        // bitmaps.
                                        iconSet.selectedBitmap = composeMarkerBitmap(glyph, loadBitmap(resources, R.drawable.location_offline_selected));
                                        iconSet.defaultBitmap = composeMarkerBitmap(glyph, loadBitmap(resources, R.drawable.location_offline));
                                        iconSet.highlightBitmap = composeMarkerBitmap(glyph, loadBitmap(resources, R.drawable.location_offline_marker));
                                        iconSet.selectedIcon = BitmapDescriptorFactory.fromBitmap(iconSet.selectedBitmap);
                                        iconSet.defaultIcon = BitmapDescriptorFactory.fromBitmap(iconSet.defaultBitmap);
                                        iconSet.highlightIcon = BitmapDescriptorFactory.fromBitmap(iconSet.highlightBitmap);
                                        
                                        iconSet.loaded = true;                                        
                                        result = iconSet;
                                    }
                                    catch (Resources.NotFoundException e)
                                    {
                                        // A missing resource ends the load with a null result; the
                                        // set stays in iconSets, not ready, so this id keeps the
                                        // fallback icon.
                                        Log.w("BaronWx:Map", e.getMessage());
                                    }
                                }
                                
                                return result;
                            }
                            
                            @Override
                            protected void onPostExecute(PlacePinIcons iconSet)
                            {
                                // Runs on the main thread; null means the load failed.
                                if (iconSet != null)
                                {
                                    iconSet.ready = true;
                                    
                                    // Skips the refresh once the screen is torn down, but the set
                                    // still becomes ready for later markers.
                                    if (!destroyed)
                                    {
                                        // Redraws pins so that markers shown with the fallback
                                        // pick up the new icons.
                                        updateWithLatestData();
                                    }
                                    
                                    Log.w("BaronWx:Map", String.format("Finished loading graphics for %1$d", iconID));
                                }
                            }
                        }
                        .execute();
                    }
                    
                    // Marks the fallback so that the next condition check forces a marker rebuild.
                    placePin.showsCorrectIcon = false;
                }
            }
            
            // Fallback when there is no icon id, no set, or a set still loading: the bare template
            // for the style.
            if (bitmap == null)
            {
                switch (pin.style)
                {
                default:
                    bitmap = loadBitmap(this.getResources(), R.drawable.location_offline_selected);
                    break;
                case DEVICE_LOC:
                    bitmap = loadBitmap(this.getResources(), R.drawable.location_offline);
                    break;
                case TEMPORARY:
                    bitmap = loadBitmap(this.getResources(), R.drawable.location_offline_marker);
                    break;
                }
            }
            
            retMarker =
                pinsLayer.addMarker(new LatLng(pin.loc.getLatitude(), pin.loc.getLongitude()), bitmap);
        }
        
        return retMarker;
    }

    @Override
    protected TiledProductsActivityBase$PlacePin createPlacePin(String name, String loc, TiledProductsActivityBase$PinStyle style, LatLng latLong)
    {
        // Wraps raw coordinates and labels in a location model, then hands off to the model
        // overload.
        final BSLocationModel model = new BSLocationModel(latLong, name, loc, this.getContext());
        return createPlacePin(model, style);
    }

    @Override
    protected TiledProductsActivityBase$PlacePin createPlacePin(BSLocationModel model, TiledProductsActivityBase$PinStyle style)
    {
        // Pins are keyed by location id, so a new pin for an existing id replaces the old entry.
        final TiledProductsActivityBase$PlacePin pin = new TabletPlacePin(this, model);
        placePins.put(pin.loc.locationId, pin);
        pin.style = style;
        placePins.put(model.locationId, pin);
        pin.style = style;
        
        return pin;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // From here until onResume, setProductText and checkPlaces skip the places button views.
        paused = true;
        
        Util.hidePlacesButton((ActionBarActivity)this.getActivity());
        
        productTextView = null;
        locationNameView = null;
    }
    
    /**
     * Falls back to a fixed English label when the app has no location name.
     */
    private String getLocationLabel()
    {
        String label = app.getLocationName();
        
        if (label == null)
        {
            label = "Current location";
        }
        
        return label;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        paused = false;
        
        // The places button is shown again and its child views are looked up afresh on each
        // resume.
        final View container = Util.showPlacesButton((ActionBarActivity)this.getActivity());

        locationNameView = (TextView)container.findViewById(R.id.location_name);
        productTextView = (TextView)container.findViewById(R.id.product_text);
        
        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                showPlacesChooser();
            }
        });

        locationNameView.setText(getLocationLabel());
        
        // Applies text that was set while paused; without this the label stays blank until the
        // next product change.
        if (productText != null)
        {
            productTextView.setText(productText);
        }
        
        productTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns null for any drawable that is not a BitmapDrawable; otherwise it returns the
     * drawable's own bitmap.
     */
    static Bitmap loadBitmap(Resources resources, int resourceID)
    {
        Bitmap bitmap = null;
        
        final Drawable drawable = resources.getDrawable(resourceID);
        final BitmapDrawable bmpDrawable;
        
        if (drawable instanceof BitmapDrawable)
        {
            bmpDrawable = (BitmapDrawable)drawable;
            bitmap = bmpDrawable.getBitmap();
        }
        
        return bitmap;
    }
    
    /**
     * Derives the icon id from the pin location's current condition, using the night variant when
     * it is not daylight. Returns true and clears showsCorrectIcon when the id changed or the
     * marker shows a fallback. Returns false when there is no condition or weather code, leaving
     * the pin as is.
     */
    private static boolean updateIconFromCondition(TabletPlacePin placePin)
    {
        boolean updated = false;
        
        final Condition cond = placePin.loc.getCondition();
        
        if ((cond != null) && (cond.weatherCodeValue != null))
        {
            final int iconID = ImageUtil.getSybeMexIcon(cond.weatherCodeValue, !cond.daylight);
            
            Log.w("BaronWx:Map", String.format("iconID == %1$d", iconID));
            
            if ((iconID != placePin.iconId) || !placePin.showsCorrectIcon)
            {
                placePin.iconId = iconID;
                placePin.showsCorrectIcon = false;
                
                updated = true;
            }
        }
        
        return updated;
    }

    @Override
    protected void updateWeatherInfo(TiledProductsActivityBase$PlacePin pin)
    {
        // A condition change that alters the icon rebuilds the marker; otherwise only the info
        // window is refreshed. Pins without a marker always take the info-window path.
        if ((pin.marker != null) && (pin instanceof TabletPlacePin) && updateIconFromCondition((TabletPlacePin)pin))
        {
            updateMarker(pin, true);
        }
        else
        {
            updateInfoWindow(pin);
        }
    
        return;
    }

    @Override
    protected void updateLocationName()
    {
    }
    
    /**
     * Draws the glyph scaled into a fixed box of the template. For a 100x120 template the box
     * spans x 14.4 to 50 and y 20.76 to 72, so the glyph is stretched to 35.6x51.24 whatever its
     * own aspect. The copy is a mutable ARGB_8888 bitmap so the canvas can draw into it.
     */
    private static Bitmap composeMarkerBitmap(Bitmap pinBitmap, Bitmap template)
    {
        final Bitmap bitmap = template.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(bitmap);
        
        final Rect srcRect = new Rect(0, 0, (pinBitmap.getWidth()), (pinBitmap.getHeight()));

        final float xOffset = 0.144f;
        final float yOffset = 0.173f;

        final float width = template.getWidth();
        final float height = template.getHeight();
        
        final RectF destRect = new RectF((xOffset * width), (yOffset * height), (width * 0.5f), (height * 0.6f));
        
        canvas.drawBitmap(pinBitmap, srcRect, destRect, null);
        
        return bitmap;
    }
    
    @Override
    protected void updateWithLatestData()
    {
        super.updateWithLatestData();
        
        for (TiledProductsActivityBase$PlacePin plPin : placePins.values())
        {
            // The cast assumes every pin in the shared map came from this class's createPlacePin.
            final TabletPlacePin placePin = (TabletPlacePin)plPin;
            
            final boolean updated = updateIconFromCondition(placePin);
            
            // A pin without a marker keeps the new id and gets the right icon when createMarker
            // later runs for it.
            if (updated && (placePin.marker != null))
            {
                updateMarker(placePin, true);
            }
        }
    }

    @Override
    protected void checkPlaces()
    {
        super.checkPlaces();
        
        // Updates the label only while resumed, since the view is null otherwise.
        if (locationNameView != null)
        {
            locationNameView.setText(getLocationLabel());
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Removes items already in the menu before adding the tablet menu.
        menu.clear();
        inflater.inflate(R.menu.tablet_tiled_products_menu, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_map_layers:
                showMapLayersActivity(0);
                break;
                
            case R.id.menu_locations:
                showPlacesChooser();
                break;
        }
        
        // Handled items still go on to the superclass, and its return value is reported.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showMapLayersActivity(Bundle args)
    {
        // Stops a running lapse before the layer picker opens, so it does not keep animating
        // behind it.
        if (lapseActive)
        {
            map.stopAnimation();
            lapseActive = false;
        }
        
        final Intent intent = new Intent(this.getActivity(), MapLayerSelectionV2.class);
        
        intent.putExtra("args", args);
        
        // Request code 101 marks the layer picker's result when it returns.
        this.startActivityForResult(intent, 101);
    }
    
    @Override
    protected void setLegendImage(int layerCount)
    {
    }
    
    @Override
    public void onTimelineStateChanged(int currentTime, ProductInstance product, int layers)
    {
        super.onTimelineStateChanged(currentTime, product, layers);
    }
}
