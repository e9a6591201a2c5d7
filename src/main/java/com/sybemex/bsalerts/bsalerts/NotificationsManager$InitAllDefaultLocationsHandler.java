package com.sybemex.bsalerts.bsalerts;

import android.app.AlertDialog;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Callback after adding default locations. A failure shows a dialog and is passed on to the
 * caller's handler.
 */
final class NotificationsManager$InitAllDefaultLocationsHandler
  implements CompletionHandler
{
  final NotificationsManager manager;
  final CompletionHandler handler;

  NotificationsManager$InitAllDefaultLocationsHandler(NotificationsManager paramNotificationsManager, CompletionHandler paramCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.handler = paramCompletionHandler;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    new AlertDialog.Builder(this.manager.context).setTitle("Error").setMessage("Failed to add default locations.").setPositiveButton(android.R.string.yes, new NotificationsManager$InitAllDefaultLocationsHandler$DismissListener(this)).show();
    this.handler.onFailure(paramThrowable);
  }
  
  @Override
  public final void onSuccess()
  {
    // With still no locations it hands off to initMobileLocation instead of completing.
    if (this.manager.getLocations().size() <= 0)
    {
      NotificationsManager.initMobileLocation(this.manager, this.handler);
      return;
    }
    this.handler.onSuccess();
  }
}
