package com.sybemex.bsalerts.bsalerts;

import android.content.DialogInterface;

/**
 * The button does nothing extra, since the dialog closes itself when tapped.
 */
final class NotificationsManager$19$1
  implements DialogInterface.OnClickListener
{
  final NotificationsManager$19 parent;

  NotificationsManager$19$1(NotificationsManager$19 param19)
  {
    this.parent = param19;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
