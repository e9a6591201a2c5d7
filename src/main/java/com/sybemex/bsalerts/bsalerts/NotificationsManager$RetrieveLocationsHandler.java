/*
 * Reconciles manager.locations with the server's list. Matched locations are updated from their
 * JSON, unknown ones are added under their label, and local locations the server did not return
 * are removed. The result is saved and the caller's handler is handed to getSubscriptions, so its
 * outcome comes from the subscription fetch.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NotificationsManager$RetrieveLocationsHandler
  implements ServerApi.PostCompletionHandler
{
  final NotificationsManager manager;
  final CompletionHandler handler;

  NotificationsManager$RetrieveLocationsHandler(NotificationsManager paramNotificationsManager, CompletionHandler paramCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.handler = paramCompletionHandler;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    this.handler.onFailure(paramThrowable);
  }
  
  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    JSONArray locationsJson;
    try
    {
      locationsJson = paramJSONObject.getJSONArray("locations");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      this.handler.onFailure(new Exception("Attempting to retrieve locations, fetching locations resulted in an exception: " + e.getMessage()));
      return;
    }
    if (locationsJson == null)
    {
      this.handler.onFailure(new Exception("Retrieving Locations resulted in null for the locations value."));
      return;
    }
    // uuids of local locations not returned by the server; these are removed afterwards
    HashMap staleUuids = new HashMap<>();
    // Every local uuid starts out as stale; the HashMap is used as a set, with empty-string values
    // so that get returns non-null for members.
    for (Iterator iterator = this.manager.locations.values().iterator(); iterator.hasNext();)
    {
      StnLocation location = (StnLocation)iterator.next();
      staleUuids.put(location.getUuid(), "");
    }
    for (int i = 0; i < locationsJson.length(); i++)
    {
      JSONObject locationJson;
      try
      {
        locationJson = locationsJson.getJSONObject(i);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // A skipped entry leaves its local match marked stale, so that location is removed below.
        continue;
      }
      String label;
      try
      {
        label = locationJson.getString("label");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        label = null;
      }
      String locationId;
      try
      {
        locationId = locationJson.getString("location_id");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        locationId = null;
      }
      // When no local location matches locationId, a new one is created and keyed by label,
      // replacing any entry already under that label.
      StnLocation location = this.manager.locationForUuid(locationId);
      if (location != null)
      {
        location.updateWithData(locationJson);
      }
      else
      {
        location = new StnLocation(label);
        location.updateWithData(locationJson);
        this.manager.locations.put(label, location);
      }
      // The uuid is read after updateWithData, so the check uses whatever uuid the location holds
      // after the update.
      if (staleUuids.get(location.getUuid()) != null) {
        staleUuids.remove(location.getUuid());
      }
    }
    for (String uuid : (Set<String>)staleUuids.keySet())
    {
      StnLocation location = this.manager.locationForUuid(uuid);
      if (location != null) {
        // Removal goes by name because locations is keyed by name, not by uuid.
        this.manager.locations.remove(location.getName());
      }
    }
    this.manager.save();
    this.manager.getSubscriptions(this.handler);
  }
}
