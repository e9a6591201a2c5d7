package com.sybemex.bsalerts.bsalerts.fragments;

import com.sybemex.bsalerts.bsalerts.models.Alert;

/**
 * Callback that receives the alert chosen in the inbox list.
 */
public interface AlertsInboxFragmentListener {
    /**
     * Fires when the user selects an alert in the list.
     *
     * @param alert Alert that was selected by the user in the list.
     */
    public void selectedAlert(Alert alert);
}
