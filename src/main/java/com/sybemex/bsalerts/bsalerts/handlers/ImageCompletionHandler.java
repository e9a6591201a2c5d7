/*
 * Single-method callback that receives a Bitmap, with no separate failure path.
 */
package com.sybemex.bsalerts.bsalerts.handlers;

import android.graphics.Bitmap;

public interface ImageCompletionHandler {
    void handle(Bitmap bitmap);
}
