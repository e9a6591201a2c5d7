/*
 * Holds int constants for three xml resources, valued 2131165184 to 2131165188.
 */
package com.sybemex.forecastsdk;

public final class R$xml {
    public static final int alert_colors = 2131165184;
    public static final int line_point_formatter_with_labels = 2131165187;
    public static final int searchable = 2131165188;
}
