package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Activation callback. It replaces any failure cause with a fixed message, and with no locations
 * it hands off to initAllDefaultLocations instead of completing.
 */
final class NotificationsManager$ToggleAlertsActivateHandler
  implements CompletionHandler
{
  final NotificationsManager manager;
  final CompletionHandler handler;

  NotificationsManager$ToggleAlertsActivateHandler(NotificationsManager paramNotificationsManager, CompletionHandler paramCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.handler = paramCompletionHandler;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    this.handler.onFailure(new Exception("Failed to activate with sharedaccess key and subscription ID not NULL!"));
  }
  
  @Override
  public final void onSuccess()
  {
    if (this.manager.getLocations().size() <= 0)
    {
      NotificationsManager.initAllDefaultLocations(this.manager, this.handler);
      return;
    }
    this.handler.onSuccess();
  }
}
