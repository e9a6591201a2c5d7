package com.sybemex.bsalerts.bsalerts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Static helpers for language, distance, Base64 and image sizing.
 */
public class Util {

    /**
     * The device's language, e.g. "en"; null when the locale has none.
     */
    public static String getLanguageCodeFromDevice() {
        String language = Locale.getDefault().getLanguage();
        return language == null || language.isEmpty() ? null : language;
    }

    /**
     * Distance in metres between two points.
     */
    public static double distanceBetweenLatLon(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * Base64 on one line. With urlEncode the result is percent-encoded so it can go into a URL
     * query as it is.
     */
    public static String base64encode(byte[] data, boolean urlEncode) {
        String encoded = Base64.encodeToString(data, Base64.NO_WRAP);
        if (urlEncode) {
            try {
                encoded = URLEncoder.encode(encoded, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encoded;
    }

    /**
     * Decodes the image at the uri (a content uri or a plain file path), sampled down by powers of
     * two while both sides stay above the requested size (full size while that size is unknown).
     * Null when it cannot be read.
     */
    public static Bitmap getImageAssetAdjustedToSize(Uri uri, Context context, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = open(uri, context);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (width > 0 && height > 0 && options.outWidth / (sample * 2) > width && options.outHeight / (sample * 2) > height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = open(uri, context);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static InputStream open(Uri uri, Context context) throws Exception {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * Pixels to density-independent pixels.
     */
    public static int adjustWidthToDpi(int pixels, Context context) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Density-independent pixels to pixels.
     */
    public static int adjustedDpiWidthToPixels(int dpi, Context context) {
        return Math.round(dpi * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Null for a null or empty string.
     */
    public static Bitmap bitmapFromBase64String(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String base64FromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
