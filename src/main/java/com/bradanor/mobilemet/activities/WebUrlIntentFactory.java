/*
 * IntentFactory that opens the "url" entry of the params bundle with a generic VIEW intent,
 * leaving the system to pick the app that handles it.
 */
package com.bradanor.mobilemet.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

final class WebUrlIntentFactory implements IntentFactory
{
    final MobileMetActivity activity;

    private WebUrlIntentFactory(MobileMetActivity activity)
    {
        this.activity = activity;
    }

    WebUrlIntentFactory(MobileMetActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final Intent createIntent(Bundle params)
    {
        // params must be non-null and hold a "url" string for the Uri below to be built.
        String s = params.getString("url");
        return new Intent("android.intent.action.VIEW", Uri.parse(s));
    }
}
