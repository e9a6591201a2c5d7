package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.CalloutView;
import com.bradanor.velocityweather.UI.Legend.LegendInfoLayout;
import com.bradanor.velocityweather.UI.Legend.LegendSlidePagerAdapter;
import com.bradanor.velocityweather.UI.Legend.LegendViewPager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Hosts the Google map view together with the callout and the legend views.
 */
public class WeatherMapView extends RelativeLayout
{
    // region Members

    private MapView mapView;

    /**
     * Set only when getMapAsync delivers the map. It is null before that and after onDestroy, so
     * every use checks it first.
     */
    GoogleMap googleMap;

    RelativeLayout uiLayout;

    RelativeLayout mapLayout;

    CalloutView calloutView;

    LegendViewPager legendViewPager;

    LegendSlidePagerAdapter legendSlidePagerAdapter;

    LegendInfoLayout legendInfoLayout;

    /**
     * Screen density, used to turn the dp constants in this class (7, 8, 10, 30, 50) into pixels.
     */
    float density;

    private MapUpdateListener configurationListener;

    private ViewTouchListener touchListener;

    // Toggled when we touch one of the WeatherMapView child.
    // If this is the case, we want to disable
    // all gesture on the GoogleMapView to avoid asynchronous issues
    // when panning the map.
    private boolean calloutTouched = false;
    private boolean legendTouched = false;

    MapGestureListener legendTouchListener;

    MapStateListener legendInfoListener;

    /**
     * The system long-press delay, so the custom long press fires at the same moment a platform
     * long press would.
     */
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private final Handler handler = new Handler();

    // Runs once the finger has stayed down for the long press timeout.
    private final Runnable longPressRunnable = new WeatherMapView$LongPressRunnable(this);


    /**
     * The ACTION_DOWN that started a possible long press. It is cleared when the finger moves past
     * the slop or lifts, and the runnable checks that before acting.
     */
    MotionEvent lastTouchEvent;

    // endregion

    // region Init

    public WeatherMapView(Context context)
    {
        super(context);
        this.initViews(context);
    }

    public WeatherMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initViews(context);
    }

    public WeatherMapView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    /**
     * Inflates the layout into this view and caches its children. legendViewPager must exist in
     * the layout, because setAdapter is called on it directly.
     */
    private void initViews(Context context)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);

        li.inflate(R.layout.wm_weather_map_view, this, true);
        this.mapView = (MapView) this.findViewById(R.id.wm_WeatherMapView_GoogleMapView);
        this.uiLayout = (RelativeLayout) this.findViewById(R.id.wm_WeatherMapView_UILayout);
        this.mapLayout = (RelativeLayout) this.findViewById(R.id.wm_WeatherMapView_mapLayout);

        this.calloutView = (CalloutView) this.findViewById(R.id.wm_WeatherMapView_CalloutView);

        this.density = this.getContext().getResources().getDisplayMetrics().density;

        this.legendViewPager = (LegendViewPager) this.findViewById(R.id.wm_WeatherMapView_LegendViewPager);
        this.legendSlidePagerAdapter = new LegendSlidePagerAdapter(context);
        this.legendViewPager.setAdapter(this.legendSlidePagerAdapter);

        this.legendInfoLayout = (LegendInfoLayout) this.findViewById(R.id.wm_WeatherMapView_LegendInfoLayout);
    }

    // endregion

    protected void setMapPadding(int left, int top, int right, int bottom)
    {
        // All margins are in pixels. Example: at density 2 with left padding 16, the callout's
        // left margin is 16 + 20 = 36.
        final double density = this.getContext().getResources().getDisplayMetrics().density;
        LayoutParams paramsOfCallouts = (LayoutParams) this.calloutView.getLayoutParams();
        paramsOfCallouts.bottomMargin = bottom;

        // Keep the callout 10 dp inside the horizontal padding.
        paramsOfCallouts.leftMargin = (int) (left + 10 * density);
        paramsOfCallouts.rightMargin = (int) (right + 10 * density);
        this.calloutView.setLayoutParams(paramsOfCallouts);

        LayoutParams paramsOfLegend = (LayoutParams) this.legendViewPager.getLayoutParams();
        paramsOfLegend.bottomMargin = bottom;
        paramsOfLegend.leftMargin = left;
        paramsOfLegend.rightMargin = right;
        this.legendViewPager.setLayoutParams(paramsOfLegend);

        LayoutParams paramsOfLegendInfo = (LayoutParams) this.legendInfoLayout.getLayoutParams();
        // Keeps the legend info 50 dp above the bottom padding; at density 3 with bottom 0, the
        // margin is 150 px.
        paramsOfLegendInfo.bottomMargin = (int) (50 * density + bottom);
        this.legendInfoLayout.setLayoutParams(paramsOfLegendInfo);
    }

    /**
     * Prevent the "click" from being sent to the map when you click on a callout
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // See if the user is touching the legend to avoid map interaction
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The hit area reaches 30 dp above the legend. Raw coordinates are compared with
            // getLocationOnScreen. The flag is set only on ACTION_DOWN and holds for the whole
            // gesture.
            if (this.legendViewPager != null && this.legendViewPager.getVisibility() == View.VISIBLE)
            {
                int[] location = new int[2];
                this.legendViewPager.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], (int) (location[1] - this.density * 30f), location[0]
                        + this.legendViewPager.getWidth(), location[1] + this.legendViewPager.getHeight());

                // we retrieve the absolute position on the screen, and check if the user is inside
                // of this area.
                this.legendTouched = rect.contains((int) event.getRawX(), (int) event.getRawY());
            }
        }

        // See if the user is touching the callouts to avoid map interaction
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Same 30 dp extended hit area for the callout. It is set on ACTION_DOWN and cleared
            // on ACTION_UP or ACTION_CANCEL.
            if (this.calloutView != null && this.calloutView.getVisibility() == View.VISIBLE)
            {
                int[] location = new int[2];
                this.calloutView.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], (int) (location[1] - this.density * 30f), location[0]
                        + this.calloutView.getWidth(), location[1] + this.calloutView.getHeight());

                // we retrieve the absolute position on the screen, and check if the user is inside
                // of this area.
                this.calloutTouched = rect.contains((int) event.getRawX(), (int) event.getRawY());
            }
        }

        // Long-press timing starts only for a down that falls inside this view's screen bounds.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + this.getWidth(), location[1] + this.getHeight());

            // we retrieve the absolute position on the screen, and check if the user is inside
            // of this area.
            boolean touched = rect.contains((int) event.getRawX(), (int) event.getRawY());

            if (touched)
            {
                this.lastTouchEvent = event;
                // The raw down position is kept for the slop check on move and for the hit tests
                // in the long-press runnable.
                this.touchDownX = this.lastTouchEvent.getRawX();
                this.touchDownY = this.lastTouchEvent.getRawY();
                // If the finger stays within 8 dp until the timeout, WeatherMapView$LongPressRunnable runs.
                this.handler.postDelayed(this.longPressRunnable, this.longPressTimeout);
            }
        }

        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // When legend info layout is used, we offset it with the
            // current X location of the pointer.
            if (this.legendInfoLayout.getVisibility() == VISIBLE)
            {
                // While the legend info shows, each move updates its color and moves it with the
                // finger's X; the long-press slop check is skipped.
                Pair<Integer, String> legend = this.legendViewPager.getColor((int) event.getRawX());
                this.legendInfoLayout.setParams(legend.second, legend.first);

                LayoutParams params = (LayoutParams) this.legendInfoLayout.getLayoutParams();
                params.leftMargin = this.computeLegendInfoLeft(event.getRawX());

                this.legendInfoLayout.setLayoutParams(params);
            }

            // When we have move, we have to check the distance between the move down event and this event
            // if this distance is greater that the distance that define a simple touch
            // we must not consider this action to be a long press.
            else
            {
                // Distance in raw pixels from the down point. Example: a move of 6 px right and 8
                // px down gives 10.
                double distance = Math.sqrt(Math.pow(event.getRawX() - this.touchDownX, 2)
                        + Math.pow(event.getRawY() - this.touchDownY, 2) * 1.0);

                // The 8 dp slop is 16 px at density 2. Moving farther cancels the pending long
                // press and forgets the down event.
                float minimumDistance = 8 * this.density;
                if (distance > minimumDistance)
                {
                    this.handler.removeCallbacks(this.longPressRunnable);
                    this.lastTouchEvent = null;
                }
            }
        }

        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // On lift or cancel, legend paging is always restored and the info hidden, whatever showed them.
            this.legendViewPager.setPagingEnabled(true);
            this.legendInfoLayout.setVisibility(GONE);

            // Cancels a long press that has not fired yet.
            this.handler.removeCallbacks(this.longPressRunnable);
            this.lastTouchEvent = null;

            // The user lifted his finger, it means he is not touching the callout, so we can
            // enable scroll gesture if it have been disable when touching the callout
            if (this.googleMap != null && (this.calloutTouched || this.legendTouched))
            {
                // Re-enabled only when the gesture began on the callout or legend, the only case
                // where the runnable disables them.
                this.googleMap.getUiSettings().setScrollGesturesEnabled(true);
                this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
            }

            // Inform the listener that we stopped our action.
            if (this.legendInfoListener != null)
            {
                // onStop is sent at every ACTION_UP or ACTION_CANCEL, even when onStart was never sent.
                this.legendInfoListener.onStop();
            }
        }

        // Gestures that start on the callout or legend are withheld from the touch listener from
        // start to finish.
        if (this.touchListener != null && !this.calloutTouched && !this.legendTouched)
        {
            this.touchListener.onViewTouch(this, event);
        }

        // the user finished his motion event, it means he is not touching the callout
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // Cleared only after the listener check, so the final ACTION_UP of such a gesture is
            // withheld as well.
            this.calloutTouched = false;
            this.legendTouched = false;
        }

        // The event always reaches the children and the map; only the touch listener and the map
        // gestures are gated.
        return super.dispatchTouchEvent(event);
    }


    /**
     * Left margin that centres the legend info on x and keeps it 7 dp inside the map. Example:
     * density 2, width 100, map 1080, x 1050; 1100 >= 1066, so the margin is 1080 - 100 - 14 =
     * 966.
     */
    int computeLegendInfoLeft(float x)
    {
        int widthMargin = (int) (7 * this.density);
        // change the x position of the paramsOfLegendInfo element
        int legendInfoPositionX = (int) (x - this.legendInfoLayout.getWidth() * 0.5);

        // the current X is off screen
        // we have to lock the X position to the edge of the screen (+ the padding)
        if ((x - this.legendInfoLayout.getWidth() / 2) - widthMargin < 0)
        {
            legendInfoPositionX = widthMargin;
        }
        else if ((x + this.legendInfoLayout.getWidth() / 2) >= mapView.getWidth() - widthMargin)
        {
            legendInfoPositionX = mapView.getWidth() - this.legendInfoLayout.getWidth() - widthMargin;
        }

        return legendInfoPositionX;
    }

    /**
     * Raw screen position of the last in-bounds ACTION_DOWN; the long-press runnable reads it.
     */
    float touchDownX;

    float touchDownY;

    // region Overrides

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (this.configurationListener != null)
        {
            // Called after super, so the listener sees the new configuration.
            this.configurationListener.onUpdate();
        }
    }

    // endregion

    // region Map View

    public void onCreate(Bundle savedInstanceState)
    {
        if (this.mapView != null)
        {
            // The lifecycle forwarders below pass the host's calls to the MapView and do nothing
            // once onDestroy has cleared it.
            this.mapView.onCreate(savedInstanceState);
        }
    }

    public void onResume()
    {
        if (this.mapView != null)
        {
            this.mapView.onResume();
        }
    }

    public void onPause()
    {
        if (this.mapView != null)
        {
            this.mapView.onPause();
        }
    }

    public void onDestroy()
    {
        if (this.mapView != null)
        {
            this.mapView.onDestroy();
        }

        // null every adapter and google map
        this.legendSlidePagerAdapter = null;
        this.legendViewPager = null;
        this.mapView = null;
        this.legendInfoLayout = null;
        this.googleMap = null;

        this.calloutView = null;
    }

    public void onSaveInstanceState(Bundle outState)
    {
        if (this.mapView != null)
        {
            this.mapView.onSaveInstanceState(outState);
        }
    }

    public void onLowMemory()
    {
        if (this.mapView != null)
        {
            this.mapView.onLowMemory();
        }
    }

    // endregion

    /**
     * Set the listener that will be called after the mapView finishes loading
     */
    final void loadMap(final OnMapReadyCallback listener)
    {
        // After onDestroy nothing is requested, and the listener is never called.
        if (this.mapView != null)
        {
            // The wrapper stores the map before forwarding, so googleMap is set by the time the
            // listener runs.
            this.mapView.getMapAsync(new WeatherMapView$MapReadyCallback(this, listener));
        }
    }

    /**
     * Sets the listener notified of touches outside the callout and the legend.
     *
     * @param listener the touch listener
     */
    final void setTouchListener(ViewTouchListener listener)
    {
        this.touchListener = listener;
    }

    final void setConfigurationListener(MapUpdateListener listener)
    {
        // Notified after every configuration change.
        this.configurationListener = listener;
    }

    final void setLegendTouchListener(MapGestureListener listener)
    {
        // Receives long presses that land outside the callout and the legend.
        this.legendTouchListener = listener;
    }

    /**
     * Set a listener which will be called when the legend info starts showing
     * and when the user stops touching the legend
     *
     * @param listener the legend info listener
     */
    public void setOnWeatherMapViewLegendInfoListener(MapStateListener listener)
    {
        this.legendInfoListener = listener;
    }
}
