/*
 * Keeps a header cell's title text and content layout; the byte constructor ignores its argument.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

//View holder for header cells
final class HeaderViewHolder {
    TextView titleText;
    LinearLayout contentLayout;

    private HeaderViewHolder() {}

    HeaderViewHolder(byte unused) {
        this();
    }
}
