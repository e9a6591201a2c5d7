/*
 * Per-tile record kept by TileLoader: the overlays drawn for the tile, its fetch state, whether it
 * has been shown, and substitution bookkeeping. refCount counts the missing viewport tiles that
 * borrow this tile as a substitute, and parentKey names the ancestor that this tile borrows.
 */
package com.bradanor.velocityweather.Map;

import com.google.android.gms.maps.model.GroundOverlay;

final class TileSlot 
{
    final TileManager                     manager;
    public GroundOverlay                  overlay;
    public GroundOverlay                  secondaryOverlay;
    int                                   state;
    int                                   refCount;
    TileKey                               parentKey;
    /**
     * Set to true by TileLoader.onOverlayAdded and not cleared afterwards; removing the slot is
     * how a tile stops counting as loaded.
     */
    boolean                               loaded;

    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------

    TileSlot( TileManager m )
    {
        manager = m;
        overlay = null;
        secondaryOverlay = null;
        state = TileState.EMPTY;
        refCount = 0;
        parentKey = null;
        loaded = false;
    }
    
    // ------------------------------------------------------------------------
    // removeOverlays
    // ------------------------------------------------------------------------

    public final void removeOverlays()
    {
        if ( overlay != null )
        {
            // Takes the overlay off the map; a slot removed from the loader must come through here
            // first, or its overlay stays drawn.
            overlay.remove();
        }
        if ( secondaryOverlay != null )
        {
            secondaryOverlay.remove();
        }
            
        overlay = null;
    }
}
