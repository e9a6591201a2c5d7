/*
 * Called off the UI thread, it posts work to the activity's UI thread that lowers the map's bottom
 * padding, records the camera position and hides the callout, then blocks until that work finishes
 * and sleeps a further 100 ms. The semaphore starts with no permits, so acquire waits for the
 * single release made on either branch of the posted code.
 */
package com.bradanor.velocityweather.Map;

import android.app.Activity;
import android.os.SystemClock;

import java.util.concurrent.Semaphore;

final class UiThreadWaiter implements Runnable 
{
    final WeatherMap  map;
    final Semaphore   uiSemaphore;
    
    UiThreadWaiter( WeatherMap m )
    {
        map = m;
        uiSemaphore = new Semaphore( 0 );
    }

    @Override
    public final void run()
    {
        ((Activity)map.context).runOnUiThread( new Runnable()
        {
            @Override
            public final void run()
            {
                if ( map.mapViews != null )
                {
                    // Bottom padding is reduced by 50 scaled units; e.g. padding 200 at scale 2
                    // becomes 100.
                    map.googleMap.setPadding( map.getPaddingLeft(), 
                                          map.getPaddingTop(), 
                                          map.getPaddingRight(), 
                                          (int)( map.getPaddingBottom() - 50.0f * map.getScale() ) );
                    map.cameraPosition = map.googleMap.getCameraPosition();
                    map.mapViews.calloutView.hide();
                    // The permit is released before the delegate callback, so the waiting thread
                    // may resume while onHideInfoWindow is still running.
                    uiSemaphore.release();
                    if ( map.delegate != null )
                    {
                        map.delegate.onHideInfoWindow();
                    }
                }
                else
                {
                    // Released even without map views, so the waiting thread is not left blocked.
                    uiSemaphore.release();
                }
            }
        } );
            
        try
        {
            uiSemaphore.acquire();
        }
        catch ( InterruptedException e )
        {
            e.printStackTrace();
        }
        
        SystemClock.sleep( 100 );
    }
}
