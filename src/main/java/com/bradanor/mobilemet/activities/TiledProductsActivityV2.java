/*
 * A map product screen that builds its layout once and fills in the base class's display hooks:
 * frame time and progress bar, product and status text, the lapse toggle icon, the location name
 * and map markers for place pins. onCreateView caches topView, wires two click listeners and the
 * map paddings, then calls init. Place pins live in a map keyed by location id, and that same map
 * is handed to the base as pinMap, so pins created here are visible to the base's pin handling.
 * The location name is refreshed after every checkPlaces and rebuildPins.
 */
package com.bradanor.mobilemet.activities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.ProductInstance;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TiledProductsActivityV2 extends TiledProductsActivityBase {
    private ImageView lapseToggle;
    private ProgressBar progressBar;
    private TextView primaryStatusText = null;
    private TextView secondaryStatusText = null;
    private TextView productText;
    private TextView frameTimeText;
    private TextView locationNameText;

    /**
     * Keyed by location id; a new pin with an existing id replaces the old entry.
     */
    final private HashMap<String, TiledProductsActivityBase$PlacePin> placePins = new HashMap<String, TiledProductsActivityBase$PlacePin>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset before the early return, so a reused view is also marked live again.
        destroyed = false;
		// A second call returns the cached view without wiring listeners or reading paddings
		// again.
		if (topView != null) {
			return topView;
		}
		topView = inflater.inflate(R.layout.productsv2_fragment, container, false);

		Util.setupAd(this, topView);
        pinMap = placePins;

        View.OnClickListener lapseListener = new TiledProductsActivityV2$LapseToggleClickListener(this);
        lapseToggle = (ImageView)findViewById(R.id.lapse_toggle);

        lapseToggle.setOnClickListener(lapseListener);

        progressBar = (ProgressBar)findViewById(R.id.product_progress_bar);

        primaryStatusText = (TextView) findViewById(R.id.primary_status_text);
        secondaryStatusText = (TextView) findViewById(R.id.secondary_status_text);

        View.OnClickListener mapLayersListener = new TiledProductsActivityV2$MapLayersClickListener(this);

        this.productText = (TextView) findViewById(R.id.product_text);
        this.frameTimeText = (TextView) findViewById(R.id.frame_time_text);
        // A click anywhere on map_display opens layer selection.
        findViewById(R.id.map_display).setOnClickListener(mapLayersListener);
        this.locationNameText = (TextView) findViewById(R.id.location_name_text);

        Resources r = getResources();
        // Pixel sizes from dimension resources, used by the base for map padding.
        mapPaddingTop = r.getDimensionPixelSize(R.dimen.map_padding_top);
        mapPaddingBottom = r.getDimensionPixelSize(R.dimen.map_padding_bottom);
        mapPaddingWithLegend = r.getDimensionPixelSize(R.dimen.map_padding_with_legend);

        // Runs last, after every view field and padding value has been set.
        init();
		return topView;

    }

    @Override
    protected void checkPlaces() {
        super.checkPlaces();
        updateLocationName();
    }

    @Override
    protected void rebuildPins(boolean removeAll, boolean old_current, boolean currentProduct, boolean skipCurrent, boolean fromPush) {
        super.rebuildPins(removeAll, old_current, currentProduct, skipCurrent, fromPush);
        updateLocationName();
    }

    @Override
    protected void updateLocationName() {
        String name = app.getLocationName();
        // Falls back to a fixed label when the app has no location name. The text view check skips
        // the update before the view has been looked up.
        if (name == null) {
            name = "Current location";
        }
        if (this.locationNameText != null) {
            this.locationNameText.setText(name);
        }
    }

    @Override
    protected void setFrameTime(String frame_date, int frame_number, int total_frames) {
        this.frameTimeText.setText(" (" + frame_date + ")");
        int progress;
        // Maps the frame index onto 0..100 across total_frames-1 steps, capped at 100. With 5
        // frames, frame 2 gives 100/4*2 = 50 and frame 4 gives 100. A single frame shows full
        // progress.
        if (total_frames > 1) {
            progress = Math.min((int) (100.0f/(float)(total_frames-1) * frame_number), 100);
        } else {
            progress = 100;
        }
        progressBar.setProgress(progress);
    }

    @Override
    protected void setProductText(String product, int legend_status, int notify_status) {
        this.productText.setText(product);

        if (this.primaryStatusText != null) {
            // Status 0 shows the ready text, and any other value shows the placeholder.
            switch (legend_status) {
                case 0:
                    this.primaryStatusText.setText(getResources().getString(R.string.ready_status));
                    break;
                default:
                    this.primaryStatusText.setText(getResources().getString(R.string.placeholder_legend_text));
                    break;
            }
        }
        if (this.secondaryStatusText != null) {
            switch (notify_status) {
                case 0:
                    this.secondaryStatusText.setText(getResources().getString(R.string.ready_status));
                    break;
                default:
                    this.secondaryStatusText.setText(getResources().getString(R.string.placeholder_notify_text));
                    break;
            }
        }
    }

    @Override
    protected void setSecondaryProductText(String text) {

    }

    @Override
    protected void setLapseToggleWidgetState(boolean lapsing) {
        // Shows pause while lapsing and play otherwise.
        this.lapseToggle.setImageResource(lapsing ? R.drawable.ic_video_pause : R.drawable.ic_video_play);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Marker createMarker(TiledProductsActivityBase$PlacePin p) {
        if (this.pinsLayer == null) {
            return null;
        }

        Resources r = getActivity().getResources();
        DisplayMetrics rm = r.getDisplayMetrics();
        int sz = (int)(35.0f * rm.density);
        Bitmap b;
        switch (p.style) {
            case DEVICE_LOC:
                b = MediaManager.getInstance().getBitmap(getActivity(), R.drawable.ic_currentposition, sz);
                break;
            case TEMPORARY:
                b = MediaManager.getInstance().getBitmap(getActivity(), R.drawable.ic_pin_tempplace, sz);
                break;
            default:
                b = MediaManager.getInstance().getBitmap(getActivity(), R.drawable.ic_pin, sz);
                break;
        }
        Marker pin;
        pin = this.pinsLayer.addMarker(new LatLng(p.loc.getLatitude(), p.loc.getLongitude()), b);
        return pin;
    }

    @Override
    protected TiledProductsActivityBase$PlacePin createPlacePin(String loc_id, String loc_name, TiledProductsActivityBase$PinStyle style, final LatLng pos) {
        BSLocationModel loc = new BSLocationModel(pos, loc_id, loc_name, getContext());
        return createPlacePin(loc, style);
    }

    @Override
    protected TiledProductsActivityBase$PlacePin createPlacePin(BSLocationModel loc, TiledProductsActivityBase$PinStyle pinStyle) {
        // The pin is registered in placePins before its weather refresh starts, which requests
        // current conditions and alerts.
        TiledProductsActivityBase$PlacePin mapPin = new TiledProductsActivityBase$PlacePin(this, loc);

        this.placePins.put(mapPin.loc.locationId, mapPin);
        mapPin.style = pinStyle;

        List<BSLocationModel.BSWeatherType> weatherTypes = new ArrayList<BSLocationModel.BSWeatherType>();
        weatherTypes.add(BSLocationModel.BSWeatherType.CURRENT_CONDITIONS);
        weatherTypes.add(BSLocationModel.BSWeatherType.ALERTS);

        mapPin.loc.refreshWeatherData(weatherTypes, false);
        return mapPin;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the phone and tablet menu items open layer selection, and the event still passes to
        // super.
        switch (item.getItemId()) {
            case R.id.map_overlay_menu_item:
            case R.id.map_overlay_menu_tablet_item:
                showMapLayersActivity(0);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimelineStateChanged(int new_state, ProductInstance subProduct, int status2) {
        super.onTimelineStateChanged(new_state, subProduct, status2);
    }
}
