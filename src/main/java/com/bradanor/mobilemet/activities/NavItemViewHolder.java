/*
 * View holder for one navigation list row. It caches the row's title TextView and keeps a
 * reference to the owning NavItemAdapter.
 */
package com.bradanor.mobilemet.activities;

import android.widget.TextView;

final class NavItemViewHolder
{
    public TextView titleView;
    final MobileMetActivity.NavItemAdapter adapter;

    private NavItemViewHolder(MobileMetActivity.NavItemAdapter adapter)
    {
        this.adapter = adapter;
    }

    NavItemViewHolder(MobileMetActivity.NavItemAdapter adapter, byte b)
    {
        this(adapter);
    }
}
