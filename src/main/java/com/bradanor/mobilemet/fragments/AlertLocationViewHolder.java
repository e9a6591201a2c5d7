/*
 * Caches the child views of one location row so reused rows skip findViewById.
 */
package com.bradanor.mobilemet.fragments;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AlertLocationViewHolder {
    TextView title;
    TextView subtitle;
    ImageView icon;
    CheckBox checkBox;
}
