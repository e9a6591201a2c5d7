/*
 * Builds an Intent for a navigation target from a Bundle of parameters, which implementations may
 * read or ignore.
 */
package com.bradanor.mobilemet.activities;

import android.content.Intent;
import android.os.Bundle;

interface IntentFactory
{
    Intent createIntent(Bundle params);
}
