/*
 * Repeating runnable for LandingPageActivity that cycles through splash images. While a splash
 * message remains and the secondary splash has not been shown, it advances the message, loads the
 * matching image into the splash view with Glide, and schedules itself again. Once either
 * condition fails, it proceeds to the main screen.
 */
package com.bradanor.mobilemet.activities;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

// Shows the current splash image every 3 seconds while splash messages remain.
final class SplashScreenTicker implements Runnable
{
    final LandingPageActivity activity;

    private SplashScreenTicker(LandingPageActivity activity)
    {
        this.activity = activity;
    }

    SplashScreenTicker(LandingPageActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final void run()
    {
        if (activity.hasSplashMessage() && !activity.secondarySplashShown) {
            // The message advances before the URL is built, so the image loaded matches the
            // updated splashMessage.
            activity.updateSplashMessage();
            final String imageUrl = "https://tiles.example/Splash_Screens/" + activity.splashMessage + "/splash.jpg";
            if (imageUrl != null) {

                // The load is posted to the main looper because Glide's into() must run on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(activity).load(imageUrl).centerCrop().into(activity.splashImage);
                    }
                });
            }
            // Re-posting this same instance keeps the cycle going until the check above fails and
            // proceedToMain runs.
            activity.handler.postDelayed(this, 3000L);
        } else {
            activity.proceedToMain();
        }
    }
}
