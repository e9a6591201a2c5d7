package com.bradanor.mobilemet.views.rss;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * caches a row's view references so they need not be looked up on every bind
 *
 * position is the cursor position the row was created for
 */
final class ItemViewHolder
{
    TextView titleView;
    /**
     * descriptionView is null when the layout has no item_description view.
     */
    TextView descriptionView;
    TextView dateView;
    ImageView iconView;
    int position = 0;
}
