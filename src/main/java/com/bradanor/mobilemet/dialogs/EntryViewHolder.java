/*
 * Caches a row's subcaption TextView so that EntryAdapter looks it up only once per row view.
 */
package com.bradanor.mobilemet.dialogs;

import android.widget.TextView;

final class EntryViewHolder {
	public TextView subcaptionView;
}
