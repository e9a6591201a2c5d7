/*
 * Tablet navigation adapter that passes the configured pages to the base NavItemAdapter. It takes
 * its owning activity from the TabletTabHandler and keeps that handler.
 */
package com.bradanor.mobilemet.activities;

import android.content.Context;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Page;

import com.bradanor.mobilemet.utils.config.SybeMexConfig;

final class TabletNavItemAdapter extends MobileMetActivity.NavItemAdapter<SybeMexConfig$Page>
{
    final TabletTabHandler handler;

    public TabletNavItemAdapter(TabletTabHandler handler, Context context, SybeMexConfig$Page[] pages)
    {
        super(handler.activity, context, pages);
        this.handler = handler;
    }
}
