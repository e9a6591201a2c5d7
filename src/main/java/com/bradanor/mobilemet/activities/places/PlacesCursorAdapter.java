/*
 * A SimpleCursorAdapter that binds the place name into each row. It also wires the row's delete
 * button to a PlacesDeleteListener that receives the row position. getView rebinds the click
 * handler on every call, so the position stays right when list views are reused.
 */
package com.bradanor.mobilemet.activities.places;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import com.bradanor.mobilemet.R;

public class PlacesCursorAdapter extends SimpleCursorAdapter {
	final PlacesDeleteListener deleteListener;

	public PlacesCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, PlacesDeleteListener deleteListener) {
		super(context, layout, c, from, to);
		this.deleteListener = deleteListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ImageButton deletePlaceButton = (ImageButton) v.findViewById(R.id.deletePlaceButton);
		deletePlaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured for this getView call, so a reused view reports its
				// current row, not an earlier one.
				deleteListener.onClick(v, position);
			}
		});

		return v;
	}
};
