/*
 * Finishes a language-code update. When the server's reply carries a subscriber entry, the new
 * code is stored on the target manager, the manager is saved, and the caller's handler gets
 * onSuccess. Otherwise, or on a transport failure, the handler gets onFailure and nothing is
 * stored.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationsManager$UpdateLanguageCodeHandler implements ServerApi.PostCompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final CompletionHandler handler;
    final String languageCode;
    final NotificationsManager target;

    NotificationsManager$UpdateLanguageCodeHandler(NotificationsManager manager, CompletionHandler handler, NotificationsManager target, String languageCode) {
        this.manager = manager;
        this.handler = handler;
        this.target = target;
        this.languageCode = languageCode;
    }

    @Override
    public final void onSuccess(JSONObject json) {
        boolean x = false;
        try {
            // A reply without a subscriber key throws here and ends in the failure below, leaving
            // the stored code unchanged.
            if (json.get("subscriber") != null) {
                x = true;
            } else {
                x = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.handler.onFailure(new Exception("Attempting to update language code, json did not contain subscriber"));
            return;
        }
        if (x) {
            // Set before save so that the saved state holds the new code.
            this.target.languageCode = this.languageCode;
            manager.save();
            this.handler.onSuccess();
        } else {
            this.handler.onFailure(new Exception("Attempting to update language code, resulting json was null."));
        }
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(e);
    }
}
