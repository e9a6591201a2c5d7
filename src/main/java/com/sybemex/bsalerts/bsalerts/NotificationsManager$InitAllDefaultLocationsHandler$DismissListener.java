/*
 * Listener for the positive button of the failed-default-locations dialog. onClick is empty, so
 * the button only dismisses the dialog, as AlertDialog buttons do by default.
 */
package com.sybemex.bsalerts.bsalerts;

import android.content.DialogInterface;

final class NotificationsManager$InitAllDefaultLocationsHandler$DismissListener
  implements DialogInterface.OnClickListener
{
  final NotificationsManager$InitAllDefaultLocationsHandler parent;

  NotificationsManager$InitAllDefaultLocationsHandler$DismissListener(NotificationsManager$InitAllDefaultLocationsHandler param19)
  {
    this.parent = param19;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
