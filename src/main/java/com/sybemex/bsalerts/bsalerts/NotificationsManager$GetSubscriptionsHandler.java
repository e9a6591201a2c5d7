/*
 * Turns the server's subscription profile into AlertType objects and gives the resulting map to
 * every location. It reads the subscription_profile.subscriptions array and makes one AlertType
 * per entry, keyed by its code. The map is set on each StnLocation in target's locations, then the
 * manager is saved and the caller is told of success. A missing profile or array fails the whole
 * call; a problem inside one entry does not.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.models.AlertType;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotificationsManager$GetSubscriptionsHandler implements ServerApi.PostCompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final NotificationsManager target;
    final CompletionHandler handler;

    NotificationsManager$GetSubscriptionsHandler(NotificationsManager manager, CompletionHandler handler, NotificationsManager target) {
        this.manager = manager;
        this.handler = handler;
        this.target = target;
    }

    @Override
    public final void onSuccess(JSONObject json) {
        JSONArray subscriptions;
        try {
            // getJSONObject and getJSONArray throw when a key is absent or has another type, and
            // the caller then gets a failure that keeps the original exception as its cause.
            subscriptions = json.getJSONObject("subscription_profile").getJSONArray("subscriptions");
        } catch (JSONException e) {
            e.printStackTrace();
            this.handler.onFailure(new Exception("Fetching subscriptions for the active location, getting subscriptions resulted in exception: " + e.getMessage(), e));
            return;
        }
        if (subscriptions == null) {
            this.handler.onFailure(new Exception("Fetching subscriptions for the active location resulted in null subscription data."));
            return;
        }
        HashMap<String, AlertType> alertTypes = new HashMap<>();
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONObject subscription;
            try {
                subscription = subscriptions.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                // An element that is not a JSON object is skipped, so the rest of the list is
                // still read.
                subscription = null;
            }
            if (subscription == null) {
                continue;
            }
            AlertType alertType = new AlertType();
            // Each field is read in its own try. A missing or mistyped field leaves only that
            // setter uncalled, and the other fields are still filled.
            try {
                alertType.setCode(subscription.getString("alert_type_xid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                alertType.setAlertTitle(subscription.getString("description"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                alertType.setDescription(subscription.getString("long_description"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                alertType.setUuid(subscription.getString("alert_type_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                alertType.setSubscribed(subscription.getBoolean("is_subscribed"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The server sends is_mutable, so the value is negated for the immutable flag:
                // is_mutable true gives immutable false.
                alertType.setImmutable(!subscription.getBoolean("is_mutable"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                alertType.setCategory(subscription.getString("category"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Two entries with the same alert_type_xid leave only the later one in the map.
            alertTypes.put(alertType.getCode(), alertType);
        }
        Iterator iterator = this.target.locations.values().iterator();
        while (iterator.hasNext()) {
            ((StnLocation) iterator.next()).setSubscriptions(alertTypes);
        }
        manager.save();
        this.handler.onSuccess();
    }

    @Override
    public final void onFailure(Throwable e) {
        this.handler.onFailure(e);
    }
}
