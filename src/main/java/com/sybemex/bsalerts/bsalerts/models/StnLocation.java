/*
 * Holds one alert location and fills it from three sources: a bare name, the JSON that
 * StnLocation$StnLocationSerializer writes, and a server entry applied through updateWithData. The
 * uuid ties the object to the server and to its image file, so image calls only store or find
 * anything once a uuid is set. Field values are read and written through plain getters and
 * setters, and the subscription map is handed out as the object's own map.
 */
package com.sybemex.bsalerts.bsalerts.models;

import android.content.Context;
import android.graphics.Bitmap;

import com.sybemex.bsalerts.bsalerts.handlers.ImageCompletionHandler;
import com.sybemex.bsalerts.bsalerts.utils.BitmapManager;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * An alert location: its name, server uuid, position, contact details and subscriptions. The
 * image is kept apart by BitmapManager, keyed by the uuid.
 */
public class StnLocation implements Serializable {

    private String name;
    private String uuid;
    private double lat;
    private double lng;
    private boolean enabled;
    private boolean isDefault;
    private boolean checked;
    private Date createDate;
    private String phone;
    private String addressAndZip;
    /**
     * Starts empty, so a location built from a name, or read from JSON without a subscriptions
     * key, has a map rather than null.
     */
    private HashMap<String, AlertType> subscriptions = new HashMap<String, AlertType>();

    /**
     * The uuid stays null until updateWithData or setUuid supplies one, and until then setImage
     * stores nothing for this location.
     */
    public StnLocation(String name) {
        this.name = name;
        this.createDate = new Date();
    }

    //
    // Constructor from the JSON written by StnLocation$StnLocationSerializer
    //
    public StnLocation(JsonObject jsonObject, JsonDeserializationContext context) {
        // A missing key or a JSON null gives null here, through string().
        name = string(jsonObject.get("name"));
        uuid = string(jsonObject.get("uuid"));
        phone = string(jsonObject.get("phone"));
        addressAndZip = string(jsonObject.get("addressAndZip"));
        JsonElement jo = jsonObject.get("lat");
        // Absent keys fall back to 0.0 for coordinates and false for the two flags, so a partial
        // object still loads.
        lat = jo != null ? jo.getAsDouble() : 0.0;
        jo = jsonObject.get("lng");
        lng = jo != null ? jo.getAsDouble() : 0.0;
        jo = jsonObject.get("enabled");
        enabled = jo != null && jo.getAsBoolean();
        jo = jsonObject.get("isDefault");
        isDefault = jo != null && jo.getAsBoolean();
        jo = jsonObject.get("createDate");
        // Without this key createDate stays null, unlike the name constructor, which stamps the
        // current time.
        if (jo != null) {
            createDate = context.deserialize(jo, Date.class);
        }
        jo = jsonObject.get("subscriptions");
        if (jo != null) {
            subscriptions = context.deserialize(jo, new TypeToken<HashMap<String, AlertType>>() {}.getType());
        }
    }

    /**
     * Example: {"phone": null} and an object with no phone key both give null, while {"phone":
     * "555"} gives "555".
     */
    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * Takes the fields of a server "locations" entry: label, location_id, active and the GeoJSON
     * point in location_value (longitude first). Keys that are absent leave the field as it is.
     */
    public void updateWithData(JSONObject data) {
        // optString falls back to the current value when the key is absent, so a partial entry
        // keeps the existing name and uuid.
        name = data.optString("label", name);
        uuid = data.optString("location_id", uuid);
        // optBoolean alone would give false for a missing key and switch the location off, so the
        // key is checked first.
        if (data.has("active")) {
            enabled = data.optBoolean("active");
        }
        try {
            // location_value is JSON text inside a string and is parsed a second time. For
            // example, {"coordinates":[-97.5,35.4]} gives lng -97.5 and lat 35.4. A missing or
            // malformed value is caught and the old coordinates stay; an array with one element
            // updates lng but not lat.
            JSONArray coordinates = new JSONObject(data.getString("location_value")).getJSONArray("coordinates");
            lng = coordinates.getDouble(0);
            lat = coordinates.getDouble(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isChecked() {
        return checked;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddressAndZip() {
        return addressAndZip;
    }

    public void setAddressAndZip(String addressAndZip) {
        this.addressAndZip = addressAndZip;
    }

    public HashMap<String, AlertType> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(HashMap<String, AlertType> subscriptions) {
        this.subscriptions = subscriptions;
    }

    //
    // The stored image, or null if there is none
    //
    public Bitmap getImage(Context context) {
        // A null uuid, or a uuid with no stored file, gives null.
        return BitmapManager.getImage(uuid, context);
    }

    //
    // Loads the image on a background thread; the handler gets null if there is none
    //
    public void getImageWithCompletion(final Context context, final ImageCompletionHandler handler) {
        // handle is called on this new thread, not the main thread, so a handler that touches
        // views must pass the bitmap to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.handle(getImage(context));
            }
        }).start();
    }

    public void setImage(Bitmap image, Context context) {
        // With a null uuid or a null image nothing is stored.
        BitmapManager.setImage(uuid, image, context);
    }
}
