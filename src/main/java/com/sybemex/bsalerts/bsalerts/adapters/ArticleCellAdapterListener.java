/*
 * Callbacks for sharing, deleting or phoning about an alert in a given row, plus a seven-day
 * deletion toggle.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import com.sybemex.bsalerts.bsalerts.models.Alert;

public interface ArticleCellAdapterListener {
	public abstract void selectedShare(Alert alert, int row);
	public abstract void selectedDelete(Alert alert, int row);
	public abstract void selectedPhone(Alert alert, int row);
	public abstract void changedDeleteSevenDays(boolean enabled);
}
