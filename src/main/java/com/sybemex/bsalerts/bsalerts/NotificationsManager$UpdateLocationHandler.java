/*
 * Applies a location edit the server has accepted to the manager's name-keyed location map, then
 * saves and reports success. The entry is matched by uuid rather than by name, so a renamed
 * location moves to its new key.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.util.Iterator;

import org.json.JSONObject;

final class NotificationsManager$UpdateLocationHandler
  implements ServerApi.PostCompletionHandler
{
  final NotificationsManager manager;
  final StnLocation location;
  final CompletionHandler handler;

  NotificationsManager$UpdateLocationHandler(NotificationsManager paramNotificationsManager, StnLocation paramStnLocation, CompletionHandler paramCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.location = paramStnLocation;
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
    // find the key currently holding the location with the same uuid
    Iterator iterator = this.manager.locations.keySet().iterator();
    String str;
    // Stops at the first key whose location has the same uuid; when none matches, str ends null.
    do
    {
      if (!iterator.hasNext())
      {
        str = null;
        break;
      }
      str = (String)iterator.next();
    } while (!this.manager.locations.get(str).getUuid().equals(this.location.getUuid()));
    // With no match the map is left as is, yet save and onSuccess still run.
    if (str != null)
    {
      // A rename drops the old key first, so the location is not listed under both names.
      if (!str.equals(this.location.getName())) {
        this.manager.locations.remove(str);
      }
      this.manager.locations.put(this.location.getName(), this.location);
    }
    this.manager.save();
    this.handler.onSuccess();
  }
}
