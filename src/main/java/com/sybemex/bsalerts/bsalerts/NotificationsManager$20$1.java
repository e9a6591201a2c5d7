package com.sybemex.bsalerts.bsalerts;

import android.content.DialogInterface;

/**
 * Listener for the error dialog's only button. It does nothing, so pressing the button just
 * dismisses the dialog.
 */
class NotificationsManager$20$1 implements DialogInterface.OnClickListener {
    final /* synthetic */ NotificationsManager$20 failureHandler;

    NotificationsManager$20$1(NotificationsManager$20 failureHandler) {
        this.failureHandler = failureHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
