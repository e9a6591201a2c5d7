package com.bradanor.mobilemet.services;

import android.os.Binder;

/**
 * Binder handed out by MediaPlayerService.onBind; it carries no methods
 */
public class MediaPlayerService$MediaPlayerBinder extends Binder {
}
