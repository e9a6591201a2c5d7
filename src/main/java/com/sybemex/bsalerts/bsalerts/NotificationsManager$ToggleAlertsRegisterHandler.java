package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Registration callback. On success it activates with NotificationsManager$ToggleAlertsRegisterHandler$ActivateHandler wrapping the same
 * handler; on failure it keeps the cause's message.
 */
final class NotificationsManager$ToggleAlertsRegisterHandler
  implements CompletionHandler
{
  final NotificationsManager manager;
  final CompletionHandler handler;

  NotificationsManager$ToggleAlertsRegisterHandler(NotificationsManager paramNotificationsManager, CompletionHandler paramCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.handler = paramCompletionHandler;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    this.handler.onFailure(new Exception("Failed to register: " + paramThrowable.getMessage()));
  }
  
  @Override
  public final void onSuccess()
  {
    this.manager.activate(new NotificationsManager$ToggleAlertsRegisterHandler$ActivateHandler(this));
  }
}
