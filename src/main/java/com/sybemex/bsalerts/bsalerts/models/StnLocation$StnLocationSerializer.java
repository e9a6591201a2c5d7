/*
 * Builds a Gson JSON object from a location's getters, one property per field. Plain values are
 * added directly, while the creation date and the subscription map go through the Gson context.
 */
package com.sybemex.bsalerts.bsalerts.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/*
 * Writes a location under the keys the StnLocation JSON constructor reads. The image is not part
 * of it; BitmapManager keeps it.
 */
public class StnLocation$StnLocationSerializer implements JsonSerializer<StnLocation> {

    @Override
    public JsonElement serialize(StnLocation location, Type type, JsonSerializationContext context) {
        // The checked flag has no key here, so a location read back through the JSON constructor
        // has it false.
        JsonObject jo = new JsonObject();
        jo.addProperty("name", location.getName());
        jo.addProperty("uuid", location.getUuid());
        jo.addProperty("lat", location.getLat());
        jo.addProperty("lng", location.getLng());
        jo.addProperty("enabled", location.isEnabled());
        jo.addProperty("isDefault", location.isDefault());
        jo.add("createDate", context.serialize(location.getCreateDate()));
        jo.addProperty("phone", location.getPhone());
        jo.addProperty("addressAndZip", location.getAddressAndZip());
        // The TypeToken keeps the map's generic key and value types, which would otherwise be
        // erased, and the JSON constructor reads the map back with the same token.
        jo.add("subscriptions", context.serialize(location.getSubscriptions(), new TypeToken<HashMap<String, AlertType>>() {}.getType()));
        return jo;
    }
}
