/*
 * Holds the single mipmap id, ic_launcher, as an int constant.
 */
package com.sybemex.forecastsdk;

public final class R$mipmap {
    public static final int ic_launcher = 2130903040;
}
