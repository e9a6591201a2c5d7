/*
 * Plain holder that keeps its owning AlertDefaultLocationsAdapter and public slots for a name
 * label, icon, back and front views, an action button and an enable switch.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class AlertDefaultLocationsViewHolder
{
	final AlertDefaultLocationsAdapter adapter;
	
	AlertDefaultLocationsViewHolder(AlertDefaultLocationsAdapter adapter)
	{
		this.adapter = adapter;
	}
	
    public TextView nameTextView;
    public ImageView iconImage;
    public View backView;
    public View frontView;
    public Button actionButton;
    public SwitchCompat enableSwitch;
}
