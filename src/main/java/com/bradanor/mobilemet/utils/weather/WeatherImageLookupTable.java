/*
 * Gives image resource ids for a weather code from one shared table filled from XML resources.
 * load parses the table for a theme on a background AsyncTask and only logs when it finishes, so
 * callers can use isLoaded to check the state. get falls back to a shared default set whenever the
 * table returns null.
 */
package com.bradanor.mobilemet.utils.weather;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.bradanor.mobilemet.R;

public class WeatherImageLookupTable {

	/**
	 * Shared by every caller and by the loading task, which fills it in place.
	 */
	static WeatherImageLookupTable2 codeTable = new WeatherImageLookupTable2();
	
	public static boolean isLoaded() {
		return codeTable.isLoaded();
	}
	
	public static void load(final Resources rc, final String theme) {
		AsyncTask<Void, Void, WeatherImageLookupTable2> task = new AsyncTask<Void, Void, WeatherImageLookupTable2>() {

			@Override
			protected WeatherImageLookupTable2 doInBackground(Void... params) {
				codeTable.loadFromXml(rc, theme);
				return codeTable;
			}
			
			@Override
			protected void onPostExecute(WeatherImageLookupTable2 result) {
				Log.i("BaronWx:Codes", "Finished loading table");
			}
		};
		
		Log.i("BaronWx:Codes", "Loading lookup table");
		
		task.execute();
	}
	
	private static WeatherImageIds defaultIds = new WeatherImageIds();
	
	/**
	 * For a code with no entry the shared defaults come back, so the result is never null.
	 */
	public static WeatherImageIds get(int code) {
		WeatherImageIds codes = codeTable.getImageIds(code);
		return codes == null ? defaultIds : codes;
	}
	
	public static class WeatherImageIds {
		public final int dayBackground; 
		public final int nightBackground;
		public final int dayStandard;
		public final int nightStandard;
		public final int dayInverse;
		public final int nightInverse;
		public final int dayPhoto;
		public final int nightPhoto;
		
		/**
		 * Copies one id per IconStyle: background, standard, inverse and photo, each for day and
		 * night.
		 */
		public WeatherImageIds(WeatherIconSet iconSet) {
			this.dayBackground = iconSet.getIconId(IconStyle.bgday);
			this.nightBackground = iconSet.getIconId(IconStyle.bgnight);
			this.dayStandard = iconSet.getIconId(IconStyle.day);
			this.nightStandard = iconSet.getIconId(IconStyle.night);
			this.dayInverse = iconSet.getIconId(IconStyle.dayinv);
			this.nightInverse = iconSet.getIconId(IconStyle.nightinv);
			this.dayPhoto = iconSet.getIconId(IconStyle.pday);
			this.nightPhoto = iconSet.getIconId(IconStyle.pnight);
		}
		
		/**
		 * Default ids for each category
		 */
		public WeatherImageIds() {
			this.dayBackground = R.drawable.bg_lnd_cmn;
			this.nightBackground = R.drawable.bg_lnd_cmn;
			// -1 marks no standard or inverse icon; check for it before using these as drawable
			// ids.
			this.dayStandard = -1;
			this.nightStandard = -1;
			this.dayInverse = -1;
			this.nightInverse = -1;
			this.dayPhoto = R.drawable.ic_na_pic;
			this.nightPhoto = R.drawable.ic_na_pic;
		}
	}
}
