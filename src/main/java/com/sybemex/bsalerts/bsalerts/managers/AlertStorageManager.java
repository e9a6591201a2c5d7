/*
 * Persists the list of Alert objects as one JSON string under the key "alerts" in a private
 * SharedPreferences file, and keeps the loaded list in memory. Loading runs in the constructor,
 * which is reached through the lazy getInstance, and it needs NotificationsManager to already hold
 * a Context. load first tries Gson with AlertDeserializer. It falls back to parseAlertsJson, which
 * sorts each field by the type and shape of its value rather than its key. The update and delete
 * methods match alerts by ID in the in-memory list and then, unless told not to, call save, which
 * rewrites the whole list through Gson and AlertSerializer.
 */
package com.sybemex.bsalerts.bsalerts.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.models.Alert;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertStorageManager {

    /**
     * Shared instance set by getInstance; the constructor is also public, so a separately built
     * instance loads and keeps its own list.
     */
    private static AlertStorageManager instance = null;

    /**
     * In-memory list that load and parseAlertsJson replace rather than append to; getAlerts hands
     * out this same object.
     */
    private ArrayList<Alert> alerts;

    /**
     * Static guard: a save call that arrives while another save is running is skipped, not queued.
     */
    private static Boolean saving = false;

    public AlertStorageManager() {
        load();
    }

    public void load() {
        // Reads the same file and "alerts" key that save writes; an absent key gives the empty
        // default and so an empty list.
        SharedPreferences pReceived = NotificationsManager.getInstance().getContext().getSharedPreferences("com.sybemex.bsalerts.bsalerts",
                Context.MODE_PRIVATE);

        String jsonString = pReceived.getString("alerts", "");

        if (jsonString.length() > 0) {
            Log.e("!!!ALERTS TEST!!", jsonString);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Alert.class, new AlertDeserializer(this));
            Gson gson = gsonBuilder.create();

            try {
                // The TypeToken keeps the ArrayList<Alert> element type, so Gson builds Alert
                // objects through the registered deserializer instead of generic maps.
                Type type = new TypeToken<ArrayList<Alert>>() {}.getType();
                this.alerts = gson.fromJson(jsonString, type);

                // An alert without an issue date means the stored data needs manual parsing
                if (this.alerts.size() > 0) {
                    // parseAlertsJson replaces this.alerts, so after a fallback the loop continues
                    // over the manually parsed list, and each alert there that still lacks a date
                    // triggers another full reparse of the same string.
                    for (int i = 0; i < this.alerts.size(); i++) {
                        Alert alert = this.alerts.get(i);
                        if (alert.getIssueDate() == null) {
                            parseAlertsJson(jsonString);
                        }
                    }
                }
            } catch (JsonSyntaxException exception) {
                // Only JsonSyntaxException falls back to manual parsing; other Gson exceptions
                // propagate out of load and the constructor.
                parseAlertsJson(jsonString);
            }
        } else {
            this.alerts = new ArrayList<Alert>();
        }
    }

    /**
     * Rebuilds the list with org.json, assigning each field by its value's type and text shape;
     * the key matters only in the date fallback. If the top-level string is not a JSON array,
     * jsonArray stays null and the list is left empty.
     */
    private void parseAlertsJson(String jsonString) {
        this.alerts = new ArrayList<Alert>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = null;
                try {
                    obj = (JSONObject) jsonArray.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (obj != null) {

                    Alert alert = new Alert();
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            Object object = obj.get(key);

                            // Booleans set the read flag and decimal numbers set bti. If a later value of
                            // the same kind appears, it overwrites the earlier one.
                            if (object instanceof Boolean) {
                                alert.setRead((Boolean) object);
                            }

                            if (object instanceof Double) {
                                alert.setBti(((Double) object).floatValue());
                            }

                            if (object instanceof String) {
                                String string = (String) object;

                                // Branch order decides the field: a date with AM/PM, then a date
                                // without it, then five hyphen-separated parts as the ID, then
                                // three characters or fewer as the code. So "abc" becomes the code
                                // and "a-b-c-d-e" becomes the alert ID whatever their keys.
                                if (string.matches("^[a-zA-Z0-9]* [0-9]*, [0-9]* [0-9]*:[0-9]*:[0-9]* [aAmMpP]*$")) {
                                    // new Date(String) is the lenient legacy parser and reads the
                                    // text in the default time zone.
                                    alert.setIssueDate(new Date(string));
                                    Log.e("BSAlertTest", "Found Issue Date");
                                } else if (string.matches("^[a-zA-Z0-9]* [0-9]*, [0-9]* [0-9]*:[0-9]*:[0-9]*")) {
                                    alert.setIssueDate(new Date(string));
                                    Log.e("BSAlertTest", "Found Issue Date");
                                } else if (string.matches("^[a-zA-Z0-9]*-[a-zA-Z0-9]*-[a-zA-Z0-9]*-[a-zA-Z0-9]*-[a-zA-Z0-9]*$")) {
                                    alert.setAlertId(string);
                                    Log.e("BSAlertTest", "Found Alert ID");
                                } else if (string.length() <= 3) {
                                    alert.setCode(string);
                                    Log.e("BSAlertTest", "Found Code");
                                } else if (key.equalsIgnoreCase("d") || key.equalsIgnoreCase("issueDate")) {
                                    DateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.ENGLISH);
                                    Date date = null;
                                    try {
                                        date = format.parse(string);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (date != null) {
                                        alert.setIssueDate(date);
                                    }
                                    Log.e("BSAlertTest", "Setting Date Manually");
                                } else {
                                    alert.setMessage(string);
                                    Log.e("BSAlertTest", "Found Message");
                                }
                            }

                            // Any array value becomes the location names, with each element cast
                            // to String; a later array in the same object overwrites an earlier
                            // one.
                            if (object instanceof JSONArray) {
                                ArrayList<String> arrayList = new ArrayList<String>();
                                JSONArray array = (JSONArray) object;
                                for (int j = 0; j < array.length(); j ++) {
                                    String arrayElement = (String) array.get(j);
                                    arrayList.add(arrayElement);
                                }

                                alert.setLocationNames(arrayList);
                            }

                        } catch (JSONException e) {
                        }
                    }

                    // Objects without an alert ID are dropped, because every lookup, update and
                    // delete here matches by ID.
                    if (alert.getAlertId() != null && alert.getAlertId().length() > 0) {
                        alerts.add(alert);
                    }
                }

            }
        }
    }

    public void save() {
        // A save already in progress makes this call return without writing anything.
        if (!saving) {
            saving = true;
            SharedPreferences pSaved = NotificationsManager.getInstance().getContext().getSharedPreferences("com.sybemex.bsalerts.bsalerts",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pSaved.edit();

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Alert.class, new AlertSerializer(this));
            Gson gson = gsonBuilder.setPrettyPrinting().create();
            Type type = new TypeToken<ArrayList<Alert>>() {}.getType();
            String gsonString = gson.toJson(this.alerts, type);

            editor.putString("alerts", gsonString); //serialize alerts and save as string
            // commit writes synchronously and returns false on failure; that result is only
            // logged, not returned to the caller.
            boolean saveCommit = editor.commit();
            Log.e("", "Save (AlertStorageManager): " + (saveCommit ? "worked" : "failed"));
            saving = false;
        }
    }

    /**
     * Replaces the first alert with a matching ID at the same position, or appends if none
     * matches. An alert with a null or empty ID is ignored and nothing is saved.
     */
    public void updateAlertOrAdd(Alert alert) {
        String id = alert.getAlertId();

        if (id == null || id.isEmpty()) {
            return;
        }

        Boolean idFound = false;
        for (int i = 0; i < this.alerts.size(); i++) {
            Alert alertTwo = this.alerts.get(i);
            String otherId = alertTwo.getAlertId();
            if (otherId != null && otherId.equals(id)) {
                idFound = true;
                // Inserting at i shifts the old alert to i + 1, so removing i + 1 drops it and the
                // size is unchanged: [A,B,C] with B' for B becomes [A,B',B,C], then [A,B',C].
                this.alerts.add(i, alert);
                this.alerts.remove(i + 1);
                break;
            }
        }

        if (!idFound) {
            this.alerts.add(alert);
        }

        this.save();
    }

    public void deleteAlert(Alert alert) {
        deleteAlert(alert, true);
    }

    /**
     * Removes only the first match; passing false lets batch callers defer the write.
     */
    public void deleteAlert(Alert alert, Boolean save) {
        String id = alert.getAlertId();

        if (id == null || id.isEmpty()) {
            return;
        }

        for (int i = 0; i < this.alerts.size(); i++) {
            Alert alertTwo = this.alerts.get(i);
            String otherId = alertTwo.getAlertId();
            if (otherId != null && otherId.equals(id)) {
                this.alerts.remove(i);
                break;
            }
        }

        if (save) {
            this.save();
        }
    }

    /**
     * Deletes each alert without saving, then saves once for the whole batch, even when nothing
     * matched.
     */
    public void deleteAlerts(List<Alert> alerts) {
        for (Alert alert : alerts) {
            deleteAlert(alert, false);
        }
        save();
    }

    /**
     * Returns the live list, not a copy; changes made through it are not persisted until save
     * runs.
     */
    public List<Alert> getAlerts() {
        return this.alerts;
    }

    /**
     * Linear search that returns the first alert with an equal ID, or null for a null, empty or
     * unknown ID.
     */
    public Alert getAlertById(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }

        for (Alert alert : alerts) {
            String otherId = alert.getAlertId();
            if (otherId != null && otherId.equals(id)) {
                return alert;
            }
        }

        return null;
    }

    /**
     * The first call constructs the manager, which reads preferences through load.
     */
    public static AlertStorageManager getInstance() {
        if (instance == null) {
            instance = new AlertStorageManager();
        }

        return instance;
    }
}
