/*
 * Caches a type row's title, subtitle and checkbox for view reuse.
 */
package com.bradanor.mobilemet.fragments;

import android.widget.CheckBox;
import android.widget.TextView;

final class AlertTypeViewHolder {
    TextView title;
    TextView subtitle;
    CheckBox checkBox;
}
