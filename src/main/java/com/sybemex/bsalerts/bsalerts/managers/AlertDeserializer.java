/*
 * Lets Gson turn one JSON object into an Alert by passing the object and the deserialization
 * context to Alert's JSON constructor, which reads either the long or the single-letter keys.
 */
package com.sybemex.bsalerts.bsalerts.managers;

import com.sybemex.bsalerts.bsalerts.models.Alert;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/*
 * Deserializer for alerts
 */
final class AlertDeserializer implements JsonDeserializer {

    /** Our storage manager */
    final AlertStorageManager storageManager;

    //
    // Our constructor
    //
    AlertDeserializer(AlertStorageManager storageManager) {
        this.storageManager = storageManager;
    }

    //
    // Our deserialize method
    //
    @Override
    public final Object deserialize(JsonElement json,
                                    Type typeOfT,
                                    JsonDeserializationContext context) {
        // Simple deserializer
        JsonObject jsonObject = (JsonObject) json;
        // A JSON null, array or primitive fails this cast with a ClassCastException; passing the
        // context on lets date fields try the calling Gson's Date handling first.
        return new Alert(jsonObject, context);
    }
}
