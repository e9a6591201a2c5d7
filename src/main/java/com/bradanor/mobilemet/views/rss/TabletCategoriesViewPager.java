/*
 * Pages through the feeds of the current CategoriesPage. TabsAdapter supplies both the pager pages
 * and the action bar navigation: tabs in landscape, a drop-down list otherwise. The selected page
 * is remembered in lastpage, which is filled on pause, on view destruction and from saved state,
 * and applied again in onStart. Navigation is installed on start and removed on stop, because the
 * action bar is shared with the activity. The parent calls setActivePage to choose the page, and
 * resetPageSelection to fall back to the feed named in the arguments.
 */
package com.bradanor.mobilemet.views.rss;

import android.os.Bundle;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$CategoriesPage;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$CategoriesPage$CategoriesFeed;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Feed;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

/**
 * Implements the Categories View Pager and Tabs-like rendering
 */
public class TabletCategoriesViewPager extends Fragment implements Util.PageRefresh {
  private ViewPager viewPager = null;
  protected TabsAdapter adapter = null;
  /**
   * Index of the page to restore, or -1 when none is remembered.
   */
  protected int lastpage = -1;

  public void initNavigation() {
    ActionBar bar = ((ActionBarActivity)getActivity()).getSupportActionBar();
    if (getResources().getBoolean(R.bool.landscape)) {
      bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
      adapter.populateTabs();
    } else {
      bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
      // The adapter serves as both the list items and the navigation listener.
      bar.setListNavigationCallbacks(adapter, adapter);
    }
  }

  /**
   * Undoes both navigation modes, leaving the action bar in standard mode with no tabs and no list
   * callbacks.
   */
  public void clearNavigation() {
    android.support.v7.app.ActionBar bar = ((ActionBarActivity)getActivity()).getSupportActionBar();
    bar.removeAllTabs();
    bar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
    bar.setListNavigationCallbacks(null, null);
  }

  @Override
  public void onPause() {
    super.onPause();
    lastpage = viewPager.getCurrentItem();
  }

  @Override
  public void onResume() {
    Log.d("BaronWx:TabletCatsVP", "onResume()");
    super.onResume();

    // With fewer than two feeds there is nothing to choose, so the tabs or drop-down installed in
    // onStart are hidden.
    if (((SybeMexConfig$CategoriesPage)SybeMexConfig.getPage(this)).feed_list.size() < 2) {
      // Hide ActionBar tabs/dropdown when there is only a single feed
      ((ActionBarActivity)getActivity()).getSupportActionBar().setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
    }

    Util.logPageView(getActivity().getApplicationContext(), this);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    Log.d("BaronWx:TabletCatsVP", "onCreateView()");
    View rval = inflater.inflate(R.layout.tablet_categoriesviewpager, container, false);
    viewPager  = (ViewPager)rval.findViewById(R.id.vpPager);

    setHasOptionsMenu(true);

    return rval;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Log.d("BaronWx:TabletCatsVP", "onActivityCreated()");
    super.onActivityCreated(savedInstanceState);
    // The adapter is null on first creation and after onDestroyView, so a recreated view gets a
    // new adapter bound to its new ViewPager.
    if (adapter == null) {
      Log.d("BaronWx:TabletCatsVP", " - Create TabsAdapter");
      SybeMexConfig$CategoriesPage page = (SybeMexConfig$CategoriesPage)SybeMexConfig.getPage(this);
      adapter = new TabsAdapter(this, viewPager, page);
      initNavigation();
    }
    if (savedInstanceState != null) {
      Log.d("BaronWx:TabletCatsVP", " - savedInstanceState exists");
      // A saved page overrides any page remembered in memory.
      lastpage = savedInstanceState.getInt("current_page");
    }
    Log.d("BaronWx:TabletCatsVP", String.format("lastpage %d", lastpage));
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    Log.d("BaronWx:TabletCatsVP", String.format("onViewStateRestored() %s", (savedInstanceState == null ? "null" : "got bundle")));
    super.onViewStateRestored(savedInstanceState);

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (viewPager != null) {
      // The check is needed because the view may already be destroyed when state is saved.
      outState.putInt("current_page", viewPager.getCurrentItem());
    }
  }

  @Override
  public void onDestroy() {
    Log.d("BaronWx:TabletCatsVP", "onDestroy()");
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    Log.d("BaronWx:TabletCatsVP", "onDestroyView()");
    super.onDestroyView();

    // Recorded before the pager reference is dropped, so a later view can return to the same page.
    lastpage = viewPager.getCurrentItem();

    // cleanup adapters & views
    adapter = null;
    viewPager = null;
  }

  @Override
  public void onStart() {
    Log.d("BaronWx:TabletCatsVP", "onStart()");
    super.onStart();

    // onStop clears navigation, so it is reinstalled on every start. In list mode the remembered
    // page is also selected in the drop-down.
    if (getResources().getBoolean(R.bool.landscape)) {
      initNavigation();
    } else {
      ActionBar bar = ((ActionBarActivity)getActivity()).getSupportActionBar();
      bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
      bar.setListNavigationCallbacks(adapter, adapter);
      bar.setSelectedNavigationItem(lastpage);
    }
  }


  @Override
  public void onStop() {
    Log.d("BaronWx:TabletCatsVP", "onStop()");
    super.onStop();

    clearNavigation();
  }

  /**
   * Moves the pager to getActivePage when the adapter exists. A result of -1 leaves the current
   * page unchanged.
   */
  public void setActivePage() {
    // call when parent page & this fragment are both loaded to reset currently selected page
    if (adapter != null && getActivePage() >= 0) {
      viewPager.setCurrentItem(getActivePage());
    }
  }

  /**
   * Chooses lastpage if it is set, otherwise the index of the feed whose _id matches the "feed"
   * argument, otherwise -1. With feed ids [10, 20, 30], argument 20 and lastpage -1, the result is
   * 1. The adapter must be non-null when lastpage is -1.
   */
  public int getActivePage() {
    // -1 tells caller to keep current page
    if (lastpage >= 0) {
      return lastpage;
    }

    if (getArguments() != null) {
      // select the page that matches the feed id in the args
      long feedID = getArguments().getLong("feed");
      Log.d("BaronWx:TabletCatsVP", String.format("find active page %s", feedID));
      for (int i = 0; i < adapter.categoriesPage.feed_list.size(); i++) {
        SybeMexConfig$CategoriesPage$CategoriesFeed feed = adapter.categoriesPage.feed_list.get(i);
        SybeMexConfig$Feed fd = feed.feed;
        if (feed != null && fd._id == feedID) {
          return i;
        }
      }
    }
    return -1;
  }

  public void resetPageSelection() {
    // Forgets the remembered page, so getActivePage falls back to the feed in the arguments.
    lastpage = -1;
  }

  @Override
  public void refresh() {
    // Runs only while a view exists. Clearing first removes the old tabs before the new adapter
    // adds its own.
    if (adapter!= null && viewPager != null) {
      clearNavigation();
      SybeMexConfig$CategoriesPage page = (SybeMexConfig$CategoriesPage)SybeMexConfig.getPage(this);
      adapter = new TabsAdapter(this, viewPager, page);
      initNavigation();
    }
  }
}
