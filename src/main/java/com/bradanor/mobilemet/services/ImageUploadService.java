/*
 * Uploads one user-chosen image per intent to the UGC server under "ugc/upload/" plus the given
 * bucket, with author, text and, when available, the device coordinates. While working it holds a
 * foreground notification (id 101) whose progress bar is updated during the transfer, then posts a
 * success or failure notification (id 102) that opens LandingPageActivity. onCreate wires a
 * LocationWaiter to the location manager and asks the application for UGC location updates;
 * onDestroy undoes both, so onHandleIntent relies on onCreate having run first.
 */
package com.bradanor.mobilemet.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.LandingPageActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

public class ImageUploadService extends IntentService {

	NotificationManager notificationManager = null;
	Handler handler = new Handler();
	private SybeMexApplication application;
	private BSForecastLocationManager locationManager;
	private BaronWebConnector webConnector;

	private final LinkedList<Intent> pendingIntents = new LinkedList<Intent>();
	private boolean busy = false;

	/**
	 * Seeded in onCreate with the current location and fed by the location manager's change
	 * listener; onHandleIntent blocks on it for coordinates.
	 */
	LocationWaiter locationTracker;

	public ImageUploadService() {
		super("ImageUploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Resolved on the first intent and reused afterwards, including by notifyUploadFailed and
		// the progress listener.
		if (notificationManager == null) {
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		// Shows an indeterminate bar until the first progress callback; the finally block removes
		// it whatever the outcome.
		startForeground(101,
				builder.setContentTitle(getString(R.string.app_name_caps)).
				setContentText("Uploading image").
				setSmallIcon(android.R.drawable.ic_menu_upload).
				setProgress(20, 0, true).
				build()

		);

		try {
			final Bundle extras = intent.getExtras();
			// Expected extras: "uri" of the image, "name" and "email" of the author, "desc" as the
			// text and "bucket" as the upload subdirectory.
			Uri uri = (Uri)extras.get("uri");
			String name = extras.getString("name");
			String email = extras.getString("email");
			String text = extras.getString("desc");
			String directory = extras.getString("bucket");

			BaronTextProducts.UploadInfo info = new BaronTextProducts.UploadInfo();
			info.text = text;
			info.author = new BaronTextProducts.UploadInfo.Author(name, email);

			try {
				// May block and may be interrupted; a null result still uploads, just without
				// coordinates.
				Location location = locationTracker.waitForLocation();
				if (location != null) {
					// Stored as longitude first, then latitude.
					info.coordinates = new double[] {
						location.getLongitude(),
						location.getLatitude()
					};
				} else {
					Log.e("BaronWx:ImgUpload", "Cannot get device location");
				}
				doUploadTransaction(directory, info, uri, builder);

				Intent nextIntent = new Intent(this, LandingPageActivity.class);
				Notification completedNotification = new NotificationCompat.Builder(getApplicationContext()).
						setContentTitle(getString(R.string.app_name_caps)).
						setContentText(getString(R.string.photoSubmitPopupText)).
						setContentIntent(
								PendingIntent.getActivity(
										this,
										0,
										nextIntent,
										PendingIntent.FLAG_CANCEL_CURRENT)
								).
						setAutoCancel(true).
						setSmallIcon(R.drawable.ic_app_icon).
						build();
				// Success and failure share id 102, so a newer result replaces an older one.
				notificationManager.notify(102, completedNotification);
			} catch (IOException ex) {
				Log.e("BaronWx:ImgUpload", "Failed to upload picture", ex);
				notifyUploadFailed();
			} catch (InterruptedException ex) {
				Log.e("BaronWx:ImgUpload", "Interrupted during upload", ex);
				notifyUploadFailed();
			}
		} finally {
			stopForeground(true);
		}
	}

	private void notifyUploadFailed() {
		Intent nextIntent = new Intent(this, LandingPageActivity.class);
		// The failure message resource id travels as an extra, and FLAG_CANCEL_CURRENT replaces
		// any existing pending intent with request code 0 so these extras take effect.
		nextIntent.putExtra("requestedPopupMessage", R.string.zendessTicketSubmitFailure);
		Notification completedNotification = new NotificationCompat.Builder(getApplicationContext()).
				setContentTitle(getString(R.string.app_name_caps)).
				setContentText("Upload failed").
				setContentIntent(
						PendingIntent.getActivity(
								this,
								0/* no requestCode */,
								nextIntent,
								PendingIntent.FLAG_CANCEL_CURRENT
						)).
				setAutoCancel(true).
				setSmallIcon(android.R.drawable.ic_delete).build();
		notificationManager.notify(102, completedNotification);
	}

	public void doUploadTransaction(String fileName, BaronTextProducts.UploadInfo info, Uri requestedImage, NotificationCompat.Builder builder) throws IOException {
		AssetFileDescriptor assetFileDescriptor = getContentResolver().openAssetFileDescriptor(requestedImage, "r");
		FileInputStream inputStream = assetFileDescriptor.createInputStream();
		try {
			// The "bucket" extra arrives here as fileName and becomes the last path segment.
			String path = "ugc/upload/" + fileName;
			BaronWebConnector.Request req = new BaronWebConnector.Request(path);
			req.setServer(BaronWebConnector.TargetServer.UGC);
			req.setParams(info);
			String type;

			String scheme = requestedImage.getScheme();
			if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
				// Grab the real MIME type, of the returned object
				type = getContentResolver().getType(requestedImage);
			} else if (scheme.equals("file")) {
				// get the file ext...
				type = null;
				// The extension is taken after the last dot of the lowercased path:
				// "/sdcard/Photo.JPG" gives "jpg" and maps to image/jpeg, while a path with no dot
				// or an unknown extension falls back to image/png.
				String path2 =requestedImage.getPath();
				path2 = path2.toLowerCase();
				int lastLoc = path2.lastIndexOf('.');
				if (lastLoc != -1) {
					String ext = path2.substring(lastLoc + 1);
					type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
				}
				if (type == null) {
					type = "image/png";
				}
			} else {
				// Any other scheme is assumed to be JPEG.
				type = "image/jpeg";
			}
			req.setContentType(type);
			req.setStream(assetFileDescriptor.createInputStream());
			req.setMethod(BaronWebConnector.Method.POST);
			req.setFailOnErrorCode(true);
			req.setProgressListener(new BaronWebConnector.ProgressListener() {
				// Starts at -1 so the first callback always posts.
				int lastPercent = -1;
				@Override
				public final void onFileUploadProgress(long total, long complete) {
					int percent = (int)((20L * total) / complete);
					if (percent != lastPercent) {
						lastPercent = percent;
						// The value is on the scale of 20 set on the builder and is re-posted only
						// when that integer changes, keeping notification updates few.
						notificationManager.notify(101, builder.setProgress(20, percent, false).build());
					}
				}
			});

			BaronTextProducts.UploadResult result = webConnector.fetchJson(req, BaronTextProducts.UploadResult.class);
			try {
				// A response missing any part of object.content.original.url raises
				// NullPointerException, turned into IOException so the caller shows the failure
				// notification.
				Log.i("BaronWx:ImgUpload", "Upload complete: " + result.object.content.original.url);
			} catch (NullPointerException ignored) {
				throw new IOException("Invalid response from server");
			}
		} catch (BaronWebConnector.RequestFailedException ex) {
			// An invalid access key is reset on the application before the rejection is reported.
			if (ex.invalidAccessKey()) {
				application.resetAccessKey(ex.getAccessKey());
			}
			throw new IOException("Upload rejected by server", ex);
		} finally {
			inputStream.close();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = SybeMexApplication.getInstance();
		locationManager = BSForecastLocationManager.getInstance();
		webConnector = application.getBaronWebConnector();
		// The listener is registered before UGC updates are requested, so the waiter sees each new
		// fix.
		locationTracker = new LocationWaiter(this, locationManager.getCurrentLocation());
		locationManager.addLocationChangeListener(locationTracker.getListener());
		SybeMexApplication.getInstance().requestLocationUpdates(SybeMexApplication.UpdateRequestSource.UGC);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the UGC location request and unregisters the listener added in onCreate.
		SybeMexApplication.getInstance().cancelLocationUpdates(SybeMexApplication.UpdateRequestSource.UGC);
		locationManager.removeLocationChangeListener(locationTracker.getListener());
	}
}
