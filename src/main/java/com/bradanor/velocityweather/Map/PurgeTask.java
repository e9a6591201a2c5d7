/*
 * Deletes every cached tile of one product on a background thread. onPreExecute takes a
 * reservation on the manager's tile cache before the work starts, and the background step purges
 * only when that reservation exists, giving it back afterwards.
 */
package com.bradanor.velocityweather.Map;

import android.os.AsyncTask;

final class PurgeTask extends AsyncTask<Object, Object, Void> 
{
    final TileManager                     manager;
    int                                   product;
    TileManager.DatabaseReservationCounter.Reservation                cache  = null;
    
    public PurgeTask( TileManager m, int p )
    {
        manager = m;
        product = p;
    }
    
    @Override
    protected final void onPreExecute() 
    {
        cache = manager.cache.reserve();
    }
    
    @Override
    protected final Void doInBackground(Object... params) { return purgeProduct(); }
    
    private Void purgeProduct()
    {
        // A null reservation skips the purge entirely.
        if ( cache != null )
        {
            try
            {
                manager.cache.purgeTiles( product );
            }
            finally
            {
                // Released in finally, so the reservation is returned even if purgeTiles throws.
                cache.release();
            }
        }
        
        return null;
    }
}
