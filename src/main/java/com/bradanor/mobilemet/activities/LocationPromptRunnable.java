/*
 * Runnable that acts only when no refresh is pending, the app is set to use the current location,
 * and no device location is known yet. In that case it cancels the location update and shows
 * dialog 9 on the activity.
 */
package com.bradanor.mobilemet.activities;

final class LocationPromptRunnable implements Runnable
{
    final MobileMetActivity activity;

    private LocationPromptRunnable(MobileMetActivity activity)
    {
        this.activity = activity;
    }

    LocationPromptRunnable(MobileMetActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final void run()
    {
        if (!activity.pendingRefresh && activity.app.isUsingCurrentLocation() && activity.app.getDeviceLocation() == null) {
            activity.cancelLocationUpdate();
            activity.showDialog(9);
        }
    }
}
