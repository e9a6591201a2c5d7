/*
 * Keeps the views of one alert cell in package-private fields: left and right layouts, four icons,
 * four text views, three image buttons and a button row. Code in this package can assign and read
 * them directly. The only constructor callable from outside the class takes a byte that it
 * ignores.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//View holder for alert cells
final class AlertViewHolder {
    RelativeLayout leftLayout;
    RelativeLayout rightLayout;
    ImageView leftIcon;
    ImageView rightIcon;
    ImageView topIcon;
    ImageView bottomIcon;
    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    TextView timeText;
    ImageButton firstButton;
    ImageButton secondButton;
    ImageButton thirdButton;
    LinearLayout buttonLayout;

    private AlertViewHolder() {}

    AlertViewHolder(byte unused) {
        this();
    }
}
