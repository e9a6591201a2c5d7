/*
 * Holds ids of integer resources, which code passes to a call such as Resources.getInteger to read
 * the configured number; the field is the id, not the number itself.
 */
package com.sybemex.bsalerts.bsalerts;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131558402;
    public static final int abc_config_activityShortDur = 2131558403;
    public static final int cancel_button_image_alpha = 2131558404;
    public static final int google_play_services_version = 2131558406;
    public static final int status_bar_notification_info_maxnum = 2131558410;

    public R$integer() {
    }
}
