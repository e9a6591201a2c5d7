/*
 * Hosts a TabletArticlesViewPager fragment built from the "fragmentArgs" bundle extra. It sets up
 * an ad for that bundle's page_id and shows a logo-only action bar whose Up button finishes the
 * activity.
 */
package com.bradanor.mobilemet.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;

public class TabletArticlesActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tablet_articles);
		
		// The extra must be present, since args is dereferenced immediately for page_id.
		Bundle args = getIntent().getBundleExtra("fragmentArgs");
		
		// The ad setup runs on every creation, including recreation, unlike the fragment setup
		// below.
		Util.setupAd(this, args.getInt("page_id"), 1, false);
		// On recreation the fragment manager restores the existing pager. Adding one only on a
		// fresh start keeps a second pager from landing under the same tag.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			TabletArticlesViewPager tavp = new TabletArticlesViewPager();
			tavp.setArguments(args);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.tabletArticlesContent, tavp, "articles_view_pager");
			ft.commit();
		}
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setLogo(R.drawable.ic_action_bar);
		ab.setDisplayUseLogoEnabled(true);
		ab.setIcon(R.drawable.ic_action_bar);
		// With the title hidden, the action bar shows only the logo and the Up arrow.
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayUseLogoEnabled(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Util.logPageView(getApplicationContext(), this);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            // Other items go to the base class handling.
            return super.onOptionsItemSelected(item);
        }
    }
}
