/*
 * Wraps a caller's completion handler for default location setup and adds a user-visible dialog on
 * failure. show does not block, so the error is forwarded at once, not after the user dismisses
 * the dialog, and manager.context must be able to host a dialog.
 */
package com.sybemex.bsalerts.bsalerts;

import android.app.AlertDialog;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Success passes through to handler. Failure shows an error dialog and then passes the error to
 * handler.onFailure.
 */
class NotificationsManager$InitMobileLocationHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final CompletionHandler handler;

    NotificationsManager$InitMobileLocationHandler(NotificationsManager manager, CompletionHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess() {
        this.handler.onSuccess();
    }

    @Override
    public final void onFailure(Throwable e) {
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.context).setTitle("Error").setMessage("Failed to set up default location.")
                .setPositiveButton(android.R.string.yes, new NotificationsManager$InitMobileLocationHandler$DismissListener(this));
        builder.show();
        this.handler.onFailure(e);
    }
}
