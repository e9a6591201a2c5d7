/*
 * Binds Entry objects to rows of the forecast_entry layout. The base ArrayAdapter fills the
 * caption view from toString(), and getView adds the subcaption and a click callback for each row.
 * A view holder stored as the row's tag caches the subcaption lookup across recycled rows.
 */
package com.bradanor.mobilemet.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.dialogs.LocationConditionsDialog.Entry;

final class EntryAdapter extends ArrayAdapter<Entry> {

	/**
	 * Read on each click rather than captured, so it can be set or replaced after rows are bound;
	 * while it is null, clicks are ignored.
	 */
	EntryClickListener clickListener;

	public EntryAdapter(Context context) {
		super(context, R.layout.forecast_entry, R.id.caption);

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View result = super.getView(position, convertView, parent);
		// Only freshly inflated rows lack a tag; recycled convertViews keep their holder.
		if(result.getTag() == null) {
			EntryViewHolder holder = new EntryViewHolder();
			holder.subcaptionView = (TextView) result.findViewById(R.id.subcaption);

			result.setTag(holder);
		}

		final Entry entry = getItem(position);

		// Replaced on every bind, so a recycled row reports its current entry and not the one it
		// first showed.
		result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					clickListener.onClick(entry);
				}
			}
		});

		EntryViewHolder holder = (EntryViewHolder) result.getTag();
		// Both branches set visibility, so a recycled row that had hidden its subcaption shows it
		// again.
		if (entry.subcaption == null) {
			holder.subcaptionView.setVisibility(View.GONE);
		} else {
			holder.subcaptionView.setVisibility(View.VISIBLE);
			holder.subcaptionView.setText(entry.subcaption);
		}
		return result;
	}
}
