/*
 * Runs after the server accepts a location delete request. It changes the location locally, saves
 * the manager and reports success; a failed request passes to the caller unchanged.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import org.json.JSONObject;

final class NotificationsManager$DeleteLocationHandler implements ServerApi.PostCompletionHandler {
    final NotificationsManager manager;
    final boolean localDeleteOnly;
    final StnLocation location;
    final CompletionHandler handler;

    NotificationsManager$DeleteLocationHandler(NotificationsManager manager, boolean z, StnLocation stnLocation, CompletionHandler completionHandler) {
        this.manager = manager;
        this.localDeleteOnly = z;
        this.location = stnLocation;
        this.handler = completionHandler;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // When localDeleteOnly is set, the location is removed from the manager's locations map
        // under its name; otherwise it stays in the map and is marked disabled.
        if (this.localDeleteOnly) {
            manager.locations.remove(this.location.getName());
        } else {
            this.location.setIsEnabled(false);
        }
        manager.save();
        this.handler.onSuccess();
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(e);
    }
}
