package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Activation callback after registration. On failure the cause is replaced by a fixed message;
 * with no locations it hands off to initAllDefaultLocations.
 */
final class NotificationsManager$ToggleAlertsRegisterHandler$ActivateHandler
  implements CompletionHandler
{
  final NotificationsManager$ToggleAlertsRegisterHandler parent;

  NotificationsManager$ToggleAlertsRegisterHandler$ActivateHandler(NotificationsManager$ToggleAlertsRegisterHandler param17)
  {
    this.parent = param17;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    this.parent.handler.onFailure(new Exception("Failed to activate with shared access key not NULL!!"));
  }
  
  @Override
  public final void onSuccess()
  {
    if (this.parent.manager.getLocations().size() <= 0)
    {
      NotificationsManager.initAllDefaultLocations(this.parent.manager, this.parent.handler);
      return;
    }
    this.parent.handler.onSuccess();
  }
}
