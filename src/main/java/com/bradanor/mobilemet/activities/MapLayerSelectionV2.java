/*
 * Hosts the three settings tabs in the action bar and returns the chosen values to the caller as
 * the activity result. The current values arrive as the "args" bundle extra, and that same bundle
 * is handed to each tab's fragment. When the user presses back or Up, onOK collects every value
 * from the tab fragments by tag. For a tab whose fragment was never created, it falls back to the
 * args bundle, then sets RESULT_OK before the activity finishes.
 */
package com.bradanor.mobilemet.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.Util$TabListener;
import com.bradanor.mobilemet.application.SybeMexApplication;

public class MapLayerSelectionV2 extends ActionBarActivity {
	

	private Bundle argsBundle;
	private SybeMexApplication application;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = SybeMexApplication.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_layer_selection);
		argsBundle = this.getIntent().getBundleExtra("args");
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setLogo(R.drawable.ic_action_bar);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#999999")));
		actionBar.setIcon(R.drawable.ic_action_bar);
		
		//add the data tab
        Bundle args = argsBundle;
        // The tags "data", "alerts" and "settings" are the ones getIntSetting and
        // getBooleanSetting look up, so a renamed tag must change in onOK as well.
        ActionBar.Tab tab = actionBar.newTab()
                .setText("DATA")
                .setTabListener(new Util$TabListener<>(this, "data", MapLayerSelectionV2$PrimaryLayerSelectionFragment.class, args));
        actionBar.addTab(tab);
        
        tab = actionBar.newTab()
                .setText("OVERLAY")
                .setTabListener(new Util$TabListener<>(this, "alerts", MapLayerSelectionV2$SecondaryLayerSelectionFragment.class, argsBundle));
        actionBar.addTab(tab);
        
        tab = actionBar.newTab()
                .setText("SETTINGS")
                .setTabListener(new Util$TabListener<>(this, "settings", MapLayerSelectionV2$MapTypeSelectionFragment.class, argsBundle));
        actionBar.addTab(tab);
        
        int tabIndex;
       
        // A restored activity reopens the tab it last showed. A fresh one opens the requestedTab
        // index, which reads as 0, the DATA tab, when it is absent.
        if (savedInstanceState != null) {
        	tabIndex = savedInstanceState.getInt("currentTab");
        } else {
	        tabIndex = argsBundle.getInt("requestedTab");
        }
        
        actionBar.setSelectedNavigationItem(tabIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  
	  ActionBar ab = getSupportActionBar();
	  // The index is stored under "currentTab" so that onCreate can read it back after recreation.
	  outState.putInt("currentTab", ab.getSelectedNavigationIndex());
	}

	@Override
	public void onResume() {
	  super.onResume();
	  Util.logPageView(getApplicationContext(), this);
	}
	
	@Override
	public void onBackPressed() {
	  // Back never cancels. It always reports the current values as an OK result.
	  onOK();
	  this.finish();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
            onOK();
            this.finish();
            return true;
        default:
            // Returning false leaves every other item unhandled here.
            return false;
        }
    }
	
	
	 /**
	  * A null lookup means that tab was never opened, so the incoming value from argsBundle is
	  * returned unchanged. Any fragment found under the tag must be a
	  * MapLayerSelectionV2$SettingsFragment, or the cast fails.
	  */
	 private int getIntSetting(String fragmentTag, String key) {
	        FragmentManager fm = getSupportFragmentManager();
	        MapLayerSelectionV2$SettingsFragment sf = (MapLayerSelectionV2$SettingsFragment)fm.findFragmentByTag(fragmentTag);
	        int returnVal;
	        
	        if (sf != null) {
	            returnVal = sf.getResultInt(key);
	        }
	        else {
	            returnVal = argsBundle.getInt(key);
	        }
	        return returnVal;
	    }
	 
	 private boolean getBooleanSetting(String fragmentTag, String key) {
	        FragmentManager fm = getSupportFragmentManager();
	        MapLayerSelectionV2$SettingsFragment sf = (MapLayerSelectionV2$SettingsFragment)fm.findFragmentByTag(fragmentTag);
	        boolean returnVal;
	        
	        if (sf != null) {
	            returnVal = sf.getResultBoolean(key);
	        }
	        else {
	            returnVal = argsBundle.getBoolean(key);
	        }
	        return returnVal;
	    }
	 
	 public void onOK() {
	        Intent returnIntent = new Intent();
	        
	        returnIntent.putExtra("selectedOverlay", getIntSetting("data", "selectedOverlay"));
	        // A value of -1 here means no severe overlay, per the secondary fragment's mapping.
	        returnIntent.putExtra("selectedSevere", getIntSetting("alerts", "selectedSevere"));
	        returnIntent.putExtra("mapType", getIntSetting("settings", "mapType"));
	        returnIntent.putExtra("transparencyBias", getIntSetting("settings", "transparencyBias"));
	        // resolutionBias is always reported as 100, and no tab edits it.
	        returnIntent.putExtra("resolutionBias", 100);
	        returnIntent.putExtra("showLegend", getBooleanSetting("settings", "showLegend"));
	        returnIntent.putExtra("viewCentering", getBooleanSetting("settings", "viewCentering"));
	        returnIntent.putExtra("longPressQuery", getBooleanSetting("settings", "longPressQuery"));
	        
	        setResult(RESULT_OK, returnIntent);
	    }
}
