/*
 * First callback of a three-step chain: success in provisioning triggers subscriber registration,
 * whose success triggers activation. Each step tags its failure message, and all of them end at
 * the same caller handler.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Callback after key provisioning. It registers deviceToken next, so registration only starts once
 * keys exist.
 */
final class NotificationsManager$ToggleAlertsProvisionKeysHandler
  implements CompletionHandler
{
  final NotificationsManager manager;
  final CompletionHandler handler;

  NotificationsManager$ToggleAlertsProvisionKeysHandler(NotificationsManager paramNotificationsManager, CompletionHandler paramCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.handler = paramCompletionHandler;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    // A provisioning failure stops the chain here, so registration and activation never run.
    this.handler.onFailure(new Exception("Failed to provision keys!!: " + paramThrowable.getMessage()));
  }
  
  @Override
  public final void onSuccess()
  {
    this.manager.serverApi.registerSubscriber(this.manager.deviceToken, new NotificationsManager$ToggleAlertsProvisionKeysHandler$RegisterHandler(this));
  }
}
