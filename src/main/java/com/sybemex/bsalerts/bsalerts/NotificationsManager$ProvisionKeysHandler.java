package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * When the first step succeeds, keys are provisioned for this device, and then $ProvisionKeysHandler$RegisterHandler activates it.
 */
class NotificationsManager$ProvisionKeysHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final CompletionHandler handler;

    NotificationsManager$ProvisionKeysHandler(NotificationsManager manager, CompletionHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess() {
        // Uses whatever deviceToken holds at this moment; that field is assigned in $GcmRegistrationTask's
        // onPostExecute.
        manager.serverApi.registerSubscriber(manager.deviceToken, new NotificationsManager$ProvisionKeysHandler$RegisterHandler(this));
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(new Exception("Provision Keys resulted in an error: " + e.getMessage(), e));
    }
}
