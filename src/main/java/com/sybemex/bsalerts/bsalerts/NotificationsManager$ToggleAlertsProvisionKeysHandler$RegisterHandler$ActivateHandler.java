/*
 * Final link of the chain started by NotificationsManager$ToggleAlertsProvisionKeysHandler. It
 * reaches the manager and the caller's handler through two parent hops, so every outcome of
 * provisioning, registering and activating lands on that one handler.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Last step of provision, register, activate. With no locations it hands off to initAllDefaultLocations;
 * otherwise it completes the caller's handler.
 */
final class NotificationsManager$ToggleAlertsProvisionKeysHandler$RegisterHandler$ActivateHandler
  implements CompletionHandler
{
  final NotificationsManager$ToggleAlertsProvisionKeysHandler$RegisterHandler parent;

  NotificationsManager$ToggleAlertsProvisionKeysHandler$RegisterHandler$ActivateHandler(NotificationsManager$ToggleAlertsProvisionKeysHandler$RegisterHandler param1)
  {
    this.parent = param1;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    // The cause's message is kept after the ACTIVATE tag, so the caller can tell which step of the
    // chain failed.
    this.parent.parent.handler.onFailure(new Exception("Failed to provision keys!! ACTIVATE: " + paramThrowable.getMessage()));
  }
  
  @Override
  public final void onSuccess()
  {
    if (this.parent.parent.manager.getLocations().size() <= 0)
    {
      NotificationsManager.initAllDefaultLocations(this.parent.parent.manager, this.parent.parent.handler);
      return;
    }
    this.parent.parent.handler.onSuccess();
  }
}
