/*
 * Callback that receives city, state and country strings, or a Throwable on failure.
 */
package com.sybemex.bsalerts.bsalerts.handlers;

public interface LocationMetadataCompletionHandler {
    void onSuccess(String city, String state, String country);
    void onFailure(Throwable error);
}
