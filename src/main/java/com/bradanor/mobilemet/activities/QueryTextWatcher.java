/*
 * Adapter over TextWatcher: a subclass writes only onQueryChanged, which receives the box's whole
 * text after each change, never the edited range.
 */
package com.bradanor.mobilemet.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the search box's text to onQueryChanged after each edit.
 */
abstract class QueryTextWatcher implements TextWatcher {
	public abstract void onQueryChanged(String query);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is copied into an immutable String, possibly empty, before being handed on.
		onQueryChanged(s.toString());
	}
}
