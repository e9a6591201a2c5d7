/*
 * Broadcast receiver held by the media service that answers an audio-becoming-noisy broadcast by
 * sending the service a pause request through an intent rather than calling it directly; every
 * other action is only logged.
 */
package com.bradanor.mobilemet.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

/**
 * Pauses playback when the audio output becomes noisy (e.g. headphones unplugged)
 */
final class MediaPlayerService$NoisyReceiver extends BroadcastReceiver {
	
	final MediaPlayerService service;
	
	MediaPlayerService$NoisyReceiver(MediaPlayerService service) {
		super();
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent) {
        Log.d("BaronWx:MediaPService", intent.getAction());
        String action = intent.getAction();
        if ( action != null && action.equals( AudioManager.ACTION_AUDIO_BECOMING_NOISY ) ) {
            MediaPlayerService.pause(context);
        }
    }
}
