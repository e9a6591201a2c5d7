package com.sybemex.bsalerts.bsalerts;

import android.util.Log;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

/**
 * After the server accepts a new language, subscriptions are refetched through $LanguageChangeHandler$RefreshSubscriptionsHandler. A failure is
 * only logged.
 */
class NotificationsManager$LanguageChangeHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager manager;
    final /* synthetic */ NotificationsManager target;

    NotificationsManager$LanguageChangeHandler(NotificationsManager manager, NotificationsManager target) {
        this.manager = manager;
        this.target = target;
    }

    @Override
    public final void onSuccess() {
        target.getSubscriptions(new NotificationsManager$LanguageChangeHandler$RefreshSubscriptionsHandler(this));
    }

    @Override
    public final void onFailure(Throwable e) {
        Log.e("BSAlerts", "Failed to update language on server");
        e.printStackTrace();
    }
}
