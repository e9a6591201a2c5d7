/*
 * Shows a full-screen terms-of-service dialog that the user must accept before the hosting
 * activity may continue. showIfNeeded checks the termsAccepted flag in the private "settings"
 * preferences and shows the dialog only when that flag is false or missing. The view builds a
 * tappable link from two string resources. The accept button sets the in-memory accepted flag,
 * stores termsAccepted and then dismisses. onDismiss reads that flag, so any dismissal that did
 * not come through the accept button finishes the hosting activity.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradanor.mobilemet.R;

public class AcceptTermsPopupDialog extends DialogFragment {

	/**
	 * Set only by the accept button, before dismiss(), so that onDismiss can tell acceptance apart
	 * from any other way of closing.
	 */
	boolean accepted = false;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.FullScreenDialogTheme);
		dialog.setTitle(R.string.terms_of_service_title);
		// Touching outside would otherwise dismiss the dialog and, through onDismiss, finish the
		// activity.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		// Leaving without accepting the terms closes the app
		if(!accepted) {
			Activity activity = getActivity();
			if(activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View theView = inflater.inflate(R.layout.accept_terms_popup, container, false);
		
		TextView tos = (TextView) theView.findViewById(R.id.terms_of_service_info);
		
		final String TOS_FORMAT
			= "By using this app, you agree to our <a href=\"%s\">Terms of Service</a>";
		
		String servername = getString(R.string.servername);
		String tosPath = getString(R.string.terms_of_service_url_path);
		
		String urlString = String.format("http://%s%s", servername, tosPath);
		
		CharSequence tosMarkup = String.format(TOS_FORMAT, urlString);

		tos.setText(Html.fromHtml((String)tosMarkup));
		
		// Without LinkMovementMethod the anchor from Html.fromHtml would be displayed but would
		// not respond to taps.
		tos.setMovementMethod(LinkMovementMethod.getInstance());
		
		View accept = theView.findViewById(R.id.accept_terms);
		
		accept.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Must be set before dismiss() below; otherwise onDismiss would see false and
				// finish the activity.
				accepted = true;
				Activity activity = getActivity();
				SharedPreferences settings = activity.getSharedPreferences(
					"settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("termsAccepted", true);
				// commit() writes synchronously, so the flag is stored before showIfNeeded could
				// read it again.
				edit.commit();
				dismiss();
			}
		});
		
		return theView;
	}
	
	public static void showIfNeeded(Context context, FragmentManager fgmgr) {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		// A missing key reads as false, so the dialog shows until acceptance has been stored once.
		if(!settings.getBoolean("termsAccepted", false)) {
			AcceptTermsPopupDialog dialog = new AcceptTermsPopupDialog();
			dialog.show(fgmgr, "accept_terms");
		}
	}
}
