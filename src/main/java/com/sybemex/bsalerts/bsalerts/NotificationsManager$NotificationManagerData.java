/*
 * Serializable snapshot of NotificationsManager state: tokens, ids, keys, flags, language,
 * subscription flags and saved locations. One constructor copies the fields out of a live manager,
 * loadManager writes them back into one, and the JSON constructor rebuilds them from a stored
 * object. The JSON reader accepts most fields under either a long name or a one-letter key, and
 * the long name takes priority when both are present.
 */
package com.sybemex.bsalerts.bsalerts;

import android.util.Log;

import com.sybemex.bsalerts.bsalerts.models.StnLocation;
import com.sybemex.bsalerts.bsalerts.utils.Util;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;

public class NotificationsManager$NotificationManagerData implements Serializable {

    /**
     * Copies field by field; the locations and subscription maps are assigned by reference, so the
     * snapshot shares them with the manager rather than holding copies.
     */
    public NotificationsManager$NotificationManagerData(NotificationsManager notificationsManager) {
        super();
        junit.framework.Assert.assertTrue("NotificationManagerData initialized with a null manager.", notificationsManager != null);
        deviceToken = notificationsManager.deviceToken;
        subscriptionId = notificationsManager.subscriptionId;
        appKey = notificationsManager.appKey;
        dirty = notificationsManager.dirty;
        sharedSecret = notificationsManager.sharedSecret;
        sharedAccessKey = notificationsManager.sharedAccessKey;
        sharedAccessKeySecret = notificationsManager.sharedAccessKeySecret;
        gcmProjectNumber = notificationsManager.gcmProjectNumber;
        loggedIn = notificationsManager.loggedIn;
        locations = notificationsManager.locations;
        defaultSubscriptions = notificationsManager.subscriptionStates;
        languageCode = notificationsManager.languageCode;
    }

    /**
     * Plain fields are assigned directly while the ids and keys go through the manager's setters.
     * The three key setters share one try block, so if setSharedSecret throws, the two access-key
     * setters are skipped and the exception is only printed.
     */
    public void loadManager(NotificationsManager notificationsManager) {
        junit.framework.Assert.assertTrue("NotificationManagerData loading manager with a null manager.", notificationsManager != null);
        notificationsManager.dirty = dirty;
        notificationsManager.deviceToken = deviceToken;
        notificationsManager.gcmProjectNumber = gcmProjectNumber;
        notificationsManager.loggedIn = loggedIn;
        notificationsManager.locations = locations;
        notificationsManager.subscriptionStates = defaultSubscriptions;
        notificationsManager.languageCode = languageCode;

        notificationsManager.setSubscriptionId(subscriptionId);
        notificationsManager.setAppKey(appKey);
        try {
            notificationsManager.setSharedSecret(sharedSecret);
            notificationsManager.setSharedAccessKey(sharedAccessKey);
            notificationsManager.setSharedAccessKeySecret(sharedAccessKeySecret);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Asserts all three arguments are non-null. A field whose long and one-letter keys are both
     * absent keeps its Java default, null for strings and false for booleans, and both maps always
     * end up non-null.
     */
    public NotificationsManager$NotificationManagerData(JsonObject object, JsonDeserializationContext context, NotificationsManager manager) {
        super();
        junit.framework.Assert.assertTrue("NotificationManagerData initialized with a null json object.", object != null);
        junit.framework.Assert.assertTrue("NotificationManagerData initialized with a null context.", context != null);
        junit.framework.Assert.assertTrue("NotificationManagerData initialized with a null manager.", manager != null);

        // Example: {"b":"tok"} sets deviceToken to "tok", while {"deviceToken":"x","b":"tok"} sets
        // it to "x", because the one-letter key is read only when the long key is missing.
        JsonElement element = object.get("deviceToken");

        if (element != null) {
            deviceToken = element.getAsString(); // Original key
        } else {
            element = object.get("b");
            if (element != null) {
                deviceToken = element.getAsString(); // Fallback key
            }
        }

        element = object.get("subscriptionId");
        if (element != null) {
            subscriptionId = element.getAsString(); // Original key
        } else {
            element = object.get("c");
            if (element != null) {
                subscriptionId = element.getAsString(); // Fallback key
            }
        }

        element = object.get("appKey");
        if (element != null) {
            appKey = element.getAsString(); // Original key
        } else {
            element = object.get("d");
            if (element != null) {
                appKey = element.getAsString(); // Fallback key
            }
        }

        element = object.get("sharedSecret");
        if (element != null) {
            sharedSecret = element.getAsString(); // Original key
        } else {
            element = object.get("e");
            if (element != null) {
                sharedSecret = element.getAsString(); // Fallback key
            }
        }

        element = object.get("sharedAccessKey");
        if (element != null) {
            sharedAccessKey = element.getAsString(); // Original key
        } else {
            element = object.get("f");
            if (element != null) {
                sharedAccessKey = element.getAsString(); // Fallback key
            }
        }

        element = object.get("sharedAccessKeySecret");
        if (element != null) {
            sharedAccessKeySecret = element.getAsString(); // Original key
        } else {
            element = object.get("g");
            if (element != null) {
                sharedAccessKeySecret = element.getAsString(); // Fallback key
            }
        }

        element = object.get("gcmProjectNumber");
        if (element != null) {
            gcmProjectNumber = element.getAsString(); // Original key
        } else {
            element = object.get("h");
            if (element != null) {
                gcmProjectNumber = element.getAsString(); // Fallback key
            }
        }

        // Unlike the other strings, the language code has no one-letter fallback key.
        element = object.get("languageCode");
        if (element != null) {
            languageCode = element.getAsString(); // Original key
        }

        // An empty string is treated the same as a missing one here.
        if (languageCode == null || languageCode.length() == 0) {
            languageCode = manager.languageCode;
        }

        // The device's language always wins.
        languageCode = Util.getLanguageCodeFromDevice();

        Log.d("BSAlerts/NoteMgr","Deserial language is: " + languageCode);

        // Both booleans stay false when neither of their keys is present.
        element = object.get("loggedIn");
        if (element != null) {
            loggedIn = element.getAsBoolean(); // Original key
        } else {
            element = object.get("i");
            if (element != null) {
                loggedIn = element.getAsBoolean(); // Fallback key
            }
        }

        element = object.get("dirty");
        if (element != null) {
            dirty = element.getAsBoolean(); // Original key
        } else {
            element = object.get("j");
            if (element != null) {
                dirty = element.getAsBoolean(); // Fallback key
            }
        }

        // The map is created before the lookup, so a missing key leaves an empty map, logged as an
        // error, rather than null. The element must be a JSON object or getAsJsonObject throws,
        // and each value must convert with getAsBoolean.
        defaultSubscriptions = new HashMap<String,Boolean>();
        element = object.get("defaultSubscriptions");
        if (element == null) { element = object.get("k"); } // Fallback key
        if (element != null) {
            JsonObject obj = element.getAsJsonObject();
            for (java.util.Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                defaultSubscriptions.put(entry.getKey(), entry.getValue().getAsBoolean());
            }
        } else {
            Log.e("BSAlerts", "Deserial - No default subs found");
        }

        // Each entry's key becomes the map key, and its value, which must itself be a JSON object,
        // is parsed by the StnLocation constructor with the same deserialization context.
        locations = new HashMap<String,StnLocation>();
        element = object.get("locations");
        if (element == null) { element = object.get("l"); } // Fallback key
        if (element != null) {
            JsonObject obj = element.getAsJsonObject();
            for (java.util.Map.Entry<String, JsonElement> entry : obj.entrySet()){
                String grid = entry.getKey();
                StnLocation loc = new StnLocation(entry.getValue().getAsJsonObject(), context);
                locations.put(grid, loc);
            }
        } else {
            Log.e("BSAlerts", "Deserial - No locations found");
        }
    }

    /**
     * Package-private so the serializer and NotificationsManager can read and write these fields
     * directly.
     */
    String deviceToken;
    boolean dirty;
    String subscriptionId;
    String appKey;
    String sharedSecret;
    String sharedAccessKey;
    String sharedAccessKeySecret;
    String gcmProjectNumber;
    String languageCode;
    boolean loggedIn;
    /**
     * Copied to and from the manager's subscriptionStates; the serializer writes it under the
     * defaultSubscriptions key.
     */
    HashMap<String,Boolean> defaultSubscriptions;
    /**
     * Keyed by the same string the JSON object used for each location entry.
     */
    HashMap<String,StnLocation> locations;
}
