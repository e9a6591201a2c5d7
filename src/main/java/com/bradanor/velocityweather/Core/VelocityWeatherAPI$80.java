/*
 * Handles the single response for a point query. The text is parsed into a JSONObject on the
 * calling thread, the rest of the parsing moves to a worker thread, and the result returns through
 * a Handler bound to the calling thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$80 implements RequestTextProduct$RequestTextProductCallback {
    /**
     * Holds the text supplied at creation, which is later passed to parsePointQuery. The
     * onResponse parameter with the same name shadows this field inside that method.
     */
    final String text;
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestPointQueryCallback callback;

    VelocityWeatherAPI$80(String text, RequestTextProduct product, VelocityWeatherAPI$RequestPointQueryCallback callback) {
        this.text = text;
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String text, Throwable throwable) {
        if (text != null && throwable == null) {
            try {
                // Malformed JSON is reported to the callback right away as the error, and no
                // thread is started.
                JSONObject object = new JSONObject(text);
                Handler handler = new Handler();
                (new Thread(new VelocityWeatherAPI$80$1(this, object, handler))).start();
            } catch (JSONException e) {
                this.callback.onResponse(null, e);
            }
        } else {
            // Reached when text is null or an error is present; throwable is null here when only
            // text was missing.
            this.callback.onResponse(null, throwable);
        }

    }
}
