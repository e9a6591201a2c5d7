/*
 * Gson deserializer that casts the incoming element to a JSON object and builds a
 * NotificationsManager$NotificationManagerData from it, handing the data constructor the manager
 * reference this deserializer was built with.
 */
package com.sybemex.bsalerts.bsalerts;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

final class NotificationManagerDataDeserializer implements JsonDeserializer<NotificationsManager$NotificationManagerData> {

    private NotificationsManager managerRef;

    /**
     * The second argument is the reference passed on to the data constructor and must be non-null;
     * the first is only kept in the manager field.
     */
    public NotificationManagerDataDeserializer(NotificationsManager notificationsManager, NotificationsManager object) {
        super();
        manager = notificationsManager;
        junit.framework.Assert.assertNotNull("NotificationManagerDataDeserializer initialized with a null manager.", object);
        managerRef = object;
    }

    @Override
    public final NotificationsManager$NotificationManagerData deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = (JsonObject) json;
        return new NotificationsManager$NotificationManagerData(jsonObject, context, managerRef);
    }

    final NotificationsManager manager;
}
