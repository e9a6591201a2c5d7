/*
 * End of the language-change chain: both outcomes are only logged at error level under the
 * BSAlerts tag, and nothing is passed back, so no caller learns the refresh result.
 */
package com.sybemex.bsalerts.bsalerts;

import android.util.Log;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

class NotificationsManager$LanguageChangeHandler$RefreshSubscriptionsHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager$LanguageChangeHandler languageHandler;

    NotificationsManager$LanguageChangeHandler$RefreshSubscriptionsHandler(NotificationsManager$LanguageChangeHandler languageHandler) {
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
