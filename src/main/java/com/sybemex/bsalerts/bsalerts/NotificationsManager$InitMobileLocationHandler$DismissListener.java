/*
 * Click listener for the error dialog's button: onClick does nothing, so pressing the button just
 * lets the dialog close by its default behavior.
 */
package com.sybemex.bsalerts.bsalerts;

import android.content.DialogInterface;

class NotificationsManager$InitMobileLocationHandler$DismissListener implements DialogInterface.OnClickListener {
    final /* synthetic */ NotificationsManager$InitMobileLocationHandler failureHandler;

    NotificationsManager$InitMobileLocationHandler$DismissListener(NotificationsManager$InitMobileLocationHandler failureHandler) {
        this.failureHandler = failureHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
