/*
 * Stores map tile images in a SQLite table named tiles, keyed by product, level, x and y, through
 * a helper that opens the database. Reads and writes catch and log any exception, so callers see a
 * null image or a row that was never written rather than an error. The constructor takes one
 * reservation from a counter built over the helper and keeps it until release(). reserve() hands
 * out further reservations to other users, such as a background purge.
 */
package com.bradanor.velocityweather.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

final class TileCache 
{
    final TileManager                     tileManager;
    private final TileCacheHelper         helper;
    
    private final TileManager.DatabaseReservationCounter reservationCounter;
    private final TileManager.DatabaseReservationCounter.Reservation     reservation;
    
    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    
    public TileCache(TileManager tiles, Context context)
    {
        tileManager = tiles;
        helper = new TileCacheHelper(context);
        reservationCounter = new TileManager.DatabaseReservationCounter(tiles, helper);
        // This reservation belongs to the cache itself and is given back only through release().
        reservation = reservationCounter.reserve();
    }
    
    public final TileManager.DatabaseReservationCounter.Reservation reserve()
    {
        return reservationCounter.reserve();
    }
    
    // ------------------------------------------------------------------------
    // loadTile
    // ------------------------------------------------------------------------
    
    public final byte[] loadTile(final int product, final int zoom, final int x, final int y)
    {
        byte[] image = null;
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        
        try
        {
            try
            {
                // The four key values are bound as strings through the ? placeholders, and the
                // first column of the result is read as the image.
                cursor = db.query("tiles",
                                  TileManager.columns,
                                  "product = ? and level = ? and x = ? and y = ?",
                                  new String[] {  Integer.toString(product), 
                                                  Integer.toString(zoom),
                                                  Integer.toString(x),
                                                  Integer.toString(y) },
                                  null, null, null );
            
                // Only the first matching row is used; with no match image stays null.
                if (cursor.moveToFirst()) 
                {
                    image = cursor.getBlob(0);
                }
            }
            finally
            {
                // cursor is still null if query threw, hence the check before closing.
                if ( cursor != null )
                    cursor.close();
            }
        }
        catch ( Exception e )
        {
            // Any failure is logged and yields null, the same result a caller gets for a cache
            // miss.
            Log.e( "TileManager", e.getLocalizedMessage() );
            return null;
        }

        return image;
    }

    // ------------------------------------------------------------------------
    // saveTile
    // ------------------------------------------------------------------------
    
    public final void saveTile( final int       product,
                                final int       zoom,
                                final int       x,
                                final int       y,
                                final byte[]    image )
    {
        // Get a writable database and pack everything into a ContentValues
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put( "product", product );
        values.put( "level", zoom );
        values.put( "x", x );
        values.put( "y", y );
        values.put( "image", image );
        
        // Insert
        try
        {
            // A failed insert is logged and dropped here; the caller is not told that the tile was
            // not stored.
            db.insertOrThrow( "tiles", null, values );
        }
        catch ( Exception e )
        {
            Log.e( "TileManager", e.getLocalizedMessage() );
        }
    }
    
    public final void purgeTiles( final int product )
    {
        try
        {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Removes the product's rows at every zoom level in one statement.
            db.delete( "tiles", 
                       "product = ?", 
                       new String[] { Integer.toString( product ) } );
        }
        catch ( Exception e )
        {
            Log.e( "purgeTiles", e.getLocalizedMessage() );
        }
    }
    
    public final void release()
    {
        reservation.release();
    }
    
}
