package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Runs after registerSubscriber succeeds and activates with the original handler. Failure is wrapped,
 * with the original kept as the cause.
 */
class NotificationsManager$ProvisionKeysHandler$RegisterHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager$ProvisionKeysHandler provisionHandler;

    NotificationsManager$ProvisionKeysHandler$RegisterHandler(NotificationsManager$ProvisionKeysHandler provisionHandler) {
        this.provisionHandler = provisionHandler;
    }

    @Override
    public final void onSuccess() {
        provisionHandler.manager.activate(provisionHandler.handler);
    }

    @Override
    public final void onFailure(Throwable e) {
        provisionHandler.handler.onFailure(new Exception("Register resulted in an error: " + e.getMessage(), e));
    }
}
