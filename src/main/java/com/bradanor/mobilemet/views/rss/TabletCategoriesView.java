/*
 * Shows the items of one RSS feed in a grid. The items come from FeedProvider through a
 * CursorLoader filtered by the "feed" argument. The "page_id" and "feed" arguments select the feed
 * config, which supplies the placeholder icon and the analytics event name. The grid, image loader
 * and adapter are built across onCreateView and onActivityCreated and dropped in onDestroyView.
 * Tapping a video item hands its URL to an external viewer, and tapping any other item opens
 * TabletArticlesActivity at that item.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.Intent;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$CategoriesPage;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$CategoriesPage$CategoriesFeed;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Page;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.TabletArticlesActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.xtremelabs.imageutils.ImageLoader;

/**
 * Implements the Categories view/renderer in tablet mode
 */
public class TabletCategoriesView extends Fragment  implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
  protected static String TAG = "TabletCategoriesView";
  /**
   * Projection for the item query. "_id" must stay first because onItemClick reads the item id
   * with getLong(0), and onItemClick also reads "url" and "url_mimetype" by name.
   */
  private static final String[] columns = {
          "_id",
          "title",
          "date",
          "url",
          "url_mimetype",
          "icon",
          "description",
  };

  protected GridView list = null;
  protected ImageLoader imageloader = null;
  protected ImageLoader.Options options = null;
  protected NewsAdapter adapter = null;

  @Override
  public void onResume() {
    Log.d(TAG, String.format("onResume %s", getArguments().getLong("feed")));
    super.onResume();
    // Resolves the feed config on every resume, so the arguments must name a feed that is present
    // in the config.
    String fbtag = "RSS Feed " + getFeed().category + ": Page View";
    Util.logEvent(getActivity().getApplicationContext(), fbtag);
  }


  /**
   * A negative page_id takes the first CategoriesPage in config order; otherwise the page with
   * that id is used. Either way, the feed is then looked up by the long "feed" argument.
   */
  protected SybeMexConfig$CategoriesPage$CategoriesFeed getFeed() {
    // a negative page id means: use the first categories page in the config
    int page_id = getArguments().getInt("page_id");
    if (page_id < 0) {
      for(SybeMexConfig$Page p : SybeMexApplication.getInstance().config.pages) {
        if (p instanceof SybeMexConfig$CategoriesPage) {
          SybeMexConfig$CategoriesPage cfgPage = (SybeMexConfig$CategoriesPage)p;
          return cfgPage.getFeed(getArguments().getLong("feed"));
        }
      }
    }

    // Also reached when page_id is negative and the config has no CategoriesPage. The cast
    // requires the page found to be a CategoriesPage.
    return ((SybeMexConfig$CategoriesPage)SybeMexApplication.getInstance().config.getPage(page_id)).getFeed(getArguments().getLong("feed"));
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rval = inflater.inflate(R.layout.tablet_categoriesview, container, false);

    Util.setupAd(this, rval);

    list = (GridView) rval.findViewById(R.id.list);
    list.setOnItemClickListener(this);

    // The loader is bound to this fragment and destroyed in onDestroyView, so each new view builds
    // its own.
    imageloader = ImageLoader.buildImageLoaderForSupportFragment(this);
    options = new ImageLoader.Options();
    // Decodes images at least as large as the target view, or at full size.
    options.scalingPreference = ImageLoader.Options.ScalingPreference.LARGER_THAN_VIEW_OR_FULL_SIZE;

    imageloader.setDefaultOptions(options);
    return rval;
  }

  @Override
  public void onActivityCreated(final Bundle savedState) {
    Log.d(TAG, String.format("onActivityCreated %s", (adapter == null ? "ok" : "oops")));
    super.onActivityCreated(savedState);
    // Built here rather than in onCreateView because it needs the activity, and it reuses the
    // loader and options created for the current view.
    adapter = new NewsAdapter(getActivity(), imageloader, options, getFeed().placeholder_icon, getResources().getBoolean(2131492864));
    list.setAdapter(adapter);
    // Loader id 0 reconnects to an existing loader after a configuration change instead of
    // starting a new query.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onDestroyView() {
    Log.d(TAG, String.format("onDestroyView %s", getArguments().getLong("feed")));
    super.onDestroyView();

    imageloader.destroy();
    imageloader = null;

    // After this, results that arrive are dropped by the null checks in the loader callbacks.
    adapter = null;
    list = null;
  }

  //region Selection click event handling...
  @Override
  public void onItemClick(AdapterView<?> l, View v, int position, long id) {
    Log.d(TAG, String.format("Item %d %d was clicked", position, id));

    // The adapter is cursor-backed, so the item is the cursor moved to the clicked row.
    Cursor entry = (Cursor)l.getItemAtPosition(position);
    String mime = entry.getString(entry.getColumnIndexOrThrow("url_mimetype"));
    Log.d(TAG, String.format("mime: %s", mime));

    // Video and flv types go to an external viewer with the explicit MIME type. If no app can
    // handle the type, the tap does nothing.
    if (mime != null && (mime.startsWith("video/") || mime.startsWith("flv-application/"))) {
      Uri uri = Uri.parse(entry.getString(entry.getColumnIndexOrThrow("url")));
      Intent launch = new Intent(Intent.ACTION_VIEW, uri);
      launch.setDataAndType(uri, mime);
      try {
        startActivity(launch);
      }catch(android.content.ActivityNotFoundException e) {
      }
    } else {
      // The articles screen gets the same feed and page_id plus the clicked row's _id, so it can
      // resolve the same feed config.
      Bundle args = new Bundle();
      args.putLong("feed", getArguments().getLong("feed"));
      args.putLong("item", entry.getLong(0));
      args.putInt("page_id", getArguments().getInt("page_id"));
        
      Intent intent = new Intent(getActivity(), TabletArticlesActivity.class);
      intent.putExtra("fragmentArgs", args);
      startActivity(intent);
      // Zero animation resources suppress the activity transition.
      getActivity().overridePendingTransition(0, 0);
    }
  }
  //endregion

  //region DB Loader callbacks
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Selects rows whose feed column equals the "feed" argument, which is passed as a string bind
    // value.
    return new CursorLoader(getActivity(), FeedProvider.Items.CONTENT_URI, columns, "feed = ?", new String[]{String.valueOf(getArguments().getLong("feed"))}, "");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> objectLoader, Cursor cursor) {
    Log.d(TAG, String.format("onLoadFinished %d", getArguments().getLong("feed")));
    // The adapter is null after onDestroyView, so a cursor delivered then is not shown.
    if (adapter != null)
      adapter.swapCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> objectLoader) {
    // Dropping the cursor reference lets the loader close the cursor while the grid is no longer
    // reading it.
    if (adapter != null)
      adapter.swapCursor(null);
  }
  //endregion
}
