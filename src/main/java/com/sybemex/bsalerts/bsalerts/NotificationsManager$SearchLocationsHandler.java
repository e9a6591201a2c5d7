/*
 * Turns a location-search reply into a list of places for a
 * NotificationsManager$LocationSearchCompletionHandler. onSuccess walks geocode.data and copies
 * city, state and the two coordinates of each entry into a NotificationsManager$SearchLocation
 * tied to the same manager. It hands the finished list over once. Any JSON error stops the walk
 * and reports a single failure, with no partial list. Transport failures from ServerApi are passed
 * on unchanged.
 */
package com.sybemex.bsalerts.bsalerts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NotificationsManager$SearchLocationsHandler
  implements ServerApi.PostCompletionHandler
{
  /**
   * Passed to every NotificationsManager$SearchLocation this handler builds.
   */
  final NotificationsManager manager;
  final NotificationsManager$LocationSearchCompletionHandler searchHandler;

  NotificationsManager$SearchLocationsHandler(NotificationsManager paramNotificationsManager, NotificationsManager$LocationSearchCompletionHandler paramLocationSearchCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.searchHandler = paramLocationSearchCompletionHandler;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    this.searchHandler.onFailure(paramThrowable);
  }
  
  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    JSONObject geocode;
    try
    {
      geocode = paramJSONObject.getJSONObject("geocode");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      this.searchHandler.onFailure(new Exception("Search locations fetching geocode generated an exception: " + e.getMessage()));
      return;
    }
    ArrayList<NotificationsManager$SearchLocation> results = new ArrayList<>();
    if (geocode == null)
    {
      this.searchHandler.onFailure(new Exception("Search locations json geocode data was null."));
      return;
    }
    JSONArray data;
    try
    {
      data = geocode.getJSONArray("data");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      this.searchHandler.onFailure(new Exception("Search locations fetching data generated an exception: " + e.getMessage()));
      return;
    }
    if (data == null)
    {
      this.searchHandler.onFailure(new Exception("Search locations json data field was null."));
      return;
    }
    // Entries are read in reply order, so the results keep the server's order.
    for (int j = 0; j < data.length(); j++)
    {
      JSONObject item;
      try
      {
        item = data.getJSONObject(j);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.searchHandler.onFailure(new Exception("Search locations parsing json data generated an exception: " + e.getMessage()));
        return;
      }
      // A null entry is skipped rather than failing the search.
      if (item == null) {
        continue;
      }
      NotificationsManager$SearchLocation location = new NotificationsManager$SearchLocation(this.manager);
      try
      {
        // Both city and state must be present; a missing one fails the whole search, not just this
        // entry.
        location.city = item.getString("city");
        location.state = item.getString("state");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.searchHandler.onFailure(new Exception("Search locations fetching city and state generated an exception: " + e.getMessage()));
        return;
      }
      JSONArray coordinates;
      try
      {
        coordinates = item.getJSONArray("coordinates");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.searchHandler.onFailure(new Exception("Search locations fetching coordinates generated an exception: " + e.getMessage()));
        return;
      }
      // An entry with a missing or one-element coordinates array is left out silently; elements
      // past the second are ignored.
      if ((coordinates != null) && (coordinates.length() > 1))
      {
        // coordinates are ordered [lon, lat]
        try
        {
          // For example, coordinates [-86.6, 34.7] give lat 34.7 and lon -86.6.
          location.lat = coordinates.getDouble(1);
          location.lon = coordinates.getDouble(0);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          this.searchHandler.onFailure(new Exception("Search locations lat/lon numerical conversion generated an exception: " + e.getMessage()));
          return;
        }
        results.add(location);
      }
    }
    // Reached only when every entry parsed; an empty data array gives an empty list, still
    // reported as success.
    this.searchHandler.onSuccess(results);
  }
}
