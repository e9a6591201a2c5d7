/*
 * Worker loop that takes tile requests from one TileLoader, downloads each tile through
 * TileManager.fetchTile, decodes it into a bitmap, computes its geographic bounds and posts the
 * result to the manager's handler for the loader. A failure at either the download or the decode
 * step is reported back through onFetchFailed, and the loop moves on to the next request. The loop
 * ends when nextRequest returns null, which happens once the loader is finished, stopped, or has
 * no pending key still in view. setLoader must be called before the fetcher runs, because run
 * dereferences loader immediately.
 */
package com.bradanor.velocityweather.Map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

final class TileFetcher implements Runnable 
{
    final TileManager                     tileManager;
    private TileLoader                    loader;
    
    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    
    TileFetcher( TileManager m )
    {
        tileManager = m;
        loader = null;
    }
    
    // ------------------------------------------------------------------------
    // Accessor
    // ------------------------------------------------------------------------
    
    public final void setLoader( TileLoader l )
    {
        loader = l;
    }
    
    // ------------------------------------------------------------------------
    // run
    // ------------------------------------------------------------------------
    
    @Override
    public final void run()
    {
        while ( true )
        {
            // Get the next request from the loader. If null, bail.
            final TileRequest request = loader.nextRequest();
            // nextRequest has already lowered the loader's running-fetcher count when it returned
            // null, so the worker just leaves the loop.
            if ( request == null )
            {
                break;
            }
            
            final TileKey key = request.key;

            Log.d( "BaronWx:Tiles", 
                   String.format( "(%1$s) fetchTile: %2$d, %3$d, %4$d", request.layer.label, key.zoom, key.x, key.y ) );
            
            // Fetch the tile.
            byte[] bytes = tileManager.fetchTile( request );

            // A null result means the fetch failed.
            if ( bytes == null )
            {
                Log.e( "BaronWx:Tiles", 
                       String.format( "(%1$s) fetchTile failed: %2$d, %3$d, %4$d", request.layer.label, key.zoom, key.x, key.y ) );
                // The slot is marked FAILED and a retry pass is scheduled by the loader; this
                // worker goes on with the next request.
                loader.onFetchFailed( request );
                continue;
            }
            
            Log.d( "BaronWx:Tiles", 
                   String.format( "(%1$s) fetchTile OK: %2$d, %3$d, %4$d", request.layer.label, key.zoom, key.x, key.y ) );

            BitmapFactory.Options options = new BitmapFactory.Options();
            // For servers other than MAPS the bitmap is decoded as ARGB_8888, and at half width
            // and height when the manager's tile size is under 64; e.g. a 256-pixel image decodes
            // to 128 pixels.
            if ( tileManager.server != TileManager.TargetServer.MAPS )
            {
                if ( tileManager.tileSize < 64 )
                {
                    options.inSampleSize = 2;
                }
                
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
            
            // Turn the byte array into a bitmap
            final Bitmap bitmap = BitmapFactory.decodeByteArray( bytes, 0, bytes.length, options );
            if ( bitmap != null )
            {
                // The corners of tile (x, y) and of tile (x + 1, y + 1) bound this tile and are
                // used as the south-west and north-east corners of the LatLngBounds.
                TileManager.GlobalMercator.LatLon sw = TileManager.GlobalMercator.tileLatLon(key.x, key.y, key.zoom);
                TileManager.GlobalMercator.LatLon ne = TileManager.GlobalMercator.tileLatLon(key.x + 1, key.y + 1, key.zoom);
    
                // Create a google.maps.LatLngBounds object for the bounds of the
                // tile
                final LatLngBounds bounds = new LatLngBounds(
                        new LatLng(sw.lat, sw.lon),
                        new LatLng(ne.lat, ne.lon));
                
                // Schedule deployment on the UI thread
                final TileLoader target = loader;
                // onTileDecoded runs later on the handler's thread; target is a captured copy of
                // loader, so delivery goes to the loader that issued the request even if setLoader
                // is called again.
                target.tileManager.handler.post( 
                        new Runnable() { public final void run() { target.onTileDecoded( request, bitmap, bounds ); } } );
            }
            else
            {
                Log.e( "BaronWx:Tiles", 
                        String.format( "(%1$s) decodeByteArray failed: %2$d, %3$d, %4$d", request.layer.label, key.zoom, key.x, key.y ) );
                // A tile whose bytes cannot be decoded is reported the same way as a failed
                // download.
                loader.onFetchFailed( request );
                continue;
            }
            
        }
    }
}
