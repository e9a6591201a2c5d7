/*
 * Manages the tiles of one layer for the current map viewport: it decides which tiles to fetch,
 * feeds them to pooled TileFetcher workers, turns decoded bitmaps into Google Maps ground overlays
 * and prunes tiles that are no longer needed. Tiles live in a TreeMap from TileKey to TileSlot,
 * and a slot moves from EMPTY to REQUESTED, DECODED and SHOWN, or to FAILED and back to EMPTY on a
 * delayed refresh. While a viewport tile is missing, a loaded ancestor up to two zoom levels
 * coarser is kept as a substitute and reference-counted. start installs a layer, setViewport
 * triggers requestTiles, fetchers pull work with nextRequest and report back through onTileDecoded
 * or onFetchFailed, and onOverlayAdded completes the showing.
 */
package com.bradanor.velocityweather.Map;

import android.graphics.Bitmap;
import android.util.Log;

import com.bradanor.velocityweather.Core.LayerException;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

final class TileLoader 
{
    final TileManager                     tileManager;
    /**
     * Tracked tiles from two zoom levels coarser than the viewport to one level finer; removeStale
     * drops entries outside that band.
     */
    private final TreeMap<TileKey, TileSlot> tiles;
    /**
     * Keys waiting for a fetcher, in the row-by-row order in which requestTiles found them.
     */
    private final LinkedList<TileKey>     pending;
    /**
     * Set by finish and not cleared by start or reset; once true, nextRequest hands out nothing
     * and refreshStates stops requesting.
     */
    private boolean                       finished;
    /**
     * True while refreshTask is posted on the handler, so at most one retry pass is queued at a
     * time.
     */
    private boolean                       refreshScheduled;
    private boolean                       stopped;
    private final Runnable                refreshTask;
    /**
     * Last viewport passed to setViewport; null before that and after reset, which makes
     * requestTiles a no-op and makes removeStale drop every tile.
     */
    private TileViewport                  viewport;
    /**
     * Label from start, copied into each TileRequest; for servers other than MAPS, requestTiles
     * does nothing while it is null and onTileDecoded drops results carrying another label.
     */
    private String                        requestLabel;
    /**
     * Viewport tiles whose slot is not yet DECODED or SHOWN, recounted from zero by each
     * requestTiles pass.
     */
    private int                           activeCount;
    /**
     * Viewport tiles without a loaded overlay; getState reports LOADING while it is above zero.
     */
    private int                           missingCount;
    private LayerSpec                     layer;
    /**
     * Fetchers handed to the executor that have not yet received a null request; requestTiles caps
     * it at tileManager.maxFetchers and nextRequest lowers it.
     */
    private int                           queuedCount;
    private float                         zIndex;
    /**
     * Kept as an opacity: overlays are given 1 - transparency as their Google Maps transparency,
     * so 1 means fully opaque and 0.8 gives 0.2.
     */
    private float                         transparency;
    private float                         progress;
    
    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    
    public TileLoader( TileManager manager ) 
    {
        tileManager = manager;
        tiles = new TreeMap<>();
        pending = new LinkedList<>();
        finished = false;
        refreshScheduled = false;
        stopped = false;
        // Runs on the handler under the loader's lock, clears the scheduled flag and retries
        // failed tiles.
        refreshTask = new Runnable() { public final void run() { synchronized ( TileLoader.this ) { refreshScheduled = false; refreshStates(); } } };
        viewport = null;
        requestLabel = null;
        activeCount = 0;
        missingCount = 0;
        layer = null;
        queuedCount = 0;
        // Used only for overlays added later; setZIndex does not move overlays already on the map.
        zIndex = 0.4f;
    }

    // ------------------------------------------------------------------------
    // setZIndex
    // ------------------------------------------------------------------------
    
    public final void setZIndex( float index )
    {
        zIndex = index;
    }
    
    // ------------------------------------------------------------------------
    // start
    // ------------------------------------------------------------------------

    public final synchronized void start( LayerSpec spec, float t, String label)
    {
        // reset runs first, so the old layer's tiles and any queued retry are gone before the new
        // layer is installed. The viewport is left null, so nothing is requested until setViewport
        // is called.
        reset();
        layer = spec;
        transparency =  t;
        progress = 0.0f;
        requestLabel = label;
    }
    
    // ------------------------------------------------------------------------
    // getProgress
    // ------------------------------------------------------------------------

    public final float getProgress()
    {
        return progress;
    }
    
    // ------------------------------------------------------------------------
    // reset
    // ------------------------------------------------------------------------
    
    public final synchronized void reset()
    {
        pending.clear();
        layer = null;
        viewport = null;
        requestLabel = null;
        
        // With the viewport now null, removeStale treats every tile as stale and removes all
        // overlays and slots.
        removeStale();

        if ( refreshScheduled )
        {
            // A queued retry pass is cancelled so it cannot request tiles against the cleared
            // state.
            tileManager.handler.removeCallbacks( refreshTask );
            refreshScheduled = false;
        }
    }
    
    // ------------------------------------------------------------------------
    // setViewport
    // ------------------------------------------------------------------------
    
    public final synchronized void setViewport( TileViewport v )
    {
        // Ignored until start has set a layer. A null viewport always gets through and makes
        // requestTiles return early, while a viewport equal to the current one is skipped without
        // any refetch.
        if ( layer != null )
        {
            if ( v == null || !v.equals( viewport ) )
            {
                viewport = v;
                requestTiles();
            }
        }
    }

    // ------------------------------------------------------------------------
    // requestTiles
    // ------------------------------------------------------------------------
    
    private void requestTiles()
    {
        // Bail if the viewport is not set, or if the request label is
        // null while the target server is not MAPS.
        if ( viewport == null || 
             ( tileManager.server != TileManager.TargetServer.MAPS && 
               requestLabel == null ) )
        {
            return;
        }
        
        // Flag all tiles as non-parents
        for ( TileSlot slot : tiles.values() )
        {
            // Substitution links are rebuilt from scratch on every pass, so stale refCounts and
            // parentKeys must be cleared before new references are counted.
            slot.parentKey = null;
            slot.refCount = 0;
        }
        
        // Keys still queued for an earlier viewport are dropped along with the old counts.
        pending.clear();
        missingCount = activeCount = 0;

        // Number of tile columns at this zoom, e.g. 16 at zoom 4, used to wrap negative x.
        final int nTiles = 1 << viewport.zoom;
        
        Log.d( "BaronWx:Tiles", String.format( "(%1$s) Requesting tiles", layer.label ) );

        if ( viewport != null )
        {
            for ( int y = viewport.minY; y <= viewport.maxY; y++ )
            {
                for ( int x = viewport.minX; x <= viewport.maxX; x++ )
                {
                    int x2;
                    
                    // A viewport crossing the antimeridian can have minX below zero; at zoom 4, x
                    // = -1 is stored as column 15.
                    if ( x < 0 )
                        x2 = x + nTiles;
                    else
                        x2 = x;
                    
                    final TileKey key = new TileKey( viewport.zoom, x2, y );
                    // Slots are created on first sight and stay in the map until removeStale or
                    // onOverlayAdded removes them.
                    TileSlot slot = tiles.get(key);
                    
                    if ( slot == null )
                    {
                        slot = new TileSlot( tileManager );
                        tiles.put( key, slot );
                    }
                    
                    // Only EMPTY slots are queued, so a tile already REQUESTED, DECODED or SHOWN
                    // is not fetched twice.
                    if ( slot.state == TileState.EMPTY )
                    {
                        pending.add( key );
                        
                        // Start a fetcher task if there aren't enough
                        if ( tileManager.executor != null &&
                             queuedCount < tileManager.maxFetchers )
                        {
                            // Each fetcher keeps calling nextRequest until it gets null, so a few
                            // fetchers drain the whole pending list; queuedCount only limits how
                            // many run at once.
                            queuedCount++;
                            TileFetcher fetcher = (TileFetcher)tileManager.fetcherPool.get();
                            fetcher.setLoader( this );
                            try
                            {
                                tileManager.executor.execute( fetcher );
                            }
                            catch ( Exception | Error e )
                            {
                                Log.e( "BaronWx:Tiles", e.getMessage(), e );
                            }
                        }
                    }
                    
                    // Count tiles that are not yet decoded or shown.
                    if ( slot.state != TileState.DECODED && slot.state != TileState.SHOWN )
                    {
                        ++activeCount; 
                    }
                        
                    if ( !slot.loaded )
                    {
                        ++missingCount;
                        
                        // Flag the nearest loaded ancestor, up to two levels up, as substitute.
                        TileKey parentKey = key;
                        for ( int depth = 0; depth < 2; depth++ )
                        {
                            parentKey = TileManager.parentKey( parentKey );
                            TileSlot parentSlot = tiles.get(parentKey);
                            
                            if ( parentSlot != null && parentSlot.loaded )
                            {
                                // The reference keeps this ancestor alive in removeStale until
                                // onOverlayAdded releases it once the missing tile is shown.
                                parentSlot.refCount++;
                                slot.parentKey = parentKey;
                                break;
                            }
                        }
                    }
                }
            }
        }

        Log.d( "BaronWx:Tiles", String.format( "(%1$s) %2$d tiles missing", layer.label, missingCount ) );

        if ( !pending.isEmpty() )
        {
            notifyAll();
        }
        
        // Runs after the substitution counts are rebuilt, so ancestors that no missing tile
        // references anymore are reclaimed in this same pass.
        removeStale();
        tileManager.redraw();
    }

    // ------------------------------------------------------------------------
    // isNearViewport
    //
    // Is the key for a tile within 2 units of the current viewport, measured
    // in tiles at that zoom level?
    // ------------------------------------------------------------------------

    private boolean isNearViewport( TileKey key )
    {
        boolean isClose = true;
        final int DISTANCE = 2;
        
        // removeStale calls this only for keys at the viewport zoom or one level finer, so zDiff
        // is 0 or 1 in practice.
        int zDiff = key.zoom - viewport.zoom;
        if ( zDiff > DISTANCE )
        {
            isClose = false;
        }
        else
        {
            // Calculate the boundary of the viewport at the zoom level of the key
            int factor = 1 << zDiff;
            // Scales the viewport columns and rows to the key's zoom; with zDiff 1, a viewport
            // with x from 3 to 5 becomes 6 to 11.
            int minX = viewport.minX * factor;
            int maxX = ( viewport.maxX + 1 ) * factor - 1;
            int minY = viewport.minY * factor;
            int maxY = ( viewport.maxY + 1 ) * factor - 1;
            int s = 1 << key.zoom;
            
            // The globe wraps; also test the key shifted one lap west.
            int keyX2 = key.x - s;
            
            // Reject tiles that are not near the viewport.
            if ( ( key.x < minX - DISTANCE || key.x > maxX + DISTANCE ) &&
                 ( keyX2 < minX - DISTANCE || keyX2 > maxX + DISTANCE ) )
            {
                isClose = false;
            }
            else if ( key.y < minY - DISTANCE || 
                      key.y > maxY + DISTANCE )
            {
                isClose = false;
            }
            else
            {
                // The loop climbs zDiff levels, so a finer key counts as far when its parent at
                // the viewport zoom is already loaded; at zDiff 0 nothing is checked.
                TileKey temp = key;
                
                // This tile is in or close to the viewport. Make sure it has
                // not been substituted by a parent.
                for ( int z = 0; z < zDiff; z++ )
                {
                    temp = TileManager.parentKey( temp );
                    TileSlot entry = tiles.get(temp);
                    if ( entry != null && entry.loaded )
                    {
                        isClose = false;
                        break;
                    }
                }
            }
        }
        
        return isClose;
    }
    
    // ------------------------------------------------------------------------
    // isInViewport
    // ------------------------------------------------------------------------
    
    private boolean isInViewport( TileKey key )
    {
        boolean isIn = false;
        
        // Only keys at exactly the viewport zoom can be in view. x is also tested one lap west
        // because requestTiles stores wrapped columns; at zoom 4 a stored x of 15 matches a
        // viewport minX of -1.
        if ( key.zoom == viewport.zoom )
        {
            int d = 1 << key.zoom;
            
            if ( ( key.x >= viewport.minX && key.x <= viewport.maxX ) ||
                 ( key.x - d >= viewport.minX && key.x - d <= viewport.maxX ) )
            {
                if ( key.y >= viewport.minY && key.y <= viewport.maxY )
                {
                    isIn = true;
                }
            }
        }
        
        return isIn;
    }
    
    // ------------------------------------------------------------------------
    // removeStale
    //
    // Remove all tiles that are not visible and not "close" to the viewport,
    // i.e. the set of visible tiles at each supported zoom level that is not
    // (visible tiles + (2,2))
    // ------------------------------------------------------------------------
    
    private synchronized void removeStale()
    {
        Iterator<Map.Entry<TileKey, TileSlot>> iter = tiles.entrySet().iterator();
        while ( iter.hasNext() )
        {
            // Key is the tile key, entry.getValue() is the tile slot
            Map.Entry<TileKey, TileSlot> entry = iter.next();
            TileKey key = entry.getKey();
            TileSlot slot = entry.getValue();
            boolean isStale = false;
            
            // With no viewport, as after reset, every tile is removed.
            if ( viewport == null )
            {
                isStale = true;
            }
            else
            {
                // Remove tiles that are off-level
                if ( key.zoom < viewport.zoom - 2 ||
                     key.zoom > viewport.zoom + 1 )
                {
                    isStale = true;
                }
                else
                {
                    // Substitution tile (backup)
                    if ( key.zoom < viewport.zoom )
                    {
                        // A coarser tile survives only while it is loaded and some missing
                        // viewport tile still references it; it is hidden when an even coarser
                        // loaded ancestor covers it.
                        if ( !slot.loaded || slot.refCount == 0 )
                        {
                            // This back-fill tile is no longer referenced. Reclaim it.
                            isStale = true;
                        }
                        else
                        {
                            slot.overlay.setVisible( !hasLoadedAncestor( key ) );
                        }
                    }
                    
                    // Viewport tile
                    else if ( key.zoom == viewport.zoom )
                    {
                        // A viewport-zoom tile is kept while within two tiles of the view,
                        // wrapping included; once loaded, it is shown only when no loaded ancestor
                        // covers it.
                        if ( !isNearViewport( key ) )
                        {
                            isStale = true;
                        }
                        else
                        {
                            if ( slot.loaded )
                            {
                                slot.overlay.setVisible( !hasLoadedAncestor( key ) );
                            }
                        }
                    }
                    
                    // Prophylactic tile (1-tile zoom forward)
                    else
                    {
                        // A finer tile that has not loaded is dropped at once, since requestTiles
                        // never queues keys finer than the viewport zoom.
                        if ( !slot.loaded || !isNearViewport( key ) )
                        {
                            isStale = true;
                        }
                        else
                        {
                            // It's a zoom_forward_1 tile in the viewport, but there may be
                            // a loaded ancestor covering it. Reclaim if so.
                            boolean hasAncestor = hasLoadedAncestor( key );
                            if ( hasAncestor )
                            {
                                isStale = true;
                            }
                            else
                            {
                                slot.overlay.setVisible( true );
                            }
                        }
                    }
                }
            }
            
            if ( isStale )
            {
                // Overlays are taken off the map before the entry is dropped, so none is left
                // behind without a slot.
                slot.removeOverlays();
                // Removal goes through the iterator, which avoids a
                // ConcurrentModificationException while walking the TreeMap.
                iter.remove();
            }
        }
    }
    
    // ------------------------------------------------------------------------
    // finish
    // ------------------------------------------------------------------------
    
    public final synchronized void finish()
    {
        // From now on nextRequest returns null, so each fetcher loop ends at its next call.
        finished = true;
        notifyAll();
    }
    
    // ------------------------------------------------------------------------
    // nextRequest
    // ------------------------------------------------------------------------
    
    public final synchronized TileRequest nextRequest()
    {
        TileRequest request = null;
        
        // Keys are popped until one is still in view and still tracked; the rest are discarded
        // because the viewport may have changed since they were queued.
        while ( !finished && !stopped && !pending.isEmpty() )
        {
            final TileKey key = pending.removeFirst();
            
            // Only deliver tiles that are in the current view extent
            if ( isInViewport(key ) )
            {
                TileSlot slot = tiles.get(key);
                if ( slot != null )
                {
                    // Marking REQUESTED stops requestTiles from queueing the same tile again while
                    // it is being fetched.
                    slot.state = TileState.REQUESTED;
                    request = new TileRequest( layer, key, requestLabel);
                    break;
                }
            }
        }
        
        if ( request == null )
        {
            // A null return ends the caller's fetch loop, so the running-fetcher count drops by
            // one here and requestTiles may start another fetcher later.
            --queuedCount;
        }
        
        return request;
    }
    
    // ------------------------------------------------------------------------
    // refreshStates
    // ------------------------------------------------------------------------
    
    public final synchronized void refreshStates()
    {
        Iterator<TileKey> iter = tiles.keySet().iterator();
        
        while ( iter.hasNext() )
        {
            TileKey key = iter.next();
            TileSlot slot = tiles.get(key);
            // FAILED tiles go back to EMPTY so the following requestTiles pass queues them again.
            if ( slot.state == TileState.FAILED )
            {
                slot.state = TileState.EMPTY;
            }
        }
        
        if ( !stopped && !finished )
        {
            requestTiles();
        }
    }
    
    // ------------------------------------------------------------------------
    // onFetchFailed
    // ------------------------------------------------------------------------
    
    public final synchronized void onFetchFailed( final TileRequest request )
    {
        // A result for an earlier layer is ignored; layers are compared by identity with the
        // current LayerSpec.
        if ( request.layer == layer )
        {
            TileSlot slot = tiles.get(request.key);
            if ( slot != null )
            {
                // Only a slot still waiting for this fetch is marked failed; one that was reset or
                // replaced in the meantime is left alone.
                if ( slot.state == TileState.REQUESTED )
                {
                    slot.state = TileState.FAILED;
                    if ( !refreshScheduled )
                    {
                        // Failures are batched: the first one schedules a retry pass 200 ms later,
                        // and further failures before it runs only mark their slots.
                        tileManager.handler.postDelayed( refreshTask, 200 );
                        refreshScheduled = true;
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    // hideParents
    // ------------------------------------------------------------------------
    
    private void hideParents( final TileKey key )
    {
        // Makes visible every loaded tile in the 2x2 block starting at
        // TileManager.blockOrigin(key), at the origin's zoom; each other position coarser than the
        // viewport zoom is passed back into this method with its own key.
        TileKey origin = TileManager.blockOrigin( key );
        int startX = origin.x; 
        int startY = origin.y;
        int endX = startX + 1;
        int endY = startY + 1;
        
        for ( int y = startY; y <= endY; y++ )
        {
            for ( int x = startX; x <= endX; x++ )
            {
                TileKey key2 = new TileKey( origin.zoom, x, y );
                TileSlot slot2 = tiles.get(key2);
                if ( slot2 != null && slot2.loaded )
                {
                    Log.d( "BaronWx:Tiles", 
                           String.format( "Cleared %1$d, %2$d, %3$d",
                                          key2.zoom,
                                          key2.x,
                                          key2.y ) );
                    slot2.overlay.setVisible( true );
                }
                else
                {
                    if ( key2.zoom < viewport.zoom )
                        hideParents( key2 );
                }
            }
        }
    }
    
    // ------------------------------------------------------------------------
    // hasLoadedAncestor
    // ------------------------------------------------------------------------
    
    private boolean hasLoadedAncestor( TileKey key )
    {
        boolean foundIt = false;
        // Walks up at most key.zoom - minZoom parent steps, matching the band removeStale keeps;
        // e.g. a zoom-7 key with viewport zoom 6 gives minZoom 4 and three steps.
        int minZoom = viewport.zoom - 2;
        // Clamped at 0 so that viewport zooms 0 and 1 do not extend the search below level 0.
        if ( minZoom < 0 )
            minZoom = 0;
        
        for ( int i = key.zoom - 1; !foundIt && i >= minZoom; i-- )
        {
            key = TileManager.parentKey( key );

            TileSlot slot = tiles.get(key);
            if ( slot != null && slot.loaded )
            {
                foundIt = true;
            }
        }
        
        return foundIt;
    }
        
    // ------------------------------------------------------------------------
    // onTileDecoded
    // ------------------------------------------------------------------------
    
    synchronized void onTileDecoded(final TileRequest request, final Bitmap bitmap, final LatLngBounds bounds)
    {
        if ( bitmap != null )
        {
            try
            {
                final TileKey key = request.key;
                
                // For servers other than MAPS, a result from an older request label or layer is
                // dropped here, and its bitmap is still recycled by the finally block.
                if ( tileManager.server != TileManager.TargetServer.MAPS )
                {
                    if ( !request.label.equals(requestLabel) )
                        return;
                    
                    if ( request.layer != layer )
                    {
                        return;
                    }
                }
                
                final TileSlot slot = tiles.get(key);
                
                if ( slot == null )
                {
                    return;
                }
                
                // A slot no longer REQUESTED was reset or failed while the fetch ran, so this
                // result is discarded.
                if ( slot.state != TileState.REQUESTED )
                    return;
                
                // If the view has moved away or the map is gone, the slot goes back to EMPTY so a
                // later requestTiles can ask for it again.
                if ( viewport == null || tileManager.googleMap == null || 
                     !isInViewport( key ) )
                {
                    slot.state = TileState.EMPTY;
                    return;
                }

                slot.state = TileState.DECODED;
                
                try
                {
                    // The overlay is added at transparency 0.99; onOverlayAdded applies the
                    // loader's real transparency and visibility afterwards.
                    GroundOverlay overlay = tileManager.googleMap.addGroundOverlay(
                            new GroundOverlayOptions().
                                    positionFromBounds( bounds ).
                                    image( BitmapDescriptorFactory.fromBitmap( bitmap ) ).
                                    zIndex( zIndex ).
                                    transparency( 0.99f ).
                                    visible( true ) );

                    // activeCount drops as soon as a tile is decoded into an overlay, before it is
                    // shown.
                    --activeCount;
                    // If the slot already holds an overlay the new one is removed again, so a slot
                    // never owns two primary overlays.
                    if ( slot.overlay == null )
                    {
                        slot.overlay = overlay;
                        Runnable addedTask = new Runnable() { public final void run() { onOverlayAdded( key ); } };
                        // onOverlayAdded runs 200 ms later on the handler and completes the move
                        // to SHOWN.
                        tileManager.handler.postDelayed( addedTask, 200 );
                        tileManager.redraw();
                    }
                    else
                    {
                        overlay.remove();
                    }
                }
                catch ( LayerException e )
                {
                    e.printStackTrace();
                }
            }
            finally
            {
                // Recycled after every path through the try, including each early return.
                bitmap.recycle();
            }
        }
    }
    
    // ------------------------------------------------------------------------
    // onOverlayAdded
    // ------------------------------------------------------------------------
    
    final synchronized void onOverlayAdded( final TileKey key )
    {
        TileSlot slot = tiles.get(key);
        // Only a slot still DECODED is completed; if the slot was reset or replaced in the
        // meantime, this call does nothing.
        if ( slot != null && slot.state == TileState.DECODED )
        {
            if ( slot.overlay != null )
            {
                if ( viewport == null || 
                     !isInViewport( key ) )
                {
                    // An overlay that has left the view is removed and the slot reset to EMPTY, so
                    // the tile can be fetched again later.
                    slot.state = TileState.EMPTY;
                    slot.overlay.remove();
                    slot.overlay = null;
                }
                else
                {
                    // A loaded coarser ancestor still covers this tile, so its overlay stays
                    // hidden while that ancestor remains.
                    boolean hidden = hasLoadedAncestor( key );
    
                    slot.overlay.setVisible( !hidden );
                    slot.overlay.setTransparency( 1.0f - transparency );
                    slot.loaded = true;
                    slot.state = TileState.SHOWN;
                    // getState leaves LOADING once this count reaches zero.
                    --missingCount;
                    
                    if ( slot.parentKey != null )
                    {
                        TileKey parentKey = slot.parentKey;
                        TileSlot parentSlot = tiles.get(parentKey);
                        
                        if ( parentSlot != null )
                        {
                            // When the last missing tile that borrowed this ancestor is shown, the
                            // ancestor's overlays and slot are removed, and hideParents then makes
                            // visible the loaded tiles in the block at the ancestor's origin.
                            if ( --parentSlot.refCount == 0 )
                            {
                                parentSlot.removeOverlays();
                                tiles.remove(parentKey);
                                hideParents( parentKey );
                            }
                        }
                        
                        // Cleared so a later pass cannot release the same reference a second time.
                        slot.parentKey = null;
                    }
        
                    // Every tracked tile in the 2x2 block starting at
                    // TileManager.blockOrigin(key), at the origin's zoom, is then removed together
                    // with its overlays.
                    TileKey origin = TileManager.blockOrigin( key );
                    int startX = origin.x; 
                    int startY = origin.y;
                    int endX = startX + 1;
                    int endY = startY + 1;
                    
                    for ( int y = startY; y <= endY; y++ )
                    {
                        for ( int x = startX; x <= endX; x++ )
                        {
                            TileKey key2 = new TileKey( origin.zoom, x, y );
                            TileSlot slot2 = tiles.get(key2);
                            if ( slot2 != null )
                            {
                                slot2.removeOverlays();
                                tiles.remove(key2);
                            }
                        }
                    }
        
                    Log.d( "BaronWx:Tiles", 
                           String.format( "(%1$s) Added: %2$d, %3$d, %4$d [%5$s]",
                                          layer.label,
                                          key.zoom,
                                          key.x,
                                          key.y,
                                          ( hidden ? "blocked" : "visible" ) ) );
                    tileManager.redraw();
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    // setTransparency
    // ------------------------------------------------------------------------

    public final synchronized void setTransparency( final float t )
    {
        transparency = t;
        
        for ( TileSlot slot : tiles.values() )
        {
            // Only SHOWN tiles are updated; tiles still DECODED pick up the new value when
            // onOverlayAdded runs.
            if ( slot.state == TileState.SHOWN && slot.overlay != null )
            {
                slot.overlay.setTransparency( 1.0f - transparency );
            }
        }
    }

    // ------------------------------------------------------------------------
    // getState
    // ------------------------------------------------------------------------
    
    public final synchronized TileManager.TileLoaderState getState() 
    {
        TileManager.TileLoaderState state;
        
        // LOADING while any viewport tile lacks a shown overlay; otherwise ADVANCING with a
        // viewport set and IDLE without one.
        if ( missingCount > 0 )
        {
            if ( layer != null )
            {
                Log.d( "BaronWx:Tiles", String.format( "(%1$s) Waiting for %2$d tiles", layer.label, missingCount ) );
            }
            state = TileManager.TileLoaderState.LOADING;
        }
        else
        {
            state = viewport != null ? 
                    TileManager.TileLoaderState.ADVANCING : 
                    TileManager.TileLoaderState.IDLE;
        }
        
        return state;
    }
}
