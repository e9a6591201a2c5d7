package com.sybemex.bsalerts.bsalerts;

import android.util.Log;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * Last step after a language change. Both outcomes are only logged at error level, and nothing is
 * reported back to any caller.
 */
class NotificationsManager$27$1 implements CompletionHandler {
    final /* synthetic */ NotificationsManager$27 languageHandler;

    NotificationsManager$27$1(NotificationsManager$27 languageHandler) {
        this.languageHandler = languageHandler;
    }

    @Override
    public final void onSuccess() {
        Log.e("BSAlerts", "Language Update: Succeeded in updating subscriptions");
    }

    @Override
    public final void onFailure(Throwable e) {
        Log.e("BSAlerts", "Language Update: Failed to update subscriptions");
    }
}
