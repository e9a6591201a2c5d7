/*
 * Launches a DialogFragment either inside its own full-screen activity or as an ordinary dialog,
 * and routes its result back the same way. The static fullScreenPreferred flag is shared across
 * the process and picks the path in startDialog and startDialogForResult. The wrapped path packs
 * the argument Bundle and the fragment class name into an Intent. onCreate then unpacks them,
 * marks the arguments with fullScreen=true and adds the fragment under the tag wrapped_dialog. The
 * normal path instantiates the fragment directly and, when a result is wanted, sets the origin as
 * its target fragment. endDialog closes either kind by checking whether the dialog's activity is a
 * DialogWrapper.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bradanor.mobilemet.R;

public class DialogWrapper extends FragmentActivity {
	
	/**
	 * Optional hook for wrapped fragments; onBackPressed calls onWrapperExit before the activity
	 * handles the back press.
	 */
	public static interface WrappedDialog {
		public void onWrapperExit();
	}

	/**
	 * Public, static and mutable: a change affects every later start call in the process, but not
	 * dialogs that are already shown.
	 */
	public static boolean fullScreenPreferred = true;
	
	public static void startWrappedDialogForResult(Fragment origin, Bundle args, Class<? extends DialogFragment> clss, int requestCode) {
		Activity activity = origin.getActivity();
		Intent wrapperIntent = new Intent(activity, DialogWrapper.class);

		wrapperIntent.putExtra("args", args);
		// Only the class name travels in the Intent, so onCreate rebuilds the fragment through
		// Fragment.instantiate, which needs a public no-argument constructor.
		wrapperIntent.putExtra("fragmentName", clss.getName());
		
		// Starting from the fragment rather than from the activity lets the result reach
		// origin.onActivityResult with this requestCode.
		origin.startActivityForResult(wrapperIntent, requestCode);
	}
	
	public static void startNormalDialogForResult(Fragment origin, Bundle args, Class<? extends DialogFragment> clss, int requestCode, String tag) {
		android.support.v4.app.FragmentActivity activity = origin.getActivity();
		FragmentManager fgmgr = activity.getSupportFragmentManager();
		DialogFragment dialog = (DialogFragment) Fragment.instantiate(activity, clss.getName(), args);
		// Setting the target is what lets endDialog later find origin and deliver the result with
		// this requestCode.
		dialog.setTargetFragment(origin, requestCode);
		dialog.show(fgmgr, tag);
	}
	
	public static void startDialogForResult(Fragment origin, Bundle args, Class<? extends DialogFragment> clss, int requestCode, String tag) {
		if(fullScreenPreferred) {
			startWrappedDialogForResult(origin, args, clss, requestCode);
		} else {
			startNormalDialogForResult(origin, args, clss, requestCode, tag);
		}
	}

	public static void startWrappedDialog(Fragment origin, Bundle args, Class<? extends DialogFragment> clss) {
		Activity activity = origin.getActivity();
		Intent wrapperIntent = new Intent(activity, DialogWrapper.class);

		wrapperIntent.putExtra("args", args);
		wrapperIntent.putExtra("fragmentName", clss.getName());
		
		origin.startActivity(wrapperIntent);
	}

	public static void startNormalDialog(Fragment origin, Bundle args, Class<? extends DialogFragment> clss, String tag) {
		android.support.v4.app.FragmentActivity activity = origin.getActivity();
		FragmentManager fgmgr = activity.getSupportFragmentManager();
		DialogFragment dialog = (DialogFragment) Fragment.instantiate(activity, clss.getName(), args);
		dialog.show(fgmgr, tag);
	}
	
	public static void startDialog(Fragment origin, Bundle args, Class<? extends DialogFragment> clss, String tag) {
		if(fullScreenPreferred) {
			startWrappedDialog(origin, args, clss);
		} else {
			startNormalDialog(origin, args, clss, tag);
		}
	}
	
	public static void setFullScreenPreferred(boolean fullscreen) {
		DialogWrapper.fullScreenPreferred = fullscreen;
	}

	/**
	 * Must be called by the DialogFragment itself when it is done.
	 * Inside a DialogWrapper, the wrapper Activity is finished with the given
	 * result; otherwise the result is passed to the target fragment and the
	 * dialog is dismissed.
	 */
	public static void endDialog(DialogFragment dialog, int resultCode, Intent resultIntent) {
		Activity owner = dialog.getActivity();
		if(owner instanceof DialogWrapper) {
			/* We were called as a WrappedDialog from DialogWrapper,
			 * indicate to the DialogWrapper Activity that things are done.
			 */
			owner.setResult(resultCode, resultIntent);
			owner.finish();
		} else {
			/* We were called as a regular DialogFragment, pass on result.
			 */
			Fragment target = dialog.getTargetFragment();
			// Without a target, as after startNormalDialog, no result is delivered and the dialog
			// is only dismissed.
			if(target != null) {
				int targetRequestCode = dialog.getTargetRequestCode();
				// Called directly, so the result arrives synchronously, before the dismiss below.
				target.onActivityResult(targetRequestCode, resultCode, resultIntent);
				
			}
			dialog.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.fullscreen_dialog);
		
		FragmentManager fgmgr = this.getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment itself, so it is created
		// only on first launch; without this check a second copy would be added.
		if(fgmgr.findFragmentByTag("wrapped_dialog") == null) {
			Intent intent = this.getIntent();
			Bundle args = intent.getBundleExtra("args");
			// Only this path sets fullScreen=true; the normal path passes the caller's Bundle
			// unchanged.
			args.putBoolean("fullScreen", true);
			String fragmentName = intent.getStringExtra("fragmentName");
			DialogFragment dialog = (DialogFragment) Fragment.instantiate(this, fragmentName, args);
			
			FragmentTransaction ft = fgmgr.beginTransaction();
			// R.id.content must exist in the fullscreen_dialog layout, which is why setContentView
			// has to run first.
			ft.add(R.id.content, dialog, "wrapped_dialog");
			ft.commit();	
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fgmgr = this.getSupportFragmentManager();
		Fragment dialog = fgmgr.findFragmentByTag("wrapped_dialog");
		// Fragments that don't implement WrappedDialog get no notice; back then finishes the
		// activity with whatever result was set, which by default is RESULT_CANCELED.
		if(dialog instanceof WrappedDialog) {
			WrappedDialog wd = (WrappedDialog) dialog;
			wd.onWrapperExit();
		}
		super.onBackPressed();
	}
	
}
