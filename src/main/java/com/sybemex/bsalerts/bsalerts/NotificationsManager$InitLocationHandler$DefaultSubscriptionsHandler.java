/*
 * Applies the user's stored subscription choices to a newly created location once its
 * subscriptions have been fetched. It then sends them back through manager.updateSubscriptions,
 * passing on the caller's handler for the final outcome. The location and the handler come from
 * the enclosing InitLocationHandler, and the id comes from the server reply.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.models.AlertType;

import java.util.Iterator;

class NotificationsManager$InitLocationHandler$DefaultSubscriptionsHandler implements CompletionHandler {
    final /* synthetic */ String locationId;
    final /* synthetic */ NotificationsManager$InitLocationHandler locationHandler;

    NotificationsManager$InitLocationHandler$DefaultSubscriptionsHandler(NotificationsManager$InitLocationHandler locationHandler, String locationId) {
        this.locationHandler = locationHandler;
        this.locationId = locationId;
    }

    @Override
    public final void onSuccess() {
        // With no stored states there is nothing to apply, so the fetched subscriptions stand and
        // no update is sent.
        if (locationHandler.manager.subscriptionStates.size() == 0) {
            locationHandler.handler.onSuccess();
            return;
        }
        Iterator iterator = locationHandler.location.getSubscriptions().keySet().iterator();
        while (iterator.hasNext()) {
            String code = (String) iterator.next();
            AlertType alertType = locationHandler.location.getSubscriptions().get(code);
            // Codes missing from subscriptionStates keep their fetched value: with states
            // {A=false} and codes A and B, only A changes.
            if (locationHandler.manager.subscriptionStates.get(code) != null) {
                alertType.setSubscribed(locationHandler.manager.subscriptionStates.get(code));
            }
        }
        locationHandler.manager.updateSubscriptions(this.locationId, locationHandler.handler);
    }

    @Override
    public final void onFailure(Throwable e) {
        locationHandler.handler.onFailure(new Exception("NotificationManager: Initialize location: failed to fetch subscriptions while initializing a location.", e));
    }
}
