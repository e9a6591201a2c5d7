/*
 * Holds the check box, content layout and six text views of one alert type cell in package-private
 * fields; the byte constructor ignores its argument and delegates to the private no-argument
 * constructor.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

//View holder for alert type cells
final class AlertTypeViewHolder {
    CheckBox checkBox;
    LinearLayout contentLayout;
    TextView nameText;
    TextView codeText;
    TextView descriptionText;
    TextView statusText;
    TextView detailText;
    TextView extraText;

    private AlertTypeViewHolder() {}

    AlertTypeViewHolder(byte unused) {
        this();
    }
}
