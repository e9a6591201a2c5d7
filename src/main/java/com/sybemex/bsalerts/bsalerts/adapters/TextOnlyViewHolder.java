/*
 * Holds the single text view of a text-only row view.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.widget.TextView;

final class TextOnlyViewHolder
{
    TextView textView;
}
