/*
 * Shows a titled list of Entry rows and acts on the row the user taps. newInstance stores the
 * title, an optional subcaption and a Parcelable entry list in the arguments; onCreateView reads
 * them back and fills an EntryAdapter. Clicks branch on the entry's runtime type. An AlertEntry
 * opens its text in PlainTextActivity, and a LocationDetailsEntry either selects a location and
 * requests the standard forecast tab or saves it as a new location and selects it. Each subtype
 * writes its own fields after the two base strings, and its creator must read them back in exactly
 * that order.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.PlainTextActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.application.SybeMexApplication.TabType;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;

import java.util.ArrayList;

public class LocationConditionsDialog extends DialogFragment {

	/**
	 * The caption appears in the row through toString; a null subcaption hides the row's second
	 * line.
	 */
	public static class Entry implements Parcelable {
		public final String caption;
		public final String subcaption;
		
		public Entry(String caption, String subcaption) {
			this.caption = caption;
			this.subcaption = subcaption;
		}
		
		public Entry(String caption) {
			this.caption = caption;
			this.subcaption = null;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This order is the parcel layout: every creator reads the caption first, then the
			// subcaption.
			dest.writeString(caption);
			dest.writeString(subcaption);
		}
		
		/**
		 * Each subclass declares its own CREATOR, which hides this one, so unparcelling rebuilds
		 * the subclass together with its extra fields.
		 */
		public static final Parcelable.Creator<Entry> CREATOR
			= new EntryCreator();

		@Override
		public String toString() {
			return caption;
		}
	}

	private static class EntryCreator implements Parcelable.Creator<Entry> {

		@Override
		public Entry createFromParcel(Parcel source) {
			String caption = source.readString();
			String subcaption = source.readString();
			return new Entry(caption, subcaption);
		}

		@Override
		public Entry[] newArray(int size) {
			return new Entry[size];
		}
	}

	/**
	 * contents holds the full text opened on tap; it is parcelled after the two base fields.
	 */
	public static class AlertEntry extends Entry {
		public AlertEntry(String caption, String subcaption, String contents) {
			super(caption, subcaption);
			this.contents = contents;
		}
		public final String contents;
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(contents);
		}
		
		public static final Parcelable.Creator<AlertEntry> CREATOR
			= new AlertEntryCreator();
		
	}

	/**
	 * Built with no subcaption, so the row shows only the caption; mode chooses between the
	 * SAVE_PLACE and MORE_CONDITIONS actions in the click handler.
	 */
	public static class LocationDetailsEntry extends Entry {
		public LocationDetailsEntry(String caption,
			String id, String name, double lat, double lon,
			int mode) {
			super(caption);
			
			this.id = id;
			this.name = name;
			this.lat = lat;
			this.lon = lon;
			this.mode = mode;
		}

		public final String id;
		public final String name;
		public static final int SAVE_PLACE = 0;
		public static final int MORE_CONDITIONS = 1;
		public final double lat;
		public final double lon;
		public final int mode;

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// These fields follow caption and subcaption; LocationDetailsEntryCreator reads them
			// in this same order.
			dest.writeString(id);
			dest.writeString(name);
			dest.writeDouble(lat);
			dest.writeDouble(lon);
			dest.writeInt(mode);
		}
		
		public static final Parcelable.Creator<LocationDetailsEntry> CREATOR
			= new LocationDetailsEntryCreator();
	}

	private static class AlertEntryCreator implements Parcelable.Creator<AlertEntry> {

		@Override
		public AlertEntry createFromParcel(Parcel source) {
			String caption = source.readString();
			String subcaption = source.readString();
			String contents = source.readString();
			return new AlertEntry(caption, subcaption, contents);
		}

		@Override
		public AlertEntry[] newArray(int size) {
			return new AlertEntry[size];
		}
		
	}

	private static class LocationDetailsEntryCreator 
		implements Parcelable.Creator<LocationDetailsEntry> {

		@Override
		public LocationDetailsEntry createFromParcel(Parcel source) {
			String caption = source.readString();
			// subcaption, always null for this entry type
			source.readString();
			String id = source.readString();
			String name = source.readString();
			double lat = source.readDouble();
			double lon = source.readDouble();
			int mode = source.readInt();
			return new LocationDetailsEntry(caption, id, name, lat, lon, mode);
		}

		@Override
		public LocationDetailsEntry[] newArray(int size) {
			return new LocationDetailsEntry[size];
		}
		
	}
	
	
	private LinearLayout rootView;
	private TextView subcaptionView;
	private EntryAdapter adapter;
	private ListView listView;

	/**
	 * Taken from the application singleton in onCreate; the click handler uses it to change the
	 * selected location and tab.
	 */
	SybeMexApplication app;
	private MyPrefsDatabase prefsDatabase;
	
	public static LocationConditionsDialog newInstance(
			String caption, String subcaption, ArrayList<Entry> entries) {
		Bundle args = new Bundle();
		args.putString("caption", caption);
		args.putString("subcaption", subcaption);
		// Each element is written together with its own class, so subclasses come back as the same
		// subclass.
		args.putParcelableArrayList("entries", entries);
		LocationConditionsDialog fragment = new LocationConditionsDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialogTheme);
		// Touching outside closes this dialog without taking any entry action.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = SybeMexApplication.getInstance();
		prefsDatabase = app.getPrefsDatabase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater.inflate(R.layout.location_conditions_dialog, container, false);
		subcaptionView = (TextView) rootView.findViewById(R.id.form_explanation_text);
		adapter = new EntryAdapter(getActivity());
		// Every branch ends at dismiss(), so a tap always closes the dialog, even for a plain
		// Entry that has no action.
		adapter.clickListener = new EntryClickListener() {
		
			@Override
			public void onClick(Entry entry) {
				if(entry instanceof AlertEntry) {
					AlertEntry ae = (AlertEntry) entry;
					Intent intent = new Intent(getActivity(), PlainTextActivity.class);
					intent.putExtra("caption", ae.caption);
					intent.putExtra("text", ae.contents);
					startActivity(intent);
				} else if(entry instanceof LocationDetailsEntry) {
					LocationDetailsEntry lde = (LocationDetailsEntry) entry;
					if(lde.mode == LocationDetailsEntry.MORE_CONDITIONS) {
						// Here the id, not the display name, becomes the first selectLocation
						// argument.
						String name = lde.id;
						// An empty id stands for the current location
						if(name != null && name.length() == 0) {
							app.selectCurrentLocation(false);
						} else {
							// A null id is not treated as the current location; it reaches this
							// call as a null first argument.
							app.selectLocation(name, lde.name, lde.lat, lde.lon,
							null, false);
						}
						// Requested only after the selection has changed, and with a delay.
						app.requestTabDelayed(TabType.STD_FORECAST, 200);
					} else if (lde.mode == LocationDetailsEntry.SAVE_PLACE) {
						// The name is passed for both name arguments, and selectLocation below
						// also takes the name as its first argument, unlike the MORE_CONDITIONS
						// path, which passes the id.
						BSForecastLocationManager.getInstance().addLocation(lde.lat,
								lde.lon,
								lde.name, lde.name);
						app.selectLocation(lde.name, lde.name, lde.lat, lde.lon, null,
							false);
					}
				}
				dismiss();
			}
		};
		listView = (ListView) rootView.findViewById(R.id.forecast_entries);
		listView.setAdapter(adapter);
		listView.setSelector(android.R.color.black);
		Bundle args = getArguments();
		// The title goes on the dialog window, while the subcaption fills a view inside the
		// layout.
		getDialog().setTitle(args.getString("caption"));
		String subcaption = args.getString("subcaption");
		if(subcaption != null) {
			subcaptionView.setText(subcaption);
		} else {
			subcaptionView.setVisibility(View.GONE);
		}
		// A missing list leaves the adapter empty instead of failing.
		ArrayList<Entry> entries = args.getParcelableArrayList("entries");
		if(entries != null) {
			for(Entry entry: entries) {
				adapter.add(entry);
			}
		}
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment instance can outlive its view, so these references are dropped and
		// onCreateView rebuilds all four.
		rootView = null;
		subcaptionView = null;
		adapter = null;
		listView = null;
	}
}
