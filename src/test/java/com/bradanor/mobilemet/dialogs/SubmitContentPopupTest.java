/*
 * Runs the photo submission flow and its upload service end to end. The first test writes a small
 * file, picks it through the popup, fills and sends the submission form, then runs the upload
 * service that the flow started. It waits for notification 102 and downloads the logged URL to
 * compare the bytes. The second test starts the service directly with an empty file and expects
 * the failure text on that same notification. AppDriver.reset runs after each test.
 */
package com.bradanor.mobilemet.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bradanor.mobilemet.AppDriver;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.UserContentSubmissionActivity;
import com.bradanor.mobilemet.services.ImageUploadService;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SubmitContentPopupTest {
	@After
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void aPickedPhotoWithNameAndTextIsUploadedAndItsUrlComesBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File photo = new File(app.getCacheDir(), "storm.jpg");
		// These bytes are the photo's whole content and also the body the uploaded URL must return
		// at the end.
		byte[] bytes = "storm clouds over Bramford".getBytes("UTF-8");
		Files.write(photo.toPath(), bytes);

		SubmitContentPopup popup = Robolectric.buildActivity(SubmitContentPopup.class).setup().get();
		popup.findViewById(R.id.select_photo).performClick();
		// Picking opens another activity. Its intent is captured and answered with the file's Uri
		// as if the user had chosen it, and the popup then starts the submission form, which is
		// captured next.
		Intent pick = shadowOf(popup).getNextStartedActivity();
		shadowOf(popup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent send = shadowOf(popup).getNextStartedActivity();
		UserContentSubmissionActivity form = Robolectric.buildActivity(UserContentSubmissionActivity.class, send).setup().get();
		// Gives the form time to show its terms dialog, which is accepted before the form is
		// filled.
		AppDriver.run(200);
		ShadowDialog.getLatestDialog().findViewById(R.id.accept_terms).performClick();
		// A fix from the location service: the upload sends it along.
		Location fix = new Location("gps");
		fix.setLatitude(34.7);
		fix.setLongitude(-86.6);
		fix.setTime(System.currentTimeMillis());
		BSForecastLocationManager.getInstance().onLocationChanged(fix);
		((EditText) form.findViewById(R.id.form_name)).setText("Ann Ray");
		((EditText) form.findViewById(R.id.form_email)).setText("ann@example.com");
		EditText desc = (EditText) form.findViewById(R.id.form_description);
		desc.setText("Storm clouds");
		// The send action on the description field submits the form, as the keyboard's send key
		// would.
		desc.onEditorAction(EditorInfo.IME_ACTION_SEND);
		AppDriver.run(200);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button of the alert shown after sending confirms the submission, and this
		// run lets the flow start the upload service.
		AppDriver.run(100);

		// The flow only records the service start, so the ImageUploadService intent is picked out
		// of the started services and the service is run by hand below.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
				.filter(i -> i.getComponent().getClassName().equals(ImageUploadService.class.getName())).findFirst().get();
		Robolectric.buildService(ImageUploadService.class, upload).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 200 times, running the driver 500 each round, until notification 102 exists.
		// Both success and failure are reported under that id.
		for (int i = 0; i < 200 && shadowOf(notifications).getNotification(102) == null; i++) AppDriver.run(500);
		Notification done = shadowOf(notifications).getNotification(102);
		assertEquals(app.getString(R.string.photoSubmitPopupText), shadowOf(done).getContentText());
		// substring(17) drops the 17-character prefix "Upload complete: ", which leaves the URL.
		String url = ShadowLog.getLogsForTag("BaronWx:ImgUpload").stream().filter(l -> l.msg.startsWith("Upload complete: ")).findFirst().get().msg.substring(17);
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void anUploadTheServerRefusesEndsInTheFailureNotice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File photo = new File(app.getCacheDir(), "empty.jpg");
		// A zero-length file, so the upload has no bytes to send.
		Files.write(photo.toPath(), new byte[0]);
		Location fix = new Location("gps");
		fix.setLatitude(34.7);
		fix.setLongitude(-86.6);
		fix.setTime(System.currentTimeMillis());
		// The service is given the same location fix as in the first test before it starts.
		BSForecastLocationManager.getInstance().onLocationChanged(fix);
		// The server answers 400 for a picture with no bytes.
		Intent upload = new Intent(app, ImageUploadService.class).putExtra("uri", Uri.fromFile(photo)).putExtra("name", "Ann Ray")
				.putExtra("email", "ann@example.com").putExtra("desc", "Storm clouds").putExtra("bucket", app.getString(R.string.submit_photo_bucket));
		Robolectric.buildService(ImageUploadService.class, upload).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 200 && shadowOf(notifications).getNotification(102) == null; i++) AppDriver.run(500);
		// A refused upload replaces the notification text with "Upload failed" under the same id,
		// 102.
		assertEquals("Upload failed", shadowOf(shadowOf(notifications).getNotification(102)).getContentText());
	}
}
