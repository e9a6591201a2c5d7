/*
 * Gson TypeToken subclass that captures NotificationsManager$NotificationManagerData as a full
 * generic type for Gson calls that need it.
 */
package com.sybemex.bsalerts.bsalerts;

import com.google.gson.reflect.TypeToken;

class NotificationsManager$NotificationManagerDataTypeToken extends TypeToken<NotificationsManager$NotificationManagerData> {
    final /* synthetic */ NotificationsManager manager;

    NotificationsManager$NotificationManagerDataTypeToken(NotificationsManager manager) {
        this.manager = manager;
    }
}
