/*
 * Lets the user take a new photo with the camera or pick an existing gallery image, then forwards
 * the image to UserContentSubmissionActivity and finishes. The camera path creates an empty temp
 * file in a Weather Images folder under the public pictures directory and asks the camera app to
 * write into it. That file is kept in currentPhoto and saved across recreation, so the camera
 * result can still find it. onActivityResult matches the request code, forwards the image URI as
 * an ACTION_SEND stream on success, and finishes whether the request succeeded or was cancelled.
 * An optional info text comes from the UGC page in the app config.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.UserContentSubmissionActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.application.SybeMexApplication.TabType;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$UGCPage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SubmitContentPopup extends Activity {

	private SybeMexApplication app;
	/**
	 * Locale.US keeps ASCII digits whatever the device locale; createTempFile adds its own digits
	 * between the prefix and .jpeg, so two shots in the same second still get distinct files.
	 */
	final SimpleDateFormat timestampFormat= new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
	
	final static int CAMERA_GET_IMAGE = 101;
	final static int GALLERY_GET_IMAGE = 102;
	
	/**
	 * Set just before the camera launches and read when its result returns; null until the first
	 * camera tap.
	 */
	File currentPhoto = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = SybeMexApplication.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_content_popup);
		
		// Restores the file saved in onSaveInstanceState, so a camera result still finds its file
		// if the activity was recreated meanwhile.
		if(savedInstanceState != null) {
		    currentPhoto = (File) savedInstanceState.getSerializable("currentPhotoPath");
		}

		TextView info = (TextView) findViewById(R.id.submit_content_info);
		SybeMexConfig$UGCPage ugcPage = (SybeMexConfig$UGCPage) SybeMexApplication.getInstance().config
			.getPageByType(TabType.STD_UGC);
		// Hidden when there is no UGC page or when its info is null or empty.
		if(ugcPage == null || ugcPage.info == null || ugcPage.info.isEmpty()) {
			info.setVisibility(View.GONE);
		} else {
			info.setText(ugcPage.info);
		}

		findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
		            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            
		            String prefix = "mobilemet" + timestampFormat.format(new Date()) + "_";
		            File storageDir = Environment.getExternalStoragePublicDirectory(
		                Environment.DIRECTORY_PICTURES);
		            File weatherDir = new File(storageDir, "Weather Images");
		            // If the folder can't be made, createTempFile throws IOException and the catch
		            // below shows the toast.
		            if(!weatherDir.isDirectory()) {
		            	weatherDir.mkdir();
		            }
		            // The file already exists, empty, before the camera runs; the camera writes
		            // into it through EXTRA_OUTPUT.
		            currentPhoto = File.createTempFile(prefix, ".jpeg", weatherDir);
		            Uri target = Uri.fromFile(currentPhoto);
		            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, target);
		            startActivityForResult(takePictureIntent, CAMERA_GET_IMAGE);
		       
		        } catch(IOException e) {
		        	Log.e("ExampleWx:UGC", "Failed to start camera app", e);
		        	Toast caught = Toast.makeText(SubmitContentPopup.this,
		        			"Failed to start camera app!", Toast.LENGTH_LONG);
		        	caught.show();
		        }
			}
		});

		findViewById(R.id.select_photo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No file is prepared here; the chosen image's URI comes back in the result
				// Intent.
				Intent imageIntent = new Intent(Intent.ACTION_PICK);
				imageIntent.setType("image/*");
				startActivityForResult(imageIntent, GALLERY_GET_IMAGE);
			}
		});
	}

	
	@Override
	public void onResume() {
		super.onResume();
		Util.logPageView(this.getApplicationContext(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
     * Called when a forked Activity exits
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Other request codes match neither case and go straight to super.
        switch(requestCode) {

        case CAMERA_GET_IMAGE:
               if (resultCode == RESULT_OK) {
            	    /* Scan the new photo so it shows in the Gallery,
            	     * then hand it to the submission screen
            	     */
            	    File photo = currentPhoto;
	        	    // The scan broadcast asks the media store to index the new file.
	        	    Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        	    scan.setData(Uri.fromFile(photo));
	        	    this.sendBroadcast(scan);

	        	    Intent intent = new Intent(this, UserContentSubmissionActivity.class);
            		intent.setAction(Intent.ACTION_SEND);
            		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(currentPhoto));
            		startActivity(intent);
            	}
        		// Runs for both success and cancel, so this popup never stays open once the camera
        		// returns.
        		this.finish();
                break;

        case GALLERY_GET_IMAGE:
                if(resultCode == RESULT_OK) {
                    	// A gallery result carries the picked image's URI in data, which must be
                    	// non-null when the result is OK.
                    	Uri photo = data.getData();
	               		Intent intent = new Intent(this, UserContentSubmissionActivity.class);
	               		intent.setAction(Intent.ACTION_SEND);
	               		intent.putExtra(Intent.EXTRA_STREAM, photo);
	               		startActivity(intent);
	                }
	                this.finish();	
	                break;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so it fits in the Bundle as is; onCreate reads it back under the
		// same key.
		outState.putSerializable("currentPhotoPath", currentPhoto);
	}
}
