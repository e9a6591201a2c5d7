/*
 * Links one default-location add to the next: on success it calls the manager's
 * addAllDefaultLocation again with the caller's handler, and a failure goes to that handler
 * unchanged.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

final class NotificationsManager$AddNextDefaultLocationHandler implements CompletionHandler {
    final NotificationsManager manager;
    final CompletionHandler handler;

    NotificationsManager$AddNextDefaultLocationHandler(NotificationsManager manager, CompletionHandler completionHandler) {
        this.manager = manager;
        this.handler =  completionHandler;
    }

    @Override
    public final void onSuccess() {
        manager.addAllDefaultLocation(this.handler);
    }

    @Override
    public final void onFailure(Throwable ex) {
        this.handler.onFailure(ex);
    }
}
