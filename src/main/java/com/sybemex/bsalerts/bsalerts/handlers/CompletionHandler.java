/*
 * Callback that signals success with no value, or failure with a Throwable.
 */
package com.sybemex.bsalerts.bsalerts.handlers;

public interface CompletionHandler {
    void onSuccess();
    void onFailure(Throwable error);
}
