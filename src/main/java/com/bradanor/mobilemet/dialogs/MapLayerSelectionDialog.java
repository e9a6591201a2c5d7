package com.bradanor.mobilemet.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * The dialog whose radio group RadioOptionBinder fills with map overlay options.
 */
public class MapLayerSelectionDialog extends DialogFragment {
}
