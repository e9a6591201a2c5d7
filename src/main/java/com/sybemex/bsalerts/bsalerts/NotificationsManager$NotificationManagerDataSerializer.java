/*
 * Gson serializer that writes NotificationManagerData as a JSON object using only the long key
 * names, which the data class's JSON constructor checks first. Scalar fields are added directly;
 * the two maps are converted with a separate Gson instance.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.models.StnLocation;
import com.sybemex.bsalerts.bsalerts.models.StnLocation$StnLocationSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class NotificationsManager$NotificationManagerDataSerializer implements JsonSerializer<NotificationsManager$NotificationManagerData> {

    public NotificationsManager$NotificationManagerDataSerializer() {
        super();
    }

    @Override
    public JsonElement serialize(NotificationsManager$NotificationManagerData instance, Type type, JsonSerializationContext context) {
        // Asserts the data and the context are non-null before any field is read.
        junit.framework.Assert.assertNotNull("NotificationManagerDataSerializer asked to serialize null data.", instance);
        junit.framework.Assert.assertNotNull("NotificationManagerDataSerializer asked to serialize data with a null context.", context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceToken", instance.deviceToken);
        jsonObject.addProperty("subscriptionId", instance.subscriptionId);
        jsonObject.addProperty("appKey", instance.appKey);
        jsonObject.addProperty("sharedSecret", instance.sharedSecret);
        jsonObject.addProperty("sharedAccessKey", instance.sharedAccessKey);
        jsonObject.addProperty("sharedAccessKeySecret", instance.sharedAccessKeySecret);
        jsonObject.addProperty("gcmProjectNumber", instance.gcmProjectNumber);
        jsonObject.addProperty("languageCode", instance.languageCode);
        jsonObject.addProperty("loggedIn", Boolean.valueOf(instance.loggedIn));
        jsonObject.addProperty("dirty", Boolean.valueOf(instance.dirty));

        // A fresh Gson is built on each call with the StnLocation serializer registered, so
        // locations are written by that serializer rather than by the context passed in. Pretty
        // printing affects only text output, not the tree returned by toJsonTree.
        Gson gson = new GsonBuilder().registerTypeAdapter(StnLocation.class, new StnLocation$StnLocationSerializer()).setPrettyPrinting().create();
        // The TypeToken keeps the map's generic types so Gson knows the value type of each entry.
        Type typeToken = new TypeToken<HashMap<String,Boolean>>(){}.getType();
        jsonObject.add("defaultSubscriptions", gson.toJsonTree(instance.defaultSubscriptions, typeToken));

        typeToken = new TypeToken<HashMap<String,StnLocation>>(){}.getType();
        jsonObject.add("locations", gson.toJsonTree(instance.locations, typeToken));

        return jsonObject;
    }
}
