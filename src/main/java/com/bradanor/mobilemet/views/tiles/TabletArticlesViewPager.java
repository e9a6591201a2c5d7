/*
 * Shows one feed's articles in a swipeable pager, loading that feed's rows from the content
 * provider through a cursor loader and choosing which article to open. Arguments "feed",
 * "page_id", "item" and "dataURL" pick the rows and the first article, and a saved "current" id
 * overrides them. onActivityCreated builds the adapter and starts the loader, then onLoadFinished
 * hands the cursor to the adapter and positions the pager. Menu actions share the current link,
 * step pages or change a zoom level that is kept in the "settings" preferences and pushed to each
 * child fragment.
 */
package com.bradanor.mobilemet.views.tiles;

import android.content.Context;
import android.content.Intent;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Feed;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.web.TabletArticlesWebView;

import java.util.List;

public class TabletArticlesViewPager extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The column order is relied on by index elsewhere: 0 is _id, 1 is title and 6 is url, so
     * reordering breaks getLong(0), getString(1) and getString(6).
     */
    private static final String[] COLUMNS = {
            "_id",
            "title",
            "author",
            "content",
            "date",
            "icon",
            "url"
    };
    private ViewPager pager = null;
    private long itemId;
    /**
     * currentId is the _id to select once rows arrive, while a non-null dataUrl selects by url
     * instead and is cleared as soon as an id is known.
     */
    private long currentId;
    private String dataUrl = null;

    protected ArticlePagerAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        dataUrl = arguments.getString("dataURL");
        itemId = arguments.getLong("item");

        // Saved state takes precedence over the "item" and "dataURL" arguments.
        if (savedInstanceState != null) {
            currentId = savedInstanceState.getLong("current", itemId);
            // Only a restored "current" key clears dataUrl; a restored bundle without it keeps the
            // url lookup and falls back to itemId.
            if (savedInstanceState.containsKey("current"))
                dataUrl = null;
        }
        else {
            currentId = itemId;
        }
    }

    @Override
    public void onResume() {
        Log.d("TabletArticlesViewPager", "onResume()");
        super.onResume();

        Util.logPageView(getActivity().getApplicationContext(), this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d("TabletArticlesViewPager", "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.feedactionbar, menu);
    }

    protected void updateZoomLevel(int direction){
        //It will be saved into preferences
        SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A level never stored reads as 100, the middle of the scale.
        int level = settings.getInt("articles.webview.zoomlevel", 100);

        // Steps through 50, 75, 100, 150, 200; at either end or on an unknown level nothing changes
        if(direction>0) {
            switch (level) {
                case 50:
                    level = 75;
                    break;
                case 75:
                    level = 100;
                    break;
                case 100:
                    level = 150;
                    break;
                case 150:
                    level = 200;
                    break;
                default:
                    return;
            }
        }
        else {
            switch (level) {
                case 75:
                    level = 50;
                    break;
                case 100:
                    level = 75;
                    break;
                case 150:
                    level = 100;
                    break;
                case 200:
                    level = 150;
                    break;
                default:
                    return;
            }
        }

        // commit writes synchronously, so the stored level is current before the child fragments
        // are updated.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("articles.webview.zoomlevel",level);
        editor.commit();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // Each child fragment is treated as a TabletArticlesWebView; null entries in the list
            // are skipped by the check below.
            TabletArticlesWebView webView = (TabletArticlesWebView) fragment;
            if(webView!=null)
                webView.setZoomLevel(level);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("TabletArticlesViewPager", "onOptionsItemSelected()");
        switch(item.getItemId()) {
            case R.id.feed_option_share:
                if(pager != null && adapter!=null) {
                    int currentItem = pager.getCurrentItem();
                    Cursor cursor = adapter.getCursor();
                    if (cursor != null && currentItem >= 0) {
                        cursor.moveToPosition(currentItem);
                        Intent sending = new Intent(Intent.ACTION_SEND);
                        sending.setType("text/plain");
                        // The subject comes from the title column and the body from the url column
                        // of the row under the current page.
                        sending.putExtra(Intent.EXTRA_SUBJECT, String.format("%s", cursor.getString(1)));
                        sending.putExtra(Intent.EXTRA_TEXT, cursor.getString(6)); // 6 = ARTICLE_URL
                        startActivity(Intent.createChooser(sending, "Share Link"));
                    }
                }
                return super.onOptionsItemSelected(item);
            case R.id.feed_option_next:
                // ViewPager clamps the index to its page range, so next on the last page or prev
                // on the first leaves the page unchanged.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return true;
            case R.id.feed_option_prev:
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                return true;
            case R.id.feed_option_zoom_up:
                updateZoomLevel(1);
                return true;
            case R.id.feed_option_zoom_down:
                updateZoomLevel(-1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TabletArticlesViewPager", "onCreateView()");

        final View view = inflater.inflate(R.layout.fragment_feed, container, false);
        pager = (ViewPager) view.findViewById(R.id.feed_pager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SybeMexConfig$Feed feed_config = SybeMexApplication.getInstance().config.getFeed(getArguments().getLong("feed"));
        // The final flag is true only when a config exists for this feed and its item_display is
        // exactly "link"; a missing config gives false.
        adapter = new ArticlePagerAdapter(this, getArguments().getInt("page_id"), pager, feed_config != null && feed_config.item_display.contentEquals("link"));
        pager.setAdapter(adapter);

        // Loader id 0; after a configuration change initLoader reuses the existing loader, which
        // can deliver its current cursor straight to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        Log.d("TabletArticlesViewPager", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d("TabletArticlesViewPager", "onDestroyView()");
        super.onDestroyView();

        adapter = null;
        pager = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are limited to the feed id argument and sorted newest first, so a cursor position
        // equals a pager page index.
        return new CursorLoader(getActivity(), FeedProvider.Items.CONTENT_URI, COLUMNS, "feed = ?", new String[]{String.valueOf(getArguments().getLong("feed"))}, "date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // With no match on url or id, the pager opens on the first, newest article.
        int currentItem = 0;

        // Keep the article now shown when new data arrives for an existing page.
        Cursor previous = adapter.getCursor();
        // A previous cursor means a reload, so the shown article's id is captured: if page 3 held
        // _id 42 and one newer row is inserted, 42 moves to position 4 and the loop below finds 4.
        if(previous != null && previous.moveToPosition(pager.getCurrentItem())) {
            currentId = previous.getLong(0); // 0 = _ID
            dataUrl = null;
        }

        // Rewinds to before the first row, since the cursor may already have been moved, so the
        // loop sees every row.
        cursor.moveToPosition(-1);

        while(cursor.moveToNext()) {
            if(dataUrl != null) {
                if(cursor.getString(6).equals(dataUrl)) { // 6 = ARTICLE_URL
                    currentItem = cursor.getPosition();
                    break;
                }
            }
            else if(cursor.getLong(0) == currentId) { // 0 = _ID
                currentItem = cursor.getPosition();
                break;
            }
        }

        // The cursor is given to the adapter before setCurrentItem so the pager already has the
        // pages to move to.
        adapter.setCursor(cursor);
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(currentItem, false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // adapter is null after onDestroyView, which can run before the loader is reset.
        if(adapter != null)
            adapter.setCursor(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(adapter != null && pager != null) {
            Cursor cursor = adapter.getCursor();
            // The _id rather than the position is saved, so after restore onLoadFinished finds the
            // same article even if rows were added or reordered.
            if(cursor != null && cursor.moveToPosition(pager.getCurrentItem())) {
                outState.putLong("current", cursor.getLong(0)); // 0 = _ID
            }
        }
    }
}
