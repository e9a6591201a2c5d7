/*
 * Feeds a list view with one fixed header row followed by one row per StnLocation: position 0 is
 * the header (view type 0), and any position n ≥ 1 shows locations.get(n - 1). Each row layout is
 * inflated once, its child views are cached in a holder stored as the view's tag, and every
 * getView call rebinds data and listeners onto that holder. User actions (delete button,
 * current-location checkbox, add-location tap) go to an optional
 * AlertLocationsAdapterMenuListener, except that a portrait add-location tap starts
 * AlertsAddLocationActivity itself. selectedRow is shared by the highlight logic of both row kinds
 * and is reset to -1 by the header tap.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.activities.AlertsAddLocationActivity;
import com.sybemex.bsalerts.bsalerts.handlers.ImageCompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.util.List;

public class AlertLocationsAdapter extends BaseAdapter
{
	/**
	 * Optional receiver of row actions; every call site checks it for null, so taps are silently
	 * dropped until setMenuListener is called.
	 */
	AlertLocationsAdapterMenuListener menuListener;
	
	/*Class Level*/
	Activity activity;
	private LayoutInflater inflater;
	
	/**
	 * Adapter position n maps to index n - 1 of this list, because position 0 is taken by the
	 * header.
	 */
	private List<StnLocation> locations = null;
	
	/*Active Indexes*/
	boolean isLandscape = false;
	/**
	 * Highlighted adapter position; -1 means the header's add-location area is highlighted.
	 * Location rows start at 1, so the first location is row 1.
	 */
	int selectedRow = -1;
	
	public AlertLocationsAdapter(Activity act, List<StnLocation> locations, boolean isLandscape)
	{
		this.isLandscape = isLandscape;
		
		this.locations = locations;
		
		this.activity = act;
		
	    // Cache the LayoutInflate to avoid asking for a new one each time.
	    inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() 
	{
		// One extra row for the header, e.g. 3 locations give 4 rows; the list must not be null.
		return this.locations.size()+1;
	}

	@Override
	public Object getItem(int arg0) 
	{
		// Rows carry no item object or id, so callers work from positions and getLocations.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	

	@Override
	public int getViewTypeCount()
	{
		// Two layouts, header and location row, so the list recycles each kind separately and a
		// convertView's tag always matches the holder type cast below.
		return 2;
	}

	@Override
	public int getItemViewType(int position) 
	{
		// Only position 0 is the header; every other position is a location row.
		if (position == 0)
		{
			return 0;
		}
		else
		{
			return 1;
		}

	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		/*Local Definition: Type of cell that needs to be dealt with*/
		int type = this.getItemViewType(position);
		
		final CategoryViewHolder holder;
		if (type == 1)
		{
			// First use of this view: inflate and cache child views; recycled views skip straight
			// to rebinding.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.cell_alert_location, null);
	
	            holder = new CategoryViewHolder((byte) 0);
	            
	            holder.iconView = (ImageView)convertView.findViewById(R.id.location_image_view);
	            
	            holder.titleText = (TextView)convertView.findViewById(R.id.location_name_text_view);
	            // Font and color are set only at inflation; recycled views keep them.
	            holder.titleText.setTextColor(FontColorManager.getInstance().locationNameTextViewColor);
	            holder.titleText.setTypeface(FontColorManager.getInstance().locationnameTextViewFont);

	            holder.actionButton  =(ImageButton)convertView.findViewById(R.id.location_delete);
	            
	            holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.front);
	            
	            convertView.setTag(holder);             
		    }
			else 
			{
		         holder = (CategoryViewHolder)convertView.getTag();
		    }
	  
	        // Skips the header: position 1 reads index 0, position 3 reads index 2.
	        final StnLocation location = locations.get(position-1);
	        
	        holder.titleText.setText(location.getName());
	        
		    // The image arrives through a callback; posting via runOnUiThread keeps the view
		    // update on the UI thread whichever thread calls handle, and a null bitmap shows the
		    // default_loc drawable.
		    location.getImageWithCompletion(activity, new ImageCompletionHandler() 
		    {
				@Override
				public void handle(final Bitmap bitmap)
				{
					activity.runOnUiThread(new Runnable() 
					{
						@Override
						public void run()
						{
							if (bitmap != null) 
							{
								holder.iconView.setImageBitmap(bitmap);
						    }
							else
							{
								holder.iconView.setImageResource(R.drawable.default_loc);
						    }
						}
					});
				}
			});
	        
	        // Highlight applies only in landscape; both branches set a color because a recycled
	        // view would otherwise keep its previous background.
	        if (isLandscape == true && position == selectedRow)
	        {
	        	holder.contentLayout.setBackgroundColor(Color.parseColor("#ECFAFF"));
	        }
	        else
	        {
	        	holder.contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        }
	        
	        // Reattached on every bind so the captured position matches the row now shown; it
	        // passes the adapter position, so deleting the first location reports 1, not 0.
	        holder.actionButton.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					if (menuListener != null)
					{
						menuListener.deleteAtIndex(position);
					}
				}
			});
		}
		else
		{
			// Header branch, rebuilt or reused the same way as location rows.
			final AlertTypeViewHolder holder2;
			
			if (convertView == null) 
			{

		        convertView = inflater.inflate(R.layout.cell_locations_header, null);          
		        
		        holder2 = new AlertTypeViewHolder((byte) 0);
		        
		        holder2.checkBox = (CheckBox)convertView.findViewById(R.id.current_loc_checkbox);
		        
		        holder2.nameText = (TextView)convertView.findViewById(R.id.my_current_location_text);
		        holder2.nameText.setTypeface(FontColorManager.getInstance().myCurrentLocationTextViewFont);
				
		        holder2.contentLayout = (LinearLayout)convertView.findViewById(R.id.add_location_button);
		        
		        holder2.descriptionText = (TextView)convertView.findViewById(R.id.location_header_location_services);
		        holder2.descriptionText.setTextColor(FontColorManager.getInstance().locationsHeaderLocationServicesTextViewColor);
		        holder2.descriptionText.setBackgroundColor(FontColorManager.getInstance().locationsHeaderLocationServicesBackgroundColor);
		        holder2.descriptionText.setTypeface(FontColorManager.getInstance().locationsHeaderLocationServicesTextViewFont);
		        
		        holder2.codeText = (TextView)convertView.findViewById(R.id.current_location_text);
		        holder2.codeText.setTextColor(FontColorManager.getInstance().currentLocationTextViewColor);
		        holder2.codeText.setTypeface(FontColorManager.getInstance().currentLocationTextViewFont);
		        
		        holder2.statusText = (TextView)convertView.findViewById(R.id.custom_locations_text);
		        holder2.statusText.setTextColor(FontColorManager.getInstance().customLocationsTextViewColor);
		        holder2.statusText.setTypeface(FontColorManager.getInstance().customLocationsTextViewFont);
		        
		        holder2.detailText = (TextView)convertView.findViewById(R.id.custom_locations_instructions_text);
		        holder2.detailText.setTextColor(FontColorManager.getInstance().customLocationsInstructionsTextViewColor);
		        holder2.detailText.setTypeface(FontColorManager.getInstance().customLocationsInstructionsTextViewFont);

		        holder2.extraText = (TextView)convertView.findViewById(R.id.add_location_text);
		        holder2.extraText.setTextColor(FontColorManager.getInstance().addLocationTextViewColor);
		        holder2.extraText.setTypeface(FontColorManager.getInstance().addLocationTextViewFont);
		        
		        convertView.setTag(holder2);              
		    }
			else 
			{
		         holder2 = (AlertTypeViewHolder)convertView.getTag();
		    }
			
			// The checkbox is ticked only when the mobile location exists and has a non-empty
			// uuid.
			StnLocation loc = NotificationsManager.getInstance().getLocationWithName(NotificationsManager.kMobileLocationName);
			
			boolean checkStatus = false;
			if (loc != null && loc.getUuid()!= null && loc.getUuid().length() > 0)
			{
				checkStatus = true;
			}
			
			// Removing the listener first keeps setChecked from firing
			// changedCurrentLocationCheckbox for a value that came from the model, not the user.
			holder2.checkBox.setOnCheckedChangeListener(null);
			holder2.checkBox.setChecked(checkStatus);
			// While logged out the checkbox shows state but cannot be changed.
			holder2.checkBox.setEnabled(NotificationsManager.getInstance().isLoggedIn());
			
			if (checkStatus == true)
			{
				holder2.nameText.setTextColor(FontColorManager.getInstance().myCurrentLocationTextViewColorIsSubscribed);
			}
			else
			{
				holder2.nameText.setTextColor(FontColorManager.getInstance().myCurrentLocationTextViewColorIsNotSubscribed);
			}
			
			holder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		    {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					if (menuListener != null)
					{
						menuListener.changedCurrentLocationCheckbox(isChecked); 
					}
				}	
			});
			
			// Complements the location-row highlight: with no location row selected, the
			// add-location area gets the highlight color.
			if (selectedRow == -1)
			{
				holder2.contentLayout.setBackgroundColor(Color.parseColor("#ECFAFF"));
			}
			else
			{
				holder2.contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			
			holder2.contentLayout.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{		
					// Moves the highlight to the header and redraws before acting on the tap.
					selectedRow = -1;
					
					notifyDataSetChanged();
					
					// Logged-out taps only move the highlight. Landscape hands off to the
					// listener; portrait starts the add screen, whose result returns to the
					// activity under request code 282.
					if (NotificationsManager.getInstance().isLoggedIn() == true)
					{
						if (isLandscape == true)
						{
							if (menuListener != null)
							{
								menuListener.addNewLocationLandscape();
							}
						}
						else
						{
							Intent intent = new Intent(activity, AlertsAddLocationActivity.class);
				    		activity.startActivityForResult(intent, 282);
						}
					}
				}
			});
			
			// 8 is the cap
			if (NotificationsManager.getInstance().getNonMobileLocations().size() >= 8)
			{
				// At 8 non-mobile locations the add control is GONE; at 7 it is VISIBLE. Both
				// branches are set because the header view is recycled.
				holder2.contentLayout.setVisibility(View.GONE);
			}
			else
			{
				holder2.contentLayout.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;    
	}
	
	public void setMenuListener(AlertLocationsAdapterMenuListener listener)
	{
		this.menuListener = listener;
	}
	
	public void setSelectedRow(int row)
	{
		// Does not redraw; the caller must call notifyDataSetChanged for the highlight to move.
		this.selectedRow = row;
	}

	public List<StnLocation> getLocations()
	{
		return locations;
	}

	public void setLocations(List<StnLocation> locations)
	{
		// Swaps the backing list without redrawing; call notifyDataSetChanged afterwards so
		// getCount and rows match.
		this.locations = locations;
	}
}
