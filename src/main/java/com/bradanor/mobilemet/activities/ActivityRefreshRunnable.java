/*
 * Runnable tied to one MobileMetActivity whose run only closes that activity's menu; the byte
 * constructor argument is ignored.
 */
package com.bradanor.mobilemet.activities;

final class ActivityRefreshRunnable implements Runnable
{
    final MobileMetActivity activity;

    private ActivityRefreshRunnable(MobileMetActivity activity)
    {
        this.activity = activity;
    }

    ActivityRefreshRunnable(MobileMetActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final void run()
    {
        activity.closeMenu();
    }
}
