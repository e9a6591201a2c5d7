package com.sybemex.bsalerts.bsalerts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps one image per location uuid as a PNG file in the app's files folder.
 */
public class BitmapManager {

    private static File file(String uuid, Context context) {
        return new File(context.getFilesDir(), "bsalerts_location_" + uuid + ".png");
    }

    public static boolean hasImage(String uuid, Context context) {
        return uuid != null && file(uuid, context).exists();
    }

    /**
     * Null if the location has no image.
     */
    public static Bitmap getImage(String uuid, Context context) {
        if (!hasImage(uuid, context)) {
            return null;
        }
        return BitmapFactory.decodeFile(file(uuid, context).getPath());
    }

    /**
     * A location without a uuid is not yet known to the server and keeps no image.
     */
    public static void setImage(String uuid, Bitmap image, Context context) {
        if (uuid == null || image == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file(uuid, context));
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
