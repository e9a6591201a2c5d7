/*
 * Continues setup after registration: success moves on to manager.activate with the same caller
 * handler. Failure is wrapped in an Exception that prefixes the message and keeps the original as
 * its cause.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

class NotificationsManager$RegisterHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final CompletionHandler handler;

    NotificationsManager$RegisterHandler(NotificationsManager manager, CompletionHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess() {
        manager.activate(this.handler);
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(new Exception("Register resulted in an error: " + e.getMessage(), e));
    }
}
