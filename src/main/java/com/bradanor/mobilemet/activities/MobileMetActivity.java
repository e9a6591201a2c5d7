/*
 * Hosts the app's main screen: a sliding side menu lists the navigation tabs, and picking one
 * either swaps a fragment into one shared content container or starts another activity. Every page
 * switch goes through showPage and showPageInternal, which keep a list-based back stack of
 * BackStackItem records (class name, tag, title, arguments). onBackPressed walks that stack, and
 * onSaveInstanceState stores it with a timestamp so onResume can restore it within an hour.
 * onCreate must run first, because it builds the tab handler and the sidebar adapter that
 * onResume, createPages and onPause all use. The lifecycle callbacks also add and remove a
 * location listener, post and cancel delayed tasks on one shared Handler, and raise message
 * dialogs by numeric id through onCreateDialog.
 */
package com.bradanor.mobilemet.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.Fragment.InstantiationException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.Util.GooglePlayCheckListener;
import com.bradanor.mobilemet.Util.Json;
import com.bradanor.mobilemet.Util.NavTab;
import com.bradanor.mobilemet.Util.OnBackPressedListener;
import com.bradanor.mobilemet.Util.PageRefresh;
import com.bradanor.mobilemet.Util.PageRequestHandler;
import com.bradanor.mobilemet.Util.ProgressBarManager;
import com.bradanor.mobilemet.Util.UnitsConversion;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.application.SybeMexApplication.OnTabRequestHandler;
import com.bradanor.mobilemet.application.SybeMexApplication.TabType;
import com.bradanor.mobilemet.application.SybeMexApplication.UpdateRequestSource;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialog;
import com.bradanor.mobilemet.dialogs.LocationSettingsDialog;
import com.bradanor.mobilemet.dialogs.PrefsDialog;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.fragments.TabletHomePage;
import com.bradanor.mobilemet.services.LocationUpdateService;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Feed;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$RSSArticlePage;
import com.bradanor.mobilemet.views.rss.TabletCategories;
import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.TabletWebView;
import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.UniversalSettings;
import com.sybemex.bsalerts.bsalerts.UniversalSettings.MapButtonHandler;
import com.sybemex.bsalerts.bsalerts.UniversalSettings.PurgedKeyHandler;
import com.sybemex.bsalerts.bsalerts.activities.SettingsActivity;
import com.sybemex.bsalerts.bsalerts.fragments.AlertsContainerFragment;
import com.sybemex.bsalerts.bsalerts.fragments.SettingsFragment;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.forecastsdk.Activities.BSForecastLocationsActivity;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

/**
 * Implements PageRequestHandler by routing each show*Page request into showPage with the matching
 * fragment class, so every page opened from inside a fragment also lands on the back stack.
 */
public class MobileMetActivity extends ActionBarActivity implements PageRequestHandler {
    private NavigationSidebar navigationSidebar;
	private SlidingMenu slidingMenu;
	/**
	 * Assigned at the very start of onCreate, before super.onCreate, and read by most lifecycle
	 * methods and by the runnables and listeners below.
	 */
	SybeMexApplication app;
	private BSForecastLocationManager locationManager;
	private BSForecastLocationManagerListener locationListener;
	/**
	 * Makes the out-of-region dialog appear once per stretch of unsupported region. It is reset to
	 * false whenever the country or the geocoded point is back inside the supported area.
	 */
	boolean outOfRegionWarned;
	/**
	 * Chosen in onCreate from the hasSeparateTablet boolean resource. It supplies the nav adapter,
	 * the fragment class or intent factory for each TabType, and the options menu resource.
	 */
	TabTypeHandler tabRegistry;
	/**
	 * Per-instance flag, so the terms check runs on the first onResume of each activity instance
	 * only.
	 */
	private boolean termsShown = false;
	/**
	 * Stays null until the first onResume, which pings the notifications manager and sets it.
	 * Later resumes take the other branch.
	 */
	private Date lastPingDate;
	/**
	 * Saved in onSaveInstanceState and checked against the application on re-creation. If the
	 * application rejects the restored value, the activity finishes.
	 */
	private int tabHostCookie;
	private ProgressBarManager progressBarManager;
	/**
	 * Dialog ids handed to showDialog and resolved in onCreateDialog. They must stay distinct from
	 * the ids 2, 3, 4 and 7 to 10 used there.
	 */
	public static final int GOOGLE_PLAY_SERVICES_NOT_AVAIL = 5;
    public static final int ALERTS_SERVER_ERROR_DIALOG = 6;
    
    private boolean sdkSupported;
    
    /**
     * Immutable record of one shown page. It is Parcelable so the whole back stack can be put into
     * the saved-state bundle as a parcelable ArrayList.
     */
    static final class BackStackItem implements Parcelable {
        public final String fragmentClassName;
        public final String fragmentTag;
        public final String title;
        public final Bundle arguments;

        public BackStackItem(String fragmentClassName, String fragmentTag, String title, Bundle arguments) {
            this.fragmentClassName = fragmentClassName;
            this.fragmentTag = fragmentTag;
            this.title = title;
            this.arguments = arguments;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in BackStackItemCreator: class name,
            // tag, title, then the arguments bundle.
            dest.writeString(fragmentClassName);
            dest.writeString(fragmentTag);
            dest.writeString(title);
            dest.writeBundle(arguments);
        }

        public static final Parcelable.Creator<BackStackItem> CREATOR = new BackStackItemCreator();


        @Override
        public boolean equals(Object o) {
            boolean isEquals = false;
            if(o instanceof  BackStackItem) {
                BackStackItem b = (BackStackItem) o;
                boolean argEquals = false;
                if(arguments == null)
                    argEquals = b.arguments == null;
                else if(b.arguments != null)
                    argEquals = arguments.toString().equals(b.arguments.toString());

                // Titles match when both are null or both are non-null and equal. A null title
                // never equals a non-null one.
                isEquals = fragmentClassName.equals(b.fragmentClassName)
                        && fragmentTag.equals(b.fragmentTag) && ((title != null && b.title != null && title.equals(b.title)) || (title == null && b.title == null)) && argEquals;
            }
            return  isEquals;
        }
    }

	/**
	 * Rebuilds BackStackItems from a parcel. The bundle is read with this class's loader so that
	 * the bundle's contents can be loaded from the app's classes.
	 */
	private static class BackStackItemCreator implements Parcelable.Creator<BackStackItem> {

        @Override
        public BackStackItem createFromParcel(Parcel p) {
            // Java evaluates arguments left to right, so the three readString calls fill class
            // name, tag and title in the order writeToParcel wrote them.
            return new BackStackItem(p.readString(), p.readString(), p.readString(), p.readBundle(
                    BackStackItemCreator.class.getClassLoader()));
        }
        @Override
        public BackStackItem[] newArray(int size) {
            return new BackStackItem[size];
        }

    }
	
	/**
	 * Prompts for location settings when the current location is in use but no device location is available.
	 */
	private class LocationPromptRunnable implements Runnable {
		
		@Override
		public void run() {
			// The check is repeated when the task runs, ten seconds after onResume posted it, so
			// the prompt only appears if no device location has arrived in the meantime.
			if (app.isUsingCurrentLocation() && app.getDeviceLocation() == null) {
				slidingMenu.toggle();
				// Switching current-location use off means the next onResume does not post this
				// prompt again.
				app.setUsingCurrentLocation(false);
	            // The options menu is rebuilt only when the tab handler's menu resource is the
	            // home view menu.
	            if (tabRegistry.getTitleResId() == R.menu.home_view_menu) {
	                invalidateOptionsMenu();
	            }
				Util.showDialog(MobileMetActivity.this, 
						LocationSettingsDialog.class, 
						null, LocationSettingsDialog.CURRENT_LOCATION_NEEDED);
			}
		}
	}
	
    /**
     * Posted 500 ms after each sidebar selection and cancelled in onPause, so a refresh never runs
     * while the activity is paused.
     */
    private class ActivityRefreshRunnable implements Runnable {
				
		@Override
		public void run() {
			refreshVisibleView();	
		}
	}

    /**
     * Runs from pageRefreshTask after a sidebar selection. getFragments can return null when no
     * fragment has ever been added, which is why the null check comes before the loop.
     */
    void refreshVisibleView() {
        FragmentManager fm = getSupportFragmentManager();		
        List<Fragment> stack = fm.getFragments();
        // Only the first resumed fragment in the manager's list that can refresh is refreshed.
        // The loop stops there.
        if (stack == null) return;
        for (Fragment f : stack) {
            if (f != null && f.isResumed() && f instanceof PageRefresh) {
                ((PageRefresh) f).refresh();
                break;
            }
        }		
    }


    public BSLocationModel loc;
	
    /**
     * Backs the sidebar list. It turns a tapped row or a requested TabType into page arguments and
     * then shows a fragment or starts an activity. currentIndex records the last opened position;
     * onPause copies it into selectedTabIndex.
     */
    public static class NavItemAdapter<U extends NavTab> extends ArrayAdapter<U> implements PageSelectionListener, OnTabRequestHandler {
        private int currentIndex;		
        final MobileMetActivity activity;

        public int getCurrentIndex() {
            return currentIndex;
        }	

        /**
         * The layout resource id passed to the superclass is 0 because getView inflates its own
         * row layout.
         */
        public NavItemAdapter(MobileMetActivity activity, Context context, U[] items) {
            super(context, 0, items);
            this.activity = activity;
        }	

        class NavItemViewHolder {
            TextView titleView;
        }

        @Override
        public View getView(final int position, 
                View convertView, ViewGroup parent) {				

            NavItemViewHolder holder;		
            // View-holder reuse: a recycled row already carries its holder as its tag, so
            // findViewById only runs for newly inflated rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.navitem, null);
                holder = new NavItemViewHolder();
                holder.titleView = (TextView)convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (NavItemViewHolder)convertView.getTag();
            }	

            NavTab  navItem = getItem(position);

            // The icon file name is the tab's icon name with a "drawer_" prefix; for example, icon
            // name "radar" gives "drawer_radar".
            String filePath = SybeMexConfig.imagePathForFilename("drawer_" + navItem.getIconName(), getContext());
            Json.load_bitmap_from_filepath(filePath, getContext());

            holder.titleView.setText(navItem.getMenuTitle());


            return convertView;
        }		



        /**
         * Builds the arguments with page_id set to the row position. RSS article tabs also get
         * their feed id and item 1. The item's getBundle then sees the bundle. A registered
         * fragment class is shown in place; otherwise an intent factory, if there is one, starts
         * an activity. If there is neither, nothing opens, but currentIndex still moves to the
         * tapped row.
         */
        public void onPageSelected(int position) {	
            Bundle arguments = new Bundle();
            arguments.putInt("page_id", position);
            NavTab item = getItem(position);
            long feed;
            if (item instanceof SybeMexConfig$RSSArticlePage) {
                feed = ((SybeMexConfig$RSSArticlePage) item).feed._id;
                arguments.putLong("feed", feed);
                arguments.putLong("item", 1L);
            }

            item.getBundle(arguments);
            Class<? extends Fragment> fragment = activity.tabRegistry.getFragmentClass(item.getType());

            if (fragment != null)  {
                activity.showPage(fragment, item.getTitle(), arguments);
            } else {
                IntentFactory intentFactory = activity.tabRegistry.createIntentFactory(item.getType());
                if (intentFactory != null) {
                    activity.startActivity(intentFactory.createIntent(arguments));
                }
            }
            // Removing before posting leaves at most one pending refresh, so rapid taps on several
            // rows lead to a single refresh 500 ms after the last tap.
            activity.handler.removeCallbacks(activity.pageRefreshTask);
            activity.handler.postDelayed(activity.pageRefreshTask, 500);
            currentIndex = position;
        }

        @Override
        public void onTabRequested(TabType type) {
            int count = getCount();			
            NavTab navTab;
            for (int i = 0; i < count; ++i) {
                navTab = getItem(i);
                if (navTab.getType() == type){
                    Bundle arguments = new Bundle();
                    arguments.putInt("page_id", i);
                    NavTab item = navTab;
                    long feed;
                    if(item instanceof SybeMexConfig$RSSArticlePage) {
                        feed = ((SybeMexConfig$RSSArticlePage)item).feed._id;
                        arguments.putLong("feed", feed);
                        // The int literal 1 widens to long, which gives the same value
                        // onPageSelected stores with 1L.
                        arguments.putLong("item", 1);
                    }

                    item.getBundle(arguments);

                    Class<? extends Fragment> fragment = activity.tabRegistry.getFragmentClass(navTab.getType());

                    if (fragment != null) {
                        activity.showPage(fragment, navTab.getTitle(), arguments);
                    } else {
                        IntentFactory intentFactory = activity.tabRegistry.createIntentFactory(navTab.getType());
                        if (intentFactory != null) {
                            activity.startActivity(intentFactory.createIntent(arguments));
                        }
                    }
                    currentIndex = i;
                    break;
                }
            }
        }

        @Override
        public void onPopupMessageRequested(int id) {
            switch(id) {
                case R.string.chooseDrawerStr: activity.showDialog(10); break;
                case R.string.autoruftip: activity.showDialog(8); break;
            }			
        }
    }

	/**
	 * Replaced on every createPages call, in onCreate and again on each onResume, so it always
	 * reflects the configuration refreshed just before.
	 */
	private NavItemAdapter<?> navAdapter;


	/**
	 * List fragment placed in the sliding menu's drawer frame. Row clicks are forwarded to the
	 * adapter that also supplies the rows.
	 */
	public static class NavigationSidebar extends ListFragment {
		
		private PageSelectionListener navAdapter = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflated without a parent view, so the layout's root does not receive layout params
			// from the drawer container.
			return 	inflater.inflate(R.layout.drawer_options, null);
		}

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            // Clicks that arrive before setNavItemAdapter has run are ignored.
            if(navAdapter != null) {
                navAdapter.onPageSelected(position);
            }
        }

				
		/**
		 * One object serves as both the list's data source and its selection listener, so row
		 * positions always match the adapter's items.
		 */
		public void setNavItemAdapter(NavItemAdapter<?> adapter) {
			setListAdapter(adapter);
			navAdapter = adapter;
		}		
	}
	
	/**
	 * Starts at 0, so the first tab opens on a fresh launch. onPause saves the current index, and
	 * onResume reopens that tab when no page is current.
	 */
	private int selectedTabIndex = 0;
	
	 @Override
	 protected void onStart() {
		 super.onStart();         
		 FlurryAgent.onStartSession(this, getString(R.string.flurry_key));

		 if (!app.isDeviceInfoSent()) {
			 Map<String, String> params = new HashMap<>();
			 params.put("Release Version", Build.VERSION.RELEASE);
			 Util.logEvent(getApplicationContext(), "Device Info", params);
			 app.deviceInfoSent();
		 }
	 }

	 @SuppressWarnings("deprecation")
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		this.app = (SybeMexApplication)getApplication();
		locationManager = BSForecastLocationManager.getInstance();
		super.onCreate(savedInstanceState);		
		if (savedInstanceState != null) {
			tabHostCookie = savedInstanceState.getInt("cookie");
			if (!app.checkTabHostCookie(tabHostCookie)) {
				Log.e("BaronWx", "Stale cookie");
				finish();
			}
		} else {
			tabHostCookie = app.getTabHostCookie();
		}
        // On API levels below 8, the unsupported-version dialog is shown once. The
        // "unavailableMessageDisplayed" preference keeps it from showing again on later launches.
        sdkSupported = Build.VERSION.SDK_INT >= 8;
        if (!sdkSupported) {			
            SharedPreferences    alertPrefsIn = getSharedPreferences("AlertConfiguration", MODE_PRIVATE);
            boolean requiresUpgrade = !alertPrefsIn.getBoolean("unavailableMessageDisplayed", false);
            if(requiresUpgrade) {
                showDialog(FROYO_UNAVAILABLE);
                SharedPreferences.Editor alertPrefsOut = alertPrefsIn.edit();
                alertPrefsOut.putBoolean("unavailableMessageDisplayed", true);
                alertPrefsOut.commit();
            }
        }
        // If the Google Maps check fails, maps are disabled in the shared config. The listener
        // finishes this activity when the update button is pressed.
        if (!Util.checkGoogleMaps(this, 0, new GooglePlayCheckListener() {
			
			@Override
			public void onUpdateButtonClicked() {
				MobileMetActivity.this.finish();
			}
		})) {
		    SybeMexApplication.getInstance().config.disableMaps();
        }

        // Binds the shared progress bar manager to this activity. onDestroy sets it back to null
        // so it does not keep a destroyed activity.
        progressBarManager = app.getProgressBarManager();
		progressBarManager.setActivity(MobileMetActivity.this);
		
		setContentView(R.layout.activity_custom_navigation);
		
		// The sliding menu wraps the content view. Its drawer_frame layout is the container that
		// createPages fills with the NavigationSidebar.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(R.layout.drawer_frame);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchmodeMarginThreshold(200);

        // get units conversion
		boolean useMetric = app.getUseMetric();  
		unitsConversion = useMetric ? Util.METRIC_UNITS_CONVERSION : Util.ENGLISH_UNITS_CONVERSION;

        // The update check registers at most once, because the flag is cleared after the first
        // pass. Registration happens only when the configured mode is exactly "full".
        if(app.getCheckForUpdates()) {
            String checkUpdateMode = getString(R.string.hockeyapp_check_updates_mode);

            if(checkUpdateMode.equals("full")) {
                UpdateManager.register(this, getString(R.string.hockeyapp_app_id));
            }
            app.setCheckForUpdates(false);
        }

        if(getResources().getBoolean(R.bool.hasSeparateTablet))
            tabRegistry = new TabletTabHandler(this, (byte) 0);
        else
            tabRegistry = new PhoneTabHandler(this, (byte) 0);

        tabRegistry.configureActionBar();
		// Restored values are held until onResume, which uses them only if they were saved less
		// than an hour before.
		if (savedInstanceState != null) {
			savedItem = savedInstanceState.getParcelable("currentView");
			savedBackStack = savedInstanceState.getParcelableArrayList("backStack");
			viewSaveTime = savedInstanceState.getLong("viewSaveTime");
		}
        UniversalSettings.loggedOutBackClass = MobileMetActivity.class;
		createPages(savedInstanceState);
		Intent startIntent = getIntent();  
		// A notification deep link is handled in onResume instead. Only a plain "tab" extra is
		// acted on here, through app.requestTab, which reaches the nav adapter that createPages
		// has just registered.
		Boolean fromNotification = startIntent.getBooleanExtra("deepLink", false);                        

		TabType tabType = parseTabFromIntent(getIntent());                                    
		
		if (tabType != null && !fromNotification) {
			app.requestTab(tabType);        	
		}

        UniversalSettings.showMapButtonInAlertDetails = true;
        // The alert-details map button stores the alert coordinates in the application and then
        // asks for the map tab.
        UniversalSettings.mapButtonHander = new MapButtonHandler() {
            @Override
            public void showMapAtLatLon(LatLng[] latLon) {                                  
                SybeMexApplication app = SybeMexApplication.getInstance();                               

                app.setAlertLocations(latLon);
                app.requestTab(TabType.STD_MAP); 
            }
        };                               
        
        UniversalSettings.disableAccessKeyRegenerate = true;
        // When the alerts library reports a purged access key, the stored auth pair is looked up,
        // and the reset runs on a new thread so it stays off the main thread. No stored auth means
        // nothing happens.
        UniversalSettings.purgedKeyHandler = new PurgedKeyHandler() {
            @Override
            public void purgeAccessKey() {
                String name = getString(R.string.displayName);
                String key = getString(R.string.accessKey);
                
                final Pair<String, String> auth = app.getPrefsDatabase().getAuth(key, name);
                
                if(auth != null) {
                    Runnable task = new Runnable(){
                        @Override
                        public void run() {
                            app.resetAccessKey(auth.first);
                        }                           
                    };
                    
                    new Thread(task).start();                                    
                }
                
            }
            
        };
		getSupportActionBar();
	}
		
	@SuppressWarnings("ResourceType")
    @Override
    protected void onResume() {
		super.onResume();
		checkIfAccessibilityEnabled();

        String checkCrashesMode = getString(R.string.hockeyapp_check_updates_mode);

        // Crash reporting reads the same mode resource as the update check, and it also registers
        // in "crashesOnly" mode.
        if(checkCrashesMode.equals("full") || checkCrashesMode.equals("crashesOnly")) {
            CrashManager.register(this, getString(R.string.hockeyapp_app_id));
        }

		app.config.refreshDynamicUI(this);
		app.config.refreshProductConfig(this);
		// Passing null rebuilds only the adapter and hands it to the existing sidebar. A new
		// sidebar is added only if none exists yet.
		createPages(null);
		app.unpause();
		Boolean fromNotification = getIntent().getBooleanExtra("deepLink", false);                        
		
		// The "deepLink" and "tab" extras are removed after reading, so a later resume with the
		// same intent does not reopen the page. "dataID" and "dataURL" are kept. A null tab name
		// does nothing, STD_UGC does nothing, and any other unmatched name shows the home page.
		if(fromNotification) {
		    Intent intent = getIntent();
		    
		    String tabName = intent.getStringExtra("tab");    
		    String pageID = intent.getStringExtra("dataID");     
		    String dataURL = intent.getStringExtra("dataURL");   
		    
		    Bundle argumentBundle = new Bundle();
		    intent.removeExtra("deepLink");
		    intent.removeExtra("tab");
		    
		    if(tabName != null) {
		        if(tabName.equals(TabType.STD_FORECAST.toString())) {
		            showPage(ForecastViewFragment.class, "Forecast", null);                            
		        } else if(tabName.equals(TabType.STD_MAP.toString())) {		            		            
                    showPage(TiledProductsActivityV2.class, "Map", null);                    
		        } else if(tabName.equals(TabType.STD_WEB.toString())) {                        
                    argumentBundle.putString("url", dataURL);
		            showWebPage(argumentBundle, null);
		        } else if(tabName.equals(TabType.STD_EXTWEB.toString())) {
                    argumentBundle.putString("url", dataURL);
		            showWebPage(argumentBundle, null);
		        } else if(tabName.equals(TabType.STD_RSS.toString())) {
		            // For RSS tabs, dataURL is passed as the category and dataID as the feed name;
		            // a name that is not in the feed map opens nothing.
		            showRSSArticlePage(dataURL, pageID);
		        } else if(tabName.equals(TabType.STD_RSS_ARTICLE.toString())) {
                    showRSSArticlePage(dataURL, pageID);
                } else if(tabName.equals(TabType.STD_UGC.toString())) {			    
		        } 
		        else if(tabName.equals(TabType.STD_ALERTS.toString())) {
		            showPage(AlertsContainerFragment.class, "Alerts", null);                              
                } else {
		            showPage(TabletHomePage.class, "Home", null);
		        }
		    }	           
		}		
		
		// The ping fires on the first resume of this instance only; afterwards lastPingDate is
		// non-null.
		if(lastPingDate != null) {
		    Date currentDate = new Date();
		    
		    long timeDiff = currentDate.getTime() - lastPingDate.getTime();                   
		    
			if(timeDiff >= 86400000L) {
			}
		} else {
			lastPingDate = new Date();
			NotificationsManager.getInstance().ping();
		}		
		
		// Runs only when no page is current. A saved page is restored if it was saved less than
		// 3,600,000 ms (one hour) ago; for example, state saved 59 minutes earlier is restored,
		// while state saved 61 minutes earlier falls back to selectedTabIndex. The fallback is
		// skipped when that index is out of range or points at a UGC tab.
		if (currentItem == null) {
            long now = System.currentTimeMillis();
            if (savedItem != null && now < viewSaveTime + 3600000L) {
                if (savedBackStack != null) {
                    backStack.clear();
                    backStack.addAll(savedBackStack);
                }
                // Cleared after use so the saved page is applied at most once.
                currentItem = savedItem;
                savedItem = null;
            } else if (navAdapter.getCount() > selectedTabIndex
                    && TabType.STD_UGC != ((NavTab)navAdapter.getItem(selectedTabIndex)).getType()) {
                navAdapter.onPageSelected(selectedTabIndex);
            }            
		}		
		// getLocationListener always returns the same instance, so the
		// removeLocationChangeListener call in onPause detaches exactly this registration.
		locationManager.addLocationChangeListener(getLocationListener());		

        SybeMexApplication.getInstance().requestLocationUpdates(UpdateRequestSource.TABHOST);

        //detect connectivity just to put up a message
        ConnectivityManager connManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // Only the absence of any active network counts as offline; a network that exists but is
        // still connecting does not raise the dialog.
        boolean connected = netInfo != null;
        if (!connected) {
            showDialog(NO_NETWORK_DIALOG);
        }

        // Without current-location use, the region is judged by country: null or "US" counts as
        // supported. With current-location use, the geocoded coordinates in the location listener
        // decide instead.
        if (!app.isUsingCurrentLocation()) {
            String country = app.getCountry();
            if(country == null || country.equalsIgnoreCase("US")) {
                outOfRegionWarned = false;
            } else if (!outOfRegionWarned) {
                showDialog(OUT_OF_REGION_DIALOG);
                outOfRegionWarned = true;
            }
        }
		
		if(!termsShown) {
		    AcceptTermsPopupDialog.showIfNeeded(this, getSupportFragmentManager());            
		    termsShown = true;
		}

        // Prompts for the location settings if no device location has come in by then.
        if (app.isUsingCurrentLocation()) {
            app.getDeviceLocation();
            // Gives the device 10,000 ms (ten seconds) to report a location before
            // LocationPromptRunnable checks again. onPause cancels this task.
            handler.postDelayed(menuToggleTask, 10000);
        }
        invalidateOptionsMenu();
	}
	
	/**
	 * Each call makes a new adapter and registers it with the application as the tab request
	 * handler. On a restored instance, the sidebar must already exist in the fragment manager
	 * under its simple class name, because it is looked up by that tag and used without a null
	 * check.
	 */
	protected void createPages(Bundle savedInstanceState) {			
		navAdapter = tabRegistry.createNavAdapter();
		app.setTabRequestHandler(navAdapter);
		if (savedInstanceState == null) {
            if (navigationSidebar == null) {            	
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                navigationSidebar = new NavigationSidebar();
                navigationSidebar.setNavItemAdapter(navAdapter);
                // replace with the class's simple name as tag is what lets the restored-state
                // branch find this same sidebar later.
                ft.replace( R.id.drawer_frame, navigationSidebar,
                        NavigationSidebar.class.getSimpleName());
                ft.commit();
            } else {
                navigationSidebar.setNavItemAdapter(navAdapter);
            }
		}
        else {
            NavigationSidebar sidebar = (NavigationSidebar) getSupportFragmentManager().findFragmentByTag(NavigationSidebar.class.getSimpleName());
            sidebar.setNavItemAdapter(navAdapter);
        }
	}

	@Override
	protected void onPause(){
		super.onPause();
		selectedTabIndex = navAdapter.getCurrentIndex(); 
		app.pause();
		locationManager.removeLocationChangeListener(getLocationListener());
		SybeMexApplication.getInstance().cancelLocationUpdates(UpdateRequestSource.TABHOST);

		handler.removeCallbacks(pageRefreshTask);
		handler.removeCallbacks(menuToggleTask);
		
		closeMenu();
	}

	@Override
	protected void onStop() {
		super.onStop();		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressBarManager.setActivity(null);			
        app.setTabRequestHandler(null);

    }
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(ForecastViewFragment.class.getSimpleName());
        if(f != null && f instanceof ForecastViewFragment) {
            ForecastViewFragment forecastView = (ForecastViewFragment)f;
            if(forecastView.getFragmentManager() != null) {
                forecastView.unitsUpdated();
            }
        }
        if(!getResources().getBoolean(R.bool.hasSeparateTablet)) {
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            } else {
                Fragment current = fm.findFragmentById(R.id.fragment_container);
                if(current != null && current instanceof TabletWebView && ((TabletWebView)current).isPlayingVideoFullScreen()) {
                    if(getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                }else {
                    if(getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }
                }
            }			
        }  
		// The behind width is read again because the dimension resource can differ between
		// orientations.
		slidingMenu.setBehindWidth(getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflate = getMenuInflater();

	    if(currentItem != null) {
	        String className = currentItem.fragmentClassName;

	        if(currentItem != null && className.contains("AlertsContainerFragment")) {
	            inflate.inflate(R.menu.tiled_products_menu, menu);            
	        } else if(currentItem != null && className.contains("ForecastViewFragment")) {
                inflate.inflate(R.menu.tiled_products_menu_2, menu);
	        } else {
	            inflate.inflate(tabRegistry.getTitleResId(), menu);
            }
	    }

		return true;
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
      
        if(currentItem != null) {
            String className = currentItem.fragmentClassName;
            
            if(currentItem != null && (className.contains("AlertsContainerFragment") || className.contains("TabletHomePage"))) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentItem.fragmentTag);
                if(fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }	    
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager currentFrag = getSupportFragmentManager();

        TabletWebView webview = null;
        if(currentFrag != null && currentFrag.getFragments().size() > 0) {
	        if(currentFrag.getFragments().get(currentFrag.getFragments().size() - 1) instanceof TabletWebView) {
                webview = (TabletWebView) currentFrag.getFragments().get(currentFrag.getFragments().size() - 1);
	        }
        }

	    boolean processed = false;
	    if(webview != null && webview instanceof TabletWebView && keyCode == KeyEvent.KEYCODE_BACK) {
	       processed = webview.moveBackBrowserIfNeeded();
           if(!processed)
               processed = super.onKeyDown(keyCode, event);
	    } else {
	        processed = super.onKeyDown(keyCode, event);
	    }

	    return processed;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean processed = true;
	    
	    if(item.getItemId() == R.id.settings) {                        
            Intent myInt = new Intent(this, SettingsActivity.class);
            myInt.putExtra("fromAlertsContainerActivity", true);
            startActivity(myInt);	    
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    if(!dispatchBackToFragment()) {
                        slidingMenu.toggle();
                    }
                    break;
                case R.id.termsOfService:
                    tabRegistry.openTermsConditions();
                    break;
                case R.id.privacyPolicy:
                    tabRegistry.openPrivacyPolicy();
                    break;
                case R.id.contactUsMenu:
                    Util.emailSupport(this);
                    break;
                case R.id.savedLocations:
                    startActivity(new Intent(this, BSForecastLocationsActivity.class));
                    break;
                case R.id.prefs:
                    new PrefsDialog().show(getSupportFragmentManager(), "prefs_dialog_popup");
                    break;
                case R.id.shareApp:
                    Util.shareApp(this);
                    break;
                default:
                 processed = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return processed;
	}

	/**
	 * Created lazily on first use and cached, so adding and removing the listener always refer to
	 * the same object. Of all the callbacks, only currentLocationGeocoded does any work.
	 */
	private BSForecastLocationManagerListener getLocationListener(){
		if(locationListener == null){
			locationListener = new BSForecastLocationManagerListener() {				
				@Override
				public void locationDisabled(BSLocationModel loc) {}
				
				@Override
				public void locationEnabled(BSLocationModel loc) {}
				
				@Override
				public void locationsRearranged() {}
				
				@Override
				public void locationDeleted(String key) {}
				
				@Override
				public void locationAdded(BSLocationModel loc) {}

				@Override
				public void activeLocationChanged(BSLocationModel loc) {}
				
				@Override
				public void currentLocationGeocoded(BSLocationModel loc) {
					if (app.isUsingCurrentLocation()) {
                        // A null geocoded location leaves the warning flag untouched.
                        if(loc != null) {
                            double lat = loc.getLatitude();
                            double lon = loc.getLongitude();
                            // bounds of the supported (continental US) region
                            boolean usSupported = lat >= 24.4 && lat <= 49.3 &&
                                    lon >= -126.0 && lon <= -66.2;
                            if (usSupported) {
                                outOfRegionWarned = false;
                            } else if(!outOfRegionWarned) {
                                showDialog(OUT_OF_REGION_DIALOG);
                                outOfRegionWarned = true;
                            }
                        }
					}
				}
				
				@Override
				public void currentLocationAdded() {}

                @Override
                public void alertTappedForLocation(BSLocationModel location) {}
            };
		}
		
		return locationListener;
	}
	
	/**
	 * Posted ten seconds after onResume when current location is in use, and removed in onPause.
	 */
	private Runnable menuToggleTask = new LocationPromptRunnable ();
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    if (currentItem != null) {
		    outState.putParcelable("currentView", currentItem);
	        outState.putParcelableArrayList("backStack", backStack);
            outState.putLong("viewSaveTime", System.currentTimeMillis());
	    }        	    
        outState.putInt("cookie", tabHostCookie);
	}	
	
	/**
	 * A missing setting leaves accessibilityEnabled at 0, and nothing is logged. When it is 1,
	 * each colon-separated service name is logged as its own event; for example, "a/.One:b/.Two"
	 * yields two events.
	 */
	public void checkIfAccessibilityEnabled() {
		int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
            getContentResolver(),
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                String accessibilityService = mStringColonSplitter.next();
                	Util.logEvent(getApplicationContext(), "Accessibility Feature: " + accessibilityService);
                }
            }
        }
	}                     

    @SuppressWarnings("deprecation")
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		case FROYO_UNAVAILABLE: dialog = Util.createMessageDialog(this, R.string.frayo_supported_title,
                R.string.froyo_supported_text); break;
		case OUT_OF_REGION_DIALOG: dialog = Util.createMessageDialog(this, R.string.warning, R.string.out_of_region_explanation); break;						
		case GOOGLE_PLAY_SERVICES_NOT_AVAIL: dialog = Util.createMessageDialog(this, R.string.google_play_services_required_header, R.string.google_play_services_required_body); break;
		case ALERTS_SERVER_ERROR_DIALOG: dialog = Util.createMessageDialog(this, R.string.service_error_header, R.string.service_error_body); break;
		case NO_NETWORK_DIALOG: dialog = Util.createMessageDialog(this, R.string.not_connected_header, R.string.not_connected_body); break;
		case 7: dialog = Util.createMessageDialog(this, 2131296704, 2131296703); break;
		case 8: dialog = Util.createMessageDialog(this, R.string.autoruftip, 2131296759); break;
		case 9: dialog = Util.createMessageDialog(this, 2131296639, 2131296640); break;
        case 10: dialog = Util.createMessageDialog(this, R.string.chooseDrawerStr, R.string.chooseGalleryStr); break;
		}
		
		return dialog;
	}

	/**
	 * Opens a web page with the given title (the tablet's terms and privacy pages).
	 */
	void open(int titleResId, String url) {
		showWebDialog(titleResId, url);
	}

	/**
	 * Puts the action bar back to its plain state before a tab handler configures it.
	 */
	void prepareActionBar() {
		Util.hidePlacesButton(this);
	}

	/**
	 * Shows a web page with the given title in a dialog.
	 */
	void showWebDialog(int titleResId, String url) {
		// Shown as a dialog fragment under the tag "www", outside the content container and the
		// back stack.
		TabletWebView webView = new TabletWebView();
		Bundle arguments = new Bundle();
		arguments.putString("title", getString(titleResId));
		arguments.putString("url", url);
		webView.setArguments(arguments);
		webView.show(getSupportFragmentManager(), "www");
	}

	/**
	 * Turns alerts off if they are enabled, stops location updates and tells the user.
	 */
	void disableAlerts() {
		// Does nothing when alerts are already off. Otherwise the flag is committed synchronously
		// before the location service is stopped and dialog 7 is shown.
		SharedPreferences alertPrefsIn = getSharedPreferences("AlertConfiguration", MODE_PRIVATE);
		if (alertPrefsIn.getBoolean("enabled", false)) {
			SharedPreferences.Editor alertPrefsOut = alertPrefsIn.edit();
			alertPrefsOut.putBoolean("enabled", false);
			alertPrefsOut.commit();
			stopService(new Intent(this, LocationUpdateService.class));
			showDialog(7);
		}
	}
	
	@Override
	public void showWebPage(final Bundle arguments, String title) {
		showPage(TabletWebView.class, title, arguments);
	}
	
	@Override
	public void showTwitterPage(Bundle arguments, String handle) {
		showPage(TabletTwitterView.class, handle, arguments);
	}

	public void showRSSArticlePage(String category, String feedName) {
		// feedName must be a key in feed_map; an unknown name opens nothing.
		SybeMexConfig$Feed feed = SybeMexApplication.getInstance().config.feed_map.get(feedName);            	        				

		if (feed == null) return;
		Bundle arguments = new Bundle();
		// item -1 is passed, where sidebar selections pass item 1.
		arguments.putLong("feed", feed._id);
		arguments.putString(
				"dataURL",
				category);
		arguments.putLong("item", -1);

		Bundle fragmentArgs = new Bundle();
		fragmentArgs.putBundle("fragmentArgs", arguments);
		showPage(TabletArticlesViewPager.class, "", arguments);
	}
	
	@Override
	public void showCategoriesPage(Bundle arguments, String categories) {
		showPage(TabletCategories.class, categories, arguments);
	}
	
	@Override
	public void showArticlePage(Bundle arguments, String title) {
		showPage(TabletArticlesViewPager.class, title, arguments);
	}

	/**
	 * The full class name is used for instantiation and the simple name as the fragment tag, so
	 * each page class has at most one fragment in the manager, and showing it again reuses that
	 * fragment.
	 */
	public boolean showPage (Class <? extends Fragment> pageClass, String title, Bundle arguments) {		
		return showPageInternal(pageClass.getName(), pageClass.getSimpleName(), title, arguments, true);	
	}
	
	/**
	 * Pushes the page unless it is already current, locks phone orientation for non-web pages,
	 * attaches or creates the fragment in the content container while detaching the previous one,
	 * merges the arguments and triggers a refresh, and then sets the title. Called with
	 * addToBackStack false from onBackPressed, so going back does not push again.
	 */
	private boolean showPageInternal(String className, String tag, final String title, final Bundle arguments,
			boolean addToBackStack) {
		BackStackItem item = new BackStackItem(className, tag, title, arguments);

        if(addToBackStack) {
			// Re-showing the current page with the same arguments returns at once, without
			// touching the fragment, the menu or the title.
			if (item.equals(currentItem)) {
				return true;
			}
        	// Any equal earlier entry is removed before appending, so a page appears only once and
        	// moves to the top. For example, showing Map on [Home, Map, Alerts] gives [Home,
        	// Alerts, Map].
        	backStack.remove(item);
        	backStack.add(item);
        }
		currentItem = item;

		// On phones, only pages whose class name contains "Web" may rotate with the sensor; every
		// other page gets SCREEN_ORIENTATION_NOSENSOR.
		if(!getResources().getBoolean(R.bool.hasSeparateTablet)) {
		    if(!className.contains("Web")) {
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		    } else {
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		    }
		}
		
		Fragment fragment;
		FragmentManager fm = getSupportFragmentManager();
		
		fragment = fm.findFragmentByTag(tag);
		// A transaction is needed when the page is an RSSArticleView or TabletCategories, which
		// are always created new, or when no added fragment has this tag. An already added
		// fragment with this tag is left in place, with only its arguments updated below.
		if (className.contains("RSSArticleView") || className.contains("TabletCategories") || (fragment == null || !fragment.isAdded())) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment current = fm.findFragmentById(R.id.fragment_container);
			
			// Detaching the current page keeps exactly one page attached to the container, while
			// its state stays in the manager for a later reattach.
			if (current != null) {
                ft.detach(current);
			}
			
			if (className.contains("RSSArticleView") || className.contains("TabletCategories") || fragment == null) {				
				try {
					fragment = Fragment.instantiate(this, className);
				} catch (InstantiationException e) {
					 Log.e("BaronWx", e.getMessage(), e);
					 return false;
				}

				// On successful login, the first SettingsFragment entry is dropped from the back
				// stack and the alerts page is shown with the same arguments, so going back does
				// not return to the login page.
				if (className.contains("SettingsFragment")) {
					SettingsFragment mSettingsFragment = (SettingsFragment) fragment;
					mSettingsFragment.setOnLoggedInHandler(new CompletionHandler() {
						
						@Override
						public void onSuccess() {
							for(int i = 0; i < backStack.size(); i++) {
								if(backStack.get(i).fragmentClassName.contains("SettingsFragment")) {
									backStack.remove(i);
									break;
								}
							}							
							
							showPage(AlertsContainerFragment.class, null, arguments);
						}
						
						@Override
						public void onFailure(Throwable error) {
						}
					});									
				} else if(className.contains("AlertsContainerFragment")){
				    AlertsContainerFragment alertsFrag = (AlertsContainerFragment) fragment;
				    alertsFrag.showInbox();				    
				}
				// An empty bundle is set before the fragment is added, because arguments cannot be
				// set on an active fragment. The putAll below then has a bundle to write into.
				fragment.setArguments(new Bundle());
				ft.add(R.id.fragment_container, fragment, tag);
			} else {
				// A detached fragment found by tag is reattached, so it keeps the state it had
				// before it was detached.
				ft.attach(fragment);
			}
			ft.commit();
		}

        invalidateOptionsMenu();

		// Arguments are merged into the fragment's existing bundle, and keys that are already
		// present are overwritten. A PageRefresh fragment then refreshes right away, while still
		// inside showPageInternal.
		if (arguments != null) {
			fragment.getArguments().putAll(arguments);
			if (fragment instanceof PageRefresh) {
				((PageRefresh) fragment).refresh();
			}
		}		        
        // A null title falls back to the app name. Two leading spaces are prefixed to every title.
        String tempTitle = title == null ?  getString(R.string.app_name) : title;
		getSupportActionBar().setTitle("  " + tempTitle);
		return true;		
	}
		
	final void closeMenu() {
		SlidingMenu slidingMenu = this.slidingMenu;
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}
	}

    /**
     * Returns true only when the page in the content container implements OnBackPressedListener
     * and reports that it consumed the press.
     */
    private boolean dispatchBackToFragment() {
		boolean result = false;
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment instanceof OnBackPressedListener) {
			result = ((OnBackPressedListener)fragment).onBackPressed();
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		boolean success = dispatchBackToFragment();
		if (!success) {
		    int numberOfItems = backStack.size();
    		if (numberOfItems > 1) {
                int secondTopIndex = numberOfItems - 2;
    			BackStackItem item = backStack.get(secondTopIndex);
    			backStack.remove(numberOfItems - 1); 
                showPageInternal(item.fragmentClassName, item.fragmentTag, item.title, item.arguments, false);
                success = true;
    		}
            if (!success) {                
                finish();
                System.exit(0);
            }
		}
	}
    
    /**
     * English units until onCreate replaces this with the conversion matching the metric
     * preference.
     */
    private UnitsConversion unitsConversion = Util.ENGLISH_UNITS_CONVERSION;
    
    /**
     * Whenever a "tab" extra is present, the intent's tabSwitchCookie (default 0) is written to
     * preferences. The tab name must match a TabType constant exactly; any other name gives null
     * instead of an exception.
     */
    private TabType parseTabFromIntent(Intent i) {

        TabType rval = null;
        String tabExtra = i.getStringExtra("tab");     
        if(tabExtra != null){  
            SharedPreferences    alertPrefsIn = getSharedPreferences("AlertConfiguration", MODE_PRIVATE);            	
            int lastCookie = alertPrefsIn.getInt("lastTabSwitchCookie", 0);        

            int newTabCookie = i.getIntExtra("tabSwitchCookie", 0);

            SharedPreferences.Editor alertPrefsOut = alertPrefsIn.edit();
            alertPrefsOut.putInt("lastTabSwitchCookie", newTabCookie);
            alertPrefsOut.commit();
            try {
                rval = Enum.valueOf(TabType.class, tabExtra);
            } catch (IllegalArgumentException e) {
                rval = null;
            }
        }         
        return rval;
    }
    
	/**
	 * Back stack read from saved state in onCreate; it replaces backStack only when onResume
	 * restores savedItem.
	 */
	private ArrayList<BackStackItem> savedBackStack = null;
	/**
	 * Null until a page is shown or restored. While it is null, onCreateOptionsMenu adds no items
	 * and onResume opens a tab.
	 */
	private BackStackItem currentItem = null;
	private BackStackItem savedItem = null;
	/**
	 * The last element is the top of the stack, the page now shown. Each page appears at most once
	 * in it, as kept by showPageInternal.
	 */
	private final ArrayList<BackStackItem> backStack = new ArrayList<BackStackItem>();
	/**
	 * Milliseconds from System.currentTimeMillis at save time; 0 when nothing was saved, so the
	 * one-hour check fails.
	 */
	private long viewSaveTime = 0;

	/**
	 * Created on the main thread when the activity is constructed, so both posted tasks run on the
	 * main thread.
	 */
	final Handler handler = new Handler();
	final ActivityRefreshRunnable pageRefreshTask = new ActivityRefreshRunnable();

	/**
	 * Legacy dialog ids used by showDialog and onCreateDialog. They must stay distinct from the
	 * other dialog ids in this class.
	 */
	public static final int NO_NETWORK_DIALOG = 2;
	public static final int OUT_OF_REGION_DIALOG = 3;
	public static final int FROYO_UNAVAILABLE = 4;
    
}
