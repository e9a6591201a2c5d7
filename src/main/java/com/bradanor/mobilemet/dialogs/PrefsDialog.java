/*
 * Offers a single-choice list of measurement systems and applies the choice in several places at
 * once. The checked item comes from the app's current metric setting: index 0 for metric, 1
 * otherwise. A choice updates the application flag, the forecast units and the API client's
 * measurement system together. It then logs the event and closes the dialog.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.velocityweather.Core.APIClient;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.BaronForecast.BSForecastUnits;

public class PrefsDialog extends DialogFragment {

	SybeMexApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onCreateDialog, which reads getUseMetric for the initial checked
		// item; the fragment's onCreate runs first.
		app = SybeMexApplication.getInstance();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.menu_options);
		builder.setSingleChoiceItems(R.array.measurement_systems, 
				app.getUseMetric() ? 0 : 1,
				new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 is the first item of the measurement_systems array; any other index
					// is treated as the non-metric system.
					if (which == 0) {
						app.setUseMetric(true);
						BaronForecast.getInstance().setForecastUnits(BSForecastUnits.Metric);
						APIClient.getInstance().setMeasurementSystem(0);
						Util.logEvent(getActivity().getApplicationContext(), "unit system chosen -- metric");

					} else {
						app.setUseMetric(false);
						BaronForecast.getInstance().setForecastUnits(BSForecastUnits.Standard);
						APIClient.getInstance().setMeasurementSystem(1);
						Util.logEvent(getActivity().getApplicationContext(), "unit system chosen -- english");
					}
					getDialog().dismiss();
				}
			});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}
}
