/*
 * Static helpers that drive a RemoteControlClient, which is passed in as Object and cast at each
 * call, and register the media-button receiver with AudioManager. Registration first tries the
 * PendingIntent form. If that throws NullPointerException, the shared flag a is cleared and the
 * ComponentName form is used from then on, both by that call and by later ones. Unregistration
 * picks its form from the same flag, so b undoes whichever kind of registration a last made.
 * Before a playback state is pushed, its position is moved forward to the current elapsed-realtime
 * clock.
 */
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.SystemClock;
import android.util.Log;

final class z {
   // Cleared once registering the media button receiver through a PendingIntent has failed.
   private static boolean a = true;

   public static Object a(aa callback) {
      return new ab<>(callback);
   }

   public static void a(Context context, PendingIntent pendingIntent, ComponentName receiver) {
      AudioManager audioManager = (AudioManager)context.getSystemService("audio");
      // Once a is false, the PendingIntent attempt is skipped on every later call, so no further
      // warning is logged.
      if(a) {
         try {
            audioManager.registerMediaButtonEventReceiver(pendingIntent);
         } catch (NullPointerException e) {
            Log.w("MediaSessionCompatApi18", "Unable to register media button event receiver with PendingIntent, falling back to ComponentName.");
            // The flag is static, so this fallback holds for every later register and unregister
            // call in the process.
            a = false;
         }
      }

      if(!a) {
         audioManager.registerMediaButtonEventReceiver(receiver);
      }

   }

   public static void b(Context context, PendingIntent pendingIntent, ComponentName receiver) {
      AudioManager audioManager = (AudioManager)context.getSystemService("audio");
      // The form must match the one used to register, so this reads the same flag that a(Context,
      // ...) may have cleared.
      if(a) {
         audioManager.unregisterMediaButtonEventReceiver(pendingIntent);
      } else {
         audioManager.unregisterMediaButtonEventReceiver(receiver);
      }

   }

   public static void a(Object client, int state, long position, float speed, long updateTime) {
      long now = SystemClock.elapsedRealtime();
      // The position is advanced only when state is 3 and the position is positive; any other case
      // passes the given position through unchanged.
      if(state == 3 && position > 0L) {
         long elapsed = 0L;
         // A non-positive updateTime means there is no timestamp to measure from, so elapsed stays
         // 0.
         if(updateTime > 0L) {
            elapsed = now - updateTime;
            // A speed of 1, or any non-positive speed, leaves the measured time as is. For
            // example, 2000 ms since updateTime at speed 1.5 adds 3000 ms to the position.
            if(speed > 0.0F && speed != 1.0F) {
               elapsed = (long)((float)elapsed * speed);
            }
         }

         position += elapsed;
      }

      // The client receives the int returned by y.a(state), not the raw state.
      int playbackState = y.a(state);
      ((RemoteControlClient)client).setPlaybackState(playbackState, position, speed);
   }

   public static void a(Object client, long actions) {
      ((RemoteControlClient)client).setTransportControlFlags(a(actions));
   }

   public static void a(Object client, Object listener) {
      ((RemoteControlClient)client).setPlaybackPositionUpdateListener((RemoteControlClient.OnPlaybackPositionUpdateListener)listener);
   }

   static int a(long actions) {
      int flags = y.a(actions);
      // Bit 256 of actions is copied into flag 256 on top of whatever y.a(actions) returns.
      if((actions & 256L) != 0L) {
         flags |= 256;
      }

      return flags;
   }
}
