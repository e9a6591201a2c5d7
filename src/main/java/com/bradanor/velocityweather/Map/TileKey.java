/*
 * Identifies a map tile by zoom, x and y, with value equality and an ordering by zoom, then x,
 * then y, so it can serve as a TreeMap key.
 */
package com.bradanor.velocityweather.Map;

import android.support.annotation.NonNull;

import java.util.Locale;

final class TileKey implements Comparable 
{
    public final int zoom;
    public final int x;
    public final int y;
    
    public TileKey( int z, int x, int y )
    {
        zoom = z;
        this.x = x;
        this.y = y;
    }
    
    @Override
    public final boolean equals(Object other)
    {
        boolean eq = false;
        if (other instanceof TileKey) 
        {
            TileKey that = (TileKey) other;
            eq = (this.zoom == that.zoom && this.x == that.x && this.y == that.y);
        }
        
        return eq;
    }
    
    @Override
    public final int hashCode() 
    {
        // XOR of the three fields, so distinct keys can collide; e.g. (1, 2, 3) and (0, 0, 0) both
        // hash to 0, and equals then tells them apart.
        return this.zoom ^ this.x ^ this.y;
    }
    
    @Override
    public final String toString()
    {
        return String.format( 
                Locale.US, 
                "( %1$d, %2$d, %3$d )", 
                    this.zoom,
                    this.x,
                    this.y );
    }

    // compareTo, for sorting
    @Override
    public final int compareTo(@NonNull Object other)
    {
        TileKey t2 = (TileKey)other;
        // A negative result puts this key first; zoom decides, then x, then y. Passing anything
        // other than a TileKey throws ClassCastException at the cast.
        return ( zoom == t2.zoom ? 
                     x == t2.x ?
                     y - t2.y : x - t2.x : zoom - t2.zoom );
    }
}
