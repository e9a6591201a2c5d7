/*
 * One step in a chain of location setups: success re-enters manager.initLocations with the same
 * list and final handler, and any failure goes straight to that handler, ending the chain.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

import java.util.ArrayList;

final class NotificationsManager$InitNextLocationHandler
  implements CompletionHandler
{
  final NotificationsManager manager;
  /**
   * The same list reference is handed back on every step.
   */
  final ArrayList locations;
  final CompletionHandler handler;

  NotificationsManager$InitNextLocationHandler(NotificationsManager paramNotificationsManager, ArrayList paramArrayList, CompletionHandler paramCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.locations = paramArrayList;
    this.handler = paramCompletionHandler;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    this.handler.onFailure(paramThrowable);
  }
  
  @Override
  public final void onSuccess()
  {
    this.manager.initLocations(this.locations, this.handler);
  }
}
