package com.bradanor.mobilemet.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.LandingPageActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;

/**
 * Shared service for media playback
 *
 */
public class MediaPlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Actions accepted by onStartCommand; the static play, pause, stop and volume helpers send
     * them with startService.
     */
    public static final String ACTION_PLAY = "com.bradanor.mobilemet.MediaPlayerService.Play";
    public static final String ACTION_PAUSE = "com.bradanor.mobilemet.MediaPlayerService.Pause";
    public static final String ACTION_STOP = "com.bradanor.mobilemet.MediaPlayerService.Stop";
    public static final String ACTION_VOLUME = "com.bradanor.mobilemet.MediaPlayerService.Volume";

    public static final String EXTRA_TITLE = "notify_title";
    public static final String EXTRA_SUBTITLE = "notify_subtitle";
    public static final String EXTRA_VOLUME = "volume";

    private final IBinder binder = new MediaPlayerService$MediaPlayerBinder();
    private MediaPlayer mediaPlayer = null;
    private AudioManager audioManager = null;
    private WifiManager.WifiLock wifiLock = null;

    // Configuration
    private float volume = 1.0f;
    private String dataUrl = null;
    private String notifyTitle = null;
    private String notifySubtitle = null;

    // Audio focus state -- enable play after reaching prepared and we have audio focus
    private int audioFocusState = AudioManager.AUDIOFOCUS_LOSS;

    // Tracks the current state of the player
    private int playerState = PlayerState.IDLE;

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("BaronWx:MediaPService", "onAudioFocusChange");

        try {
            // The audio focus changed
            audioFocusState = focusChange;
            switch (audioFocusState) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    gain();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    duck();
                    break;
            }
        } catch(IllegalStateException e) {
            // A player state rejected during a focus change tears the player down.
            e.printStackTrace();
            destroyMediaPlayer();
        }
    }

    @Override        
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering updates are ignored
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback completed
        playerState = PlayerState.PLAYBACK_COMPLETED;
        destroyMediaPlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // There was an error playing
        playerState = PlayerState.ERROR;
        destroyMediaPlayer();
        // Returning true marks the error handled, so the player does not also call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Informational callback -- not handled
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playerState = PlayerState.PREPARED;
        Log.d("BaronWx:MediaPService", ".onPrepared");
        try {
            // Without focus the player stays PREPARED; gain() starts it once focus arrives.
            if (audioFocusState == AudioManager.AUDIOFOCUS_GAIN ||
                audioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Adjust volume to duck if lost focus transiently
                adjustVolume();

                // Start playing
                mp.start();

                // Update state and notify foreground
                playerState = PlayerState.STARTED;
                // Foreground status and its notification begin only when playback actually starts.
                setupForeground();
            }
        } catch(IllegalStateException e) {
            e.printStackTrace();
            destroyMediaPlayer();
        }
    }

    /**
     * Causes the media player to initiate playback of data from url
     *
     * @param context Context
     * @param url Url to play
     * @param notifyTitle Optional notification title
     * @param notifySubtitle Optional notification subtitle
     */
    public static void play(final Context context, final Uri url, final String notifyTitle, String notifySubtitle) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        intent.setAction(MediaPlayerService.ACTION_PLAY);
        intent.setData(url);

        // Null extras are left out; onStartCommand then reads null and clears any earlier title.
        if ( notifyTitle != null )
            intent.putExtra(MediaPlayerService.EXTRA_TITLE, notifyTitle);

        if ( notifySubtitle != null )
            intent.putExtra(MediaPlayerService.EXTRA_SUBTITLE, notifySubtitle);

        context.startService(intent);
    }

    /**
     * Causes the media player to pause playback
     *
     * @param context Context
     */
    public static void pause(final Context context) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        intent.setAction(MediaPlayerService.ACTION_PAUSE);
        context.startService(intent);
    }

    /**
     * Causes the media player to stop playback and cleanup
     *
     * @param context Context
     */
    public static void stop(final Context context) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        intent.setAction(MediaPlayerService.ACTION_STOP);
        context.startService(intent);
    }

    /**
     * Sets the volume level
     *
     * @param context Context
     * @param volume New desired volume (1.0 full, 0 silent)
     */
    public static void volume(final Context context, final float volume) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        intent.setAction(MediaPlayerService.ACTION_VOLUME);
        intent.putExtra(MediaPlayerService.EXTRA_VOLUME, volume);
        context.startService(intent);
    }

    /**
     * Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
     * service.
     */
    public void onCreate() {
        super.onCreate();
        Log.d("BaronWx:MediaPService", "onCreate()");

        //Create our Receiver to listen for HeadPhone Jack Becoming Noisy messages
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d("BaronWx:MediaPService", "onDestroy()");
        unregisterReceiver(noisyReceiver);
    }

    /**
     * True if any connected network is Wi-Fi, and also when no ConnectivityManager is available,
     * so the lock is still taken then.
     */
    protected boolean hasWifi() {
        // Check if there's an active wifi connection.
        boolean hasWifi = false;
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( connManager != null ) {
            NetworkInfo[] nets = connManager.getAllNetworkInfo();
            if ( nets != null ) {
                for (NetworkInfo net : nets) {
                    if ( net.isConnected() && net.getType() == ConnectivityManager.TYPE_WIFI ) {
                        hasWifi = true;
                        break;
                    }
                }
            }
        } else {
            // Assume there's wifi if we can't get the connection manager
            hasWifi = true;
        }

        return hasWifi;
    }

    protected void acquireLocks() {
        Log.d("BaronWx:MediaPService", "acquireLocks");
        // Acquire a Wifi lock if we're using Wifi
        if ( wifiLock != null && hasWifi() ) {
            wifiLock.acquire();
        }
    }

    protected void releaseLocks() {
        Log.d("BaronWx:MediaPService", "releaseLocks");
        // Release a Wifi lock if we previously acquired it
        if ( wifiLock != null && wifiLock.isHeld() ) {
            wifiLock.release();
        }
    }

    protected boolean initMediaPlayer() {
        // Init audio manager and aquire our audio focus
        if ( audioManager == null ) {
            // Initialize the audio manager
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // On failure audioManager is reset to null so the next play asks for focus again.
            int result = audioManager.requestAudioFocus(this, 
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if ( result != AudioManager.AUDIOFOCUS_REQUEST_FAILED ) {
                audioFocusState = AudioManager.AUDIOFOCUS_GAIN;
            } else {
                Log.d("BaronWx:MediaPService", "Audio focus request failed");
                audioManager = null;
                return false;
            }
        }

        // Init wifi lock
        if ( wifiLock == null ) {
            wifiLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "baronwx_wifi_lock");
        }

        // Init our media player
        if ( mediaPlayer == null ) {
            mediaPlayer = new MediaPlayer();
            // Keeps the CPU awake while streaming with the screen off.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            playerState = PlayerState.IDLE;
        }

        return true;
    }

    protected void destroyMediaPlayer() {
        // Release any locks and remove priority state
        releaseLocks();

        // Release media player
        if ( mediaPlayer != null ) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Release audio focus
        if ( audioManager != null ) {
            audioManager.abandonAudioFocus(this);
            audioManager = null;
        }

        // Release wifi lock
        if ( wifiLock != null ) {
            wifiLock = null;
        }

        // Cancel notification and foreground
        stopForeground(true);

        // Update state and cleanup config
        playerState = PlayerState.IDLE;
        // Cleared so a later play of the same URL starts a fresh stream instead of being ignored.
        dataUrl = null;
    }

    protected void setupForeground() {
        Intent intent = new Intent(getApplicationContext(), LandingPageActivity.class);
        if ( getApplicationContext().getResources().getBoolean(R.bool.IsTablet) )
            intent.putExtra("tab", SybeMexApplication.TabType.STD_TILES.toString());
        else
            intent.putExtra("tab", SybeMexApplication.TabType.STD_MEDIA.toString());
        // Needed because the activity is launched from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Configure and start foreground service
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        if ( notifyTitle != null )
            builder.setContentTitle(notifyTitle);

        if ( notifySubtitle != null )
            builder.setContentText(notifySubtitle);

        builder.setSmallIcon(R.drawable.main_icon3)
            .setOngoing(true)
            .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        // Fixed id 1, so repeated calls replace the same notification.
        startForeground(1, notification);
    }

    protected void play(final String url) {
        Log.d("BaronWx:MediaPService", String.format("Play %s", url));

        // Check state of Media Player
        if ( mediaPlayer != null && playerState != PlayerState.IDLE ) {
            // If the media player is busy, and we already own it or were paused, ignore this request
            if ( (dataUrl != null && dataUrl.compareTo(url) == 0) ) {
                // Same URL: a paused stream resumes, and any other state, including PREPARING, is
                // left alone. A different URL tears the current player down first.
                if ( playerState ==  PlayerState.PAUSED) {
                    unpause();
                    return;
                } else {
                    Log.d("BaronWx:MediaPService", "Already playing requested url. Ignoring play command");
                    return;
                }
            }

            // Cleanup current stream
            Log.d("BaronWx:MediaPService", "Cleanup existing stream");
            // This also abandons audio focus, so initMediaPlayer below requests it again.
            destroyMediaPlayer();
        }

        // Init the media player (will do nothing if already initialized)
        if ( initMediaPlayer() ) {
            // Aquire wifi lock if wifi connection in use
            acquireLocks();

            // Initialize data source and get ready to play
            try {
                dataUrl = url;
                mediaPlayer.setDataSource(dataUrl);
                playerState = PlayerState.INITIALIZED;
                // Asynchronous; onPrepared starts playback later if focus is held.
                mediaPlayer.prepareAsync();
                playerState = PlayerState.PREPARING;
            } catch (Exception e) {
                // The URL is forgotten, the Wi-Fi lock released and the player torn down, which
                // also gives up audio focus.
                dataUrl = null;
                releaseLocks();
                e.printStackTrace();
                destroyMediaPlayer();
            }
        }
    }

    protected void stop() {
        // Stop and unload any current stream
        if ( mediaPlayer != null ) {
            // MediaPlayer.stop is called only in states that accept it; other states go straight
            // to release.
            if ( playerState == PlayerState.STARTED || playerState == PlayerState.PREPARED || playerState == PlayerState.PAUSED)
                mediaPlayer.stop();
            destroyMediaPlayer();
        }
    }

    protected void pause() {
        // Pause the current stream
        if ( mediaPlayer != null ) {
            // PAUSED is left as is; any other state, such as PREPARING, is torn down by stop().
            if ( playerState == PlayerState.STARTED ) {
                mediaPlayer.pause();
                playerState = PlayerState.PAUSED;
                // A paused stream does not keep Wi-Fi awake; unpause reacquires the lock.
                releaseLocks();
            }
            else if ( playerState != PlayerState.PAUSED ) {
                // Not playing, stop everything and cleanup
                stop();
            }
        }
    }

    protected void unpause() {
        // Continue the current stream from paused state
        if ( mediaPlayer != null && playerState == PlayerState.PAUSED ) {
            // Lock in device configuration
            acquireLocks();

            // Adjust player volume to match focus state
            adjustVolume();

            // Start
            mediaPlayer.start();
            playerState = PlayerState.STARTED;
        }
    }

    protected void duck() {
        // Keep playing, but reduce the volume
        adjustVolume();
    }

    protected void gain() {
        // Starting playback once prepared, or returning from paused state.

        if ( mediaPlayer != null ) {
            // PREPARED here means preparation finished without focus, so playback begins now.
            if ( playerState == PlayerState.PREPARED ) {
                Log.d("BaronWx:MediaPService", "gained audio focus - state is prepared");
                // Adjust volume to match current audio focus state
                adjustVolume();
                mediaPlayer.start();
                playerState = PlayerState.STARTED;
                setupForeground();
            } else if ( playerState == PlayerState.PAUSED ) {
                Log.d("BaronWx:MediaPService", "gained audio focus - state is paused");
                unpause();
            } else if ( playerState == PlayerState.STARTED ) {
                // Restore the requested volume after ducking
                adjustVolume();
            }
        }
    }

    protected void volume(float volume) {
        // Kept so adjustVolume can restore the requested level after ducking.
        this.volume = volume;
        adjustVolume();
    }

    protected void setVolume( float volume ) {
        if ( mediaPlayer != null ) {
            // Adjust the player volume if possible
            if ( playerState == PlayerState.IDLE || playerState == PlayerState.INITIALIZED || playerState == PlayerState.STOPPED ||
                playerState == PlayerState.PREPARED || playerState == PlayerState.STARTED || playerState == PlayerState.PAUSED ||
                playerState == PlayerState.PLAYBACK_COMPLETED) {
                mediaPlayer.setVolume(volume, volume);
            }
        }
    }

    protected void adjustVolume() {
        // Adjust volume level accordingly
        if ( audioFocusState == AudioManager.AUDIOFOCUS_GAIN ) {
            setVolume(this.volume);
        } else if ( audioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ) {
            // Fixed at 10% regardless of the requested volume. Other focus states leave the volume
            // untouched.
            setVolume(0.1f);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this START_STICKY service; it is ignored.
        if ( intent != null && intent.getAction() != null ) {
            Log.d("BaronWx:MediaPService", String.format(".onStartCommand %s", intent.getAction()));

            try {
                if (intent.getAction().equals(MediaPlayerService.ACTION_PLAY)) {
                    // Request audio focus and pass in notification configuration
                    notifyTitle = intent.getStringExtra(EXTRA_TITLE);
                    notifySubtitle = intent.getStringExtra(EXTRA_SUBTITLE);
                    play(intent.getDataString());
                } else if (intent.getAction().equals(MediaPlayerService.ACTION_STOP)) {
                    stop();
                } else if (intent.getAction().equals(MediaPlayerService.ACTION_VOLUME)) {
                    volume(intent.getFloatExtra(MediaPlayerService.EXTRA_VOLUME, 1.0f));
                } else if (intent.getAction().equals(MediaPlayerService.ACTION_PAUSE)) {
                    pause();
                }
            } catch(IllegalStateException e) {
                // Any command the player rejects in its current state resets everything to IDLE.
                e.printStackTrace();
                destroyMediaPlayer();
            }
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d("BaronWx:MediaPService", ".onBind");
        // All clients use the same binder
        return binder;
    }

    /**
     * Listens for when the device becomes noisy so that playing pauses.
     */
    private final BroadcastReceiver noisyReceiver = new MediaPlayerService$NoisyReceiver(this);
}
