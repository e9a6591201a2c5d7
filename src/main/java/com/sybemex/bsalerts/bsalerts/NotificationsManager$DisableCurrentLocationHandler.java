/*
 * Passes the result of removing the current location to the caller's handler: success as it is,
 * and a failure wrapped in an Exception that names the removal and keeps the original as its
 * cause.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

class NotificationsManager$DisableCurrentLocationHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final CompletionHandler handler;

    NotificationsManager$DisableCurrentLocationHandler(NotificationsManager manager, CompletionHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess() {
        this.handler.onSuccess();
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(new Exception("Failure to remove current location from server.", e));
    }
}
