/*
 * Checks the reply one step at a time: the locations array, a non-empty list, its first object,
 * then a location_id. At the first missing piece it reports an Error to handler and returns, so at
 * most one failure is reported. On success the new id is written to the location before the
 * location is stored and saved, and only then does the subscription fetch start.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply for creating a location. It takes location_id from the first entry,
 * stores and enables the location, saves, and then fetches subscriptions so $InitLocationHandler$DefaultSubscriptionsHandler can apply the
 * defaults.
 */
class NotificationsManager$InitLocationHandler implements ServerApi.PostCompletionHandler
{
  /**
   * Within this class manager is used only for save, while target owns the locations map and the
   * subscription fetch; DefaultSubscriptionsHandler reads subscriptionStates and calls
   * updateSubscriptions through manager.
   */
  final /* synthetic */ NotificationsManager manager;
  final CompletionHandler handler;
  final StnLocation location;
  final NotificationsManager target;

  NotificationsManager$InitLocationHandler(NotificationsManager manager, CompletionHandler handler, StnLocation location, NotificationsManager target)
  {
    this.manager = manager;
    this.handler = handler;
    this.location = location;
    this.target = target;
  }

  @Override
  public final void onFailure(Throwable e)
  {
    handler.onFailure(e);
  }

  @Override
  public final void onSuccess(JSONObject json)
  {
    JSONArray locations;
    try
    {
      locations = json.getJSONArray("locations");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      // Only the exception's message is kept; the cause is not attached, unlike the wrap in
      // DefaultSubscriptionsHandler.
      handler.onFailure(new Error("NotificationManager: Initialize location: Attempting to get locations from json threw exception: " + e.getLocalizedMessage()));
      return;
    }
    if ((locations == null) || (locations.length() <= 0))
    {
      handler.onFailure(new Error("NotificationManager: Initialize location: Attempting to get locations resulted in empty or null list "));
      return;
    }
    JSONObject firstLocation;
    try
    {
      firstLocation = locations.getJSONObject(0);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      handler.onFailure(new Error("NotificationManager: Initialize location: Attempting to get first location from json threw exception: " + e.getLocalizedMessage()));
      return;
    }
    if (firstLocation == null)
    {
      handler.onFailure(new Error("NotificationManager: Initialize location: Attempting to get first location resutled in null location"));
      return;
    }
    String locationId;
    try
    {
      // location_id must be stored as a JSON string for this cast to succeed.
      locationId = (String)firstLocation.get("location_id");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      handler.onFailure(new Error("NotificationManager: Initialize location: Attempting to get location id from first location threw exception: " + e.getLocalizedMessage()));
      return;
    }
    if (locationId == null)
    {
      handler.onFailure(new Error("NotificationManager: Initialize location: Attempting to get location id from first location resulted in null id."));
      return;
    }
    // The uuid is set before the location goes into target.locations, which is keyed by name, so
    // an existing entry with the same name is replaced. save is called before the fetch, so it
    // runs even if the fetch later fails.
    location.setUuid(locationId);
    target.locations.put(location.getName(), location);
    location.setIsEnabled(true);
    manager.save();
    // The new locationId is handed to $InitLocationHandler$DefaultSubscriptionsHandler, which uses it for the subscription update after the
    // fetch.
    target.getSubscriptions(new NotificationsManager$InitLocationHandler$DefaultSubscriptionsHandler(this, locationId));
  }
}
