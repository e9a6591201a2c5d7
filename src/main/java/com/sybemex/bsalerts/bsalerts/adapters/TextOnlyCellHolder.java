/*
 * Holds the single text view of a text-only list cell.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.widget.TextView;

final class TextOnlyCellHolder
{
	TextView textView;
}
