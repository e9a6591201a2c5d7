/*
 * Shows the configured home-page tiles in a four-column grid RecyclerView and opens the matching
 * tab or page when a tile is tapped. onCreateView sets how many columns each tile spans and walks
 * the tile list once, storing a columnIndex on every tile object. The item decorator reads that
 * columnIndex to pick each tile's padding. onResume builds an adapter over the same tile list, and
 * the nested view holders bind one tile type each. Tile objects are shared state: they carry the
 * column index and a cached portrait bitmap that any holder bound to the same tile reuses.
 */
package com.bradanor.mobilemet.fragments;

import android.app.Activity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$UGCTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$AdTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$AlertsTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$MapTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile$TileSize;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile$Type;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$TwitterTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$WebViewTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Twitter;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.TabletWebView;
import com.bradanor.velocityweather.Utilities.LocationManager;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.valreren.reveal.Reveal;

import java.util.List;

/**
 * recyclerView exists only from onCreateView to onDestroyView, and adapter is replaced with a new
 * instance on every onResume.
 */
public class TabletHomePage extends Fragment {
    protected static final String TAG = "TabletHomePage";

    protected HomePageTileAdapter adapter;
    protected RecyclerView recyclerView;
    protected boolean created = false;


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public TabletHomePage() {
        super();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.tablethomepage, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.list);


        // Number of grid columns; a tile spans 1, 2 or all of them
        final int GRID_SPAN = 4;
        // This value is in pixels. The decorator puts half of it on each touching side, so two
        // neighbouring tiles end up 15 + 15 = 30 pixels apart.
        final int TILE_SPACING = 30;

        // This tells RecyclerView that adapter changes never resize the RecyclerView itself, which
        // lets it skip extra layout passes.
        recyclerView.setHasFixedSize(true);
        // The page config for this fragment is cast to a HomePage, and the cast throws if it is
        // any other page type.
        final SybeMexConfig$HomePage page = (SybeMexConfig$HomePage) SybeMexConfig.getPage(this);
        android.support.v7.widget.GridLayoutManager layoutManager = new android.support.v7.widget.GridLayoutManager(getContext(), GRID_SPAN);

        // The span sizes must add up per row to GRID_SPAN. Four QUARTER tiles (1 each) or two HALF
        // tiles (2 each) fill a row, and a FULL tile fills a row alone.
        layoutManager.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                SybeMexConfig$HomePage$Tile tile = page.tiles.get(position);
                // An ad tile spans the full width whatever its configured size, and the decorator
                // treats it as full width too.
                if (tile.type == SybeMexConfig$HomePage$Tile$Type.STD_ADS) {
                    return GRID_SPAN;
                } else if (tile.size == SybeMexConfig$HomePage$Tile$TileSize.QUARTER) {
                    return 1;
                } else if (tile.size == SybeMexConfig$HomePage$Tile$TileSize.FULL) {
                    return GRID_SPAN;
                } else {
                    // HALF, and any size not matched above, spans two of the four columns.
                    return (GRID_SPAN / 2);
                }
            }
        });

        // Calculate the column indices we expect
        List<SybeMexConfig$HomePage$Tile> tiles = page.tiles;
        // With an empty list no indices are assigned, and the decorator is never asked for an
        // item.
        if (tiles.size() != 0) {
            int columnId = 0;
            SybeMexConfig$HomePage$Tile lastTile = tiles.get(0);
            // The first tile is always column 0. columnId then holds the column the next tile
            // would take if the row continues.
            lastTile.columnIndex = columnId++;
            SybeMexConfig$HomePage$Tile$TileSize lastTileSize = lastTile.size;

            for (int i = 1; i < tiles.size(); i++) {
                SybeMexConfig$HomePage$Tile currTile = tiles.get(i);
                SybeMexConfig$HomePage$Tile$TileSize currTileSize = currTile.size;
                // Any change of size starts a new row. For example, HALF followed by QUARTER puts
                // the QUARTER at column 0 even though the HALF row had room left.
                boolean clearCols = (currTileSize != lastTileSize);

                // Full width cols
                if (currTileSize == SybeMexConfig$HomePage$Tile$TileSize.FULL
                        && lastTileSize == SybeMexConfig$HomePage$Tile$TileSize.FULL) {
                    // Two FULL tiles in a row each start their own row. Together with the
                    // size-change rule, this means a FULL tile always gets columnIndex 0.
                    clearCols = true;
                }
                // 1/2 width cols
                if (currTileSize == SybeMexConfig$HomePage$Tile$TileSize.HALF
                        && columnId > 1) {
                    // HALF tiles occupy columns 0 and 1. For three HALF tiles, the third sees
                    // columnId 2, which is greater than 1, and wraps to 0.
                    clearCols = true;
                }
                // 1/4 width cols
                if (currTileSize == SybeMexConfig$HomePage$Tile$TileSize.QUARTER
                        && columnId > 3) {
                    // QUARTER tiles fill columns 0 to 3. For five QUARTER tiles the indices are 0,
                    // 1, 2, 3, 0 because the fifth sees columnId 4.
                    clearCols = true;
                }
                // Clear cols on ads and after ads
                if (lastTile.type == SybeMexConfig$HomePage$Tile$Type.STD_ADS
                        || currTile.type == SybeMexConfig$HomePage$Tile$Type.STD_ADS) {
                    // An ad always gets column 0, and so does the tile that follows it, because
                    // ads span the whole row.
                    clearCols = true;
                }

                if (clearCols) {
                    columnId = 0;
                }

                // This index is written onto the shared tile object, and the decorator reads it
                // later by layout position.
                currTile.columnIndex = columnId;

                columnId++;
                lastTile = currTile;
                lastTileSize = currTileSize;
            }
        }

        recyclerView.setLayoutManager(layoutManager);
        // The decorator gets the same list as the span lookup and indexes it by layout position.
        // The list order must therefore match the order the adapter shows tiles in.
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(TILE_SPACING, page.tiles));
        created = true;
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // notifyDataSetChanged asks the RecyclerView to rebind its items. The holders read the
        // current orientation during binding, so their backgrounds can switch between portrait and
        // landscape images.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.logPageView(getActivity().getApplicationContext(), this);
        final SybeMexConfig$HomePage page = (SybeMexConfig$HomePage) SybeMexConfig.getPage(this);
        // A fresh adapter is built on every resume from a new getPage call. The columnIndex values
        // set in onCreateView stay on the tile objects, so this assumes getPage returns the same
        // tiles.
        adapter = new HomePageTileAdapter(this, getActivity(), page.tiles);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view hierarchy is gone at this point. The next onCreateView assigns a new
        // RecyclerView.
        recyclerView = null;
    }


    /**
     * Item decorator, this manages the item padding for the items
     **/
    public class RecyclerViewItemDecorator extends RecyclerView.ItemDecoration {
        /**
         * The full gap between tiles in pixels. getItemOffsets splits it in half for the sides
         * that touch another tile.
         */
        private int spacing;
        /**
         * This holds the fragment's tile list itself, whose entries carry the columnIndex values
         * read below.
         */
        private final List<SybeMexConfig$HomePage$Tile> tiles;

        public RecyclerViewItemDecorator(int itemOffset, List tiles) {
            super();
            this.spacing = itemOffset;
            this.tiles = tiles;
        }

        @Override
        public void getItemOffsets(final Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int spacing_half = spacing / 2;
            final int pos = parent.getChildLayoutPosition(view);
            // The layout position is used directly as an index into the tile list, so the list
            // must line up one-to-one with the adapter items.
            final SybeMexConfig$HomePage$Tile tile = tiles.get(pos);

            // This mirrors the span lookup: FULL tiles and ad tiles take the whole row and get no
            // side padding.
            final boolean isFullWidth = tile.size == SybeMexConfig$HomePage$Tile$TileSize.FULL
                    || tile.type == SybeMexConfig$HomePage$Tile$Type.STD_ADS;
            final int colIndex = tile.columnIndex;

            // Only a full-width tile at position 0 gets the full spacing on top; 30 pixels in this
            // fragment.
            if (isFullWidth && pos == 0) {
                outRect.top = spacing;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = spacing_half;
            } else if (isFullWidth && pos != 0) {
                // A later full-width tile gets 15 pixels above and below. Combined with its
                // neighbours' bottom padding, that keeps rows 30 pixels apart.
                outRect.top = spacing_half;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = spacing_half;
            } else if (colIndex == 0) {
                if (pos == 0) {
                    // Position 0 is in the first row, so it gets no top padding when it is not
                    // full width.
                    outRect.top = 0;
                } else {
                    outRect.top = spacing_half;
                }

                outRect.left = 0;
                outRect.right = spacing_half;
                outRect.bottom = spacing_half;
            } else {
                // A tile whose position equals its column index is in the first row of the grid.
                // For example, a QUARTER tile at position 2 with column 2 gets top 0.
                if (pos == colIndex) {
                    outRect.top = 0;
                } else {
                    outRect.top = spacing_half;
                }

                outRect.left = spacing_half;
                // Only the middle QUARTER columns 1 and 2 keep right padding. Column 3, or column
                // 1 of a HALF row, is the rightmost tile and stays flush with the edge.
                outRect.right = (tile.size == SybeMexConfig$HomePage$Tile$TileSize.QUARTER && colIndex < 3) ? spacing_half : 0;
                outRect.bottom = spacing_half;
            }
        }
    }


    /**
     * The shared base for every tile holder. It keeps the activity for launching pages and the
     * tile last bound, which subclasses cast to their own tile type.
     */
    public static class BaseTileViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        public Activity activity;
        public SybeMexConfig$HomePage$Tile tile;
        protected TextView titleView;

        public BaseTileViewHolder(View view, Activity activity) {
            super(view);

            this.activity = activity;
            // R.id.title is looked up in whichever layout the subclass inflated. If a layout lacks
            // it, titleView stays null.
            titleView = (TextView)itemView.findViewById(R.id.title);
        }

        /**
         * Subclasses call this first so that this.tile points at the new tile before their own
         * code casts and reads it.
         */
        public void onBindData(SybeMexConfig$HomePage$Tile tile) {
            this.tile = tile;

        }

        /**
         * These are empty hooks, and none of the holders in this class override them.
         */
        public void viewRecycled() {
        }

        public void viewDetached() {
        }
    }

    /**
     * Binds an alerts tile. It picks the portrait or landscape backdrop and opens the alerts tab
     * on click.
     */
    public static class AlertsTileViewHolder extends TabletHomePage.BaseTileViewHolder {
        RelativeLayout container; // We need this to be clickable
        /**
         * -1 never equals a Configuration orientation value, so the first setBGImage call always
         * loads a background.
         */
        int lastOrientation = -1;
        ImageView imageView;
        /**
         * This becomes true after any load attempt in the current orientation, successful or not.
         * Later binds in the same orientation skip loading entirely, even for another alerts tile.
         */
        Boolean bgLoaded = false;


        public AlertsTileViewHolder(ViewGroup parent, Activity activity) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tabletalertstile, parent, false), activity);
            container = (RelativeLayout)itemView.findViewById(R.id.tabletalertscontainer);
            imageView = (ImageView)itemView.findViewById(R.id.backdrop_imageview);
        }

        @Override
        public void onBindData(final SybeMexConfig$HomePage$Tile tile) {
            super.onBindData(tile);
            // The click listener goes on the container layout, not the whole itemView, so only
            // that area opens the alerts tab.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launch();
                }
            });
            // Show the correct background, we need to check the orientation
            final Activity activity = this.activity;
            // The orientation is read from the activity's resources at bind time, so a rebind
            // after rotation sees the new value.
            final Configuration config = activity.getResources().getConfiguration();
            final int orientation = config.orientation;
            setBGImage(orientation);

            // The cast throws unless the adapter pairs this holder with an AlertsTile.
            SybeMexConfig$HomePage$AlertsTile alerts = (SybeMexConfig$HomePage$AlertsTile) tile;
            titleView.setText(alerts.label);
        }

        protected void launch() {
            SybeMexApplication.getInstance().requestTab(SybeMexApplication.TabType.STD_ALERTS);
        }

        protected void setBGImage(int orientation){
            // A rotation clears bgLoaded, so the backdrop is reapplied for the new orientation. A
            // rebind in the same orientation keeps whatever image is already shown.
            if (orientation != lastOrientation) {
                bgLoaded = false;
            }

            if (!bgLoaded) {
                final SybeMexConfig$HomePage$AlertsTile tile = (SybeMexConfig$HomePage$AlertsTile) this.tile;
                final String portraitImage = tile.image;
                final String landscapeImage = tile.landscape_image;
                // The decoded portrait bitmap is cached on the tile and shared by every holder bound to it.
                // A failed load leaves it null, so the file is read again on the next attempt.
                Bitmap bmp = tile.bitmap;

                // In portrait, the decoded bitmap comes from the tile's cache when present.
                // Otherwise it is decoded from the file path and stored on the tile.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (portraitImage != null) {
                        if (bmp == null) {
                            bmp = Util.Json.load_bitmap_from_filepath(portraitImage, activity);
                            tile.bitmap = bmp;
                        }

                        if (bmp != null) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                } else {
                    if (landscapeImage != null) {
                        // The landscape image is decoded from disk on every load and never cached,
                        // unlike the portrait bitmap.
                        bmp = Util.Json.load_bitmap_from_filepath(landscapeImage, activity);

                        if (bmp != null) {
                            imageView.setImageBitmap(bmp);
                        }
                    } else if (portraitImage != null) {
                        if (bmp == null) {
                            bmp = Util.Json.load_bitmap_from_filepath(portraitImage, activity);
                            tile.bitmap = bmp;
                        }

                        if (bmp != null) {
                            Glide.with(activity).load(portraitImage).into(imageView);
                        }
                    }
                }
                // The scale type is set even when no image loaded, so the view keeps whatever
                // drawable it had before.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgLoaded = true;
            }

            // The orientation is recorded whether or not anything loaded, so the next call
            // compares against it.
            lastOrientation = orientation;

        }
    }

    /**
     * Binds the UGC tile. It uses the same backdrop rules as the alerts tile and opens the UGC tab
     * on click.
     */
    public static class UGCTileViewHolder extends TabletHomePage.BaseTileViewHolder {
        RelativeLayout container; // We need this to be clickable
        ImageView imageView;


        public UGCTileViewHolder(ViewGroup parent, final Activity activity) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tabletugctile, parent, false), activity);
            container = (RelativeLayout)itemView.findViewById(R.id.tabletugccontainer);
            imageView = (ImageView)itemView.findViewById(R.id.backdrop_imageview);
        }

        @Override
        public void onBindData(final SybeMexConfig$HomePage$Tile tile) {
            super.onBindData(tile);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launch();
                }
            });
            // Show the correct background, we need to check the orientation
            final Activity activity = this.activity;
            final Configuration config = activity.getResources().getConfiguration();
            final int orientation = config.orientation;
            setBGImage(orientation);

            // The title comes from a fixed string resource, not from the tile config.
            titleView.setText(R.string.ugc_title);
        }

        protected void launch() {
            SybeMexApplication.getInstance().requestTab(SybeMexApplication.TabType.STD_UGC);
        }

        /**
         * There is no orientation guard here. The background is set on every bind, reusing
         * tile.bitmap for the portrait image once one has loaded.
         */
        protected void setBGImage(int orientation){
            // The cast throws unless the bound tile is a UGCTile.
            final SybeMexConfig$HomePage$UGCTile tile = (SybeMexConfig$HomePage$UGCTile) this.tile;
            final String portraitImage = tile.image;
            final String landscapeImage = tile.landscape_image;
            Bitmap bmp = tile.bitmap;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (portraitImage != null) {
                    if (bmp == null) {
                        bmp = Util.Json.load_bitmap_from_filepath(portraitImage, activity);
                        tile.bitmap = bmp;
                    }

                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                    }
                }
            } else {
                if (landscapeImage != null) {
                    // With no bgLoaded flag, the landscape file is decoded again on every bind in
                    // landscape.
                    bmp = Util.Json.load_bitmap_from_filepath(landscapeImage, activity);

                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                    }
                } else if (portraitImage != null) {
                    if (bmp == null) {
                        bmp = Util.Json.load_bitmap_from_filepath(portraitImage, activity);
                        tile.bitmap = bmp;
                    }

                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                    }
                }
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Hosts one banner ad inside the tile. The ad view is created on the first bind and kept for
     * the life of the holder.
     */
    public static class AdTileViewHolder extends TabletHomePage.BaseTileViewHolder {
        private FrameLayout container;
        private AdView adView = null;

        public AdTileViewHolder(ViewGroup parent, final Activity activity) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tabletadstile, parent, false), activity);

            // container is still null at this point in construction, so this branch runs once per
            // holder and sets the container to full width with wrapped height.
            if (container == null) {
                container = (FrameLayout) itemView.findViewById(R.id.tabletadcontainer);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(lp);
            }
        }

        @Override
        public void onBindData(SybeMexConfig$HomePage$Tile tile) {
            super.onBindData(tile);
            // Only the first bind creates and loads an ad. Later binds, even for another ad tile,
            // leave the existing AdView and its unit id in place.
            if (adView == null) {
                // Creates an adview with sizes
                SybeMexConfig$HomePage$AdTile adTile = (SybeMexConfig$HomePage$AdTile) tile;
                final Activity activity = this.activity;
                // The ad unit id comes from the tile's config and must be set before loadAd.
                String adKey = adTile.ad.key;
                final AdSize adSize =  getAdSize();

                final AdView adView = new com.google.android.gms.ads.AdView(activity);
                adView.setAdSize(adSize);
                adView.setAdUnitId(adKey);
                // The ad view is given the chosen ad size's height in pixels for this activity,
                // and it fills the container's width.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(activity));
                adView.setLayoutParams(lp);

                com.google.android.gms.ads.AdRequest.Builder reqBuilder = new AdRequest.Builder();


                // Get personas, and put them to your reveal CSV
                final String appId = activity.getString(R.string.revealId);
                // Persona targeting runs only when the revealId resource holds a non-empty value.
                // Otherwise the request carries no extras and no location.
                if (appId != null && appId.length() > 0) {
                    Reveal reveal = Reveal.getInstance();
                    final List<String> revealPersonas = reveal.getPersonas();

                    // Add the personas to extras
                    AdMobExtras adMobExtras;
                    Bundle extras = new Bundle();
                    // The persona list is joined with commas into a single string under the
                    // "reveal" extras key and sent with the ad request.
                    extras.putString("reveal", TextUtils.join(",", revealPersonas));
                    adMobExtras = new AdMobExtras(extras);
                    reqBuilder.addNetworkExtras(adMobExtras);

                    // Reveal Personas location targeting
                    com.google.android.gms.maps.model.LatLng loc = LocationManager.getInstance().getLastKnownLocation(activity);
                    // Location targeting is added only when a last known location exists. The 1000
                    // accuracy is in metres, as Location defines it.
                    if (loc != null) {
                        final Location blLoc = new Location("");
                        blLoc.setLatitude(loc.latitude);
                        blLoc.setLongitude(loc.longitude);
                        blLoc.setAccuracy(1000.0f);
                        reqBuilder.setLocation(blLoc);
                    }
                }

                // Ad requests from the emulator and the listed device hashes are served test ads
                // instead of live ones.
                reqBuilder.addTestDevice("TEST_EMULATOR");
                reqBuilder.addTestDevice("5D7BE534B4C117E1D0F292BD81420B75"); //  Samsung
                reqBuilder.addTestDevice("1003CD5BCAA149A8B454DEADCB8EADAB"); // s4
                reqBuilder.addTestDevice("DF01745A841758BAF8D404CF7543F062"); // droid


                // And load the ad
                final AdRequest adRequest = reqBuilder.build();
                adView.loadAd(adRequest);
                // The new view is stored before it is added, so the adView null check above skips
                // creation on any later bind.
                this.adView = adView;
                container.addView(this.adView);
            }
        }

        /**
         * Large tablets get LEADERBOARD, other tablets get FULL_BANNER, and everything else gets
         * BANNER. The choice comes from the isTablet and isLarge boolean resources.
         */
        public AdSize getAdSize() {
            Resources r =activity.getResources();
            if (r.getBoolean(R.bool.isTablet)) {
                if (r.getBoolean(R.bool.isLarge)) {
                    return AdSize.LEADERBOARD;
                } else {
                    return AdSize.FULL_BANNER;
                }
            } else {
                return AdSize.BANNER;
            }
        }
    }

    /**
     * Binds a twitter tile's title and text and opens its feed page through the hosting activity
     * when tapped.
     */
    public static class TabletTwitterViewHolder extends BaseTileViewHolder {
        protected static String TAG= "TabletTwitterTile";
        TextView textView;


        public TabletTwitterViewHolder(ViewGroup parent, Activity activity) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_twitter_tile, parent, false), activity);
            textView = (TextView)itemView.findViewById(R.id.twitter_text);
        }

        @Override
        public void onBindData(SybeMexConfig$HomePage$Tile tile) {
            super.onBindData(tile);
            SybeMexConfig$HomePage$TwitterTile twitterTile =
                    (SybeMexConfig$HomePage$TwitterTile) tile;
            // Both text views are null-checked because the lookups return null if
            // tablet_twitter_tile lacks those ids.
            if (textView != null) {
                textView.setText(twitterTile.text);
            }
            if (titleView != null) {
                titleView.setText(twitterTile.title);
            }
            // The whole itemView is clickable here, unlike the alerts and UGC tiles, which use an
            // inner container.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launch();
                }
            });
        }

        protected void launch() {
            SybeMexConfig$HomePage$TwitterTile twitterTile =
                    (SybeMexConfig$HomePage$TwitterTile) tile;
            // The tile only references a twitter entry by id. The full entry is looked up in the
            // application config's twitter_map.
            SybeMexConfig$Twitter twitter =
                    SybeMexApplication.getInstance().config.twitter_map.get(twitterTile.twitter.id);
            // If the id is not in twitter_map, a tap does nothing.
            if (twitter != null) {
                TabletWebView fragment = new TabletTwitterView();
                // The page receives the tile title and the twitter entry's id. The activity must
                // implement Util.PageRequestHandler or the cast throws.
                Bundle args = new Bundle();
                args.putString("title", twitterTile.title);
                args.putString("twitter", twitter.id);
                fragment.setArguments(args);
                ((Util.PageRequestHandler) activity).showTwitterPage(args, twitterTile.title);
            }
        }
    }

    /**
     * Reuses the web tile's binding and backdrop but overrides launch. A tap hands the URL to
     * another app instead of showing it in-app.
     */
    public static class ExternalWebPageViewHolder extends TabletHomePage.WebPageTileViewHolder {
        public ExternalWebPageViewHolder(ViewGroup parent, Activity activity) {
            super(parent, activity);
        }

        @Override
        protected void launch() {
            SybeMexConfig$HomePage$WebViewTile tile = (SybeMexConfig$HomePage$WebViewTile) this.tile;
            // ACTION_VIEW with the parsed URL lets the system pick an app that can open it.
            final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(tile.www.url));
            activity.startActivity(intent);
        }
    }

    /**
     * Binds a web-page tile with an orientation-aware backdrop and opens the URL through the
     * activity's showWebPage.
     */
    public static class WebPageTileViewHolder extends TabletHomePage.ImageTileViewHolder {
        int lastOrientation = -1;
        ImageView imageView;
        Boolean bgLoaded = false;

        public WebPageTileViewHolder(ViewGroup parent, Activity activity) {
            super(parent, activity);
            imageView = (ImageView)itemView.findViewById(R.id.backdrop_imageview);
        }

        @Override
        public void onBindData(SybeMexConfig$HomePage$Tile tile) {
            // This comparison must run before super.onBindData replaces this.tile. When a
            // different tile is bound, the backdrop reloads even in the same orientation.
            if (tile != this.tile) {
                bgLoaded = false;
            }
            super.onBindData(tile);
            final Activity activity = this.activity;
            final Configuration config = activity.getResources().getConfiguration();
            final int orientation = config.orientation;
            setBGImage(orientation);

            // A new listener is set on every bind. launch reads this.tile at click time, so it
            // always opens the tile bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launch();
                }
            });

            SybeMexConfig$HomePage$WebViewTile webTile = (SybeMexConfig$HomePage$WebViewTile) tile;
            titleView.setText(webTile.label);
        }

        protected void launch() {
            // The hosting activity must implement Util.PageRequestHandler, and it receives the URL
            // under the "url" key.
            Util.PageRequestHandler fragment = (Util.PageRequestHandler) activity;
            SybeMexConfig$HomePage$WebViewTile tile = (SybeMexConfig$HomePage$WebViewTile) this.tile;
            Bundle args = new Bundle();
            args.putString("url", tile.www.url);
            fragment.showWebPage(args, tile.label);
        }

        protected void setBGImage(int orientation){
            // Reloads when the orientation differs from the last one applied or another tile was
            // bound. The same rules as the alerts tile apply, including the bitmap cached on the tile.
            if (orientation != lastOrientation) {
                // A rotation also forces a reload, and the cleared flag from onBindData covers a
                // change of tile.
                bgLoaded = false;
            }

            if (!bgLoaded) {

                final SybeMexConfig$HomePage$WebViewTile tile = (SybeMexConfig$HomePage$WebViewTile) this.tile;
                Bundle args = new Bundle();
                args.putString("url", tile.www.url);
                args.putString("image", tile.image);
                args.putString("landscape_image", tile.landscape_image);
                args.putString("size", this.tile.getSizeString());

                final String portraitImage = tile.image;
                final String landscapeImage = tile.landscape_image;
                Bitmap bmp = tile.bitmap;

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (portraitImage != null) {
                        if (bmp == null) {
                            bmp = Util.Json.load_bitmap_from_filepath(portraitImage, activity);
                            tile.bitmap = bmp;
                        }

                        if (bmp != null) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                } else {
                    if (landscapeImage != null) {
                        bmp = Util.Json.load_bitmap_from_filepath(landscapeImage, activity);

                        if (bmp != null) {
                            imageView.setImageBitmap(bmp);
                        }
                    } else if (portraitImage != null) {
                        if (bmp == null) {
                            bmp = Util.Json.load_bitmap_from_filepath(portraitImage, activity);
                            tile.bitmap = bmp;
                        }

                        if (bmp != null) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgLoaded = true;
            }

            lastOrientation = orientation;
        }
    }

    /**
     * Binds the map tile. It shows a fixed bundled drawable as the backdrop and opens the map tab
     * on click.
     */
    public static class WeatherMapViewHolder extends TabletHomePage.ImageTileViewHolder {
        SybeMexApplication app;
        /**
         * lastOrientation is assigned only in the constructor. lastAppliedOrientation starts at -1
         * so the first bind always loads the drawable.
         */
        int lastOrientation;
        int lastAppliedOrientation = -1;
        ImageView imageView;
        TextView labelView;
        Boolean bgLoaded = false;

        public WeatherMapViewHolder(ViewGroup parent, Activity activity) {
            super(parent, activity);
            // This is the orientation when the holder is created. A later rotation does not update
            // it in this holder.
            this.lastOrientation = activity.getResources().getConfiguration().orientation;
            labelView = (TextView)itemView.findViewById(R.id.map_tile_label_view);
            imageView = (ImageView)itemView.findViewById(R.id.backdrop_imageview);
        }

        @Override
        public void onBindData(SybeMexConfig$HomePage$Tile tile) {
            super.onBindData(tile);
            // The application instance is kept so the click listener can request the map tab.
            this.app = SybeMexApplication.getInstance();
            SybeMexConfig$HomePage$MapTile mapTile
                = (SybeMexConfig$HomePage$MapTile)tile;
            labelView.setText(mapTile.label);
            titleView.setText(mapTile.label);

            // After the first bind, lastAppliedOrientation equals lastOrientation, so the drawable
            // is loaded into this holder once.
            if (lastOrientation != lastAppliedOrientation) {
                bgLoaded = false;
            }

            if (!bgLoaded) {
                // Glide loads the bundled drawable into the view, with no per-tile image from the
                // config.
                Glide.with(activity)
                        .load(R.drawable.index_map_tile)
                        .into(imageView);
                bgLoaded = true;
            }

            lastAppliedOrientation = lastOrientation;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.requestTab(SybeMexApplication.TabType.STD_MAP);
                }
            });
        }
    }

    /**
     * Inflates the shared tabletimagetile layout. The web and map holders subclass it and look up
     * their backdrop and label views inside it.
     */
    public static class ImageTileViewHolder extends TabletHomePage.BaseTileViewHolder {
        public ImageTileViewHolder(ViewGroup parent, Activity activity) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tabletimagetile, parent, false), activity);
        }
    }


}
