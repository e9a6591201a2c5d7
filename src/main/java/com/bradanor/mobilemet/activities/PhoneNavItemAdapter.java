/*
 * Phone navigation adapter that passes the configured pages to the base NavItemAdapter. It takes
 * its owning activity from the PhoneTabHandler and keeps that handler.
 */
package com.bradanor.mobilemet.activities;

import android.content.Context;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Page;

import com.bradanor.mobilemet.utils.config.SybeMexConfig;

final class PhoneNavItemAdapter extends MobileMetActivity.NavItemAdapter<SybeMexConfig$Page>
{
    final PhoneTabHandler tabHandler;

    public PhoneNavItemAdapter(PhoneTabHandler tabHandler, Context context, SybeMexConfig$Page[] pages)
    {
        super(tabHandler.activity, context, pages);
        this.tabHandler = tabHandler;
    }
}
