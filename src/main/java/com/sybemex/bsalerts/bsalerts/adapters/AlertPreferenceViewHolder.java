/*
 * Groups the name, description, icon, check box and switch views of one preference cell in
 * package-private fields so that code in this package can set them directly; only the byte
 * constructor is reachable outside the class, and it ignores its argument.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

//View holder for alert preference cells
final class AlertPreferenceViewHolder {
    TextView nameText;
    TextView descriptionText;
    ImageView iconView;
    CheckBox checkBox;
    SwitchCompat toggleSwitch;
    
    private AlertPreferenceViewHolder() {}

    AlertPreferenceViewHolder(byte unused) {
        this();
    }
}
