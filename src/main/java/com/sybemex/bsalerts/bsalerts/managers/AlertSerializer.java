/*
 * Lets Gson write an Alert as a JSON object using the long key names, which Alert's JSON
 * constructor checks before the single-letter ones. Plain values are added directly, dates go
 * through the calling context, and location names go through a separate default Gson.
 */
package com.sybemex.bsalerts.bsalerts.managers;

import com.sybemex.bsalerts.bsalerts.models.Alert;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/*
 * Our serializer for alerts
 */
final class AlertSerializer implements JsonSerializer {

    //
    // Our storage manager
    //
    final AlertStorageManager storageManager;

    //
    // Our constructor
    //
    AlertSerializer(AlertStorageManager storageManager) {
        this.storageManager = storageManager;
    }

    //
    // Our serialize method to write out alerts as JSON
    //
    @Override
    public final JsonElement serialize(Object object,
                                       Type type,
                                       JsonSerializationContext context) {

        // Grab the alert
        Alert alert = (Alert)object;

        // Manually add all properties
        JsonObject jo = new JsonObject();
        jo.addProperty("alertId", alert.getAlertId());
        // getMessage, like getNoticeText below, returns "---" for a null or empty value, so that
        // placeholder is what gets written.
        jo.addProperty("message", alert.getMessage());
        jo.addProperty("code", alert.getCode());
        // Serializing through the context applies the calling Gson's Date format, which the Alert
        // constructor tries before its two English text patterns.
        jo.add("issueDate", context.serialize(alert.getIssueDate()));
        jo.add("expireDate", context.serialize(alert.getExpireDate()));
        jo.addProperty("bti", alert.getBti());
        jo.addProperty("read", alert.isRead());
        jo.addProperty("noticeText", alert.getNoticeText());

        // Add the location names
        Gson gs = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the List<String> type that erasure would drop;
        // this Gson has default settings no matter how the caller's was built.
        JsonElement je = gs.toJsonTree(alert.getLocationNames(), new TypeToken<List<String>>() {
        }.getType());
        jo.add("locationNames", je);
        // Return the resulting object
        return jo;
    }
}
