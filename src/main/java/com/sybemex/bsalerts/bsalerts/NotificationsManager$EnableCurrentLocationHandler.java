/*
 * Passes the result of enabling the current location to the caller's handler: success unchanged,
 * and a failure wrapped in a new Exception that keeps the original throwable as its cause.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

class NotificationsManager$EnableCurrentLocationHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final CompletionHandler handler;

    NotificationsManager$EnableCurrentLocationHandler(NotificationsManager manager, CompletionHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess() {
        this.handler.onSuccess();
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(new Exception("Failure enabling current location.", e));
    }
}
