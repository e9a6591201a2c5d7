/*
 * Shows a caption as the title and a block of text, both taken from the launching intent's extras.
 * An Up button simply finishes the activity.
 */
package com.bradanor.mobilemet.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.bradanor.mobilemet.R;

public class PlainTextActivity extends ActionBarActivity 
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_textview);
		
		// The intent must carry extras, since b is used without a null check. Missing "caption" or
		// "text" entries come back as null strings.
		Bundle b = this.getIntent().getExtras();
		String caption = b.getString("caption");
		String text = b.getString("text");
		
		this.setTitle(caption);
		((TextView)this.findViewById(R.id.plainTextViewText)).setText(text);
		
		// Show the Up button in the action bar.
		ActionBar actionBar = this.getSupportActionBar();
		// The check lets the text still show when no support action bar is present.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setIcon(R.drawable.ic_action_bar);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	            break;
	        default:
	            break;
	    }

	    // Returning true for every item means no menu item reaches default handling.
	    return true;
	}

	
}
