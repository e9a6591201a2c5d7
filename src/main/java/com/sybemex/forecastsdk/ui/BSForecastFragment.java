package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.BaronForecastListener;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link BSForecastFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BSForecastFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * The fragment's ViewPager, which will display all of the forecasts, one for each location
     */
    ViewPager viewPager;

    /**
     * Our internal view
     */
    private View v = null;

    /**
     * TextView used to indicate that there are no locations currently defined
     */
    private TextView noLocationsTextView;

    /**
     * List of ad units as passed in by the host
     */
    protected ArrayList<String> adUnits;

    /**
     * attach our location changed listener
     */
    private BSForecastLocationManagerListener locListener;

    /**
     * our baron forecast listener, used to listen for unit changes
     */
    private BaronForecastListener baronListener;

    /**
     * Empty Constructor
     */
    public BSForecastFragment() {
        // Required empty public constructor
    }

    public static BSForecastFragment newInstance() {
        return new BSForecastFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the listeners and the adapter fields across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view means the pager, adapter and listeners are built only once per view.
        if (v != null) {
            return v;
        }

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_bsforecastview, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.forecast_viewpager);
        // Keeps up to four pages on each side of the current one alive, so moving among nearby
        // locations does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        ForecastPagerAdapter adapter = new ForecastPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // create no location text
        noLocationsTextView = (TextView) v.findViewById(R.id.tv_noLocationsMsg);
        noLocationsTextView.setVisibility(View.INVISIBLE);

        // create our Baron Forecast Listener so we can listen for unit changes
        if (baronListener == null) {
            // Unit changes are handled by rebuilding every page, since updateAdapter replaces all
            // page fragments with new instances.
            baronListener = new BaronForecastListener() {
                @Override
                public void unitsUpdated() {
                    updateAdapter();
                }
            };
        }

        // if we don't have a location listener member variable, create one
        if (locListener == null) {
            locListener = new BSForecastLocationManagerListener() {

                @Override
                public void activeLocationChanged(BSLocationModel location) {
                    // move to the new active page
                    List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);
                    // Pages are built from getLocations(true), so searching that same list gives
                    // the matching page index. If no ID matches, the current page stays as it is.
                    for(int i = 0; i < locations.size(); ++i) {
                        if (locations.get(i).locationId.equalsIgnoreCase(location.locationId)) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }

                //If Alerts is tapped on a location, remove the master view pager and add the alert display layout
                @Override
                public void alertTappedForLocation(BSLocationModel location) {
                    // This uses the host's fragment manager rather than the child manager. Adding
                    // to the back stack lets Back remove the alert display again.
                    final FragmentManager fragmentManager = getFragmentManager();
                    final FragmentTransaction fr = fragmentManager.beginTransaction();
                    final AlertDisplayFragment frag = new AlertDisplayFragment();
                    fr.replace(R.id.alertContainer,frag);
                    fr.addToBackStack(null);
                    fr.commit();
                }
            };
        }

        // create the individual fragments and add them to the adapter
        List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);
        // Page i is built from locations.get(i), so page order follows the manager's list order.
        for(int i = 0; i < locations.size(); ++i) {
            BSForecastLocationFragment frag = BSForecastLocationFragment.newInstance(locations.get(i).locationId);
            frag.setAdUnits(adUnits);
            adapter.addFrag(frag);
        }

        // add a location change listener
        BSForecastLocationManager.getInstance().addLocationChangeListener(locListener);

        return v;
    }

    @Override
    public void onDestroyView() {
        // The location change listener is dropped only here, so page jumps keep working while the
        // view exists, even when paused.
        super.onDestroyView();

        // remove our location change listener
        BSForecastLocationManager.getInstance().removeLocationChangeListener(locListener);
        v = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // re-add our location listener
        BSForecastLocationManager.getInstance().addLocationChangeListener(locListener);

        // no locations? show message and hide views
        int visibleLocationCount = BSForecastLocationManager.getInstance().countEnabledLocations();

        // add our listener
        BaronForecast.getInstance().addUpdateListener(baronListener);

        // add and setup the adapter for the view pager
        if (visibleLocationCount == 0) {
            // With no enabled locations the adapter is dropped; updateAdapter creates a new one
            // once locations exist again.
            noLocationsTextView.setVisibility(View.VISIBLE);
            noLocationsTextView.setText(R.string.no_locations_found);
            viewPager.setVisibility(View.INVISIBLE);
            viewPager.setAdapter(null);
        }
        else {
            // add the listener
            viewPager.addOnPageChangeListener(this);

            // Every resume rebuilds all pages, so added or removed locations and unit changes show
            // up.
            updateAdapter();

            // make sure view pager is visible
            noLocationsTextView.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            // set the viewpager to the current location
            BSLocationModel currentLocation = BSForecastLocationManager.getInstance().getActiveLocation();
            // Without an active location the pager keeps whatever page it was on.
            if (currentLocation != null) {
                List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);
                for (int i = 0; i < locations.size(); ++i) {
                    if (locations.get(i).locationId.equalsIgnoreCase(currentLocation.locationId)) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed unchanged to the location manager singleton; nothing else
        // is handled here.
        BSForecastLocationManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaronForecast.getInstance().removeUpdateListener(baronListener);
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // record this as the active location
        BSLocationModel updatedActiveLocation = BSForecastLocationManager.getInstance().getLocations(true).get(position);
        // The selected page's location is reported to the manager through setLocationVisible.
        BSForecastLocationManager.getInstance().setLocationVisible(updatedActiveLocation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Call to update the temperature or wind units in the fragment
     */
    public void unitsUpdated() {
        // Has the same effect as the baronListener callback, for hosts that report unit changes
        // directly.
        updateAdapter();
    }

    /**
     * Create or update the adapter based on the current visible locations
     */
    void updateAdapter() {
        // reset and add a forecast Fragment for each location
        ForecastPagerAdapter adapter = (ForecastPagerAdapter) viewPager.getAdapter();
        // The adapter is null after onResume cleared it for zero locations, so a fresh one is
        // attached here.
        if (adapter == null) {
            adapter = new ForecastPagerAdapter(this, getChildFragmentManager());
            viewPager.setAdapter(adapter);
        }

        // start over
        adapter.clearAllItems();

        // add each item to the pager
        List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);
        for(int i = 0; i < locations.size(); ++i) {
            BSForecastLocationFragment frag = BSForecastLocationFragment.newInstance(locations.get(i).locationId);
            // Every page receives the same adUnits list reference.
            frag.setAdUnits(adUnits);
            adapter.addFrag(frag);
        }
    }

    /**
     * Adapter used to manage the forecast fragments
     */
    public class ForecastPagerAdapter extends FragmentStatePagerAdapter {

        // reference to the outer fragment
        final BSForecastFragment outerFragment;

        /**
         * List which holds the fragments shown by the pager
         */
        private List<BSForecastLocationFragment> mFragmentList = new ArrayList<>();

        // constructor
        public ForecastPagerAdapter(BSForecastFragment forecastFragment, FragmentManager fm) {
            super(fm);
            this.outerFragment = forecastFragment;
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the stored instance instead of creating one, so mFragmentList alone decides
            // what each page shows. position must be below getCount().
            return mFragmentList.get(position);
        }

        /**
         * Removes the fragment before the given position, or the first one for position 0.
         */
        public void removeItem(int position) {
            // For example, position 3 removes index 2, and position 0 removes index 0. On an empty
            // list this throws IndexOutOfBoundsException.
            mFragmentList.remove(position == 0 ? 0 : (position - 1));
            notifyDataSetChanged();
        }

        /**
         * This way removes all fragments.
         */
        public void clearAllItems() {
            mFragmentList.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the fragment at the given position.
         */
        public void updateItem(int position, BSForecastLocationFragment newElement) {
            // The replaced fragment is no longer in the list, so the pager treats it as
            // POSITION_NONE and shows newElement instead.
            mFragmentList.set(position, newElement);
            notifyDataSetChanged();
        }

        /**
         * Returns the fragment's position, or POSITION_NONE if it is no longer in the list,
         * so the pager recreates its pages after {@code notifyDataSetChanged()}.
         */
        @Override
        public int getItemPosition(Object object) {
            // Fragment equality is identity, so only the exact instances stored in the list keep
            // their positions.
            return mFragmentList.contains(object) ? mFragmentList.indexOf((BSForecastLocationFragment) object) : POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(BSForecastLocationFragment article) {
            // Each add notifies the pager, so filling n locations triggers n refreshes.
            mFragmentList.add(article);
            notifyDataSetChanged();
        }

        public void removeFrag(String sLocationID) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                BSForecastLocationFragment f = mFragmentList.get(i);
                // IDs are compared case-insensitively and only the first match is removed. With no
                // match the list is left unchanged.
                if (f.getLocationID().equalsIgnoreCase(sLocationID)) {
                    mFragmentList.remove(f);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Adapter which manages the fragments for the forecast locations
     */
    class ForecastPagerAdapterBackup extends FragmentPagerAdapter {

        // reference to the outer fragment
        final BSForecastFragment outerFragment;

        // Constructor
        ForecastPagerAdapterBackup(BSForecastFragment fragment, FragmentManager fm) {
            super(fm);

            // save off the outer fragment
            this.outerFragment = fragment;
        }

        /**
         * destroy an item
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            if (position <= getCount()) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built from the manager's current list each time
            // FragmentPagerAdapter asks for a page it does not already hold.
            BSLocationModel location = BSForecastLocationManager.getInstance().getLocations(true).get(position);
            BSForecastLocationFragment f = BSForecastLocationFragment.newInstance(location.locationId);
            f.setAdUnits(outerFragment.adUnits);
            return f;
        }

        @Override
        public int getCount() {
            List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);
            return locations.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);
            // The page title is the raw location ID.
            return locations.get(position).locationId;
        }
    }
}
