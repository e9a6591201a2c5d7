/*
 * Pool factory that builds TileFetcher workers bound to one TileManager. recycle does nothing, so
 * a pooled fetcher keeps its last loader until setLoader is called again.
 */
package com.bradanor.velocityweather.Map;

final class TileFetcherFactory implements TileManager.Factory 
{
    final TileManager                     tileManager;
    
    TileFetcherFactory( TileManager m )
    {
        tileManager = m;
    }

    @Override
    public final Object create( ) 
    {
        return new TileFetcher( tileManager );
    }

    @Override
    public final void recycle(Object object) 
    {
        
    }
}
