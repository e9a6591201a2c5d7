/*
 * Signs and sends the app's calls to the alert and geocoding web services, and turns each reply
 * into a callback. Each request method builds a URL from a base address, the current shared access
 * key and the subscriber id, then appends a timestamp and an HMAC-SHA1 signature made with
 * signingMac. It runs a ServerRequestTask whose deliverResult parses the body as JSON. Most
 * replies then pass through evaluateKeyError, which may renew keys, or re-register and re-activate
 * the subscriber and re-send its locations, and then re-run the same method before the caller
 * hears anything. The setters must supply the app key, shared secret, access key and its secret
 * first, and most calls also need a subscription id. New keys and subscriber ids are stored
 * through NotificationsManager, which is then saved.
 */
package com.sybemex.bsalerts.bsalerts;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sybemex.bsalerts.bsalerts.handlers.AccessKeysCompletionHandler;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;
import com.sybemex.bsalerts.bsalerts.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the credentials in plain instance fields that each request reads when it builds its URL,
 * so a changed key affects only requests started afterwards, including retries launched from
 * inside response callbacks.
 */
public class ServerApi {

    /**
     * Compared with the reply's error_code in isAccessKeyError; a match starts key renewal unless
     * regeneration is disabled in UniversalSettings. It is static and not final, so one value
     * serves every instance.
     */
    static long accessKeyErrorCode = 800103;
    /**
     * Compared with the reply's error_code in isSharedKeyError; a match starts evaluateKeyError's
     * full sequence of provisioning, registering, activating and re-adding locations.
     */
    static long sharedKeyErrorCode = 403101;
    /**
     * Kept only to reach the content resolver for the device id that registerSubscriber sends.
     */
    private Context appContext;
    /**
     * A random UUID with its dashes stripped, leaving 32 hex characters. Being static, it is made
     * once when the class loads, so every instance and every key-provisioning request in the
     * process sends the same context value.
     */
    private static final String contextId = UUID.randomUUID().toString().replaceAll("-", "");
    /**
     * Both provisioning methods replace the {appkey} placeholder with appKey. Requests to this
     * address carry no ts or sig parameters, unlike the subscriber calls.
     */
    private String sharedKeyUrl = "https://secure.forecast-service.example/v1/{appkey}/sharedkey";
    /**
     * Its /v2/ segment matches the /v2/ prefix in the text signed by buildRequestSignature and
     * updateAccessKeys; the access key and the request path are appended after it.
     */
    private String alertsBaseUrl = "https://alerts-v2.forecast-service.example/v2/";
    /**
     * Used only by searchLocations, whose URLs are signed by buildSignedTimestamp instead of
     * buildRequestSignature.
     */
    private String apiBaseUrl = "https://api.forecast-service.example/v1/";
    /**
     * HMAC-SHA1 keyed with sharedAccessKeySecret and shared by buildRequestSignature,
     * buildSignedTimestamp and the old-key proof in updateAccessKeys. doFinal resets a Mac after
     * each use, so one instance serves repeated signings. It stays null until
     * setSharedAccessKeySecret succeeds.
     */
    private Mac signingMac = null;

    private String subscriptionId;
    private String appKey;
    private String sharedSecret;
    private String sharedAccessKey;
    private String sharedAccessKeySecret;

    ServerApi(Context context) {
        appContext = context;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Fills the {appkey} slot of the provisioning URL and the application_appkey field of
     * registration.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Sent as open_shared_key_secret whenever new access keys are provisioned.
     */
    public void setSharedSecret(String sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

    /**
     * Goes into every subscriber URL and into the signed text. Signatures pair it with signingMac,
     * so the key and its secret are set together. A null value is concatenated as the text null.
     */
    public void setSharedAccessKey(String sharedAccessKey) {
        this.sharedAccessKey = sharedAccessKey;
    }

    public void setSharedAccessKeySecret(String sharedAccessKeySecret) {
        this.sharedAccessKeySecret = sharedAccessKeySecret;
        // If createHmac throws, the exception is only printed, and signingMac keeps the Mac it
        // held before: one keyed with the previous secret, or null.
        try {
            this.signingMac = createHmac(sharedAccessKeySecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the given location to the subscriber's location list as {"locations": [params]}, with
     * params from buildLocationParams. After a key renewal it re-runs itself with the same
     * location and handler, so onSuccess receives the JSON of the attempt that finally passed.
     * Without a subscription id it fails at once and sends nothing.
     */
    final void initializeLocation(@NonNull final StnLocation location, @NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to initialize current location with server but to empty subscription id."));
            return;
        }
        // The trailing ? lets the ts and sig parameters be appended directly. The path signed next
        // must equal this URL's path after the access key.
        String url = alertsBaseUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "/locations?";
        try {
            url += buildRequestSignature("subscriber/" + this.subscriptionId + "/locations", "");
        } catch (Exception e) {
            handler.onFailure(new Exception("Failure to initialize current location with server.", e));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        ArrayList<HashMap<String, Object>> locationParams = new ArrayList<>();
        HashMap<String, Object> params1 = ServerApi.buildLocationParams(location);
        locationParams.add(params1);
        params.put("locations", locationParams);
        ServerRequestTask occurrenceRequestTask2 = new ServerRequestTask(this, "POST", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                // The task's result arrives as an Object and is cast to String. Every request
                // below repeats this same hand-off to deliverResult.
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject locationJSON = null;
                if (payload == null) {
                    // Failures here are reported as Error objects rather than Exceptions; the
                    // handler accepts any Throwable.
                    handler.onFailure(new Error("NotificationManager: Initialize location returned NULL result."));
                } else {
                    try {
                        locationJSON = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Error("NotificationManager: Initialize location conversion to json threw exception: "
                                + e.getLocalizedMessage()));
                        return;
                    }
                    // A false return means a key renewal has started. The handler then hears only
                    // through the retry or onFailure below, so onSuccess must not run now.
                    Boolean canContinue = evaluateKeyError(locationJSON, "init location", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            // Re-runs the whole request, which builds a fresh URL and signature
                            // from the keys current at that moment.
                            initializeLocation(location, handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (canContinue) {
                        handler.onSuccess(locationJSON);
                    }
                }
            }
        };
        occurrenceRequestTask2.execute();
    }

    /**
     * Creates a subscriber record for this device and stores the id the server returns; unlike
     * most calls, it needs no subscription id. The body carries the push token, the app key, the
     * Android device id, an empty locations list and, when known, the device language. On success
     * it copies the server's location ids onto local locations by label, then saves
     * NotificationsManager before calling onSuccess.
     */
    final void registerSubscriber(String deliveryToken, @NonNull final CompletionHandler handler) {
        // The trailing slash appears both in this URL and in the signed path subscriber/, keeping
        // the two equal.
        String url = alertsBaseUrl + sharedAccessKey + "/subscriber/?";
        try {
            url += buildRequestSignature("subscriber/", "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }
        // Captured for the retry callback, which must re-register with the same token.
        final String finalDeliveryToken = deliveryToken;
        String lang = Util.getLanguageCodeFromDevice();
        HashMap<String, Object> params = new HashMap<>();
        params.put("delivery_token", deliveryToken);
        params.put("delivery_type", "GCM");
        params.put("application_appkey", appKey);

        // ANDROID_ID, read from Settings.Secure through the context stored at construction.
        params.put("device_id", Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        // An empty list is sent, so the new subscriber starts with no locations.
        ArrayList<HashMap<String, Object>> noLocations = new ArrayList<>();
        params.put("locations", noLocations);
        // When the device language is unknown, language_code is left out of the body entirely.
        if (lang != null) {
            params.put("language_code", lang);
        }

        ServerRequestTask task = new ServerRequestTask(this, "POST", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Attempt to register resulted in null result from server."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Attempt to register, converting result from server resulted in exception: " + e.getMessage()));
                        return;
                    }

                    Boolean canContinue = evaluateKeyError(jsonBody, "register", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            registerSubscriber(finalDeliveryToken, handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (canContinue) {
                        JSONObject subscription;
                        try {
                            // The reply must hold a subscriber object; without one the handler
                            // fails and nothing is stored.
                            subscription = jsonBody.getJSONObject("subscriber");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.onFailure(new Exception("Attempt to register resulted in exception with subscription hash.", e));
                            return;
                        }
                        if (subscription == null) {
                            handler.onFailure(new Exception("Attempt to register resulted in null subscription hash."));
                        } else {
                            try {
                                // The new subscriber id goes to NotificationsManager, not straight
                                // into this object's subscriptionId field.
                                String newSubscriberId = (String) subscription.get("subscriber_id");
                                NotificationsManager.getInstance().setSubscriptionId(newSubscriberId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.onFailure(new Exception("Attempt to register resulted in null subscriber id."));
                                return;
                            }
                            JSONArray locations;
                            try {
                                locations = subscription.getJSONArray("locations");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.onFailure(new Exception("Attempt to register resulted in null locations."));
                                return;
                            }
                            if (locations != null) {
                                // Each returned location is matched to a local location by its
                                // label. Entries that fail to parse, or whose label matches
                                // nothing, are skipped without failing the registration. Example:
                                // an entry with label Home and location_id 42 gives the local
                                // location named Home the uuid 42.
                                for (int i = 0; i < locations.length(); i++) {
                                    JSONObject location;
                                    try {
                                        location = locations.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        location = null;
                                    }
                                    if (location != null) {
                                        String uuid;
                                        try {
                                            uuid = (String) location.get("label");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            uuid = null;
                                        }
                                        // A label that could not be read is passed to the lookup
                                        // as null.
                                        StnLocation stnLocation = NotificationsManager.getInstance().getLocationWithName(uuid);
                                        if (stnLocation != null) {
                                            try {
                                                uuid = (String) location.get("location_id");
                                                stnLocation.setUuid(uuid);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } // if json exists
                                } // for each array location returned in server JSON
                            } // if locations array exists
                            // Saved once, after every uuid is set, so the subscriber id and
                            // location ids are persisted together before onSuccess.
                            NotificationsManager.getInstance().save();
                            handler.onSuccess();
                        } // if subscription hash not nil
                    } // if evaluate can continue
                }

            } // deliver result

        }; // server request task object
        task.execute();

    } // end of register subscriber

    /**
     * Asks the key endpoint for a new access key and secret, using the app key and shared secret,
     * and stores both through NotificationsManager before saving. It sends no signature and runs
     * no key-error check, so it works with no current access key. evaluateKeyError calls it right
     * after clearing sharedAccessKey.
     */
    final void provisionAccessKeys(@NonNull final CompletionHandler handler) {
        String url;
        try {
            // String.replace throws NullPointerException when appKey is null; the catch turns that
            // into a failure callback.
            url = sharedKeyUrl.replace("{appkey}", this.appKey);
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // The body is the shared secret plus the per-process contextId.
        params.put("open_shared_key_secret", sharedSecret);
        params.put("context", contextId);

        ServerRequestTask task = new ServerRequestTask(this, "POST", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Provisioning Keys resulted in null result from server."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Provisioning Keys server result, conversion to json generated exception: "
                                + e.getMessage()));
                        return;
                    }
                    String key;
                    try {
                        // Both key and secret must be present as fields of the reply; a missing
                        // key ends in onFailure before anything is stored.
                        key = (String) jsonBody.get("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Provisioning Keys server result, fetching key generated exception: " + e.getMessage()));
                        return;
                    }
                    String secret;
                    try {
                        secret = (String) jsonBody.get("secret");
                    } catch (JSONException e) {
                        handler.onFailure(new Exception("Provisioning Keys server result, fetching secret generated exception: " + e.getMessage()));
                        return;
                    }
                    try {
                        NotificationsManager.getInstance().setSharedAccessKey(key);
                        NotificationsManager.getInstance().setSharedAccessKeySecret(secret);
                    } catch (Exception e) {
                        handler.onFailure(new Exception("Provisioning Keys server result, setting shared access keys generated exception: "
                                + e.getMessage()));
                    }
                    NotificationsManager.getInstance().save();
                    handler.onSuccess();
                }
            }
        };
        task.execute();

    }

    /**
     * Fetches a new key pair like provisionAccessKeys but does not store it. Instead the pair goes
     * to updateAccessKeys, which asks the server to swap this subscriber's access key and stores
     * the pair only after the server answers with JSON. evaluateKeyError and pingSubscriber call
     * it when the access-key error code comes back.
     */
    final void provisionAndUpdateAccessKeys(final @NonNull CompletionHandler handler) {
        // Chains the two steps: a fetched pair goes straight to updateAccessKeys, and either that
        // call's result or a fetch failure reaches the caller's handler.
        AccessKeysCompletionHandler accessKeysHandler = new AccessKeysCompletionHandler() {
            @Override
            public final void onSuccess(String key, String secret) {
                updateAccessKeys(key, secret, new CompletionHandler() {
                    @Override
                    public final void onSuccess() {
                        handler.onSuccess();
                    }

                    @Override
                    public final void onFailure(Throwable error) {
                        handler.onFailure(error);
                    }
                });
            }

            @Override
            public final void onFailure(Throwable error) {
                handler.onFailure(error);
            }
        };


        // The request is the same as in provisionAccessKeys: an unsigned POST of the shared secret
        // and contextId.
        String url = sharedKeyUrl.replace("{appkey}", this.appKey);

        HashMap<String, Object> params = new HashMap<>();
        params.put("open_shared_key_secret", sharedSecret);
        params.put("context", contextId);

        ServerRequestTask task = new ServerRequestTask(this, "POST", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                if (payload == null) {
                    Log.d("BSAlerts/ServerApi", "Provisioning keys failed due to null result");
                    accessKeysHandler.onFailure(new Exception("Provisioning keys failed due to null result"));
                } else {
                    JSONObject jsonBody = null;
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Missing key or secret fields become null and are still passed to onSuccess;
                    // only a null or unparsable body fails here.
                    if (jsonBody != null) {
                        String key;
                        try {
                            key = (String) jsonBody.get("key");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            key = null;
                        }
                        String secret;
                        try {
                            secret = (String) jsonBody.get("secret");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            secret = null;
                        }
                        accessKeysHandler.onSuccess(key, secret);
                    } else {
                        Log.d("BSAlerts/ServerApi", "Provisioning Keys failed due to null json in result");
                        accessKeysHandler.onFailure(new Exception("Provisioning Keys failed due to null json in result"));
                    }
                }
            }
        };
        task.execute();

    }

    /**
     * Reads error_code from the reply, using -1 when the field is absent or not numeric. It
     * returns true only for accessKeyErrorCode while regeneration is allowed. When
     * UniversalSettings.disableAccessKeyRegenerate is set, the same code calls
     * purgedKeyHandler.purgeAccessKey if a handler is registered and returns false, so the caller
     * treats the reply as a success. A null reply returns false.
     */
    private static boolean isAccessKeyError(JSONObject response) {
        boolean isError = false;
        if (response != null) {
            long error_code = -1;
            try {
                error_code = response.getLong("error_code");
            } catch (JSONException e) {
            }
            // Example: {"error_code": 800103} gives true when regeneration is enabled, while a
            // body without error_code keeps -1 and gives false.
            if (error_code == accessKeyErrorCode && !UniversalSettings.disableAccessKeyRegenerate) {
                isError = true;
            } else if (error_code == accessKeyErrorCode && UniversalSettings.disableAccessKeyRegenerate) {
                // initiate token reset delegate
                if (UniversalSettings.purgedKeyHandler != null) {
                    UniversalSettings.purgedKeyHandler.purgeAccessKey();
                }
                isError = false;
            }
        }
        return isError;
    }

    /**
     * Runs the same test as isAccessKeyError, but against sharedKeyErrorCode, and calls the same
     * purgeAccessKey hook when regeneration is disabled. A reply carrying the access-key code
     * returns false here.
     */
    private static boolean isSharedKeyError(JSONObject response) {
        boolean isSharedError = false;
        if (response != null) {
            long error_code = -1;
            try {
                error_code = response.getLong("error_code");
            } catch (JSONException e) {
            }
            if (error_code == sharedKeyErrorCode && !UniversalSettings.disableAccessKeyRegenerate) {
                isSharedError = true;
            } else if (error_code == sharedKeyErrorCode && UniversalSettings.disableAccessKeyRegenerate) {
                // initiate token reset delegate
                if (UniversalSettings.purgedKeyHandler != null) {
                    UniversalSettings.purgedKeyHandler.purgeAccessKey();
                }
                isSharedError = false;
            }
        }
        return isSharedError;
    }

    /**
     * Decides whether a parsed reply can go to the caller, returning true when neither key error
     * code is present. Otherwise it starts recovery in the background and returns false. When
     * recovery succeeds it calls handler.actionWasRequired, so the caller re-runs its own request.
     * When recovery fails it wraps the error in a message naming the operation, for example
     * Attempting to register. generating new keys resulted in exception.
     */
    private Boolean evaluateKeyError(JSONObject response, final String name, @NonNull final EvaluateKeyCompletionHandler handler) {

        Boolean canContinue = true;
        if (isAccessKeyError(response)) {
            // Regenerate Access Key and repeat this request
            provisionAndUpdateAccessKeys(new CompletionHandler() {
                @Override
                public final void onSuccess() {
                    handler.actionWasRequired();
                }

                @Override
                public final void onFailure(Throwable error) {
                    handler.onFailure(new Exception("Attempting to " + name + ". generating new keys resulted in exception: "
                            + error.getMessage()));
                }
            });
            // The caller's request will be re-run later through actionWasRequired, so its success
            // callback must be skipped now.
            canContinue = false;
        } else if (isSharedKeyError(response)) {
            // Provision new keys, re-register the subscriber and repeat this request
            final String deliveryToken = NotificationsManager.getInstance().getDeviceToken();

            final CompletionHandler reregisterHandler = new CompletionHandler() {
                @Override
                public final void onSuccess() {
                    handler.actionWasRequired();
                }

                @Override
                public final void onFailure(Throwable error) {
                    handler.onFailure(new Exception("Attempting to " + name + ", reregistering alerts resulted in exception: "
                            + error.getMessage()));
                }
            };

            // Clearing the field means no request built during recovery can carry the rejected
            // key; provisioning itself does not use this field.
            sharedAccessKey = null;
            // Recovery runs strictly in order: new keys, register the subscriber, set it active,
            // then re-send every stored location through NotificationsManager.initLocations. A
            // failure at any step goes to reregisterHandler and stops the chain.
            provisionAccessKeys(new CompletionHandler() {
                @Override
                public final void onSuccess() {
                    registerSubscriber(deliveryToken, new CompletionHandler() {
                        @Override
                        public final void onSuccess() {
                            activateSubscriber(new PostCompletionHandler() {
                                @Override
                                public final void onSuccess(JSONObject response) {
                                    HashMap<String, StnLocation> locations = NotificationsManager.getInstance().getLocations();
                                    // With no stored locations, the location step is skipped and
                                    // the retry happens right away.
                                    if (locations.size() > 0) {
                                        // The list is built from the HashMap's values, so the
                                        // locations are re-sent in no fixed order.
                                        ArrayList<StnLocation> allLocations = new ArrayList(locations.values());
                                        NotificationsManager.getInstance().initLocations(allLocations, reregisterHandler);
                                    } else {
                                        reregisterHandler.onSuccess();
                                    }
                                }

                                @Override
                                public final void onFailure(Throwable error) {
                                    reregisterHandler.onFailure(error);
                                }
                            });
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            reregisterHandler.onFailure(error);
                        }
                    });
                }

                @Override
                public final void onFailure(Throwable error) {
                    reregisterHandler.onFailure(error);
                }
            });

            canContinue = false;
        }
        return canContinue;
    }

    /**
     * Tells the server to swap this subscriber's access key for newKey, then stores newKey and
     * newSecret through NotificationsManager and saves. The request is addressed and signed with
     * the new pair. The body proves the old key by signing sharedAccessKey with signingMac, so
     * both must still hold the old pair when this runs; the new pair is stored only after the
     * server replies.
     */
    final void updateAccessKeys(final String newKey, final String newSecret, @NonNull final CompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to update access keys with server but to empty subscription id."));
            return;
        }

        String url;
        try {
            // Built on newKey rather than sharedAccessKey, so the server sees the new key in the
            // path.
            url = this.alertsBaseUrl + newKey + "/subscriber/" + this.subscriptionId + "?";
            // A separate Mac for the new secret; signingMac is left untouched for the old-key
            // proof below.
            Mac mac = createHmac(newSecret);
            String requestString = "subscriber/" + this.subscriptionId;
            String expires = "";
            // Example: 1234567 ms since the epoch gives 1234 seconds, so newKey K2 and subscriber
            // id 7 sign the three lines GET, /v2/K2/subscriber/7 and ts=1234.
            long current_time = (new Date().getTime()) / 1000;

            String data;
            // expires is always empty here, so the first format is taken, and its text ends with
            // ts=<seconds>, the same shape buildRequestSignature signs.
            if (expires.isEmpty())
                data = String.format(Locale.US, "%1$s\n/v2/%2$s/%3$s\nts=%5$d", "GET", newKey, requestString, expires, current_time);
            else
                data = String.format(Locale.US, "%1$s\n/v2/%2$s/%3$s\n%4$s&ts=%5$d", "GET", newKey, requestString, expires, current_time);

            String signature = Util.base64encode(mac.doFinal(data.getBytes()), true);
            url += String.format(Locale.US, "ts=%1$d&sig=%2$s", current_time, signature);
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        // HMAC of the old access key under the old secret, base64 encoded, with / and + swapped
        // for _ and -, the URL-safe base64 letters. Example: encoded text ab+c/d becomes ab-c_d.
        String oldEncoded = Util.base64encode(signingMac.doFinal(sharedAccessKey.getBytes()), false);
        oldEncoded = oldEncoded.replace("/", "_");
        oldEncoded = oldEncoded.replace("+", "-");
        HashMap<String, Object> params = new HashMap<>();
        params.put("old_access_key", oldEncoded);

        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "PUT", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                // A null payload leaves jsonBody null and falls through to the failure branch.
                // Unlike the subscriber calls, this reply is not checked for key error codes.
                if (payload != null) {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(e);
                        return;
                    }
                }
                // Any JSON body counts as success; its contents are not inspected before the new
                // pair is stored.
                if (jsonBody != null) {
                    try {
                        NotificationsManager.getInstance().setSharedAccessKey(newKey);
                        NotificationsManager.getInstance().setSharedAccessKeySecret(newSecret);
                    } catch (Exception e) {
                        handler.onFailure(e);
                        return;
                    }
                    NotificationsManager.getInstance().save();
                    handler.onSuccess();
                } else {
                    Log.d("BSAlerts/ServerApi", "Updating access keys failed due to null json in result");
                    handler.onFailure(new Exception("Updating access keys failed due to null json in result"));
                }
            }
        };
        serverRequestTask.execute();
    }

    /**
     * Sets the subscriber's status to active with a signed PUT to the subscriber resource, and
     * retries through evaluateKeyError after a key renewal. It is also the third step of the
     * shared-key recovery in evaluateKeyError, run right after registerSubscriber.
     */
    final void activateSubscriber(@NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to activate with server but to empty subscription id."));
            return;
        }

        String url = alertsBaseUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "?";
        try {
            // The signed path is the subscriber resource itself, the same one deactivateSubscriber
            // and updateLanguageCode PUT to; only the body differs.
            url += buildRequestSignature("subscriber/" + this.subscriptionId, "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("status", "active");
        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "PUT", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Attempting to activate subscriber, server return was null."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Attempting to activate subscriber, fetching subscriber caused an exception: "
                                + e.getMessage()));
                        return;
                    }
                    Boolean ok = evaluateKeyError(jsonBody, "activating subscriber", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            activateSubscriber(handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }
            }
        };
        serverRequestTask.execute();
    }


    /**
     * Mirror of activateSubscriber with status "inactive". A body that is not JSON is reported as
     * a failure.
     */
    final void deactivateSubscriber(@NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to deactivate with server but to empty subscription id."));
            return;
        }

        String deactivateUrl = alertsBaseUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "?";
        try {
            deactivateUrl += buildRequestSignature("subscriber/" + this.subscriptionId, "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", "inactive");

        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "PUT", deactivateUrl, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Deactivating a subscriber resulted in a null server result."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The JSON exception is kept as the cause, while activateSubscriber copies
                        // only its message.
                        handler.onFailure(new Exception("Deactivating a subscriber resulted in a json exception.", e));
                        return;
                    }
                    Boolean ok = evaluateKeyError(jsonBody, "deactivate a subscriber", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            deactivateSubscriber(handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }
            }
        };
        serverRequestTask.execute();
    }

    /**
     * Sends a new language code for the subscriber with a signed PUT to the subscriber resource,
     * retrying itself after a key renewal.
     */
    final void updateLanguageCode(String language, @NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to update language code with server but to empty subscription id."));
            return;
        }

        String url = alertsBaseUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "?";
        try {
            url += buildRequestSignature("subscriber/" + this.subscriptionId, "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        // Final copy kept for the retry callback, which re-sends the same code.
        final String languageCode = language;
        HashMap<String, Object> params = new HashMap<>();
        // The language_code key is put in the body even when language is null, while
        // registerSubscriber leaves the key out.
        params.put("language_code", language != null ? language : null);

        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "PUT", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Attempting to update language code resulted in a null return."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Attempting to update language code, json did not contain subscriber"));
                        return;
                    }
                    Boolean ok = evaluateKeyError(jsonBody, "update language code", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            updateLanguageCode(languageCode, handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }
            }
        };
        serverRequestTask.execute();
     }

    /**
     * Fetches the alert subscriptions stored for one location, addressed by its uuid, the server's
     * location_id that registerSubscriber copies onto local locations. The request path is built
     * once and used both in the URL and in the signed text, so the two stay equal.
     */
    public void getSubscriptions(@NonNull final StnLocation location, @NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to get subscriptions with server but to empty subscription id."));
            return;
        }

        String url;
        String requestString = "subscriber/" + this.subscriptionId + "/locations/subscriptions/" + location.getUuid();
        try {
            url = alertsBaseUrl + sharedAccessKey + "/" + requestString + "?";
            url += buildRequestSignature(requestString, "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        // GET and DELETE requests pass null as the body.
        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "GET", url, null) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Fetching subscriptions for the active location resulted in a null server result."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Fetching subscriptions for the active location resulted in json exception.", e));
                        return;
                    }
                    Boolean ok = evaluateKeyError(jsonBody, "get subscriptions", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            getSubscriptions(location, handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }

            }
        };
        serverRequestTask.execute();
    }

    /**
     * Replaces subscription profiles in one signed PUT whose body is {"subscription_profiles":
     * [...]}. An empty uuid means every enabled location, each getting the same subscriptions
     * list; otherwise only that uuid is sent. Example: three stored locations, two enabled, with
     * an empty uuid give two profiles, while uuid 42 gives one profile with location_id 42,
     * whatever the map holds. uuid must not be null, because its length is read.
     */
    public void updateSubscriptions(final ArrayList<HashMap<String, Object>> subscriptions, final HashMap<String, StnLocation> locations, final String uuid, @NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to update subscriptions with server but to empty subscription id."));
            return;
        }

        String updateSubscriptionsUrl;
        try {
            updateSubscriptionsUrl = alertsBaseUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "/locations/subscriptions?";
            updateSubscriptionsUrl += buildRequestSignature("subscriber/" + this.subscriptionId + "/locations/subscriptions", "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }
        Log.d("BSAlerts/ServerApi", "Attempting to update subscriptions using url - " + updateSubscriptionsUrl);

        ArrayList<HashMap<String, Object>> specificSubscription = new ArrayList<>();

        // Disabled locations get no profile here; if no location is enabled, the body carries an
        // empty list.
        if (uuid.length() == 0) {
            for (StnLocation location : locations.values()) {
                if (location.isEnabled()) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("location_id", location.getUuid());
                    params.put("subscriptions", subscriptions);
                    specificSubscription.add(params);
                }
            }
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("location_id", uuid);
            params.put("subscriptions", subscriptions);
            specificSubscription.add(params);
        }


        Log.d("BSAlerts/ServerApi", "Attempting to update subscriptions for " + specificSubscription.size() + " entries.");
        HashMap<String, Object> params = new HashMap<>();
        params.put("subscription_profiles", specificSubscription);

        ServerRequestTask updateSubscriptionsTask = new ServerRequestTask(this, "PUT", updateSubscriptionsUrl, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    Log.d("BSAlerts/ServerApi", "Subscription update failed due to null result");
                    handler.onFailure(new Exception("Subscription update failed due to null result from server"));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Subscription update failed due to json exception", e));
                        return;
                    }

                    Boolean ok = evaluateKeyError(jsonBody, "update subscriptions", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            // The retry reuses the same list, map and uuid references, so changes
                            // made to them in the meantime alter what the retry sends.
                            updateSubscriptions(subscriptions, locations, uuid, handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }
            }
        };
        updateSubscriptionsTask.execute();
    }

    /**
     * Deletes one location on the server by its uuid with a signed DELETE. Local state is not
     * changed here; the handler gets only the server's JSON.
     */
    final void deleteLocation(final StnLocation location, @NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to delete location with server but to empty subscription id."));
            return;
        }

        String url;
        String requestString = "subscriber/" + this.subscriptionId + "/locations/" + location.getUuid();
        try {
            url = alertsBaseUrl + sharedAccessKey + "/" + requestString + "?";
            url += buildRequestSignature(requestString, "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "DELETE", url, null) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Attempting to delete a location resulted in a null server return."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Attempting to delete a location resulted in a json exception.", e));
                        return;
                    }
                    Boolean ok = evaluateKeyError(jsonBody, "delete location", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            deleteLocation(location, handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }
            }
        };
        serverRequestTask.execute();
    }

    /**
     * Looks up places by name or by number on the geocoding service, which uses the same access
     * key but a different base address and signing scheme. It needs no subscription id. The reply
     * goes to onSuccess as soon as it parses, with no evaluateKeyError check and no retry.
     */
    public void searchLocations(final String query, @NonNull final PostCompletionHandler handler) {
        String encodedQuery = "";
        String url;
        try {
            // UTF-8 is a charset every Java platform must support. If encoding ever failed,
            // encodedQuery would stay empty and the query would count as non-numeric.
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            url = URLEncoder.encode(query, "UTF-8");
            // City lookup is the default. URLEncoder turns spaces into +, so the query New York
            // becomes name=New+York.
            url = this.apiBaseUrl + sharedAccessKey + "/reports/geocode/city.json?name=" + url + "&" + buildSignedTimestamp();
            // numeric queries are looked up as an address (e.g. a postal code)
            int q = encodedQuery.matches("[0-9]+") ? 1 : 0;
            if (q == 1) {
                // The digit pattern needs at least one digit and nothing else: 28001 takes this
                // branch, while 28001 Madrid and an empty query do not. This second
                // buildSignedTimestamp call signs its own fresh timestamp.
                url = this.apiBaseUrl + sharedAccessKey + "/reports/geocode/address.json?location=" + encodedQuery + "&" + buildSignedTimestamp();
            }
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "GET", url, null) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                // Every reply, including a null one, is written to the error log under the tag
                // RESP: .
                Log.e("RESP: ", String.valueOf(payload));
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Search locations returned a null result"));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Search locations server result conversion to json generated an exception: "
                                + e.getMessage()));
                        return;
                    }
                    handler.onSuccess(jsonBody);
                }
            }
        };
        serverRequestTask.execute();
    }

    /**
     * Updates one location's label and coordinates with a signed PUT to that location's resource,
     * retrying after a key renewal.
     */
    public void updateLocation(StnLocation location, @NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to update location with server but to empty subscription id."));
            return;
        }

        String url;
        String requestString = "subscriber/" + this.subscriptionId + "/locations/" + location.getUuid();
        try {
            url = alertsBaseUrl + sharedAccessKey + "/" + requestString + "?";
            url += buildRequestSignature(requestString, "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        HashMap<String, Object> params = buildLocationParams(location);
        // The active entry is dropped, so this request carries no active field.
        params.remove("active");

        // Final alias, so the retry re-sends the same location object with whatever values it
        // holds by then.
        final StnLocation stnLocation = location;
        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "PUT", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Update location resulted in null from server."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Update location resulted in json exception from server.", e));
                        return;
                    }
                    Boolean ok = evaluateKeyError(jsonBody, "update a location", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            updateLocation(stnLocation, handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }
            }
        };
        serverRequestTask.execute();
    }

    /**
     * Reads the subscriber's location list with a signed GET on the same path that
     * initializeLocation posts to. The raw JSON goes to onSuccess after the key-error check.
     */
    public void retrieveLocations(@NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to retrieve locations with server but to empty subscription id."));
            return;
        }

        String url = alertsBaseUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "/locations?";
        try {
            url += buildRequestSignature("subscriber/" + this.subscriptionId + "/locations", "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "GET", url, null) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Retrieving Locations resulted in null from server."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Retrieving Locations resulted in json exception from server."));
                        return;
                    }

                    Boolean ok = evaluateKeyError(jsonBody, "retrieve locations", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            retrieveLocations(handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }
            }
        };
        serverRequestTask.execute();
    }

    /**
     * Reads the subscriber's notices with a signed GET and hands over the JSON after the key-error
     * check, retrying itself after a key renewal.
     */
    final void retrieveAlerts(@NonNull final PostCompletionHandler handler) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            handler.onFailure(new Exception("Failure to retrieve alerts with server but to empty subscription id."));
            return;
        }

        String url = this.alertsBaseUrl + this.sharedAccessKey + "/subscriber/" + this.subscriptionId + "/notices?";
        try {
            url += buildRequestSignature("subscriber/" + this.subscriptionId + "/notices", "");
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }

        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "GET", url, null) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload == null) {
                    handler.onFailure(new Exception("Retrieving Alerts resulted in null from server."));
                } else {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onFailure(new Exception("Retrieving Alerts resulted in json exception from server."));
                        return;
                    }


                    Boolean ok = evaluateKeyError(jsonBody, "retrieve alerts", new EvaluateKeyCompletionHandler() {
                        @Override
                        public final void actionWasRequired() {
                            retrieveAlerts(handler);
                        }

                        @Override
                        public final void onFailure(Throwable error) {
                            handler.onFailure(error);
                        }
                    });
                    if (ok) {
                        handler.onSuccess(jsonBody);
                    }
                }
            }
        };
        serverRequestTask.execute();
    }

    /**
     * Posts the given params to the subscriber's ping resource, with no result callback. A missing
     * subscription id or a signing failure ends the call silently.
     */
    final void pingSubscriber(@NonNull final HashMap<String, Object> params) {
        if (this.subscriptionId == null || this.subscriptionId.isEmpty()) {
            return;
        }

        String url;
        final String pathPortion = "subscriber/" + this.subscriptionId + "/ping";
        try {
            url = alertsBaseUrl + sharedAccessKey + "/" + pathPortion + "?";
            url += buildRequestSignature(pathPortion, "");
        } catch (Exception e) {
            return;
        }

        ServerRequestTask serverRequestTask = new ServerRequestTask(this, "POST", url, params) {
            @Override
            protected final void onPostExecute(Object result) {
                deliverResult((String) result);
            }

            @Override
            protected final void deliverResult(String payload) {
                super.deliverResult(payload);
                JSONObject jsonBody = null;
                if (payload != null) {
                    try {
                        jsonBody = new JSONObject(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // isAccessKeyError returns false for a null jsonBody, so an unparsable reply
                    // is simply dropped. A reply with the shared-key code is not acted on here.
                    if (isAccessKeyError(jsonBody)) {
                        provisionAndUpdateAccessKeys(new CompletionHandler() {
                            @Override
                            public final void onSuccess() {
                                // After a successful renewal, the same params map is pinged again.
                                // A renewal failure is ignored, which ends the ping quietly.
                                pingSubscriber(params);
                            }

                            @Override
                            public final void onFailure(Throwable error) {
                            }
                        });
                    }
                }
            }
        };
        serverRequestTask.execute();
    }

    /**
     * Signs the text key:seconds with signingMac for the geocoding URLs and returns the ts and sig
     * query text. Example: key K and 1234567 ms since the epoch sign K:1234 and yield ts=1234&sig=
     * followed by the encoded HMAC.
     */
    private String buildSignedTimestamp() {


        long current_time = (new Date().getTime()) / 1000;
        String data = String.format(Locale.US, "%1$s:%2$s", this.sharedAccessKey, current_time);

        String signature = Util.base64encode(signingMac.doFinal(data.getBytes()), true);
        String result = String.format(Locale.US, "ts=%1$d&sig=%2$s", current_time, signature);
        return result;
    }

    /**
     * Builds the ts and sig parameters for alert-service URLs. The signed text has three lines:
     * GET; then /v2/, the access key and pathPortion; then the query, if any, joined to ts=seconds
     * with &. The first line is GET for every caller, including POST, PUT and DELETE requests.
     * Every caller in this class passes an empty query.
     */
    private String buildRequestSignature(String pathPortion, String query) {
        long current_time = (new Date().getTime()) / 1000;
        String data = "";
        if (query.isEmpty()) {
            // Example: key K, path subscriber/7/locations and 1234567 ms since the epoch give GET,
            // /v2/K/subscriber/7/locations and ts=1234, returned as ts=1234&sig= followed by the
            // signature.
            data = String.format(Locale.US, "%1$s\n/v2/%2$s/%3$s\nts=%5$d", "GET", this.sharedAccessKey, pathPortion, query, current_time);

        } else {
            data = String.format(Locale.US, "%1$s\n/v2/%2$s/%3$s\n%4$s&ts=%5$d", "GET", this.sharedAccessKey, pathPortion, query, current_time);
        }

        // With signingMac still null this throws NullPointerException, which the callers' catch
        // blocks turn into onFailure, or into a silent return in pingSubscriber.
        String signature = Util.base64encode(signingMac.doFinal(data.getBytes()), true);
        String result = String.format(Locale.US, "ts=%1$d&sig=%2$s", current_time, signature);
        return result;
    }

    /**
     * Keys an HmacSHA1 Mac with the secret's bytes in the platform default charset. A null secret
     * throws NullPointerException from getBytes; the callers catch it as a general Exception.
     */
    private static Mac createHmac(String secret) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);

        return mac;
    }

    /**
     * Builds the map for one location: active as the string true, the location name as label, and
     * a GeoJSON Point written as text with longitude first, as GeoJSON orders coordinates.
     * Example: latitude 40.5 and longitude -3.7 give {"type": "Point","coordinates": [-3.7,40.5]}.
     * registerSubscriber later matches server labels against this name.
     */
    static HashMap<String, Object> buildLocationParams(StnLocation location) {
        HashMap<String, Object> params1 = new HashMap<>();
        params1.put("active", "true");
        params1.put("label", location.getName());
        params1.put("location_type", "geojson");
        String locationGeoStr = "{\"type\": \"Point\",\"coordinates\": [" + location.getLng() + "," + location.getLat() + "]}";
        params1.put("location_value", locationGeoStr);
        return params1;
    }

    /**
     * Callback for the recovery in evaluateKeyError. actionWasRequired means the new keys, and
     * after a shared-key error a new registration, are in place, so the caller re-runs its
     * request; onFailure carries the wrapped recovery error.
     */
    public interface EvaluateKeyCompletionHandler {
        void actionWasRequired();
        void onFailure(Throwable throwable);
    }

    /**
     * Result callback for requests whose reply is handed over as parsed JSON; onSuccess receives
     * the whole body once any key-error retries have finished.
     */
    public interface PostCompletionHandler {
        void onSuccess(JSONObject json);
        void onFailure(Throwable throwable);
    }
}
