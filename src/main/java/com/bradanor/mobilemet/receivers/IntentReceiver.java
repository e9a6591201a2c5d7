/*
 * Turns an incoming GCM push broadcast into a status-bar notification that, when tapped, opens
 * LandingPageActivity on a tab chosen from the push's "type" extra. onReceive reads the message,
 * type, dataID and dataURL extras with fallback values, tells the application a push arrived,
 * builds the deep-link intent and posts one notification with sound, vibration and a blinking LED.
 * The tab-switch counter is read from the "AlertConfiguration" preferences and sent one higher
 * than the stored value.
 */
package com.bradanor.mobilemet.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.LandingPageActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.sybemex.bsalerts.bsalerts.fragments.AlertsContainerFragment;

import java.util.Random;

public class IntentReceiver extends BroadcastReceiver{
    // returns the app name, used as the notification title.
    public static String getApplicationName(Context context) {
        // The title is resolved through the label resource id in the application info, so it
        // follows the app's localized label.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    // this will be called when we get a push notification.
    @Override
    public void onReceive(Context context, Intent intent) {
        // This is how we can get a message passed via GCM
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        // Only GCM receive broadcasts are handled; for any other action the receiver does nothing.
        if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {

            // intent handler will extract the "message"
            String message = "";
            // Each missing extra gets a fallback: a missing message gives a notification with
            // empty text, while the placeholder strings for the other three are what the activity
            // receives if the push omits them.
            if (bundle != null) {
                if (bundle.get("message") != null) {
                    message = bundle.get("message").toString();
                }
            }
            String type = "Type Not Present";
            if (bundle != null) {
                if (bundle.get("type") != null) {
                    type = bundle.get("type").toString();
                }
            }
            String dataID = "Data ID Not Present";
            if (bundle != null) {
                if (bundle.get("dataID") != null) {
                    dataID = bundle.get("dataID").toString();
                }
            }
            String dataURL = "Dat URL Not Present";
            if (bundle != null) {
                if (bundle.get("dataURL") != null) {
                    dataURL = bundle.get("dataURL").toString();
                }
            }
            // notify that a pending alert is present...
            SybeMexApplication application = SybeMexApplication.getInstance();
            // The null check keeps a push from failing here when no application instance is
            // available.
            if (application != null) {
                application.notifyPushNotificationHandler();
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("AlertConfiguration", Context.MODE_PRIVATE);
            int lastTabSwitchCookie = sharedPreferences.getInt("lastTabSwitchCookie", 0);
            // Create an Intent for this notification.
            Intent pushNotificationIntent = new Intent(context, LandingPageActivity.class);
            // Deep linking starts enabled; only the fallback case turns it off again.
            pushNotificationIntent.putExtra("deepLink", true);
            // Toggle the tabs BASED ON TYPE
            switch (type) {
                case "std-forecast":
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_FORECAST.toString());
                    break;
                case "std-map":
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_MAP.toString());
                    break;
                case "std-tiles":
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_TILES.toString());
                    break;
                // std-web and std-ext-web are routed identically, both to the web tab with the
                // item id and URL, which may be the placeholder strings when the push lacked them.
                case "std-web":
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_WEB.toString());
                    pushNotificationIntent.putExtra("dataID", dataID);
                    pushNotificationIntent.putExtra("dataURL", dataURL);
                    break;
                case "std-ext-web":
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_WEB.toString());
                    pushNotificationIntent.putExtra("dataID", dataID);
                    pushNotificationIntent.putExtra("dataURL", dataURL);
                    break;
                // The Twitter tab gets only the URL, not the item id.
                case "std-twitter":
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_TWITTER.toString());
                    pushNotificationIntent.putExtra("dataURL", dataURL);
                    break;
                case "std-rss":
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_RSS.toString());
                    pushNotificationIntent.putExtra("dataID", dataID);
                    pushNotificationIntent.putExtra("dataURL", dataURL);
                    break;
                case "std-rss-article":
                    pushNotificationIntent.putExtra("tab",
                            SybeMexApplication.TabType.STD_RSS_ARTICLE.toString());
                    pushNotificationIntent.putExtra("dataID", dataID);
                    pushNotificationIntent.putExtra("dataURL", dataURL);
                    break;
                case "std-ugc":
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_UGC.toString());
                    break;
                // A push without a type keeps "Type Not Present" and therefore also lands here.
                default:
                    // any other type opens the alerts tab without deep linking
                    pushNotificationIntent.putExtra("tab", SybeMexApplication.TabType.STD_ALERTS.toString());
                    pushNotificationIntent.putExtra("deepLink", false);
                    break;
            }
            // With nothing stored the default 0 becomes a cookie of 1; a stored 4 is sent as 5.
            lastTabSwitchCookie++;
            pushNotificationIntent.putExtra("tabSwitchCookie", lastTabSwitchCookie);
            AlertsContainerFragment.showInboxOnLoad();
            Random r = new Random();
            // nextInt(9999) yields 0 to 9998, so request codes run from 1 to 9999; a fresh code
            // per push keeps the system from treating this PendingIntent as an earlier one with
            // different extras, though two pushes can still draw the same code.
            int randomNotificationCode = r.nextInt(9999) + 1;
            PendingIntent contentIntent = PendingIntent.getActivity(context, randomNotificationCode, pushNotificationIntent, 16);
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            int ICON;
            // Lollipop and later use the rain icon; both remaining branches pick the same status
            // icon for older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ICON = R.drawable.ic_rain;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ICON = R.drawable.ic_stat_notification;
            } else {
                ICON = R.drawable.ic_stat_notification;
            }

            // Auto-cancel dismisses the notification once it is tapped; sound is requested both
            // explicitly and through the default flags.
            Notification m = new NotificationCompat.Builder(context).
                    setSmallIcon(ICON).
                    setSound(defaultSoundUri).
                    setContentTitle(getApplicationName(context)).
                    setContentText(message).
                    setContentIntent(contentIntent).setAutoCancel(true).
                    setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).
                    getNotification();
            // The LED blinks in the app's primary color, 300 ms on and 1000 ms off.
            m.flags |= Notification.FLAG_SHOW_LIGHTS;
            m.ledARGB = context.getResources().getColor(R.color.primary);
            m.ledOnMS = 300;
            m.ledOffMS = 1000;

            // A fixed id makes each new push replace the previous notification instead of
            // stacking, so only the latest message is shown.
            nm.notify(0x6e21, m);
        }
    }
}
