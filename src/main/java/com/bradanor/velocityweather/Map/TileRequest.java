/*
 * Immutable bundle of a tile key with the layer and request label that were current when the
 * loader issued it, which lets stale results be recognized and dropped.
 */
package com.bradanor.velocityweather.Map;

final class TileRequest 
{
    public final LayerSpec layer;
    public final TileKey   key;
    public final String    label;
    
    public TileRequest( LayerSpec play, 
                        TileKey tkey, 
                        String plabel )
    {
        layer =play;
        key =    tkey;
        label =  plabel;
    }
}
