/*
 * Keeps the title, icon, action button and content layout of one collapsible category cell; the
 * byte constructor ignores its argument and calls the private constructor.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//View holder for collapsible category cells
final class CategoryViewHolder {
    TextView titleText;
    ImageView iconView;
    ImageButton actionButton;
    LinearLayout contentLayout;

    private CategoryViewHolder() {}

    CategoryViewHolder(byte unused) {
        this();
    }
}
