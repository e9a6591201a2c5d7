package com.bradanor.velocityweather.Core;

import org.json.JSONArray;
import org.json.JSONObject;

/** Receives the JSON body of APIClient.performAPIRequest, or its failure. */
public class AsyncHttpResponseHandler
{
    public void onSuccess(JSONObject response) {}

    public void onSuccess(JSONArray response) {}

    public void onFailure(Throwable error) {}
}
