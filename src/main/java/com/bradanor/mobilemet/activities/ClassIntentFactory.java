/*
 * IntentFactory that builds an explicit Intent from the stored activity to a fixed target class.
 * The params bundle passed to createIntent is ignored, so every call yields an equivalent intent.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

final class ClassIntentFactory<U extends Activity> implements IntentFactory
{
    final MobileMetActivity activity;
    private final Class<U> targetClass;

    public ClassIntentFactory(MobileMetActivity activity, Class targetClass)
    {
        this.activity = activity;
        this.targetClass = targetClass;
    }

    @Override
    public final Intent createIntent(Bundle params)
    {
        return new Intent(this.activity, targetClass);
    }
}
