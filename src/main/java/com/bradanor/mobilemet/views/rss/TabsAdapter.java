/*
 * The constructor installs this object as the pager's adapter and page listener and logs page 0.
 * After that, populateTabs must be called to create one action bar tab per feed. Tab selection and
 * spinner navigation move the pager without animation. Page selection sets the action bar's
 * navigation item and logs an analytics event, which closes the loop in both directions. Feed_list
 * drives the page count, the spinner rows, the tab texts and the log text.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$CategoriesPage;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$CategoriesPage$CategoriesFeed;

/**
 * Connects a ViewPager of category feeds with the action bar's tabs and
 * navigation spinner, keeping the selected page and navigation item in step.
 */
final class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener,
                                                                     ActionBar.OnNavigationListener,
                                                                     ActionBar.TabListener,
                                                                     SpinnerAdapter
{
    // Activity of the parent fragment
    private final Context context;
    /**
     * Taken from the parent's activity, so that activity must be an ActionBarActivity or the
     * constructor throws a ClassCastException.
     */
    private final ActionBar actionBar;
    /**
     * Its feed_list order defines pages, tabs and spinner rows alike. A page's index is its tab's
     * index.
     */
    public final SybeMexConfig$CategoriesPage categoriesPage;
    private final ViewPager viewPager;

    /**
     * Uses the parent's child fragment manager, so the page fragments are nested in the parent
     * fragment and saved with it.
     */
    public TabsAdapter(Fragment parent, ViewPager viewPager, SybeMexConfig$CategoriesPage categoriesPage)
    {
        super(parent.getChildFragmentManager());

        this.categoriesPage = categoriesPage;
        this.context = parent.getActivity();
        this.actionBar = ((ActionBarActivity) parent.getActivity()).getSupportActionBar();
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        // The pager does not report its initial page through onPageSelected, which is why the
        // constructor logs page 0 itself.
        this.viewPager.setOnPageChangeListener(this);

        // log the first page
        logPageView(0);
    }

    /**
     * Call after construction. The tab-count check makes repeated calls a no-op, so tabs are never
     * duplicated.
     */
    public final void populateTabs()
    {
        if (actionBar.getTabCount() == 0)
        {
            for (SybeMexConfig$CategoriesPage$CategoriesFeed categoriesFeed : categoriesPage.feed_list)
            {
                ActionBar.Tab tab = actionBar.newTab();
                tab.setText(categoriesFeed.category);
                if (categoriesFeed.icon != null)
                {
                    // The config's icon is a file path, not a resource; an unreadable file gives a
                    // null drawable.
                    tab.setIcon(Drawable.createFromPath(categoriesFeed.icon));
                }
                tab.setTabListener(this);
                // Added unselected so that no tab callback fires for each tab while the list is
                // built.
                actionBar.addTab(tab, false);
            }

            Log.d("TabsAdapter", String.format("makeTabs %d", viewPager.getCurrentItem()));
            // Selects the tab for the page the pager already shows. This matters after a restore,
            // when the current item may not be 0.
            actionBar.setSelectedNavigationItem(viewPager.getCurrentItem());
        }
    }

    @Override
    public int getCount()
    {
        // Serves both PagerAdapter and SpinnerAdapter, since their getCount signatures are the
        // same, so pages and spinner rows always match in number.
        return categoriesPage.feed_list.size();
    }

    // feed id and page id are passed in the fragment's arguments
    @Override
    public Fragment getItem(int position)
    {
        // A fresh argument bundle per call. FragmentStatePagerAdapter calls getItem only when it
        // has no saved fragment for that position.
        Bundle args = new Bundle();
        args.putLong("feed", categoriesPage.feed_list.get(position).feed._id);
        // Every page of this adapter gets the same page id, looked up from the application config.
        args.putInt("page_id", SybeMexApplication.getInstance().config.getPageId(categoriesPage));

        // Creates the fragment by class name so the arguments survive the fragment being recreated
        // from saved state.
        return Fragment.instantiate(context, TabletCategoriesView.class.getName(), args);
    }

    // ViewPager.OnPageChangeListener calls

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position)
    {
        Log.d("TabsAdapter", String.format("%d page selected", position));

        // This may trigger onTabSelected, which calls setCurrentItem with the page already shown,
        // so the round trip does not move the pager.
        actionBar.setSelectedNavigationItem(position);

        logPageView(position);

    }

    private void logPageView(int position)
    {
        // Skips null entries. The position must still be within feed_list, since get throws for an
        // index outside it.
        if (categoriesPage.feed_list.get(position) != null)
        {

            SybeMexConfig$CategoriesPage$CategoriesFeed categoriesFeed = categoriesPage.feed_list.get(position);
            Util.logEvent(context.getApplicationContext(), "RSS Page: " + categoriesFeed.category);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    // ActionBar.TabListener
    
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        Log.d("TabsAdapter", String.format("%d tab selected", tab.getPosition()));

        // False turns off the smooth scroll, so a tap jumps straight to the page.
        viewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }

    // ActionBar.OnNavigationListener

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId)
    {
        // Returning true tells the action bar the selection was handled.
        viewPager.setCurrentItem(itemPosition, false);
        return true;
    }

    // SpinnerAdapter interface for ActionBar navigation

    @Override
    public long getItemId(int position) { return position;  }

    @Override
    public int getItemViewType(int position) { return 0;  }

    @Override
    public int getViewTypeCount() { return 1; }

    /**
     * Ids are the positions themselves, and the feed list is not reordered here, so they stay
     * stable.
     */
    @Override
    public boolean hasStableIds() { return true;  }

    @Override
    public boolean isEmpty() { return (categoriesPage.feed_list.size() == 0);  }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The platform layout supplies the text1 view that is read below.
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(categoriesPage.feed_list.get(position).category);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // This app layout must contain a TextView with the id android.R.id.text1, or
            // findViewById returns null and setText throws.
            convertView = inflater.inflate(R.layout.list_item_actionbar, parent, false);
        }

        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(categoriesPage.feed_list.get(position).category);
        return convertView;
    }
}
