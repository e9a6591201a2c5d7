package com.sybemex.bsalerts.bsalerts.utils;

import org.json.JSONObject;

/**
 * JSON text for request bodies.
 */
public class JsonConversion {

    /**
     * org.json escapes "/" as "\/"; the body is sent with plain slashes.
     */
    public static String jsonObjectToString(JSONObject json) {
        return json.toString().replace("\\/", "/");
    }
}
