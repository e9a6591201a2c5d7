/*
 * Finishes the server's activate request. A reply with a "subscriber" value sets the manager's
 * loggedIn flag, saves the manager and reports success to the caller's handler. A reply without
 * it, or a request that failed, goes to that handler's onFailure.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationsManager$ActivateHandler implements ServerApi.PostCompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final CompletionHandler handler;

    NotificationsManager$ActivateHandler(NotificationsManager manager, CompletionHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(JSONObject json) {
        boolean x = false;
        try {
            // org.json's get throws JSONException when the key is absent, so a reply without
            // "subscriber" reaches the catch and fails with the exception message instead of the
            // later null message.
            if (json.get("subscriber") != null) {
                x = true;
            } else {
                x = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.handler.onFailure(new Exception("Attempting to activate subscriber, fetching subscriber caused an exception: " + e.getMessage()));
            return;
        }
        if (x) {
            manager.loggedIn = true;
            manager.save();
            this.handler.onSuccess();
        } else {
            this.handler.onFailure(new Exception("Attempting to activate subscriber resulted in a null json or subscriber wasn't found"));
        }
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(e);
    }
}
