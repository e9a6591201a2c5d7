/*
 * Tablet fragment that hosts a TabletCategoriesViewPager child, added once under the tag
 * "categories_view_pager" into R.id.vp_holder with this fragment's arguments. Each onStart copies
 * the current arguments into the child and asks it to select its active page. refresh only raises
 * a flag. The next onStart then also clears the child's remembered page, after the selection has
 * been made. Back presses are never consumed.
 */
package com.bradanor.mobilemet.views.rss;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;

/**
 * Holds a ViewPager for Tablet Categories
 *
 */

public class TabletCategories extends Fragment implements Util.OnBackPressedListener, Util.PageRefresh {
  /**
   * Set by refresh and cleared by the next onStart that finds the child.
   */
  boolean refreshPending = false;

  @Override
  public void onStart() {
    Log.d("TabletCategories", "onStart()");
    super.onStart();
    Fragment viewPagerPage = getChildFragmentManager().findFragmentByTag("categories_view_pager");
    if (viewPagerPage != null &&
            viewPagerPage.getArguments() != null &&
            viewPagerPage instanceof TabletCategoriesViewPager) {
      // Merging keeps the child's arguments current when this fragment is given new ones, such as
      // a different feed.
      viewPagerPage.getArguments().putAll(getArguments());
      TabletCategoriesViewPager vp = (TabletCategoriesViewPager) viewPagerPage;
      vp.setActivePage();
      if (refreshPending) {
        vp.resetPageSelection();
        refreshPending = false;
      }
    }
  }

  @Override
  public void refresh() {
    refreshPending = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    Util.logPageView(getActivity().getApplicationContext(),this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.d("TabletCategories", "onCreate()");
    super.onCreate(savedInstanceState);
    // On recreation the child fragment manager restores the child under the same tag, so adding it
    // again would create a second pager.
    if (savedInstanceState == null) {
      FragmentManager fragmentManager = getChildFragmentManager();
      TabletCategoriesViewPager viewFragment = new TabletCategoriesViewPager();
      viewFragment.setArguments(this.getArguments());
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.vp_holder, viewFragment, "categories_view_pager");
      transaction.commit();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d("TabletCategories", "onCreateView()");
    View v = inflater.inflate(R.layout.tablet_categories, container, false);
    return v;
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }
}
