/*
 * Post callback that saves the manager and then tells the handler when the server call succeeds; a
 * failure goes straight to the handler without saving.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

import org.json.JSONObject;

final class SaveAndNotifyCallback implements ServerApi.PostCompletionHandler {

    SaveAndNotifyCallback(NotificationsManager notificationsManager, CompletionHandler handler) {
        manager = notificationsManager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // Saving happens before the handler is told, and the response body is ignored.
        manager.save();
        handler.onSuccess();
    }

    @Override
    public final void onFailure(Throwable ex) {
        handler.onFailure(ex);
    }

    final NotificationsManager manager;
    final CompletionHandler handler;

}
