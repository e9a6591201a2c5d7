/*
 * Middle link of the provisioning chain. It holds its parent only to reach that parent's manager
 * and handler, and passes itself on so the activation step can reach them the same way.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Registration step of the provisioning chain. On success it activates; failures are tagged
 * REGISTER.
 */
final class NotificationsManager$ToggleAlertsProvisionKeysHandler$RegisterHandler
  implements CompletionHandler
{
  final NotificationsManager$ToggleAlertsProvisionKeysHandler parent;

  NotificationsManager$ToggleAlertsProvisionKeysHandler$RegisterHandler(NotificationsManager$ToggleAlertsProvisionKeysHandler param18)
  {
    this.parent = param18;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    this.parent.handler.onFailure(new Exception("Failed to provision keys!! REGISTER: " + paramThrowable.getMessage()));
  }
  
  @Override
  public final void onSuccess()
  {
    // Activation starts only after registration succeeds; a failed activation is reported through
    // the activation handler with the ACTIVATE tag.
    this.parent.manager.activate(new NotificationsManager$ToggleAlertsProvisionKeysHandler$RegisterHandler$ActivateHandler(this));
  }
}
