/*
 * Receives app widget broadcasts and, on each update, redraws the given widgets through
 * WeatherWidget unless the screen is off and fewer than 20 minutes have passed since the stored
 * last-update time. Deleting widgets hands their ids to WeatherWidget.close; the remaining
 * callbacks only log. The last-update time is a static field reached through the static accessors.
 */
package com.bradanor.mobilemet.utils.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.bradanor.mobilemet.views.weather.WeatherWidget;

import java.util.Date;

public class WeatherWidgetProvider extends AppWidgetProvider {
    /**
     * Static, so every instance in the process shares it; null means no update recorded, which
     * counts as due.
     */
    private static Date lastUpdate = null;

    public WeatherWidgetProvider()
    {
    }

    public static Date getTimeSinceLastUpdate()
    {
        return lastUpdate;
    }

    public static void setTimeSinceLastUpdate(Date mytime)
    {
        lastUpdate = mytime;
    }
    public static boolean shouldUpdateIfScreenIsOff()
    {
        boolean toReturn = false;
        if (getTimeSinceLastUpdate() == null)
        {
            toReturn = true;
        }
        else
        {
            //Get the difference in number of seconds between now and the last time updated
            int val = (int) ((new Date().getTime() - getTimeSinceLastUpdate().getTime()) / 1000.0);
            // The int cast truncates seconds: 1199 seconds (19 min 59 s) gives false, 1200 gives
            // true.
            if (val >= 20 * 60)
            {
                //It's been 20 or more minutes since the last update
                toReturn = true;
            }
        }

        return toReturn;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.i("WxApp:Widget", "onUpdate");

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager the screen is taken as on, so the update runs.
        boolean screenOn = (pm == null) ? true : pm.isScreenOn();

        // Update widgets per normal when screen is on, or if a bulk of time has passed and a background update is
        // requested.
        boolean timeIsUp = shouldUpdateIfScreenIsOff();
        // This method does not record the update time, so timeIsUp depends only on what
        // setTimeSinceLastUpdate last stored.
        if (screenOn || timeIsUp)
        {
            Log.i("WxApp:Widget", "UPDATING WIDGETS (provider)");
            WeatherWidget.updateAll(context, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.d("WxApp:Widget", "onReceive() " + action);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        Log.i("WxApp:Widget", "onDeleted");

        WeatherWidget.close(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        Log.i("WxApp:Widget", "onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Log.i("WxApp:Widget", "onEnabled");
    }
}
