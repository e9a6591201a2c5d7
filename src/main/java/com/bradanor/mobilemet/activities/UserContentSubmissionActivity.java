/*
 * Form for submitting a shared image with a name, email and description, which are handed to
 * ImageUploadService. onCreate accepts only an ACTION_SEND intent with extras: it fills name and
 * email from the private "UGC" preferences and starts ThumbnailLoadTask, which decodes a
 * downsampled preview. Any other intent shows an error and finishes. Sending (from the menu or the
 * keyboard) and leaving (back or home) each go through a confirmation dialog fragment. Confirming
 * a send starts the service, saves name and email back to the preferences, and closes the form.
 * Location updates are requested on resume and cancelled four seconds after pause, and the terms
 * popup is offered at most once per activity instance, even across recreation.
 */
package com.bradanor.mobilemet.activities;

import android.app.AlertDialog;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$UGCPage;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialog;
import com.bradanor.mobilemet.services.ImageUploadService;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

import java.io.IOException;

/**
 * The view fields are package-visible so the static dialog fragments can read the form through
 * getActivity().
 */
public class UserContentSubmissionActivity extends ActionBarActivity {

    ImageView previewImage;
    EditText nameField;
    EditText emailField;
    EditText descriptionField;
    View progressView;

    /**
     * Assigned only on the valid ACTION_SEND path; ConfirmSendDialog writes the last used name and
     * email through it.
     */
    SharedPreferences preferences;
    /**
     * Taken from EXTRA_STREAM; it is used both for the preview decode and as the "uri" extra for
     * the upload service.
     */
    Uri imageUri;
    SybeMexApplication app;
    private Handler handler = new Handler();
    /**
     * Set in onDestroy so that a thumbnail task finishing late does not touch the window's
     * progress indicator.
     */
    boolean destroyed = false;
    /**
     * True while the thumbnail decodes; onResume mirrors it to the indeterminate progress
     * indicator.
     */
    boolean uploading = false;

    /**
     * Kept in the saved state under "showedTermsPopup" so that a rotation does not show the popup
     * again.
     */
    private boolean termsPopupShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = SybeMexApplication.getInstance();
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            termsPopupShown = savedInstanceState.getBoolean("showedTermsPopup", false);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Submit Content");
        actionBar.setLogo(R.drawable.ic_actionbar_app_icon);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setIcon(R.drawable.ic_actionbar_app_icon);

        setContentView(R.layout.user_weather_data_submission_form);
        previewImage = (ImageView)findViewById(R.id.image_preview);
        nameField = (EditText)findViewById(R.id.form_name);
        emailField = (EditText)findViewById(R.id.form_email);
        descriptionField = (EditText)findViewById(R.id.form_description);
        progressView = findViewById(R.id.uploading_indicator);
        progressView.setVisibility(View.INVISIBLE);

        TextView userGeneratedContentLabel = (TextView)findViewById(R.id.textSubmitUserContent);

        SybeMexConfig$UGCPage userContentPage = (SybeMexConfig$UGCPage)SybeMexApplication.getInstance().config.getPageByType(SybeMexApplication.TabType.STD_UGC);

        // The STD_UGC config page supplies optional intro text; when the page, its info or the
        // text is missing, the label is removed from the layout.
        if (userContentPage != null && userContentPage.info != null && !userContentPage.info.isEmpty()) {
            userGeneratedContentLabel.setText(userContentPage.info);
        } else {
            userGeneratedContentLabel.setVisibility(View.GONE);
        }

        // Turning off horizontal scrolling lets the text wrap, and the fixed line count gives the
        // description a tall multi-line box.
        descriptionField.setHorizontallyScrolling(false);
        descriptionField.setLines(50);

        descriptionField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the IME send action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    confirmSend();
                    handled = true;
                }
                return handled;
            }
        });

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Both the action and non-null extras are required, because the image URI is read from the
        // extras.
        if ((Intent.ACTION_SEND.equals(intent.getAction())) && b != null) {
            imageUri = (Uri)b.get(Intent.EXTRA_STREAM);
            preferences = getSharedPreferences("UGC", MODE_PRIVATE);
            String name = preferences.getString("name", "");
            String email = preferences.getString("email", "");
            nameField.setText(name);
            emailField.setText(email);

            // Marks the thumbnail load as busy before the task starts, so that an onResume running
            // in the meantime shows the spinner.
            uploading = true;
            new ThumbnailLoadTask().execute(imageUri);

        } else {
            Log.e("Skycast:UGCForm", "Invalid request format", null);
            Toast.makeText(this, "Error: " + "Invalid request format", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setProgressBarIndeterminateVisibility(uploading);

        app.requestLocationUpdates(SybeMexApplication.UpdateRequestSource.UGC);

        // The popup is offered on the first resume only; showIfNeeded decides on its own whether
        // to display anything.
        if(!termsPopupShown){
            AcceptTermsPopupDialog.showIfNeeded(this, getSupportFragmentManager());
            termsPopupShown=true;
        }

        Util.logPageView(this.getApplicationContext(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancellation is posted to run 4000 ms later through the handler instead of happening at
        // once on pause.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                app.cancelLocationUpdates(SybeMexApplication.UpdateRequestSource.UGC);
            }
        }, 4000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("showedTermsPopup", termsPopupShown);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;
            case R.id.action_send:
                confirmSend();
                break;
        }
        return true;
    }
    
    /**
     * Decodes in two passes: first only the bounds, then a power-of-two subsampled bitmap sized
     * against the preview view.
     */
    private class ThumbnailLoadTask extends AsyncTask<Uri, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Uri... params) {
            // Requires exactly one non-null URI; otherwise the result is null and onPostExecute
            // clears the preview.
            if (params.length != 1 || params[0] == null) return null;

            final BitmapFactory.Options unscaledOptions = new BitmapFactory.Options();
            final BitmapFactory.Options thumbOptions = new BitmapFactory.Options();

            // With bounds-only decoding, decodeFromUri returns null and fills only outWidth and
            // outHeight.
            unscaledOptions.inJustDecodeBounds = true; // bounds only
            try
            {
                decodeFromUri(getContentResolver(), params[0], unscaledOptions);
            }
            catch (IOException e)
            {
                Log.e("Skycast:UGCForm", String.format("Decode error: %1$s", e.getMessage()));
            }

            Bitmap result = null;
            // If the first pass threw or could not read the image, the sizes stay 0 and the task
            // returns null.
            if (unscaledOptions.outWidth > 0 && unscaledOptions.outHeight > 0)
            {
                // The view width may still be 0 before layout, so the screen width is used then,
                // and the result is clamped to 1 to keep the sizes positive.
                final int previewSize = Math.max(previewImage.getWidth() > 0 ? previewImage.getWidth() : getResources().getDisplayMetrics().widthPixels, 1);
                
                final int origWidth = unscaledOptions.outWidth;
                final int origHeight = unscaledOptions.outHeight;
                
                // Worked example: a preview of 400 and an image of 4000x3000 is wider than tall,
                // so desiredWidth = 400*4000/3000 = 533 and desiredHeight = 400.
                int desiredWidth, desiredHeight;
                // scale to shorter side as per ImageView.ScaleType.CENTER_CROP
                if(origWidth > origHeight){ // wider than tall
                    desiredWidth = previewSize*origWidth/origHeight;
                    desiredHeight = previewSize;
                } else { // square or taller than wide
                    desiredWidth = previewSize;
                    desiredHeight = previewSize*origHeight/origWidth;
                }

                final int bigWidth = desiredWidth*2;
                final int bigHeight = desiredHeight*2;

                // halve the decoded size while it stays at least twice the preview size
                int subSampleSize = 1;
                // Continuing the example, big is 1066x800. At s=1, 2000 and 1500 both pass, so s
                // becomes 2. At s=2, 1000 < 1066, so the loop stops. inSampleSize is then 2, and
                // the decode comes out at 2000x1500.
                while (origWidth/(subSampleSize*2) >= bigWidth && origHeight/(subSampleSize*2) >= bigHeight)
                {
                    subSampleSize *= 2;
                }
                thumbOptions.inSampleSize = subSampleSize;

                try
                {
                    result = decodeFromUri(getContentResolver(), params[0], thumbOptions);
                }
                catch (IOException e)
                {
                    Log.e("Skycast:UGCForm", String.format("Decode error: %1$s", e.getMessage()));
                }
            }

            return result;
        }

        /**
         * Runs even when the activity has been destroyed; a null bitmap simply empties the image
         * view.
         */
        @Override
        protected void onPostExecute(Bitmap result)
        {
            previewImage.setImageBitmap(result);
            uploading = false;
            if (!destroyed)
                UserContentSubmissionActivity.this.setProgressBarIndeterminateVisibility(false);
        }
    }
    
    /**
     * Opens the URI read-only and closes the descriptor in finally, so it is released even when
     * decoding throws. A URI that cannot be opened surfaces as an IOException from
     * openAssetFileDescriptor.
     */
    static Bitmap decodeFromUri(ContentResolver contentResolver, Uri uri, BitmapFactory.Options options) throws IOException
    {
        AssetFileDescriptor afd = contentResolver.openAssetFileDescriptor(uri, "r");

        try
        {
            return BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
        }
        finally
        {
            afd.close(); // release
        }
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ugc_menu, menu);
        return true;
    }

    /**
     * The keyboard is hidden first so it does not cover the confirmation dialog.
     */
    void confirmSend() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(descriptionField.getWindowToken(), 0);

        ConfirmSendDialog dialog = new ConfirmSendDialog();
        dialog.show(getSupportFragmentManager(), "confirm_send");
    }

    private void confirmExit() {
        ConfirmExitDialog dialog = new ConfirmExitDialog();
        dialog.show(getSupportFragmentManager(), "confirm_exit");
    }

    /**
     * Back does not close the form directly; it asks for confirmation like the home button.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * A public static DialogFragment so the framework can recreate it; it reaches the host only
     * through getActivity().
     */
    public static class ConfirmExitDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.ugc_title)
                    .setMessage(R.string.ugc_exit_message)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((UserContentSubmissionActivity) getActivity()).finish();
                            ConfirmExitDialog.this.dismiss();
                        }
                    }).setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ConfirmExitDialog.this.dismiss();
                                }
                            }
                    ).create();
        }
    }

    public static class ConfirmSendDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.ugc_title)
                    .setMessage(R.string.ugc_check_message)
                    .setPositiveButton(R.string.action_send, new DialogInterface.OnClickListener() {
                        // Reads the form at the moment of confirmation; the intent extras "uri",
                        // "name", "email", "desc" and "bucket" carry the submission to the
                        // service.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            UserContentSubmissionActivity activity = ((UserContentSubmissionActivity) getActivity());
                            String name = activity.nameField.getText().toString();
                            String email = activity.emailField.getText().toString();
                            String desc = activity.descriptionField.getText().toString();

                            Intent intent = new Intent(activity, ImageUploadService.class);
                            intent.putExtra("uri", activity.imageUri);
                            intent.putExtra("name", name);
                            intent.putExtra("email", email);
                            intent.putExtra("desc", desc);
                            intent.putExtra("bucket", activity.getString(R.string.submit_photo_bucket));
                            activity.startService(intent);
                            Toast.makeText(activity, R.string.notice_photo_upload_started, Toast.LENGTH_SHORT).show();

                            // commit writes synchronously, so the next form opens with this name
                            // and email already filled in.
                            SharedPreferences.Editor editor = activity.preferences.edit();
                            editor.putString("name", name);
                            editor.putString("email", email);
                            editor.commit();

                            // The form closes as soon as the service is started; the upload
                            // carries on without this activity.
                            activity.finish();
                            ConfirmSendDialog.this.dismiss();
                        }
                    }).setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ConfirmSendDialog.this.dismiss();
                                }
                            }
                    ).create();
        }
    }

}
