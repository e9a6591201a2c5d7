/*
 * Background task that loads a downscaled preview of a picked image URI for
 * UserContentSubmissionActivity. onPreExecute fetches the ContentResolver on the UI thread.
 * doInBackground decodes the image in two passes: bounds first, then pixels. onPostExecute
 * notifies the activity and, unless it was destroyed, shows the bitmap or a failure toast.
 */
package com.bradanor.mobilemet.activities;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

final class ThumbnailLoadTask extends AsyncTask
{
    ContentResolver resolver;
    final UserContentSubmissionActivity activity;

    private ThumbnailLoadTask(UserContentSubmissionActivity activity)
    {
        super();
        this.activity = activity;
    }

    ThumbnailLoadTask(UserContentSubmissionActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        // Only the first Uri in params is used; the array must hold at least one.
        return this.decodeThumbnail((Uri[]) params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Bitmap bitmap1 = (Bitmap) result;
        super.onPostExecute(bitmap1);
        // Called before the destroyed check, so the activity is notified even after a failed
        // decode or after it was destroyed.
        activity.onThumbnailLoaded();
        if (!activity.destroyed) {
            if (bitmap1 == null) {
                // A null result means an IOException occurred in either decode pass, or
                // BitmapFactory produced no bitmap.
                Toast.makeText(activity, "Could not load thumbnail", Toast.LENGTH_LONG).show();
            } else {
                activity.previewImage.setImageBitmap(bitmap1);
                activity.progressView.setVisibility(View.VISIBLE);
            }
            activity.setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // The resolver is captured here, before doInBackground starts, so decodeThumbnail can use
        // it off the main thread.
        this.resolver = activity.getContentResolver();
    }

    private Bitmap decodeThumbnail(Uri... uris)
    {
        Bitmap bitmap = null;
        try {
            Uri uri = uris[0];
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds = true;
            UserContentSubmissionActivity.decodeFromUri(this.resolver, uri, options);
            int i = this.activity.getResources().getDimensionPixelSize(2131361944);
            // The sample size is the integer ratio of image height to the target pixel size. For
            // example, a 2000 px image with a 300 px target gives 6, and BitmapFactory rounds that
            // down to 4, decoding at a quarter of the size. A ratio of 0 or 1 decodes at full
            // size.
            int j = options.outHeight / i;
            options.inJustDecodeBounds = false;
            options.inSampleSize = j;
            options.inPurgeable = true;

            // The same options object is reused with inJustDecodeBounds off, so this second pass
            // returns the real downsampled bitmap.
            bitmap = UserContentSubmissionActivity.decodeFromUri(this.resolver, uri, options);
        } catch (IOException ignored) {
        }
        return bitmap;
    }
}
