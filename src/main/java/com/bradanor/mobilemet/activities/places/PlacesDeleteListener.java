package com.bradanor.mobilemet.activities.places;

import android.view.View;

/**
 * Told which row's delete button was pressed.
 */
public interface PlacesDeleteListener {
	void onClick(View view, int pos);
}
