/*
 * Feeds a RecyclerView with home page tiles from the configuration list. Each tile's type maps to
 * an int view type, which RecyclerView passes back to onCreateViewHolder to build the matching
 * holder. onBindViewHolder hands the tile to its holder, then sets the item's height from the
 * screen width or, for ads, from the ad size. Every holder is treated as a BaseTileViewHolder, and
 * RecyclerView's detach and recycle events are forwarded to it.
 */
package com.bradanor.mobilemet.fragments;

import android.app.Activity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile$TileSize;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile$Type;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bradanor.mobilemet.fragments.TabletHomePage.AdTileViewHolder;
import com.bradanor.mobilemet.fragments.TabletHomePage.AlertsTileViewHolder;
import com.bradanor.mobilemet.fragments.TabletHomePage.BaseTileViewHolder;
import com.bradanor.mobilemet.fragments.TabletHomePage.ExternalWebPageViewHolder;
import com.bradanor.mobilemet.fragments.TabletHomePage.TabletTwitterViewHolder;
import com.bradanor.mobilemet.fragments.TabletHomePage.UGCTileViewHolder;
import com.bradanor.mobilemet.fragments.TabletHomePage.WeatherMapViewHolder;
import com.bradanor.mobilemet.fragments.TabletHomePage.WebPageTileViewHolder;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile;
import com.bradanor.mobilemet.views.tiles.MasterWeatherConditionViewHolder;
import com.bradanor.mobilemet.views.tiles.TabletArticleFeedViewHolder;
import com.bradanor.mobilemet.views.tiles.TabletFeedViewHolder;
import com.bradanor.mobilemet.views.tiles.TabletMediaViewHolder;
import com.google.android.gms.ads.AdSize;

import java.util.List;

final class HomePageTileAdapter extends RecyclerView.Adapter {
	private Activity activity;
	private final List<SybeMexConfig$HomePage$Tile> tiles;
	/**
	 * Width of the default display in pixels, re-read on every bind so heights follow the current
	 * display.
	 */
	private int screenWidth;

	public HomePageTileAdapter(TabletHomePage page, Activity activity, List<SybeMexConfig$HomePage$Tile> tiles) {
		super();
		this.page = page;
		this.activity = activity;
		this.tiles = tiles;
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.screenWidth = metrics.widthPixels;
	}

	@Override
	public int getItemCount() {
		return tiles.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Maps the tile's configured type to one of the TYPE_ constants; a type outside the listed
		// cases falls back to TYPE_ALERTS.
		SybeMexConfig$HomePage$Tile tile = tiles.get(position);

		switch (tile.type) {
			case STD_ALERTS:			return TYPE_ALERTS;
			case STD_FORECAST:			return TYPE_FORECAST;
			case STD_RSS:				return TYPE_RSS;
			case STD_TWITTER:			return TYPE_TWITTER;
			case STD_MAP:				return TYPE_MAP;
			case STD_WEB:				return TYPE_WEB_INTERNAL;
			case STD_EXTWEB:			return TYPE_WEB_EXTERNAL;
			case STD_MEDIA:				return TYPE_MEDIA;
			case STD_UGC:				return TYPE_UGC;
			case STD_ADS:				return TYPE_AD;
			case STD_RSS_ARTICLE:		return TYPE_RSS_ARTICLE;
		}
		return TYPE_ALERTS;
	}


	@Override
	public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
		// This cast requires every holder created by onCreateViewHolder to extend
		// BaseTileViewHolder.
		BaseTileViewHolder tileHolder = (BaseTileViewHolder)holder;
		ViewGroup.LayoutParams params = tileHolder.itemView.getLayoutParams();

		// Data is bound before sizing, and the checks below read the holder's tile field rather
		// than the list.
		tileHolder.onBindData(tiles.get(position));

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		// Heights use integer maths on half the screen width at a 3:4 ratio. At 1200 px wide, a
		// half-size tile is 600*3/4 = 450 px, and a full-size tile adds 110 for 560 px.
		if (tileHolder.tile.type == SybeMexConfig$HomePage$Tile$Type.STD_ADS) {
			// The cast holds because STD_ADS maps to TYPE_AD, whose holder is an AdTileViewHolder.
			// The height is the ad's dp height times the density, so 90 dp at density 2.0 gives
			// 180 px.
			AdTileViewHolder aHolder = (AdTileViewHolder)tileHolder;
			AdSize adSize = aHolder.getAdSize();
			final Resources resources = activity.getResources();
			params.height = (int) (adSize.getHeight() * resources.getDisplayMetrics().density);
		} else if (tileHolder.tile.size == SybeMexConfig$HomePage$Tile$TileSize.FULL) {
			// full-size tile
			params.height = (screenWidth/2) * 3/4 + 110;
		} else {
			// half-size tile
			params.height = (screenWidth/2) * 3/4;
		}

		tileHolder.itemView.setLayoutParams(params);
	}

	/**
	 * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each must
	 * stay distinct.
	 */
	public static final int TYPE_ALERTS = 0;
	public static final int TYPE_FORECAST = 1;
	public static final int TYPE_RSS = 2;
	public static final int TYPE_TWITTER = 3;
	public static final int TYPE_MAP = 4;
	public static final int TYPE_WEB_INTERNAL = 5;
	public static final int TYPE_WEB_EXTERNAL = 6;
	public static final int TYPE_MEDIA = 7;
	public static final int TYPE_AD = 8;
	public static final int TYPE_UGC = 9;
	public static final int TYPE_RSS_ARTICLE = 10;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// TYPE_UGC and any unknown view type both get a UGCTileViewHolder; the TYPE_RSS_ARTICLE
		// case after default is still matched by value.
		RecyclerView.ViewHolder holder = null;

		switch (viewType) {
			case (TYPE_ALERTS):
				// Holders get the page fragment's activity rather than the activity passed to the
				// constructor.
				holder = new AlertsTileViewHolder(parent, page.getActivity());
				break;
			case (TYPE_FORECAST):
				holder = new MasterWeatherConditionViewHolder(parent, page.getActivity());
				break;
			case (TYPE_RSS):
				holder = new TabletFeedViewHolder(parent, page.getActivity());
				break;
			case (TYPE_TWITTER):
				holder = new TabletTwitterViewHolder(parent, page.getActivity());
				break;
			case (TYPE_MAP):
				holder = new WeatherMapViewHolder(parent, page.getActivity());
				break;
			case (TYPE_WEB_INTERNAL):
				holder = new WebPageTileViewHolder(parent, page.getActivity());
				break;
			case (TYPE_WEB_EXTERNAL):
				holder = new ExternalWebPageViewHolder(parent, page.getActivity());
				break;
			case (TYPE_MEDIA):
				holder = new TabletMediaViewHolder(parent, page.getActivity());
				break;
			case (TYPE_AD):
				holder = new AdTileViewHolder(parent, page.getActivity());
				break;
			case (TYPE_UGC):
			default:
				holder = new UGCTileViewHolder(parent, page.getActivity());
				break;
			case (TYPE_RSS_ARTICLE):
				holder = new TabletArticleFeedViewHolder(parent, page.getActivity());
				break;
		}

		return holder;
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		BaseTileViewHolder tileHolder = (BaseTileViewHolder)holder;
		// Forwards RecyclerView's detach event to the tile holder's own hook.
		tileHolder.viewDetached();
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		BaseTileViewHolder tileHolder = (BaseTileViewHolder)holder;
		tileHolder.viewRecycled();
	}

	/**
	 * Owning home page fragment; every holder created is given its activity.
	 */
	final TabletHomePage page;
}
