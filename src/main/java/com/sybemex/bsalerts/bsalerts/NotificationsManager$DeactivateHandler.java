/*
 * Finishes the server's deactivate request. A reply with "subscriber" clears the manager's
 * loggedIn flag, saves the manager and reports success; anything else gives the caller's handler a
 * failure.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationsManager$DeactivateHandler implements ServerApi.PostCompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final CompletionHandler handler;

    NotificationsManager$DeactivateHandler(NotificationsManager manager, CompletionHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(JSONObject json) {
        boolean x = false;
        try {
            if (json.get("subscriber") != null) {
                x = true;
            } else {
                x = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (x) {
            manager.loggedIn = false;
            manager.save();
            this.handler.onSuccess();
        } else {
            this.handler.onFailure(new Exception("Attempting to deactivate a subscriber, resulting json was null."));
        }
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(e);
    }
}
