package com.sybemex.bsalerts.bsalerts.fragments;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base class for the fragments in the module: a progress dialog while a server call runs, and
 * short messages for its outcome.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public void showProgress() {
        if (progressDialog == null && getActivity() != null) {
            progressDialog = ProgressDialog.show(getActivity(), null, "Loading...", true);
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void presentError(String message) {
        showMessage(message);
    }

    public void presentSuccess(String message) {
        showMessage(message);
    }

    private void showMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
