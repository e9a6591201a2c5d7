/*
 * Holds a title label, a description label and a checkbox for one cell.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

final class CheckBoxCellHolder
{
	TextView titleText;
	TextView descriptionText;
	CheckBox checkBox;
}
