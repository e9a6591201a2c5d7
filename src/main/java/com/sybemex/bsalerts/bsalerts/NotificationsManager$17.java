package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Registration callback. On success it activates with NotificationsManager$17$1 wrapping the same
 * handler; on failure it keeps the cause's message.
 */
final class NotificationsManager$17
  implements CompletionHandler
{
  final NotificationsManager manager;
  final CompletionHandler handler;

  NotificationsManager$17(NotificationsManager paramNotificationsManager, CompletionHandler paramCompletionHandler)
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
    this.manager.activate(new NotificationsManager$17$1(this));
  }
}
