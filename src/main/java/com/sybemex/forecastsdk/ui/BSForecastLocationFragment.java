package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bradanor.velocityweather.Core.Condition;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.utils.ImageUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One pager page that shows one location. Its vertical scroll position is shared with every other
 * page through BSScrollManager.
 */
public final class BSForecastLocationFragment extends Fragment
        implements ViewTreeObserver.OnScrollChangedListener, BSScrollListener {

    Context context;

    /**
     * Location for this view
     */
    BSLocationModel location;

    /**
     * the ID of the location being represented by this fragment
     */
    private String  locationID;

    /**
     * the view for this fragment
     */
    protected View view = null;

    /**
     * the scroll view in the layout
     */
    private ScrollView scrollView;

    private LinearLayout layout;

    /**
     * Used to track last events for scroll tracking
     */
    private float lastScrollY = 0;

    /**
     * the image view for the background image
     */
    ImageView bgImageView;

    /**
     * List of ad units passed in by the host
     */
    private ArrayList<String> adUnits;

    /**
     * Construct the fragment with the given location as the one to show in this fragment
     * @param locationID The location to show in this view
     * @return The created fragment object
     */
    public static BSForecastLocationFragment newInstance(String locationID) {
        BSForecastLocationFragment fragment = new BSForecastLocationFragment();
        Bundle bundle = new Bundle();
        // onActivityCreated reads the ID back under "locationId", so both factories must use this
        // exact key.
        bundle.putString("locationId", locationID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Use this factory method to get a fragment instance for a given location
     * @param location The location to display in this view
     * @return The fragment to display the provided location
     */
    public static BSForecastLocationFragment newInstance(BSLocationModel location) {
        BSForecastLocationFragment fragment = new BSForecastLocationFragment();
        // When a model is passed here, onResume uses it directly and skips the lookup by ID.
        fragment.location = location;

        Bundle b = new Bundle();
        b.putString("locationId", location.locationId);
        fragment.setArguments(b);
        return fragment;
    }

    // Required empty public constructor
    public BSForecastLocationFragment() {}

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // are we already created?
        if (view != null) {
            // Returning the cached view keeps the subviews and listeners from being rebuilt.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
            return view;
        }

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_bsforecastlocationview, container, false);

        // grab the scroll view from the layout & set a scroll change listener
        scrollView = (ScrollView)view.findViewById(R.id.sv_location);
        // A new page starts at the shared offset, so it lines up with the page the user just left.
        scrollView.scrollTo(0, (int)BSScrollManager.getInstance().getScrollYOffset());
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        // grab the linear layout
        layout = (LinearLayout) view.findViewById(R.id.forecastLocationView);

        // grab the bg image view
        bgImageView = (ImageView)view.findViewById(R.id.iv_forecastLocationBG);

        // create a location manager listener if one is not already created
        if (locMgrListener == null) {
            locMgrListener = new BSForecastLocationManagerListener() {
                @Override
                protected void currentLocationGeocoded(BSLocationModel location) {
                    ((CurrentLocationView) view.findViewById(R.id.currentLocationView)).setLocation(
                            BSForecastLocationFragment.this.location);
                }
            };
        }

        // if we don't have a location listener member variable, create one
        if (locListener == null) {
            locListener = new BSLocationListener() {
                @Override
                protected void didUpdateCurrentConditions() {
                    // get the current conditions so we can get the weather condition code
                    // and update the background
                    Condition c = location.getCondition();
                    // With no condition, the background image is left as it is.
                    if (c != null) {
                        final String backgroundURLForCondition = ImageUtil.getBackgroundURLForCondition(c.weatherCodeValue, c.daylight, context);

                        // Posting to the main looper makes the image load run on the UI thread,
                        // whichever thread calls this listener.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(context).load(backgroundURLForCondition).fit().into(bgImageView);
                            }
                        });
                    }
                }
            };
        }

        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // locationID is set only from here on, so getLocationID returns null before this point.
        super.onActivityCreated(savedInstanceState);

        // get the location ID for this fragment
        locationID = getArguments().getString("locationId");
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // onResume() will be called when the view pages: make sure we have the location for
        // this forecast
        if (location == null) {
            // If the ID is unknown, the early return skips the listeners, update, refresh, scroll
            // restore and ads for this resume.
            BSLocationModel locationForID = BSForecastLocationManager.getInstance().getLocationForId(locationID);
            if (locationForID == null) {
                return;
            }
            location = locationForID;

            // add the listener
            location.addListener(locListener);
        }
        else {
            // Both branches register locListener; onPause removes it.
            location.addListener(locListener);
        }

        // update the data
        update();

        // also add a listener for device location manager updates if this is the "device" view
        if (location != null && location.locationId.equalsIgnoreCase("device")) {
            // Only the "device" location (matched case-insensitively) listens for manager events
            // such as geocoding results.
            BSForecastLocationManager.getInstance().addLocationChangeListener(locMgrListener);
        }

        // refresh the weather data
        location.refreshWeatherData(true);

        // scroll this view to the last scroll position
        BSScrollManager.getInstance().addScrollListener(this);
        // this needs to happen after all data is loaded onto the views in layout and added to the UI
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // ScrollView clamps scrollTo to its content height, so the fixed 500 ms delay
                // gives the views time to fill before the restore.
                scrollViewTo(BSScrollManager.getInstance().getScrollYOffset());
            }
        }, 500);

        // set up the ads
        setupAds(getChildFragmentManager(), adUnits);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // no longer want scroll events, so remove the listener
        BSScrollManager.getInstance().removeScrollListener(this);

        // cleanup & remove our listener
        if (location != null) {
            // location can still be null when onResume returned early.
            location.removeListener(locListener);
        }

        // also remove any listener for location manager location manager updates
        BSForecastLocationManager.getInstance().removeLocationChangeListener(locMgrListener);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);

        // stop observing the current location view
        ((CurrentLocationView)view.findViewById(R.id.currentLocationView)).destroy();
    }

    /**
     * the location manager listener
     */
    private BSForecastLocationManagerListener locMgrListener;

    /**
     * the location listener
     */
    private BSLocationListener locListener;

    /**
     * Set the ad units to use to populate our ad spaces
     * @param adUnits Ad units to use.
     */
    public final void setAdUnits(ArrayList<String> adUnits) {
        // Only the reference is stored. It is read by setupAds in onResume, so it must be set
        // before the page resumes.
        this.adUnits = adUnits;
    }

    /**
     * update the display for this view
     */
    public final void update() {
        // Until a location is resolved, update changes nothing.
        if (location != null) {
            ((CurrentLocationView) view.findViewById(R.id.currentLocationView)).setLocation(location);
            ((CurrentDataView) view.findViewById(R.id.currentDataView)).setLocation(location);
            ((ForecastView) view.findViewById(R.id.forecastView)).setLocation(location);
            ((MasterGraphView) view.findViewById(R.id.masterGraphView)).setLocation(location);
            ((MasterSunMoonView) view.findViewById(R.id.masterSunMoonView)).setLocation(location);
        }
    }

    /**
     * cause the scroll view to scroll to the specified Y offset
     * @param y The Y top-aligned offset for which to scroll
     */
    public final void scrollViewTo(float y) {
        // prevent the scroll changed listener from firing another event in the case where we are scrolling
        // programmatically
        if (view != null) {
            // view and scrollView are assigned together in onCreateView, so a non-null view means
            // scrollView is set.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
            scrollView.scrollTo(0, (int) y);
            lastScrollY = scrollView.getScrollY();
            scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        }
    }

    /**
     * returns the location ID for this fragment
     */
    public final String getLocationID() {
        return locationID;
    }

    /**
     * This is called when the scroll position changes for this view
     */
    @Override
    public final void scrollValueChanged(float y) {
        // BSScrollManager calls this when any page's scroll offset changes.
        scrollViewTo(y);
    }

    /**
     * A unit equal to "none" leaves its slot empty. A single unit goes to adContainer4. With
     * several, indexes 0 to 2 use containers 1 to 3 and every later index targets adContainer4.
     * For example, with five units index 3 fills container 4 and index 4 finds it occupied and is
     * skipped.
     */
    private void setupAds(FragmentManager fm, ArrayList<String> adUnits) {
        // nothing to set up without ad units
        if (adUnits == null || adUnits.size() == 0)
            return;

        // only 1 ad?
        if (adUnits.size() == 1) {
            // compareTo is case-sensitive, so only exactly "none" is skipped.
            if (adUnits.get(0).compareTo("none") != 0) {
                // only create new adfragment if it doesn't exist
                if (fm.findFragmentById(R.id.adContainer4) == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("unit", adUnits.get(0));
                    bundle.putBoolean("forceBannerSize", false);
                    Fragment frag = new AdFragment();
                    frag.setArguments(bundle);
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.adContainer4, frag);
                    transaction.commit();
                }
            }
        }
        else {
            for(int i = 0; i < adUnits.size(); ++i) {
                if (adUnits.get(i).compareTo("none") != 0) {
                    Fragment frag;

                    // only create new adfragment if it doesn't exist
                    if (i == 0) {
                        frag = fm.findFragmentById(R.id.adContainer1);
                    }
                    else if (i == 1) {
                        frag = fm.findFragmentById(R.id.adContainer2);
                    }
                    else if (i == 2) {
                        frag = fm.findFragmentById(R.id.adContainer3);
                    }
                    else {
                        frag = fm.findFragmentById(R.id.adContainer4);
                    }

                    // create the fragment if it doesn't already exist
                    if (frag == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("unit", adUnits.get(i));
                        bundle.putBoolean("forceBannerSize", false);
                        frag = new AdFragment();
                        frag.setArguments(bundle);

                        FragmentTransaction transaction = fm.beginTransaction();
                        if (i == 0) {
                            transaction.replace(R.id.adContainer1, frag);
                        } else if (i == 1) {
                            transaction.replace(R.id.adContainer2, frag);
                        } else if (i == 2) {
                            transaction.replace(R.id.adContainer3, frag);
                        } else {
                            transaction.replace(R.id.adContainer4, frag);
                        }
                        transaction.commit();
                    }
                }
            }
        }
    }

    /**
     * The scroll position has changed for this view
     */
    @Override
    public final void onScrollChanged() {
        // Only real position changes are broadcast; repeated callbacks at the same Y are filtered
        // out here.
        float currentPosition = scrollView.getScrollY();
        if (currentPosition != lastScrollY) {
            BSScrollManager.getInstance().setScrollYOffset(currentPosition);
        }

        // record the last position so we can filter this out going forward
        lastScrollY = currentPosition;
    }
}
