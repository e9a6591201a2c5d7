/*
 * Callback with onSuccess taking an access key and secret key, or onFailure taking an error.
 */
package com.sybemex.bsalerts.bsalerts.handlers;

public interface AccessKeysCompletionHandler {
    void onSuccess(String accessKey, String secretKey);
    void onFailure(Throwable error);
}
